/*
 * Hosts the help section of the config tab and swaps child fragments in the R.id.ConfigHelpContent
 * container through the child fragment manager. onCreateView builds a guide page for each topic
 * from a list of drawables and a title, plus the main list and a parameter page, and then shows
 * the main list. The main list calls onListItemChange with the picked position, which replaces the
 * content with the matching page and records it in mCurrentPage. onStart, onStop and
 * onHiddenChanged keep the action bar's up arrow in step with whether this fragment is showing.
 */
package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;

public class HelpFragment extends Fragment implements HelpMainFragment.onListItemChangeListener{
    public HelpFragment() {
    }

    private String Log_Tag = "HelpFragment";

    /**
     * The child manager nests the help pages inside this fragment, so their back stack is separate
     * from the activity's.
     */
    private FragmentManager mFragmentManager;
    private HelpMainFragment mHelpMainFragment;
    private ParameterFragment mParameterFragment;
    private HelpGuideFragment mNetworkGuide;
    private HelpGuideFragment mMapGuide;
    private HelpGuideFragment mCalltestGuide;
    private HelpGuideFragment mCalltestOutdoorGuide;
    private HelpGuideFragment mCalltestIndoorGuide;
    private HelpGuideFragment mLogGuide;
    private HelpGuideFragment mConfigGuide;
    /**
     * 0 to 4 name the page picked from the list, and 5 stands for the main list.
     */
    public int mCurrentPage;

    private final String NORMAL_CONFIG = "NormalConfig";
    private final String HELP_GUIDE_FRAGMENT = "HelpGuideFragment";
    private final String PARAMETER_INDEX_FRAGMENT = "ParameterIndexFragment";

    /**
     * Tags under which the three kinds of child page are added; the cleanup loops look each one
     * up.
     */
    private String[] FTags = {NORMAL_CONFIG, HELP_GUIDE_FRAGMENT, PARAMETER_INDEX_FRAGMENT};

    /**
     * Guide images in page order, one array per topic, passed with a title to HelpGuideFragment.
     */
    private final int[] NETWORK_RESOURCES = {R.drawable.guide_to_network_1, R.drawable.guide_to_network_2, R.drawable.guide_to_network_3};
    private final int[] MAP_RESOURCES = {R.drawable.guide_to_map_1, R.drawable.guide_to_map_2, R.drawable.guide_to_map_3};
    private final int[] CALLTEST_RESOURCES = {R.drawable.guide_to_calltest_1, R.drawable.guide_to_calltest_2, R.drawable.guide_to_calltest_3, R.drawable.guide_to_calltest_4};
    private final int[] CALLTEST_OUTDOOR_RESOURCES = {R.drawable.guide_to_calltest_outdoor_1, R.drawable.guide_to_calltest_outdoor_2, R.drawable.guide_to_calltest_outdoor_3, R.drawable.guide_to_calltest_outdoor_4};
    private final int[] CALLTEST_INDOOR_RESOURCES = {R.drawable.guide_to_calltest_indoor_1, R.drawable.guide_to_calltest_indoor_2, R.drawable.guide_to_calltest_indoor_3, R.drawable.guide_to_calltest_indoor_4};
    private final int[] LOG_RESOURCES = {R.drawable.guide_to_log_1, R.drawable.guide_to_log_2, R.drawable.guide_to_log_3, R.drawable.guide_to_log_4, R.drawable.guide_to_log_5};
    private final int[] CONFIG_RESOURCES = {R.drawable.guide_to_config_1, R.drawable.guide_to_config_2, R.drawable.guide_to_config_3, R.drawable.guide_to_config_4, R.drawable.guide_to_config_5, R.drawable.guide_to_config_6, R.drawable.guide_to_config_7};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {

        View v = inflater.inflate(R.layout.fragment_config_help, null);


        // Must be set before setData, because setData ends in toHelpMainFragment, which uses the
        // manager.
        mFragmentManager = this.getChildFragmentManager();

        mCurrentPage = 5;
        setData();

        return v;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        FLog.e(Log_Tag, "onHiddenChanged isHidden=" + hidden);
        FLog.i(Log_Tag, "onHiddenChanged isHidden=" + hidden);

        // Only hiding is handled: the up arrow is turned off and left to whichever screen shows
        // next.
        if (hidden) {
            ((AppCompatActivity) this.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void setData() {
        // getString needs the fragment to be attached, which holds during onCreateView. Each guide
        // gets its image array and the title string for its topic.
        mNetworkGuide = new HelpGuideFragment(NETWORK_RESOURCES, getString(R.string.Config_Help_Guide_to_Network));
        mMapGuide = new HelpGuideFragment(MAP_RESOURCES, getString(R.string.Config_Help_Guide_to_Map));
        mCalltestGuide = new HelpGuideFragment(CALLTEST_RESOURCES, getString(R.string.Config_Help_Guide_to_Call_Test));
        mCalltestOutdoorGuide = new HelpGuideFragment(CALLTEST_OUTDOOR_RESOURCES, getString(R.string.Config_Help_Guide_to_Call_Test_Outdoor));
        mCalltestIndoorGuide = new HelpGuideFragment(CALLTEST_INDOOR_RESOURCES, getString(R.string.Config_Help_Guide_to_Call_Test_Indoor));
        mLogGuide = new HelpGuideFragment(LOG_RESOURCES, getString(R.string.Config_Help_Guide_to_Log_Report));
        mConfigGuide = new HelpGuideFragment(CONFIG_RESOURCES, getString(R.string.Config_Help_Guide_to_Config));

        mHelpMainFragment = new HelpMainFragment();
        // Registers this fragment so that list taps arrive in onListItemChange.
        mHelpMainFragment.setOnListItemChangeListener(this);

        mParameterFragment = new ParameterFragment();

        toHelpMainFragment();

    }

    @Override
    public void onStop() {
        super.onStop();

        FLog.e(Log_Tag, "onStop this.isHidden()=" + isHidden());

        // A hidden fragment that is stopping turns the up arrow off, so the arrow is not left on
        // the visible tab's bar.
        if (isHidden())
            ((AppCompatActivity) this.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    }


    @Override
    public void onStart() {
        FLog.e(Log_Tag, "IN onStart this.isHidden()=" + isHidden());

        super.onStart();

        FLog.e(Log_Tag, "onStart this.isHidden()=" + isHidden());

        // When visible, turns the up arrow on, records it in ConfigTab.isDisplayHomeAsUp and sets
        // the activity title. When hidden, turns the arrow off after the child-manager step below.
        if (!isHidden()) {
            FLog.e(Log_Tag, "onStart setDisplayHomeAsUpEnabled true");
            ((AppCompatActivity) this.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(
                    ConfigTab.isDisplayHomeAsUp = true);
            ((AppCompatActivity) this.getContext()).setTitle(R.string.Config_Help);
        } else {

            if (mFragmentManager != null) {
                if (mHelpMainFragment != null) {
                    FLog.e(Log_Tag, "onStart  mHelpMainFragment tag=" + mHelpMainFragment.getTag());
                    mFragmentManager.beginTransaction().hide(mHelpMainFragment).remove(mHelpMainFragment);
                }
                mFragmentManager.beginTransaction().commit();

            }
            FLog.e(Log_Tag, "onStart  mHelpMainFragment setDisplayHomeAsUpEnabled=false");
            ((AppCompatActivity) this.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        }
    }


    public void toHelpMainFragment() {
        FLog.e(Log_Tag, "toHelpMainFragment isHidden=" + isHidden());

        for (String FTag : FTags) {
            Fragment fragment = mFragmentManager.findFragmentByTag(FTag);
            if (fragment != null) {
                mFragmentManager.beginTransaction().remove(fragment);
            }
        }

        // replace swaps out whatever sits in the container, and addToBackStack records the change
        // so Back can undo it.
        mFragmentManager.beginTransaction().replace(R.id.ConfigHelpContent, mHelpMainFragment, NORMAL_CONFIG).addToBackStack(null).commit();


        ((AppCompatActivity) this.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(
                ConfigTab.isDisplayHomeAsUp = true);
        ((AppCompatActivity) this.getContext()).getSupportActionBar().setTitle(R.string.Config_Help);
        mCurrentPage = 5;
    }

    @Override
    public void onListItemChange(int position){

        for (String FTag : FTags) {
            FLog.e("onListItemClick", "tag=" + FTag);
            Fragment fragment = mFragmentManager.findFragmentByTag(FTag);
            if (fragment != null) {
                FLog.e("onListItemClick", "removed  " + FTag);
                mFragmentManager.beginTransaction().remove(fragment).hide(fragment);
            }
        }
        mFragmentManager.beginTransaction().commit();

        FLog.e("onListItemClick", "position=" + position);
        // Worked example: position 3 shows the log guide, position 4 shows the parameter page
        // under its own tag, and any other value, such as 5, goes back to the main list.
        switch (position) {

            case 0:
                // Each page is added with addToBackStack, so Back returns to the list; every guide
                // uses the HELP_GUIDE_FRAGMENT tag.
                mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.ConfigHelpContent, mNetworkGuide, HELP_GUIDE_FRAGMENT).commit();
                mCurrentPage = 0;
                break;
            case 1:
                mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.ConfigHelpContent, mMapGuide, HELP_GUIDE_FRAGMENT).commit();
                mCurrentPage = 1;
                break;
            case 2:
                mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.ConfigHelpContent, mCalltestGuide, HELP_GUIDE_FRAGMENT).commit();
                mCurrentPage = 2;
                break;
            case 3:
                mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.ConfigHelpContent, mLogGuide, HELP_GUIDE_FRAGMENT).commit();
                mCurrentPage = 3;
                break;
            case 4:
                mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.ConfigHelpContent, mParameterFragment, PARAMETER_INDEX_FRAGMENT).commit();
                mCurrentPage = 4;
                break;
            default:
                // Falls back to the main list, which also resets the title, the up arrow and
                // mCurrentPage.
                toHelpMainFragment();
                break;
        }


    }
}
