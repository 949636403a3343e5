/*
 * Shows a swipeable help guide made of image pages with a dot indicator, and puts its title and up
 * button in the host activity's action bar. The caller supplies drawable resource ids and a title
 * through the two-argument constructor. onSaveInstanceState stores both, so onCreate can restore
 * them when the fragment is recreated through the no-argument constructor. onCreateView binds the
 * pager and indicator, then setViews rebuilds one HelpGuideImageFragment per resource id under the
 * child fragment manager. clear empties the pages and hides the pager.
 */
package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.view.FragmentPageAdapter;
import com.Ralvimex.view.SSAViewPager;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HelpGuideFragment extends Fragment {

    /**
     * Drawable resource ids, one per page, in display order; setViews reads their length, so they
     * must be set before the view is created.
     */
    protected int[] mResources;
    protected String mTitle;
    private List<Fragment> mFragmentList;
    private SSAViewPager VP_ReportPages;
    private CirclePageIndicator VP_ReportIndicator;
    private ActionBar mActionBar;

    /**
     * Kept across onCreateView calls so the layout is inflated once per instance, while findViews
     * and setViews still run every time.
     */
    protected View mView;// 整体view

    private static final String tag = "HelpGuideFragment";
    private FragmentManager mFragmentManager;

    public HelpGuideFragment() {
        super();
    }

    public HelpGuideFragment(int[] resources, String title) {
        super();
        mResources = resources;
        mTitle = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values are used only when no resources came from the constructor, so a fragment
        // built with arguments keeps its own.
        if (savedInstanceState != null && mResources == null) {
            mResources = savedInstanceState.getIntArray("mResources");
            mTitle = savedInstanceState.getString("mTitle");
        }
        ((AppCompatActivity) getContext()).getSupportActionBar().setTitle(mTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("mResources", mResources);
        outState.putString("mTitle", mTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The pages belong to this fragment, so they go through the child fragment manager, which
        // setViews and clear hand to the adapter.
        mFragmentManager = getChildFragmentManager();
        ((AppCompatActivity) getContext()).getSupportActionBar().setTitle(mTitle);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FLog.e(tag, "mTitle = " + mTitle);
        if (mView == null) {
            FLog.e(tag, "mView== null");
            mView = inflater.inflate(R.layout.fragment_config_help_guide, null);
        }

        // The list outlives the view so setViews can remove the previous pages before it refills
        // the list.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<Fragment>();
        }
        findViews(mView);
        setViews();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        FLog.e(tag, "onHiddenChanged isHidden=" + hidden);
        if (!hidden) {
            ((AppCompatActivity) getContext()).setTitle(mTitle);
            ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * findViews
     *
     * @param view 整体view
     */
    private void findViews(View view) {
        VP_ReportPages = (SSAViewPager) view.findViewById(R.id.VP_ReportPages);
        VP_ReportIndicator = (CirclePageIndicator) view.findViewById(R.id.VP_ReportIndicator);
    }

    /**
     * Set the sub page for viewPager
     */
    private void setViews() {
        // Old pages are removed in one transaction before the list is cleared; on the first call
        // the list is empty and the commit removes nothing.
        FragmentTransaction transation = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transation.remove(fragment);
        }
        transation.commit();

        //Set the fragment list
        mFragmentList.clear();
        // One page per id in order, e.g. three ids give pages 0, 1 and 2.
        for (int i = 0; i < mResources.length; i++) {
            mFragmentList.add(new HelpGuideImageFragment(mResources[i]));
        }
        VP_ReportPages.setAdapter(new FragmentPageAdapter(mFragmentManager, mFragmentList, mTitle));
        VP_ReportPages.setVisibility(View.VISIBLE);

        // The indicator is attached after the adapter is set so it counts the new pages, then
        // reset to the first one.
        VP_ReportIndicator.setViewPager(VP_ReportPages);
        VP_ReportIndicator.notifyDataSetChanged();
        VP_ReportIndicator.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        // The child fragment manager is already destroyed here, and the pages go with it.
        super.onDestroy();
        mFragmentList.clear();
    }

    /**
     * Installs an adapter over the emptied list and hides the pager; findViews must have run
     * first, since the pager and indicator fields are used.
     */
    public void clear() {
        mFragmentList.clear();
        VP_ReportPages.setAdapter(new FragmentPageAdapter(mFragmentManager, mFragmentList, "TestReport"));
        VP_ReportPages.setVisibility(View.GONE);
        VP_ReportIndicator.notifyDataSetChanged();
    }

}
