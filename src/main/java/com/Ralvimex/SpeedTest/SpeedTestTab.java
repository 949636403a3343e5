/*
 * Hosts the speed-test screen: a meter, a map, and history and results panes laid over them,
 * switched by hiding and showing fragments. The constructor starts InitialTask, which polls until
 * the three layout fragments can be found, then adds the map, hides both overlays and sets up the
 * action bar. The tab registers itself as listener, so picking a log opens the results, deleting a
 * log returns to history, and a finished test refreshes a visible history. Each view switch
 * records a number in MainActivity.mCurrentMenu and invalidates the options menu, and the Home
 * handler reads that number back to decide where to go.
 */
package com.Ralvimex.SpeedTest;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.TabFrameLayout;

import java.io.File;

public class SpeedTestTab extends TabFrameLayout 
		implements HistoryFragment.OnLogSelectedListener,
		ActionBar.OnNavigationListener, ResultsFragment.OnDeleteFileListener,
		MeterFragment.OnCompleteListener {
	/**
	 * Positions in the tablet navigation list, matching the order of mFrameTitle.
	 */
	private static final int			MAP_SPEEDTEST = 0, IMAGE_SPEEDTEST = 1;

	private FragmentManager     mFragmentManager;
	private ArrayAdapter<String> mTitleAdapter;

	private CurrentMapFragment  mCurrentMapFragment;
	private MeterFragment				F_Meter;
	private HistoryFragment			mHistoryFragment;
	private ResultsFragment			mResultsFragment;
	private String[]						mFrameTitle = {"Map Speed Test", "FloorPlan Speed test"};
	
  private final String tag = "SpeedTestTab";
  
	public SpeedTestTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.tab_speedtest, this);
		mFragmentManager = ((AppCompatActivity) this.getContext()).getSupportFragmentManager();
		mTitleAdapter = new ArrayAdapter<String>(getContext(), R.layout.actionbar_list_item, mFrameTitle);
		new InitialTask().execute();
	}

	/**
	 * Returns true only when the meter, history and results fragments are all found. Each fragment
	 * found gets this tab as its listener on every call, so repeated polling only re-registers it.
	 */
	protected boolean findViews() {
		F_Meter = (MeterFragment) mFragmentManager.findFragmentById(R.id.F_Meter);
		if(F_Meter != null) F_Meter.setOnCompleteListener(this);
		mHistoryFragment = (HistoryFragment) mFragmentManager.findFragmentById(R.id.F_SpeedTestHistory);
		if(mHistoryFragment != null) mHistoryFragment.setOnLogSelectedListener(this);
		mResultsFragment = (ResultsFragment) mFragmentManager.findFragmentById(R.id.F_SpeedTestResults);
		if(mResultsFragment != null) mResultsFragment.setOnDeleteFileListener(this);
		return (F_Meter != null && mHistoryFragment != null && mResultsFragment != null);
	}

	private void initial() {
    mCurrentMapFragment = new CurrentMapFragment();
    // Both overlays start hidden so the meter and map show first; this relies on findViews having
    // returned true.
    mFragmentManager.beginTransaction().add(R.id.FL_SpeedTestContent, mCurrentMapFragment).hide(mHistoryFragment).hide(mResultsFragment).commitAllowingStateLoss();
	}

	public void showMap() {
	}

	public void hiddenMap() {
		// Only tablets hide the map here; on phones the call does nothing.
		if(SSAApplication.isTablet && mCurrentMapFragment != null) 
  	mFragmentManager.beginTransaction().hide(mCurrentMapFragment).commitAllowingStateLoss();
	}
	
	public void setActionBar() {
		// Tablets get a drop-down of the two titles, whose selection arrives in
		// onNavigationItemSelected; phones keep a plain title with the speed-test icon.
		if(SSAApplication.isTablet) {
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			mActionBar.setListNavigationCallbacks(mTitleAdapter, this);
			mActionBar.setDisplayHomeAsUpEnabled(false);
		}
		else {
  		mActionBar.setIcon(R.drawable.ic_speedtest);
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			mActionBar.setDisplayShowTitleEnabled(true);
		}
    // The results pane takes precedence over history, so when both are shown the bar reads Results
    // with state 5. History alone gives state 4, and neither gives state 3.
    if(!mResultsFragment.isHidden()) {
      mActionBar.setTitle("Results");
      mActionBar.setDisplayHomeAsUpEnabled(true);
      MainActivity.mCurrentMenu = 5;
    } else if(!mHistoryFragment.isHidden() && mResultsFragment.isHidden()) {
      mActionBar.setTitle(R.string.History);
      mActionBar.setDisplayHomeAsUpEnabled(true);
      MainActivity.mCurrentMenu = 4;
    } else {
      mActionBar.setTitle(R.string.Tab_SpeedTest);
      mActionBar.setDisplayHomeAsUpEnabled(false);
      MainActivity.mCurrentMenu = 3;
    }
    ((Activity)getContext()).invalidateOptionsMenu();
	}

	public void updateWiFiStatus() {
		if(F_Meter != null) F_Meter.updateWiFiStatus();
	}

	public void onMenuItemSelected(int itemId) {
  	switch(itemId) {
	    case android.R.id.home:
	      // State 4 is the history pane, and Home hides both overlays and restores the main title
	      // with state 3. Any other state, such as 5 from the results pane, goes to
	      // showHistory(false), which hides results and shows history without reloading it.
	      if(MainActivity.mCurrentMenu == 4) {      	
	        mFragmentManager.beginTransaction().hide(mHistoryFragment).hide(mResultsFragment).commitAllowingStateLoss();
	        mActionBar.setTitle(R.string.Tab_SpeedTest);
	        mActionBar.setDisplayHomeAsUpEnabled(false);
	        MainActivity.mCurrentMenu = 3;
	        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
	      }
	      else if(MainActivity.mCurrentMenu == 6) {
					// State 6, left by showSelectImage, returns to the floor-plan meter as if its
					// list entry had been picked.
					onNavigationItemSelected(1, 0);
	      }
	      else showHistory(false);
	      break;
	    case R.id.Menu_History:
	      showHistory(true);
	      break;
	    case R.id.Menu_Kbps:
	    	F_Meter.setKbps(true);
	    	break;
	    case R.id.Menu_LogDelete:
	      mResultsFragment.deleteFile();
	      break;
	    case R.id.Menu_LogUpload:
	      mResultsFragment.shareFile();
	      break;
	    case R.id.Menu_Mbps:
	    	F_Meter.setKbps(false);
	    	break;
	    case R.id.Menu_Select:
	      // choose FloorPlan
        onNavigationItemSelected(1, 0);
	      break;
	    case R.id.Menu_SelectImage:
	      showSelectImage();
	      break;
  	}
  }
  	
	private void showSelectImage() {
		SSAApplication.mTabMapIcon = R.drawable.ic_floorplan;
		mActionBar.setIcon(R.drawable.ic_floorplan);
    mActionBar.setDisplayHomeAsUpEnabled(false);
    MainActivity.mCurrentMenu = 7;
		mFragmentManager.beginTransaction().hide(F_Meter).hide(mCurrentMapFragment).commitAllowingStateLoss();
		// The state ends at 6, so a later Home press goes through onNavigationItemSelected with
		// IMAGE_SPEEDTEST.
		MainActivity.mCurrentMenu = 6;
		((AppCompatActivity)getContext()).invalidateOptionsMenu();
	}
	
  private void showHistory(boolean isUpdate) {
    mActionBar.setTitle(R.string.History);
    mActionBar.setDisplayHomeAsUpEnabled(true);
    // Hiding results keeps the precedence rule in setActionBar from reporting Results over the
    // history now on top.
    mFragmentManager.beginTransaction().show(mHistoryFragment).hide(mResultsFragment).commitAllowingStateLoss();
    // isUpdate reloads the history list. Deleting a log passes true so the removed file
    // disappears, while Home from results passes false.
    if(isUpdate) mHistoryFragment.update();
    MainActivity.mCurrentMenu = 4;
    ((AppCompatActivity) getContext()).invalidateOptionsMenu();
  }

	public void onLogSelected(File file, String[] data) {
    mActionBar.setTitle("Results");
    mActionBar.setDisplayHomeAsUpEnabled(true);
    // The data reaches the results pane before the pane is shown, so it appears with the selected
    // log's values already in place.
    mResultsFragment.update(file, data);
    mFragmentManager.beginTransaction().show(mResultsFragment).commitAllowingStateLoss();
    MainActivity.mCurrentMenu = 5;
    ((Activity) getContext()).invalidateOptionsMenu();
	}

	public void OnDeleteDile() {
    showHistory(true);
	}

	public void OnComplete() {
		// Only a visible history is refreshed; a hidden one is left as it is.
		if(mHistoryFragment != null && !mHistoryFragment.isHidden())
			mHistoryFragment.update();
	}
	
  class InitialTask extends AsyncTask<Void, Void, Void> {
    // wait until all fragments are attached
    protected Void doInBackground(Void... params) {
    	// Polls every 100 ms off the main thread until findViews reports all three fragments; an
    	// interrupted sleep is ignored and polling continues.
    	while(!findViews()) {
    		try { Thread.sleep(100); }
      	catch(Exception e) {}
    	}
      return null;
    }

    protected void onPostExecute(Void result) {
    	initial();
    	// The hides run now, so a tab already chosen reads the meter's bar instead of Results.
    	mFragmentManager.executePendingTransactions();
    	// The action bar is set only while this tab is on screen.
    	if(getVisibility() == View.VISIBLE) setActionBar();
    }
  }

	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// MAP_SPEEDTEST shows the meter and map with state 3; IMAGE_SPEEDTEST shows the meter,
		// hides the map and sets state 7.
		if (itemPosition == MAP_SPEEDTEST) {
			SSAApplication.mTabMapIcon = R.drawable.ic_outdoor;
  		mActionBar.setIcon(R.drawable.ic_outdoor);
  		mActionBar.setDisplayHomeAsUpEnabled(false);
      MainActivity.mCurrentMenu = 3;
  		mFragmentManager.beginTransaction().show(F_Meter).show(mCurrentMapFragment).commitAllowingStateLoss();
		}
		else if (itemPosition == IMAGE_SPEEDTEST) {
			SSAApplication.mTabMapIcon = R.drawable.ic_floorplan;
  		mActionBar.setIcon(R.drawable.ic_floorplan);
  		mActionBar.setDisplayHomeAsUpEnabled(false);
      MainActivity.mCurrentMenu = 7;
  		mFragmentManager.beginTransaction().show(F_Meter).hide(mCurrentMapFragment).commitAllowingStateLoss();
		}
		((Activity) getContext()).invalidateOptionsMenu();
		return false;
	}
}
