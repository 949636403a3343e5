package com.Ralvimex.Config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The indoor image editor's canvas. Tools: 0 select (draws nothing), 1 eraser, 2 line,
 * 3 rectangle, 4 escalator, 5 door, 6 stair, 7 elevator (a labelled box at the tap), 8 undo.
 * Every stroke is kept so that undo can take the last one back.
 */
public class ImageEditView extends View {
    public interface OnIEVTouchListener {
        void onIEVTouch();
    }

    private static final String[] SYMBOLS = {"", "", "", "", "ESC", "DOOR", "STAIR", "LIFT"};
    private static final int SIZE = 1024;
    private final ArrayList<float[]> mStrokes = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBackground;
    private OnIEVTouchListener mListener;
    private int mTool = 0;
    private float mDownX, mDownY;

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(4f);
        mPaint.setTextSize(24f);
        setNewImage();
    }

    public void setOnIEVTouchListener(OnIEVTouchListener listener) {
        mListener = listener;
    }

    public void setTool(int tool) {
        mTool = tool;
    }

    public void setNewImage() {
        mBackground = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        mBackground.eraseColor(Color.WHITE);
        mStrokes.clear();
        invalidate();
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap == null) return;
        mBackground = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mStrokes.clear();
        invalidate();
    }

    public void undo() {
        if (!mStrokes.isEmpty()) mStrokes.remove(mStrokes.size() - 1);
        invalidate();
    }

    /** The image with every stroke drawn on it. */
    private Bitmap getImage() {
        Bitmap out = mBackground.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(out);
        for (float[] s : mStrokes) drawStroke(c, s);
        return out;
    }

    public void saveFile(File file) {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            getImage().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private float scale() {
        return getWidth() == 0 ? 1f : (float) mBackground.getWidth() / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() * scale(), y = event.getY() * scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mTool >= 1 && mTool <= 7) {
                    mStrokes.add(new float[]{mTool, mDownX, mDownY, x, y});
                    invalidate();
                    if (mListener != null) mListener.onIEVTouch();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void drawStroke(Canvas c, float[] s) {
        int tool = (int) s[0];
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK);
        switch (tool) {
            case 1:
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                c.drawRect(Math.min(s[1], s[3]) - 10, Math.min(s[2], s[4]) - 10, Math.max(s[1], s[3]) + 10, Math.max(s[2], s[4]) + 10, mPaint);
                break;
            case 2:
                c.drawLine(s[1], s[2], s[3], s[4], mPaint);
                break;
            case 3:
                c.drawRect(Math.min(s[1], s[3]), Math.min(s[2], s[4]), Math.max(s[1], s[3]), Math.max(s[2], s[4]), mPaint);
                break;
            default:
                c.drawRect(s[3] - 40, s[4] - 20, s[3] + 40, s[4] + 20, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                c.drawText(SYMBOLS[tool], s[3] - 36, s[4] + 8, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(1f / scale(), 1f / scale());
        canvas.drawBitmap(mBackground, 0, 0, null);
        for (float[] s : mStrokes) drawStroke(canvas, s);
        canvas.restore();
    }
}
