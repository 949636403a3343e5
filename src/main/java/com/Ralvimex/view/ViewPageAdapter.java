/*
 * Pager adapter over a fixed array of views, where each page object is the view itself. A view is
 * added to the container when its page is created and removed when it is destroyed, and no state
 * is saved or restored.
 */
package com.Ralvimex.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class ViewPageAdapter extends PagerAdapter {

    private View[] mParts;

    public ViewPageAdapter(View[] parts){
        mParts = parts;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mParts[position]);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {

    }

    @Override
    public int getCount() {
        return mParts.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mParts[position]);
        return mParts[position];
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page matches only when the object is that same view.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, because the pager treats
        // each one as gone.
        return POSITION_NONE;
    }

}
