/*
 * Builds and drives the call-test tab: it inflates its layout, waits on a background task until
 * every fragment declared there can be found, then sets up the two pagers, the control buttons and
 * the listeners. Navigation works through one shared integer, CallTestActivity.mCurrentMenu. Each
 * toX method shows a fragment, sets the action bar and writes a code into that integer.
 * onHomeMenuItemSelected reads the code to decide how to step back. Start, pause and stop, whether
 * from this tab's buttons or from the other activities' control bars, are passed to
 * TestInfoFragment, whose static flags give getCallTestState its answer. A selected log file can
 * be opened as a report, converted to KML in a background task, or lead to a dialog about an
 * external analyzer.
 */
package com.Ralvimex.CallTest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.Ralvimex.Camera.PictureListFragment;
import com.Ralvimex.Camera.PicturePreviewPagerFragment;
import com.Ralvimex.Config.AboutFragment;
import com.Ralvimex.Config.DataServerFragment;
import com.Ralvimex.Config.HelpFragment;
import com.Ralvimex.Config.PlanFileListFragment;
import com.Ralvimex.Config.PlanFragment;
import com.Ralvimex.Map.MapTab;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.sdm.SDMFile;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.SSA_Excel;
import com.Ralvimex.utils.SSA_KML;
import com.Ralvimex.utils.TabFrameLayout;
import com.Ralvimex.utils.Tools;
import com.Ralvimex.view.FragmentPageAdapter;
import com.Ralvimex.view.OptionsAlertDialog;
import com.Ralvimex.view.PickImgView;
import com.Ralvimex.view.SSAViewPager;
import com.Ralvimex.view.ViewPageAdapter;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jxl.write.WriteException;

/**
 * Implements many listener interfaces so that the fragments, picker pages and activities it
 * registers with all call back into this one object. The callbacks are then routed to the
 * navigation methods below.
 */
public class CallTestTab extends TabFrameLayout
        implements View.OnClickListener, TestInfoFragment.OnCallTestPageChangeListener,
        TestInfoFragment.OnTestStartListener, LogFileListFragment.OnFileSelectListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TestSettingFragment.OnMapTypeChangeListener, ViewPager.OnPageChangeListener,
        TestInfoFragment.OnTestControlBarListener,
        PictureListFragment.OnPhotoSelectListener, PlanFragment.OnPlanFileListListener,
        PlanFileListFragment.OnPlanUpdateListener {
    /**
     * State codes returned by getCallTestState: running is 0, paused is 1 and stopped is 2.
     */
    public static final int CALL_TEST_PAUSE = 1;
    public static final int CALL_TEST_RUNNING = 0;
    public static final int CALL_TEST_STOP = 2;

    private final String TAG = "CallTestTab";
    /**
     * This lower-case tag is the one passed to FLog in toStartAsyncTask.
     */
    private final String tag = "CallTestTab";
    String Track_Event = "CallTestActivity";

    /**
     * Static so that the static SendEmailSSAAnalyzerTask can reach an activity without holding a
     * tab. Each constructor call overwrites it, so it holds the activity of the most recently
     * built tab.
     */
    private static AppCompatActivity mActivity;

    /**
     * Filled in initial() with the setting fragment at index 0 and the info fragment at index 1.
     * OnCallTestPageChange depends on this order when it jumps to page 1.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Index into mParts of the image page now shown, kept current by onPageSelected. The click
     * handlers use it to pick which adapter to refresh or which page deletes files.
     */
    private int mCurrentPage = 0;

    /**
     * VP_Pages pages between the two call-test fragments. VP_ImgPages pages between the two
     * image-picker views.
     */
    private SSAViewPager VP_Pages, VP_ImgPages;
    private CirclePageIndicator VP_Indicator, VP_ImgIndicator;

    private View IB_Report, IB_Gallery;

    /**
     * Static so that the static getCallTestState can tell whether the tab has finished initial().
     * While it is null, the state is reported as stopped.
     */
    private static TestInfoFragment mTestInfoFragment;
    /**
     * Public and static so that setAllStartIcons can change its icon from anywhere. It stays null
     * until findViews has run.
     */
    public static ImageButton IB_ControlBar_Start;

    private TestSettingFragment mTestSettingFragment;
    private LogFileListFragment mLogFileListFragment;
    public PictureListFragment mPictureListFragment;
    private ReportFragment mReportFragment;
    private HistoryFragment mHistoryFragment;
    private PreviewImageFragment mPreviewImageFragment;
    private HelpFragment mHelpFragment;
    private AboutFragment mAboutFragment;
    private DataServerFragment mDataServerFragment;
    private PlanFileListFragment mPlanFileListFragment;

    /**
     * Left visible on tablets when initial() hides the side fragments. On phones it is hidden like
     * the rest.
     */
    private CallStatusFragment mCallStatusFragment;

    /**
     * Two picker pages, filled in initial(): index 0 is built with setImageWithRouteList and index
     * 1 with setImageList.
     */
    private PickImgView[] mParts;

    /**
     * Only one of these is shown at a time. LL_PickImg appears while an image is being picked, and
     * LL_CallSetting appears otherwise.
     */
    private LinearLayout LL_CallSetting, LL_PickImg;

    /**
     * Toggles between 0 and 1 with each Menu_LogSortNew press. The new value is also the sort code
     * just passed to LogFileListFragment.sort.
     */
    private int mCurrentNewOld = 0;
    /**
     * Toggles between 2 and 4 with each Menu_LogSortAZ press. Starting at 2 means the first press
     * sorts with code 4.
     */
    private int mCurrentAzZa = 2;
    private FragmentManager mFragmentManager;

    /**
     * Loading dialog created by InitialTask. The null check there keeps a second task from opening
     * another one.
     */
    private ProgressDialog mPD;
    /**
     * Any message sent to this handler re-enables the report button; see UpdateHandler.
     */
    private UpdateHandler mUpdateHandler;

    /**
     * Path of the last image tapped while not in multi-select mode. Menu_ImgSelect saves it to the
     * preferences.
     */
    private String mSelectedPath = "";
    /**
     * Set once an image has been chosen through Menu_ImgSelect. toStart refuses a new test with
     * map type 1 until it is true.
     */
    private boolean isPickIndoorImage = false;

    public CallTestTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless the tab is inflated inside an
        // AppCompatActivity. The fragment manager below depends on the same cast.
        AppCompatActivity activity = (AppCompatActivity) context;
        LayoutInflater mInflater = activity.getLayoutInflater();
        mInflater.inflate(R.layout.tab_calltest, this);
        mActivity = activity;
        // CallTestActivity.onResume uses it before InitialTask has found the other views.
        IB_Report = findViewById(R.id.IB_Report);

        // Fragments declared in the inflated layout are later found in this manager by their ids.
        mFragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();

        mUpdateHandler = new UpdateHandler(this);

        // Runs on the thread-pool executor so it does not queue behind other serial AsyncTasks.
        // Until its onPostExecute runs initial(), the fragment fields and mTestInfoFragment are
        // still null.
        new InitialTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called over and over from InitialTask.doInBackground, every 100 ms, until it returns true.
     * It returns false while any fragment in the layout cannot yet be found. Each attempt
     * reassigns every field and re-registers the listeners it can, so a partial attempt leaves no
     * harm for the next one.
     */
    private boolean findViews() {
        VP_Pages = (SSAViewPager) findViewById(R.id.VP_Pages);
        VP_Indicator = (CirclePageIndicator) findViewById(R.id.VP_Indicator);

        IB_Report = (View) findViewById(R.id.IB_Report);
        IB_Gallery = (View) findViewById(R.id.IB_Gallery);

        mHelpFragment = (HelpFragment) mFragmentManager
                .findFragmentById(R.id.F_Help);
        mAboutFragment = (AboutFragment) mFragmentManager
                .findFragmentById(R.id.F_About);
        mDataServerFragment = (DataServerFragment) mFragmentManager
                .findFragmentById(R.id.F_DataServer);
        mCallStatusFragment = (CallStatusFragment) mFragmentManager
                .findFragmentById(R.id.F_CallStatus);
        mHistoryFragment = (HistoryFragment) mFragmentManager
                .findFragmentById(R.id.F_History);
        mReportFragment = (ReportFragment) mFragmentManager
                .findFragmentById(R.id.F_Report);
        mPlanFileListFragment = (PlanFileListFragment) mFragmentManager.findFragmentById(R.id.F_PlanFileList);
        // The null checks are needed because, on early attempts, the lookup can still return null.
        if (null != mPlanFileListFragment) {
            mPlanFileListFragment.setOnPlanUpdateListener(this);
        }
        mLogFileListFragment = (LogFileListFragment) mFragmentManager
                .findFragmentById(R.id.F_LogFileList);
        if (null != mLogFileListFragment)
            mLogFileListFragment.setOnFileSelectListener(this);
        mPictureListFragment = (PictureListFragment) mFragmentManager
                .findFragmentById(R.id.F_PictureList);
        if (null != mPictureListFragment)
            mPictureListFragment.setOnPhotoSelectListener(this);

        IB_ControlBar_Start = (ImageButton) findViewById(R.id.IB_Start);

        // Registers this tab statically with both activities so that their control bars forward
        // start, stop and pause here through the OnTestControlBar callbacks.
        MapActivity.setOnTestControlBarListener(this);
        MainActivity.setOnTestControlBarListener(this);
        if (SSAApplication.isTablet) {
            VP_ImgPages = (SSAViewPager) findViewById(R.id.VP_ImgPages);
            VP_ImgIndicator = (CirclePageIndicator) findViewById(R.id.VP_ImgIndicator);
            LL_CallSetting = (LinearLayout) findViewById(R.id.LL_CallSetting);
            LL_PickImg = (LinearLayout) findViewById(R.id.LL_PickImg);
            mPreviewImageFragment = (PreviewImageFragment) mFragmentManager.findFragmentById(R.id.F_PreviewImage);
            // A missing preview fragment fails the attempt on either device type.
            if (null == mPreviewImageFragment) {
                return false;
            }
        } else {
            VP_ImgPages = (SSAViewPager) findViewById(R.id.VP_ImgPages);
            VP_ImgIndicator = (CirclePageIndicator) findViewById(R.id.VP_ImgIndicator);
            LL_CallSetting = (LinearLayout) findViewById(R.id.LL_CallSetting);
            LL_PickImg = (LinearLayout) findViewById(R.id.LL_PickImg);
            mPreviewImageFragment = (PreviewImageFragment) mFragmentManager.findFragmentById(R.id.F_PreviewImage);
            if (null == mPreviewImageFragment) {
                return false;
            }
        }
        // Every one of the nine remaining layout fragments must exist before initial() may run.
        // initial() hides them all without null checks.
        if (null == mPictureListFragment || null == mLogFileListFragment || null == mReportFragment
                || null == mHistoryFragment || null == mCallStatusFragment
                || null == mHelpFragment || null == mAboutFragment || null == mDataServerFragment
                || null == mPlanFileListFragment) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread after findViews has succeeded. It must come before any navigation
     * method, because those use the fragment fields without null checks.
     */
    private void initial() {
        mTestSettingFragment = new TestSettingFragment();
        mFragmentList.add(mTestSettingFragment);
        mTestInfoFragment = new TestInfoFragment();
        mFragmentList.add(mTestInfoFragment);

        FragmentPageAdapter mAdapter = new FragmentPageAdapter(mFragmentManager, mFragmentList, "TestInfo");
        VP_Pages.setAdapter(mAdapter);
        VP_Indicator.setViewPager(VP_Pages);

        if (SSAApplication.isTablet) {
            mTestSettingFragment.setOnMapTypeChangeListener(this);


            // Each PickImgView is given this tab twice. The resulting page views are placed in
            // order, so a page index from onPageSelected maps straight to mParts.
            mParts = new PickImgView[2];
            PickImgView v1 = new PickImgView(getContext(), this, this);
            mParts[0] = v1.setImageWithRouteList();
            PickImgView v2 = new PickImgView(getContext(), this, this);
            mParts[1] = v2.setImageList();
            ViewPageAdapter sAdapter = new ViewPageAdapter(mParts);
            VP_ImgPages.setAdapter(sAdapter);
            VP_ImgIndicator.setViewPager(VP_ImgPages);
            // Listens on the indicator so that swiping the image pager reaches onPageSelected,
            // which updates mCurrentPage and the title.
            VP_ImgIndicator.setOnPageChangeListener(this);
        } else {
            mTestSettingFragment.setOnMapTypeChangeListener(this);

            mParts = new PickImgView[2];
            PickImgView v1 = new PickImgView(getContext(), this, this);
            mParts[0] = v1.setImageWithRouteList();
            PickImgView v2 = new PickImgView(getContext(), this, this);
            mParts[1] = v2.setImageList();
            ViewPageAdapter sAdapter = new ViewPageAdapter(mParts);
            VP_ImgPages.setAdapter(sAdapter);
            VP_ImgIndicator.setViewPager(VP_ImgPages);
            VP_ImgIndicator.setOnPageChangeListener(this);
        }
        IB_ControlBar_Start.setOnClickListener(this);
        findViewById(R.id.IB_Stop).setOnClickListener(this);
        findViewById(R.id.IB_Pause).setOnClickListener(this);

        // Falls back to a fresh lookup if IB_Report is still null. Either way the report button
        // ends up with this click listener.
        if (null == IB_Report) {
            findViewById(R.id.IB_Report).setOnClickListener(this);
        } else {
            IB_Report.setOnClickListener(this);
        }

        if (null == IB_Gallery) {
            findViewById(R.id.IB_Gallery).setOnClickListener(this);
        } else {
            IB_Gallery.setOnClickListener(this);
        }

        mTestInfoFragment.setOnTestStartListener(this);
        mTestInfoFragment.setOnPageChangeListener(this);
        mTestInfoFragment.setOnTestControlBarListener(this);

        // Hides all secondary fragments in one transaction so that only the call-test panes show
        // at start. Tablets keep the call-status fragment visible beside them. A plain commit() is
        // used here, unlike the navigation methods, which allow state loss.
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        mFragmentTransaction
                .hide(mHistoryFragment)
                .hide(mLogFileListFragment)
                .hide(mPictureListFragment)
                .hide(mReportFragment)
                .hide(mAboutFragment)
                .hide(mHelpFragment)
                .hide(mDataServerFragment)
                .hide(mPlanFileListFragment);
        if (SSAApplication.isTablet) {
            mFragmentTransaction
                    .hide(mPreviewImageFragment);
        } else {
            mFragmentTransaction
                    .hide(mCallStatusFragment)
                    .hide(mPreviewImageFragment);
        }
        mFragmentTransaction.commit();

        // Must follow the creation of mTestSettingFragment above. Called earlier, the null check
        // makes it do nothing.
        registerAllPlanListeners();
    }

    //主要是要讓Call Test Setting 得到CallbackEvent
    public void registerAllPlanListeners() {
        // Guards against a call made before initial() has created the fragment.
        if (null != mTestSettingFragment) {
            mTestSettingFragment.setOnPlanFileListListener(this);
        }
    }

    /**
     * Only a true value has an effect: it switches the screen to the image picker. Both picker
     * lists are reloaded, any open secondary fragment is hidden, and the menu code becomes 11. On
     * tablets the preview pane is shown beside the lists. On phones the preview waits for a tap in
     * onItemClick.
     */
    @Override
    public void OnMapTypeChange(boolean value) {
        if (value == true) {
            LL_CallSetting.setVisibility(View.GONE);
            mParts[0].setImageWithRouteList();
            mParts[1].setImageList();
            LL_PickImg.setVisibility(View.VISIBLE);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(R.string.AutoCall_Pick_Image);
            FragmentTransaction fragmentTransaction = mFragmentManager
                    .beginTransaction();
            if (!mHistoryFragment.isHidden())
                fragmentTransaction.hide(mHistoryFragment);
            if (!mLogFileListFragment.isHidden())
                fragmentTransaction.hide(mLogFileListFragment);
            if (!mPictureListFragment.isHidden())
                fragmentTransaction.hide(mPictureListFragment);
            if (!mPreviewImageFragment.isHidden())
                fragmentTransaction.hide(mPreviewImageFragment);
            if (!mReportFragment.isHidden())
                fragmentTransaction.hide(mReportFragment);
            if (!mAboutFragment.isHidden())
                fragmentTransaction.hide(mAboutFragment);
            if (!mHelpFragment.isHidden())
                fragmentTransaction.hide(mHelpFragment);
            if (!mDataServerFragment.isHidden())
                fragmentTransaction.hide(mDataServerFragment);

            if (SSAApplication.isTablet) {
                fragmentTransaction
                        .show(mPreviewImageFragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
            // With code 11, Home leads to backToCallTest. Leaving multi-select (code 10) and
            // returning from a phone preview (code 15) both come back to this code.
            CallTestActivity.mCurrentMenu = 11;
            ((Activity) getContext()).invalidateOptionsMenu();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // In multi-select mode, the tag on the name view toggles that file in the shared static
        // selection. For example, tapping a.png twice adds it and then removes it. Otherwise the
        // tag on the image view gives the path to preview. On phones that preview replaces the
        // picker and sets code 15, so Home calls OnMapTypeChange(true) and returns to the picker.
        PickImgView.ViewHolder h_v = (PickImgView.ViewHolder) v.getTag();
        if (PickImgView.isMultiSelect) {
            String fileName = h_v.TV_Name.getTag().toString();
            if (!PickImgView.mSelectedFile.contains(fileName)) {
                PickImgView.mSelectedFile.add(fileName);
            } else {
                PickImgView.mSelectedFile.remove(fileName);
            }
            // Only the adapter of the page now shown is told to redraw.
            mParts[mCurrentPage].mImageInfoAdapter.notifyDataSetChanged();
        } else {
            if (mPreviewImageFragment != null) {
                String path = h_v.IV_Img.getTag().toString();
                mSelectedPath = path;
                mPreviewImageFragment.setImgPath(path);
                if (!SSAApplication.isTablet) {
                    FragmentTransaction fragmentTransaction = mFragmentManager
                            .beginTransaction();
                    fragmentTransaction.show(mPreviewImageFragment);
                    if (null != LL_PickImg) {
                        LL_PickImg.setVisibility(View.GONE);
                        LL_CallSetting.setVisibility(View.VISIBLE);
                    }
                    fragmentTransaction.commitAllowingStateLoss();

                    mActionBar.setTitle(R.string.AutoCall_Preview_Image);
                    CallTestActivity.mCurrentMenu = 15;
                    ((Activity) getContext()).invalidateOptionsMenu();
                }
            }
        }
    }

    /**
     * Long press enters multi-select, adds the pressed file and sets code 10, under which Home
     * clears the selection. Returning true consumes the event, so onItemClick is not also called
     * for this press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int position,
                                   long arg3) {
        PickImgView.isMultiSelect = true;
        PickImgView.ViewHolder h_v = (PickImgView.ViewHolder)v.getTag();
        String fileName = h_v.TV_Name.getTag().toString();
        PickImgView.mSelectedFile.add(fileName);
        mParts[mCurrentPage].mImageInfoAdapter.notifyDataSetChanged();
        CallTestActivity.mCurrentMenu = 10;
        ((Activity) getContext()).invalidateOptionsMenu();
        return true;
    }

    /**
     * Menu_ImgSelect stores mSelectedPath and unlocks toStart for map type 1, then steps back
     * through the Home handler. On a phone the code is 15, so the first call restores the picker
     * (code 11) and the second reaches backToCallTest. On a tablet the code is already 11, so one
     * call is enough. Menu_ImgDelete deletes from the current page only after OK is pressed in the
     * confirmation dialog.
     */
    public void onImgPickMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.Menu_ImgSelect:
                isPickIndoorImage = true;
                SSATestPreferences.setInBuildingImg(mSelectedPath);
                onHomeMenuItemSelected();
                if (!SSAApplication.isTablet)
                    onHomeMenuItemSelected();
                break;

            case R.id.Menu_ImgDelete:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        getContext());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.AutoCall_Confirm_Delete)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        mParts[mCurrentPage].deleteFile();
                                    }
                                }).setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
        }
    }

    /**
     * Called when a test begins. It hides the report button, locks the settings, marks the call
     * status as active and shows the detail fragment if one exists. Passing false to toDetail
     * suppresses the no-data toast.
     */
    @Override
    public void OnTestStart(boolean value) {
        IB_Report.setVisibility(View.GONE);
        mTestSettingFragment.fixSetting();
        mCallStatusFragment.setCall(true);
        toDetail(false);
    }

    /**
     * Undoes OnTestStart and resets the tab icon, both the one stored on the application and the
     * one on the tab button at index 2. The in-building flag is cleared only when the test type is
     * not 2 and the map type is 1. Both activities are then told statically that the test has
     * stopped.
     */
    @Override
    public void OnTestStop() {
        IB_Report.setVisibility(View.VISIBLE);
        mTestSettingFragment.releaseSetting();
        if (SSAUtil.mTestType != 2
                && SSAUtil.mMapType == 1) {
            MapTab.isInBuildingTestStart = false;
        }
        SSAApplication.mTabCallTestIcon = R.drawable.ic_calltest;

        mActionBar.setIcon(R.drawable.ic_calltest);
        CallTestActivity.IB_Tabs[2].setImageResource(R.drawable.ic_calltest);
        mCallStatusFragment.setCall(false);
        MainActivity.stopTest();
        MapActivity.stopTest();
    }

    /**
     * Picks the title from SSAUtil.mTestFunc, for example 3 gives the FTP download title. Any
     * value outside 0 to 5 leaves the title as an empty string.
     */
    private void setTestTitle() {
        String title = "";
        switch (SSAUtil.mTestFunc) {
            case 0:
                title = mActivity.getString(R.string.AutoCall_Test_IdleCall);
                break;
            case 1:
                title = mActivity.getString(R.string.AutoCall_Test_Voice);
                break;
            case 2:
                title = mActivity.getString(R.string.AutoCall_Test_FTPUpload);
                break;
            case 3:
                title = mActivity.getString(R.string.AutoCall_Test_FTPDownload);
                break;
            case 4:
                title = mActivity.getString(R.string.AutoCall_Test_HTTP);
                break;
            case 5:
                title = mActivity.getString(R.string.AutoCall_Test_VOD);
                break;
        }
        mActionBar.setTitle(title);
    }

    /**
     * mActionBar is inherited from TabFrameLayout. This runs at the end of InitialTask, after
     * initial().
     */
    @Override
    public void setActionBar() {
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(R.string.Tab_CallTest);
        mActionBar.setIcon(R.drawable.ic_calltest);
        // standard navigation mode
        mActionBar.setNavigationMode(0);
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IB_Start:
                // Start acts in only two cases: when no test is running, or when a test is running
                // but paused, which resumes it. Pressing start during a running test does nothing.
                if (!TestInfoFragment.isTesting) {
                    toStart();
                } else if (TestInfoFragment.isPauseTest && TestInfoFragment.isTesting) {
                    toStart();
                }
                break;
            case R.id.IB_Pause:
                mTestInfoFragment.pauseTest();
                break;
            case R.id.IB_Stop:
                mTestInfoFragment.stopTestAlert();
                break;
            case R.id.IB_Report:
                toReport();
                break;
            case R.id.IB_Gallery:
                toGallery();
                break;
        }
    }

    /**
     * The branch for a fresh start, where no test is running, checks that an image has been picked
     * for map type 1. It then resets the screen, clears the old report, removes the previous run's
     * detail fragment and saves the settings. A resume skips all of this. Both paths then copy the
     * upload flag and call startTest.
     */
    private void toStart() {
        if (!TestInfoFragment.isTesting) {
            // Returns before anything changes, so the user stays on the current screen with the
            // alert dialog open.
            if (!isPickIndoorImage && SSAUtil.mMapType == 1) {
                new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.AutoCall_Must_Select)
                        .setPositiveButton(android.R.string.ok, null).show();
                return;
            }
            if (null != LL_PickImg) {
                LL_PickImg.setVisibility(View.GONE);
                LL_CallSetting.setVisibility(View.VISIBLE);
            }
            FragmentTransaction fragmentTransaction = mFragmentManager
                    .beginTransaction();
            if (!mHistoryFragment.isHidden())
                fragmentTransaction.hide(mHistoryFragment);
            if (!mLogFileListFragment.isHidden())
                fragmentTransaction.hide(mLogFileListFragment);
            if (!mPictureListFragment.isHidden())
                fragmentTransaction.hide(mPictureListFragment);
            if (null != mPreviewImageFragment && !mPreviewImageFragment.isHidden())
                fragmentTransaction.hide(mPreviewImageFragment);
            if (!mPlanFileListFragment.isHidden())
                fragmentTransaction.hide(mPlanFileListFragment);

            fragmentTransaction.commitAllowingStateLoss();

            // The report fragment is hidden in its own transaction, after the others have been
            // committed.
            if (!mReportFragment.isHidden())
                mFragmentManager.beginTransaction()
                        .hide(mReportFragment)
                        .commitAllowingStateLoss();

            mReportFragment.clear();
            // Removing the fragment tagged TestFragment means toDetail finds none until a new one
            // is added under that tag.
            Fragment fragment = mFragmentManager
                    .findFragmentByTag("TestFragment");
            if (null != fragment) {
                mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            mTestSettingFragment.onSettingSave();
        }

        // Copied on every start, resumes included, so the info fragment always uses the flag now
        // set in the settings.
        mTestInfoFragment.mIsThruputUpload = mTestSettingFragment.IsThruputUpload();
        mTestInfoFragment.startTest();
    }

    /**
     * Adding to the back stack lets the system back key reverse the show. Code 98 makes Home call
     * backToCallTest.
     */
    private void toHistory() {
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction
                .addToBackStack(null).show(mHistoryFragment)
                .commitAllowingStateLoss();
        mActionBar.setTitle(R.string.AutoCall_History_Title);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        CallTestActivity.mCurrentMenu = 98;
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * The value is true when the user asks for details from the menu. Only then does a missing
     * detail fragment cause a toast. On phones, code 97 makes Home hide the detail fragment before
     * going back. When there is no fragment, the code is reset to 9, the same code backToCallTest
     * sets.
     */
    private void toDetail(boolean value) {
        if (!SSAApplication.isTablet) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            CallTestActivity.mCurrentMenu = 97;
            ((AppCompatActivity) getContext()).invalidateOptionsMenu();
        }

        Fragment fragment = mFragmentManager.findFragmentByTag("TestFragment");
        if (fragment != null) {
            setTestTitle();
            mFragmentManager
                    .beginTransaction()
                    .addToBackStack(null).show(fragment)
                    .commitAllowingStateLoss();
        } else {
            if (value) {
                Toast.makeText(mActivity, R.string.AutoCall_Detail_NoData,
                        Toast.LENGTH_SHORT).show();
                CallTestActivity.mCurrentMenu = 9;
                onHomeMenuItemSelected();
            }
        }
    }

    /**
     * Code 27 makes Home go back to the main help page, or leave help entirely when
     * HelpFragment.mCurrentPage is 5.
     */
    private void toHelp() {
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction
                .addToBackStack(null)
                .show(mHelpFragment).commitAllowingStateLoss();

        CallTestActivity.mCurrentMenu = 27;
        mActionBar.setTitle(R.string.Help);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * Code 26 makes Home call backToCallTest.
     */
    private void toAbout() {
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction
                .addToBackStack(null)
                .show(mAboutFragment).commitAllowingStateLoss();

        CallTestActivity.mCurrentMenu = 26;
        mActionBar.setTitle(R.string.About);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * The list type must be set before the fragment is shown so that it displays the right files.
     * Code 29 makes Home call backToCallTest.
     */
    private void toPlanFileList(String listType) {
        if (mPlanFileListFragment != null) {
            mPlanFileListFragment.setPlanFileListType(listType);
        }
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction
                .addToBackStack(null)
                .show(mPlanFileListFragment).commitAllowingStateLoss();

        CallTestActivity.mCurrentMenu = 29;
        mActionBar.setTitle(R.string.Config_LoadFile_CheckTitle);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * Swaps the log list for the data-server fragment in one transaction. Code 28 makes Home call
     * toReportFromDataServer, which swaps them back.
     */
    private void toDataServer() {
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction
                .addToBackStack(null)
                .show(mDataServerFragment)
                .hide(mLogFileListFragment)
                .commitAllowingStateLoss();
        CallTestActivity.mCurrentMenu = 28;
        mActionBar.setTitle(R.string.Config_DataAndReportServer);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * Reverses toDataServer: it hides that fragment, shows the log list again, reloads its files,
     * clears its filter and sets code 12.
     */
    private void toReportFromDataServer() {
        if (!mDataServerFragment.isHidden()) {
            mFragmentManager.beginTransaction()
                    .hide(mDataServerFragment)
                    .commitAllowingStateLoss();
        }

        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction
                .addToBackStack(null)
                .show(mLogFileListFragment)
                .commitAllowingStateLoss();
        mActionBar.setTitle(R.string.AutoCall_Log_Title);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mLogFileListFragment.setFiles();
        mLogFileListFragment.resetFileFilter();

        CallTestActivity.mCurrentMenu = 12;
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * Hides an open report first so the log list is not left underneath it. Code 12 then makes
     * Home call backToCallTest.
     */
    private void toReport() {
        if (!mReportFragment.isHidden()) {
            mFragmentManager.beginTransaction()
                    .hide(mReportFragment)
                    .commitAllowingStateLoss();
        }

        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction
                .addToBackStack(null)
                .show(mLogFileListFragment).commitAllowingStateLoss();
        mActionBar.setTitle(R.string.AutoCall_Log_Title);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mLogFileListFragment.setFiles();
        mLogFileListFragment.resetFileFilter();

        CallTestActivity.mCurrentMenu = 12;
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * setFiles is static on PictureListFragment and reloads the gallery. Code 52 makes Home call
     * backToCallTest.
     */
    private void toGallery() {

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction
                .addToBackStack(null)
                .show(mPictureListFragment)
                .commitAllowingStateLoss();
        mActionBar.setTitle(R.string.Title_Camera_Roll);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        PictureListFragment.setFiles();

        CallTestActivity.mCurrentMenu = 52;
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();

    }

    /**
     * The common exit to the main call-test screen. It restores the settings panel, hides each
     * secondary fragment that is visible, resets the title and the up arrow, and sets code 9. Only
     * visible fragments are added to the transaction.
     */
    private void backToCallTest() {
        if (null != LL_PickImg) {
            LL_PickImg.setVisibility(View.GONE);
            LL_CallSetting.setVisibility(View.VISIBLE);
        }
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        if (!mHistoryFragment.isHidden())
            fragmentTransaction.hide(mHistoryFragment);
        if (!mLogFileListFragment.isHidden())
            fragmentTransaction.hide(mLogFileListFragment);
        if (!mPictureListFragment.isHidden())
            fragmentTransaction.hide(mPictureListFragment);
        if (null != mPreviewImageFragment && !mPreviewImageFragment.isHidden()) {
            fragmentTransaction.hide(mPreviewImageFragment);
        }
        if (!mAboutFragment.isHidden())
            fragmentTransaction.hide(mAboutFragment);
        if (!mHelpFragment.isHidden())
            fragmentTransaction.hide(mHelpFragment);
        if (!mDataServerFragment.isHidden())
            fragmentTransaction.hide(mDataServerFragment);
        if (!mPlanFileListFragment.isHidden())
            fragmentTransaction.hide(mPlanFileListFragment);

        fragmentTransaction.commitAllowingStateLoss();
        mActionBar.setTitle(R.string.Title_AutoCall);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        CallTestActivity.mCurrentMenu = 9;
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * Each case undoes the screen that set the code. For example, from an open report (14), one
     * Home press hides the report and returns to the log list (12). A second press reaches
     * backToCallTest. Codes without a case here do nothing.
     */
    public void onHomeMenuItemSelected() {
        switch (CallTestActivity.mCurrentMenu) {
            case 10:
                // Clearing the static multi-select state inside the loop repeats the same reset
                // for each page. Each page's adapter then redraws without selection marks.
                for (PickImgView mPart : mParts) {
                    PickImgView.isMultiSelect = false;
                    PickImgView.mSelectedFile.clear();
                    mPart.mImageInfoAdapter.notifyDataSetChanged();
                }
                CallTestActivity.mCurrentMenu = 11;
                ((AppCompatActivity) getContext()).invalidateOptionsMenu();
                break;
            case 97:
                Fragment mFragment = mFragmentManager
                        .findFragmentByTag("TestFragment");
                if (null != mFragment) {
                    // Hidden with a plain commit() before backToCallTest, which hides the
                    // remaining fragments.
                    mFragmentManager.beginTransaction().hide(mFragment).commit();
                }
                backToCallTest();
                break;
            case 11:
            case 12:
            case 98:
                backToCallTest();
                break;
            case 13:
                mLogFileListFragment.setFiles();
                CallTestActivity.mCurrentMenu = 12;
                ((AppCompatActivity) getContext()).invalidateOptionsMenu();
                break;
            case 14:
                mFragmentManager.beginTransaction().hide(mReportFragment)
                        .commitAllowingStateLoss();
                mActionBar.setTitle(R.string.AutoCall_Log_Title);
                CallTestActivity.mCurrentMenu = 12;
                ((AppCompatActivity) getContext()).invalidateOptionsMenu();
                break;
            case 15:
                OnMapTypeChange(true);
                break;
            case 27:
                if (mHelpFragment.mCurrentPage == 5) {
                    backToCallTest();
                } else {
                    mHelpFragment.toHelpMainFragment();
                }
                break;
            case 26:
            case 29:
                backToCallTest();
                break;
            case 28:
                toReportFromDataServer();
                break;
            case 52:
                backToCallTest();
                break;
            case 53:
                // 把繞回來的path重新給它設定回去,在按一次就可以back回去
                PictureListFragment.setFiles();

                CallTestActivity.mCurrentMenu = 52;
                ((AppCompatActivity) getContext()).invalidateOptionsMenu();
                break;
            case 54:
                // Pops the replace done by OnPhotoSelect, which brings the picture list back.
                mFragmentManager.popBackStack();

                CallTestActivity.mCurrentMenu = 52;
                ((AppCompatActivity) getContext()).invalidateOptionsMenu();
                break;
        }
    }

    /**
     * Calls the fragment's onHiddenChanged(true) directly, so it runs its hidden-state handling
     * even though no transaction hides it.
     */
    public void hideSoftInputSettings() {
        if (mTestSettingFragment != null) {
            mTestSettingFragment.onHiddenChanged(true);
        }
    }

    public void onTestMenuItemSelected(int menuId) {
        switch (menuId) {
            case R.id.Menu_Help:
                toHelp();
                break;
            case R.id.Menu_Detail:
                // Passing true makes a missing detail fragment produce the no-data toast.
                toDetail(true);
                break;
            case R.id.Menu_About:
                toAbout();
                break;
            case R.id.Menu_History:
                toHistory();
                break;
        }
    }

    /**
     * The option index picks the action: 0 opens the file as a report, 1 converts it to KML in the
     * background, and 2 shows the analyzer dialog. f is final so that the anonymous listener can
     * use it.
     */
    public void showLogFileOption(final File f) {
        String[] sOption = {
                getResources().getString(R.string.AutoCall_Report_OpenReport),
                getResources().getString(
                        R.string.AutoCall_Report_ConvertToKML),
                getResources().getString(
                        R.string.Config_SSAAnalyzer)};
        new OptionsAlertDialog((AppCompatActivity) getContext())
                .setTitle(android.R.drawable.ic_dialog_info,
                        R.string.AutoCall_Report_LogFileOption)
                .setOptions(sOption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                OpenReport(f);
                                ReportFragment.isOpenReport = true;
                                break;
                            case 1:
                                new SaveKMLTask().execute(f);
                                break;
                            case 2:
                                showAlertDialog_SSAAnalyzer();
                                break;
                        }
                    }
                }).setNegativeButton().show();
    }

    /**
     * Clears the report before showing it so that no earlier content is visible while the new file
     * loads. Code 14 makes Home hide it and return to the log list.
     */
    private void OpenReport(File f) {
        mReportFragment.clear();

        mFragmentManager
                .beginTransaction()
                .addToBackStack(null).show(mReportFragment)
                .commitAllowingStateLoss();
        mActionBar.setTitle(R.string.AutoCall_Report_Title);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mReportFragment.setReport(f);
        mReportFragment.setActionBar(mActionBar);
        CallTestActivity.mCurrentMenu = 14;
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    /**
     * The message is rendered from HTML. Cancel does nothing, OK opens a web page and Share starts
     * the email chooser.
     */
    private void showAlertDialog_SSAAnalyzer() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.alertdialog_ssaanalyzer, null);
        TextView TV_SSAAnalyzer_Msg = (TextView) view.findViewById(R.id.TV_SSAAnalyzer_Msg);
        String msg = mActivity.getString(R.string.Config_SSAAnalyzer_Msg);
        TV_SSAAnalyzer_Msg.setText(Html.fromHtml(msg));
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(mActivity)
                        .setView(view)
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openSSAAnalyzer();
                            }
                        }).setNeutralButton(R.string.Share, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareSSAAnalyzer();
                            }
                        });
        alertDialog.show();
    }

    private void openSSAAnalyzer() {
        // Opens a fixed web address through whatever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.vendor.example/product/ssa/#analyzer"));
        mActivity.startActivity(intent);
    }

    private void shareSSAAnalyzer() {
        // runOnUiThread runs the block at once when already on the UI thread, as it is when called
        // from the dialog button. AsyncTask.execute needs the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SendEmailSSAAnalyzerTask().execute();
            }
        });
    }

    /**
     * Static, so it holds no reference to a tab; it reaches the activity through the static
     * mActivity. doInBackground does no work and returns null, which onPostExecute ignores. It
     * builds a send intent with a subject, body text, no recipients and an HTML type, then shows a
     * chooser.
     */
    static class SendEmailSSAAnalyzerTask extends AsyncTask<File, Integer, File> {
        @Override
        protected File doInBackground(File... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(File f) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Download link for SSA Analyzer");
            intent.putExtra(Intent.EXTRA_TEXT, "Download link for SSA Analyzer\nhttp://www.bit.ly/ssa_analyzer_download");
            intent.putExtra(Intent.EXTRA_EMAIL, (String[]) null);
            intent.setType("text/html");
            mActivity.startActivity(Intent.createChooser(intent, "Send Email"));
        }
    }

    @Override
    public void OnFileSelect(File f) {
        showLogFileOption(f);
    }

    /**
     * Sort menu items toggle their stored code. For example, the first Menu_LogSortNew press sorts
     * with 1 and the second with 0. The first Menu_LogSortAZ press sorts with 4 and the next with
     * 2. The filter item always passes 3.
     */
    public void onLogMenuItemSelected(int menuId) {
        switch (menuId) {
            case R.id.Menu_DataServer:
                toDataServer();
                break;
            case R.id.Menu_LogSortNew:
                if (mCurrentNewOld == 0) {
                    mLogFileListFragment.sort(1);
                    mCurrentNewOld = 1;
                } else {
                    mLogFileListFragment.sort(0);
                    mCurrentNewOld = 0;
                }
                break;
            case R.id.Menu_LogSortAZ:
                if (mCurrentAzZa == 2) {
                    mLogFileListFragment.sort(4);
                    mCurrentAzZa = 4;
                } else {
                    mLogFileListFragment.sort(2);
                    mCurrentAzZa = 2;
                }
                break;
            case R.id.Menu_LogUpload:
                mLogFileListFragment.share();
                break;
            case R.id.Menu_LogFilter:
                mLogFileListFragment.sort(3);
                break;
            case R.id.Menu_LogSelect:
                mLogFileListFragment.toLongClickPage();
                break;
            case R.id.Menu_LogDelete:
                mLogFileListFragment.deleteFiles();
                break;
            case R.id.Menu_SSAAnalyzer:
                showAlertDialog_SSAAnalyzer();
                break;
        }
    }

    public void onReportMenuItemSelected(int menuId) {
        switch (menuId) {
            case R.id.Menu_NetworkType:
                mReportFragment.pickNetwork();
                break;
            case R.id.Menu_Mark:
                mReportFragment.pickMark();
                break;
            case R.id.Menu_Capture:
                mReportFragment.capture();
                break;
        }
    }

    /**
     * Reads TestInfoFragment's static flags. While the tab has not yet built its info fragment,
     * the answer is stopped whatever those flags say.
     */
    public static int getCallTestState() {
        if (mTestInfoFragment != null) {
            if (TestInfoFragment.isTesting && !TestInfoFragment.isPauseTest)// 測試中
                return CALL_TEST_RUNNING;
            else if (TestInfoFragment.isTesting && TestInfoFragment.isPauseTest)// 暫停中
                return CALL_TEST_PAUSE;
            else
                return CALL_TEST_STOP;
        } else {
            return CALL_TEST_STOP;
        }
    }

    /**
     * Converts an SDM log into a spreadsheet. It reads and filters the records in the background,
     * writes and closes the workbook, then reports the outcome and refreshes the log list on the
     * UI thread.
     */
    class SaveExcelTask extends AsyncTask<File, Integer, Boolean> {
        private ArrayList<TagSDM> MapInfo;
        private SSA_Excel mSSAExcel;
        private String SDMFilename = "";
        private boolean mIsIndoor;

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(
                    getContext(),
                    getResources().getString(
                            R.string.AutoCall_Report_ConvertingToExcel));
        }

        @Override
        protected Boolean doInBackground(File... params) {
            // readSDM4Excel returns true on every path, so the task always goes on to the size
            // check.
            boolean result = readSDM4Excel(params[0]);
            if (!result)
                return false;
            int size = MapInfo.size();
            // With no matching records, no workbook is written and the task still returns true.
            // The user then sees the success message.
            if (size > 0) {
                mSSAExcel = new SSA_Excel(MapInfo, SDMFilename);
                try {
                    mSSAExcel.writeSSA_Excel();
                } catch (WriteException | IOException e) {
                    e.printStackTrace();
                    return false;
                }

                // Closing is tried separately. A failure in writing or in closing returns false,
                // which shows the error text.
                try {
                    mSSAExcel.close();
                } catch (WriteException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Tools.closeProgressDialog();
            // Chooses between the indoor and general error texts. readSDM4Excel always sets
            // mIsIndoor to false, so this task uses the general text.
            int error = mIsIndoor ? R.string.IndoorError : R.string.Error;
            Tools.showAlertDialog(
                    getContext(),
                    getResources().getString(
                            result ? R.string.Success : error));
            mLogFileListFragment.updateFiles();

        }

        /**
         * Keeps the file name for naming the workbook. It then keeps, in their original order,
         * only the tags whose log code is one of the eighteen listed.
         */
        public boolean readSDM4Excel(File f) {
            SDMFile sdmFile = new SDMFile();
            SDMFilename = f.getName();
            sdmFile.readFromFile(f);

            MapInfo = new ArrayList<>();
            for (int i = 0; i < sdmFile.m_tagArray.size(); i++) {
                TagSDM tmp = sdmFile.m_tagArray.get(i);
                switch (tmp.get_iLogCode()) {
                    case 4116:
                    case 53511:
                    case 53762:
                    case 53793:
                    case 53794:
                    case 53809:
                    case 53810:
                    case 53825:
                    case 53826:
                    case 53841:
                    case 53842:
                    case 53905:
                    case 53921:
                    case 53937:
                    case 53948:
                    case 53987:
                    case 53989:
                    case 54001: {
                        MapInfo.add(tmp);
                    }
                    break;
                }
            }

            mIsIndoor = false;
            return true;
        }
    }

    /**
     * Writes a KML file into the KML folder under SSAApplication.DIR_APP. It returns that file on
     * success and null on failure. onPostExecute shows the result and refreshes the log list.
     */
    class SaveKMLTask extends AsyncTask<File, Integer, File> {
        private ArrayList<TagSDM> MapInfo;
        private SSA_KML mSSAKML;
        private String SDMFilename = "";
        private boolean mIsIndoor;

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(
                    getContext(),
                    getResources().getString(
                            R.string.AutoCall_Report_ConvertingToKML));
        }

        @Override
        protected File doInBackground(File... params) {
            // A false result means the log was marked indoor. The null return then leads
            // onPostExecute to show the indoor error text.
            boolean result = readSDM4KML(params[0]);
            if (!result)
                return null;
            // replace changes every occurrence of .sdm, for example drive_01.sdm becomes
            // drive_01.kml. A name without .sdm is used unchanged.
            String kmlFilename = SDMFilename.replace(".sdm", ".kml");
            // The folder path is DIR_APP followed directly by KML, with no separator added here.
            File dir = new File(SSAApplication.DIR_APP + "KML");
            File kmlFile = null;
            try {
                // The results of mkdirs are ignored. If the folder still cannot be made, opening
                // the stream throws FileNotFoundException and the task returns null.
                dir.getParentFile().mkdirs();
                dir.mkdirs();
                kmlFile = new File(dir, kmlFilename);
                kmlFile.getParentFile().mkdirs();
                // The stream is opened before the size check. A log with no matching records still
                // leaves an empty .kml file, and the task returns it as a success.
                FileOutputStream mFileOutputStream = new FileOutputStream(
                        kmlFile);
                int size = MapInfo.size();
                if (size > 0) {
                    String name = kmlFile.getName().replace(".kml", "");
                    mSSAKML = new SSA_KML(mFileOutputStream, MapInfo, name);
                    mSSAKML.writeSSA_KML();
                    mSSAKML.close();
                }
                // Errors in flushing or closing are only printed. The file is still returned, so
                // the user sees success.
                try {
                    mFileOutputStream.flush();
                    mFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            return kmlFile;
        }

        @Override
        protected void onPostExecute(File result) {
            Tools.closeProgressDialog();
            int error = mIsIndoor ? R.string.IndoorError : R.string.Error;
            Tools.showAlertDialog(
                    getContext(),
                    getResources().getString(
                            result != null ? R.string.Success : error));
            mLogFileListFragment.updateFiles();
        }

        /**
         * Keeps only the twelve listed log codes. A single 53511 tag ends the scan at once,
         * discarding any tags already collected and setting mIsIndoor. The result is false.
         */
        public boolean readSDM4KML(File f) {
            SDMFile sdmFile = new SDMFile();
            SDMFilename = f.getName();
            sdmFile.readFromFile(f);

            MapInfo = new ArrayList<>();
            for (int i = 0; i < sdmFile.m_tagArray.size(); i++) {
                TagSDM tmp = sdmFile.m_tagArray.get(i);
                switch (tmp.get_iLogCode()) {
                    case 4116:
                    case 53762:
                    case 53794:
                    case 53810:
                    case 53826:
                    case 53842:
                    case 53905:
                    case 53921:
                    case 53937:
                    case 53948:
                    case 53987:
                    case 53989: {
                        MapInfo.add(tmp);
                    }
                    break;
                    // indoor log: not convertible to KML
                    case 53511:
                        mIsIndoor = true;
                        return false;
                }
            }
            mIsIndoor = false;
            return true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Page 0 is the route-list view and page 1 is the plain image list. The title text changes to
     * match, and later clicks act on this page.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        TextView tv = (TextView) findViewById(R.id.TV_ImgTitle);
        String title = position == 0 ? getResources().getString(R.string.Map_FloorPlanImagesWithRoute) :
                getResources().getString(R.string.Map_FloorPlanImagesNoRoute);
        tv.setText(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Moves the call-test pager to page 1, the info fragment, then steps back with the Home
     * handler, using whatever code is current. The value is not read.
     */
    @Override
    public void OnCallTestPageChange(boolean value) {
        if (VP_Indicator != null) {
            VP_Indicator.setCurrentItem(1);
        }
        onHomeMenuItemSelected();
    }

    /**
     * Pushes the same icon to the map and main activities, the FTP fragment and this tab's start
     * button. The null check covers calls made before findViews has set the static button.
     * setPressed(false) clears any pressed look left from the tap.
     */
    public static void setAllStartIcons(int icon) {
        MapActivity.setStartIcon(icon);
        MainActivity.setStartIcon(icon);
        FTPFragment.setStartIcon(icon);

        if (null != IB_ControlBar_Start) {
            IB_ControlBar_Start.setImageResource(icon);
            IB_ControlBar_Start.setPressed(false);
        }
    }

    /**
     * Swaps the folder background and the enabled state together, so a disabled report button also
     * looks locked.
     */
    public void enableIB_ReportOnClick(boolean value) {
        if (value) {
            IB_Report.setBackgroundResource(R.drawable.btn_folder);
            IB_Report.setEnabled(true);
        } else {
            IB_Report.setBackgroundResource(R.drawable.billing_lock_folder);
            IB_Report.setEnabled(false);
        }
    }

    /**
     * Unlike onClick, this does nothing while a paused test exists. A fresh start is deferred to
     * toStartAsyncTask, which waits for the activity before calling toStart on the UI thread.
     */
    @Override
    public void OnTestControlBarStart(boolean value) {
        if (!TestInfoFragment.isTesting) {
            new toStartAsyncTask().execute();
        }
    }

    /**
     * The null checks cover control-bar events that arrive before initial() has created the info
     * fragment.
     */
    @Override
    public void OnTestControlBarStop(boolean value) {
        if (mTestInfoFragment != null) {
            mTestInfoFragment.stopTestAlert();
        }
    }

    @Override
    public void OnTestControlBarPause(boolean value) {
        if (mTestInfoFragment != null) {
            mTestInfoFragment.pauseTest();
        }
    }

    /**
     * Shows a loading dialog and polls findViews every 100 ms in the background. Once it succeeds,
     * the task dismisses the dialog and runs initial() and then setActionBar on the UI thread, in
     * that order. Interruptions of the sleep are ignored and polling continues.
     */
    class InitialTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mPD == null) {
                mPD = Tools.showProgressDialog(getContext(), getResources().getString(R.string.Loading), false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // wait until the layout's views and fragments are available
            while (!findViews()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            if (mPD != null) {
                mPD.dismiss();
            }
            initial();
            setActionBar();
        }
    }

    /**
     * Started with execute(), so it runs on AsyncTask's serial executor. doInBackground keeps
     * looping, logging each pass, until CallTestActivity.mActive becomes true. toStart then runs
     * in onPostExecute on the UI thread.
     */
    class toStartAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            while (!CallTestActivity.mActive) {
                FLog.e(tag, "CallTestActivity is not ready! ");
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            toStart();
        }
    }

    /**
     * Static and holding only a WeakReference, so pending messages do not keep the tab alive. If
     * the tab has been collected, the message is dropped. Otherwise any message, whatever it
     * carries, enables the report button.
     */
    public static class UpdateHandler extends Handler {
        private final WeakReference<CallTestTab> mCallTestTab;

        public UpdateHandler(CallTestTab tab) {
            mCallTestTab = new WeakReference<>(tab);
        }

        @Override
        public void handleMessage(Message msg) {
            CallTestTab tab = mCallTestTab.get();
            if (tab == null) {
                return;
            }
            tab.enableIB_ReportOnClick(true);
        }
    }

    /**
     * Replaces the picture list's container with a preview pager opened at the tapped position,
     * passed in the page argument. Code 54 makes Home pop this transaction and return to code 52.
     */
    @Override
    public void OnPhotoSelect(int position) {
        PicturePreviewPagerFragment previewFragment = new PicturePreviewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", position);
        previewFragment.setArguments(bundle);
        mFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.F_PictureList, previewFragment)
                .commitAllowingStateLoss();
        CallTestActivity.mCurrentMenu = 54;
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    @Override
    public void OnTestFragmentAattach() {
    }

    /**
     * Passes the requested list type straight to toPlanFileList, which shows the plan file list.
     */
    @Override
    public void OnPlanFileListSelect(String listType) {
        toPlanFileList(listType);
    }

    /**
     * Reloads the setting fragment's values from the updated plan, then returns to the main
     * call-test screen.
     */
    @Override
    public void OnPlanUpdateSelect(String planName) {
        mTestSettingFragment.updateValues();
        backToCallTest();
    }
}
