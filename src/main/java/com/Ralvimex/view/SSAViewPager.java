/*
 * ViewPager whose paging can be switched off with the public isScrollEnable flag. While it is
 * false the pager neither intercepts nor handles touches, so swipes reach its content instead.
 */
package com.Ralvimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SSAViewPager extends ViewPager {

    public boolean isScrollEnable = true;

    public SSAViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the child view.
        if (!isScrollEnable)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScrollEnable)
            return false;
        else
            return super.onTouchEvent(ev);
    }
}
