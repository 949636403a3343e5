/*
 * Edits the data-server and report-server connection settings kept in SSAApplication.mSettings.
 * onCreateView finds the views, loads the stored values, attaches listeners and then applies the
 * checkbox state, in that order. While the same-as-data checkbox is ticked, the report fields are
 * disabled and kept equal to the data fields. They are copied once when the box is ticked and
 * again on each keystroke through SyncWatcher. save asks for confirmation and then writes all nine
 * values back in one commit.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;

/**
 * DataServer设置
 */
public class DataServerFragment extends ConfigFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Preference keys for the data server; setValues reads each one with an empty string as the
	 * default, and save writes each one back.
	 */
	public static final String KEY_DATASERVER_SERVERIP = "DataServer_ServerIP";
	public static final String KEY_DATASERVER_PATH = "DataServer_Path";
	public static final String KEY_DATASERVER_USERID = "DataServer_UserID";
	public static final String KEY_DATASERVER_PW = "DataServer_PW";

	/**
	 * Boolean key for the checkbox; it defaults to false, so the report fields start editable when
	 * nothing has been saved yet.
	 */
	public static final String KEY_REPORTERVER_ISSAMETODATA = "ReportServer_IsSameToData";

	public static final String KEY_REPORTSERVER_SERVERIP = "ReportServer_ServerIP";
	public static final String KEY_REPORTSERVER_PATH = "ReportServer_Path";
	public static final String KEY_REPORTSERVER_USERID = "ReportServer_UserID";
	public static final String KEY_REPORTSERVER_PW = "ReportServer_PW";

	/**
	 * Looked up once in findViews; every later method assumes onCreateView has run, so these are
	 * non-null by then.
	 */
	private EditText ET_DataServer_ServerIP, ET_DataServer_Path, ET_DataServer_UserID, ET_DataServer_PW;
	private CheckBox CB_SameToData;
	/**
	 * Report fields are only ever targets of SyncWatcher and carry no watchers of their own, so
	 * setting their text never echoes back into the data fields.
	 */
	private EditText ET_ReportServer_ServerIP, ET_ReportServer_Path, ET_ReportServer_UserID, ET_ReportServer_PW;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_config_dataserver, null);
		// Order matters: values are loaded before listeners are attached, so the setText calls in
		// setValues do not fire SyncWatcher and setChecked does not fire onCheckedChanged.
		findViews(mView);
		setValues();
		setListeners();
		// Apply the loaded checkbox state once so the report fields match it.
		onCheckedChanged(CB_SameToData, CB_SameToData.isChecked());
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Skips the title update when the fragment is not attached, since getString needs a
		// context.
		if (!isAdded())
			return;
		// Tablets show the config tab label, then " - ", then the data-server label; phones show
		// the data-server label alone.
		if (SSAApplication.isTablet)
			mActionBar.setTitle(getString(R.string.Tab_Config) + " - " + getString(R.string.Config_DataServer));
		else
			mActionBar.setTitle(R.string.Config_DataServer);
	}

	private void findViews(View parent) {
		ET_DataServer_ServerIP = (EditText) parent.findViewById(R.id.ET_DataServer_ServerIP);
		ET_DataServer_Path = (EditText) parent.findViewById(R.id.ET_DataServer_Path);
		ET_DataServer_UserID = (EditText) parent.findViewById(R.id.ET_DataServer_UserID);
		ET_DataServer_PW = (EditText) parent.findViewById(R.id.ET_DataServer_PW);

		CB_SameToData = (CheckBox) parent.findViewById(R.id.CB_SameToData);

		ET_ReportServer_ServerIP = (EditText) parent.findViewById(R.id.ET_ReportServer_ServerIP);
		ET_ReportServer_Path = (EditText) parent.findViewById(R.id.ET_ReportServer_Path);
		ET_ReportServer_UserID = (EditText) parent.findViewById(R.id.ET_ReportServer_UserID);
		ET_ReportServer_PW = (EditText) parent.findViewById(R.id.ET_ReportServer_PW);
	}

	private void setValues() {
		ET_DataServer_ServerIP.setText(SSAApplication.mSettings.getString(KEY_DATASERVER_SERVERIP, ""));
		ET_DataServer_Path.setText(SSAApplication.mSettings.getString(KEY_DATASERVER_PATH, ""));
		ET_DataServer_UserID.setText(SSAApplication.mSettings.getString(KEY_DATASERVER_USERID, ""));
		ET_DataServer_PW.setText(SSAApplication.mSettings.getString(KEY_DATASERVER_PW, ""));

		CB_SameToData.setChecked(SSAApplication.mSettings.getBoolean(KEY_REPORTERVER_ISSAMETODATA, false));

		// Report fields are filled from their own keys here; if the box is ticked, the
		// onCheckedChanged call in onCreateView then overwrites them with the data values.
		ET_ReportServer_ServerIP.setText(SSAApplication.mSettings.getString(KEY_REPORTSERVER_SERVERIP, ""));
		ET_ReportServer_Path.setText(SSAApplication.mSettings.getString(KEY_REPORTSERVER_PATH, ""));
		ET_ReportServer_UserID.setText(SSAApplication.mSettings.getString(KEY_REPORTSERVER_USERID, ""));
		ET_ReportServer_PW.setText(SSAApplication.mSettings.getString(KEY_REPORTSERVER_PW, ""));

	}

	private void setListeners() {
		CB_SameToData.setOnCheckedChangeListener(this);
		// Each data field gets its own watcher bound to the matching report field, pairing IP,
		// path, user ID and password one to one.
		ET_DataServer_ServerIP.addTextChangedListener(new SyncWatcher(ET_ReportServer_ServerIP));
		ET_DataServer_Path.addTextChangedListener(new SyncWatcher(ET_ReportServer_Path));
		ET_DataServer_UserID.addTextChangedListener(new SyncWatcher(ET_ReportServer_UserID));
		ET_DataServer_PW.addTextChangedListener(new SyncWatcher(ET_ReportServer_PW));

	}

	/**
	 * Mirrors one data field into one report field as the user types, but only while the checkbox
	 * is ticked.
	 */
	class SyncWatcher implements TextWatcher {
		private EditText target;

		public SyncWatcher(EditText target) {
			this.target = target;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Copies the whole current text rather than just the changed span, so after each edit
			// the target equals the source.
			if (CB_SameToData.isChecked())
				target.setText(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking copies the current data values before locking the report fields, so the two sets
		// are equal from that moment on.
		if (isChecked) {
			ET_ReportServer_ServerIP.setText(ET_DataServer_ServerIP.getText());
			ET_ReportServer_Path.setText(ET_DataServer_Path.getText());
			ET_ReportServer_UserID.setText(ET_DataServer_UserID.getText());
			ET_ReportServer_PW.setText(ET_DataServer_PW.getText());

			ET_ReportServer_ServerIP.setEnabled(false);
			ET_ReportServer_Path.setEnabled(false);
			ET_ReportServer_UserID.setEnabled(false);
			ET_ReportServer_PW.setEnabled(false);
		} else {
			// Unticking only re-enables the fields; they keep the copied values and do not revert
			// to what is stored under the report keys.
			ET_ReportServer_ServerIP.setEnabled(true);
			ET_ReportServer_Path.setEnabled(true);
			ET_ReportServer_UserID.setEnabled(true);
			ET_ReportServer_PW.setEnabled(true);
		}

	}

	@Override
	public void save() {
		// Nothing is written unless the user confirms; Cancel has no listener and just dismisses
		// the dialog.
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.Config_SaveAlert)
				.setPositiveButton(
						R.string.OK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// All nine values go through one editor and one commit, so they
								// are stored together. The report values saved are whatever the
								// fields show, which are copies of the data values when the box is
								// ticked.
								SSAApplication.mSettings
										.edit()
										.putString(
												KEY_DATASERVER_SERVERIP,
												ET_DataServer_ServerIP.getText()
														.toString())
										.putString(
												KEY_DATASERVER_PATH,
												ET_DataServer_Path.getText()
														.toString())
										.putString(
												KEY_DATASERVER_USERID,
												ET_DataServer_UserID.getText()
														.toString())
										.putString(
												KEY_DATASERVER_PW,
												ET_DataServer_PW.getText()
														.toString())
										.putBoolean(
												KEY_REPORTERVER_ISSAMETODATA,
												CB_SameToData.isChecked())
										.putString(
												KEY_REPORTSERVER_SERVERIP,
												ET_ReportServer_ServerIP
														.getText().toString())
										.putString(
												KEY_REPORTSERVER_PATH,
												ET_ReportServer_Path.getText()
														.toString())
										.putString(
												KEY_REPORTSERVER_USERID,
												ET_ReportServer_UserID.getText()
														.toString())
										.putString(
												KEY_REPORTSERVER_PW,
												ET_ReportServer_PW.getText()
														.toString()).commit();
								Toast.makeText(getActivity(),
										R.string.Success, Toast.LENGTH_SHORT)
										.show();
							}
						}).setNegativeButton(R.string.Cancel, null).show();
	}

}
