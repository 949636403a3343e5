/*
 * A tab view that switches between a cellular frame, a Wi-Fi frame, a report frame and a help
 * frame, and drives the action bar's list navigation, icons and the menu state kept in
 * MainActivity. The constructor inflates the layout, opens the shared preferences and starts a
 * background task that polls until the child frames resolve. On the UI thread, that task then
 * loads the signal thresholds into the static maps and starts a one-second handler loop that
 * refreshes the cell frame. The static getSignalDrawable reads those maps, so it needs
 * setSignalRange to have run first.
 */
package com.Ralvimex.Network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.Config.MapLegendFragment;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.TabFrameLayout;
import com.Ralvimex.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NetworkTab extends TabFrameLayout implements ActionBar.OnNavigationListener {
	private CellFrame mCellFrame;
	private WiFiFrame mWiFiFrame;
	private ReportFrame mReportFrame;
	private HelpFrame mHelpFrame;
	/**
	 * Static, so each constructor call replaces the preferences used by every instance and by the
	 * static helpers.
	 */
	public static SharedPreferences mSettings;
	private ArrayAdapter<String> mTitleAdapter;
	private ProgressDialog mPD;
	private UpdateHandler mUpdateHandler;
	/**
	 * True shows the cell frame and false shows the Wi-Fi frame; setActionBar rebuilds the view
	 * from this flag.
	 */
	private boolean isNetworkShow = true;
	/**
	 * Thresholds for each signal term, parsed from a comma list; getSignalDrawable reads indices 0
	 * to 11, so each list needs at least twelve values.
	 */
	public static HashMap<String, int[]> mRangeValues = new HashMap<String, int[]>();
	/**
	 * For each signal term, seven indices into mSignalProgress, one for each band that
	 * getSignalDrawable picks.
	 */
	public static HashMap<String, int[]> mSignalDrawables = new HashMap<String, int[]>();
	private boolean isInReport = false;
	private String[] mFrameTitle;
	/**
	 * Static flag that becomes true only after InitialTask has found the views and run initial.
	 */
	public static boolean mActivity = false;

	private String Log_Tag = "NetworkTab";
	String Track_Event = "NetworkActivity";


	public NetworkTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = false;
		AppCompatActivity activity = (AppCompatActivity) context;
		LayoutInflater inflater = activity.getLayoutInflater();
		inflater.inflate(R.layout.tab_network, this);
		mSettings = getContext().getSharedPreferences(
				getContext().getString(R.string.Company) + getContext().getString(R.string.AppName),
				Context.MODE_PRIVATE);
		mFrameTitle = new String[] { activity.getString(R.string.Title_Network),
				activity.getString(R.string.Network_WiFi_Title) };
		mTitleAdapter = new ArrayAdapter<String>(getContext(), R.layout.actionbar_list_item,
				mFrameTitle);
		mUpdateHandler = new UpdateHandler(this);
		// The thread pool executor lets this polling task run alongside other AsyncTasks instead
		// of waiting in the serial queue.
		new InitialTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}



	protected boolean findViews() {
		mCellFrame = (CellFrame) findViewById(R.id.CellFrame);
		mWiFiFrame = (WiFiFrame) findViewById(R.id.WiFiFrame);
		mReportFrame = (ReportFrame) findViewById(R.id.ReportFrame);
		mHelpFrame = (HelpFrame) findViewById(R.id.HelpFrame);

		// mReportFrame is left out of the check, so polling can end while it is still null.
		return (mCellFrame != null) && (mWiFiFrame != null) && (mHelpFrame != null);
	}


	/**
	 * Thresholds are loaded before the first message, and that message starts the handler loop,
	 * which reschedules itself.
	 */
	private void initial() {
		setSignalRange();
		mUpdateHandler.sendEmptyMessage(0);
	}



	public void hidden() {
		mReportFrame.hidden();
	}



	/**
	 * For each term, "Signal_<term>" falls back to the matching SignalTermDefaultValue entry, and
	 * "SignalDrawable_<term>" falls back to identity indices 0 to 6. A non-numeric entry throws
	 * NumberFormatException.
	 */
	private void setSignalRange() {
		String rangeString;
		String[] ranges;
		int[] rangeValues;
		String[] drawables;
		int[] drawableValues;

		for (int i = 0; i < MapLegendFragment.SignalTerm.length; i++) {
			rangeString = mSettings.getString("Signal_" + MapLegendFragment.SignalTerm[i], MapLegendFragment.SignalTermDefaultValue[i]);
			ranges = rangeString.split(",");
			rangeValues = new int[ranges.length];
			for (int j = 0; j < ranges.length; j++) {
				rangeValues[j] = Integer.parseInt(ranges[j]);
			}
			mRangeValues.put(MapLegendFragment.SignalTerm[i], rangeValues);

			rangeString = mSettings.getString("SignalDrawable_" + MapLegendFragment.SignalTerm[i], "0,1,2,3,4,5,6");
			drawables = rangeString.split(",");
			drawableValues = new int[drawables.length];
			for (int j = 0; j < drawables.length; j++) {
				drawableValues[j] = Integer.parseInt(drawables[j]);
			}
			mSignalDrawables.put(MapLegendFragment.SignalTerm[i], drawableValues);
		}
	}



	/**
	 * Band 0 is dBm <= range[0], bands 1 to 5 are the half-open pairs (range[1], range[2]] through
	 * (range[9], range[10]], and band 6 is dBm > range[11]. A value in a gap between pairs falls
	 * back to black. For example, with ranges -110,-110,-100,-100,-90,... and the default indices,
	 * -95 fails the first two tests, falls in (-100, -90], and returns index 2, pink. An unknown
	 * kind gives a null array and a NullPointerException.
	 */
	public static int getSignalDrawable(int dBm, String kind) {
		int[] range = mRangeValues.get(kind);
		int[] drawable = mSignalDrawables.get(kind);

		if (dBm <= range[0]) {
			return NetworkTab.mSignalProgress[drawable[0]];
		} else if (dBm > range[1] && dBm <= range[2]) {
			return NetworkTab.mSignalProgress[drawable[1]];
		} else if (dBm > range[3] && dBm <= range[4]) {
			return NetworkTab.mSignalProgress[drawable[2]];
		} else if (dBm > range[5] && dBm <= range[6]) {
			return NetworkTab.mSignalProgress[drawable[3]];
		} else if (dBm > range[7] && dBm <= range[8]) {
			return NetworkTab.mSignalProgress[drawable[4]];
		} else if (dBm > range[9] && dBm <= range[10]) {
			return NetworkTab.mSignalProgress[drawable[5]];
		} else if (dBm > range[11]) {
			return NetworkTab.mSignalProgress[drawable[6]];
		} else {
			return NetworkTab.mSignalProgress[0];
		}
	}



	/**
	 * Drawable indices stored in mSignalDrawables point into this array in this order.
	 */
	public static int[] mSignalProgress = { R.drawable.signal_progress_black,
											R.drawable.signal_progress_red,
											R.drawable.signal_progress_pink,
											R.drawable.signal_progress_orange,
											R.drawable.signal_progress_yellow,
											R.drawable.signal_progress_green,
											R.drawable.signal_progress_blue };



	@Override
	public void setActionBar() {
		// Outside report mode, list navigation picks cell or Wi-Fi. Report mode shows a plain
		// title with Up enabled.
		if (!isInReport) {
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			mActionBar.setListNavigationCallbacks(mTitleAdapter, this);
			mActionBar.setDisplayHomeAsUpEnabled(false);

			// This covers setActionBar being called before InitialTask has resolved the frames.
			if (mCellFrame == null) findViews();

			if (isNetworkShow) {
				mCellFrame.setVisibility(View.VISIBLE);
				mWiFiFrame.setVisibility(View.GONE);
				mWiFiFrame.stopScan();
			} else {
				mCellFrame.setVisibility(View.GONE);
				mWiFiFrame.setVisibility(View.VISIBLE);
				mWiFiFrame.startScan();
			}

			// Visibility is read back after it is set, so the icon, selected item and mCurrentMenu
			// match the frame that is shown.
			if (mCellFrame.getVisibility() == View.VISIBLE) {
				mActionBar.setIcon(R.drawable.ic_network);
				mActionBar.setSelectedNavigationItem(0);
				MainActivity.mCurrentMenu = 0;
			} else {
				mActionBar.setIcon(R.drawable.ic_wifi);
				mActionBar.setSelectedNavigationItem(1);
				MainActivity.mCurrentMenu = 1;
			}

			// mTitleAdapter is created in the constructor.
			if (mTitleAdapter != null) mTitleAdapter.notifyDataSetChanged();
			// Leaving report mode removes the report map fragment.
			mReportFrame.setVisibility(View.GONE);
			mReportFrame.hidden();
		} else {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setTitle(R.string.Network_Report_Title);
			mActionBar.setIcon(R.drawable.ic_network);
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			// mCurrentMenu 2 marks report mode; the home case in onMenuItemSelected clears
			// isInReport to leave it.
			MainActivity.mCurrentMenu = 2;
			
			mReportFrame.setVisibility(View.VISIBLE);
			mReportFrame.show();
		}
		((Activity) getContext()).invalidateOptionsMenu();
	}



	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 is the cell view and any other position is Wi-Fi. Wi-Fi scanning runs only
		// while its frame is visible.
		if (itemPosition == 0) {
			isNetworkShow = true;
			// The chosen icon is stored in SSAApplication and also set on the first tab button in
			// MainActivity.
			SSAApplication.mTabNetworkIcon = R.drawable.ic_network;
			mActionBar.setIcon(R.drawable.ic_network);
			MainActivity.IB_Tabs[0].setImageResource(R.drawable.ic_network);
			mCellFrame.setVisibility(View.VISIBLE);
			mWiFiFrame.setVisibility(View.GONE);
			mWiFiFrame.stopScan();
			MainActivity.mCurrentMenu = 0;
		} else {
			isNetworkShow = false;
			SSAApplication.mTabNetworkIcon = R.drawable.ic_wifi;
			mActionBar.setIcon(R.drawable.ic_wifi);
			MainActivity.IB_Tabs[0].setImageResource(R.drawable.ic_wifi);
			mCellFrame.setVisibility(View.GONE);
			mWiFiFrame.setVisibility(View.VISIBLE);
			mWiFiFrame.startScan();
			MainActivity.mCurrentMenu = 1;
		}
		((Activity) getContext()).invalidateOptionsMenu();
		// Returning false leaves the event unconsumed.
		return false;
	}



	public void updateWiFiStatus() {
		if (mWiFiFrame != null)
			mWiFiFrame.updateWiFiStatus();
	}



	public void onMenuItemSelected(int id) {


		FLog.e(Log_Tag, "onMenuItemSelected id="+id);
		switch (id) {
			case android.R.id.home:
				// Home leaves report mode and, from help or about, either returns to the last cell
				// or Wi-Fi frame or steps back inside help.
				isInReport = false;

				// 27: help menu, 26: about menu
				if ((MainActivity.mCurrentMenu == 27)
						||
						(MainActivity.mCurrentMenu == 26)) {

					// page 5: help main page
					if ((mHelpFrame.mHelpFragment.mCurrentPage == 5)
							||
							(MainActivity.mCurrentMenu == 26)) {
						// This branch is reached from about, or from the help main page.
						mHelpFrame.setVisibility(View.GONE);
						// mLastCellWiFiMenu 1 restores Wi-Fi; any other value restores the cell
						// frame.
						if (MainActivity.mLastCellWiFiMenu == 1) mWiFiFrame.setVisibility(View.VISIBLE);
						else mCellFrame.setVisibility(View.VISIBLE);

					} else {
						// On a help sub-page, home only goes back to the help main page and breaks
						// before setActionBar, so help stays visible.
						mHelpFrame.mHelpFragment.toHelpMainFragment();
						break;
					}

				} else {
					mHelpFrame.setVisibility(View.GONE);
					if (MainActivity.mLastCellWiFiMenu == 1) mWiFiFrame.setVisibility(View.VISIBLE);
					else mCellFrame.setVisibility(View.VISIBLE);
				}

				setActionBar();
				break;
			case R.id.Menu_Help:
				mCellFrame.setVisibility(View.GONE);
				mWiFiFrame.setVisibility(View.GONE);
				mReportFrame.setVisibility(View.GONE);
				mHelpFrame.setVisibility(View.VISIBLE);
				mHelpFrame.toHelp();
				break;
			case R.id.Menu_About:
				mCellFrame.setVisibility(View.GONE);
				mWiFiFrame.setVisibility(View.GONE);
				mReportFrame.setVisibility(View.GONE);
				mHelpFrame.setVisibility(View.VISIBLE);
				mHelpFrame.toAbout();
				break;
			case R.id.Menu_ScanTime:
				mWiFiFrame.setScanTime();
				break;
			case R.id.Menu_RssiRange:
				mWiFiFrame.setRSSIRange();
				break;
			case R.id.Menu_Neighbor:
				// Toggles a static flag on CellFrame; the change applies to every cell frame.
				CellFrame.isShowNeighbor = !CellFrame.isShowNeighbor;
				break;
			case R.id.Menu_Report:
				isInReport = true;
				setActionBar();
				break;
			case R.id.Menu_Reset:
				mWiFiFrame.reset();
				break;
			default:
				break;
		}
	}



	/**
	 * Shows a loading dialog while it waits in the background for the frames to resolve, then
	 * initialises on the UI thread.
	 */
	class InitialTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			if (mPD == null) {
				mPD = Tools.showProgressDialog(getContext(), getResources().getString(R.string.Loading),
						false);
			}
		}



		@Override
		protected Void doInBackground(Void... params) {
			// Retries every 100 ms until the three frames are found; an interrupted sleep just
			// retries.
			while (!findViews()) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			return null;
		}



		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the dialog first, then runs initial, which starts the update loop.
			if (mPD != null) mPD.dismiss();

			initial();
			mActivity = true;
		}
	}



	/**
	 * Holds the tab weakly, so the loop stops once the tab has been collected.
	 */
	public static class UpdateHandler extends Handler {
		private final WeakReference<NetworkTab> mNetworkTab;



		public UpdateHandler(NetworkTab n) {
			mNetworkTab = new WeakReference<NetworkTab>(n);
		}



		@Override
		public void handleMessage(Message msg) {
			NetworkTab n = mNetworkTab.get();
			if (n == null) return;

			// Until the cell frame is found, it only reschedules after one second.
			if (n.mCellFrame == null) {
				sendEmptyMessageDelayed(0, 1000);
				return;
			}
			n.mCellFrame.updateValue();

			FLog.e("NetworkTab","handleMessage n.getVisibility()="+n.getVisibility());
			// Values update on every tick, but the UI refreshes only while the tab is visible;
			// when it is hidden, the Wi-Fi scan is stopped.
			if (n.getVisibility() == TabFrameLayout.VISIBLE) {
				n.mCellFrame.updateUI();
			} else {
				n.mWiFiFrame.stopScan();
			}
			// Reschedules every 1000 ms, so the loop runs as long as the tab is reachable.
			sendEmptyMessageDelayed(0, 1000);
		}
	}
}
