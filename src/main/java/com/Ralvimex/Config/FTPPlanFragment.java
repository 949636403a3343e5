package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;

/**
 * FTP计划配置
 */
public class FTPPlanFragment extends PlanFragment implements View.OnClickListener {
	/**
	 * Settings key for the name last used to save a normal-mode plan;
	 * VALUE_FTPPlan_FILENAME_Default is used when nothing is stored under it.
	 */
	public static final String KEY_FTPPlan_FILENAME = "FTPPlan_FileName";
	public static final String VALUE_FTPPlan_FILENAME_Default = "FTPPlan";

	private EditText ET_FTPServer_ServerIP, ET_FTPServer_UserID, ET_FTPServer_PW,ET_TestOption_DownloadFile,
			ET_TestOption_UploadSize,ET_TestOption_UploadDir,ET_TestOption_PeddingKbps, ET_TestOption_Time;
	private ImageButton IB_TestOption_PeddingEnable;

	/**
	 * Only made visible in scenario mode, where mSubTitle comes from the arguments bundle.
	 */
	private TextView TV_SubTitle;
	private String mSubTitle;

	/**
	 * Builds a scenario-mode instance. The bundle carries isFromScenario set to true, the index,
	 * the serialized value and the subtitle that setSubTitle later shows.
	 */
	public static final FTPPlanFragment getScenarioInstance(int index, String value, String subtitle) {
		FTPPlanFragment f = new FTPPlanFragment();
		Bundle args = new Bundle(4);
		args.putBoolean("isFromScenario", true);
		args.putInt("index", index);
		args.putString("value", value);
		args.putString("subtitle", subtitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title resource is set before any view exists; isFromScenario is read only after
		// super.onCreate has run.
		mTitleRid = R.string.Config_FTPPlan;
		if (isFromScenario)
			mSubTitle = getArguments().getString("subtitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_config_ftpplan, null);
		// The file type and default name are set before the form is filled. The default is the
		// last saved name, or FTPPlan if none is stored.
		mCurrentFileType = ".ftp";
		mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_FTPPlan_FILENAME, VALUE_FTPPlan_FILENAME_Default);
		findViews(mView);
		setListeners();
		if (!isFromScenario)
			setValues();
		else {
			// Scenario mode fills the form from the passed value instead of the stored
			// preferences, then reveals the subtitle.
			setScenarioValues();
			setSubTitle();
		}
		return mView;
	}

	@Override
	public void findViews(View parent) {
		// The parent call binds the shared count and timing fields that every method below reads.
		super.findViews(parent);
		TV_SubTitle = (TextView) parent.findViewById(R.id.TV_SubTitle);
		ET_FTPServer_ServerIP = (EditText) parent.findViewById(R.id.ET_FTPServer_ServerIP);
		ET_FTPServer_UserID = (EditText) parent.findViewById(R.id.ET_FTPServer_UserID);
		ET_FTPServer_PW = (EditText) parent.findViewById(R.id.ET_FTPServer_PW);
		ET_TestOption_DownloadFile = (EditText) parent.findViewById(R.id.ET_TestOption_DownloadFile);
		ET_TestOption_UploadSize = (EditText) parent.findViewById(R.id.ET_TestOption_UploadSize);
		ET_TestOption_UploadDir = (EditText) parent.findViewById(R.id.ET_TestOption_UploadDir);
		ET_TestOption_PeddingKbps = (EditText) parent.findViewById(R.id.ET_TestOption_PeddingKbps);
		ET_TestOption_Time = (EditText) parent.findViewById(R.id.ET_TestOption_Time);
		IB_TestOption_PeddingEnable = (ImageButton) parent.findViewById(R.id.IB_TestOption_PeddingEnable);
	}

	private void setSubTitle() {
		TV_SubTitle.setText(mSubTitle);
		TV_SubTitle.setVisibility(View.VISIBLE);
	}

	public void setListeners() {
		IB_TestOption_PeddingEnable.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.IB_TestOption_PeddingEnable:
				// The selection state serves as the pending on/off flag. Validation, saving and
				// serialization all read it, so no separate boolean is kept.
				v.setSelected(!v.isSelected());
				break;
		}
	}

	@Override
	public void setValues() {
		// Numbers are turned into text for display; the button's selected state mirrors the stored
		// pending flag.
		ET_TotalCount.setText(String.valueOf(SSATestPreferences.getFTPTotalCount()));
		ET_IdleTime.setText(String.valueOf(SSATestPreferences.getFTPIdleTime()));
		ET_SetupTime.setText(String.valueOf(SSATestPreferences.getFTPSetupTime()));
		ET_TrafficTime.setText(String.valueOf(SSATestPreferences.getFTPTrafficTime()));
		ET_FTPServer_ServerIP.setText(SSATestPreferences.getFTPServerIP());
		ET_FTPServer_UserID.setText(SSATestPreferences.getFTPUserID());
		ET_FTPServer_PW.setText(SSATestPreferences.getFTPPW());
		ET_TestOption_DownloadFile.setText(SSATestPreferences.getFTPDownLoadFile());
		ET_TestOption_UploadSize.setText(String.valueOf(SSATestPreferences.getFTPUploadFileSize()));
		ET_TestOption_UploadDir.setText(String.valueOf(SSATestPreferences.getFTPUploadDir()));
		ET_TestOption_PeddingKbps.setText(String.valueOf(SSATestPreferences.getFTPPendingKbps()));
		ET_TestOption_Time.setText(String.valueOf(SSATestPreferences.getFTPPendingTime()));
		IB_TestOption_PeddingEnable.setSelected(SSATestPreferences.getFTPPendingEnable());
	}

	@Override
	public void setValues(String savedValues) {
		// Limit -1 keeps trailing empty fields, so a value ending in the separator, as with an
		// empty upload directory, still splits into 13 entries and clears the directory field. At
		// least 12 entries are expected; index 12 is optional, and when it is absent the field
		// keeps its previous text.
		String[] values = savedValues.split("\u25cb", -1);
		ET_TotalCount.setText(values[0]);
		ET_IdleTime.setText(values[1]);
		ET_SetupTime.setText(values[2]);
		ET_TrafficTime.setText(values[3]);
		ET_FTPServer_ServerIP.setText(values[4]);
		ET_FTPServer_UserID.setText(values[5]);
		ET_FTPServer_PW.setText(values[6]);
		ET_TestOption_DownloadFile.setText(values[7]);
		ET_TestOption_UploadSize.setText(values[8]);
        // Index 9 is pending kbps. The upload directory sits at the end as index 12, and
        // getConfirmValues and the scenario branch of save(String) write fields in this same
        // order.
        ET_TestOption_PeddingKbps.setText(values[9]);
		ET_TestOption_Time.setText(values[10]);
		IB_TestOption_PeddingEnable.setSelected(Boolean.parseBoolean(values[11]));
		// older saved values have no upload directory field
		if (values.length >= 13)
		    ET_TestOption_UploadDir.setText(values[12]);
	}

	@Override
	public String getConfirmValues() {
		// Produces the same 13-field layout that setValues(String) reads; string concatenation
		// turns each Editable into text.
		return ET_TotalCount.getText() + "\u25cb"
				+ ET_IdleTime.getText() + "\u25cb"
				+ ET_SetupTime.getText() + "\u25cb"
				+ ET_TrafficTime.getText() + "\u25cb"
				+ ET_FTPServer_ServerIP.getText() + "\u25cb"
				+ ET_FTPServer_UserID.getText() + "\u25cb"
				+ ET_FTPServer_PW.getText() + "\u25cb"
				+ ET_TestOption_DownloadFile.getText() + "\u25cb"
				+ ET_TestOption_UploadSize.getText() + "\u25cb"
				+ ET_TestOption_PeddingKbps.getText() + "\u25cb"
				+ ET_TestOption_Time.getText() + "\u25cb"
				+ String.valueOf(IB_TestOption_PeddingEnable.isSelected())+ "\u25cb"
				+ ET_TestOption_UploadDir.getText();
	}

	@Override
	protected void saveFileChoice() {
		// Fields are trimmed only for these checks; save(String) later parses the untrimmed text.
		String strTotalCount = ET_TotalCount.getText().toString().trim();
		String strIdleTime = ET_IdleTime.getText().toString().trim();
		String strSetupTime = ET_SetupTime.getText().toString().trim();
		String strTrafficTime = ET_TrafficTime.getText().toString().trim();

		String strServerIP = ET_FTPServer_ServerIP.getText().toString().trim();
		String strDownFile = ET_TestOption_DownloadFile.getText().toString().trim();
		String strUploadFileSize = ET_TestOption_UploadSize.getText().toString().trim();

		String strPendingKbps = ET_TestOption_PeddingKbps.getText().toString().trim();
		String strPendingTime = ET_TestOption_Time.getText().toString().trim();

		// Checks run in order and stop at the first failure with a toast: test information
		// present, test information positive, server fields present, upload size positive, then
		// pending fields only when pending is enabled. For example, a total count of 0 with an
		// empty server IP reports only the test-information error.
		if (strTotalCount.length() == 0 || strIdleTime.length() == 0 || strSetupTime.length() == 0 || strTrafficTime.length() == 0) {
			Toast.makeText(getActivity(), "All columns in Test Information must be filled.", Toast.LENGTH_SHORT).show();
			return;
		}
		if (Integer.parseInt(strTotalCount) <= 0 || Integer.parseInt(strIdleTime) <= 0
				|| Integer.parseInt(strSetupTime) <= 0 || Integer.parseInt(strTrafficTime) <= 0) {
			Toast.makeText(getActivity(), "All values in Test Information must be > 0", Toast.LENGTH_SHORT).show();
			return;
		}
		// User ID, password and upload directory are not checked, so they may be saved empty.
		if (strServerIP.length() == 0 || strDownFile.length() == 0 || strUploadFileSize.length() == 0) {
			Toast.makeText(getActivity(), "Server IP,Download File Name,Upload File Size must be filled.", Toast.LENGTH_SHORT).show();
			return;
		}
		if (Integer.parseInt(strUploadFileSize) <= 0){
			Toast.makeText(getActivity(), "Values of Upload File Size must be > 0", Toast.LENGTH_SHORT).show();
			return;
		}
		// When pending is off, blank pending fields pass; in normal mode save(String) then falls
		// back to the stored pending values.
		if (IB_TestOption_PeddingEnable.isSelected()) {
			if (strPendingKbps.length() == 0 || strPendingTime.length() == 0) {
				Toast.makeText(getActivity(), "Pending Kbps,Pending Time must be filled.", Toast.LENGTH_SHORT).show();
				return;
			}
			if (Integer.parseInt(strPendingKbps) <= 0 || Integer.parseInt(strPendingTime) <= 0) {
				Toast.makeText(getActivity(), "Values of Pending Kbps,Pending Time must be > 0", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The default name is re-read just before handing over, so the parent sees the latest
		// saved name.
		mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_FTPPlan_FILENAME, VALUE_FTPPlan_FILENAME_Default);
		super.saveFileChoice();
	}

	@Override
	public void save(String fileName) {
		// Normal mode parses the fields and stores them through SSATestPreferences. A blank
		// pending field keeps its stored value; for example, an empty kbps field passes
		// getFTPPendingKbps() through unchanged.
		if (!isFromScenario) {
			SSATestPreferences.saveFTPConfig(
					Integer.parseInt(ET_TotalCount.getText().toString()),
					Integer.parseInt(ET_IdleTime.getText().toString()),
					Integer.parseInt(ET_SetupTime.getText().toString()),
					Integer.parseInt(ET_TrafficTime.getText().toString()),
					ET_FTPServer_ServerIP.getText().toString(),
					ET_FTPServer_UserID.getText().toString(),
					ET_FTPServer_PW.getText().toString(),
					ET_TestOption_DownloadFile.getText().toString(),
					Integer.parseInt(ET_TestOption_UploadSize.getText().toString()),
					ET_TestOption_UploadDir.getText().toString(),
					ET_TestOption_PeddingKbps.getText().toString().trim().length() == 0
							? SSATestPreferences.getFTPPendingKbps()
							: Integer.parseInt(ET_TestOption_PeddingKbps.getText().toString()),
					ET_TestOption_Time.getText().toString().trim().length() == 0
							? SSATestPreferences.getFTPPendingTime()
							: Integer.parseInt(ET_TestOption_Time.getText().toString()),
					IB_TestOption_PeddingEnable.isSelected()
			);
			// Remembers the name, so the next onCreateView offers it as the default. The content
			// written is the plan text from SSATestPreferences.getFTPPlan, read after
			// saveFTPConfig, under the name plus .ftp, so Route1 becomes Route1.ftp.
			SSAApplication.mSettings.edit().putString(KEY_FTPPlan_FILENAME, fileName).commit();
			super.save(SSATestPreferences.getFTPPlan(), fileName + ".ftp");
		} else {
			// Scenario mode stores nothing in preferences. It serializes the form in the same
			// order as getConfirmValues and passes that string as the file content.
			String scenarioValue = ET_TotalCount.getText().toString() + "\u25cb"
					+ ET_IdleTime.getText().toString() + "\u25cb"
					+ ET_SetupTime.getText().toString() + "\u25cb"
					+ ET_TrafficTime.getText().toString() + "\u25cb"
					+ ET_FTPServer_ServerIP.getText().toString() + "\u25cb"
					+ ET_FTPServer_UserID.getText().toString() + "\u25cb"
					+ ET_FTPServer_PW.getText().toString() + "\u25cb"
					+ ET_TestOption_DownloadFile.getText().toString() + "\u25cb"
					+ ET_TestOption_UploadSize.getText().toString() + "\u25cb"
					+ ET_TestOption_PeddingKbps.getText().toString() + "\u25cb"
					+ ET_TestOption_Time.getText().toString() + "\u25cb"
					+ String.valueOf(IB_TestOption_PeddingEnable.isSelected())+ "\u25cb"
					+ ET_TestOption_UploadDir.getText().toString();
			super.save(scenarioValue, fileName + ".ftp");
		}
	}

	@Override
	public void triggerSaveAction() {
		// Saving goes through validation instead of calling save directly.
		saveFileChoice();
	}

}
