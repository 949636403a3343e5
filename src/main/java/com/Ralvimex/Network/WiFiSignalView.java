/*
 * Plots the RSSI history of Wi-Fi APs as a line chart over a rolling window of 61 snapshot slots.
 * addPoint appends copies of the AP map, resetData empties the history and updateUI requests a
 * redraw. onSizeChanged renders the static grid and dBm labels into a bitmap once per size and
 * stores the scale values. onDraw copies that bitmap, then draws a legend from the newest
 * snapshot, time marks every ten slots and one segment per AP between adjacent snapshots, with the
 * highlighted AP drawn on top.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WiFiSignalView extends View {
    private Context mContext;

    private int startY;

    private Bitmap mBitmap;
    private Paint paint;

    private float cell_width;//scaleX/5
    private int line_color;
    private static final String[] mScaleYStr = { "-20", "-40", "-60", "-80", "-100", "-120" };
    private float scaleXStart, scaleYStart, scaleCellWidth, scaleCellHeight;
    /**
     * Kept as a float so the x scale divides in floating point; addPoint rounds it when trimming.
     */
    private float mValueNum = 61;//61個點 走向是由新到舊，所以會往左邊塞

    /**
     * Parallel lists: mData.get(i) is the snapshot captured at mDataTime.get(i); the constructor
     * fills them with empty maps and zero times, which onDraw skips when placing time marks.
     */
    private ArrayList<HashMap<String, WiFiElement>> mData = new ArrayList<>();
    private ArrayList<Long> mDataTime = new ArrayList<>();

    public WiFiSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        for (int i=0; i<mValueNum; i++) {
            mData.add(new HashMap<String, WiFiElement>());
            mDataTime.add(0L);
        }
    }

    /**
     * Appends _s identical snapshots, so if _s is the interval in seconds, each slot covers one
     * second and the window spans 60 seconds. The oldest entries drop off once the size exceeds
     * 61. The clone is shallow, so the snapshots share their WiFiElement objects.
     */
    public void addPoint(int _s, HashMap<String, WiFiElement> values) {
        for (int i=0; i<_s; i++) {
            mDataTime.add(System.currentTimeMillis());
            mData.add((HashMap) values.clone());
            if (mData.size() > (int)Math.round(mValueNum)) {
                mData.remove(0);
                mDataTime.remove(0);
            }
        }
    }

    public void resetData() {
        mData.clear();
        mDataTime.clear();
    }

    public void updateUI() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        boolean Tablet = Tools.isTablet(mContext);
        // The grid depends only on the view size, so it is drawn once here into a bitmap that
        // onDraw copies on each frame.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas=new Canvas();
        canvas.setBitmap(mBitmap);

        line_color = mContext.getColor(R.color.UI_Grey);
        paint = new Paint();
        paint.setColor(line_color);
        paint.setStrokeWidth(Tablet ? 1: 2);
        paint.setTextSize(Tablet ? 12 : 18);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setAntiAlias(true);

        int _m = 20;//margin
        startY = _m;
        int _ml = 50;//left
        float _mr = w - _m - _ml;
        cell_width = _mr/5;

        // The plot height is 70% of the width minus the margin, split into five bands of 20 dB.
        // For example, w=1000 gives _mr 930, _mb 680, bands 136 px high and 15.5 px per slot
        // (930/60).
        float _mb = w*0.7f - _m;
        float _baseY = startY + _mb/5;
        scaleXStart = _ml;
        scaleYStart = startY + _mb/5*5;
        scaleCellWidth = _mr/5*5/(mValueNum-1);
        scaleCellHeight = _mb/5;

        // Draws six lines from the top margin down to scaleYStart, labelled -20 at the top to -120
        // at the bottom; the loop's local startY shadows the field.
        for (int i=0; i<6; i++) {
            float startX = _ml-6;
            float stopX = _ml+_mr;
            float startY = _baseY-_mb/5+_mb/5*i;
            canvas.drawLine(startX, startY, stopX, startY, paint);
            canvas.drawText(mScaleYStr[i], startX-4, startY+5, paint);
        }
        canvas.drawLine(_ml, startY, _ml, scaleYStart, paint);
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, null);

        Calendar nowCal = Calendar.getInstance();

        if (mData.size()>0 && mData.get(mData.size()-1).size()>0) {
            paint.setTextAlign(Paint.Align.LEFT);
            int i=1;
            for (String s : mData.get(mData.size()-1).keySet()) {
                int _c = mData.get(mData.size()-1).get(s).color;
                paint.setColor(_c);
                if (_c == 0xaaff0000) {
                    canvas.drawCircle(scaleXStart, scaleYStart + 40, 5, paint);
                    canvas.drawText(mData.get(mData.size()-1).get(s).ssid, scaleXStart + 10, scaleYStart + 40 + 5, paint);
                } else {
                    // Other APs fill a four-column legend, each column a quarter of the plot width
                    // and each row 25 px below the last; i starts at 1, so they begin in the
                    // second column beside the highlighted AP's entry.
                    float start_x = scaleXStart + i%4*cell_width*5/4;
                    float start_y = scaleYStart + 40 + i/4*25;//10+15
                    canvas.drawCircle(start_x, start_y, 5, paint);
                    canvas.drawText(mData.get(mData.size()-1).get(s).ssid, start_x + 10, start_y + 5, paint);
                    i++;
                }
            }
        }

        int _index = 0;
        float _sx = 0, _sy = 0, _ex = 0, _ey = 0;
        boolean drawEnable = false;
        int _mark_index = 0;
        for (int i=0; i<mData.size()-1; i++) {
            float start_x = scaleXStart+i*scaleCellWidth;
            // Time marks are aligned to clock seconds divisible by ten, taking one slot as one
            // second. For example, a first real slot i=3 captured at second 47 gives _mod 7, so
            // the mark lands three slots later at index 6 with the label second 50, and repeats
            // every ten slots.
            if (_index==0 && mDataTime.get(i)!=0) {
                nowCal = Calendar.getInstance();
                nowCal.setTimeInMillis(mDataTime.get(i));
                int _mod = nowCal.get(Calendar.SECOND)%10;
                if (_mod == 0) {
                    _mark_index = i%10;
                } else {
                    int _d = 10-_mod;
                    _mark_index = (i+(_d))%10;
                    nowCal.add(Calendar.SECOND, _d);
                }
                _index = 1;
            }

            if (_index!=0) {
                if (i%10 == _mark_index) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(line_color);

                    String _timeH = (nowCal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "") + nowCal.get(Calendar.HOUR_OF_DAY);
                    String _timeM = (nowCal.get(Calendar.MINUTE) < 10 ? "0" : "") + nowCal.get(Calendar.MINUTE);
                    String _timeS = (nowCal.get(Calendar.SECOND) < 10 ? "0" : "") + nowCal.get(Calendar.SECOND);
                    canvas.drawText((_timeH + ":" + _timeM + ":" + _timeS), start_x, scaleYStart + 20, paint);
                    paint.setColor(line_color);
                    canvas.drawLine(start_x, startY, start_x, scaleYStart, paint);
                    nowCal.add(Calendar.SECOND, 10);
                }
            }

            // Only keys present in both adjacent snapshots get a segment. The y position is
            // scaleYStart minus (rssi+120)/20 bands, so -60 lands three bands up on the -60 line,
            // and isOut entries drop to the bottom.
            for (String s : mData.get(i).keySet()) {
                if (mData.get(i+1).containsKey(s)) {
                    paint.setColor(mData.get(i).get(s).color);
                    float _sv = mData.get(i).get(s).isOut ? scaleYStart : scaleYStart - ((mData.get(i).get(s).rssi - (-120)) / 20f * scaleCellHeight);
                    float _ev = mData.get(i + 1).get(s).isOut ? scaleYStart : scaleYStart - ((mData.get(i + 1).get(s).rssi - (-120)) / 20f * scaleCellHeight);
                    canvas.drawLine(start_x, _sv, start_x + scaleCellWidth, _ev, paint);
                    if (mData.get(i).get(s).color == 0xaaff0000) {
                        _sx = start_x;
                        _sy = _sv;
                        _ex = start_x + scaleCellWidth;
                        _ey = _ev;
                        drawEnable = true;
                    }
                }
            }
            // The highlighted AP's segment is painted again after the others so that it stays on
            // top.
            if (drawEnable) {
                paint.setColor(0xaaff0000);//選取狀態
                canvas.drawLine(_sx, _sy, _ex, _ey, paint);
                drawEnable = false;
            }
        }
    }
}
