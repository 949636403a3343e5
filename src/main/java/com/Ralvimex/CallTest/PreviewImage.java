/*
 * Shows one image that is either a plain PNG or a packed route file, and lets the user pan and
 * pinch-zoom it. For route files, setImgPath paints a flag on the first point, a mark on each
 * later point and green lines joining them straight into the decoded bitmap. onSizeChanged and
 * imageInit work out the fit scale and centring offset, and setBackTofit resets the shared matrix
 * to that state. onTouchEvent then changes the matrix: it moves the image by the finger or
 * two-finger midpoint, and scales it by the factor that ScaleListener writes to mScaleFactor.
 * onDraw paints mBitmap through the same matrix.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.RouteTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import org.apache.commons.io.IOUtils;

public class PreviewImage extends AppCompatImageView {
    /**
     * The bitmap that onDraw shows; for route files the markers and lines are painted into it, so
     * it has to be mutable.
     */
    private Bitmap mBitmap;
    private float mLastTouchX;
    private float mLastTouchY;
    private Paint actPaint;
    /**
     * Points parsed from the route file, in file order; index 0 got the flag icon, and the list is
     * cleared on every load.
     */
    private ArrayList<PointF> mMarkPoints = new ArrayList<>();
    private Canvas mCanvas;
    /**
     * A mutable ARGB_8888 copy taken after all drawing is done; it is recycled together with
     * mBitmap when the next file loads.
     */
    private Bitmap mOriginalBitmap;
    /**
     * 记录矩阵状态
     */
    private Matrix matrix = new Matrix();

    /**
     * Scratch array that matrix.getValues fills before the current scale or translation is read.
     */
    private float[] mMatrixValues = new float[9];
    /**
     * 设置无效ID
     */
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Pointer whose position drives dragging; ACTION_UP and ACTION_CANCEL reset it to
     * INVALID_POINTER_ID.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Per-event zoom ratio from ScaleListener, applied in ACTION_MOVE; setBackTofit also sets it
     * to initialScale.
     */
    private float mScaleFactor = 1.f;
    /**
     * Set when a finger goes down or up, so the next ACTION_MOVE skips its translation and the
     * image does not jump when the tracked midpoint changes.
     */
    private boolean isActionPointer = false;
    /**
     * ACTION_MOVE scales only when isTwoFinger and isScale are both true; both are cleared when a
     * finger lifts.
     */
    private boolean isTwoFinger = false;
    private boolean isScale = false;


    /**
     * Scale that fits the whole bitmap in the view; after a pinch, any scale below it snaps back
     * to the fit.
     */
    private float initialScale = 1.f;
    /**
     * Both view sizes stay -1 until onSizeChanged runs.
     */
    private float mHeight = -1;
    private float mWidth = -1;
    /**
     * Used by onSizeChanged until a bitmap has been loaded.
     */
    private int mDrawableHeight = 512;
    private int mDrawableWidth = 512;
    public static int currentFlag = -1;
    public boolean isEnd = false;
    /**
     * Offset that centres the fitted image on the axis it does not fill.
     */
    private float oriX, oriY;
    private Paint paint = new Paint(Paint.DITHER_FLAG);

    private ScaleGestureDetector mScaleDetector;//手势


    /**
     * actPaint draws the 1 px green route lines; paint draws the bitmap with filtering, so it
     * stays smooth when scaled.
     */
    public PreviewImage(Context context, AttributeSet set) {
        super(context, set);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        actPaint = new Paint();
        actPaint.setStrokeCap(Paint.Cap.SQUARE);
        actPaint.setStrokeWidth(1f);
        actPaint.setStyle(Paint.Style.STROKE);
        actPaint.setColor(Color.GREEN);
        actPaint.setAntiAlias(true);
        actPaint.setFilterBitmap(true);
        actPaint.setDither(true);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    /**
     * If the file does not exist, the call returns and the current image stays. Otherwise the
     * points are cleared and the old bitmaps are recycled before decoding. Any exception is
     * printed, and the stream is always closed in finally.
     */
    public void setImgPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        mMarkPoints.clear();

        BufferedInputStream in = null;
        try {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (mOriginalBitmap != null) {
                mOriginalBitmap.recycle();
                mOriginalBitmap = null;
            }

            in = new BufferedInputStream(new FileInputStream(file));
            // Any path that does not end in "png" is read as the packed format: a 4-byte length,
            // the image bytes, a 4-byte length, then the point text.
            if (path.endsWith("png")) {
                mBitmap = BitmapFactory.decodeStream(in);
                in.close();
                mOriginalBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

                mDrawableWidth = mBitmap.getWidth();
                mDrawableHeight = mBitmap.getHeight();
            } else {
                // Icons drawn on the route points, the flag on the first point and the mark on the
                // others.
                Bitmap bitmapFlag = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag);
                Bitmap bitmapMark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mark);

                byte[] lenArray = new byte[4];
                in.read(lenArray);
                // The 4-byte header gives the number of image bytes that follow, converted by
                // RouteTools.byteToInt.
                int imgLen = RouteTools.byteToInt(lenArray);

                byte[] imgArray = new byte[imgLen];
                in.read(imgArray);
                // The decoded bitmap is copied as a mutable ARGB_8888 bitmap because the Canvas
                // below draws into it.
                mBitmap = BitmapFactory.decodeByteArray(imgArray, 0, imgLen).copy(Bitmap.Config.ARGB_8888, true);

                mDrawableWidth = mBitmap.getWidth();
                mDrawableHeight = mBitmap.getHeight();

                lenArray = new byte[4];
                in.read(lenArray);
                // The second length gives the number of bytes of point text.
                int dataLen = RouteTools.byteToInt(lenArray);

                byte[] dataArray = new byte[dataLen];
                in.read(dataArray);

                in.close();

                mCanvas = new Canvas(mBitmap);

                // Half the flag width is used as both the x and y offset, so each icon is centred
                // on its point. For example, a 48 px icon at (100,200) is drawn at (76,176).
                float matchWidth = bitmapFlag.getWidth() / 2f;

                // The text is split on '|', and each part is "x,y"; empty parts are skipped, so
                // "10,20|30,40|" gives two points: a flag at (10,20) and a mark at (30,40).
                String[] dataPoints = new String(dataArray).split("\\|");
                int index = 0;
                for (String point : dataPoints) {
                    if (!"".equals(point)) {
                        String[] temps = point.split(",");
                        PointF pointF = new PointF();
                        pointF.set(Float.parseFloat(temps[0]), Float.parseFloat(temps[1]));
                        mMarkPoints.add(pointF);
                        mCanvas.drawBitmap((index == 0) ? bitmapFlag : bitmapMark, pointF.x - matchWidth, pointF.y - matchWidth, null);
                        index++;
                    }
                }

                // Lines join each point to the next one; they are drawn after the icons, so they
                // lie on top of them.
                for (int i = 1; i < mMarkPoints.size(); i++) {
                    PointF flag = mMarkPoints.get(i - 1);
                    PointF mark = mMarkPoints.get(i);
                    mCanvas.drawLine(flag.x, flag.y, mark.x, mark.y, actPaint);
                }
                mOriginalBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Refit the matrix to the new bitmap size, then redraw.
            imageInit();
            invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }

    }

    /**
     * Fits the bitmap to the view along the side with the larger bitmap-to-view ratio, and centres
     * it on the other side. For example, view 1080x1920 and bitmap 2000x1000: 1.85 > 0.52, so
     * scale = 1080/2000 = 0.54 and oriY = (1920-540)/2 = 690.
     */
    private void imageInit() {
        mDrawableWidth = mBitmap.getWidth();
        mDrawableHeight = mBitmap.getHeight();
        if (mDrawableWidth / mWidth > mDrawableHeight / mHeight) {
            //宽图
            initialScale = mWidth / mDrawableWidth;
            oriX = 0;
            oriY = (mHeight - mDrawableHeight * initialScale) / 2;
        } else {
            //高图
            initialScale = mHeight / mDrawableHeight;
            oriX = (mWidth - mDrawableWidth * initialScale) / 2;
            oriY = 0;
        }
        // Resets the matrix to initialScale at (oriX, oriY) from whatever state it is in now.
        setBackTofit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        if (mDrawableWidth / mWidth > mDrawableHeight / mHeight) {
            //宽图
            initialScale = mWidth / mDrawableWidth;
            oriX = 0;
            oriY = (mHeight - mDrawableHeight * initialScale) / 2;
        } else {
            //高图
            initialScale = mHeight / mDrawableHeight;
            oriX = (mWidth - mDrawableWidth * initialScale) / 2;
            oriY = 0;
        }
        // Starting from an identity matrix means setBackTofit sees scale 1 and no translation.
        matrix = new Matrix();
        setBackTofit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so onScale has already updated isScale and mScaleFactor before
        // ACTION_MOVE uses them in the same event.
        mScaleDetector.onTouchEvent(event);//手势交给mScaleDetector处理


        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = event.getPointerId(0);//获得ID
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                final float x = getLocalX(event, pointerIndex);//获得x坐标
                final float y = getLocalY(event, pointerIndex);//获得y坐标
                mLastTouchX = x;//X轴实时位置记录
                mLastTouchY = y;//Y轴实时位置记录


                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                //当触屏开始时监听这个事件,一般都是第二个手指落下时监听
                isActionPointer = true;
                isTwoFinger = true;

                break;

            }
            case MotionEvent.ACTION_MOVE: {

                // If the active pointer is gone (for example after ACTION_UP), the event is
                // rejected.
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    return false;
                }

                final float x1 = getLocalX(event, pointerIndex);
                final float y1 = getLocalY(event, pointerIndex);//记录第一个手指的位置
                // Takes a pointer other than the active one. When there is none, the midpoint is
                // just the first finger.
                int act1 = event.getPointerCount() > 1 ? (pointerIndex == 0 ? 1 : 0) : -1;
                final float x2 = act1 != -1 ? getLocalX(event, act1) : x1;
                final float y2 = act1 != -1 ? getLocalY(event, act1) : y1;//记录第二根手指的位置

                // Midpoint of the two fingers; with one finger it is the finger itself. For
                // example, x1 = 100 and x2 = 300 give x = 200.
                final float x = (x1 + x2) / 2;
                final float y = (y1 + y2) / 2;

                Log.e("scale", "x1" + x1 + " x2" + x2);

                if (!isActionPointer) {
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;
                    //Translate follow the user finger
                    if (isTwoFinger && isScale) {
                        // Zooms about the midpoint by the latest per-event factor, so the point
                        // under the fingers stays in place.
                        matrix.postScale(mScaleFactor, mScaleFactor, x, y);
                    }
                    // The drag moves the image by the same distance as the finger.
                    matrix.postTranslate(dx, dy);

                } else {
                    // Consumes the skip flag; later moves translate again.
                    isActionPointer = false;//为假才进行移动
                }
                // Stored every time, even when skipped, so the next delta starts from the current
                // midpoint.
                mLastTouchX = x;
                mLastTouchY = y;

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {//当有一只手指抬起时监听
                // The index of the lifted finger is packed into the action bits.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;//获得抬起手指的索引
                final int pointerId = event.getPointerId(pointerIndex);//得到抬起手指的id

                if (pointerId == mActivePointerId) {
                    // If the active finger lifted, tracking moves to the other one of the first
                    // two indices, and the last position is reset to it so the next drag does not
                    // jump.
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;//获得存活的一只手指的索引

                    mLastTouchX = getLocalX(event, newPointerIndex);//X轴实时位置记录
                    mLastTouchY = getLocalY(event, newPointerIndex);//Y轴实时位置记录

                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                // The next move skips translation, because the midpoint falls back to a single
                // finger.
                isActionPointer = true;
                isTwoFinger = false;
                isScale = false;

                // When the pinch ends, zoom is kept between initialScale and 3: below the fit it
                // resets, and above 3 it is capped.
                matrix.getValues(mMatrixValues);

                if (mMatrixValues[Matrix.MSCALE_X] < initialScale) {//小于原始比例就重置
                    setBackTofit();
                } else {
                    checkMaxScalse();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
        }
        // Every handled event hands the updated matrix to the view.
        setImageMatrix(matrix);
        return true;
    }

    /**
     * Turns on scaling only after the finger spread has changed by more than 15 px in one event,
     * so small jitter during a two-finger drag does not zoom. For example, a span going from 400
     * to 420 enables it; after that, every onScale stores the detector's factor until a finger
     * lifts.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            matrix.getValues(mMatrixValues);//从矩阵中取出目前矩阵状态
            float span = Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan());
            if (span > 15) {
                isScale = true;
            }
            if (isScale) {
                mScaleFactor = detector.getScaleFactor();
            }
            return true;
        }
    }


    /**
     * The pointer's X in this view's own coordinates.
     */
    private static float getLocalX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    /**
     * The pointer's Y in this view's own coordinates.
     */
    private static float getLocalY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }


    /**
     * 回到配套状态
     */
    private void setBackTofit() {

        // Undoes the current translation, rescales about the origin to initialScale, then moves to
        // (oriX, oriY). For example, at scale 2 and offset (50,80): shift by (-50,-80), multiply
        // by initialScale/2, then shift by (oriX, oriY). MSCALE_X is used for both axes because
        // every scale here is uniform.
        matrix.getValues(mMatrixValues);
        matrix.postTranslate(-mMatrixValues[Matrix.MTRANS_X], -mMatrixValues[Matrix.MTRANS_Y]);
        matrix.postScale(initialScale / mMatrixValues[Matrix.MSCALE_X], initialScale / mMatrixValues[Matrix.MSCALE_X], 0, 0);
        matrix.postTranslate(oriX, oriY);
        mScaleFactor = initialScale;
    }

    /**
     * Only called from ACTION_POINTER_UP, once the scale is known to be at least initialScale.
     */
    private void checkMaxScalse() {
        matrix.getValues(mMatrixValues);
        // Any scale above 3 is capped to exactly 3 around the view centre. For example, 3.4
        // becomes 3.0, while 2.8 is left alone.
        if (mMatrixValues[Matrix.MSCALE_X] > 3f) {
            matrix.postScale(3f / mMatrixValues[Matrix.MSCALE_X], 3f / mMatrixValues[Matrix.MSCALE_X], mWidth / 2, mHeight / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until a file has loaded; the ImageView's own drawable is not drawn,
        // because super.onDraw is not called.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, matrix, paint);
        }

    }
}
