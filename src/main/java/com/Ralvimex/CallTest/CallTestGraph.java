/*
 * Draws a scrolling line chart of the latest 31 samples and their averages, with a y axis that
 * grows in steps of 10 as larger values arrive. onSizeChanged computes the layout fields and
 * renders the fixed parts (x axis, ticks, vertical gridlines and their labels) once into a bitmap.
 * onDraw copies that bitmap, then adds the y gridlines for the current scale and both data lines.
 * addValue and addIdle each push one sample, clear resets the history and the scale, and all three
 * call invalidate to trigger a redraw.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CallTestGraph extends View {
    private String TAG = "CallTestGraph";

    private float bg_cont_width, bg_cont_height;
    private float scaleXStart, scaleYStart;
    private float scaleCellWidth, scaleCellHeight;
    /**
     * Both lists always hold valueSize entries: every push appends one and removes the first, so
     * index 0 is the oldest sample.
     */
    private ArrayList<Float> mResult = new ArrayList<Float>(), mResultAverage = new ArrayList<Float>();
    private int valueSize = 31;

    private Bitmap mBitmap;
    private Paint paint;

    private String[] yScale = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150"};
    /**
     * Number of y gridlines, from 1 to 15; the top line stands for 10 times this value, so 4 means
     * the axis runs to 40.
     */
    private int mCrurrentScale = 1;

    public CallTestGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < valueSize; i++) {
            mResult.add(0f);
            mResultAverage.add(0f);
        }
    }

    /**
     * Each check raises the scale to cover the value but never lowers it. For example, 35 lifts
     * the scale to 4 (top 40), and a later 12 keeps it at 4. Values over 150 stay at scale 15 and
     * plot above the top line.
     */
    public void addValue(float value, float average) {
        if (value > 10 && mCrurrentScale < 2)
            mCrurrentScale = 2;
        if (value > 20 && mCrurrentScale < 3)
            mCrurrentScale = 3;
        if (value > 30 && mCrurrentScale < 4)
            mCrurrentScale = 4;
        if (value > 40 && mCrurrentScale < 5)
            mCrurrentScale = 5;
        if (value > 50 && mCrurrentScale < 6)
            mCrurrentScale = 6;
        if (value > 60 && mCrurrentScale < 7)
            mCrurrentScale = 7;
        if (value > 70 && mCrurrentScale < 8)
            mCrurrentScale = 8;
        if (value > 80 && mCrurrentScale < 9)
            mCrurrentScale = 9;
        if (value > 90 && mCrurrentScale < 10)
            mCrurrentScale = 10;
        if (value > 100 && mCrurrentScale < 11)
            mCrurrentScale = 11;
        if (value > 110 && mCrurrentScale < 12)
            mCrurrentScale = 12;
        if (value > 120 && mCrurrentScale < 13)
            mCrurrentScale = 13;
        if (value > 130 && mCrurrentScale < 14)
            mCrurrentScale = 14;
        if (value > 140 && mCrurrentScale < 15)
            mCrurrentScale = 15;
        mResult.add(value);
        mResultAverage.add(average);
        mResult.remove(0);
        mResultAverage.remove(0);
        invalidate();
    }

    public void addIdle() {
        mResult.add(0f);
        mResultAverage.add(0f);
        mResult.remove(0);
        mResultAverage.remove(0);
        invalidate();
    }

    public void clear() {
        mCrurrentScale = 1;
        mResult.clear();
        mResultAverage.clear();
        for (int i = 0; i < valueSize; i++) {
            mResult.add(0f);
            mResultAverage.add(0f);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Margin in pixels on every side, also used as the label text size.
        final int height = 15;

        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas();
        tempCanvas.setBitmap(mBitmap);

        paint = new Paint();
        paint.setColor(0xffaaaaaa);
        paint.setStrokeWidth(2f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(height);
        paint.setAntiAlias(true);

        bg_cont_width = (float) w - height * 2;
        bg_cont_height = (float) h - height * 2;

        // The width is split into 16 cells: one to the left of the y axis for labels and 15 for
        // the plot. For example, w = 330 gives cells 18.75 wide and a plot 281.25 wide starting at
        // x 33.75. The height, minus one cell for the x labels, is split into 10 rows.
        scaleCellWidth = (float) bg_cont_width / 16;
        scaleCellHeight = (bg_cont_height - scaleCellWidth) / 10;
        bg_cont_height = scaleCellHeight * 10;
        scaleXStart = (float) height + scaleCellWidth;
        scaleYStart = (float) height + bg_cont_height;
        bg_cont_width = bg_cont_width - scaleCellWidth;

        paint.setColor(0xffaaaaaa);
        tempCanvas.drawLine(scaleXStart, scaleYStart, scaleXStart + bg_cont_width, scaleYStart, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        String[] xScale = {"0.0", "10.0", "20.0"};
        // Draws a small tick at each of the 15 cells, and every 5 cells a full-height gridline
        // labelled 0.0, 10.0 and 20.0.
        for (int i = 0; i < 15; i++) {
            float xPosition = scaleXStart + scaleCellWidth * i;
            float yPosition = height + bg_cont_height;
            if (i % 5 == 0) {
                paint.setColor(i == 0 ? 0xffaaaaaa : 0xff555555);
                tempCanvas.drawLine(xPosition, height, xPosition, yPosition, paint);
                paint.setColor(0xffaaaaaa);
                tempCanvas.drawText(xScale[i / 5], xPosition, yPosition + 24, paint);
            }
            tempCanvas.drawLine(xPosition, yPosition - 6, xPosition, yPosition + 6, paint);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = 15;

        canvas.drawBitmap(mBitmap, 0, 0, null);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(height);
        // Gridline i sits at i/scale of the plot height and is labelled 10*i followed by M, so
        // scale 4 gives lines labelled 10M to 40M.
        for (int i = 1; i <= mCrurrentScale; i++) {
            paint.setColor(0xff555555);
            canvas.drawLine(scaleXStart, scaleYStart - bg_cont_height * i / mCrurrentScale, scaleXStart + bg_cont_width, scaleYStart - bg_cont_height * i / mCrurrentScale, paint);
            paint.setColor(0xffaaaaaa);
            canvas.drawLine(scaleXStart - 6, scaleYStart - bg_cont_height * i / mCrurrentScale, scaleXStart + 6, scaleYStart - bg_cont_height * i / mCrurrentScale, paint);
            canvas.drawText(yScale[i - 1] + "M", Math.round(scaleXStart - 9), Math.round(scaleYStart - bg_cont_height * i / mCrurrentScale + 9), paint);
        }

        // Samples are half a cell apart, so the 31 samples span 30 half cells, the whole 15-cell
        // width. A value v rises scaleCellHeight*v/scale, so v = 10*scale reaches the top line;
        // with scale 4, a value of 20 plots halfway up.
        float scaleHeight = scaleCellWidth / 2;
        for (int i = 0; i < mResult.size() - 1; i++) {
            paint.setColor(0xff009445);
            canvas.drawLine(scaleXStart + i * scaleHeight, scaleYStart - scaleCellHeight * mResultAverage.get(i) / mCrurrentScale, scaleXStart + (i + 1) * scaleHeight, scaleYStart - scaleCellHeight * mResultAverage.get(i + 1) / mCrurrentScale, paint);
            paint.setColor(0xffff0000);
            canvas.drawLine(scaleXStart + i * scaleHeight, scaleYStart - scaleCellHeight * mResult.get(i) / mCrurrentScale, scaleXStart + (i + 1) * scaleHeight, scaleYStart - scaleCellHeight * mResult.get(i + 1) / mCrurrentScale, paint);
        }
    }

}
