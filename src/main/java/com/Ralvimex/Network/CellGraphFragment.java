/*
 * Draws a scrolling line chart of per-cell signal values over the last 61 samples, with one line
 * per map key. addPoint appends a timestamped copy of each sample map and drops the oldest entry,
 * and updateUI triggers a redraw. The inner RSSIGraph view builds a cached grid bitmap in
 * onSizeChanged and stores geometry in the outer fragment's fields. onDraw then reads that
 * geometry to draw legends, time labels and line segments. Which non-active keys are drawn depends
 * on the static CellFrame.isShowNeighbor flag and on pinned entries in CellFrame.mElement.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class CellGraphFragment extends Fragment{
    private Paint paint;
    private Bitmap mBitmap;
    private int startY;
    private float endY;
    private float scaleCellWidth;
    private float scaleCellHeight;
    private float endX;
    private float scaleXStart;
    private float scaleYStart;
    private RSSIGraph mRSSIGraph;
    /**
     * Parallel lists: mData.get(i) is the sample whose arrival time is mDataTime.get(i), and both
     * are kept at the same length.
     */
    private ArrayList<HashMap<String, CellElement>> mData = new ArrayList<HashMap<String, CellElement>>();
    private ArrayList<Long> mDataTime = new ArrayList<Long>();
    /**
     * Window size in points, so the x axis has 60 intervals between the first and last sample.
     */
    private float mValueNum = 61;//0~60

    /**
     * Y axis labels from the top grid line to the bottom one, 20 units apart.
     */
    private static final String[] mScaleYStr = new String[]{"-20", "-40", "-60", "-80", "-100", "-120"};

    /**
     * Number of gaps between the six grid lines, which is 5.
     */
    private static final float mSizeScaleYStr = mScaleYStr.length - 1;
    private float cell_width;
    private int line_color;

    public CellGraphFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefilling with empty maps and zero times keeps the window full from the start, so
        // onDraw can always read the last entry and index i + 1. A zero time means no real sample
        // has arrived at that slot yet.
        for (int i = 0; i < mValueNum; i++) {
            mData.add(new HashMap<>());
            mDataTime.add(0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRSSIGraph = new RSSIGraph(getActivity());
        return mRSSIGraph;
    }

    /**
     * Called once per sample; after the prefill, each call keeps the size at 61 by removing the
     * oldest entry from both lists together.
     */
    public void addPoint(HashMap<String, CellElement> map) {
        mDataTime.add(System.currentTimeMillis());
        // HashMap.clone is shallow, so later put or remove calls on the caller's map don't change
        // stored history, but the CellElement objects are shared.
        mData.add((HashMap<String, CellElement>) map.clone());
        //keep only the latest mValueNum points
        if (mData.size() > Math.round(mValueNum)) {
            mData.remove(0);
            mDataTime.remove(0);
        }

    }

    /**
     * Needs onCreateView to have run first, since mRSSIGraph is only set there.
     */
    public void updateUI() {
        mRSSIGraph.invalidate();
    }
    public class RSSIGraph extends View {
        public RSSIGraph(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {//get Params after layout computed
            if (w > 0 && h > 0){
                // The grid is rebuilt on every size change, so all geometry fields below track the
                // current view size.
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                //background grid is drawn once into the bitmap
                Canvas bitmapCanvas = new Canvas();
                bitmapCanvas.setBitmap(mBitmap);

                line_color = getContext().getColor(R.color.UI_Grey);
                paint = new Paint();

                paint.setColor(line_color);
                paint.setStrokeWidth(2);
                paint.setTextSize(18);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setAntiAlias(true);
                int horizontal_len = 20;
                startY = horizontal_len;
                // The plot spans five columns between x = 50 and 20 px from the right edge. For
                // example, w = 570 gives cell_width = 100 and endX = 550.
                cell_width = (w - horizontal_len - 50) / 5f;//generate the width for cell

                // Five rows fill the height minus 20 px at the top and 80 px at the bottom, which
                // holds the time labels and legends. For example, h = 600 gives 104 px per row.
                float cell_height = (h - horizontal_len - 80) / mSizeScaleYStr;
                scaleXStart = 50;
                scaleYStart = startY + mSizeScaleYStr * cell_height;
                // Spreads the 61 points across the five columns. With cell_width = 100 each step
                // is 500 / 60, about 8.33 px.
                scaleCellWidth = cell_width * 5f / (mValueNum - 1);
                scaleCellHeight = cell_height;
                endX = 50 + 5 * cell_width;

                // Runs six times (i = 0..5), so endY finishes on the bottom grid line, the same y
                // as scaleYStart.
                for (int i = 0; i <= mSizeScaleYStr; i++) {
                    float lineHeight = startY + (i * cell_height);
                    bitmapCanvas.drawLine(44, lineHeight, endX, lineHeight, paint);
                    //+5 centers the label on the grid line
                    bitmapCanvas.drawText(mScaleYStr[i], horizontal_len + 20, startY + (i * cell_height) + 5, paint);
                    FLog.v("onSizeChanged", "mScaleYStr[" + (i + 1) + "]=" + mScaleYStr[i]);
                    endY = lineHeight;
                }

                //vertical axis
                bitmapCanvas.drawLine(50, startY, 50, scaleYStart, paint);
                super.onSizeChanged(w, h, oldw, oldh);

            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Relies on onSizeChanged having already created mBitmap and paint.
            canvas.drawBitmap(mBitmap, 0, 0, null);

            int i=0;
            int mod10=0;
            float linePosX;
            Calendar calendar = Calendar.getInstance();

            //legend of the latest data set
            if(mData.get(mData.size()-1).size()>0){
                paint.setTextAlign(Paint.Align.LEFT);
                int behindLegend = 1;
                Set<String> keyList = mData.get(mData.size()-1).keySet();
                for (String lKey : keyList){
                    int mColor = mData.get(mData.size()-1).get(lKey).color;
                    paint.setColor(mColor);
                    // -1426128896 is the signed int form of 0xAAFF0000, the colour the plotting
                    // loop below treats as the active cell, so this entry takes the reserved slot
                    // 0.
                    if(mColor == -1426128896) {
                        //active cell legend at the first position
                        canvas.drawCircle(scaleXStart, scaleYStart + 40, 5, paint);
                        canvas.drawText(lKey, scaleXStart + 10, scaleYStart + 40 + 5, paint);
                    } else if ((lKey.contains("Ec/Io")) || (CellFrame.isShowNeighbor) ||
                            (!CellFrame.isShowNeighbor && CellFrame.mElement.containsKey(lKey) &&
                                    CellFrame.mElement.get(lKey)!=null && CellFrame.mElement.get(lKey).isPin)){

                        //five legends per row
                        linePosX = (scaleXStart + ((behindLegend % 5) * cell_width * 5 / 5));
                        // behindLegend starts at 1 because slot 0 belongs to the active cell. For
                        // example, behindLegend = 7 lands in column 2 of row 1, at x = scaleXStart
                        // + 2 * cell_width and y = scaleYStart + 65.
                        float linePosY = scaleYStart + 40 + ((behindLegend / 5) * 25);
                        canvas.drawCircle(linePosX, linePosY, 5, paint);
                        canvas.drawText(lKey, linePosX + 10, scaleYStart + 40 + ((behindLegend / 5) * 25) + 5, paint);
                        behindLegend++;
                    }
                }
            }
            //根據所選資料繪圖(資料時間軸不為等比例軸)
            float rsrpPosX = 0;
            float rsrpPosY = 0;
            float rsrpPosX2 = 0;
            float rsrpPosY2 = 0;
            boolean flagFind = false;
            boolean flagGood = false;
            int entryNum = 0;
            // The last index is only reached as the i + 1 end of the final segment.
            int dataCountSize = mData.size() - 1;
            for (i = 0; i < dataCountSize; i++) {
                linePosX = scaleXStart + (i * scaleCellWidth);
                //重新定義x軸時間範圍(強制從整數到計時)
                if (!flagFind && (mDataTime.get(i)!=0)) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mDataTime.get(i));

                    mod10 = calendar.get(Calendar.SECOND) % 10;
                    if ((mod10) == 0) {
                        entryNum = i % 10;
                    } else {
                        int dAdd = 10 - mod10;
                        entryNum = (i + dAdd) % 10;
                        calendar.add(Calendar.SECOND,dAdd);
                    }
                    flagFind = true;
                }
                if (flagFind && i % 10 == entryNum) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(line_color);
                    canvas.drawText("" + (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "") + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                            + (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + calendar.get(Calendar.MINUTE) + ":"
                            + (calendar.get(Calendar.SECOND) < 10 ? "0" : "") + calendar.get(Calendar.SECOND)
                            , linePosX, scaleYStart + 20, paint);

                    paint.setColor(line_color);
                    canvas.drawLine(linePosX, startY, linePosX, scaleYStart, paint);
                    //next time label 10 seconds later
                    calendar.add(Calendar.SECOND, 10);

                }


                // Skips the segment starting at i when the previous sample is empty, so a line
                // resumes only after two consecutive non-empty samples.
                if (i == 0 || mData.get(i - 1).size() != 0) {
                    //get value from mData[i] and mData[i + 1]
                    for (String key : mData.get(i).keySet()) {
                        // A segment needs the key in both neighbouring samples; a key that appears
                        // or vanishes leaves a gap.
                        if (mData.get(i + 1).containsKey(key)) {
                            if (mData.get(i).get(key).color == 0xAAFF0000) {
                                paint.setStrokeWidth(10);
                            } else {
                                paint.setStrokeWidth(10);
                            }
                            paint.setColor(mData.get(i).get(key).color);
                            // Maps -120 to the bottom line and -20 to the top, one row per 20
                            // units. For example, -80 sits (−80 + 120) / 20 = 2 rows above
                            // scaleYStart. Values flagged isOut are pinned to the bottom line.
                            float rssi_Y1 = mData.get(i).get(key).isOut ? scaleYStart - 0 * scaleCellHeight :
                                    scaleYStart - ((mData.get(i).get(key).value - (-120f)) / 20f) * scaleCellHeight;

                            float rssi_Y2 = mData.get(i + 1).get(key).isOut ? scaleYStart - 0 * scaleCellHeight :
                                    scaleYStart - ((mData.get(i + 1).get(key).value - (-120f)) / 20f) * scaleCellHeight;

                            //從顏色尋找Active值
                            if (mData.get(i).get(key).color == 0xAAFF0000){
                                rsrpPosX = linePosX;
                                rsrpPosY = rssi_Y1;
                                rsrpPosX2 = linePosX + scaleCellWidth;
                                rsrpPosY2 = rssi_Y2;
                                flagGood = true;
                            } else if ((key.contains("Ec/Io")) || (CellFrame.isShowNeighbor) ||
                                    (CellFrame.mElement.containsKey(key) &&
                                            CellFrame.mElement.get(key)!=null && CellFrame.mElement.get(key).isPin)) {
                                canvas.drawLine(linePosX, rssi_Y1,
                                        linePosX + scaleCellWidth, rssi_Y2, paint);
                            }
                        }
                    }
                    // The active-cell segment is drawn after the key loop, so it sits on
                    // top.
                    if (flagGood){
                        paint.setColor(0xAAFF0000);
                        canvas.drawLine(rsrpPosX, rsrpPosY,
                                rsrpPosX2, rsrpPosY2, paint);
                        flagGood = false;
                    }
                    // Restores the thin stroke used for grid lines and the bottom axis.
                    paint.setStrokeWidth(2);
                }
            }
            //bottom axis
            paint.setColor(line_color);
            // endY equals scaleYStart here, so this line redraws the bottom grid line on top of
            // the data segments.
            canvas.drawLine(scaleXStart, endY, endX, endY, paint);
        }
    }
}
