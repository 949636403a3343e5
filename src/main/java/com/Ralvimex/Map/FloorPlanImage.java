package com.Ralvimex.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.Ralvimex.CallTest.FTPFragment;
import com.Ralvimex.CallTest.HTTPFragment;
import com.Ralvimex.CallTest.PreviewImage;
import com.Ralvimex.CallTest.SSAUtil;
import com.Ralvimex.CallTest.TestInfoFragment;
import com.Ralvimex.CallTest.VODFragment;
import com.Ralvimex.SSATestPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The floor plan of an indoor test: the picked image (.png or .ir, loaded as PreviewImage does)
 * with a mark where the tester taps during a test. Each mark takes the flag of the test's latest
 * result (currentFlag), and its image position goes to the running test's log.
 */
public class FloorPlanImage extends PreviewImage {
    private final ArrayList<PointF> mMarks = new ArrayList<>();
    private final ArrayList<Integer> mMarkFlags = new ArrayList<>();
    private final HashMap<Integer, Bitmap> mFlagIcons = new HashMap<>();
    private float mDownX, mDownY;

    public FloorPlanImage(Context context, AttributeSet set) {
        super(context, set);
    }

    /** Clears the marks and shows the in-building image that was picked last. */
    public void setDefault() {
        mMarks.clear();
        mMarkFlags.clear();
        currentFlag = -1;
        String img = SSATestPreferences.getInBuildingImg();
        if (img != null && !"".equals(img)) setImgPath(img);
    }

    /** Redraws the marks. */
    public void drawBitmap() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - mDownX) < 10 && Math.abs(event.getY() - mDownY) < 10
                && SSAUtil.misLogFileSave) {
            float[] p = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            inverse.mapPoints(p);
            mark((int) p[0], (int) p[1]);
        }
        return super.onTouchEvent(event);
    }

    /** Marks an image position and logs it in the running test. */
    private void mark(int x, int y) {
        mMarks.add(new PointF(x, y));
        mMarkFlags.add(currentFlag);
        switch (SSAUtil.mTestFunc) {
            case SSAUtil.TESTFUNC_FTPUPLOAD:
            case SSAUtil.TESTFUNC_FTPDOWNLOAD:
                FTPFragment.setIndoorPosition(x, y);
                break;
            case SSAUtil.TESTFUNC_HTTP:
                HTTPFragment.setIndoorPosition(x, y);
                break;
            case SSAUtil.TESTFUNC_VOD:
                VODFragment.setIndoorPosition(x, y);
                break;
            default:
                TestInfoFragment.setIndoorPosition(x, y);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix m = getImageMatrix();
        for (int i = 0; i < mMarks.size(); i++) {
            int flag = mMarkFlags.get(i);
            if (flag == -1) continue;
            Bitmap icon = mFlagIcons.get(flag);
            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(), flag);
                mFlagIcons.put(flag, icon);
            }
            if (icon == null) continue;
            float[] p = {mMarks.get(i).x, mMarks.get(i).y};
            m.mapPoints(p);
            canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
        }
    }
}
