/*
 * Hosts two child plan fragments, an idle plan and a throughput plan, and lets two radio buttons
 * switch which one is shown. A selection sets SSAUtil's test function, stores the test type
 * through SSATestPreferences and toggles a server-refresh icon. The views, the child fragment
 * manager and both plan fragments are held in static fields, so the static setIdleCall and setCall
 * can act without an instance, and each newly created view replaces them. The remaining public
 * methods pass save, lock, unlock, listener and reload requests on to both plan fragments.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.Config.IdlePlanFragment;
import com.Ralvimex.Config.PlanFragment;
import com.Ralvimex.Config.ThruputPlanFragment;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.Tools;

public class TestSettingFragment extends Fragment implements View.OnClickListener {


	/**
	 * Both are found by id in the child fragment manager, so the inflated layout must declare the
	 * two plan fragments.
	 */
	private static IdlePlanFragment mIdlePlanFragment;
	private static ThruputPlanFragment mThruputPlanFragment;

	private static FragmentManager mFragmentManager;

	public static RadioButton
			RB_IdleCall, //空闲
			RB_ThroughputCall //FTP下载
			;

	private View LL_Types;
	private static ImageView IV_ThroughputServerRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calltest_setting, null);

		// Must be assigned before findViews, which uses it to look up the child fragments and to
		// switch between them.
		mFragmentManager = getChildFragmentManager();

		SSAUtil.mTestType = 0; //set single
		SSAUtil.mTestFunc = 0;

		findViews(rootView);
		setListeners();

		return rootView;
	}

	/**
	 * Locks the plan choice and the editing of both plans, and releaseSetting undoes it. Both need
	 * onCreateView to have run first, since they use the static views and fragments.
	 */
	public void fixSetting() {
		RB_IdleCall.setEnabled(false);
		RB_ThroughputCall.setEnabled(false);
		mIdlePlanFragment.setEditable(false);
		mThruputPlanFragment.setEditable(false);
	}

	public void releaseSetting() {
		RB_IdleCall.setEnabled(true);
		RB_ThroughputCall.setEnabled(true);
		mIdlePlanFragment.setEditable(true);
		mThruputPlanFragment.setEditable(true);
	}

	public boolean IsThruputUpload() {
		return mThruputPlanFragment.IsUploadSet();
	}

	private void findViews(View rootView) {
		RB_IdleCall = (RadioButton) rootView.findViewById(R.id.RB_Idle);
		RB_ThroughputCall = (RadioButton) rootView.findViewById(R.id.RB_FTPDownload);
		IV_ThroughputServerRefresh = (ImageView) rootView.findViewById(R.id.IV_ThroughputServerRefresh);


		mThruputPlanFragment = (ThruputPlanFragment) mFragmentManager.findFragmentById(R.id.F_ThroughputPlan);
		mIdlePlanFragment = (IdlePlanFragment) mFragmentManager.findFragmentById(R.id.F_IdlePlan);
		// Starts with the idle plan shown. The stored test type read below may switch to the
		// throughput plan straight away.
		mFragmentManager.beginTransaction()
				.show(mIdlePlanFragment)
				.hide(mThruputPlanFragment)
				.commitAllowingStateLoss();

		// Tags 0 and 1 match the test type values that setIdleCall and setCall store.
		RB_IdleCall.setTag(0);
		RB_ThroughputCall.setTag(1);


		// Any stored type other than 0 selects the throughput plan.
		switch (SSATestPreferences.getTestType()) {
			case 0:
				setCall(RB_IdleCall);
				break;
			default:
				setCall(RB_ThroughputCall);
		}

		LL_Types = rootView.findViewById(R.id.LL_Types);


	}


	private void setListeners() {

		RB_IdleCall.setOnClickListener(this);
		RB_ThroughputCall.setOnClickListener(this);

		IV_ThroughputServerRefresh.setOnClickListener(this);
	}


	public void onSettingSave() {
		if (null != mIdlePlanFragment) {
			mIdlePlanFragment.triggerSaveAction();
		}

		if (null != mThruputPlanFragment) {
			mThruputPlanFragment.triggerSaveAction();
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		FLog.e("TestSettingFragment", "onHiddenChanged  hidden=" + hidden);
		FLog.e("TestSettingFragment", "onHiddenChanged  mThruputPlanFragment.hidden=" + mThruputPlanFragment.isHidden());
		// Hides the soft keyboard from either plan's idle-time field whenever this fragment's
		// visibility changes.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != mIdlePlanFragment && null != mIdlePlanFragment.ET_IdleTime) {
			inputMethodManager.hideSoftInputFromWindow(mIdlePlanFragment.ET_IdleTime.getWindowToken(), 0); //强制隐藏键盘
		}
		if (null != mThruputPlanFragment && null != mThruputPlanFragment.ET_IdleTime) {
			inputMethodManager.hideSoftInputFromWindow(mThruputPlanFragment.ET_IdleTime.getWindowToken(), 0); //强制隐藏键盘
		}

		// The server list is fetched again only when this fragment becomes visible while the
		// throughput plan is showing.
		if (!hidden) {
			if (null != mThruputPlanFragment && !mThruputPlanFragment.isHidden()) {
				ThruputPlanFragment.toGetThruputServers();
			}
		}
	}

	@Override
	public void onClick(View v) {
		setCall(v);
	}

	private void setSingle(View v) {
		SSAUtil.mTestType = 0;
		SSAUtil.mTestFunc = 0;
	}


	/**
	 * Handles both radio buttons and the refresh icon. An unknown id changes nothing but still
	 * updates the icon's visibility.
	 */
	private static void setCall(View v) {

		switch (v.getId()) {
			case R.id.RB_Idle:
				setIdleCall();
				break;
			case R.id.RB_FTPDownload:
				SSAUtil.mTestFunc = 3;
				// Each branch here and in setIdleCall checks one button and unchecks the other, so
				// exactly one stays selected.
				RB_IdleCall.setChecked(false);
				RB_ThroughputCall.setChecked(true);
				mFragmentManager.beginTransaction()
						.hide(mIdlePlanFragment)
						.show(mThruputPlanFragment)
						.commitAllowingStateLoss();

				SSATestPreferences.setTestType(1);

				break;
			case R.id.IV_ThroughputServerRefresh:
				ThruputPlanFragment.refreshGetThruputServers();
				break;
		}

		// The refresh icon shows only when the throughput plan is selected and
		// Tools.isCommonlyUsedServer is true.
		TestSettingFragment.showThroughputServerRefresh(RB_ThroughputCall.isChecked() && Tools.isCommonlyUsedServer);
	}

	public static void showThroughputServerRefresh(boolean show) {
		IV_ThroughputServerRefresh.setVisibility(show ? View.VISIBLE : View.GONE);

	}

	/**
	 * Public and static so other code can return the screen to the idle plan. It sets test
	 * function 0 and stores test type 0.
	 */
	public static void setIdleCall() {
		SSAUtil.mTestFunc = 0;
		RB_IdleCall.setChecked(true);
		RB_ThroughputCall.setChecked(false);
		mFragmentManager.beginTransaction()
				.show(mIdlePlanFragment)
				.hide(mThruputPlanFragment)
				.commitAllowingStateLoss();
		SSATestPreferences.setTestType(0);
	}

	public void setOnPlanFileListListener(PlanFragment.OnPlanFileListListener onPlanFileListListener) {
		if (null != mIdlePlanFragment) {
			FLog.e("setOnPlanFileListListener", "mIdlePlanFragment.setOnPlanFileListListener");
			mIdlePlanFragment.setOnPlanFileListListener(onPlanFileListListener);
		}

		if (null != mThruputPlanFragment) {
			FLog.e("setOnPlanFileListListener", "mThruputPlanFragment.setOnPlanFileListListener");
			mThruputPlanFragment.setOnPlanFileListListener(onPlanFileListListener);
		}
	}


	private void setMulti(View v) {
	}

	private void setScenario(View v) {
	}

	public interface OnMapTypeChangeListener {
		public void OnMapTypeChange(boolean isScanMode);
	}


	private OnMapTypeChangeListener mOnMapTypeChangeListener;


	public void setOnMapTypeChangeListener(OnMapTypeChangeListener mOnMapTypeChangeListener) {
		this.mOnMapTypeChangeListener = mOnMapTypeChangeListener;
	}

	/**
	 * Asks each plan fragment that is present to reload its values.
	 */
	public void updateValues() {
		if (null != mIdlePlanFragment) {
			mIdlePlanFragment.setValues();
		}
		if (null != mThruputPlanFragment) {
			mThruputPlanFragment.setValues();
		}
	}


}
