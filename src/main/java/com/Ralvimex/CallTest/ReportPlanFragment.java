/*
 * Shows a read-only summary of one call-test plan: the start and end GPS positions and the
 * settings of a voice, FTP, HTTP or VOD plan. newInstance stores the positions and the plan in
 * static fields and the layout id in the arguments. onCreate reads the layout id back, and
 * onCreateView inflates that layout, then fills the location text and the plan fields. Because the
 * data is static, every instance shows whatever the latest newInstance call passed in. The
 * inflated layout must contain the view ids that the chosen setPlan overload looks up.
 */
package com.Ralvimex.CallTest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.TagFTPCallPlan;
import com.Ralvimex.sdm.TagGPSInfo;
import com.Ralvimex.sdm.TagHTTPCallPlan;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagVODCallPlan;
import com.Ralvimex.sdm.TagVoiceCallPlan;
import com.Ralvimex.utils.FLog;

public class ReportPlanFragment extends Fragment {

	/**
	 * Shared by all instances and replaced on each newInstance call; a null position is shown as
	 * 0, 0.
	 */
	private static TagGPSInfo startTagGPSInfo, endTagGPSInfo;
	/**
	 * Its runtime class must match the log code checked in setPlan(), because the object is cast
	 * on that code alone.
	 */
	private static TagSDM mTagSDM;
	private View mView;
	private int layout;
	private static final String ARG_LAYOUT = "layout";

	/**
	 * The layout id goes into the arguments Bundle, so a re-created fragment keeps it; the plan
	 * data goes into the static fields.
	 */
	public static ReportPlanFragment newInstance(int layout, TagGPSInfo startTagGPSInfo, TagGPSInfo endTagGPSInfo, TagSDM mTagSDM) {
		ReportPlanFragment.startTagGPSInfo = startTagGPSInfo;
		ReportPlanFragment.endTagGPSInfo = endTagGPSInfo;
		ReportPlanFragment.mTagSDM = mTagSDM;
		ReportPlanFragment fragment = new ReportPlanFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_LAYOUT, layout);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to have been built by newInstance; without arguments
		// getArguments() returns null and this line throws.
		layout = getArguments().getInt(ARG_LAYOUT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView must be set before the two fill steps below, because both of them search it for
		// their views.
		mView = inflater.inflate(layout, null);

		setTestLocation();

		setPlan();
		return mView;
	}

	private void setTestLocation() {
		String start, end;
		// A missing position prints both coordinates as "0" rather than leaving the row empty.
		if (null == startTagGPSInfo) {
			start = getActivity().getString(R.string.AutoCall_Report_TestLocation_StartPoint, "0", "0");
		} else {
			// Longitude is passed as the first format argument and latitude as the second, so the
			// string resource must order its placeholders the same way.
			start =
				getActivity()
					.getString(
						R.string.AutoCall_Report_TestLocation_StartPoint,
						modifyDecimalPointOfGPS(startTagGPSInfo.get_lLonglitude()),
						modifyDecimalPointOfGPS(startTagGPSInfo.get_lLatitude())
					);
		}

		if (null == endTagGPSInfo) {
			end = getActivity().getString(R.string.AutoCall_Report_TestLocation_EndPoint, "0", "0");
		} else {
			end =
				getActivity()
					.getString(
						R.string.AutoCall_Report_TestLocation_EndPoint,
						modifyDecimalPointOfGPS(endTagGPSInfo.get_lLonglitude()),
						modifyDecimalPointOfGPS(endTagGPSInfo.get_lLatitude())
					);
		}

		((TextView) mView.findViewById(R.id.TV_StartPoint)).setText(start);
		((TextView) mView.findViewById(R.id.TV_EndPoint)).setText(end);
	}

	// Inserts a decimal point before the last five digits when the value has none
	private String modifyDecimalPointOfGPS(String gpsString) {
		// Example: "+12712345678" loses its plus sign and has eleven digits, so the point goes
		// before index 6, giving "127123.45678". A value that already contains a point is returned
		// with only the plus sign removed.
		String result = "";
		gpsString = gpsString.replace("+", "");

		if (gpsString.indexOf(".") == -1) {
			char[] numChars = gpsString.toCharArray();
			for (int i = 0; i < numChars.length; i++) {
				// Only matches when the length is at least five: a shorter string such as "1234"
				// comes back with no point, and exactly five digits gives ".12345".
				if (i == numChars.length - 5) {
					result += ".";
				}
				result += numChars[i];
			}
		} else {
			return gpsString;
		}
		return result;
	}

	private void setPlan() {
		if (null == mTagSDM) {
			return;
		}
		// The log code alone decides which plan subclass the object is cast to. Any other code
		// leaves the plan views as the layout defines them.
		switch (mTagSDM.get_iLogCode()) {
			case 53793:
				setPlan((TagVoiceCallPlan) mTagSDM);
				break;
			case 53809:
				setPlan((TagFTPCallPlan) mTagSDM);
				break;
			case 53825:
				setPlan((TagHTTPCallPlan) mTagSDM);
				break;
			case 53841:
				setPlan((TagVODCallPlan) mTagSDM);
				break;
		}
	}

	private void setPlan(TagVoiceCallPlan mTagVoiceCallPlan) {
		((TextView) mView.findViewById(R.id.TV_TotalCount)).setText(String.valueOf(mTagVoiceCallPlan.get_iTotalCount()));
		((TextView) mView.findViewById(R.id.TV_IdleTime)).setText(String.valueOf(mTagVoiceCallPlan.get_iIdleTime()));
		((TextView) mView.findViewById(R.id.TV_SetupTime)).setText(String.valueOf(mTagVoiceCallPlan.get_iSetupTime()));
		((TextView) mView.findViewById(R.id.TV_TrafficTime)).setText(String.valueOf(mTagVoiceCallPlan.get_iTrafficTime()));

		String callType = "";

		FLog.e("setPlan", "mTagVoiceCallPlan.get_iCallType()=" + mTagVoiceCallPlan.get_iCallType());

		// Values other than 0, 1 and 2 leave the call type empty; the call kind below likewise
		// shows nothing outside 0 to 3.
		switch (mTagVoiceCallPlan.get_iCallType()) {
			case 0:
				callType = "Idle Call";
				break;
			case 1:
				callType = "Continuous Call";
				break;
			case 2:
				callType = "Call By Call";
				break;
		}
		((TextView) mView.findViewById(R.id.TV_CallType)).setText(callType);

		((TextView) mView.findViewById(R.id.TV_CallNumber)).setText(mTagVoiceCallPlan.get_strCallNumber().trim());

		String callPattern = "";
		switch (mTagVoiceCallPlan.get_iCallKind()) {
			case 0:
				callPattern = "OO";
				break;
			case 1:
				callPattern = "OT";
				break;
			case 2:
				callPattern = "TO";
				break;
			case 3:
				callPattern = "TT";
				break;
		}
		((TextView) mView.findViewById(R.id.TV_CallPattern)).setText(callPattern);
	}

	/**
	 * The pending check shows ON only for exactly 1; every other value shows OFF.
	 */
	private void setPlan(TagFTPCallPlan mTagFTPCallPlan) {
		((TextView) mView.findViewById(R.id.TV_TotalCount)).setText(String.valueOf(mTagFTPCallPlan.get_iTotalCount()));
		((TextView) mView.findViewById(R.id.TV_IdleTime)).setText(String.valueOf(mTagFTPCallPlan.get_iIdleTime()));
		((TextView) mView.findViewById(R.id.TV_SetupTime)).setText(String.valueOf(mTagFTPCallPlan.get_iSetupTime()));
		((TextView) mView.findViewById(R.id.TV_TrafficTime)).setText(String.valueOf(mTagFTPCallPlan.get_iTrafficTime()));
		((TextView) mView.findViewById(R.id.TV_ServerIP)).setText(mTagFTPCallPlan.get_strFTPHostName().trim());
		((TextView) mView.findViewById(R.id.TV_UserID)).setText(mTagFTPCallPlan.get_strFTPID().trim());
		((TextView) mView.findViewById(R.id.TV_Password)).setText(mTagFTPCallPlan.get_strFTPPassword().trim());

		// Target 0 is shown as a download: the file name row stays and the size row is removed.
		// Any other target is shown as an upload with the size row instead. The size is divided by
		// 1048576 with integer division, so 3145728 shows "3 MByte" and anything below 1048576
		// shows "0 MByte".
		if (mTagFTPCallPlan.get_iTarget() == 0) {
			((TextView) mView.findViewById(R.id.TV_FileName)).setText(mTagFTPCallPlan.get_strFTPFileName().trim());
			mView.findViewById(R.id.TR_FileSize).setVisibility(View.GONE);
		} else {
			((TextView) mView.findViewById(R.id.TV_FileSize))
				.setText(String.valueOf(mTagFTPCallPlan.get_iUploadMByte() / 1048576) + " MByte");
			mView.findViewById(R.id.TR_FileName).setVisibility(View.GONE);
		}

		((TextView) mView.findViewById(R.id.TV_TestType)).setText(
				mTagFTPCallPlan.get_iTarget() == 0 ? "Download" : "Upload");
		((TextView) mView.findViewById(R.id.TV_PendingEnable)).setText(
				mTagFTPCallPlan.get_iPendingCheck() == 1 ? "ON" : "OFF");
		((TextView) mView.findViewById(R.id.TV_PendingKbps)).setText(
				String.valueOf(mTagFTPCallPlan.get_iPendindKbyte()) + " KByte");
		((TextView) mView.findViewById(R.id.TV_Pendingsec)).setText(String.valueOf(mTagFTPCallPlan.get_iPendingSec()));
	}

	private void setPlan(TagHTTPCallPlan mTagHTTPCallPlan) {
		((TextView) mView.findViewById(R.id.TV_TotalCount)).setText(String.valueOf(mTagHTTPCallPlan.get_iTotalCount()));
		((TextView) mView.findViewById(R.id.TV_IdleTime)).setText(String.valueOf(mTagHTTPCallPlan.get_iIdleTime()));
		((TextView) mView.findViewById(R.id.TV_AccessTime)).setText(String.valueOf(mTagHTTPCallPlan.get_iAccessTime()));

		((TextView) mView.findViewById(R.id.TV_SiteCount)).setText(String.valueOf(mTagHTTPCallPlan.get_iSiteCount()));

		// Up to five site addresses fill the five site rows in list order. Entries past the fifth
		// are not shown, and rows with no matching entry keep their layout text.
		if (mTagHTTPCallPlan.get_strSiteAddress().size() > 0) {
			((TextView) mView.findViewById(R.id.TV_Site1)).setText(mTagHTTPCallPlan.get_strSiteAddress().get(0).trim());
		}
		if (mTagHTTPCallPlan.get_strSiteAddress().size() > 1) {
			((TextView) mView.findViewById(R.id.TV_Site2)).setText(mTagHTTPCallPlan.get_strSiteAddress().get(1).trim());
		}
		if (mTagHTTPCallPlan.get_strSiteAddress().size() > 2) {
			((TextView) mView.findViewById(R.id.TV_Site3)).setText(mTagHTTPCallPlan.get_strSiteAddress().get(2).trim());
		}
		if (mTagHTTPCallPlan.get_strSiteAddress().size() > 3) {
			((TextView) mView.findViewById(R.id.TV_Site4)).setText(mTagHTTPCallPlan.get_strSiteAddress().get(3).trim());
		}
		if (mTagHTTPCallPlan.get_strSiteAddress().size() > 4) {
			((TextView) mView.findViewById(R.id.TV_Site5)).setText(mTagHTTPCallPlan.get_strSiteAddress().get(4).trim());
		}
	}

	/**
	 * A VOD plan shows only the counts, the idle and access times and its single site URL.
	 */
	private void setPlan(TagVODCallPlan mTagVODCallPlan) {
		((TextView) mView.findViewById(R.id.TV_TotalCount)).setText(String.valueOf(mTagVODCallPlan.get_iTotalCount()));
		((TextView) mView.findViewById(R.id.TV_IdleTime)).setText(String.valueOf(mTagVODCallPlan.get_iIdleTime()));
		((TextView) mView.findViewById(R.id.TV_AccessTime)).setText(String.valueOf(mTagVODCallPlan.get_iAccessTime()));

		((TextView) mView.findViewById(R.id.TV_Url)).setText(mTagVODCallPlan.get_strVODSiteAddress().trim());
	}

}
