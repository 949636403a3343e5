/*
 * Hosts the call-test screen: a bar of five tab buttons plus a container view that is cast to
 * CallTestTab, which receives back, home and menu actions. Static fields are the shared state:
 * mCurrentMenu picks the menu resource built in onCreateOptionsMenu and decides how the back key
 * behaves, while IB_Tabs and mTabFrameLayout are filled in onCreate and used by every later
 * callback. onCreate must run findViews before setListeners and initial, since both dereference
 * what findViews assigns. Tab clicks pass an access check, then bring another activity to the
 * front; when this one returns, onNewIntent rebuilds the menu. onResume also restarts InfoService
 * when it is not running.
 */
package com.Ralvimex.SSAOutdoor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.CallTest.CallTestTab;
import com.Ralvimex.CallTest.SSAUtil;
import com.Ralvimex.Camera.PictureListFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.TabFrameLayout;
import com.Ralvimex.utils.Tools;

public class CallTestActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CallTestActivity";

    /**
     * Set true at the end of onCreate and false in onDestroy before super.onDestroy.
     */
    public static boolean mInitialized = false;
    /**
     * True between onStart and onStop, that is while the activity is visible.
     */
    public static boolean mActive = false;
    /**
     * Base context saved in onCreate; onResume passes it to the InfoService running check.
     */
    private static Context mContext;
    private static NotificationManager mManager;

    private static final int DEFAULT_NOTIFY_ID = 0;
    private static final int RECORDING_NOTIFY_ID = 1;


    // Track Parameter
    String Track_Screen = "CallTest Screen";
    String Track_Event = TAG;

    /**
     * Tab buttons by index: 0 Network, 1 SpeedTest, 2 CallTest, 3 Map, 4 Config. Static, so each
     * onCreate overwrites the entries with the newest instance's views, and until the first
     * findViews the entries are null.
     */
    public static ImageButton[] IB_Tabs = new ImageButton[5];
    /**
     * Every use casts this to CallTestTab, so the view with id Tab_CallTest must be of that type
     * or those casts throw ClassCastException.
     */
    public static TabFrameLayout mTabFrameLayout;
    public static FrameLayout mFrameLayout;

    public static View LL_MainPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tools.checkTablet(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calltest);
        mContext = getBaseContext();

        // Order matters: setListeners and initial dereference IB_Tabs elements and the two frame
        // fields, which findViews assigns.
        findViews();
        setListeners();
        initial();

        // Starts with the soft keyboard hidden; onResume sets the same mode again.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 創建活動列表
        if (!SSAApplication.mTotalActivity.contains(this))
            SSAApplication.mTotalActivity.add(this);

        // Set only after views, listeners and registration in SSAApplication.mTotalActivity are
        // done; the contains check keeps that list free of duplicates.
        mInitialized = true;
    }

    protected void onStart() {
		super.onStart();
        mActive = true;
    }

    protected void onStop() {
        super.onStop();
        mActive = false;
    }

    @Override
    public void onResume() {
        FLog.i(TAG, "--- onResume ---");
        super.onResume();

        // 改變系統時 Keyboard 不會彈出欄
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Only index 2, the CallTest tab, is shown as selected after returning to this screen,
        // undoing any selection onClick made before switching away.
        for (int i=0; i<IB_Tabs.length; i++)
            IB_Tabs[i].setSelected((i==2) ? true : false);

        // Icons for tabs 0, 3 and 2 are reloaded from SSAApplication on every resume; tabs 1 and 4
        // keep whatever image they already have.
        IB_Tabs[0].setImageResource(SSAApplication.mTabNetworkIcon);
        IB_Tabs[3].setImageResource(SSAApplication.mTabMapIcon);
        IB_Tabs[2].setImageResource(SSAApplication.mTabCallTestIcon);

        // 確保 InfoService 還在執行 如果已經停止 重新啟動服務
        if (!InfoService.isServiceRunning(mContext, InfoService.class.getCanonicalName())) {
            // Platform rule from API 26: a service started with startForegroundService must call
            // startForeground shortly afterwards, or the system treats it as an error.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //由於8.0版後 所以用戶不可見後台的服務 需使用新的啟動服務方式
                Intent intent = new Intent(CallTestActivity.this, InfoService.class);
                startForegroundService(intent);
            } else{
                startService(new Intent(CallTestActivity.this, InfoService.class));
            }
            FLog.i(TAG, "InfoService 服務重新啟動!!");
        } else {
            FLog.i(TAG, "InfoService 服務運行中 ...");
        }
        FLog.i(TAG, "mCurrentMenu=" + mCurrentMenu);
        FLog.i(TAG, "this.getFragmentManager().getBackStackEntryCount()=" + this.getSupportFragmentManager().getBackStackEntryCount());
        // Only with an empty fragment back stack: hide the up arrow and rebuild the menu, which
        // makes onCreateOptionsMenu inflate again from mCurrentMenu.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            invalidateOptionsMenu();		// 重繪Menu(onCreateOptionsMenu)	
        }
        // Each resume calls enableIB_ReportOnClick(true) on the tab, after the menu work above.
        FLog.i(TAG, "--- enableIB_ReportOnClick ---");
        ((CallTestTab)mTabFrameLayout).enableIB_ReportOnClick(true);
    }


    /**
     * Removes this instance from the global activity list and clears mInitialized before the
     * framework tears the activity down.
     */
    @Override
    public void onDestroy() {
        // 刪除活動列表
        if (SSAApplication.mTotalActivity.contains(this))
            SSAApplication.mTotalActivity.remove(this);
        
        mInitialized = false;
        super.onDestroy();
    }

    // 底層封裝 按下 KEYCODE_BACK
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and volume keys are handled here; a case that breaks out falls to super.onKeyDown,
        // keeping the default back behaviour.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:

                //檢查目前運行在堆棧彈出 Fragment 個數
                int total = this.getSupportFragmentManager().getBackStackEntryCount();
                FLog.i("CalltestActivity", "total="+total);
                // 0:CallTestTag,  1:Report,  2:Report Child
                //----------------------------------------------------
                if (total == 0) {
                    // With an empty back stack, DETAIL_NONE (97) is treated as a sub-screen: the
                    // tab's home handler runs instead of the exit prompt.
                    if (mCurrentMenu == MENU_CALLTEST_DETAIL_NONE) {
                        ((CallTestTab)mTabFrameLayout).onHomeMenuItemSelected();
                        return true;
                    }
                    // Any other state at the root asks before exiting. Yes releases InfoService,
                    // stops it and calls SSAApplication.exit; No only closes the dialog. The key
                    // is consumed either way, so default back handling does not run.
                    new AlertDialog.Builder(CallTestActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.AppName)
                        .setMessage(R.string.Exit_SSA)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //終止InfoService
                                InfoService.release();
                                stopService(new Intent(CallTestActivity.this, InfoService.class));
                                SSAApplication.exit();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                    return true;
                } else {
                    //判斷按下的非 Back 鍵的 Report 主按鈕 則動作同 Home
                    //----------------------------
                    if (total == 1) {
                        ((CallTestTab)mTabFrameLayout).onHomeMenuItemSelected();
                        // With one entry the home handler always runs, but the key is consumed
                        // only for ABOUT, HELP, HISTORY_NONE and DETAIL_NONE; otherwise, e.g.
                        // total 1 with mCurrentMenu 14, it also reaches super.onKeyDown.
                        if (mCurrentMenu == MENU_CALLTEST_ABOUT || mCurrentMenu == MENU_CALLTEST_HELP ||
                                mCurrentMenu == MENU_CALLTEST_HISTORY_NONE || mCurrentMenu == MENU_CALLTEST_DETAIL_NONE) {
                            return true;
                        }
                    } else if (total > 1) {
                        // With two or more entries nothing runs unless the state is DATA_SERVER,
                        // REPORT, HISTORY_NONE or DETAIL_NONE. Example: total 2 and mCurrentMenu
                        // 14 calls the home handler and returns true; total 2 and mCurrentMenu 10
                        // goes straight to super.
                        if (mCurrentMenu == MENU_CALLTEST_DATA_SERVER || mCurrentMenu == MENU_CALLTEST_REPORT ||
                                mCurrentMenu == MENU_CALLTEST_HISTORY_NONE || mCurrentMenu == MENU_CALLTEST_DETAIL_NONE) {
                            ((CallTestTab)mTabFrameLayout).onHomeMenuItemSelected();
                            return true;
                        }
                    }
                }
                break;
                //------------------------------------------------------------------------
            case KeyEvent.KEYCODE_VOLUME_UP:        //24編碼的增加音量鍵
                // Returning true keeps the default key handling from running, so while this
                // activity has focus the volume keys move STREAM_MUSIC one step and show the
                // volume panel.
                AudioManager aum1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                aum1.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:      //25編碼的降低音量鍵
                AudioManager aum2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                aum2.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each id must resolve to the type it is cast to, an ImageButton, TabFrameLayout or
     * FrameLayout, or findViews throws ClassCastException.
     */
    private void findViews() {
        IB_Tabs[0] =    (ImageButton) findViewById(R.id.IB_TabNetwork);           // Network tab
        IB_Tabs[1] =    (ImageButton) findViewById(R.id.IB_TabSpeedTest);    // SpeedTest tab
        IB_Tabs[2] =    (ImageButton) findViewById(R.id.IB_TabCallTest);      // CallTest tab
        IB_Tabs[3] =    (ImageButton) findViewById(R.id.IB_TabMap);             // Map tab
        IB_Tabs[4] =    (ImageButton) findViewById(R.id.IB_TabConfig);            // Config tab

        mTabFrameLayout =    (TabFrameLayout) findViewById(R.id.Tab_CallTest);            // Frame 外部架構事件接收
        mFrameLayout  =    (FrameLayout) findViewById(R.id.FL_CallTestContent);              // Fragment

    }

    private void setListeners() {
        // Every tab, including the current CallTest tab, is routed to onClick.
        for (ImageButton ib: IB_Tabs)
            ib.setOnClickListener(this);
    }

    private void initial() {
        selectTab();
    }

    /**
     * Two passes over the same id: first it maps the button to an access-control ID string, then,
     * if checkAccessByID allows it, updates selection and switches activity. An unknown view
     * passes an empty ID.
     */
    public void onClick(View view){

        String menuID;

        switch (view.getId()) {
            case R.id.IB_TabNetwork:
                menuID =  "SSA-01-001";
                break;
            case R.id.IB_TabSpeedTest:
                menuID =  "SSA-02-001";
                break;
            case R.id.IB_TabCallTest:
                menuID =  "SSA-03-001";
                break;
            case R.id.IB_TabMap:
                menuID =  "SSA-04-001";
                break;
            case R.id.IB_TabConfig:
                menuID =  "SSA-05-001";
                break;
            default:
                menuID = "";
                break;
        }

        //進入activity:CallTestActivity權限判斷函數
        if (SSAApplication.mAppAccessControl.checkAccessByID(this, menuID)) {

            // Selection changes only after access is granted; on refusal the tab bar stays as it
            // was. The clicked id is also recorded in MainActivity.mSelected.
            for (int i=0; i<IB_Tabs.length; i++)
                IB_Tabs[i].setSelected(false);

            MainActivity.mSelected = view.getId();
            view.setSelected(true);

            // Network, SpeedTest and Config all open MainActivity and Map opens MapActivity; the
            // CallTest tab has no case, so clicking it only re-selects itself.
            switch (view.getId()) {
                case R.id.IB_TabNetwork:
                    toActivity(MainActivity.class);
                    break;
                case R.id.IB_TabSpeedTest:
                    toActivity(MainActivity.class);
                    break;
                case R.id.IB_TabMap:
                    toActivity(MapActivity.class);
                    break;
                case R.id.IB_TabConfig:
                    toActivity(MainActivity.class);
                    break;
            }
        }
    }

    /**
     * Called once from initial in onCreate: marks tab 2 and makes both the tab layout and the
     * fragment container visible.
     */
    private void selectTab() {
        IB_Tabs[2].setSelected(true);
        mTabFrameLayout.setVisibility(View.VISIBLE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Menu state codes compared against mCurrentMenu; the numbers are only tags that
     * onCreateOptionsMenu and onKeyDown test by equality.
     */
    public static final int    MENU_NONE                     = 99;
    public static final int    MENU_CALLTEST_TEST                = 9;
    public static final int    MENU_CALLTEST_IMG_EDIT         = 10;
    public static final int    MENU_CALLTEST_IMG_SELECTED    = 11;
    public static final int    MENU_CALLTEST_LOG_SORT         = 12;
    public static final int    MENU_CALLTEST_LOG_EDIT         = 13;
    public static final int    MENU_CALLTEST_REPORT           = 14;
    public static final int    MENU_CALLTEST_IMG_PICK         = 15;
    public static final int    MENU_CALLTEST_ABOUT            = 26;
    public static final int    MENU_CALLTEST_HELP             = 27;
    public static final int    MENU_CALLTEST_DATA_SERVER      = 28;
    public static final int    MENU_CALLTEST_PLAN_FILE_LIST   = 29;
    public static final int    MENU_CALLTEST_HISTORY_NONE     = 98;
    public static final int    MENU_CALLTEST_DETAIL_NONE      = 97;

    public static final int    MENU_CAMERA_IMAGE_LIST       = 52;
    public static final int    MENU_CAMERA_IMAGE_EDIT       = 53;
    public static final int    MENU_CAMERA_IMAGE_PREVIEW    = 54;
    public static final int    MENU_CAMERA_IMAGE_SELECT     = 55;


    public static MenuItem MI_ThruputPlanReset;
    /**
     * Static, so the state outlives any one instance; onCreateOptionsMenu, onPrepareOptionsMenu,
     * onKeyDown and onNewIntent all read it.
     */
    public static int mCurrentMenu = MENU_CALLTEST_TEST;       //初始化此設定為通話測試Menu值


    //override的methods
    ///////////////////動作列選單 override methods///////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Default for states without a case: MENU_NONE (99), ABOUT (26), HELP, DATA_SERVER,
        // PLAN_FILE_LIST, HISTORY_NONE and DETAIL_NONE all inflate R.menu.none.
        int menuId = R.menu.none;
        menu.findItem(R.id.Menu_Save);

        switch (mCurrentMenu) {
            case MENU_CALLTEST_TEST:
                // Only the TEST state resets the up arrow and title here; other states leave the
                // action bar as it is.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);  //ActionBar不顯示Home按鈕icon
                getSupportActionBar().setTitle(R.string.Tab_CallTest);
                menuId = R.menu.calltest_test;
                break;
            case MENU_CALLTEST_IMG_EDIT:
                menuId = R.menu.calltest_img_edit;
                break;
            case MENU_CALLTEST_IMG_SELECTED:
                // On phones this state uses -1 so the guard below inflates nothing; on tablets it
                // gets calltest_img_selected, the same menu IMG_PICK uses on all devices.
                if (!SSAApplication.isTablet)
                    menuId = -1;
                else
                    menuId = R.menu.calltest_img_selected;
                break;
            case MENU_CALLTEST_LOG_SORT:
                menuId = R.menu.calltest_log_sort;
                break;
            case MENU_CALLTEST_LOG_EDIT:
                menuId = R.menu.calltest_log_edit;
                break;
            case MENU_CALLTEST_REPORT:
                menuId = R.menu.calltest_report;
                break;
            case MENU_CALLTEST_IMG_PICK:
                menuId = R.menu.calltest_img_selected;
                break;
            case MENU_CAMERA_IMAGE_LIST:
                menuId = R.menu.camera_image_list;
                break;
            case MENU_CAMERA_IMAGE_EDIT:
                menuId = R.menu.camera_image_edit;
                break;
            case MENU_CAMERA_IMAGE_PREVIEW:
                menuId = R.menu.camera_image_preview;
                break;
            case MENU_CAMERA_IMAGE_SELECT:
                menuId = R.menu.camera_image_select;
                break;
        }
        if (menuId != -1)
            getMenuInflater().inflate(menuId, menu);
        // Returns true in every state, so the menu is shown even when nothing was inflated.
        return true;
    }

    // 當顯示選項菜單選項,準備更改
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Touches the item at position 1 of calltest_test, so that menu must hold at least two
        // items. On phones it is visible unless SSAUtil.mTestFunc equals 1; on tablets it is
        // always hidden.
        if(mCurrentMenu == MENU_CALLTEST_TEST) {
            if (!SSAApplication.isTablet)
                menu.getItem(1).setVisible((SSAUtil.mTestFunc != 1)? true:false);
            else
                menu.getItem(1).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Log.v(TAG, "onOptionsItemSelected:"+item.getItemId());

        // call test Tab用來放在menu按鈕user可能會去更動的設定資料，當按到menu時隱藏軟體鍵盤防止內有文字輸入的狀態
        ((CallTestTab)mTabFrameLayout).hideSoftInputSettings();

        // Every item has already had the soft keyboard hidden by hideSoftInputSettings; here it is
        // routed by id group to a CallTestTab handler or, for image items, to the tab's
        // mPictureListFragment cast to PictureListFragment.
        switch (item.getItemId()) {
            case android.R.id.home:
                ((CallTestTab)mTabFrameLayout).onHomeMenuItemSelected();
                break;
            case R.id.Menu_Save:
                ((CallTestTab)mTabFrameLayout).registerAllPlanListeners();
                break;
            case R.id.Menu_LogDelete:
            case R.id.Menu_LogUpload:
            case R.id.Menu_LogSortNew:
            case R.id.Menu_LogSortAZ:
            case R.id.Menu_LogSelect:
            case R.id.Menu_LogFilter:
            case R.id.Menu_SSAAnalyzer:
            case R.id.Menu_DataServer:
                ((CallTestTab)mTabFrameLayout).onLogMenuItemSelected(item.getItemId());
                break;
            case R.id.Menu_NetworkType:
            case R.id.Menu_Mark:
            case R.id.Menu_Capture:
                ((CallTestTab)mTabFrameLayout).onReportMenuItemSelected(item.getItemId());
                break;
            case R.id.Menu_ImageSort:
            case R.id.Menu_ImageUpload:
            case R.id.Menu_ImageSelect:
            case R.id.Menu_ImageDelete:
            case R.id.Menu_ImageOkay:
            case R.id.Menu_ImageListUpload:
            case R.id.Menu_ImageListDelete:
            case R.id.Menu_ImagePreviewDelete:
                ((PictureListFragment) ((CallTestTab)mTabFrameLayout).mPictureListFragment).onMenuItemSelected(item.getItemId());
                break;
            case R.id.Menu_ImgDelete:
            case R.id.Menu_ImgSelect:
                ((CallTestTab)mTabFrameLayout).onImgPickMenuItemSelected(item.getItemId());
                break;
            case R.id.Menu_About:
            case R.id.Menu_Help:
            case R.id.Menu_Detail:
            case R.id.Menu_History:
                ((CallTestTab)mTabFrameLayout).onTestMenuItemSelected(item.getItemId());
                break;
        }

        return super.onOptionsItemSelected(item);
    }



    //換頁
    private void toActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        // FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of the target to the top of
        // the task instead of creating a new one, and that instance then gets onNewIntent.
        // R.anim.none replaces the transition for both enter and exit.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        this.overridePendingTransition(R.anim.none, R.anim.none);
    }

    /**
     * Runs when an intent reaches this existing instance, such as a FLAG_ACTIVITY_REORDER_TO_FRONT
     * intent. The menu is always invalidated so it is rebuilt from the current mCurrentMenu; the
     * up arrow is hidden only in the TEST state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.overridePendingTransition(R.anim.none, R.anim.none);
        if (mCurrentMenu == MENU_CALLTEST_TEST) {
            FLog.v(TAG, "End onNewIntent mCurrentMenu:"+ mCurrentMenu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);  //ActionBar不顯示Home按鈕icon
        }
        invalidateOptionsMenu();
    }   
}
