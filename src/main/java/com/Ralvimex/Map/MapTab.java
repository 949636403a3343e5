/*
 * Hosts the map tab: it inflates a layout holding outdoor, floor-plan, map-info, site-info, help,
 * about and legend fragments, and switches among them with fragment show and hide transactions
 * while keeping the action bar and MapActivity.mCurrentMenu in step. The constructor starts a
 * background task that fills static icon tables and bitmaps, then waits for the fragments to
 * attach; back on the UI thread it wires listeners, hides the overlays and sets up the action bar.
 * Static lookup methods map a signal reading to one of seven color icons, using per-term
 * thresholds and color mappings that setSignalRange reads from settings. Fragment references and
 * the fragment manager are static, so static helpers act on whatever a tab last stored.
 */
package com.Ralvimex.Map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.Camera.TakePicureFragment;
import com.Ralvimex.Config.AboutFragment;
import com.Ralvimex.Config.HelpFragment;
import com.Ralvimex.Config.MapLegendFragment;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.TabFrameLayout;
import com.google.android.gms.maps.model.Marker;

import java.io.InputStream;
import java.util.HashMap;
import org.apache.commons.io.IOUtils;

public class MapTab extends TabFrameLayout implements OutdoorFragment.OnOutdoorActListener,
		ActionBar.OnNavigationListener, FloorPlanFragment.OnFloorPlanActListener, MapInfoFragment.OnImageSelectListener {

	private static String Log_Tag = "MapTab";
	String Track_Event = "MapActivity";

    private MapInfoFragment F_MapInfo;
    
    /**
     * Loaded from settings under KEY_DISPLAY_NETWORK with default true in the background task,
     * then passed to setMapInfoVisible on each setActionBar.
     */
    public static boolean isShowNetwork = true;
    public static final String KEY_DISPLAY_NETWORK = "_DISPLAY_NETWORK";

    /**
     * Static so that static helpers such as toCamera and prepareTest can reach the fragments;
     * findViews overwrites them each time a tab initializes.
     */
    private static OutdoorFragment F_Outdoor;
	private static FloorPlanFragment F_FloorPlan;
	public static SiteInfoFragment F_SiteInfo;
	public static String strF_SiteInfoTitle;
	/**
	 * Shared by every fragment transaction here and by the static toCamera; the constructor
	 * assigns it before anything else uses it.
	 */
	private static FragmentManager mFragmentManager;
	public static boolean isMulti = false;
	
	public static int mTestType = 0;
	public final static int VoiceTest = 0;
	public final static int FTPTest = 1;
	public final static int HTTPTest = 2;
	public final static int VODTest = 3;

	/**
	 * Seven color slots per table, filled in the background task: 0 gray, 1 red, 2 pink, 3 orange,
	 * 4 yellow, 5 green, 6 blue. Entries of mSignalDrawables index into these tables.
	 */
	public static int signalDrawable[] = new int[7];
	public static int signal3GDrawable[] = new int[7];
	public static int signal4GDrawable[] = new int[7];
	public static int signal5GDrawable[] = new int[7];

	/**
	 * Decoded bitmap versions of the same seven colors, for floor-plan drawing, built once in the
	 * background task.
	 */
	public static Bitmap signalBitmapInBuilding[] = new Bitmap[7];
	public static Bitmap signal3GBitmapInBuilding[] = new Bitmap[7];
	public static Bitmap signal4GBitmapInBuilding[] = new Bitmap[7];

	/**
	 * While true, pickImage refuses to change the floor-plan image and setActionBar selects the
	 * in-building navigation item on tablets.
	 */
	public static boolean isInBuildingTestStart = false;

	private String[] mFrameTitle;
	private ArrayAdapter<String> mTitleAdapter;

	private HelpFragment mHelpFragment;
	private AboutFragment mAboutFragment;
    private MapLegendFragment mMapLegendFragment;

	/**
	 * Keyed by MapLegendFragment.SignalTerm; each value is the threshold list parsed from
	 * settings, whose indices 0 to 11 bound the seven buckets.
	 */
	public static HashMap<String, int[]> mRangeValues = new HashMap<>();
	/**
	 * Same keys; each value maps bucket number to a color slot, so the default "0,1,2,3,4,5,6"
	 * sends bucket k to slot k.
	 */
	public static HashMap<String, int[]> mSignalDrawables = new HashMap<>();

	/**
	 * Inflates the tab layout into this view and builds the two-entry outdoor/in-building adapter
	 * for tablet list navigation; the fragments are not used yet because they may not be attached
	 * when the constructor runs.
	 */
	public MapTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppCompatActivity AC = (AppCompatActivity) context;
		AC.getLayoutInflater().inflate(R.layout.tab_map, this);

		mFragmentManager = ((AppCompatActivity) getContext())
				.getSupportFragmentManager();

		mFrameTitle = new String[] { AC.getString(R.string.Map_Outdoor_Title),
				AC.getString(R.string.Map_InBuilding_Title) };

		mTitleAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.actionbar_list_item, mFrameTitle);

		new InitialTask().execute();
	}

	/**
	 * Runs the slow setup off the UI thread, then finishes on the UI thread; initial and
	 * setActionBar rely on the fragment fields that findViews sets during the background step.
	 */
	class InitialTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Thresholds must be loaded before any lookup method runs, or mRangeValues.get returns
			// null for every term.
			setSignalRange();
			signalDrawable[0] = R.drawable.signal_gray;
			signalDrawable[1] = R.drawable.signal_red;
			signalDrawable[2] = R.drawable.signal_pink;
			signalDrawable[3] = R.drawable.signal_orange;
			signalDrawable[4] = R.drawable.signal_yellow;
			signalDrawable[5] = R.drawable.signal_green;
			signalDrawable[6] = R.drawable.signal_blue;

			signal3GDrawable[0] = R.drawable.signal_wcdma_gray;
			signal3GDrawable[1] = R.drawable.signal_wcdma_red;
			signal3GDrawable[2] = R.drawable.signal_wcdma_pink;
			signal3GDrawable[3] = R.drawable.signal_wcdma_orange;
			signal3GDrawable[4] = R.drawable.signal_wcdma_yellow;
			signal3GDrawable[5] = R.drawable.signal_wcdma_green;
			signal3GDrawable[6] = R.drawable.signal_wcdma_blue;

			signal4GDrawable[0] = R.drawable.signal_lte_gray;
			signal4GDrawable[1] = R.drawable.signal_lte_red;
			signal4GDrawable[2] = R.drawable.signal_lte_pink;
			signal4GDrawable[3] = R.drawable.signal_lte_orange;
			signal4GDrawable[4] = R.drawable.signal_lte_yellow;
			signal4GDrawable[5] = R.drawable.signal_lte_green;
			signal4GDrawable[6] = R.drawable.signal_lte_blue;

			signal5GDrawable[0] = R.drawable.signal_lte_gray;
			signal5GDrawable[1] = R.drawable.signal_lte_red;
			signal5GDrawable[2] = R.drawable.signal_lte_pink;
			signal5GDrawable[3] = R.drawable.signal_lte_orange;
			signal5GDrawable[4] = R.drawable.signal_lte_yellow;
			signal5GDrawable[5] = R.drawable.signal_lte_green;
			signal5GDrawable[6] = R.drawable.signal_lte_blue;

			signalBitmapInBuilding[0] = drawableToBitmap(R.drawable.signal_gray);
			signalBitmapInBuilding[1] = drawableToBitmap(R.drawable.signal_red);
			signalBitmapInBuilding[2] = drawableToBitmap(R.drawable.signal_pink);
			signalBitmapInBuilding[3] = drawableToBitmap(R.drawable.signal_orange);
			signalBitmapInBuilding[4] = drawableToBitmap(R.drawable.signal_yellow);
			signalBitmapInBuilding[5] = drawableToBitmap(R.drawable.signal_green);
			signalBitmapInBuilding[6] = drawableToBitmap(R.drawable.signal_blue);

			signal3GBitmapInBuilding[0] = drawableToBitmap(R.drawable.signal_wcdma_gray);
			signal3GBitmapInBuilding[1] = drawableToBitmap(R.drawable.signal_wcdma_red);
			signal3GBitmapInBuilding[2] = drawableToBitmap(R.drawable.signal_wcdma_pink);
			signal3GBitmapInBuilding[3] = drawableToBitmap(R.drawable.signal_wcdma_orange);
			signal3GBitmapInBuilding[4] = drawableToBitmap(R.drawable.signal_wcdma_yellow);
			signal3GBitmapInBuilding[5] = drawableToBitmap(R.drawable.signal_wcdma_green);
			signal3GBitmapInBuilding[6] = drawableToBitmap(R.drawable.signal_wcdma_blue);

			signal4GBitmapInBuilding[0] = drawableToBitmap(R.drawable.signal_lte_gray);
			signal4GBitmapInBuilding[1] = drawableToBitmap(R.drawable.signal_lte_red);
			signal4GBitmapInBuilding[2] = drawableToBitmap(R.drawable.signal_lte_pink);
			signal4GBitmapInBuilding[3] = drawableToBitmap(R.drawable.signal_lte_orange);
			signal4GBitmapInBuilding[4] = drawableToBitmap(R.drawable.signal_lte_yellow);
			signal4GBitmapInBuilding[5] = drawableToBitmap(R.drawable.signal_lte_green);
			signal4GBitmapInBuilding[6] = drawableToBitmap(R.drawable.signal_lte_blue);

			// Polls every 100 ms until every fragment that findViews requires is found; if one
			// never appears the loop does not end and onPostExecute never runs. An interrupted
			// sleep is ignored and polling continues.
			isShowNetwork = SSAApplication.mSettings.getBoolean(KEY_DISPLAY_NETWORK, true);
			// wait until the layout's fragments are attached
			while (!findViews()) {
				try {
					Thread.sleep(100);
				} catch (Exception E) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			initial();
			// The hides run now, so setActionBar sees site info closed and Back offers to exit.
			mFragmentManager.executePendingTransactions();
			setActionBar();

		}
	}

	/**
	 * Reports true only when map info, outdoor, site info, help, about and legend fragments are
	 * all present; the floor plan is looked up but not required, which is why later code checks
	 * F_FloorPlan for null.
	 */
	private boolean findViews() {
		F_MapInfo = (MapInfoFragment) mFragmentManager.findFragmentById(R.id.F_MapInfo);
		F_Outdoor = (OutdoorFragment) mFragmentManager.findFragmentById(R.id.F_Outdoor);
		F_FloorPlan = (FloorPlanFragment) mFragmentManager.findFragmentById(R.id.F_FloorPlan);
		F_SiteInfo = (SiteInfoFragment) mFragmentManager.findFragmentById(R.id.F_SiteInfo);

		mHelpFragment = (HelpFragment) mFragmentManager.findFragmentById(R.id.F_Help);
		mAboutFragment = (AboutFragment) mFragmentManager.findFragmentById(R.id.F_About);
        mMapLegendFragment = (MapLegendFragment) mFragmentManager.findFragmentById(R.id.F_MapLegend);

		if (F_MapInfo == null || F_Outdoor == null || F_SiteInfo == null
				|| mHelpFragment == null || mAboutFragment == null
                || mMapLegendFragment == null) {
			return false;
		}

		return true;
	}

	/**
	 * Registers this tab as listener on the map-info, outdoor and floor-plan fragments and hides
	 * every overlay, leaving the outdoor map as the visible fragment. The floor plan is hidden in
	 * its own transaction; the rest share one.
	 */
	private void initial() {
		F_MapInfo.setOnImageSelectListener(this);
		F_Outdoor.setOnOutdoorActListener(this);
		if (F_FloorPlan != null) {
			F_FloorPlan.setOnFloorPlanActListener(this);
			mFragmentManager.beginTransaction().hide(F_FloorPlan)
					.commitAllowingStateLoss();
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		if (F_SiteInfo != null) {
			ft.hide(F_SiteInfo);
		}
		if (mHelpFragment != null) {
			ft.hide(mHelpFragment);
		}
		if (mAboutFragment != null) {
			ft.hide(mAboutFragment);
		}
        if (mMapLegendFragment != null) {
            ft.hide(mMapLegendFragment);
        }
		// commitAllowingStateLoss lets the hides go through even if the activity has already saved
		// its state, at the cost of not restoring them.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Resets the floor-plan image through FP_Image.setDefault; does nothing when no floor-plan
	 * fragment was found.
	 */
	public static void prepareTest() {
		if (F_FloorPlan != null) {
			F_FloorPlan.FP_Image.setDefault();
		}
	}

	/**
	 * Rebuilds both maps for every term from settings, replacing earlier entries. Keys are
	 * "Signal_"+term, defaulting to the term's SignalTermDefaultValue, and "SignalDrawable_"+term,
	 * defaulting to the identity mapping. Any non-integer piece makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setSignalRange() {
		for (int i = 0; i < MapLegendFragment.SignalTerm.length; i++) {
			String[] values = SSAApplication.mSettings.getString("Signal_"+MapLegendFragment.SignalTerm[i], MapLegendFragment.SignalTermDefaultValue[i]).split(",");
			int range[] = new int[values.length];
			for (int j = 0; j < values.length; j++) {
				range[j] = Integer.parseInt(values[j]);
			}
			mRangeValues.put(MapLegendFragment.SignalTerm[i], range);
			
			String[] drawables = SSAApplication.mSettings.getString("SignalDrawable_"+MapLegendFragment.SignalTerm[i], "0,1,2,3,4,5,6").split(",");
			int drawable[] = new int[drawables.length];
			for (int j = 0; j < drawables.length; j++) {
				drawable[j] = Integer.parseInt(drawables[j]);
			}			
			mSignalDrawables.put(MapLegendFragment.SignalTerm[i], drawable);
		}
	}

	/**
	 * Dispatches on networkType: 4 uses the 5G table, 3 the 4G table, 2 the 3G table, any other
	 * value the generic table. Buckets are dbm <= range[0], then range[1] < dbm <= range[2], and
	 * so on in pairs, up to dbm > range[11]; a value in no bucket falls through to slot 0. For
	 * example, with range -110,-110,-100,-100,-90,-90,-80,-80,-70,-70,-60,-60 and the identity
	 * mapping, -85 lands in range[5] < dbm <= range[6], giving slot 3, orange.
	 */
	public static int getSignalDrawable(int dbm, String rat, int networkType) {
		int range[] = mRangeValues.get(rat);
		int drawable[] = mSignalDrawables.get(rat);
		
		if (networkType == 4) {
			return get5GSignalDrawable(dbm, rat);
		}
		if (networkType == 3) {
			return get4GSignalDrawable(dbm, rat);
		}
		if (networkType == 2) {
			return get3GSignalDrawable(dbm, rat);
		}
		// Only the generic path checks for a term with no thresholds; it then returns the gray
		// icon instead of indexing a null array.
		if (range == null) {
			return signalDrawable[0];
		}
		if (dbm <= range[0]) {
			return signalDrawable[drawable[0]];
		} else if (dbm > range[1] && dbm <= range[2]) {
			return signalDrawable[drawable[1]];
		} else if (dbm > range[3] && dbm <= range[4]) {
			return signalDrawable[drawable[2]];
		} else if (dbm > range[5] && dbm <= range[6]) {
			return signalDrawable[drawable[3]];
		} else if (dbm > range[7] && dbm <= range[8]) {
			return signalDrawable[drawable[4]];
		} else if (dbm > range[9] && dbm <= range[10]) {
			return signalDrawable[drawable[5]];
		} else if (dbm > range[11]) {
			return signalDrawable[drawable[6]];
		}
		return signalDrawable[0];
	}

	/**
	 * Same bucketing as getSignalDrawable over the 3G table; the term must already be in
	 * mRangeValues or the first comparison throws NullPointerException.
	 */
	public static int get3GSignalDrawable(int dbm, String rat) {
		int range[] = mRangeValues.get(rat);
		int drawable[] = mSignalDrawables.get(rat);
		if (dbm <= range[0]) {
			return signal3GDrawable[drawable[0]];
		} else if (dbm > range[1] && dbm <= range[2]) {
			return signal3GDrawable[drawable[1]];
		} else if (dbm > range[3] && dbm <= range[4]) {
			return signal3GDrawable[drawable[2]];
		} else if (dbm > range[5] && dbm <= range[6]) {
			return signal3GDrawable[drawable[3]];
		} else if (dbm > range[7] && dbm <= range[8]) {
			return signal3GDrawable[drawable[4]];
		} else if (dbm > range[9] && dbm <= range[10]) {
			return signal3GDrawable[drawable[5]];
		} else if (dbm > range[11]) {
			return signal3GDrawable[drawable[6]];
		}
		return signal3GDrawable[0];
	}

	/**
	 * Same bucketing over the 4G table; a reading outside every bucket returns the generic gray
	 * icon.
	 */
	public static int get4GSignalDrawable(int dbm, String rat) {
		int range[] = mRangeValues.get(rat);
		int drawable[] = mSignalDrawables.get(rat);
		if (dbm <= range[0]) {
			return signal4GDrawable[drawable[0]];
		} else if (dbm > range[1] && dbm <= range[2]) {
			return signal4GDrawable[drawable[1]];
		} else if (dbm > range[3] && dbm <= range[4]) {
			return signal4GDrawable[drawable[2]];
		} else if (dbm > range[5] && dbm <= range[6]) {
			return signal4GDrawable[drawable[3]];
		} else if (dbm > range[7] && dbm <= range[8]) {
			return signal4GDrawable[drawable[4]];
		} else if (dbm > range[9] && dbm <= range[10]) {
			return signal4GDrawable[drawable[5]];
		} else if (dbm > range[11]) {
			return signal4GDrawable[drawable[6]];
		}
		return signalDrawable[0];
	}

	/**
	 * Same bucketing over the 5G table, with the generic gray icon as the fall-through result.
	 */
	public static int get5GSignalDrawable(int dbm, String rat) {
		int range[] = mRangeValues.get(rat);
		int drawable[] = mSignalDrawables.get(rat);
		if (dbm <= range[0]) {
			return signal5GDrawable[drawable[0]];
		} else if (dbm > range[1] && dbm <= range[2]) {
			return signal5GDrawable[drawable[1]];
		} else if (dbm > range[3] && dbm <= range[4]) {
			return signal5GDrawable[drawable[2]];
		} else if (dbm > range[5] && dbm <= range[6]) {
			return signal5GDrawable[drawable[3]];
		} else if (dbm > range[7] && dbm <= range[8]) {
			return signal5GDrawable[drawable[4]];
		} else if (dbm > range[9] && dbm <= range[10]) {
			return signal5GDrawable[drawable[5]];
		} else if (dbm > range[11]) {
			return signal5GDrawable[drawable[6]];
		}
		return signalDrawable[0];
	}




	/**
	 * Bitmap version of the 3G lookup for in-building drawing, with the same bucket bounds and
	 * bucket-to-slot mapping.
	 */
	public static Bitmap get3GSignalResourceInBuilding(int dbm, String rat) {
		int range[] = mRangeValues.get(rat);
		int drawable[] = mSignalDrawables.get(rat);
		if (dbm <= range[0]) {
			return signal3GBitmapInBuilding[drawable[0]];
		} else if (dbm > range[1] && dbm <= range[2]) {
			return signal3GBitmapInBuilding[drawable[1]];
		} else if (dbm > range[3] && dbm <= range[4]) {
			return signal3GBitmapInBuilding[drawable[2]];
		} else if (dbm > range[5] && dbm <= range[6]) {
			return signal3GBitmapInBuilding[drawable[3]];
		} else if (dbm > range[7] && dbm <= range[8]) {
			return signal3GBitmapInBuilding[drawable[4]];
		} else if (dbm > range[9] && dbm <= range[10]) {
			return signal3GBitmapInBuilding[drawable[5]];
		} else if (dbm > range[11]) {
			return signal3GBitmapInBuilding[drawable[6]];
		}
		return signal3GBitmapInBuilding[0];
	}

	/**
	 * Bitmap version of the 4G lookup, with the same bucket bounds and mapping.
	 */
	public static Bitmap get4GSignalResourceInBuilding(int dbm, String rat) {
		int range[] = mRangeValues.get(rat);
		int drawable[] = mSignalDrawables.get(rat);
		if (dbm <= range[0]) {
			return signal4GBitmapInBuilding[drawable[0]];
		} else if (dbm > range[1] && dbm <= range[2]) {
			return signal4GBitmapInBuilding[drawable[1]];
		} else if (dbm > range[3] && dbm <= range[4]) {
			return signal4GBitmapInBuilding[drawable[2]];
		} else if (dbm > range[5] && dbm <= range[6]) {
			return signal4GBitmapInBuilding[drawable[3]];
		} else if (dbm > range[7] && dbm <= range[8]) {
			return signal4GBitmapInBuilding[drawable[4]];
		} else if (dbm > range[9] && dbm <= range[10]) {
			return signal4GBitmapInBuilding[drawable[5]];
		} else if (dbm > range[11]) {
			return signal4GBitmapInBuilding[drawable[6]];
		}
		return signal4GBitmapInBuilding[0];
	}

	/**
	 * Dispatches 3 to the 4G bitmaps and 2 to the 3G bitmaps; every other networkType, including
	 * 4, uses the generic bitmaps. Unlike getSignalDrawable there is no null check on the term's
	 * thresholds.
	 */
	public static Bitmap getSignalResourceInBuilding(int dbm, String rat, int networkType) {
		if (networkType == 3) {
			return get4GSignalResourceInBuilding(dbm, rat);
		}
		if (networkType == 2) {
			return get3GSignalResourceInBuilding(dbm, rat);
		}
		int range[] = mRangeValues.get(rat);
		int drawable[] = mSignalDrawables.get(rat);
		if (dbm <= range[0]) {
			return signalBitmapInBuilding[drawable[0]];
		} else if (dbm > range[1] && dbm <= range[2]) {
			return signalBitmapInBuilding[drawable[1]];
		} else if (dbm > range[3] && dbm <= range[4]) {
			return signalBitmapInBuilding[drawable[2]];
		} else if (dbm > range[5] && dbm <= range[6]) {
			return signalBitmapInBuilding[drawable[3]];
		} else if (dbm > range[7] && dbm <= range[8]) {
			return signalBitmapInBuilding[drawable[4]];
		} else if (dbm > range[9] && dbm <= range[10]) {
			return signalBitmapInBuilding[drawable[5]];
		} else if (dbm > range[11]) {
			return signalBitmapInBuilding[drawable[6]];
		}
		return signalBitmapInBuilding[0];
	}

	/**
	 * Decodes a resource's raw bytes with BitmapFactory.decodeStream, which returns null when the
	 * bytes cannot be decoded. The finally block closes the stream even if decoding throws.
	 */
	private Bitmap drawableToBitmap(int id) {
		InputStream is = getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	@Override
	public void setActionBar() {
		// Re-reading thresholds here makes legend changes saved in settings take effect whenever
		// the action bar is refreshed.
		setSignalRange();
		if (SSAApplication.isTablet) {
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			mActionBar.setListNavigationCallbacks(mTitleAdapter, this);
			mActionBar.setDisplayHomeAsUpEnabled(false);

			// Tablet: list navigation selects item 0 and menu state 5 only when the outdoor map is
			// visible and no in-building test is running; otherwise item 1 and state 6.
			if (!F_Outdoor.isHidden() && !isInBuildingTestStart) {
				mActionBar.setIcon(R.drawable.ic_outdoor);
				mActionBar.setSelectedNavigationItem(0);
				MapActivity.mCurrentMenu = 5;
			} else {
				mActionBar.setIcon(R.drawable.ic_indoor);
				mActionBar.setSelectedNavigationItem(1);
				MapActivity.mCurrentMenu = 6;
			}

			mTitleAdapter.notifyDataSetChanged();
		} else {
			FLog.e(Log_Tag, "setActionBar SSAApplication.isTablet="
					+ SSAApplication.isTablet);
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			mActionBar.setIcon(R.drawable.ic_outdoor);
			// Phone: shows the site-info title with an Up arrow and state 9 if site info is open
			// or the menu state is already 9; otherwise the outdoor title and state 5.
			if (MapActivity.mCurrentMenu != 9 && !F_SiteInfo.isVisible()) {
				mActionBar.setTitle(R.string.Map_Outdoor_Title);
				mActionBar.setDisplayHomeAsUpEnabled(false);
				MapActivity.mCurrentMenu = 5;
			} else {
				mActionBar.setTitle(strF_SiteInfoTitle);
				mActionBar.setDisplayHomeAsUpEnabled(true);
				MapActivity.mCurrentMenu = 9;
			}
			mActionBar.setDisplayShowTitleEnabled(true);
			FLog.e(Log_Tag, "setActionBar mActionBar.getTitle()="
					+ mActionBar.getTitle());
		}
		// Applies the stored network-display preference, then invalidateOptionsMenu rebuilds the
		// menu for the new mCurrentMenu value.
		setMapInfoVisible(isShowNetwork);
		((Activity) getContext()).invalidateOptionsMenu();
	};

	/**
	 * Position 0 shows the outdoor map and hides the floor plan; any other position does the
	 * reverse. The tab icon in MapActivity.IB_Tabs[3] and SSAApplication.mTabMapIcon follow the
	 * choice, and the method always returns false.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		FLog.e(Log_Tag, "onNavigationItemSelected pos=" + position);
		if (position == 0) {
			SSAApplication.mTabMapIcon = R.drawable.ic_outdoor;
			mActionBar.setIcon(R.drawable.ic_outdoor);
			mActionBar.setTitle(R.string.Map_Outdoor_Title);
			mActionBar.setDisplayHomeAsUpEnabled(false);
			F_MapInfo.hidePickImg();
			MapActivity.IB_Tabs[3].setImageResource(R.drawable.ic_outdoor);
			MapActivity.mCurrentMenu = 5;
			mFragmentManager.beginTransaction().show(F_Outdoor)
					.hide(F_FloorPlan).commit();
		} else {
			SSAApplication.mTabMapIcon = R.drawable.ic_indoor;
			mActionBar.setIcon(R.drawable.ic_indoor);
			MapActivity.IB_Tabs[3].setImageResource(R.drawable.ic_indoor);
			MapActivity.mCurrentMenu = 6;
			mFragmentManager.beginTransaction().show(F_FloorPlan)
					.hide(F_Outdoor).commit();
		}
		((Activity) getContext()).invalidateOptionsMenu();
		return false;
	}

	/**
	 * Fills the site-info fragment from the marker's data map and shows it over the map, then
	 * switches the action bar to a plain title with Up. The title comes from the first key
	 * containing "Site Name" in HashMap iteration order; if none matches, the title and
	 * strF_SiteInfoTitle keep their previous values.
	 */
	@Override
	public void OnBTSClick(Marker marker, HashMap<String, String> map) {
		FLog.e("MapTaB", "OnBTSClick");
		F_SiteInfo.setData(map);
		mFragmentManager.beginTransaction().show(F_SiteInfo)
				.commitAllowingStateLoss();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		for (String key : map.keySet()) {
			if (key.contains("Site Name")) {
				strF_SiteInfoTitle = map.get(key);
				mActionBar.setTitle(map.get(key));
				break;
			}
		}
		MapActivity.mCurrentMenu = 9;
		((Activity) getContext()).invalidateOptionsMenu();
	}

	/**
	 * commit is asynchronous and mCurrentMenu is still 9 here, so setActionBar takes its site-info
	 * branch; the three lines after it reset the title, Up arrow and menu state to the outdoor
	 * values.
	 */
	public void hideSiteInfo() {
		mFragmentManager.beginTransaction().hide(F_SiteInfo).commit();
		setActionBar();
		mActionBar.setTitle(R.string.Map_Outdoor_Title);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		MapActivity.mCurrentMenu = 5;
	}

	/**
	 * Phones toggle the text inside the map-info and floor-plan fragments; tablets show or hide
	 * the whole MapActivity.LL_MainPanel instead.
	 */
	@Override
	public void setMapInfoVisible(boolean requestVisible) {
		FLog.i(Log_Tag, "setMapInfoVisible");
		if (!SSAApplication.isTablet) {
            if (F_MapInfo != null) {
                F_MapInfo.setTextVisible(requestVisible);
            }
            if (F_FloorPlan != null) {
                F_FloorPlan.setTextVisible(requestVisible);
            }
		} else {
			if (MapActivity.LL_MainPanel != null) {
				MapActivity.LL_MainPanel
						.setVisibility(requestVisible ? View.VISIBLE
								: View.GONE);
			}
		}
	}

	/**
	 * Blocked with an alert while an in-building test runs. On phones the floor plan is hidden so
	 * the picker in the map-info fragment has the screen; state 7 marks picking, which Up in
	 * onFloorPlanMenuItemSelected undoes.
	 */
	@Override
	public void pickImage() {
		if (isInBuildingTestStart) {
			new AlertDialog.Builder(getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(android.R.string.dialog_alert_title)
					.setMessage(R.string.Map_Cant_Change_Image)
					.setPositiveButton(android.R.string.ok, null).show();
			return;
		}

		if (!SSAApplication.isTablet) {
			mFragmentManager.beginTransaction().hide(F_FloorPlan).commit();
		}
		F_MapInfo.showPickImg();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		MapActivity.mCurrentMenu = 7;
		((Activity) getContext()).invalidateOptionsMenu();
	}

	/**
	 * Loads the chosen file into the floor plan on every device; only on phones does it also
	 * re-show the floor plan, close the picker and return to state 6.
	 */
	@Override
	public void onSelect(String filename) {
		F_FloorPlan.setImageMap(filename);
		if (!SSAApplication.isTablet) {
			mFragmentManager.beginTransaction().show(F_FloorPlan).commit();

			F_MapInfo.hidePickImg();
			mActionBar.setDisplayHomeAsUpEnabled(false);
			MapActivity.mCurrentMenu = 6;
			((Activity) getContext()).invalidateOptionsMenu();
		}
	}

	/**
	 * The take-picture item pops the back stack through toOutdoor, which removes the camera
	 * fragment that toCamera pushed; every other item goes to the outdoor fragment.
	 */
	public void onOutdoorMenuItemSelected(int itemId) {
		switch (itemId) {
		case R.menu.camera_take_picture:
			toOutdoor();
			break;
		default:
			F_Outdoor.onMenuItemSelected(itemId);
		}
	}

	public void onFloorPlanMenuItemSelected(int itemId) {
		switch (itemId) {
		// Both branches close the picker and return to state 6; only a phone leaving state 7 also
		// re-shows the floor plan that pickImage hid.
		case android.R.id.home:
			if (MapActivity.mCurrentMenu == 7 && !SSAApplication.isTablet) {
				mFragmentManager.beginTransaction().show(F_FloorPlan).commit();
				F_MapInfo.hidePickImg();

				mActionBar.setDisplayHomeAsUpEnabled(false);
				MapActivity.mCurrentMenu = 6;
				((AppCompatActivity) getContext()).invalidateOptionsMenu();
			} else {
				F_MapInfo.hidePickImg();
				mActionBar.setDisplayHomeAsUpEnabled(false);
				MapActivity.mCurrentMenu = 6;
				((AppCompatActivity) getContext()).invalidateOptionsMenu();
			}
			break;
		case R.id.Menu_MapNetwork:
			F_FloorPlan.onMenuItemSelected(itemId);
			break;
		default:
			F_FloorPlan.onMenuItemSelected(itemId);
		}
	}

	public void onMapInfoMenuItemSelected(int itemId) {
		F_MapInfo.onMenuItemSelected(itemId);
	}

	/**
	 * Hides the other overlays and the outdoor map in one transaction without back-stack entry,
	 * then shows help in a second transaction that is on the back stack, so Back undoes only the
	 * show. State 27 marks help.
	 */
	public void toHelp() {
		MapActivity.ControlBar.setVisibility(View.GONE);
		mFragmentManager.beginTransaction().hide(mAboutFragment)
				.hide(F_Outdoor).hide(mMapLegendFragment).commit();
		mFragmentManager.beginTransaction().addToBackStack(null).show(mHelpFragment)
				.commit();
		MapActivity.mCurrentMenu = 27;
		mActionBar.setTitle(R.string.Help);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getContext()).invalidateOptionsMenu();
	}

	/**
	 * Same two-step pattern as toHelp, showing about under state 26.
	 */
	public void toAbout() {
		MapActivity.ControlBar.setVisibility(View.GONE);
		mFragmentManager.beginTransaction().hide(mHelpFragment)
				.hide(F_Outdoor).hide(mMapLegendFragment).commit();
		mFragmentManager.beginTransaction().addToBackStack(null).show(mAboutFragment)
				.commit();
		MapActivity.mCurrentMenu = 26;
		mActionBar.setTitle(R.string.About);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getContext()).invalidateOptionsMenu();
	}

    /**
     * Same two-step pattern, showing the map legend under state 28.
     */
    public void toMapLegend() {
        MapActivity.ControlBar.setVisibility(View.GONE);
        mFragmentManager.beginTransaction().hide(mAboutFragment)
                .hide(mHelpFragment).hide(F_Outdoor).commit();
        mFragmentManager.beginTransaction().addToBackStack(null).show(mMapLegendFragment)
                .commit();
        MapActivity.mCurrentMenu = 28;
        mActionBar.setTitle(R.string.Config_MapLegend);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

	/**
	 * Puts a new camera fragment in the R.id.F_Outdoor container with a back-stack entry, so
	 * toOutdoor's popBackStack restores the previous content.
	 */
	public static void toCamera() {
		MapActivity.ControlBar.setVisibility(View.GONE);
		mFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.F_Outdoor,new TakePicureFragment()).commit();
	}

	/**
	 * Inside help (state 27) on any page other than 5, it returns to the help main page and stays
	 * in help. Otherwise, when all four fragments exist, one transaction shows the outdoor map and
	 * hides every overlay and the floor plan, then setActionBar restores the title and state.
	 */
	public void toOutdoorFromAbout() {
		if (mHelpFragment != null && mHelpFragment.mCurrentPage != 5 && MapActivity.mCurrentMenu == 27) {
			mHelpFragment.toHelpMainFragment();
		} else if (F_Outdoor != null
                   && mMapLegendFragment != null && mAboutFragment != null
                   && mHelpFragment != null) {
			MapActivity.ControlBar.setVisibility(View.VISIBLE);
			FragmentTransaction ft = mFragmentManager.beginTransaction().show(F_Outdoor)
					.hide(mMapLegendFragment)
					.hide(mAboutFragment).hide(mHelpFragment);
			if (F_FloorPlan != null) {
				ft.hide(F_FloorPlan);
			}
			ft.commit();
			setActionBar();
		}
	}

	/**
	 * popBackStack is asynchronous, so setActionBar runs before the popped fragment change takes
	 * effect.
	 */
	public void toOutdoor() {
		MapActivity.ControlBar.setVisibility(View.VISIBLE);
		mFragmentManager.popBackStack();
		setActionBar();
	}

}
