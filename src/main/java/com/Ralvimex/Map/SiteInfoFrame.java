/*
 * Hosts site details in a swipeable pager with a dot indicator. onCreateView inflates the layout,
 * takes the host activity's support fragment manager and creates three SiteInfoFragment instances.
 * setData passes the same site map to all three, then InitialTask waits off the main thread until
 * all three fields are set and builds the pager back on the main thread. The pager's pages are the
 * WCDMA and LTE fragments, in that order.
 */
package com.Ralvimex.Map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.view.FragmentPageAdapter;
import com.Ralvimex.view.SSAViewPager;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SiteInfoFrame extends Fragment implements View.OnClickListener {
    private View rootView;
    private SSAViewPager VP_Pages;
    private CirclePageIndicator VP_Indicator;
    public SiteInfoFragment F_SiteInfo_GSM, F_SiteInfo_WCDMA, F_SiteInfo_LTE;
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragmentList = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frame_map_siteinfo, null);
        // The host context must be an AppCompatActivity, or this cast fails.
        mFragmentManager = ((AppCompatActivity) rootView.getContext()).getSupportFragmentManager();
        findViews();
        return rootView;
    }

    private boolean findViews() {
        VP_Pages = (SSAViewPager) rootView.findViewById(R.id.VP_WiFiPages);
        VP_Indicator = (CirclePageIndicator) rootView.findViewById(R.id.VP_WiFiIndicator);
        F_SiteInfo_GSM = new SiteInfoFragment();
        F_SiteInfo_WCDMA = new SiteInfoFragment();
        F_SiteInfo_LTE = new SiteInfoFragment();
        if (F_SiteInfo_GSM == null || F_SiteInfo_WCDMA == null || F_SiteInfo_LTE == null) {
            return false;
        }
        return true;
    }

    /**
     * Needs onCreateView to have run first, since the three fragment fields are created there.
     */
    public void setData(HashMap<String, String> data) {
        F_SiteInfo_GSM.setData(data);
        F_SiteInfo_WCDMA.setData(data);
        F_SiteInfo_LTE.setData(data);
        new InitialTask().execute();
    }


    private void initial() {
        // Clearing first keeps repeated setData calls from adding the same fragments twice.
        mFragmentList.clear();
        mFragmentList.add(F_SiteInfo_WCDMA);
        mFragmentList.add(F_SiteInfo_LTE);
        FragmentPageAdapter f = new FragmentPageAdapter(mFragmentManager, mFragmentList, "MAPSiteInfo");
        VP_Pages.setAdapter(f);
        VP_Indicator.setViewPager(VP_Pages);
    }


    @Override
    public void onClick(View v) {

    }



    class InitialTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Polls every 100 ms until all three fragment fields are non-null; any exception from
            // sleeping is ignored and polling continues.
            while (F_SiteInfo_GSM == null || F_SiteInfo_WCDMA == null || F_SiteInfo_LTE == null) {
                try {
                    Thread.sleep(100L);
                } catch(Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, where the pager and indicator may be changed.
            initial();
        }

    }
}
