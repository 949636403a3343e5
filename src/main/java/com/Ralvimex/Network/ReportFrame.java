/*
 * A panel for filing a network issue report. The user picks one issue option from a call list or a
 * data list, can add a note, and then sends it. Sending starts ReportService with the issue code,
 * the note and the line number. The constructor inflates the layout and starts a task that wires
 * the listeners and builds the radio buttons from resource arrays. show and hidden put a
 * ReportMapFragment into FL_ReportMap or remove it from there.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.Tools;

import java.util.ArrayList;

public class ReportFrame extends LinearLayout implements View.OnClickListener {
	public Fragment F_ReportMap;
	private LinearLayout LL_CallOptions;
	private LinearLayout LL_DataOptions;
	private Button B_CallOptions;
	private Button B_DataOptions;
	private SharedPreferences mSettings;
	/**
	 * Holds the buttons from both lists, so that one selection holds across call and data options.
	 */
	private ArrayList<RadioButton> RB_Options = new ArrayList<RadioButton>();
	private AppCompatActivity mActivity;
	/**
	 * Set to the first call option's code in initial, then to the code of each clicked option.
	 */
	private int mCurrentIssueCode = 0;
	/**
	 * Kept between note dialogs and sent as the "mes" extra; empty until the user saves one.
	 */
	private String note = "";
	private FragmentManager mFragmentManager;



	public ReportFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		AppCompatActivity activity = (AppCompatActivity)context;
		LayoutInflater inflater = activity.getLayoutInflater();
		inflater.inflate(R.layout.frame_network_report, this);

		mFragmentManager = ((AppCompatActivity)getContext()).getSupportFragmentManager();

		mActivity = activity;
		mSettings = getContext().getSharedPreferences(getContext().getString(R.string.Company) + getContext().getString(R.string.AppName), Context.MODE_PRIVATE);


		// Plain execute runs on the serial executor.
		new InitialTask().execute();
	}



	private boolean findViews() {
		LL_CallOptions = (LinearLayout) findViewById(R.id.LL_CallOptions);
		LL_DataOptions = (LinearLayout) findViewById(R.id.LL_DataOptions);
		B_CallOptions = (Button) findViewById(R.id.B_CallOptions);
		B_DataOptions = (Button) findViewById(R.id.B_DataOptions);
		// Always returns true, so the polling loop in InitialTask runs once.
		return true;
	}



	/**
	 * Remove ReportMapFragment
	 */
	public void hidden() {
		// Calling hidden before any show does nothing; the field still holds the removed fragment
		// afterwards.
		if (F_ReportMap != null) {
			mFragmentManager.beginTransaction().remove(F_ReportMap).commit();
		}
	}



	/**
	 * Show ReportMapFragment
	 */
	public void show() {
		// Each show builds a new fragment, and replace drops whatever FL_ReportMap held.
		F_ReportMap = new ReportMapFragment();
		mFragmentManager.beginTransaction().replace(R.id.FL_ReportMap, F_ReportMap).commit();
	}



	private void setListeners() {
		B_CallOptions.setOnClickListener(this);
		B_DataOptions.setOnClickListener(this);
		findViewById(R.id.IB_Note).setOnClickListener(this);
		findViewById(R.id.IB_Send).setOnClickListener(this);
	}



	/**
	 * Option names and codes are parallel arrays indexed together, so a code array shorter than
	 * its names throws. Only the first call option starts checked, and the call tab starts
	 * selected.
	 */
	private void initial() {
		B_CallOptions.setSelected(true);
		String[] call_options = getResources().getStringArray(R.array.Network_Report_Call_Options);
		int[] call_optionCodes = getResources().getIntArray(R.array.Network_Report_Call_OptionCodes);
		String[] data_options = getResources().getStringArray(R.array.Network_Report_Data_Options);
		int[] data_optionCodes = getResources().getIntArray(R.array.Network_Report_Data_OptionCodes);

		RadioButton rb;
		for (int i = 0; i < call_options.length; i++) {
			rb = new RadioButton(getContext());
			rb.setText(call_options[i]);
			// The tag carries the issue code, which onClick reads back in its default branch.
			rb.setTag(call_optionCodes[i]);
			rb.setOnClickListener(this);
			if (i == 0) {
				rb.setChecked(true);
				mCurrentIssueCode = call_optionCodes[i];
			}
			LL_CallOptions.addView(rb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			RB_Options.add(rb);
		}

		for (int i = 0; i < data_options.length; i++) {
			rb = new RadioButton(getContext());
			rb.setText(data_options[i]);
			rb.setTag(data_optionCodes[i]);
			rb.setOnClickListener(this);
			LL_DataOptions.addView(rb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			RB_Options.add(rb);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.B_CallOptions:
			case R.id.B_DataOptions: {
				// Only the clicked tab is marked selected, and only its list's ScrollView parent
				// stays visible.
				B_CallOptions.setSelected(v.equals(B_CallOptions));
				B_DataOptions.setSelected(v.equals(B_DataOptions));
				( (ScrollView) LL_CallOptions.getParent() ).setVisibility(v.getId() == R.id.B_CallOptions ? View.VISIBLE : View.GONE);
				( (ScrollView) LL_DataOptions.getParent() ).setVisibility(v.getId() == R.id.B_DataOptions ? View.VISIBLE : View.GONE);
				break;
			}

			case R.id.IB_Note: {
				// Starts with the current note; only OK stores the edit, and cancel keeps the old
				// note.
				final EditText et = new EditText(getContext());

				et.setSingleLine(false);
				et.setLines(8);
				et.setText(note);
				et.setGravity(Gravity.TOP);
				new AlertDialog.Builder(getContext()).setTitle(R.string.Network_Report_Notes).setView(et)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								note = et.getText().toString();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();

				break;
			}

			case R.id.IB_Send: {
				String serverIP = SSAApplication.mSettings.getString("ReportServer_ServerIP", "");
				String serverID = SSAApplication.mSettings.getString("ReportServer_UserID", "");
				String serverPW = SSAApplication.mSettings.getString("ReportServer_PW", "");

				// All three report-server settings must be non-empty; otherwise an alert is shown
				// and nothing is sent.
				if (("").equals(serverIP) || ("").equals(serverID) || ("").equals(serverPW)) {
					Tools.showAlertDialog(getContext(), mActivity.getString(R.string.Network_Report_Server_Not_Set));
					break;
				}

				new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(android.R.string.dialog_alert_title).setMessage(R.string.Network_Report_Sure_send)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// getLine1Number can return null; the value is saved as
								// "report_phone" and also passed as an extra.
								String phone = InfoService.mTelephonyManager.getLine1Number();
								mSettings.edit().putString("report_phone", phone).commit();
								Intent saveReportIntent = new Intent(getContext(), ReportService.class).setAction(ReportService.INTENT_SaveReport);
								saveReportIntent.putExtra("report", mCurrentIssueCode);
								saveReportIntent.putExtra("mes", note);
								saveReportIntent.putExtra("phone", phone);
								// The service receives the issue code under "report", the note
								// under "mes" and the number under "phone".
								getContext().startService(saveReportIntent);
								Tools.showProgressDialog(getContext(), mActivity.getString(R.string.Network_Report_collecting));
							}
						}).setNegativeButton(android.R.string.cancel, null).show();

				break;
			}

			default: {

				// Radio buttons are created without ids, so their clicks land here. Each one is
				// checked only if it is the clicked view.
				for (RadioButton temp : RB_Options) {
					temp.setChecked(v.equals(temp));
				}
				mCurrentIssueCode = Integer.parseInt(v.getTag().toString());
			}

		}
	}



	/**
	 * findViews runs in the background, then setListeners and initial run on the UI thread,
	 * because both use the views that findViews resolved.
	 */
	class InitialTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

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
			setListeners();
			initial();
		}
	}
}
