/*
 * Hosts the configuration tab: a topic list, a content area that holds one detail page at a time,
 * and two editor fragments that are shown or hidden rather than replaced. The layout's fragments
 * may not be attached when the view is built, so an AsyncTask polls for them before it sets the
 * list listener and the starting state. A selected topic index goes through showDetail, which
 * removes earlier tagged pages and commits the new one. On phones, showDetail also hides the list
 * and adds the change to the back stack, so Back returns to the list. mCurrentPos and
 * isDisplayHomeAsUp are static and are also written by the config pages.
 */
package com.Ralvimex.Config;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.TabFrameLayout;

public class ConfigTab extends TabFrameLayout implements ConfigListFragment.OnTermSelectedListener,
        PlanFragment.OnPlanFileListListener {
    private FragmentManager mFragmentManager;

    /**
     * Topic indices, following the order of entries in ConfigListFragment counted across all
     * sections.
     */
    public final static int CONFIG_ABOUT=1;
    public final static int CONFIG_DATASERVER = 8;
    public final static int CONFIG_FTPPLAN = 4;
    public final static int CONFIG_HELP = 0;
    public final static int CONFIG_HTTPPLAN = 5;
    public final static int CONFIG_IDLEPLAN = 2;
    public final static int CONFIG_VOICEPLAN = 3;
    public final static int CONFIG_SCENARIOPLAN = 7;
    public final static int CONFIG_VODPLAN = 6;
    public final static int CONFIG_IMAGEEDIT = 10;
    public final static int CONFIG_ROUTEEDIT = 11;
    public final static int CONFIG_MAPLEGENDSETUP = 9;

    /**
     * Index of the open topic, or -1 when none is open. showDetail does nothing when asked for the
     * index already stored here.
     */
    public static int mCurrentPos = -1;
    public static boolean isDisplayHomeAsUp = false;

    /**
     * Every tag a detail page may be added under. showDetail and hidden remove whatever fragments
     * are found under these tags.
     */
    private String[] FTags = {"NormalConfig", "PlanConfig", "ScenarioConfig", "ScenarioItemDetail",
            "PlanFileList", "ImageList", "ImagePreview", "HelpGuideFragment"};
    private ConfigListFragment F_ConfigList;
    private ImageEditFragment F_ImageEdit;
    private RouteEditFragment F_RouteEdit;

    public ConfigTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.tab_config, this);

        mFragmentManager = (((AppCompatActivity) getContext()).getSupportFragmentManager());
        new InitialTask().execute();

    }

    // Waits until the layout's fragments are attached, then wires them up
    class InitialTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Retries every 100 ms, with no limit, until all three fragments are found. The
            // lookups run on the background thread, and the UI work waits for onPostExecute on the
            // main thread.
            while (!findViews()) {
                try {
                    Thread.sleep(100);
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setListeners();
            initial();
        }
    }

    protected boolean findViews() {
        F_ConfigList = (ConfigListFragment) mFragmentManager.findFragmentById(R.id.F_ConfigList);
        F_ImageEdit = (ImageEditFragment) mFragmentManager.findFragmentById(R.id.F_ImageEdit);
        F_RouteEdit = (RouteEditFragment) mFragmentManager.findFragmentById(R.id.F_RouteEdit);

        // True only when all three fragments are attached.
        return (F_ConfigList != null && F_ImageEdit != null && F_RouteEdit != null);
    }

    private void setListeners() {
        F_ConfigList.setOnTermSelectedListener(this);
    }

    private void initial() {
        // Tablets open Help at once in the detail area, while phones start with only the list.
        if (SSAApplication.isTablet)
            showDetail(CONFIG_HELP);

        // Both editors start hidden and are shown only through showDetail.
        mFragmentManager.beginTransaction().hide(F_ImageEdit).hide(F_RouteEdit).commitAllowingStateLoss();
    }

    @Override
    public void setActionBar() {
        FLog.e("ConfigTab", "setActionBar");
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setIcon(R.drawable.ic_config);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setTitle(R.string.Tab_Config);
        // Restores the Up button from the flag that the config pages last stored.
        mActionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUp);
        MainActivity.mCurrentMenu = 99;
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    @Override
    public void selected(int pos) {
        showDetail(pos);
    }

    private void showDetail(int pos) {
        FLog.e("ConfigTab", "showDetail pos=" + pos);
        // Choosing the open topic again does nothing. show() resets mCurrentPos to -1 first so it
        // can force a reopen.
        if (pos == mCurrentPos)
            return;
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        // Old tagged pages are removed in a separate transaction that is committed before the new
        // page is added.
        FragmentTransaction t = mFragmentManager.beginTransaction();
        for (String tag : FTags) {
            Fragment Old = mFragmentManager.findFragmentByTag(tag);
            if (Old != null) {
                t.remove(Old);
            }
        }
        t.commitAllowingStateLoss();

        FragmentTransaction transaction
                = mFragmentManager.beginTransaction();
        mCurrentPos = pos;
        // Plan pages share one path below, which also registers this tab as their file-list
        // listener.
        PlanFragment plan = null;
        switch (pos) {
            case CONFIG_HELP:
                transaction.replace(R.id.ConfigContent, new HelpFragment(), "NormalConfig");
                break;
            case CONFIG_IDLEPLAN:
                plan = new IdlePlanFragment();
                break;
            case CONFIG_VOICEPLAN:
                plan = new VoicePlanFragment();
                break;
            case CONFIG_FTPPLAN:
                plan = new FTPPlanFragment();
                break;
            case CONFIG_HTTPPLAN:
                plan = new HTTPPlanFragment();
                break;
            case CONFIG_VODPLAN:
                plan = new VODPlanFragment();
                break;
            case CONFIG_SCENARIOPLAN:
                transaction.replace(R.id.ConfigContent, new ScenarioPlanFragment(), "ScenarioConfig");
                break;
            case CONFIG_ABOUT:
                transaction.replace(R.id.ConfigContent, new AboutFragment(), "NormalConfig");
                break;
            case CONFIG_DATASERVER:
                transaction.replace(R.id.ConfigContent, new DataServerFragment(), "NormalConfig");
                break;
            case CONFIG_IMAGEEDIT:
                transaction.show(F_ImageEdit);
                if (!F_RouteEdit.isHidden())
                    transaction.hide(F_RouteEdit);
                break;
            case CONFIG_ROUTEEDIT:
                transaction.show(F_RouteEdit);
                if (!F_ImageEdit.isHidden())
                    transaction.hide(F_ImageEdit);
                break;
            case CONFIG_MAPLEGENDSETUP:
                transaction.replace(R.id.ConfigContent, new MapLegendFragment(), "NormalConfig");
                break;
        }
        // A plan editor's Load opens the plan file list through this tab.
        if (plan != null) {
            plan.setOnPlanFileListListener(this);
            transaction.replace(R.id.ConfigContent, plan, "PlanConfig");
        }
        // Choosing any topic other than the two editors hides both editors.
        if (mCurrentPos != CONFIG_IMAGEEDIT && mCurrentPos != CONFIG_ROUTEEDIT) {
            if (!F_ImageEdit.isHidden())
                transaction.hide(F_ImageEdit);
            if (!F_RouteEdit.isHidden())
                transaction.hide(F_RouteEdit);
        }

        // Phones show one pane at a time. The list is hidden, and the transaction goes on the back
        // stack under the tab's name, so Back undoes it and brings the list back.
        if (!SSAApplication.isTablet) {
            transaction.hide(F_ConfigList);
            transaction.addToBackStack(getContext().getString(R.string.Tab_Config));
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the plan files of that type over the editor; Back or Up returns to it.
     */
    @Override
    public void OnPlanFileListSelect(String fileType) {
        PlanFileListFragment list = new PlanFileListFragment();
        // The plan editor is hidden rather than removed, so the same instance comes back when Back
        // pops the file list.
        mFragmentManager.beginTransaction()
                .hide(mFragmentManager.findFragmentByTag("PlanConfig"))
                .add(R.id.ConfigContent, list, "PlanFileList")
                .addToBackStack(getContext().getString(R.string.Tab_Config))
                .commitAllowingStateLoss();
        // Runs the commit at once, so the list fragment is attached before its file type is set.
        mFragmentManager.executePendingTransactions();
        list.setPlanFileListType(fileType);
    }

    /**
     * Removes every tagged detail page, leaving the list and the two editors in place.
     */
    public void hidden() {
        FragmentTransaction t = mFragmentManager.beginTransaction();
        for (String tag : FTags) {
            Fragment Old = mFragmentManager.findFragmentByTag(tag);
            if (Old != null) {
                t.remove(Old);
            }
        }
        t.commitAllowingStateLoss();
    }

    public void show() {
        Log.e("ConfigTab", "show mCurrentPos=" + mCurrentPos);
        if (mCurrentPos != -1) {
            mFragmentManager.beginTransaction().hide(F_ConfigList);
            // Clearing mCurrentPos stops showDetail from returning early, so it rebuilds the page
            // that was open.
            int pos = mCurrentPos;
            mCurrentPos = -1;
            showDetail(pos);
        } else {
            // With no topic open, any old pages are cleared and the list is shown.
            hidden();
            mFragmentManager.beginTransaction().show(F_ConfigList).commitAllowingStateLoss();
        }
    }
}
