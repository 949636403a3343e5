/*
 * Shows a bitmap in a view that can be panned and pinch-zoomed, and lets the user tap out a route
 * of points drawn as icons joined by lines. Each touch goes first to the scale detector and the
 * view's listener, then moves the shared matrix; single-finger touches with a marking tool also go
 * to the tap detector, which maps the tap back to bitmap pixels and appends a point.
 * mBitmapOriginal holds the unmarked image, and redo rebuilds mBitmap from it plus mMarkPoints, so
 * undo and loading both go through redo. saveFile and setRoute read and write the same
 * length-prefixed layout. A listener must be set before touches arrive, since onTouchEvent calls
 * it without a check.
 */
package com.Ralvimex.Config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.RouteTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.apache.commons.io.IOUtils;

public class RouteEditView extends AppCompatImageView {

    public static final int TOOL_FREE = 0;

    public static final int TOOL_MARK = 1;

    public static final int TOOL_UNDO = 2;

    /**
     * Maps bitmap pixels to view pixels; onDraw draws with it directly, and setImageMatrix passes
     * it to the base view too.
     */
    private Matrix matrix = new Matrix();
    /**
     * Scratch buffer for reading the matrix; MSCALE_X serves as the zoom for both axes because
     * every scale here is applied equally to x and y.
     */
    private float[] mMatrixValues = new float[9];

    private ScaleGestureDetector mScaleDetector;

    private GestureDetector mGestureDetector;

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Last focus point in view coordinates, either the single finger or the midpoint of two;
     * ACTION_MOVE pans by the change from it.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Per-event span ratio from the scale detector, compounded into the matrix on each move while
     * scaling.
     */
    private float mScaleFactor = 1.f;
    /**
     * Set when a finger is added or lifted so the next move skips one delta, because the midpoint
     * jumps at that moment.
     */
    private boolean isActionPointer;
    /**
     * Blocks tap marking while more than one finger is down; cleared on pointer up.
     */
    private boolean isTwoFinger;
    /**
     * Set once the span changes by more than 15 px, so small finger jitter pans without zooming.
     */
    private boolean isScale;

    /**
     * Fit-to-view scale and the offsets that centre the image; any zoom below initialScale snaps
     * back to this fit.
     */
    private float initialScale, oriX, oriY;
    /**
     * View size, -1 until onSizeChanged runs.
     */
    private float mHeight = -1, mWidth = -1;
    private int mDrawableHeight = -1, mDrawableWidth = -1;

    /**
     * Displayed bitmap with marks drawn into it; mBitmapOriginal is the unmarked base it is
     * rebuilt from.
     */
    private Bitmap mBitmap;
    private Bitmap mBitmapOriginal;
    /**
     * The flag icon marks the first point, the mark icon every later one.
     */
    private Bitmap mBitmapFlag;
    private Bitmap mBitmapMark;
    /**
     * Draws into mBitmap and is rebuilt each time mBitmap is replaced, or taps would draw into the
     * old bitmap.
     */
    private Canvas mCanvas;
    private Paint paint;
    /**
     * One-pixel green stroke for the segments between consecutive points.
     */
    private Paint actPaint;

    private int mCurrentTool = TOOL_FREE;

    /**
     * Armed by an ACTION_DOWN with a marking tool; onSingleTapUp ignores taps while it is false.
     */
    private boolean isTabAction = false;

    /**
     * Route points in bitmap pixel coordinates, in route order.
     */
    private ArrayList<PointF> mMarkPoints = new ArrayList<>();


    public RouteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isActionPointer = false;
        isTwoFinger = false;
        isScale = false;
        initial();
    }

    /**
     * Loads the icons and detectors and creates a 512x510 black placeholder, so onDraw and
     * onSizeChanged have a bitmap before any image is set.
     */
    private void initial() {
        mBitmapFlag = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag);
        mBitmapMark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mark);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mGestureDetector = new GestureDetector(getContext(), new ActionGestureDetector());
        initialScale = 1.f;
        mBitmap = Bitmap.createBitmap(512, 510, Bitmap.Config.ARGB_8888);
        mDrawableWidth = mBitmap.getWidth();
        mDrawableHeight = mBitmap.getHeight();
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(0xFF000000);
        mBitmapOriginal = mBitmap.copy(Bitmap.Config.ARGB_8888, true);



        // Filtering smooths the bitmap when the matrix scales it.
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        actPaint = new Paint();
        actPaint.setStrokeCap(Paint.Cap.SQUARE);
        actPaint.setStrokeWidth(1);
        actPaint.setStyle(Paint.Style.STROKE);
        actPaint.setColor(0xFF00FF00);
        actPaint.setAntiAlias(true);
        actPaint.setFilterBitmap(true);
        actPaint.setDither(true);


    }

    /* Resets to a blank black image and clears all marks */
    public void setNewImage(){
        // Recycles both bitmaps before replacing them; the current matrix and drawable size are
        // kept as they are.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mBitmapOriginal != null) {
            mBitmapOriginal.recycle();
            mBitmapOriginal = null;
        }

        mBitmap = Bitmap.createBitmap(512, 510, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(0xFF000000);
        mBitmapOriginal = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mMarkPoints.clear();
        invalidate();
    }

    public void setImage(Bitmap bitmap){
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mBitmapOriginal != null) {
            mBitmapOriginal.recycle();
            mBitmapOriginal = null;
        }
        // Works on a copy, so recycling mBitmap later touches only this view's bitmap and not the
        // caller's.
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        mBitmapOriginal = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = null;
        mCanvas = new Canvas(mBitmap);
        mMarkPoints.clear();
        imageInit();
        invalidate();
    }

    /**
     * Refits to a new image using the view size recorded by onSizeChanged, then resets the matrix
     * to that fit.
     */
    private void imageInit(){
        mDrawableWidth = mBitmap.getWidth();
        mDrawableHeight = mBitmap.getHeight();
        // Fits the axis whose size ratio to the view is larger. For a 512x510 image in a 1080x1920
        // view, 512/1080 > 510/1920, so the scale is 1080/512 ≈ 2.109 and oriY = (1920 - 510 * 2.109) / 2 ≈
        // 422.
        if (mDrawableWidth * mHeight > mDrawableHeight * mWidth) {
            initialScale = mWidth / mDrawableWidth;
            oriX = 0;
            oriY = (mHeight - mDrawableHeight * initialScale) / 2;
        } else {
            initialScale = mHeight / mDrawableHeight;
            oriX = (mWidth - mDrawableWidth * initialScale) / 2;
            oriY = 0;
        }
        setBackTofit();
    }

    /**
     * Reads the layout saveFile writes: a 4-byte image length, the encoded image, a 4-byte text
     * length, then "x,y|" pairs. On any exception the stack trace is printed and whatever was
     * loaded before the failure stays in place.
     */
    public void setRoute(String Path){

        BufferedInputStream BIS = null;
        try {
            BIS = new BufferedInputStream(new FileInputStream(new File(Path)));
            byte[] fileLengthArr = new byte[4];
            BIS.read(fileLengthArr);
            int pictureLength = RouteTools.byteToInt(fileLengthArr);
            byte[] BtyesMap = new byte[pictureLength];
            BIS.read(BtyesMap);
            mBitmap = BitmapFactory.decodeByteArray(BtyesMap, 0, BtyesMap.length);
            // The decoded bitmap may be immutable; the mutable copy lets mCanvas draw on it.
            mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888,true);
            mBitmapOriginal = mBitmap.copy(Bitmap.Config.ARGB_8888,true);
            mCanvas = null;
            mCanvas = new Canvas(mBitmap);
            mMarkPoints.clear();
            byte[] ArrayLengthArr = new byte[4];
            BIS.read(ArrayLengthArr);
            int ArrayLength = RouteTools.byteToInt(ArrayLengthArr);
            byte[] ArrayBytes = new byte[ArrayLength];
            BIS.read(ArrayBytes);
            BIS.close();
            String ListString = new String(ArrayBytes);
            // The bar is escaped because split takes a regex; an empty list gives [""], which the
            // empty check skips.
            String[] List = ListString.split("\\|");

            for (String s:List){
                if ("".equals(s)) continue;

                String[] xy = s.split(",");
                PointF pointF = new PointF();
                pointF.set(Float.parseFloat(xy[0]),Float.parseFloat(xy[1]));
                mMarkPoints.add(pointF);
                // Rebuilds after every point, so once the loop ends all points and lines are
                // drawn.
                redo();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            IOUtils.closeQuietly(BIS);
        }
    }

    /**
     * Stores the unmarked original plus the point list, so marks are redrawn on load rather than
     * baked into the image. For example, points (10,20) and (30.5,40) give the text
     * "10.0,20.0|30.5,40.0|", 20 bytes, with length prefix 20.
     */
    public void saveFile(File file){
        StringBuffer Buffer = new StringBuffer();
        for(PointF pointF : mMarkPoints){
            Buffer.append(pointF.x+","+pointF.y+"|");
        }

        byte[] ArrayBytes = Buffer.toString().getBytes();
        byte[] ArrayLength = RouteTools.int2Byte(ArrayBytes.length);

        byte[] mapBytes = RouteTools.bitmap2byte(mBitmapOriginal);
        byte[] mapLengthArr = RouteTools.int2Byte(mapBytes.length);

        // Only an initial capacity; the stream grows if needed.
        int FileSize = mapLengthArr.length + mapBytes.length + ArrayBytes.length + ArrayLength.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(FileSize);
        byteArrayOutputStream.write(mapLengthArr, 0, mapLengthArr.length);
        byteArrayOutputStream.write(mapBytes, 0, mapBytes.length);
        byteArrayOutputStream.write(ArrayLength,0,ArrayLength.length);
        byteArrayOutputStream.write(ArrayBytes,0,ArrayBytes.length);
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(file);
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();
            fos.close();
            Toast.makeText(getContext(),R.string.Success,Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getContext(),R.string.Error,Toast.LENGTH_SHORT).show();
        }finally {
            IOUtils.closeQuietly(fos);
        }
    }

    private OnREVTouchListener mOnREVTouchListener;

    public void setOnREVTouchListener(OnREVTouchListener onEMITouchListener){
        mOnREVTouchListener = onEMITouchListener;
    }

    public interface OnREVTouchListener{
        void onREVTouch();
    }

    /**
     * Any value other than TOOL_FREE enables tap marking in setOnTouch.
     */
    public void setTool(int toolNumber) {
        mCurrentTool = toolNumber;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        if (mDrawableWidth * mHeight > mDrawableHeight * mWidth) {
            initialScale = mWidth / mDrawableWidth;
            oriX = 0;
            oriY = (mHeight - mDrawableHeight * initialScale) / 2;
        } else {
            initialScale = mHeight / mDrawableHeight;
            oriX = (mWidth - mDrawableWidth * initialScale) / 2;
            oriY = 0;
        }

        matrix = new Matrix();
        matrix.postScale(initialScale, initialScale, 0, 0);
        matrix.postTranslate(oriX, oriY);
        setImageMatrix(matrix);


    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The scale detector sees each event first, so mScaleFactor and isScale are current when
        // ACTION_MOVE uses them.
        mScaleDetector.onTouchEvent(ev);

        mOnREVTouchListener.onREVTouch();

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Moves follow this pointer id rather than index 0, since indices shift as fingers
                // come and go.
                mActivePointerId = ev.getPointerId(0);
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                final float x = getLocalX(ev, pointerIndex);
                final float y = getLocalY(ev, pointerIndex);


                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }


            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    return false;
                }

                final float x = getLocalX(ev, pointerIndex);
                final float y = getLocalY(ev, pointerIndex);
                // This takes the other pointer, if any. With one finger, the midpoint collapses to the
                // active pointer and the gesture is a plain pan.
                int point2Index = ev.getPointerCount() > 1 ? (pointerIndex == 0 ? 1 : 0) : -1;
                float x2 = (point2Index != -1) ? getLocalX(ev, point2Index) : x;
                float y2 = (point2Index != -1) ? getLocalY(ev, point2Index) : y;
                float xMiddle = (x + x2) / 2;
                float yMiddle = (y + y2) / 2;

                if (!isActionPointer) {
                    final float dx = xMiddle - mLastTouchX;
                    final float dy = yMiddle - mLastTouchY;
                    // Zooms about the finger midpoint before panning; since the factor is the
                    // ratio between consecutive spans, e.g. 200 px to 210 px gives 1.05, repeated
                    // moves compound into the total zoom.
                    if (isTwoFinger && isScale) {
                        matrix.postScale(mScaleFactor, mScaleFactor, xMiddle, yMiddle);
                    }
                    matrix.postTranslate(dx, dy);
                } else {
                    isActionPointer = false;
                }

                mLastTouchX = xMiddle;
                mLastTouchY = yMiddle;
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

            case MotionEvent.ACTION_POINTER_UP: {
                // Index of the lifted pointer, taken from the action bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == mActivePointerId) {
                    // Hands tracking to the other finger, taken as index 1 or 0, so the next move
                    // pans from its position.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = getLocalX(ev, newPointerIndex);
                    mLastTouchY = getLocalY(ev, newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                isActionPointer = true;
                isTwoFinger = false;
                isScale = false;
                // Clamps zoom when a finger lifts: below the fit it snaps back to the fit, above
                // 3x it is scaled down.
                matrix.getValues(mMatrixValues);
                if (mMatrixValues[Matrix.MSCALE_X] < initialScale) {
                    setBackTofit();
                } else {
                    checkMax();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {

                isActionPointer = true;
                isTwoFinger = true;
                break;
            }
        }
        setImageMatrix(matrix);
        // Taps only reach the gesture detector while a single finger is down, after the matrix for
        // this event is set.
        if(!isTwoFinger) {
            setOnTouch(ev);
        }
        return true;
    }

    private static float getLocalX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    private static float getLocalY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

    /**
     * Removes the translation, rescales so the zoom becomes exactly initialScale, then re-centres.
     * For example, zoom 1.5 with initialScale 2.109 gives a factor of about 1.406.
     */
    private void setBackTofit() {
        matrix.getValues(mMatrixValues);
        matrix.postTranslate(-mMatrixValues[Matrix.MTRANS_X], -mMatrixValues[Matrix.MTRANS_Y]);
        matrix.postScale(initialScale / mMatrixValues[Matrix.MSCALE_X], initialScale / mMatrixValues[Matrix.MSCALE_X], 0, 0);
        matrix.postTranslate(oriX, oriY);
        mScaleFactor = initialScale;
    }

    /**
     * Caps zoom at 3 view pixels per bitmap pixel, scaling about the view centre; zoom 3.6 gives a
     * factor of 3/3.6 ≈ 0.833.
     */
    private void checkMax() {
        matrix.getValues(mMatrixValues);
        if (mMatrixValues[Matrix.MSCALE_X] > 3.f) {
            matrix.postScale(3.f / mMatrixValues[Matrix.MSCALE_X], 3.f / mMatrixValues[Matrix.MSCALE_X], mWidth / 2, mHeight / 2);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix,paint);
    }

    /**
     * With a marking tool, ACTION_DOWN arms a tap, MOVE and UP leave it as it is, and any other
     * action such as CANCEL disarms it before the gesture detector sees the event.
     */
    private boolean setOnTouch(MotionEvent event){
        if (mCurrentTool!=TOOL_FREE){
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                isTabAction = true;
            }else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP){

            }else {
                isTabAction = false;
            }

            return mGestureDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Drops the last point and rebuilds; an empty list is left alone.
     */
    public void undo(){
        if (mMarkPoints.size()==0)return;
        mMarkPoints.remove(mMarkPoints.size()-1);
        redo();
    }

    /**
     * Rebuilds mBitmap from the original: icons centred on each point using half the flag width as
     * offset for both axes, then the connecting lines drawn over them.
     */
    public void redo(){
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = mBitmapOriginal.copy(Bitmap.Config.ARGB_8888,true);
        mCanvas = new Canvas(mBitmap);
        float y = mBitmapFlag.getWidth()/2f;
        int i = 0;
        for (PointF pointF : mMarkPoints){
            mCanvas.drawBitmap(i==0?mBitmapFlag:mBitmapMark,pointF.x-y,pointF.y-y,null);
            i++;
        }

        for (int t = 1;t<mMarkPoints.size();t++){
            PointF p1 = mMarkPoints.get(t-1);
            PointF p2 = mMarkPoints.get(t);
            mCanvas.drawLine(p1.x,p1.y,p2.x,p2.y,actPaint);
        }
        invalidate();
    }

    private class ActionGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (!isTabAction)return false;

            matrix.getValues(mMatrixValues);

            float y = mBitmapFlag.getWidth()/2f;

            float x = (event.getX() - mMatrixValues[Matrix.MTRANS_X]) / mMatrixValues[Matrix.MSCALE_X];
            float py = (event.getY() - mMatrixValues[Matrix.MTRANS_Y]) / mMatrixValues[Matrix.MSCALE_X];
            Bitmap bitmap = mMarkPoints.size() == 0 ? mBitmapFlag : mBitmapMark;
            PointF pointF = new PointF();
            pointF.set(x,py);
            // Draws just the new icon and segment, the same result redo would give for this point.
            mCanvas.drawBitmap(bitmap,x-y,py-y,null);
            mMarkPoints.add(pointF);

            if (mMarkPoints.size()>1){
                PointF p = mMarkPoints.get(mMarkPoints.size()-2);
                mCanvas.drawLine(p.x,p.y,x,py,actPaint);
            }
            invalidate();
            return true;
        }

    }



    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            matrix.getValues(mMatrixValues);

            // Once the span change passes 15 px, isScale stays set until a finger lifts.
            if (Math.abs(scaleGestureDetector.getCurrentSpan() - scaleGestureDetector.getPreviousSpan())>15){
                isScale = true;
            }
            if (isScale) {
                mScaleFactor = scaleGestureDetector.getScaleFactor();
            }
            return true;

        }

    }
}
