/*
 * Hosts the map screen: it wires five tab buttons, a test control bar and a save-points button,
 * and hands menu and back-key actions to the MapTab layout according to the static mCurrentMenu
 * mode. Control-bar presses go to whichever call-test listener has registered through the static
 * setters. Static fields hold the views, context and listeners so that other code can change
 * icons, post notifications or stop tests without an instance. onCreate finds views before
 * initial() selects the map tab, and 1.5 s later checks SSATestPreferences to decide whether to
 * ask for a rating. Destroying the activity, or confirming exit, stops InfoService and exits the
 * application.
 */
package com.Ralvimex.SSAOutdoor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.CallTest.CallTestTab;
import com.Ralvimex.CallTest.TestInfoFragment;
import com.Ralvimex.Camera.PictureListFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.Map.MapTab;
import com.Ralvimex.Map.OutdoorFragment;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.TabFrameLayout;
import com.Ralvimex.utils.Tools;

import java.io.File;
import java.util.Objects;

/**
 * Implements OnClickListener so one onClick handles every tab, control-bar and save button; the
 * static members below are shared by all instances and keep their values after an instance is gone
 * until replaced.
 */
public class MapActivity extends AppCompatActivity implements View.OnClickListener {

	String TAG = "MapActivity";

	/**
	 * Set by setOnSaveOutdoorPointsListener; while it is null the save button only reselects the
	 * map tab.
	 */
	private static OnSaveOutdoorPointsListener mOnSaveOutdoorPointsListener;
	public static TabFrameLayout mTabFrameLayout;
	/**
	 * Assigned at the end of onCreate; the static notification helpers return early while it is
	 * still null.
	 */
	private static Context mContext;
	/**
	 * Registered through setOnTestControlBarListener; Start polls until it is non-null, while
	 * Pause and Stop skip their action if it is null.
	 */
	private static TestInfoFragment.OnTestControlBarListener mOnTestControlBarListener;
	/**
	 * Filled in findViews as 0 network, 1 speed test, 2 call test, 3 map, 4 config; index 3 is the
	 * one kept selected on this screen.
	 */
	public static ImageButton[] IB_Tabs = new ImageButton[5];
	public ImageButton IB_Outdoor_Save_Points;
	public static ImageButton IB_ControlBar_Start, IB_ControlBar_Stop, IB_ControlBar_Pause;
	public FrameLayout mFrameLayout;
	public static View LL_MainPanel, ControlBar;
	private ActionBar mActionBar;
	private static NotificationManager mManager;
	/**
	 * The recording notification uses id 2 instead, and both helpers cancel all notifications
	 * first, so at most one of the two shows.
	 */
	private static final int DEFAULT_NOTIFY_ID = 0;

	public static final int MENU_MAP_OUTDOOR = 5;
	public static final int MENU_MAP_FLOORPLAN = 6;
	public static final int MENU_MAP_FLOORPLAN_PICK = 7;
	public static final int MENU_MAP_FLOORPLAN_FILE = 8;
	public static final int MENU_MAP_SITEINFO = 9;
	public static final int MENU_MAP_ABOUT = 26;
	public static final int MENU_MAP_HELP = 27;
	public static final int MENU_MAP_LEGNED = 28;

	public static final int MENU_CAMERA_TAKE_PICTURE = 51;
	public static final int MENU_CAMERA_IMAGE_LIST = 52;
	public static final int MENU_CAMERA_IMAGE_EDIT = 53;
	public static final int MENU_CAMERA_IMAGE_PREVIEW = 54;
	public static final int MENU_CAMERA_IMAGE_SELECT = 55;

	/**
	 * Current screen mode shared with other classes; it picks the menu layout in
	 * onCreateOptionsMenu and drives back and up handling. Modes with no case there, such as site
	 * info or about, inflate the empty menu.
	 */
	public static int mCurrentMenu = MENU_MAP_OUTDOOR;

	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so the
	 * Start retries run on that thread's looper.
	 */
	private final android.os.Handler mHandler = new android.os.Handler();
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.checkTablet(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// findViews must come first: setListeners iterates IB_Tabs and initial() uses
		// mTabFrameLayout and mFrameLayout, all of which it assigns.
		findViews();
		setListeners();
		initial();

		// Guarded by contains so the same instance is never added to the application's list twice.
		if (!SSAApplication.mTotalActivity.contains(this))
			SSAApplication.mTotalActivity.add(this);

		// Fetches network data off the UI thread; onResume starts the same fetch again on every
		// resume.
		new Thread(IndexActivity::fnGetNetworkData).start();

		mContext = this;

		// Delays the rate check by 1500 ms; the message only triggers it, since handleMessage
		// ignores its contents.
		RateHandler.sendEmptyMessageDelayed(0, 1500);
	}

	/**
	 * Every message this handler receives runs checkRateDecision, whatever its what value.
	 */
	private Handler RateHandler = new Handler(){
		public void handleMessage(Message msg){
			checkRateDecision();
		}
	};

	/**
	 * Shows a non-cancelable dialog whose three buttons each store a decision and a next-check
	 * time: decision 3 with the current time and then the store listing, decision 1 with a date 14
	 * days ahead, decision 2 with the current time.
	 */
	private void rateDialog() {
		new AlertDialog.Builder(MapActivity.this)
				.setCancelable(false)
				.setTitle(getResources().getString(R.string.Map_RateOurAPP))
				.setMessage(getResources().getString(R.string.Map_RateInfo))
				.setNegativeButton(getResources().getString(R.string.Map_RateDeciRate), (dialog, which) -> {
					long checkTime = 0;
					SSATestPreferences.setRateDecision(3);
					SSATestPreferences.setRateCheckDate(System.currentTimeMillis() + checkTime);
					// The market: scheme is tried first; if no app handles it, the
					// ActivityNotFoundException branch opens the web listing instead.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						startActivity(myIntent);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
					}
				})
				.setNeutralButton(getResources().getString(R.string.Map_RateDeciLater), (dialog, which) -> {
					// 14 × 86,400,000 ms = 1,209,600,000 ms, computed in int and still below
					// Integer.MAX_VALUE before widening to long.
					long checkTime = 86400000 * 14; // 14 days
					SSATestPreferences.setRateDecision(1);
					SSATestPreferences.setRateCheckDate(System.currentTimeMillis() + checkTime);
				})
				.setPositiveButton(getResources().getString(R.string.Map_RateDeciNever), (dialog, which) -> {
					long checkTime = 0;
					SSATestPreferences.setRateDecision(2);
					SSATestPreferences.setRateCheckDate(System.currentTimeMillis() + checkTime);
				})
				.show();
	}

	/**
	 * Decides whether to show rateDialog from the stored decision, next-check time and visit
	 * count, then increments the visit count on every call whichever branch ran. Decision 2, or
	 * any value other than 0, 1 and 3, never shows the dialog.
	 */
	private void checkRateDecision() {
		long nextCheckTime = SSATestPreferences.getRateCheckDate();
		int decision = SSATestPreferences.getRateDecision();
		int visitTime = SSATestPreferences.getRateCheckCount();
		if( decision == 0 ) { // No Choose
			// With no stored date, the certi.ssao file's last-modified time stands in for the
			// install time, or the current time if the file is missing.
			if( nextCheckTime == 0 ) { // No data, use the certi.ssao file date as install date
				File dir = new File(ConfigSettings.DIR_APP);
				dir.mkdirs();
				File file = new File(dir, "certi.ssao");
				long firstTime;
				if (!file.exists()) {
					firstTime = System.currentTimeMillis();
				} else {
					firstTime = file.lastModified();
				}
				// Example: a file modified 10 days ago gives a date 3 days in the past, so the
				// dialog shows and no date is stored; one modified 2 days ago stores a date 5 days
				// ahead instead.
				nextCheckTime = firstTime + (86400000 * 7); // After Install over 7 days
				if (nextCheckTime < System.currentTimeMillis()) {
					rateDialog();
				} else {
					SSATestPreferences.setRateCheckDate(nextCheckTime);
				}
			} else {
				if( System.currentTimeMillis() > nextCheckTime ) {
					// Once a date is stored, the dialog also needs a count of at least 7, read
					// before this call's increment.
					if( visitTime >= 7 ) {
						rateDialog();
					}
				}
			}
		} else if( decision == 1 ) { // Late
			// A postponed decision shows the dialog again once its 14-day date passes, or at once
			// if the stored date is zero.
			if( System.currentTimeMillis() > nextCheckTime || nextCheckTime == 0 ) {
				rateDialog();
			}
		} else if( decision == 3 ) { // Rate
			// Choosing to rate stores the click time, so this branch fires only if the stored date
			// reads as zero.
			if( nextCheckTime == 0 ) {
				rateDialog();
			}
		}
		visitTime++;
		SSATestPreferences.setRateCheckCount(visitTime);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * cancelAll removes every notification this app has posted, not just the ones built in this
	 * class.
	 */
	public static void cleanNotify() {
		if (mContext == null) return;
		mManager = (NotificationManager) Objects.requireNonNull(mContext.getSystemService(Context.NOTIFICATION_SERVICE));
		mManager.cancelAll();
	}

	/**
	 * Posts the ongoing notification with id 0; tapping it reopens MapActivity with CLEAR_TOP and
	 * SINGLE_TOP.
	 */
	public static void setDefaultNotify() {
		if (mContext == null) return;

		Notification.Builder builder;

		mManager = (NotificationManager) Objects.requireNonNull(mContext.getSystemService(Context.NOTIFICATION_SERVICE));
		mManager.cancelAll();

		builder = new Notification.Builder(mContext).setOngoing(true);

		// From Android O a channel is required: the app name string becomes the channel id, the
		// running text its name, and the builder is recreated for that channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(mContext.getResources().getString(R.string.AppName),
					mContext.getResources().getString(R.string.AutoCall_Running), NotificationManager.IMPORTANCE_HIGH);
			builder = new Notification.Builder(mContext, mContext.getResources().getString(R.string.AppName)).setOngoing(true);
			mManager.createNotificationChannel(channel);
		}

		builder.setSmallIcon(R.drawable.ic_reminder_48x48);
		builder.setContentTitle(mContext.getResources().getString(R.string.AppName));
		builder.setContentText(mContext.getResources().getString(R.string.AutoCall_Running));
		builder.setAutoCancel(false);
		builder.build().flags |= Notification.FLAG_NO_CLEAR;
		builder.build().flags |= Notification.FLAG_ONGOING_EVENT;
		Intent ii = new Intent(mContext, MapActivity.class);
		ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, ii, 0);
		builder.setContentIntent(pi);
		mManager.notify(DEFAULT_NOTIFY_ID, builder.build());
	}

	/**
	 * Same steps as setDefaultNotify but with the recording icon and text, id 2, and a tap that
	 * opens CallTestActivity.
	 */
	public static void setRecordingNotify() {
		if (mContext == null) return;

		Notification.Builder builder;

		mManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.cancelAll();

		builder = new Notification.Builder(mContext).setOngoing(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(mContext.getResources().getString(R.string.AppName),
					mContext.getResources().getString(R.string.AutoCall_Recording), NotificationManager.IMPORTANCE_HIGH);
			builder = new Notification.Builder(mContext, mContext.getResources().getString(R.string.AppName)).setOngoing(true);
			mManager.createNotificationChannel(channel);
		}

		builder.setSmallIcon(R.drawable.animation_notify_record);
		builder.setContentTitle(mContext.getResources().getString(R.string.AppName));
		builder.setContentText(mContext.getResources().getString(
				R.string.AutoCall_Recording));
		builder.setAutoCancel(false);
		builder.build().flags |= Notification.FLAG_NO_CLEAR;
		builder.setAutoCancel(false);
		builder.build().flags |= Notification.FLAG_ONGOING_EVENT;
		Intent ii = new Intent(mContext, CallTestActivity.class);
		ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, ii, 0);
		builder.setContentIntent(pi);

		mManager.notify(2, builder.build());

	}

	@Override
	public void onResume() {
		FLog.i(TAG, "--- onResume ---");
		super.onResume();

		// Reselects the map tab (index 3) and reloads three tab icons from SSAApplication fields
		// on each resume.
		for (int i = 0; i < 5; i++)
			IB_Tabs[i].setSelected(i == 3);

		IB_Tabs[0].setImageResource(SSAApplication.mTabNetworkIcon);
		IB_Tabs[3].setImageResource(SSAApplication.mTabMapIcon);
		IB_Tabs[2].setImageResource(SSAApplication.mTabCallTestIcon);

		FLog.i(TAG, "ControlBar.getVisibility= " + ControlBar.getVisibility());

		// Starts InfoService if it is not running, as a foreground service from Android O on; each
		// branch logs its own message.
		if (!InfoService.isServiceRunning(mContext, InfoService.class.getCanonicalName())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				startForegroundService(new Intent(this, InfoService.class));
			else
				startService(new Intent(this, InfoService.class));
			FLog.i(TAG, "InfoService " + "\u670d\u52d9\u5df2\u91cd\u65b0\u555f\u52d5!!");
		} else {
			FLog.i(TAG, "InfoService " + "\u670d\u52d9\u904b\u884c\u4e2d ...");
		}

		((MapTab) mTabFrameLayout).toOutdoorFromAbout();

		// When an in-building test has started and the action bar uses list navigation, navigation
		// item 1 is selected.
		if (MapTab.isInBuildingTestStart && mActionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST)
			Objects.requireNonNull(getSupportActionBar()).setSelectedNavigationItem(1);

		new Thread(IndexActivity::fnGetNetworkData).start();
	}

	/**
	 * Restores the call-test tab icon; the null check covers calls made before findViews has run.
	 */
	public static void stopTest() {
		if (IB_Tabs[2] != null)
			IB_Tabs[2].setImageResource(SSAApplication.mTabCallTestIcon);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Every destroy releases and stops InfoService and exits the application, the same steps
		// as confirming exit with the back key.
		InfoService.release();
		stopService(new Intent(MapActivity.this, InfoService.class));
		SSAApplication.exit();
	}

	/**
	 * Volume keys adjust the music stream with the system volume UI and are consumed. Back with an
	 * empty fragment back stack either closes site info or asks before exiting, and is consumed;
	 * with one entry it runs the up routing first and then adds steps for some modes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FragmentManager fTransaction = getSupportFragmentManager();

		int total = fTransaction.getBackStackEntryCount();

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			Objects.requireNonNull(audioManager).adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			Objects.requireNonNull(audioManager).adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			FLog.i(TAG, "onKeyDown total=" + total);
			if (total == 0) {
				// Site info closes when either the mode says so or its fragment is visible, and
				// the mode returns to outdoor.
				if (mCurrentMenu == MENU_MAP_SITEINFO || MapTab.F_SiteInfo.isVisible()) {
					((MapTab) mTabFrameLayout).hideSiteInfo();
					mActionBar.setTitle(R.string.Map_Outdoor_Title);
					mActionBar.setDisplayHomeAsUpEnabled(false);
					mCurrentMenu = MENU_MAP_OUTDOOR;
				} else {
					new AlertDialog.Builder(MapActivity.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.AppName)
							.setMessage(R.string.Exit_SSA)
							.setPositiveButton(
									android.R.string.yes,
									(arg0, arg1) -> {
										InfoService.release();
										stopService(new Intent(MapActivity.this, InfoService.class));
										SSAApplication.exit();
									})
							.setNegativeButton(android.R.string.no, null).show();
				}
				return true;
			} else if (total == 1) {
				// About and help are consumed after the up routing; other modes go on to the
				// default key handling. A menu resource id is passed to MapTab as an action code
				// for the camera mode, matching the camera case in onMenuItemSelected.
				onMenuItemSelected(android.R.id.home);
				if (mCurrentMenu == MENU_MAP_ABOUT || mCurrentMenu == MENU_MAP_HELP) {
					return true;
				} else if (mCurrentMenu == MENU_MAP_SITEINFO) {
					((MapTab) mTabFrameLayout).hideSiteInfo();
				} else if (mCurrentMenu == MENU_CAMERA_TAKE_PICTURE) {
					((MapTab) mTabFrameLayout).onOutdoorMenuItemSelected(R.menu.camera_take_picture);
				} else if (mCurrentMenu == MENU_MAP_LEGNED) {
					((MapTab) mTabFrameLayout).toOutdoorFromAbout();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Assigns the static view fields and hooks the save and control-bar buttons to onClick; tab
	 * listeners are added separately in setListeners.
	 */
	private void findViews() {

		mActionBar = getSupportActionBar();

		IB_Tabs[0] = findViewById(R.id.IB_TabNetwork);
		IB_Tabs[1] = findViewById(R.id.IB_TabSpeedTest);
		IB_Tabs[2] = findViewById(R.id.IB_TabCallTest);
		IB_Tabs[3] = findViewById(R.id.IB_TabMap);
		IB_Tabs[4] = findViewById(R.id.IB_TabConfig);

		IB_Outdoor_Save_Points = findViewById(R.id.IB_Outdoor_Save_Points);
		IB_Outdoor_Save_Points.setOnClickListener(this);

		mTabFrameLayout = findViewById(R.id.Tab_Map);
		mFrameLayout = findViewById(R.id.FL_MapContent);

		IB_ControlBar_Start = findViewById(R.id.IB_Start);
		IB_ControlBar_Start.setOnClickListener(this);

		// Start icon by call-test state: 0 gives the flashing start icon, 1 the flashing pause
		// icon, any other value the plain start button.
		int callTestState = CallTestTab.getCallTestState();
		if( callTestState == 0 )
			CallTestTab.setAllStartIcons(R.drawable.ic_record_flash_start);
		else if( callTestState == 1 )
			CallTestTab.setAllStartIcons(R.drawable.ic_record_flash_pause);
		else
			CallTestTab.setAllStartIcons(R.drawable.btn_start);

		IB_ControlBar_Stop = findViewById(R.id.IB_Stop);
		IB_ControlBar_Stop.setOnClickListener(this);
		IB_ControlBar_Pause = findViewById(R.id.IB_Pause);
		IB_ControlBar_Pause.setOnClickListener(this);

		ControlBar = findViewById(R.id.LL_ControlBar);
	}

	/**
	 * Every IB_Tabs entry must be non-null here, since each one gets a listener.
	 */
	private void setListeners() {
		for (ImageButton ii : IB_Tabs)
			ii.setOnClickListener(this);
	}

	private void initial() {
		selectTab();
	}

	/**
	 * Does nothing until findViews has assigned the button, and clears its pressed state after
	 * changing the image.
	 */
	public static void setStartIcon(int resid) {
		if (IB_ControlBar_Start != null) {
			IB_ControlBar_Start.setImageResource(resid);
			IB_ControlBar_Start.setPressed(false);
		}
	}

	public static void setOnTestControlBarListener(TestInfoFragment.OnTestControlBarListener l) {
		mOnTestControlBarListener = l;
	}

	public static void setOnSaveOutdoorPointsListener(OnSaveOutdoorPointsListener l) {
		mOnSaveOutdoorPointsListener = l;
	}

	@Override
	public void onClick(View view) {

		// Only the five tabs get a screen code; other buttons are checked with the initial value,
		// and a denied check returns before any selection changes.
		String viewId = "";
		switch (view.getId()) {
			case R.id.IB_TabNetwork :
				viewId = "SSA-01-001";
				break;
			case R.id.IB_TabSpeedTest :
				viewId = "SSA-02-001";
				break;
			case R.id.IB_TabCallTest :
				viewId = "SSA-03-001";
				break;
			case R.id.IB_TabMap :
				viewId = "SSA-04-001";
				break;
			case R.id.IB_TabConfig :
				viewId = "SSA-05-001";
				break;
		}
		if( !SSAApplication.mAppAccessControl.checkAccessByID(this, viewId) ) {
			return;
		}

		// Deselects all tabs and then selects the clicked view; the control-bar and save cases
		// below undo their own selection.
		for (int i = 0; i < 5; i++)
			IB_Tabs[i].setSelected(false);

		// Records the clicked view's id in MainActivity.mSelected, whichever button it was.
		MainActivity.mSelected = view.getId();
		view.setSelected(true);

		switch (view.getId()) {
			case R.id.IB_Outdoor_Save_Points : {

				if (mOnSaveOutdoorPointsListener != null)
					mOnSaveOutdoorPointsListener.OnSaveOutdoorPoints();

				view.setSelected(false);
				IB_Tabs[3].setSelected(true);
				}
				break;
			case R.id.IB_Start : {
				if (mOnTestControlBarListener != null) {
					// Brings the call test screen forward before sending the start to its
					// listener.
					toActivity(CallTestActivity.class);
					mOnTestControlBarListener.OnTestControlBarStart(true);
				} else {
					toActivity(CallTestActivity.class);
					// Retry every second until the call test screen registers its listener
					mRunnable = () -> {
						if (mOnTestControlBarListener == null) {
							mHandler.postDelayed(mRunnable, 1000);
							FLog.i(TAG,"ControlBar.getVisibility= " + ControlBar.getVisibility());
						} else
							mOnTestControlBarListener.OnTestControlBarStart(true);
					};
					// The first retry runs after 1000 ms; the runnable posts itself again each
					// second as long as no listener is registered, with no limit.
					mHandler.postDelayed(mRunnable, 1000);
				}
				view.setSelected(false);
				break;
			}
			case R.id.IB_Pause : {
				if (mOnTestControlBarListener != null) {
					toActivity(CallTestActivity.class);
					mOnTestControlBarListener.OnTestControlBarPause(true);
				}
				view.setSelected(false);
				break;
			}
			case R.id.IB_Stop :
				if (mOnTestControlBarListener != null) {
					toActivity(CallTestActivity.class);
					mOnTestControlBarListener.OnTestControlBarStop(true);
				}
				view.setSelected(false);
				break;
			// Network, speed test and config all open MainActivity; the map tab has no case and
			// only updates the selection.
			case R.id.IB_TabNetwork :
				toActivity(MainActivity.class);
				break;
			case R.id.IB_TabSpeedTest :
				toActivity(MainActivity.class);
				break;
			case R.id.IB_TabCallTest :
				toActivity(CallTestActivity.class);
				break;
			case R.id.IB_TabConfig :
				toActivity(MainActivity.class);
				break;
		}
	}

	/**
	 * On tablets LL_MainPanel is shown only if it has been assigned.
	 */
	private void selectTab() {
		if (SSAApplication.isTablet) {
			if (LL_MainPanel != null)
				LL_MainPanel.setVisibility(View.VISIBLE);
		}

		IB_Tabs[3].setSelected(true);

		mTabFrameLayout.setVisibility(View.VISIBLE);
		mFrameLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Modes without a case below keep this empty menu.
		int mMenuID = R.menu.none;

		switch (mCurrentMenu) {
			case MENU_MAP_OUTDOOR :
				mMenuID = R.menu.map_outdoor;
				break;
			case MENU_MAP_FLOORPLAN :
				mMenuID = SSAApplication.isTablet ? R.menu.map_floorplan : R.menu.map_floorplan_phone;
				break;
			case MENU_MAP_FLOORPLAN_FILE :
				mMenuID = R.menu.map_floorplan_file;
				break;

			case MENU_CAMERA_TAKE_PICTURE :
				mMenuID = R.menu.camera_take_picture;
				break;
			case MENU_CAMERA_IMAGE_LIST :
				mMenuID = R.menu.camera_image_list;
				break;
			case MENU_CAMERA_IMAGE_EDIT :
				mMenuID = R.menu.camera_image_edit;
				break;
			case MENU_CAMERA_IMAGE_PREVIEW :
				mMenuID = R.menu.camera_image_preview;
				break;
			case MENU_CAMERA_IMAGE_SELECT :
				mMenuID = R.menu.camera_image_select;
				break;
		}
		getMenuInflater().inflate(mMenuID, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		switch (mCurrentMenu) {
			case MENU_MAP_OUTDOOR :
				// Items are addressed by position: 2, 3 and 4 get the BTS, position and network
				// titles, so they depend on the item order in map_outdoor. BTS stays hidden unless
				// the BTS button is visible.
				menu.getItem(2).setVisible(OutdoorFragment.B_OutDoor_BTS.getVisibility() == View.VISIBLE);
				menu.getItem(2).setTitle(getString(R.string.Map_Outdoor_Menu_BTS,
						OutdoorFragment.isShowBTSLink ? getString(R.string.Hide) : getString(R.string.Show)));
				// Removes the %s placeholder from the position title and trims the leftover
				// spaces.
				menu.getItem(3).setTitle(getString(R.string.Map_Outdoor_Menu_Position).replace("%s", "").trim());
				menu.getItem(4).setTitle(getString(R.string.Map_Outdoor_Menu_Network,
						MapTab.isShowNetwork ? getString(R.string.Hide) : getString(R.string.Show)));
				// The save-points button shows in outdoor mode and hides in floor-plan mode; other
				// modes leave it as it was.
				IB_Outdoor_Save_Points.setVisibility(View.VISIBLE);
				break;
			case MENU_MAP_FLOORPLAN :
				// Only the phone floor-plan menu sets the network title on item 0.
				if (!SSAApplication.isTablet)
					menu.getItem(0).setTitle(getString(R.string.Map_Outdoor_Menu_Network,
							MapTab.isShowNetwork ? getString(R.string.Hide) : getString(R.string.Show)));

				IB_Outdoor_Save_Points.setVisibility(View.INVISIBLE);
				break;
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routes the item through onMenuItemSelected but returns the superclass result, so default
		// handling of the item still runs.
		onMenuItemSelected(item.getItemId());
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dispatches an item id to MapTab or PictureListFragment by item and mCurrentMenu, and returns
	 * true for every id, handled or not.
	 */
	public boolean onMenuItemSelected(int itemId) {

		switch (itemId) {
			// Up goes back according to the current mode; modes with no branch here, such as floor
			// plan or the camera lists, do nothing.
			case android.R.id.home:
				if (mCurrentMenu == MENU_MAP_OUTDOOR) {
					((MapTab) mTabFrameLayout).onOutdoorMenuItemSelected(itemId);
				} else if (mCurrentMenu == MENU_MAP_FLOORPLAN_PICK) {
					((MapTab) mTabFrameLayout).onFloorPlanMenuItemSelected(itemId);
				} else if (mCurrentMenu == MENU_MAP_FLOORPLAN_FILE) {
					((MapTab) mTabFrameLayout).onMapInfoMenuItemSelected(itemId);
				} else if (mCurrentMenu == MENU_MAP_SITEINFO) {
					((MapTab) mTabFrameLayout).hideSiteInfo();
				} else if (mCurrentMenu == MENU_CAMERA_TAKE_PICTURE) {
					((MapTab) mTabFrameLayout).onOutdoorMenuItemSelected(R.menu.camera_take_picture);
				} else if (mCurrentMenu == MENU_MAP_ABOUT
						|| mCurrentMenu == MENU_MAP_HELP
						|| mCurrentMenu == MENU_MAP_LEGNED) {
					((MapTab) mTabFrameLayout).toOutdoorFromAbout();
				}
				break;

			case R.id.Menu_About :
				((MapTab) mTabFrameLayout).toAbout();
				break;
			case R.id.Menu_Help :
				((MapTab) mTabFrameLayout).toHelp();
				break;

			case R.id.Menu_MapMapLegend:
				((MapTab) mTabFrameLayout).toMapLegend();
				break;

			case R.id.Menu_MapDelImage :
				((MapTab) mTabFrameLayout).onMapInfoMenuItemSelected(itemId);
				break;
			case R.id.Menu_MapType :
			case R.id.Menu_MapBTS :
			case R.id.Menu_MapPosition :
			case R.id.Menu_MapNetwork :
			case R.id.Menu_MapMark :
			case R.id.Menu_MapReset :
			case R.id.Menu_MapPickImage :
			case R.id.Menu_MapBTSSetting :
				// These map commands go to outdoor handling only in outdoor mode; every other mode
				// sends them to floor-plan handling.
				if (mCurrentMenu == MENU_MAP_OUTDOOR)
					((MapTab) mTabFrameLayout).onOutdoorMenuItemSelected(itemId);
				else
					((MapTab) mTabFrameLayout).onFloorPlanMenuItemSelected(itemId);
				break;
			case R.menu.camera_take_picture :
				((MapTab) mTabFrameLayout).onOutdoorMenuItemSelected(itemId);
				break;
			case R.id.Menu_ImageSort :
			case R.id.Menu_ImageUpload :
			case R.id.Menu_ImageSelect :
			case R.id.Menu_ImageDelete :
			case R.id.Menu_ImageOkay :
			case R.id.Menu_ImageListUpload :
			case R.id.Menu_ImageListDelete :
			case R.id.Menu_ImagePreviewDelete :
				// Image commands go to the static PictureListFragment handler whatever the current
				// mode.
				PictureListFragment.onMenuItemSelected(itemId);
				break;
		}

		return true;
	}

	/**
	 * REORDER_TO_FRONT brings an existing instance of the target forward, and the transition
	 * animation is suppressed.
	 */
	private void toActivity(Class<?> ss) {
		Intent ii = new Intent(this, ss);
		ii.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		FLog.i(TAG, "toActivity");

		startActivity(ii);
		overridePendingTransition(R.anim.none, R.anim.none);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Also suppresses the transition when this instance is reused, as with the SINGLE_TOP
		// intent from setDefaultNotify.
		overridePendingTransition(R.anim.none, R.anim.none);
	}

	/**
	 * Callback for the save-points button, registered with setOnSaveOutdoorPointsListener.
	 */
	public interface OnSaveOutdoorPointsListener {
		public void OnSaveOutdoorPoints();
	}
}
