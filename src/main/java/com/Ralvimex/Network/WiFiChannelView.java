/*
 * Draws a Wi-Fi channel chart: a grid of channels against RSSI from 0 down to -100, with each
 * network shown as an arc over its channel whose height is its signal, plus a legend and rows of
 * info and settings text. onSizeChanged paints the grid, the axis labels and the fixed text labels
 * into an offscreen bitmap, and stores the geometry and text positions in fields. onDraw copies
 * that bitmap, then adds the values and arcs it reads from WiFiFrame's static arrays and map.
 * updateUI only requests such a redraw.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.Tools;

public class WiFiChannelView extends View {

    /**
     * Indices into the info and settings rows; the info ones follow the order of mInfoTerm.
     */
    public static final int KEY_INFOTREM_SSID = 0;
    public static final int KEY_INFOTREM_BSSID = 1;
    public static final int KEY_INFOTREM_RSSI = 2;
    public static final int KEY_INFOTREM_CHANNEL = 3;
    public static final int KEY_SETTINGSTREM_RANGE = 0;
    public static final int KEY_SETTINGSTREM_SCANTIME = 1;
    public static final int KEY_SETTINGSTREM_SELECTIONVIEW = 2;

    /**
     * Y-axis labels, one for every two grid rows, from top to bottom.
     */
    private static final String[] mScaleYStr = {"-20", "-40", "-60", "-80", "-100"};
    private static final String[] mInfoTerm = {"SSID :", "BSSID :", "RSSI :", "Channel :"};
    private static final String[] mSettingsTerm = {"Range :", "Scan Time :"};

    private Bitmap mBitmap;
    private Paint paint;
    /**
     * Baseline points where onDraw writes each value, set in onSizeChanged just to the right of
     * the matching label.
     */
    private Point[] mInfoValuePoint = new Point[mInfoTerm.length];
    private Point[] mInfoSettingsPoint = new Point[mSettingsTerm.length];
    private Context mContext;

    /**
     * Plot origin and cell size in pixels, passed from onSizeChanged to onDraw to map channel and
     * RSSI onto the grid.
     */
    private float scaleXStart = 0, scaleYStart = 0;
    private float scaleCellWidth = 0, scaleCellHeight = 0;
    private float cell_width;

    public WiFiChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Requests a redraw so onDraw picks up the current values held in WiFiFrame.
     */
    public void updateUI() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        boolean isTab = Tools.isTablet(mContext);

        // The grid and labels are painted once per size change into this bitmap, so onDraw only
        // copies it and adds the parts that change.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas();
        canvas.setBitmap(mBitmap);
        int color = mContext.getColor(R.color.UI_Grey);

        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(isTab ? 1f : 2f);
        paint.setTextSize(isTab ? 12f : 18f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setAntiAlias(true);

        // 画坐标系
        // 方格宽 w-70 一共8分
        float cellWidth = (w - 20 - 50) / 8f;
        cell_width = cellWidth;
        float cellHeight;
        // Nine rows fill 70% of the width minus the 20 px top margin; e.g. w=1070 gives cellWidth
        // (1070-70)/8=125, cellHeight (749-20)/9=81 and scaleYStart 81*9+20=749.
        cellHeight = (w * 0.7f - 20) / 9f;
        scaleXStart = 50;
        scaleYStart = cellHeight * 9 + 20;
        scaleCellWidth = cellWidth;
        scaleCellHeight = cellHeight;
        float stopPoint = 50 + cellWidth * 8f;
        // Ten horizontal lines bound nine rows of 10 dBm each: the top line stands for 0, and each
        // odd line is labelled, from i=1 with -20 down to i=9, the baseline at scaleYStart, with
        // -100.
        for (int i = 0; i < 10; i++) {
            float hCurrent = 20 + i * cellHeight;
            if ((i+1)%2 == 0) {
                paint.setColor(Color.BLACK);
                canvas.drawText(mScaleYStr[i/2], 40, hCurrent + 4, paint);
            }
            paint.setColor(color);
            canvas.drawLine(44, hCurrent, stopPoint, hCurrent, paint);
        }
        // Nine vertical lines; each cell spans two channels, so the labels under the baseline run
        // 0, 2, ... 16.
        for (int i = 0; i < 9; i++) {
            float wCurrent = 50 + i * cellWidth;
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(i*2 + "", wCurrent, scaleYStart + 20, paint);
            paint.setColor(color);
            if (i == 0)
                canvas.drawLine(50, 20, 50, scaleYStart, paint);
            else
                canvas.drawLine(wCurrent, 20, wCurrent, scaleYStart, paint);
        }

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);

        // 构建提示文字和坐标点，之后直接调用后面内容
        Rect rect = new Rect();
        float maxHeight;
        // Row spacing uses the first label's height for every row, so the info and settings
        // columns line up row by row.
        paint.getTextBounds(mInfoTerm[0], 0, mInfoTerm[0].length(), rect);
        maxHeight = rect.height();
        for (int i = 0; i<mInfoTerm.length; i++) {
            paint.getTextBounds(mInfoTerm[i], 0, mInfoTerm[i].length(), rect);
            float xpoint = 85, ypoint = 20 + (maxHeight * 1.6f) * (i+1);
            canvas.drawText(mInfoTerm[i], xpoint, ypoint, paint);
            mInfoValuePoint[i] = new Point();
            mInfoValuePoint[i].x = Math.round(xpoint + rect.width() + 10f);
            mInfoValuePoint[i].y = Math.round(ypoint);
        }
        for (int i = 0; i<mSettingsTerm.length; i++) {
            paint.getTextBounds(mSettingsTerm[i], 0, mSettingsTerm[i].length(), rect);
            // Settings labels start 10 px right of the vertical line for channel 10 and share the
            // info rows' heights.
            float xpoint = 50 + cellWidth * 5 + 10, ypoint = 20 + (maxHeight * 1.6f) * (i+1);
            canvas.drawText(mSettingsTerm[i], xpoint, ypoint, paint);
            mInfoSettingsPoint[i] = new Point();
            mInfoSettingsPoint[i].x = Math.round(xpoint + rect.width() + 10f);
            mInfoSettingsPoint[i].y = Math.round(ypoint);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onSizeChanged must have run first, since mBitmap, paint and the value points are created
        // there.
        canvas.drawBitmap(mBitmap, 0, 0, null);

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        // The value arrays must be no longer than mInfoValuePoint and mInfoSettingsPoint, which
        // hold 4 and 2 points, or the indexing throws.
        for (int i = 0; i < WiFiFrame.mActiveValue.length; i++) {
            canvas.drawText(WiFiFrame.mActiveValue[i], mInfoValuePoint[i].x, mInfoValuePoint[i].y, paint);
        }
        for (int i = 0; i < WiFiFrame.mSettingValue.length; i++) {
            canvas.drawText(WiFiFrame.mSettingValue[i], mInfoSettingsPoint[i].x, mInfoSettingsPoint[i].y, paint);
        }

        // 画wifi频谱图
        int legendIndex = 1;
        WiFiElement active = null;
        for (String key : WiFiFrame.existKeys) {
            WiFiElement element = WiFiFrame.mElement.get(key);
            paint.setColor(element.color);
            paint.setTextAlign(Paint.Align.LEFT);
            // The element with exactly this colour takes legend slot 0 and is drawn again after
            // the loop, so its arc sits on top.
            if (element.color == 0xAAFF0000) { // 绘制当前连接的
                canvas.drawCircle(scaleXStart, scaleYStart + 40f, 5f, paint);
                canvas.drawText(element.ssid, scaleXStart + 10f, scaleYStart + 45f, paint);
                active = element;
            } else {
                // The other legend entries fill a four-column grid, two cells apart, with rows 25
                // px apart; e.g. legendIndex 5 lands in column 1 of row 1.
                canvas.drawCircle(scaleXStart + legendIndex % 4 * cell_width * 8f / 4,  scaleYStart + 40f + legendIndex / 4 * 25, 5f, paint);
                canvas.drawText(element.ssid, scaleXStart + legendIndex % 4 * cell_width * 8f / 4 + 10f,  scaleYStart + 40f + legendIndex / 4 * 25 + 5f, paint);
                legendIndex ++;
            }
            // The arc is centred on the channel and spans one cell, two channels, on each side;
            // its half-height is the RSSI above -100 in cells of 10 dBm, so rssi -60 gives 4 cells
            // and peaks on the line labelled -60.
            float xpoint = scaleXStart + scaleCellWidth * (element.channel / 2f), xwidth = scaleCellWidth, ysize = scaleCellHeight;
            RectF rectF = new RectF();
            rectF.left = xpoint - xwidth;
            rectF.right = xpoint + xwidth;
            rectF.top = scaleYStart - (element.rssi + 100f)/10f * ysize;
            rectF.bottom = scaleYStart + (element.rssi + 100f)/10f * ysize;
            // Style switches to stroke only for the arc, then back to fill for the SSID text
            // placed above the arc's peak.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(rectF, -180, 180, false, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(element.ssid, xpoint, rectF.top - 10f, paint);
        }
        // 绘制已连接的在顶部
        if (active != null) {
            paint.setColor(active.color);
            float xpoint = scaleXStart + scaleCellWidth * (active.channel / 2f), xwidth = scaleCellWidth, ysize = scaleCellHeight;
            RectF rectF = new RectF();
            rectF.left = xpoint - xwidth;
            rectF.right = xpoint + xwidth;
            rectF.top = scaleYStart - (active.rssi + 100f) / 10f * ysize;
            rectF.bottom = scaleYStart + (active.rssi + 100f) / 10f * ysize;
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(rectF, -180, 180, false, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(active.ssid, xpoint, rectF.top - 10f, paint);
        }
    }
}
