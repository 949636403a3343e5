/*
 * Feeds a ViewPager with fragments taken from a list, collecting each page change into one
 * FragmentTransaction. instantiateItem or destroyItem opens that transaction when it is first
 * needed, and finishUpdate commits it. Pages that leave the pager's window are detached rather
 * than removed, so returning to a page re-attaches the same fragment instance. addFragment and
 * removeFragment change the list the pager reads from.
 */
package com.Ralvimex.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Ralvimex.utils.FLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageAdapter extends PagerAdapter {

    private final String TAG = "FragmentPageAdapter";
    private String mTag;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction = null;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    public FragmentPageAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList, String tag) {
        mFragmentManager = fragmentManager;
        // The caller's list reference is kept as given, so the caller and this adapter share one
        // list.
        mFragmentList = fragmentList;
        mTag = tag;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Appends at the end and returns the new index, so a list of 3 gives 3. A null fragment is not
     * added.
     */
    public int addFragment(Fragment fragment) {
        if (fragment != null)
            mFragmentList.add(mFragmentList.size(), fragment);
        return mFragmentList.indexOf(fragment);
    }

    /**
     * Clearing and then re-setting the adapter makes the pager drop every page and rebuild it
     * against the shortened list, so positions stay in step with the list. Returns the new count.
     */
    public int removeFragment(ViewPager viewPager, Fragment fragment) {
        viewPager.setAdapter(null);
        if (mFragmentList.remove(fragment) && fragment != null && fragment.isDetached())
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        viewPager.setAdapter(this);
        return mFragmentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is a Fragment, and a page matches its fragment's root view.
        return ((Fragment)o).getView() == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // One transaction is shared by every add, attach and detach until finishUpdate commits it.
        if (mTransaction == null)
            mTransaction = mFragmentManager.beginTransaction();

        // Tags are the adapter tag plus the position, so "map" at position 2 gives "map2". The
        // page's own fragment, or one already added under that tag that belongs to no other page,
        // is re-attached rather than added again.
        String name = mTag + position;
        FLog.d(TAG, "name=" + name);
        Fragment item = getItem(position);
        Fragment fragment = (item.isAdded() || item.isDetached()) ? item : mFragmentManager.findFragmentByTag(name);
        if (fragment != null && fragment != item && mFragmentList.contains(fragment))
            fragment = null;
        if (fragment != null) {
            FLog.d(TAG, "fragment != null");
            mTransaction.attach(fragment);
        } else {
            FLog.d(TAG, "fragment == null");
            fragment = getItem(position);
            mTransaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mTransaction == null)
            mTransaction = mFragmentManager.beginTransaction();
        // Detach destroys the fragment's view but keeps the fragment in the manager, so
        // instantiateItem can attach it again later.
        mTransaction.detach((Fragment)object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mTransaction != null) {
            // commitAllowingStateLoss does not throw after state has been saved. Clearing the
            // field makes the next update open a fresh transaction, and executePendingTransactions
            // runs the commit at once so the fragment views exist before the pager checks them.
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }
}
