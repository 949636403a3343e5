/*
 * Shows a swipeable full-screen preview of the pictures listed by PictureListFragment, opening at
 * the index passed in the "page" argument. The page count and each page's file both come from
 * PictureListFragment.mGridAdapter, so the pager and that grid must stay in step. State is held in
 * static fields so that static methods such as deleteFile and setActionBar can be called without
 * an instance. onCreateView must run first to fill those fields, and onDestroyView clears them.
 * Deleting a file refreshes the grid's list, then rebuilds the pager and keeps the current page in
 * range.
 */
package com.Ralvimex.Camera;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Ralvimex.SSAOutdoor.R;

import java.io.File;

public class PicturePreviewPagerFragment extends Fragment {
    /**
     * Page to show. It is set from the argument on creation and read back from the pager whenever
     * the pages are rebuilt.
     */
    private static int mPageNumber;
    public static final String ARG_PAGE = "page";

    public static ActionBar mActionBar;

    private static ViewPager mPager;
    private static AppCompatActivity mActivity;
    private static FragmentManager mFragmentManager;
    private static PagerAdapter mPagerAdapter;

    /**
     * Kept so onDestroyView can tell whether the shared static references still belong to this
     * instance.
     */
    private static View rootView;

    String title = "";
    String filepath = "";
    private Context context;
    private static String TAG = "PicturePreviewPagerFragment";
    Bitmap bitmap;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_camera_picture_preview_pager, container, false);

        context = getActivity();
        mActivity = ((AppCompatActivity) context);
        mFragmentManager = mActivity.getSupportFragmentManager();
        mActionBar = mActivity.getSupportActionBar();

        // getArguments() must be non-null here. A bundle without ARG_PAGE opens at page 0.
        mPageNumber = getArguments().getInt(ARG_PAGE, 0);

        // findViews needs mFragmentManager, and setActionBar needs mActionBar and mActivity, so
        // both run only after those fields are set above.
        findViews();
        setActionBar();

        return rootView;
    }

    private void findViews() {
        mPager = ((ViewPager) rootView.findViewById(R.id.VP_Pictures));
        mPagerAdapter = new PicturePreviewPagerAdapter(mFragmentManager);

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mPageNumber);
    }

    public static void setActionBar() {
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(R.string.Title_Camera_Roll);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Records a menu id in PictureListFragment, then invalidateOptionsMenu asks the activity
        // to rebuild its options menu.
        PictureListFragment.setCurrentMenu(54);
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        // The static fields are shared by every instance, so they are cleared only when this
        // instance's view is the one they hold. A newer instance's references are not wiped.
        if (rootView == getView()) {
            mPager = null;
            mPagerAdapter = null;
            mFragmentManager = null;
            mActivity = null;
            mActionBar = null;
            rootView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (bitmap!=null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * FragmentStatePagerAdapter keeps existing pages on notifyDataSetChanged by default, so
     * removePages also rebuilds the pager to drop the deleted picture's page.
     */
    public static void setPagerAdapterChanged() {
        mPagerAdapter.notifyDataSetChanged();
        removePages();
    }

    public static void deleteFile() {
        // The pager and the grid adapter use the same indices, so the pager's current item picks
        // the file being viewed.
        final File file = (File) PictureListFragment.mGridAdapter.getItem(mPager.getCurrentItem());
        // If the file is already gone, no dialog is shown and nothing changes.
        if (file.exists()) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(mActivity.getString(R.string.Camera_Dialog_Delete_File))
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                // Order matters. The file is deleted before
                                // PictureListFragment.setFiles runs, and the grid is notified
                                // before the pager is rebuilt, so the pager reads the grid's
                                // updated count.
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // continue with delete

                                    file.delete();
                                    PictureListFragment.setFiles();
                                    PictureListFragment.mGridAdapter.notifyDataSetChanged();
                                    setPagerAdapterChanged();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            null)
                    .show();
        }
    }

    public static void removePages() {
        // Saves the index before the adapter is detached and reattached, which makes the pager
        // recreate its pages from the adapter's current data.
        mPageNumber = mPager.getCurrentItem();
        mPager.removeAllViews();

        mPager.setAdapter(null);
        mPager.setAdapter(mPagerAdapter);

        // If the last page was deleted, the saved index now equals the count and steps back one.
        // For example, with 5 pictures and index 4 showing, a delete leaves a count of 4, so the
        // index becomes 3.
        if (mPageNumber>=mPagerAdapter.getCount())
            mPageNumber--;
        mPager.setCurrentItem(mPageNumber);
    }

    static class PicturePreviewPagerAdapter extends FragmentStatePagerAdapter {
        public PicturePreviewPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page is resumed, and off-screen pages stay at
            // most started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from its index alone.
            return PicturePreviewFragment.create(position);
        }

        @Override
        public int getCount() {
            return PictureListFragment.mGridAdapter.getCount();
        }
    }
}
