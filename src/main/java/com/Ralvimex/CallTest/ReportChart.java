/*
 * Draws a pie chart of call outcomes on top of an image view. A setValue overload turns counts
 * into sweep angles and pairs each slice with a colour. onSizeChanged fits the pie's bounding
 * square to the view. onDraw paints the slices one after another. mValues and mColors are matched
 * by index, so a slice and its colour must sit at the same position in both lists.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Iterator;

public class ReportChart extends AppCompatImageView {
    private float mDrop;
    private float mFail;
    private Paint mPaint;
    private float mPend;
    private RectF mRectF;
    private float mSuccCom;
    private float mSuccIncom;
    /**
     * Slice colours as packed ARGB ints; entry i paints the slice in mValues at index i.
     */
    ArrayList<Integer> mColors = new ArrayList<>();
    /**
     * Sweep angles in degrees, each one a count's share of the total times 360.
     */
    ArrayList<Float> mValues = new ArrayList<>();

    public ReportChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
    }

    /**
     * Replaces both lists with five slices, drawn in the order pending, incomplete success, fail,
     * success, drop. Each value is divided by total, so 25 pending out of 100 sweeps 90 degrees. A
     * total of zero gives infinite or NaN angles. The call only stores the data and does not
     * redraw.
     */
    public void setValue(float total, float succ, float fail, float drop, float succIncomp, float pending) {
        this.mColors.clear();
        this.mValues.clear();
        this.mColors.add(-1310580);
        this.mColors.add(-2293760);
        this.mColors.add(-15246596);
        this.mColors.add(-16739259);
        this.mColors.add(-14848);
        this.mValues.add((pending / total) * 360.0f);
        this.mValues.add((succIncomp / total) * 360.0f);
        this.mValues.add((fail / total) * 360.0f);
        this.mValues.add((succ / total) * 360.0f);
        this.mValues.add((drop / total) * 360.0f);
    }

    public void setValue(int total, int succ, int succ_incomp_c, int succ_null, int fail, int drop, int blank) {
    }

    /**
     * Uses the caller's colours as given and converts each count to degrees. color must hold at
     * least as many entries as value, or onDraw fails when it reads the colour at that index.
     */
    public void setValue(int total, ArrayList<Integer> value, ArrayList<Integer> color) {
        this.mColors.clear();
        this.mValues.clear();
        this.mColors.addAll(color);
        Iterator<Integer> it = value.iterator();
        while (it.hasNext()) {
            // Casting to float before dividing keeps the fraction: 1 of 3 becomes 120 degrees, not
            // 0.
            this.mValues.add(((float) it.next() / total) * 360.0f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PointF pointF = new PointF();
        pointF.x = w / 2.0f;
        pointF.y = h / 2.0f;
        // The radius is half the shorter side, so the pie fits in a view of any shape. For a 400
        // by 300 view it is 150, the pie radius is 112.5, and the square runs from 87.5,37.5 to
        // 312.5,262.5.
        float radius = (w > h ? h : w) / 2.0f;
        float pieRadius = 0.75f * radius;
        this.mRectF = new RectF(pointF.x - pieRadius, pointF.y - pieRadius, pointF.x + pieRadius, pointF.y + pieRadius);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slices start at -45 degrees and follow each other. The running start is kept as a
        // float, so fractions carry over: sweeps of 90.5 and 90.5 start the second slice at
        // 45.5.
        float startAngle = -45.0f;
        for (int i = 0; i < this.mValues.size(); i++) {
            this.mPaint.setColor(this.mColors.get(i));
            // useCenter is true, so each arc is closed through the centre and drawn as a wedge,
            // not a ring segment.
            canvas.drawArc(this.mRectF, startAngle, this.mValues.get(i), true, this.mPaint);
            startAngle += this.mValues.get(i);
        }
    }
}
