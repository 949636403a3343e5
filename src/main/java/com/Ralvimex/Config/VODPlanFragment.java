/*
 * Edits a video-on-demand test plan: four shared timing fields from the base plan fragment, five
 * URL boxes and a radio group that picks one of them. onCreateView inflates the layout, finds
 * views, then fills them from SSATestPreferences or, for a scenario instance, through the base
 * scenario path. Saving runs triggerSaveAction, then saveFileChoice, which validates the fields
 * and hands off to the base class, which then calls save(String). A normal plan goes to
 * preferences, a remembered file name and a ".video" file. A scenario step is written as one
 * "○"-separated string, the same layout getConfirmValues builds and setValues(String) reads back.
 */
package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;

public class VODPlanFragment extends PlanFragment{
	
	/**
	 * Preference key holding the last file name used by save(), which seeds the default file
	 * offered when saving.
	 */
	public static final String KEY_VODPlan_FILENAME = "VODPlan_FileName";
	
	public static final String VALUE_VODPlan_FILENAME_Default = "VideoPlan";
	
	private EditText[]	ET_VODSiteURL;
	private RadioGroup	RG_VODSiteURL;
	
	/**
	 * Radio button ids in the same order as the URL boxes, so ButtonId[i] selects
	 * ET_VODSiteURL[i]. Stored selection indexes are positions in this array.
	 */
	private int[] ButtonId = { R.id.RB_VODSiteURL1, R.id.RB_VODSiteURL2 ,R.id.RB_VODSiteURL3 ,R.id.RB_VODSiteURL4, R.id.RB_VODSiteURL5 };
	
	
	/**
	 * Builds an instance for editing one scenario step, passing the step's position and its
	 * serialized value as arguments rather than reading preferences.
	 */
	public static final VODPlanFragment getScenarioInstance (int index, String value)
	{
		VODPlanFragment fragment = new VODPlanFragment();
		
		Bundle args = new Bundle(3);
		args.putBoolean("isFromScenario", true);
		args.putInt("index", index);
		args.putString("value", value);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public VODPlanFragment()
	{
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTitleRid = R.string.Config_VODPlan;
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_config_vodplan, null);
		
		mCurrentFileType = ".video";
		// Read here and again just before saving, because save() can change the stored name while
		// the fragment is alive.
		mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_VODPlan_FILENAME, VALUE_VODPlan_FILENAME_Default);
		
		findViews(v);
		
		if (!isFromScenario)
			setValues();
		else
			setScenarioValues();
		
		return v;
	}

	@Override
	public void findViews(View v) {
		super.findViews(v);
		
		RG_VODSiteURL = (RadioGroup)v.findViewById(R.id.RG_VODSiteURL);
		ET_VODSiteURL = new EditText[] {
			(EditText)v.findViewById(R.id.ET_VODSiteURL1),
			(EditText)v.findViewById(R.id.ET_VODSiteURL2),
			(EditText)v.findViewById(R.id.ET_VODSiteURL3),
			(EditText)v.findViewById(R.id.ET_VODSiteURL4),
			(EditText)v.findViewById(R.id.ET_VODSiteURL5)
		};
	
	}

	@Override
	public void setValues() {
		ET_TotalCount.setText(String.valueOf(SSATestPreferences.getVODTotalCount()));
		ET_IdleTime.setText(String.valueOf(SSATestPreferences.getVODIdleTime()));
		ET_SetupTime.setText(String.valueOf(SSATestPreferences.getVODSetupTime()));
		ET_TrafficTime.setText(String.valueOf(SSATestPreferences.getVODTrafficTime()));
		
		int vodIndex = SSATestPreferences.getVODUrlSelectedIndex();
		// The stored index picks the button directly, so it must lie in 0 to 4.
		RG_VODSiteURL.check(ButtonId[vodIndex]);
		
		// A limit of -1 keeps trailing empty strings, so "a,b,,," still yields five entries and
		// clears the last three boxes. Entries past the fifth are ignored.
		String[] vodValues = SSATestPreferences.getVODUrlOptions().split(",",-1);
		for (int i = 0; i < vodValues.length && i < ET_VODSiteURL.length; i++)
			ET_VODSiteURL[i].setText(vodValues[i]);
		
		
	}

	@Override
	public void setValues(String values) {
		// Limit -1 keeps empty fields, so a blank box still holds its position. Layout: total
		// count, idle, setup, traffic, selected index, selected URL, comma-joined URL list.
		String _values[] = values.split("○", -1);
		
		ET_TotalCount.setText(_values[0]);
		ET_IdleTime.setText(_values[1]);
		ET_SetupTime.setText(_values[2]);
		ET_TrafficTime.setText(_values[3]);
		
		// Field 5, the selected URL text, is not read back. The selection is restored from the
		// index alone and the URL comes from its box.
		int checkedid = Integer.parseInt(_values[4]);
		RG_VODSiteURL.check(ButtonId[checkedid]);
		
		// Each comma-separated entry fills the box at the same position.
		String _URLOptions[] = _values[6].split(",", -1);
		for (int i = 0; i < _URLOptions.length; i++)
			ET_VODSiteURL[i].setText(_URLOptions[i]);
	}

	@Override
	public String getConfirmValues() {
		StringBuffer values = new StringBuffer();
		
		// When no button is checked this is -1, which matches no id, so the index stays 0 and the
		// selected URL stays empty.
		int RB_Checked = RG_VODSiteURL.getCheckedRadioButtonId();
		String selectURL = "";
		int selectIndex = 0;
		String URLOptions = "";
		
		for (int i=0; i < ButtonId.length; i++) {
			
			if (RB_Checked == ButtonId[i]) {
				selectURL = ET_VODSiteURL[i].getText().toString();
				selectIndex = i;
	    	}
			// Joins all five boxes, including empty ones, so positions survive. For example "a",
			// "b" and three blanks give "a,b,,,".
			URLOptions += (i == 0) ? ET_VODSiteURL[i].getText() : ("," + ET_VODSiteURL[i].getText());
		}
		
		values.append(ET_TotalCount.getText()).append("○");
		values.append(ET_IdleTime.getText()).append("○");
		values.append(ET_SetupTime.getText()).append("○");
		values.append(ET_TrafficTime.getText()).append("○");
		values.append(String.valueOf(selectIndex)).append("○");
		values.append(selectURL).append("○");
		values.append(URLOptions);
		
		return values.toString();
	}

	@Override
	protected void saveFileChoice() {
		String totalCountStr = ET_TotalCount.getText().toString().trim();
		String idleTimeStr = ET_IdleTime.getText().toString().trim();
		String setupTimeStr = ET_SetupTime.getText().toString().trim();
		String trafficTimeStr = ET_TrafficTime.getText().toString().trim();
		
		// Empty checks come first so the parses below never see an empty string.
		if (totalCountStr.length() == 0 || idleTimeStr.length() == 0 || setupTimeStr.length() == 0 || trafficTimeStr.length() == 0)
		{
			Toast.makeText(getActivity(), "All columns in Test Information must be filled.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (Integer.parseInt(totalCountStr) > 0 && Integer.parseInt(idleTimeStr) > 0 && Integer.parseInt(setupTimeStr) > 0 && Integer.parseInt(trafficTimeStr) > 0)
		{
			// Refreshes the default file name from settings before the base save flow runs.
			mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_VODPlan_FILENAME, VALUE_VODPlan_FILENAME_Default);
			
			super.saveFileChoice();
		}
		else
		{
			Toast.makeText(getActivity(), "All values in Test Information must be > 0", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	@Override
	public void save(String mfilename) {
		
		int RB_Checked = RG_VODSiteURL.getCheckedRadioButtonId();
		String selectURL = "";
		int selectIndex = 0;
		String URLOptions = "";
		
		// Same collection as in getConfirmValues: the checked button's URL and index plus the
		// joined list of all boxes.
		for (int i=0; i < ButtonId.length; i++) {
			
			if (RB_Checked == ButtonId[i]) {
				selectURL = ET_VODSiteURL[i].getText().toString();
				selectIndex = i;
	    	}
			URLOptions += (i == 0) ? ET_VODSiteURL[i].getText() : ("," + ET_VODSiteURL[i].getText());
		}
		if (!isFromScenario)
		{
			// The text fields passed validation in saveFileChoice, so they parse as positive ints
			// when reached through that path.
			SSATestPreferences.saveVODConfig(Integer.parseInt(ET_TotalCount.getText().toString()), 
								Integer.parseInt(ET_IdleTime.getText().toString()),
								Integer.parseInt(ET_SetupTime.getText().toString()), 
								Integer.parseInt(ET_TrafficTime.getText().toString()), selectIndex, selectURL, URLOptions);
			
			SSAApplication.mSettings.edit().putString(KEY_VODPlan_FILENAME, mfilename).commit();  
			
			// Writes the plan text as preferences now hold it, under the chosen name plus
			// ".video".
			super.save(SSATestPreferences.getVODPlan(), mfilename + ".video");
		}
		else
		{
			// A scenario step leaves preferences alone and stores the on-screen values in the same
			// seven-field layout that setValues(String) splits.
			super.save(ET_TotalCount.getText().toString() + "○" + ET_IdleTime.getText().toString() + "○" + ET_SetupTime.getText().toString() + "○" + ET_TrafficTime.getText().toString() + "○" + String.valueOf(selectIndex) + "○" + selectURL + "○" + URLOptions, mfilename + ".video");
		}

	}

	@Override
	public void triggerSaveAction() {
		// Routes the save action through validation rather than straight to save().
		saveFileChoice();
	}

	

}
