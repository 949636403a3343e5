/*
 * Keeps the linked SSAViewPager from paging while a touch gesture runs inside this layout. Paging
 * is turned off on touch down and turned back on when the finger lifts or the gesture is
 * cancelled, and the lift also notifies an optional listener.
 */
package com.Ralvimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MapRelativeLayout extends RelativeLayout {

    private SSAViewPager mSSAViewPager;
    private OnTouchUpListener mOnTouchUpListener;

    public interface OnTouchUpListener {
        void OnTouchUp();
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        mOnTouchUpListener = listener;
    }

    public MapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setSSAViewPager(SSAViewPager viewPager) {
        mSSAViewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction keeps pointer-index bits, so secondary-pointer events match no case and leave
        // the flag unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mSSAViewPager != null)
                    mSSAViewPager.isScrollEnable = true;
                if (mOnTouchUpListener != null)
                    mOnTouchUpListener.OnTouchUp();
                break;

            case MotionEvent.ACTION_DOWN:
                if (mSSAViewPager != null)
                    mSSAViewPager.isScrollEnable = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mSSAViewPager != null)
                    mSSAViewPager.isScrollEnable = true;
                break;
        }

        // Every event is still forwarded, so children receive the whole gesture and this layout
        // only watches it.
        return super.dispatchTouchEvent(ev);
    }
}
