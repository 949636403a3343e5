/*
 * Hosts the app's main screen: a row of five tab buttons, three in-place tab pages (network, speed
 * test, config) and a call-test control bar. Call test and map are separate activities, reached by
 * reordering them to the front. onCreate finds the views and builds the receivers, onStart runs an
 * init task that picks the first tab, and onResume restarts InfoService if needed and registers
 * the receivers, which onPause unregisters. Static fields are shared with other screens: the
 * current menu page, the tab and Start buttons, and the listener the call test screen registers so
 * the control bar can drive it.
 */
package com.Ralvimex.SSAOutdoor;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.CallTest.CallTestTab;
import com.Ralvimex.CallTest.TestInfoFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.Map.MapTab;
import com.Ralvimex.Network.CellFrame;
import com.Ralvimex.Network.NetworkTab;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SpeedTest.SpeedTestTab;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.TabFrameLayout;
import com.Ralvimex.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    static String TAG = "MainActivity";

    /**
     * Values for mCurrentMenu; onCreateOptionsMenu maps some of them to menu resources, and any
     * other value (report, history, about, help, none) falls back to R.menu.none.
     */
    public static final int MENU_NETWORK_CELL = 0;
    public static final int MENU_NETWORK_WIFI = 1;
    public static final int MENU_NETWORK_REPORT = 2;
    public static final int MENU_SPEEDTEST_TEST = 3;
    public static final int MENU_SPEEDTEST_HISTORY = 4;
    public static final int MENU_SPEEDTEST_RESULTS = 5;
    public static final int MENU_SPEEDTEST_SELECTIMAGE = 6;
    public static final int MENU_SPEEDTEST_IMAGE = 7;

    public static final int MENU_MAIN_ABOUT = 26;
    public static final int MENU_MAIN_HELP = 27;

    public static final int MENU_NONE = 99;

    /**
     * 目前顯示的頁面
     */
    public static int mCurrentMenu;
    /**
     * Set to mCurrentMenu in onOptionsItemSelected just before a network menu item is dispatched,
     * so it holds the page that was showing before that item ran.
     */
    public static int mLastCellWiFiMenu;
    /**
     * Read in onResume: MENU_NETWORK_WIFI reopens the WiFi view of the network tab, and any other
     * value opens the cell view.
     */
    public static int mCurrentCellWiFi;

    /**
     * -1 means no stored tab; otherwise it holds a tab button view id, which initial() and
     * onResume pass to selectTab.
     */
    public static int mSelected = -1;

    public static int SSA_WIDTH;
    public static int SSA_HEIGHT;

    String Track_Screen = "Network Screen";
    String Track_Event = "NetworkActivity";

    /*********************
     * Invoke variable
     ************************************************************/
    private ProgressDialog mPD;
    /**
     * Used to hide the soft keyboard after home navigation pops a back stack entry.
     */
    private InputMethodManager imm;

    public View ControlBar;
    public View LL_MainPanel;
    /**
     * Static so the static setStartIcon and stopTest can reach the buttons; onDestroy sets them
     * back to null.
     */
    public static ImageButton IB_ControlBar_Start;
    public static ImageButton[] IB_Tabs = new ImageButton[5];

    /**
     * Indices match IB_Tabs. Slots 2 and 3 (call test and map) are never filled, and selectTab
     * skips those indices, so they are never dereferenced.
     */
    private TabFrameLayout[] Tabs = new TabFrameLayout[5];
    private FrameLayout[] TabContents = new FrameLayout[5];

    /********************* Handler *********************/
    private final Handler mHandler = new Handler();
    /**
     * False until the init task's onPostExecute runs; onResume uses it to choose between showing
     * and dismissing the loading dialog.
     */
    private boolean isStarted = false;

    /**
     * Application context, kept static and passed to the service-running check in onResume.
     */
    private static Context mContext;
    /**
     * Points at the most recently created instance. onDestroy compares against it so an older
     * instance that is destroyed late does not null out a newer instance's static buttons.
     */
    private static WeakReference<MainActivity> wrActivity;

    /**
     * Registered by the call test screen through setOnTestControlBarListener; Start, Stop and
     * Pause forward to it.
     */
    private static TestInfoFragment.OnTestControlBarListener mOnTestControlBarListener;
    /**
     * The null check covers calls made after onDestroy has cleared the button; setPressed(false)
     * drops any leftover pressed look.
     */
    public static void setStartIcon(int iResouceID){
        if (IB_ControlBar_Start != null) {
            IB_ControlBar_Start.setImageResource(iResouceID);
            IB_ControlBar_Start.setPressed(false);
            FLog.e(TAG, "setStartIcon id=" + iResouceID);
        }
    }
    public static void setOnTestControlBarListener(TestInfoFragment.OnTestControlBarListener listener){
        mOnTestControlBarListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FLog.i(TAG, "--- onCreate ---");
        Tools.checkTablet(this);

        super.onCreate(savedInstanceState);
        // Replaced on every creation, so it always names the newest instance.
        wrActivity = new WeakReference<MainActivity>(MainActivity.this);
        mContext = MainActivity.this.getApplicationContext();

        setContentView(R.layout.activity_main);

        // findViews must come first: setListeners loops over IB_Tabs, which would still hold nulls
        // and throw otherwise.
        findViews();
        setListeners();

        // Only built here; registered in onResume and unregistered in onPause.
        mWifiStatusReceiver = new WifiStatusReceiver();

        // Matches the broadcast handled by mBroadcastReceiver; the filter is registered in
        // onResume at the highest priority.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ssaout.service.SentDone");
        mIntentFilter.setPriority(Integer.MAX_VALUE);

        // The contains check keeps the activity from being listed twice; onDestroy removes it.
        if(!SSAApplication.mTotalActivity.contains(this))
            SSAApplication.mTotalActivity.add(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        FLog.i(TAG, "onStart");
        // A fresh task runs on every start, so returning from the stopped state runs initial()
        // again and reselects the stored tab.
        new toInitialAsyncTask().execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        SSAApplication.mTotalActivity.remove(this);
        // Drops a pending Start retry so it cannot fire after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (wrActivity != null && wrActivity.get() == this) {
            IB_ControlBar_Start = null;
            for (int i = 0; i < IB_Tabs.length; i++) IB_Tabs[i] = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Both volume keys adjust the music stream with the system volume UI and return true,
            // so the key is consumed.
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                Objects.requireNonNull(audioManager).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }

            case KeyEvent.KEYCODE_VOLUME_UP: {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                Objects.requireNonNull(audioManager).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }

            case KeyEvent.KEYCODE_BACK: {
                // Back handling depends on the fragment back stack depth: 0 closes the map site
                // info or asks to exit, 1 or more returns the network tab to its home page for
                // about and help, and other cases go to super.
                int iTotal = getSupportFragmentManager().getBackStackEntryCount();
                FLog.e(TAG, "total=" + iTotal);
                if (iTotal == 0) {
                    // Handles the map site info state instead of exiting: it hides the site info
                    // and sets MapActivity.mCurrentMenu to 5.
                    if (mCurrentMenu == 9 || MapTab.F_SiteInfo.isVisible()) {
                        ((MapTab)MapActivity.mTabFrameLayout).hideSiteInfo();
                        MapActivity.mCurrentMenu = 5;
                    } else {
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.AppName)
                                .setMessage(R.string.Exit_SSA)
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    /** 釋放服務相關的資源 */
                                    InfoService.release();
                                    /** 關閉服務 */
                                    stopService(new Intent(MainActivity.this, InfoService.class));
                                    /** 關閉主頁面後離開應用程式 */
                                    SSAApplication.exit();
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                    }
                    // Consumed in both branches, so the system never finishes the activity
                    // directly from this state.
                    return true;
                } else if (iTotal == 1) {
                    ((NetworkTab) Tabs[0]).onMenuItemSelected(android.R.id.home);
                    // With exactly one entry, the network tab is sent home first. Only about and
                    // help consume the key; other pages fall through to super, which pops the
                    // entry.
                    if (mCurrentMenu == MENU_MAIN_ABOUT || mCurrentMenu == MENU_MAIN_HELP)
                        return true;
                } else if (iTotal > 1 && (mCurrentMenu == MENU_MAIN_ABOUT || mCurrentMenu == MENU_MAIN_HELP)) {
                    ((NetworkTab) Tabs[0]).onMenuItemSelected(android.R.id.home);
                    return true;
                }
                break;
            }
        }
        // Keys not handled above, and back cases that reach the break, use the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        FLog.e(TAG, "onResume mCurrentMenu=" + mCurrentMenu + " isStarted(" + isStarted + ")");
        // onStart runs the init task before onResume, and its onPostExecute is posted to the main
        // thread afterwards. So on first resume the loading dialog already held in mPD is the one
        // that onPostExecute dismisses. Later resumes only dismiss a leftover dialog.
        if(!isStarted) {
            // Indeterminate, non-cancelable loading dialog, created only if the init task has not
            // already made one.
            if (mPD == null)
                mPD = ProgressDialog.show(MainActivity.this, "", getString(R.string.Loading), true, false);
        } else {
            if(mPD != null)
                mPD.dismiss();
        }

        /** 檢查服務是否運行, 如果沒有運行, 則重新啟動*/
        if (!InfoService.isServiceRunning(mContext, InfoService.class.getCanonicalName())) {
            // From API 26, starting a service from the background requires startForegroundService;
            // older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, InfoService.class));
            } else {
                startService(new Intent(this, InfoService.class));
            }
            FLog.i(TAG, "InfoService 服務己重新啟動!!");
        } else {
            FLog.i(TAG, "InfoService 服務運行中 ...");
        }
        // Registered on every resume and unregistered in onPause, so registrations stay paired.
        registerReceiver(mWifiStatusReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Refreshes the WiFi display right away, since state changes while paused were not
        // received.
        updateWiFiStatus();
        if(mSelected != -1)
            selectTab(mSelected);
        // Tab icons come from SSAApplication and are reapplied each resume.
        IB_Tabs[0].setImageResource(SSAApplication.mTabNetworkIcon);
        IB_Tabs[3].setImageResource(SSAApplication.mTabMapIcon);
        ((NetworkTab) Tabs[0]).onMenuItemSelected(android.R.id.home);
        if (mCurrentCellWiFi == MENU_NETWORK_WIFI)
            ((NetworkTab) Tabs[0]).onNavigationItemSelected(MENU_NETWORK_WIFI, 0);
        else
            ((NetworkTab) Tabs[0]).onNavigationItemSelected(MENU_NETWORK_CELL, 0);

        ControlBar.setVisibility(View.VISIBLE);
        IB_Tabs[2].setImageResource(SSAApplication.mTabCallTestIcon);

        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * Static, so call test code can reset the tab icon; the null check covers the time after
     * onDestroy.
     */
    public static void stopTest(){
        if(IB_Tabs[2]!=null)
            IB_Tabs[2].setImageResource(SSAApplication.mTabCallTestIcon);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both receivers were registered in onResume, which always runs before onPause.
        unregisterReceiver(mWifiStatusReceiver);
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The index order of IB_Tabs (network 0, speed test 1, call test 2, map 3, config 4) matches
     * Tabs and TabContents, and selectTab depends on that.
     */
    private void findViews() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        /********************* Page Button *********************/
        IB_Tabs[0] = findViewById(R.id.IB_TabNetwork);
        IB_Tabs[1] = findViewById(R.id.IB_TabSpeedTest);
        IB_Tabs[2] = findViewById(R.id.IB_TabCallTest);
        IB_Tabs[3] = findViewById(R.id.IB_TabMap);
        IB_Tabs[4] = findViewById(R.id.IB_TabConfig);


        /******************** Page ********************/
        Tabs[0] = findViewById(R.id.Tab_Network);
        Tabs[1] = findViewById(R.id.Tab_SpeedTest);
        Tabs[4] = findViewById(R.id.Tab_Config);

        /******************** Page ********************/
        TabContents[0] = findViewById(R.id.FL_NetworkContent);
        TabContents[1] = findViewById(R.id.FL_SpeedTestContent);
        TabContents[4] = findViewById(R.id.FL_ConfigContent);

        ControlBar = findViewById(R.id.LL_Main_ControlBar);
        IB_ControlBar_Start = findViewById(R.id.IB_Start);
        IB_ControlBar_Start.setOnClickListener(this);

        // Picks the Start icon set for the current call test state: 0 uses the flash start icon, 1
        // the pause icon, and any other value the plain start button.
        int iState = CallTestTab.getCallTestState();
        if(iState == 0){
            CallTestTab.setAllStartIcons(R.drawable.ic_record_flash_start);
        }else if(iState == 1){
            CallTestTab.setAllStartIcons(R.drawable.ic_record_flash_pause);
        }else{
            CallTestTab.setAllStartIcons(R.drawable.btn_start);
        }


        findViewById(R.id.IB_Stop).setOnClickListener(this);
        findViewById(R.id.IB_Pause).setOnClickListener(this);
    }

    private void setListeners() {
        for (ImageButton button : IB_Tabs) {
            button.setOnClickListener(this);
        }

        findViewById(R.id.IB_TabMap).setOnClickListener(this);
    }

    /**
     * Uses the stored tab if there is one, otherwise the network tab.
     */
    private void initial() {
        selectTab(mSelected != -1 ? mSelected : R.id.IB_TabNetwork);
    }

    @Override
    public void onClick(View v) {
        // Each tab button gets an ID for the access check below; Start, Stop and Pause do not set
        // one.
        String ID="";
        switch(v.getId()) {
            case R.id.IB_TabNetwork: ID = "SSA-01-001"; break;
            case R.id.IB_TabSpeedTest: ID = "SSA-02-001"; break;
            case R.id.IB_TabCallTest: ID = "SSA-03-001"; break;
            case R.id.IB_TabMap: ID = "SSA-04-001"; break;
            case R.id.IB_TabConfig: ID = "SSA-05-001"; break;
            case R.id.IB_Start:
                // Cancels any earlier retry loop so repeated Start clicks do not leave several
                // running.
                if (mRunnable != null) mHandler.removeCallbacks(mRunnable);
                if(mOnTestControlBarListener != null){
                    toActivity(CallTestActivity.class);
                    mOnTestControlBarListener.OnTestControlBarStart(true);
                }
                else{
                    // The call test screen may not have registered its listener yet, so Start is
                    // delivered later by the retry runnable.
                    toActivity(CallTestActivity.class);
                    // Retry every second until the call test screen has registered its listener
                    mRunnable = () -> {
                        if (mOnTestControlBarListener == null)
                            mHandler.postDelayed(mRunnable, 1000);
                        else {
                            mOnTestControlBarListener.OnTestControlBarStart(true);
                        }
                    };
                    // The retry never gives up; it stops only once the listener exists, when Start
                    // is clicked again, or in onDestroy.
                    mHandler.postDelayed(mRunnable, 1000);
                }
                v.setSelected(false);
                break;
            case R.id.IB_Stop:
                // Without a registered listener, Stop and Pause only clear the button's selected
                // state.
                if(mOnTestControlBarListener != null){
                    toActivity(CallTestActivity.class);
                    mOnTestControlBarListener.OnTestControlBarStop(true);
                }
                v.setSelected(false);
                break;
            case R.id.IB_Pause:
                if(mOnTestControlBarListener != null){
                    toActivity(CallTestActivity.class);
                    mOnTestControlBarListener.OnTestControlBarPause(true);
                }
                v.setSelected(false);
                break;
            default: ID = ""; break;
        }

        // When access is allowed, all tab buttons are deselected and then only a tab button is
        // reselected. Network, speed test and config switch pages in place; call test and map open
        // their activities.
        if (SSAApplication.mAppAccessControl.checkAccessByID(MainActivity.this, ID)) {
            for (int i=0;i<5;i++) IB_Tabs[i].setSelected(false);
            if (v.getId() != R.id.IB_Stop && v.getId() != R.id.IB_Pause && v.getId() != R.id.IB_Start)
                v.setSelected(true);
            switch (v.getId()) {
                case R.id.IB_TabNetwork:
                case R.id.IB_TabSpeedTest:
                case R.id.IB_TabConfig:
                    selectTab(v.getId());
                    break;
                case R.id.IB_TabCallTest:
                    toActivity(CallTestActivity.class);
                    break;
                case R.id.IB_TabMap:
                    toActivity(MapActivity.class);
                    break;
            }
        }
    }

    /**
     * Example with the speed test id: index 0 loses selection, its page and content go GONE and
     * hidden() runs; index 1 is selected and shown, gets its action bar, and showMap runs; config
     * is hidden; indices 2 and 3 are only deselected. An id that matches none of the in-place tabs
     * hides all three pages.
     */
    private void selectTab(int resId) {
        for (int iNo = 0; iNo < 5; iNo++) {

            if(iNo == 3 || iNo == 2){
                IB_Tabs[iNo].setSelected(false);
            }
            else {
                IB_Tabs[iNo].setSelected(IB_Tabs[iNo].getId() == resId);
                Tabs[iNo].setVisibility(IB_Tabs[iNo].getId() == resId ? View.VISIBLE : View.GONE);
                if (IB_Tabs[iNo].getId() != resId) {
                    TabContents[iNo].setVisibility(View.GONE);
                    if (IB_Tabs[iNo].getId() == R.id.IB_TabNetwork)
                        ((NetworkTab) Tabs[iNo]).hidden();
                    else if (IB_Tabs[iNo].getId() == R.id.IB_TabSpeedTest) ((SpeedTestTab) Tabs[iNo]).hiddenMap();
                }
                if (IB_Tabs[iNo].getId() == resId) {
                    Tabs[iNo].setActionBar();
                    TabContents[iNo].setVisibility(View.VISIBLE);
                    if (IB_Tabs[iNo].getId() == R.id.IB_TabSpeedTest) ((SpeedTestTab) Tabs[iNo]).showMap();
                }
            }
        }
    }

    private void updateWiFiStatus() {
        ((NetworkTab) Tabs[0]).updateWiFiStatus();
    }

    /***************************************************************
     * Method to create Menu
     **************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Defaults to the empty menu for pages without their own menu resource.
        int menuid = R.menu.none;
        FLog.e(TAG, "onCreateOptionsMenu mCurrentMenu=" + mCurrentMenu);

        switch(mCurrentMenu) {
            case MENU_NETWORK_CELL:
                menuid = R.menu.network_cell;
                break;
            case MENU_NETWORK_WIFI:
                menuid = R.menu.network_wifi;
                break;
            case MENU_SPEEDTEST_TEST:
                menuid = R.menu.speedtest_test;
                break;
            case MENU_SPEEDTEST_SELECTIMAGE:
                menuid = R.menu.selected;
                break;
            case MENU_SPEEDTEST_IMAGE:
                menuid = R.menu.speedtest_image;
                break;
            case MENU_SPEEDTEST_RESULTS:
                menuid = R.menu.speedtest_results;
                break;
        }

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(menuid, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on item order in the menu resources. On the cell page, item 0 toggles between
        // Show and Hide using CellFrame.isShowNeighbor; on the speed test page, item 3 is shown
        // only on tablets.
        switch(mCurrentMenu) {
            case MENU_NETWORK_CELL:
                menu.getItem(0).setTitle(getString(R.string.Network_Cell_Menu_Neighbor, getString(CellFrame.isShowNeighbor ? R.string.Hide : R.string.Show)));
                break;
            case MENU_SPEEDTEST_TEST:
                menu.getItem(3).setVisible(SSAApplication.isTablet);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FLog.e(TAG, "onOptionsItemSelected mCurrentMenu=" + mCurrentMenu);
        switch (item.getItemId()) {
            case android.R.id.home:
                // Report, about and help pages return through the network tab, and history and
                // results through the speed test tab.
                if(mCurrentMenu == MENU_NETWORK_REPORT || mCurrentMenu == MENU_MAIN_ABOUT || mCurrentMenu == MENU_MAIN_HELP) {
                    ((NetworkTab) Tabs[0]).onMenuItemSelected(android.R.id.home);
                } else if (mCurrentMenu == MENU_SPEEDTEST_HISTORY || mCurrentMenu == MENU_SPEEDTEST_RESULTS) {
                    ((SpeedTestTab) Tabs[1]).onMenuItemSelected(item.getItemId());
                } else {
                    // Otherwise pops one back stack entry. With one entry or none, nothing remains
                    // to go up to, so the up arrow is turned off. Example: 2 entries become 1 and
                    // the arrow stays; 1 becomes 0 and the arrow is removed.
                    int iTotal = getSupportFragmentManager().getBackStackEntryCount();
                    if (iTotal > 0) {
                        onBackPressed();
                        imm.hideSoftInputFromWindow(Tabs[0].getWindowToken(), 0);
                    }

                    if(iTotal <= 1) {
                        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
                    }
                }

                break;
            case R.id.Menu_About:
            case R.id.Menu_Help:
            case R.id.Menu_Reset:
            case R.id.Menu_Report:
            case R.id.Menu_Neighbor:
            case R.id.Menu_RssiRange:
            case R.id.Menu_ScanTime:
                // Saved before dispatch, because the network tab's handler runs next.
                mLastCellWiFiMenu = mCurrentMenu;
                ((NetworkTab) Tabs[0]).onMenuItemSelected(item.getItemId());
                break;
            case R.id.Menu_Select:
                ((SpeedTestTab) Tabs[1]).onMenuItemSelected(item.getItemId());
                break;
            case R.id.Menu_Kbps:
            case R.id.Menu_Mbps:
            case R.id.Menu_History:
            case R.id.Menu_LogUpload:
            case R.id.Menu_LogDelete:
            case R.id.Menu_SelectImage:
                ((SpeedTestTab) Tabs[1]).onMenuItemSelected(item.getItemId());
                break;
            default:
                break;
        }

        // Checked after dispatch, so it uses whatever mCurrentMenu the handled item left behind.
        if(MENU_MAIN_ABOUT == mCurrentMenu || MENU_MAIN_HELP == mCurrentMenu)
            ControlBar.setVisibility(View.GONE);
        else
            ControlBar.setVisibility(View.VISIBLE);

        return super.onOptionsItemSelected(item);
    }

    /****************************************************************************
     * Method to Switch Activity
     ***************************************************************************/
    private void toActivity(Class<?> cls) {
        // REORDER_TO_FRONT brings an existing instance of the target to the front instead of
        // stacking a new one; both transitions use the none animation.
        Intent intent = new Intent(MainActivity.this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    /**
     * 顯示後會自動執行此函式
     **/
    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when this activity is reordered to the front again, and suppresses the transition
        // animation there too.
        super.onNewIntent(intent);

        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);
    }

    /************************************************************************
     * 判斷手機 WiFi 狀態
     ************************************************************************/
    class WifiStatusReceiver extends BroadcastReceiver {

        /**
         * Skips transitional WiFi states. On a final state it refreshes the shared
         * InfoService.isWiFiEnable flag before redrawing the network tab.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (InfoService.mWifiManager != null
                    && (InfoService.mWifiManager.getWifiState() == 3  // WIFI_STATE_ENABLED
                    || InfoService.mWifiManager.getWifiState() == 1)) { // WIFI_STATE_DISABLED

                InfoService.isWiFiEnable = InfoService.mWifiManager.isWifiEnabled();
                updateWiFiStatus();
            }

        }

    }



    /*********************************************
     * 背景加強初始化的動作處理
     *******************************************/
    class toInitialAsyncTask extends AsyncTask<Void, Void, Boolean> {

        // 很適合用來顯示進度條
        @Override
        protected void onPreExecute() {
            // Runs on the main thread during onStart, before onResume, so on a first start this
            // dialog is the one onResume finds.
            if (mPD == null) {
                FLog.i(TAG, "onPreExecute() mPD == null");
                mPD = Tools.showProgressDialog(MainActivity.this, getString(R.string.Loading), false);
            }

        }

        // 在背景中呼叫的函式
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Does no background work, so onPostExecute follows almost at once; the result is
            // ignored.
            boolean bRetVal = true;
            return bRetVal;
        }

        // 顯示背景執行之後的結果
        @Override
        protected void onPostExecute(Boolean bResult) {
            // Dismisses the loading dialog, selects the first tab, and only then sets isStarted,
            // so later resumes take the dismiss branch.
            if(mPD != null)
                mPD.dismiss();
            initial();

            isStarted = true;
        }
    }

    private WifiStatusReceiver mWifiStatusReceiver;
    private Runnable mRunnable;
    private IntentFilter mIntentFilter;
    /**
     * Handles the service's sent-done broadcast. The result extra defaults to true when absent;
     * the shared progress dialog is closed, then a success or failure alert is shown.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent paramIntent) {
            if ("ssaout.service.SentDone".equals(paramIntent.getAction())) {
                boolean bResult = paramIntent.getBooleanExtra("result", true);
                Tools.closeProgressDialog();
                if(bResult)
                    Tools.showAlertDialog(MainActivity.this, getString(R.string.Success));
                else
                    Tools.showAlertDialog(MainActivity.this, getString(R.string.Failure));
            }
        }
    };

}
