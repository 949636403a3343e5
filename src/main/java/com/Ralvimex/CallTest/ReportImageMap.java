/*
 * Draws a floor-plan bitmap with signal-value markers and call-result flags stamped along a walked
 * path, then shows it in a view that can be panned and pinch-zoomed. setImage copies the given
 * bitmap into a shared mutable bitmap and walks the SDM records in order. Each time a position
 * record arrives, it spreads the readings and flags gathered since the previous position evenly
 * over the segment between the two positions, and imageInit then fits the result to the view.
 * onSizeChanged and imageInit compute the same fitted scale and origin, which setBackTofit loads
 * into the matrix; onTouchEvent pans and scales that matrix with help from ScaleListener, and
 * onDraw paints the bitmap through it. The metric read from each record is chosen by
 * ReportFragment.mMarkTermStr, and markers are drawn only when ReportFragment.mMarkTerm is
 * non-zero.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.TagFTPCallEvent;
import com.Ralvimex.sdm.TagGSMInfo;
import com.Ralvimex.sdm.TagHTTPCallEvent;
import com.Ralvimex.sdm.TagIndoorPositionInfo;
import com.Ralvimex.sdm.TagLTE;
import com.Ralvimex.sdm.TagLTECA;
import com.Ralvimex.sdm.TagPSCInfo;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagThroughput;
import com.Ralvimex.sdm.TagVODCallEvent;
import com.Ralvimex.sdm.TagVoiceCallEvent;
import com.Ralvimex.sdm.TagWiFiInfo;

import java.io.InputStream;
import java.util.ArrayList;
import org.apache.commons.io.IOUtils;

public class ReportImageMap extends AppCompatImageView{

	/**
	 * Maps bitmap pixels to view pixels; onDraw draws through it, onTouchEvent changes it, and
	 * onSizeChanged replaces it with a fresh identity matrix before refitting.
	 */
	private Matrix matrix = new Matrix();
    /**
     * Scratch array filled by Matrix.getValues and read through the Matrix.MSCALE_X and MTRANS_X/Y
     * indices, so no array is allocated on each touch event.
     */
    private float[] mMatrixValues = new float[9];

	// Remember some things for zooming
	private float mLastTouchX;
	private float mLastTouchY;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Id of the pointer whose position drives panning; reset to INVALID_POINTER_ID on ACTION_UP
	 * and ACTION_CANCEL.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;
	public static int currentFlag = -1;
	/**
	 * Scale step that ACTION_MOVE applies while two fingers are down and isScale is set;
	 * ScaleListener writes it and setBackTofit resets it to initialScale.
	 */
	private float mScaleFactor = 1.f;

	/**
	 * Set when a pointer goes down or up, so the next ACTION_MOVE only records the new centre
	 * instead of panning by the jump between the one-finger and two-finger centre.
	 */
	private boolean isActionPointer = false;
	private boolean isTwoFinger = false;
	/**
	 * Latches true once a pinch changes its span by more than 15 px, so small finger jitter does
	 * not zoom; cleared when a pointer goes up.
	 */
	private boolean isScale = false;

	/**
	 * Scale that fits the whole bitmap inside the view, worked out in imageInit and onSizeChanged.
	 */
	private float initialScale = 1f;

	/**
	 * Stay -1 until onSizeChanged stores the real view size.
	 */
	private float mHeight = -1;
	private float mWidth = -1;
	private float oriX;
	private float oriY;
	/**
	 * Placeholder bitmap size used for fitting until imageInit reads the real one.
	 */
	private int mDrawableHeight = 512;
	private int mDrawableWidth = 512;

	private ScaleGestureDetector mScaleDetector;

	/**
	 * Static, so every instance shares the same bitmap; setImage recycles the previous one before
	 * replacing it.
	 */
	private static Bitmap mBitmap;

    public boolean isEnd = false;

    private Paint paint;
    /**
     * A flag bitmap already scaled, with its top-left drawing position; these are collected and
     * drawn only after all signal markers so the flags lie on top.
     */
    class FlagMark {
        Bitmap bmp;
        float x, y;

        public FlagMark(Bitmap bmp, float x, float y) {
            this.bmp = bmp;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * A flag drawable id plus the slot number (cnt + 1 when the call event was seen) that places
     * it on the next segment between two positions.
     */
    class Flag {
        int flag;
        int no;

        public Flag(int flag, int no) {
            this.flag = flag;
            this.no = no;
        }
    }

	/**
	 * Creates the pinch detector and a filtered, anti-aliased paint so the bitmap stays smooth
	 * when the matrix scales it.
	 */
	public ReportImageMap(Context context, AttributeSet attrs) {
		super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleListener());

        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
	}

    /**
     * Returns with nothing changed when bmp is null. Otherwise it draws on a new copy, so the
     * caller's bitmap is left as it was.
     */
    public void setImage(Bitmap bmp, ArrayList<TagSDM> signals) {
        if ( bmp == null ) return;
        if ( mBitmap != null ) {
            mBitmap.recycle();
            mBitmap = null;
        }

        // Canvas needs a mutable bitmap, so the copy is made mutable in ARGB_8888.
        mBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(mBitmap);

        // cnt counts the (0,0) position records since the last real position; lst holds one
        // reading per slot, so it has cnt + 1 entries when a real position arrives.
        int cnt = 0;
        // Latest reading of the chosen metric, with -999 meaning no reading. It keeps its value
        // until a matching record overwrites it, so each slot takes whatever reading was current
        // when the slot was reached.
        long value = -999;
        PointF curPos = new PointF(), oldPos = new PointF();
        boolean hasOldPos = false;
        ArrayList<Flag> flags = new ArrayList<Flag>();
        ArrayList<FlagMark> flagMarks = new ArrayList<FlagMark>();
        ArrayList<Long> lst = new ArrayList<Long>();
        // Records must arrive in time order, because readings and flags are attached to the next
        // position record that follows them.
        for (TagSDM signal : signals) {

            // Call Flag
            if (signal instanceof TagVoiceCallEvent) {
                // Only the three status values listed produce a flag; any other status adds
                // nothing.
                switch (((TagVoiceCallEvent)signal).get_iCallStatus()) {
                    case 2:
                        flags.add(new Flag(R.drawable.ic_flag_drop, cnt + 1));
                        break;

                    case 3:
                        flags.add(new Flag(R.drawable.ic_flag_fail, cnt + 1));
                        break;

                    case 5:
                        flags.add(new Flag(R.drawable.ic_flag_success, cnt + 1));
                        break;
                }
            }
            else if (signal instanceof TagFTPCallEvent) {
                // States 1 and 2 give no flag, 3 and 4 a success flag, 5 and 6 a fail flag, and 7
                // a drop flag.
                switch (((TagFTPCallEvent)signal).get_iCallState()) {
                    case 1:
                    case 2:
                        break;

                    case 3:
                    case 4:
                        flags.add(new Flag(R.drawable.ic_flag_success, cnt + 1));
                        break;

                    case 5:
                    case 6:
                        flags.add(new Flag(R.drawable.ic_flag_fail, cnt + 1));
                        break;

                    case 7:
                        flags.add(new Flag(R.drawable.ic_flag_drop, cnt + 1));
                        break;
                }
            }
            else if (signal instanceof TagHTTPCallEvent) {
                // Same mapping as FTP except that state 6 gives no flag.
                switch (((TagHTTPCallEvent)signal).get_iCallState()) {
                    case 1:
                    case 2:
                        break;

                    case 3:
                    case 4:
                        flags.add(new Flag(R.drawable.ic_flag_success, cnt + 1));
                        break;

                    case 5:
                        flags.add(new Flag(R.drawable.ic_flag_fail, cnt + 1));
                        break;

                    case 7:
                        flags.add(new Flag(R.drawable.ic_flag_drop, cnt + 1));
                        break;
                }
            }
            else if (signal instanceof TagVODCallEvent) {
                // Same mapping as HTTP.
                switch (((TagVODCallEvent)signal).get_iCallState()) {
                    case 1:
                    case 2:
                        break;

                    case 3:
                    case 4:
                        flags.add(new Flag(R.drawable.ic_flag_success, cnt + 1));
                        break;

                    case 5:
                        flags.add(new Flag(R.drawable.ic_flag_fail, cnt + 1));
                        break;

                    case 7:
                        flags.add(new Flag(R.drawable.ic_flag_drop, cnt + 1));
                        break;
                }
            }
            else if (signal instanceof TagIndoorPositionInfo) {
                TagIndoorPositionInfo posInfo = (TagIndoorPositionInfo) signal;

                // A (0,0) position is treated as a slot with no fix: it stores the current reading
                // and waits, and the reading is placed once a real position closes the segment.
                if (posInfo.get_dXAxis() == 0 && posInfo.get_dYAxis() == 0) {
                    cnt++;
                    lst.add(value);
                    continue;
                }
                curPos.x = (float)posInfo.get_dXAxis();
                curPos.y = (float)posInfo.get_dYAxis();
                // Before the first placed position there is no previous one, so the segment starts here.
                if (!hasOldPos) {
                    oldPos.set(curPos.x, curPos.y);
                    hasOldPos = true;
                }
                lst.add(value);

                // Marker sizes are relative to a 1000 px wide image; on a 2000 px wide bitmap
                // every marker is drawn at twice its native size.
                float scale = mBitmap.getWidth() / 1000f;

                if (ReportFragment.mMarkTerm != 0) {
                    // Interpolate the points collected between the previous and the current position
                    for (int i = 0; i <= cnt; i++) {
                        float cx = curPos.x;
                        // Evenly spaced along the segment after oldPos. With oldPos (100, 200),
                        // curPos (400, 500) and cnt 2, i = 0 gives (200, 300) and i = cnt
                        // gives curPos.
                        if ( cnt != 0 ) cx = (cx - oldPos.x) / (cnt + 1) * (i + 1) + oldPos.x;
                        float cy = curPos.y;
                        if ( cnt != 0 ) cy = (cy - oldPos.y) / (cnt + 1) * (i + 1) + oldPos.y;

                        // The value is cut to int to choose the marker bitmap for that slot's
                        // reading.
                        Bitmap bmpFlag = ReportFragment.getSignalResourceInBuilding(lst.get(i).intValue()).copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap scaledFlag = Bitmap.createScaledBitmap(bmpFlag,
                                Math.round(bmpFlag.getWidth() * scale),
                                Math.round(bmpFlag.getHeight() * scale), true);

                        // Centres the marker on the interpolated point.
                        canvas.drawBitmap(scaledFlag, cx - scaledFlag.getWidth() / 2, cy - scaledFlag.getHeight() / 2, null);
                    }
                }
                // Readings on this segment are placed, so the list restarts empty for the next
                // one.
                lst.clear();

                for (Flag flag : flags) {
                    float cx = curPos.x;
                    // Uses the same interpolation with t = no / (cnt + 1). When cnt is 0, the flag sits
                    // on curPos.
                    if ( cnt != 0 ) cx = (cx - oldPos.x) / (cnt + 1) * flag.no + oldPos.x;
                    float cy = curPos.y;
                    if ( cnt != 0 ) cy = (cy - oldPos.y) / (cnt + 1) * flag.no + oldPos.y;

                    InputStream flagStream = getContext().getResources().openRawResource(flag.flag);
                    Bitmap bmpFlag = BitmapFactory.decodeStream(flagStream);
                    IOUtils.closeQuietly(flagStream);
                    // Flags are drawn at three quarters of the marker scale.
                    Bitmap scaledFlag = Bitmap.createScaledBitmap(bmpFlag,
                            Math.round(bmpFlag.getWidth() * 0.75f * scale),
                            Math.round(bmpFlag.getHeight() * 0.75f * scale), true);

                    // The x position centres the flag, and the y position puts the flag's bottom
                    // edge on the point, so the flag stands on its spot.
                    flagMarks.add(new FlagMark(scaledFlag, cx - scaledFlag.getWidth() / 2, cy - scaledFlag.getHeight()));
                }
                // Flags that were placed are dropped so they are not placed again on the next
                // segment.
                flags.clear();

                // The current position becomes the start of the next segment, and the slot counter
                // restarts.
                oldPos.x = (float)posInfo.get_dXAxis();
                oldPos.y = (float)posInfo.get_dYAxis();
                cnt = 0;
            }
            else if ("Rx-WiFi".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagWiFiInfo) {
                    TagWiFiInfo wiFiInfo = (TagWiFiInfo) signal;
                    value = wiFiInfo.get_iRSSI();
                }
            }
            else if ("RSSI".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagPSCInfo) {
                    TagPSCInfo pscInfo = (TagPSCInfo) signal;
                    // A zero RSSI counts as no reading.
                    if ( pscInfo.get_iRSSI() == 0  ) value = -999;
                    else value = pscInfo.get_iRSSI();
                } else if (signal instanceof TagGSMInfo) {
                    TagGSMInfo gsmInfo = (TagGSMInfo) signal;
                    if ( gsmInfo.get_iRSSI() == 0  ) value = -999;
                    else value = gsmInfo.get_iRSSI();
                } else if (signal instanceof TagLTE) {
                    TagLTE lteInfo = (TagLTE) signal;
                    if ( lteInfo.get_iRSSI() == 0  ) value = -999;
                    else value = lteInfo.get_iRSSI();
                } else if (signal instanceof TagLTECA) {
                    TagLTECA lteInfo = (TagLTECA) signal;
                    if ( lteInfo.get_iRSSI_PCell() == 0  ) value = -999;
                    else value = lteInfo.get_iRSSI_PCell();
                }
            }
            else if ("RSCP(3G)".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagPSCInfo) {
                    TagPSCInfo pscInfo = (TagPSCInfo) signal;
                    if ( pscInfo.get_iRSCP() == 0  ) value = -999;
                    else value = pscInfo.get_iRSCP();
                } else if (signal instanceof TagGSMInfo) {
                    // A GSM record under this metric resets value to no reading, so an earlier 3G
                    // value does not carry over.
                    value = -999;
                }
            }
            else if ("Ec/Io".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagPSCInfo) {
                    TagPSCInfo pscInfo = (TagPSCInfo) signal;
                    if ( pscInfo.get_iEcNo() == 0  ) value = -999;
                    else value = pscInfo.get_iEcNo();
                } else if (signal instanceof TagGSMInfo) {
                    TagGSMInfo gsmInfo = (TagGSMInfo) signal;
                    if ( gsmInfo.get_iEcNo() == 0  ) value = -999;
                    else value = gsmInfo.get_iEcNo();
                }
            }
            else if ("Throughput".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagThroughput) {
                    TagThroughput thru = (TagThroughput) signal;
                    // Integer division by 1,048,576; for example, 3,500,000 becomes 3.
                    value = thru.get_lThroughput() / (1024 * 1024);
                }
            }
            else if ("SINR(4G)".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagLTE) {
                    TagLTE lteInfo = (TagLTE) signal;
                    // Divides by ten and rounds up; for example, 123 gives 13 and -45 gives -4.
                    value = (int) Math.ceil(lteInfo.get_iSINR() / 10.0);
                } else if (signal instanceof TagLTECA) {
                    TagLTECA lteInfo = (TagLTECA) signal;
                    value = (int) Math.ceil(lteInfo.get_iSINR_PCell() / 10.0);
                }
            }
            else if ("RSRP(4G)".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagLTE) {
                    TagLTE lteInfo = (TagLTE) signal;
                    value = lteInfo.get_iRSRP();
                } else if (signal instanceof TagLTECA) {
                    TagLTECA lteInfo = (TagLTECA) signal;
                    value = lteInfo.get_iRSRP_PCell();
                }
            }
            else if ("RSRQ(4G)".equals(ReportFragment.mMarkTermStr)) {
                if (signal instanceof TagLTE) {
                    TagLTE lteInfo = (TagLTE) signal;
                    value = lteInfo.get_iRSRQ();
                } else if (signal instanceof TagLTECA) {
                    TagLTECA lteInfo = (TagLTECA) signal;
                    value = lteInfo.get_iRSRQ_PCell();
                }
            }
        }

        // Flags are drawn after every marker so they are never covered.
        for ( FlagMark flagMark : flagMarks ) {
            canvas.drawBitmap(flagMark.bmp, flagMark.x, flagMark.y, null);
        }

        // Refits the view to the new bitmap's size and redraws.
        imageInit();
    }

    /**
     * Uses the view size last stored by onSizeChanged together with the bitmap's own size.
     */
    private void imageInit() {
        mDrawableWidth = mBitmap.getWidth();
        mDrawableHeight = mBitmap.getHeight();

        // Fits along the axis with the larger bitmap-to-view ratio and centres along the other. For a
        // 2000x1000 bitmap in a 1000x800 view, 2 > 1.25, so the scale is 0.5 and oriY is (800 -
        // 500) / 2 = 150.
        if (mDrawableWidth / mWidth > mDrawableHeight / mHeight) {
            initialScale = mWidth / mDrawableWidth;
            oriX = 0;
            oriY = (mHeight - mDrawableHeight * initialScale) / 2;
        } else {
            initialScale = mHeight / mDrawableHeight;
            oriX = (mWidth - mDrawableWidth * initialScale) / 2;
            oriY = 0;
        }

        setBackTofit();
        // onDraw paints mBitmap through the matrix, so a redraw is needed for the new bitmap and
        // fit to show.
        invalidate();
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;

		if (mDrawableWidth / mWidth > mDrawableHeight / mHeight) {
			initialScale = mWidth / mDrawableWidth;
			oriX = 0;
			oriY = (mHeight - mDrawableHeight * initialScale) / 2;
		} else {
			initialScale = mHeight / mDrawableHeight;
			oriX = (mWidth - mDrawableWidth * initialScale) / 2;
			oriY = 0;
		}

		// A fresh identity matrix gives setBackTofit a start of scale 1 and no translation.
		matrix = new Matrix();

		setBackTofit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(event);

		// Get the masked action
		int action = event.getAction()&MotionEvent.ACTION_MASK;
		int pointerIndex, pointerId;
		float x, y;
		float dx, dy;
		float cx, cy;
        float x2 = 0, y2 = 0;
		switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The first finger down becomes the pointer that drives panning.
                mActivePointerId = event.getPointerId(0);
                pointerIndex = event.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1)
                    return false;
                x = getRawX(event, pointerIndex);
                y = getRawY(event, pointerIndex);

                mLastTouchX = x;
                mLastTouchY = y;
            }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // Marks two-finger mode and makes the next move resync the centre instead of
                // panning.
                isActionPointer = true;
                isTwoFinger = true;
            }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // The index of the pointer that went up is packed into the action bits.
                pointerIndex = (event.getAction()&MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    x = getRawX(event, newPointerIndex);
                    y = getRawY(event, newPointerIndex);

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                // The next move only resyncs the centre, since the centre jumps back to the one
                // remaining finger.
                isActionPointer = true;
                isTwoFinger = false;
                isScale = false;

                // Re-fit image and check size constraints
                matrix.getValues(mMatrixValues);
                // When a pinch ends below the fitted scale, the image snaps back to the fit;
                // otherwise the scale is capped.
                if (mMatrixValues[Matrix.MSCALE_X] < initialScale) {
                    setBackTofit();
                } else  {
                    checkMaxScale();
                }

            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                pointerIndex = event.findPointerIndex(mActivePointerId);
                // Returns false when the active pointer is not in this event.
                if (pointerIndex == -1)
                    return false;
                x = getRawX(event, pointerIndex);
                y = getRawY(event, pointerIndex);

                // Takes a pointer other than the active one. Without it, x2 and y2 equal the active
                // pointer, so the centre is that pointer itself.
                int pointerIndex2 = event.getPointerCount() > 1 ? (pointerIndex == 0 ? 1 : 0) : -1;
                x2 = pointerIndex2 != -1 ? getRawX(event, pointerIndex2) : x;
                y2 = pointerIndex2 != -1 ? getRawY(event, pointerIndex2) : y;

                // Center between the pointers
                cx = (x + x2) / 2;
                cy = (y + y2) / 2;

                // Pans by how far the centre moved since the last event; with two fingers it first
                // zooms about the current centre.
                if (!isActionPointer) {
                    dx = cx - mLastTouchX;
                    dy = cy - mLastTouchY;

                    if (isTwoFinger) {
                        if ( isScale ) {
                            matrix.postScale(mScaleFactor, mScaleFactor, cx, cy);
                        }
                    }

                    // The pan follows the finger in view pixels.
                    matrix.postTranslate(dx, dy);
                }
                else {
					isActionPointer = false;
				}

                // Stores the centre for the next delta, also on the resync pass.
                mLastTouchX = cx;
                mLastTouchY = cy;
            }
                break;

            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
            }
                break;

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
            }
                break;
		}

        // Hands the current matrix to the ImageView; onDraw also draws with the same matrix.
        setImageMatrix(matrix);

		return true;
	}

	/**
	 * Adds to the pointer's view x an offset of getX() plus the width of the main panel minus
	 * getRawX(), worked out from the first pointer. For a view whose left edge sits 300 px from
	 * the screen edge next to a 300 px panel, the offset is 0. Pans use differences, so the offset
	 * cancels there, but it does shift the zoom centre.
	 */
	private static float getRawX(MotionEvent event, int pointerIndex) {
		float offset = event.getX() +
                (CallTestActivity.LL_MainPanel != null ? CallTestActivity.LL_MainPanel.getWidth() : 0) -
                event.getRawX();

        return event.getX(pointerIndex) + offset;
	}

    /**
     * Returns the pointer's y in view coordinates, with no offset.
     */
    private static float getRawY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

	// Reset to the fitted scale and origin
	private void setBackTofit() {
		// Moves the image back to the origin, scales it by initialScale over the current scale so
		// that initialScale becomes the result, then moves it to the fitted origin. For a current
		// scale of 1.5 with initialScale 0.5, the factor is 1/3. Only MSCALE_X is read, so the
		// scale is assumed equal on both axes.
		matrix.getValues(mMatrixValues);
		matrix.postTranslate(-mMatrixValues[Matrix.MTRANS_X], -mMatrixValues[Matrix.MTRANS_Y]);
		matrix.postScale(initialScale / mMatrixValues[Matrix.MSCALE_X],
				initialScale / mMatrixValues[Matrix.MSCALE_X], 0, 0);
		matrix.postTranslate(oriX, oriY);
		// The stored factor starts again from the fitted scale.
		mScaleFactor = initialScale;
	}

	// Above 3x the scale is capped to 3x
	private void checkMaxScale() {
		// Runs only when a pointer goes up.
		matrix.getValues(mMatrixValues);
		float maxScale = 3.0f;
		if (mMatrixValues[Matrix.MSCALE_X] > maxScale) {
			// The scale is taken about the view centre. For example, 3.4 is multiplied by 3 / 3.4.
			matrix.postScale(maxScale / mMatrixValues[Matrix.MSCALE_X],
					maxScale / mMatrixValues[Matrix.MSCALE_X], mWidth / 2, mHeight / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != mBitmap) {
			// Draws only mBitmap through the matrix, and nothing is drawn until setImage has run.
			canvas.drawBitmap(mBitmap, matrix, paint);
		}
	}

	/**
	 * Supplies the scale step that ACTION_MOVE applies; it does not change the matrix itself.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			matrix.getValues(mMatrixValues);
			
			// Latches zooming on once the span moves more than 15 px from the previous event.
			if (Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 15) {
				isScale = true;
			}
			
			if ( isScale ) mScaleFactor = detector.getScaleFactor();

			return true;
		}
	}

}
