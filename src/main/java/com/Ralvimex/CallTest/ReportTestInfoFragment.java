/*
 * Builds a report page for one recorded test. It shows a seven-band histogram of a chosen radio
 * measure, or call-result counts, plus a header with test type, network and times, and a table of
 * min, max and average rows. newInstance puts every input into static fields. onCreateView then
 * reads them in a fixed order: it inflates a layout chosen by mMarkTerm, fills the histogram,
 * writes the header, and appends table rows for RSSI, for the technology picked by
 * ReportFragment.mNetworkTerm, for throughput and for HTTP access time. Band thresholds come from
 * a comma-separated setting looked up through MapLegendFragment.SignalTerm. Most row builders
 * return early unless network_type or callEventLogCode matches, so only rows for the recorded
 * technology appear.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.Config.MapLegendFragment;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.Tag5GNR;
import com.Ralvimex.sdm.TagFTPCallEvent;
import com.Ralvimex.sdm.TagGSMInfo;
import com.Ralvimex.sdm.TagHTTPCallEvent;
import com.Ralvimex.sdm.TagLTE;
import com.Ralvimex.sdm.TagLTECA;
import com.Ralvimex.sdm.TagLTECA5G;
import com.Ralvimex.sdm.TagPSCInfo;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagThroughput;
import com.Ralvimex.sdm.TagVODCallEvent;
import com.Ralvimex.sdm.TagVoiceCallEvent;
import com.Ralvimex.sdm.TagWiFiInfo;
import com.Ralvimex.utils.FLog;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Report fragment whose data lives in static fields shared by every instance, so a view shows
 * whatever the most recent newInstance call stored.
 */
public class ReportTestInfoFragment extends Fragment {
	/**
	 * Log tag passed to FLog. The tag-iterating loops below name their element tag, which hides
	 * this field inside those loops.
	 */
	private final String tag = "ReportTestInfoFragment";
	private View mView;
	/**
	 * Title for TV_ReportType. It is reset to "" on each onCreateView and then set from a string
	 * resource by the mMarkTerm switch, before setTestInfo reads it.
	 */
	private static String reportType;
	private static String testType;
	private static String network;
	private static String startTime;
	private static String endTime;
	private Context mContext;
	private AppCompatActivity mActivity;
	/**
	 * Call event tags read by setEvtResult (by type, and through the last element's running
	 * counters) and by setParameterAccessTime, which walks the whole list.
	 */
	private static ArrayList<TagSDM> events;
	/**
	 * Selects the setEvtResult branch (53794, 53810, 53826, 53842). 53794 also turns two cells
	 * into "-", and only 53826 enables the access-time row.
	 */
	private static int callEventLogCode;
	/**
	 * Result counters written only by setEvtResult, that is only when mMarkTerm is 0. mMapSucc
	 * adds complete and incomplete successes. Being static, they keep the last event report's
	 * values while other report kinds are shown.
	 */
	public static int mMapSucc;
	public static int mMapFail;
	public static int mMapDrop;
	public static int mMapPend;
	public static int mTotal;
	/**
	 * Pixel text size copied from TV_Total in setEvtResult. addTextView uses it when it is above
	 * 0. As a static it carries over from an earlier event report.
	 */
	private static float mValueTextSize;
	/**
	 * Source selector for the measure methods: 0 reads TagPSCInfo, 2 TagGSMInfo, 3 the LTE tags, 4
	 * gates the Tag5GNR rows, and in the RSSI paths any other value reads mTagWiFiInfos.
	 */
	private static int network_type;
	/**
	 * Mixed list of cell tags. Every method filters it by instanceof and skips tags of other
	 * types.
	 */
	private static ArrayList<TagSDM> mTagCellInfos;
	private static ArrayList<TagWiFiInfo> mTagWiFiInfos;
	/**
	 * Throughput samples used by setThroughputResult and setParameterThroughput. get_lThroughput
	 * is divided by 1048576 in both.
	 */
	private static ArrayList<TagThroughput> mTagThroughputs;
	/**
	 * Report kind: 0 shows events, 1 to 7 and 10 to 15 show one measure's histogram. The switch in
	 * onCreateView maps each value to a layout and a fill method.
	 */
	private static int mMarkTerm;
	/**
	 * Key that getSignalInfo compares with MapLegendFragment.SignalTerm entries. It must be
	 * non-null whenever a histogram method runs; each histogram case sets it first.
	 */
	private static String mCurrentSelection;
	/**
	 * Threshold strings split from the settings value. Index 0 is the top of the lowest band,
	 * pairs 1-2 to 9-10 bound the middle bands, and 11 is the floor of the highest band.
	 */
	private static String[] mValueStrs;
	/**
	 * Access-time stats reset and filled only by setParameterAccessTime. The minimum starts there
	 * at 9999 so the first non-zero time replaces it.
	 */
	private static int mMinAccessTime = 0, mMaxAccessTime = 0;
	private static float mAvgAccessTime = 0;
	
	/**
	 * Stores every argument in the static fields above rather than in a fragment arguments Bundle,
	 * then returns a fresh instance. Any instance created earlier will render these new values if
	 * its view is built afterwards.
	 */
	public static ReportTestInfoFragment newInstance(String testType, String network, String startTime,
			String endTime, ArrayList<TagSDM> events,
			int callEventLogCode, int network_type, ArrayList<TagSDM> tagCellInfos,
			ArrayList<TagWiFiInfo> tagWiFiInfos, ArrayList<TagThroughput> tagThroughput, int markTerm) {
		ReportTestInfoFragment.testType = testType;
		ReportTestInfoFragment.network = network;
		ReportTestInfoFragment.startTime = startTime;
		ReportTestInfoFragment.endTime = endTime;
		ReportTestInfoFragment.events = events;
		ReportTestInfoFragment.callEventLogCode = callEventLogCode;
		ReportTestInfoFragment.network_type = network_type;
		ReportTestInfoFragment.mTagCellInfos = tagCellInfos;
		ReportTestInfoFragment.mTagWiFiInfos = tagWiFiInfos;
		ReportTestInfoFragment.mTagThroughputs = tagThroughput;
		ReportTestInfoFragment.mMarkTerm = markTerm;
		return new ReportTestInfoFragment();
	}

	/**
	 * Adds nothing beyond the superclass; all setup happens in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Host activity and context are captured here each time the view is built. Table rows and
		// value cells are built from mContext, except the RSRQ row, which uses mActivity.
		mActivity = (AppCompatActivity) getActivity();
		mContext = getContext();
		// Cleared so the event report (case 0) leaves it null. getSignalInfo, which dereferences
		// it, is only reached from the histogram cases, and each sets it beforehand.
		mCurrentSelection = null;
		reportType = "";
		// Case 0 inflates the event layout with TV_Succ* cells. Every other listed case inflates
		// the shared rssi layout, whose n120..n60 title and value cells and Chart view the
		// histogram methods fill. Each fill runs right after inflation because it looks views up
		// in mView.
		switch (mMarkTerm) {
		case 0:
			// Inflated with a null parent, so the returned view carries no parent layout params
			// until the fragment manager attaches it.
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo, null);
			setEvtResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_EVENT);
			break;
		case 1:
			// The string must match an entry of MapLegendFragment.SignalTerm from index 1 on, or
			// getSignalInfo leaves mValueStrs as it was.
			mCurrentSelection = "RSSI";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setRSSIResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_RSSI);
			break;	
		case 2:
			mCurrentSelection = "RSCP(3G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setRSCPResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_RSCP);
			break;
		case 3:
			mCurrentSelection = "Ec/Io";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setEcNOResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_EcIo);
			break;
		case 4:
			mCurrentSelection = "RSRP(4G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setRSRPResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_RSRP);
			break;
		case 5:
			mCurrentSelection = "RSRQ(4G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setRSRQResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_RSRQ);
			break;
		case 6:
			mCurrentSelection = "SINR(4G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setSINRResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_SINR);
			break;
		case 7:
			mCurrentSelection = "Throughput";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setThroughputResult();
			reportType = getResources().getString(R.string.Network_Report_Throughput);
			break;
		// Cases 10 to 15 read Tag5GNR values (and TagLTECA5G for the SS measures) and do not check
		// network_type in their histogram methods.
		case 10:
			mCurrentSelection = "CSI_RSRP(5G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setCSI_RSRPResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_CSI_RSRP);
			break;
		case 11:
			mCurrentSelection = "CSI_RSRP(5G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setCSI_RSRQResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_CSI_RSRQ);
			break;
		case 12:
			mCurrentSelection = "CSI_SINR(5G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setCSI_SINRResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_CSI_SINR);
			break;
		case 13:
			mCurrentSelection = "SS_RSRP(5G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setSS_RSRPResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_SS_RSRP);
			break;
		case 14:
			mCurrentSelection = "SS_RSRQ(5G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setSS_RSRQResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_SS_RSRQ);
			break;
		case 15:
			mCurrentSelection = "SS_SINR(5G)";
			mView = inflater.inflate(R.layout.fragment_calltest_report_testinfo_rssi, null);
			setSS_SINRResult();
			reportType = getResources().getString(R.string.Network_Cell_Active_SS_SINR);
			break;
		default:
			break;
		}
		// Runs after the switch because it needs both the inflated mView and the reportType chosen
		// there.
		setTestInfo();
		// RSSI row for every network term but 4. Inside, network_type decides whether cell tags or
		// Wi-Fi samples feed it.
		if(ReportFragment.mNetworkTerm != 4){
			setParameterSignalInfo();
		}
		// Rows are appended to TL_Values in call order, so the table order follows this sequence.
		// SS rows come in both the 3 and 4 branches, and they take TagLTECA5G as well as Tag5GNR.
		if(ReportFragment.mNetworkTerm == 3){
			setParameterRSRP();
			setParameterRSRQ();
			setParameterSINR();
			setParameterSS_RSRP();
			setParameterSS_RSRQ();
			setParameterSS_SINR();
		} else if(ReportFragment.mNetworkTerm == 4){ // 5G NR
			setParameterCSI_RSRP();
			setParameterCSI_RSRQ();
			setParameterCSI_SINR();
			setParameterSS_RSRP();
			setParameterSS_RSRQ();
			setParameterSS_SINR();
		} else {
			setParameterRSCP();
			setParameterEcIo();
		}
		// The throughput row is left out only when testType is non-null and "Idle Test" ends with
		// it, e.g. testType "Idle Test". A null testType keeps the row.
		if(testType == null || !"Idle Test".endsWith(testType)){
			setParameterThroughput();
		}
		// Adds a row only for HTTP event logs (callEventLogCode 53826), and only if some access
		// time is non-zero.
		setParameterAccessTime();
		return mView;
	}
	
	/**
	 * Loads the band thresholds for mCurrentSelection. It scans SignalTerm from index 1, reads the
	 * preference "Signal_" plus the matched term with the paired default, and splits it on commas
	 * into mValueStrs. The first match wins. With no match, mValueStrs keeps the previous value.
	 */
	private void getSignalInfo(){
		for(int i = 1; i < MapLegendFragment.SignalTerm.length; i++){
			if(mCurrentSelection.equals(MapLegendFragment.SignalTerm[i])){
				// The key is built from the matched term, e.g. "Signal_RSSI" when
				// mCurrentSelection is "RSSI". Without a stored value, SignalTermDefaultValue at
				// the same index is used.
				String mValueStr = SSAApplication.mSettings.getString("Signal_" + MapLegendFragment.SignalTerm[i], MapLegendFragment.SignalTermDefaultValue[i]);
				// String.split drops trailing empty entries, so "a,b,," gives 2 entries. Callers
				// need at least 12.
				mValueStrs = mValueStr.split(",");
				break;
			}
		}
	}
	
	/**
	 * Writes the five header cells. null strings from newInstance are passed straight to setText.
	 */
	private void setTestInfo(){
		((TextView) mView.findViewById(R.id.TV_ReportType)).setText(reportType);
		((TextView) mView.findViewById(R.id.TV_TestType)).setText(testType);
		((TextView) mView.findViewById(R.id.TV_Network)).setText(network);
		((TextView) mView.findViewById(R.id.TV_StartTime)).setText(startTime);
		((TextView) mView.findViewById(R.id.TV_EndTime)).setText(endTime);
	}
	
	/**
	 * Histogram of LTE SINR (network_type 3) over TagLTE, TagLTECA and TagLTECA5G readings. It
	 * writes TV_Total, the seven title and value cells, and hands the counts to ReportChart. The
	 * other measure histograms follow this same layout.
	 */
	private void setSINRResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// Thresholds must be loaded before the length check and the parse below, since both read
		// mValueStrs.
		getSignalInfo();
		// With fewer than 12 entries nothing is written, so the layout's own texts and chart stay
		// as inflated.
		if(mValueStrs.length < 12){
			return;
		}
		// Each entry must be a plain integer. Integer.parseInt throws NumberFormatException on
		// spaces or decimals, e.g. "-10, -5".
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
		}
		// For any other network_type the loop is skipped, total stays 0 and every value cell reads
		// "0(0%)".
		if(network_type == 3) {
			for (TagSDM tag : mTagCellInfos) {
				// The -999 start is replaced by a getter value or skipped by the continue, so it
				// never reaches the bands.
				float sinr = -999;
				if (tag instanceof TagLTE) {
					sinr = ((TagLTE) tag).get_iSINR();
				} else if (tag instanceof TagLTECA) {
					sinr = ((TagLTECA) tag).get_iSINR_PCell();
				} else if (tag instanceof TagLTECA5G) {
					sinr = ((TagLTECA5G) tag).get_iSINR_PCell();
				} else {
					continue;
				}
				// The raw value is scaled down by 10 before the comparisons, so a raw 125 is
				// tested as 12.5 against whole-number thresholds.
				sinr = sinr / 10;
				// The checks run in order, and the first match wins. A value at or below values[0]
				// goes to the lowest band; the middle bands are open at the low end and closed at
				// the high end. With values[1]=0 and values[2]=5, a reading of 5 lands there but 0
				// does not.
				if (sinr <= values[0]) {
					n120++;
				} else if(sinr > values[1] && sinr <= values[2]){
					n120b100++;
				} else if(sinr > values[3] && sinr <= values[4]){
					n100b90++;
				} else if(sinr > values[5] && sinr <= values[6]){
					n90b80++;
				} else if(sinr > values[7] && sinr <= values[8]){
					n80b70++;
				} else if(sinr > values[9] && sinr <= values[10]){
					n70b60++;
				} else if(sinr > values[11]){
					n60++;
				}
				// Every accepted tag counts toward total, including a reading that falls between
				// bands and increments no bucket, so band counts can sum to less than total.
				total++;
			}
		}
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		// Builds "count (pct%)": the third slot is replaced with the rounded percentage. For
		// n120=3 and total=8, 3*100/8=37.5 rounds to 38, giving "3 (38%)".
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		// The float division does not throw: with total 0 it yields NaN, and Math.round(NaN) is 0.
		// The ternary below then ignores that result anyway.
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		// With no samples the plain form is used, written without the space, e.g. "0(0%)".
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		// Counts are listed from the lowest to the highest band. ReportChart gets them in this
		// order, matching the title cells and the colors below.
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		// Each band's chart color is taken from its value cell's current text color, so changing a
		// color in the layout changes the chart too.
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * Histogram of LTE RSRQ for network_type 3 from TagLTE, and from the _PCell getters of
	 * TagLTECA and TagLTECA5G. Readings are compared unscaled, unlike SINR.
	 */
	private void setRSRQResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// Reads the "RSRQ(4G)" thresholds set by case 5 of the onCreateView switch.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
		}
		// Other network types skip the loop and show zero counts.
		if (network_type == 3) {
			for (TagSDM tag : mTagCellInfos) {
				int rsrq = -999;
				if (tag instanceof TagLTE) {
					rsrq = ((TagLTE) tag).get_iRSRQ();
				} else if (tag instanceof TagLTECA) {
					rsrq = ((TagLTECA) tag).get_iRSRQ_PCell();
				} else if (tag instanceof TagLTECA5G) {
					rsrq = ((TagLTECA5G) tag).get_iRSRQ_PCell();
				} else {
					continue;
				}
				// Example: with values[0]=-20, a reading of -20 counts in the lowest band, while
				// -19 moves on to the middle-band checks.
				if (rsrq <= values[0]) {
					n120++;
				} else if (rsrq > values[1] && rsrq <= values[2]) {
					n120b100++;
				} else if (rsrq > values[3] && rsrq <= values[4]) {
					n100b90++;
				} else if (rsrq > values[5] && rsrq <= values[6]) {
					n90b80++;
				} else if (rsrq > values[7] && rsrq <= values[8]) {
					n80b70++;
				} else if (rsrq > values[9] && rsrq <= values[10]) {
					n70b60++;
				} else if (rsrq > values[11]) {
					n60++;
				}
				total++;
			}
		}
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		// The percentage strings are built as in setSINRResult: rounded share of total, or "n(0%)"
		// when total is 0.
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		// Counts go to the chart in the same low-to-high order as the title and value cells.
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}

	/**
	 * Histogram of LTE RSRP for network_type 3. TagLTE gives get_iRSRP, while TagLTECA and
	 * TagLTECA5G give their _PCell values. Other tags are skipped before counting.
	 */
	private void setRSRPResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// Uses the "RSRP(4G)" thresholds, so the band edges here are the ones the user set for
		// that key.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
		}
		// Outside network_type 3 no tag is read, and all cells report zero.
		if (network_type == 3) {
			for (TagSDM tag : mTagCellInfos) {
				int rsrp = -999;
				if (tag instanceof TagLTE) {
					rsrp = ((TagLTE) tag).get_iRSRP();
				} else if (tag instanceof TagLTECA) {
					rsrp = ((TagLTECA) tag).get_iRSRP_PCell();
				} else if (tag instanceof TagLTECA5G) {
					rsrp = ((TagLTECA5G) tag).get_iRSRP_PCell();
				} else {
					continue;
				}
				// Band order matters: a reading is tested against the lowest band first, so
				// overlapping settings send it to the earlier band.
				if (rsrp <= values[0]) {
					n120++;
				} else if (rsrp > values[1] && rsrp <= values[2]) {
					n120b100++;
				} else if (rsrp > values[3] && rsrp <= values[4]) {
					n100b90++;
				} else if (rsrp > values[5] && rsrp <= values[6]) {
					n90b80++;
				} else if (rsrp > values[7] && rsrp <= values[8]) {
					n80b70++;
				} else if (rsrp > values[9] && rsrp <= values[10]) {
					n70b60++;
				} else if (rsrp > values[11]) {
					n60++;
				}
				// total grows once per LTE tag, whatever band it fell in.
				total++;
			}
		}
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * Histogram of RSCP, read only from TagPSCInfo when network_type is 0. The bands follow the
	 * same rules as the other measures.
	 */
	private void setRSCPResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// The "RSCP(3G)" setting supplies the thresholds for this report.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
		}
		// Any other network_type leaves total at 0, so every cell reads "0(0%)".
		if (network_type == 0) {
			for (TagSDM tag : mTagCellInfos) {
				// TagPSCInfo is the only source, so no -999 placeholder or continue is needed
				// here. Other tags are simply not counted.
				if (tag instanceof TagPSCInfo) {
					int rscp = ((TagPSCInfo) tag).get_iRSCP();
					if ((rscp <= values[0])) {
						n120++;
					} else if (rscp > values[1] && rscp <= values[2]) {
						n120b100++;
					} else if (rscp > values[3] && rscp <= values[4]) {
						n100b90++;
					} else if (rscp > values[5] && rscp <= values[6]) {
						n90b80++;
					} else if (rscp > values[7] && rscp <= values[8]) {
						n80b70++;
					} else if (rscp > values[9] && rscp <= values[10]) {
						n70b60++;
					} else if (rscp > values[11]) {
						n60++;
					}
					// Only TagPSCInfo tags increment total, so the percentages are shares of those
					// tags alone.
					total++;
				}
			}
		}
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * Ec/Io histogram for network_type 0 (from TagPSCInfo) or 2 (from TagGSMInfo), both read
	 * through get_iEcNo.
	 */
	private void setEcNOResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// The thresholds come from the "Ec/Io" key set in case 3.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
		}
		// Network types other than 0 and 2 skip the loop entirely.
		if (network_type == 0 || network_type == 2) {
			for (TagSDM tag : mTagCellInfos) {
				int ecNo = -999;
				// Each tag type is accepted only with its matching network_type, so a TagGSMInfo
				// in a network_type 0 list is skipped.
				if (tag instanceof TagPSCInfo && network_type == 0) {
					ecNo = ((TagPSCInfo) tag).get_iEcNo();
				} else if (tag instanceof TagGSMInfo && network_type == 2) {
					ecNo = ((TagGSMInfo) tag).get_iEcNo();
				} else {
					continue;
				}
				if (ecNo <= values[0]) {
					n120++;
				} else if (ecNo > values[1] && ecNo <= values[2]) {
					n120b100++;
				} else if (ecNo > values[3] && ecNo <= values[4]) {
					n100b90++;
				} else if (ecNo > values[5] && ecNo <= values[6]) {
					n90b80++;
				} else if (ecNo > values[7] && ecNo <= values[8]) {
					n80b70++;
				} else if (ecNo > values[9] && ecNo <= values[10]) {
					n70b60++;
				} else if (ecNo > values[11]) {
					n60++;
				}
				// total counts only the tags accepted by the type-and-network pairing above.
				total++;
			}
		}
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	
	/**
	 * Histogram of Tag5GNR CSI RSRP. There is no network_type check, so any Tag5GNR present in
	 * mTagCellInfos is counted.
	 */
	private void setCSI_RSRPResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// The thresholds come from the "CSI_RSRP(5G)" setting.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
			// Each parsed threshold is logged with its index, e.g. "values[0]=-110".
			FLog.v(tag, "values[" + i + "]=" + values[i]);
		}
		
		// Tags that are not Tag5GNR are skipped and do not add to total.
		for (TagSDM tag : mTagCellInfos) {
			if (tag instanceof Tag5GNR) {
				int CSI_RSRP = ((Tag5GNR) tag).getiCSI_RSRP();
				// The same band rules as the LTE histograms apply, with the raw getiCSI_RSRP value
				// compared unscaled.
				if (CSI_RSRP <= values[0]) {
					n120++;
				} else if (CSI_RSRP > values[1] && CSI_RSRP <= values[2]) {
					n120b100++;
				} else if (CSI_RSRP > values[3] && CSI_RSRP <= values[4]) {
					n100b90++;
				} else if (CSI_RSRP > values[5] && CSI_RSRP <= values[6]) {
					n90b80++;
				} else if (CSI_RSRP > values[7] && CSI_RSRP <= values[8]) {
					n80b70++;
				} else if (CSI_RSRP > values[9] && CSI_RSRP <= values[10]) {
					n70b60++;
				} else if (CSI_RSRP > values[11]) {
					n60++;
				}
				total++;
			}
		}
		
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * Sorts Tag5GNR CSI RSRQ readings into the seven bands with the same threshold rules as the
	 * other histograms, counting every Tag5GNR in total.
	 */
	private void setCSI_RSRQResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
			FLog.v(tag, "values[" + i + "]=" + values[i]);
		}
		
		for (TagSDM tag : mTagCellInfos) {
			if (tag instanceof Tag5GNR) {
				// The getiCSI_RSRQ value is compared against the thresholds unscaled.
				int CSI_RSRQ = ((Tag5GNR) tag).getiCSI_RSRQ();
				if (CSI_RSRQ <= values[0]) {
					n120++;
				} else if (CSI_RSRQ > values[1] && CSI_RSRQ <= values[2]) {
					n120b100++;
				} else if (CSI_RSRQ > values[3] && CSI_RSRQ <= values[4]) {
					n100b90++;
				} else if (CSI_RSRQ > values[5] && CSI_RSRQ <= values[6]) {
					n90b80++;
				} else if (CSI_RSRQ > values[7] && CSI_RSRQ <= values[8]) {
					n80b70++;
				} else if (CSI_RSRQ > values[9] && CSI_RSRQ <= values[10]) {
					n70b60++;
				} else if (CSI_RSRQ > values[11]) {
					n60++;
				}
				total++;
			}
		}
	}
	
	/**
	 * Sorts Tag5GNR CSI SINR readings into the seven bands, counting every Tag5GNR in total.
	 */
	private void setCSI_SINRResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
			FLog.v(tag, "values[" + i + "]=" + values[i]);
		}
		
		for (TagSDM tag : mTagCellInfos) {
			if (tag instanceof Tag5GNR) {
				// Unlike the LTE SINR histogram, this value is not divided by 10 before
				// comparison.
				int CSI_SINR = ((Tag5GNR) tag).getiCSI_SINR();
				if (CSI_SINR <= values[0]) {
					n120++;
				} else if (CSI_SINR > values[1] && CSI_SINR <= values[2]) {
					n120b100++;
				} else if (CSI_SINR > values[3] && CSI_SINR <= values[4]) {
					n100b90++;
				} else if (CSI_SINR > values[5] && CSI_SINR <= values[6]) {
					n90b80++;
				} else if (CSI_SINR > values[7] && CSI_SINR <= values[8]) {
					n80b70++;
				} else if (CSI_SINR > values[9] && CSI_SINR <= values[10]) {
					n70b60++;
				} else if (CSI_SINR > values[11]) {
					n60++;
				}
				total++;
			}
		}
	}
	
	/**
	 * Histogram of SS RSRP from Tag5GNR and TagLTECA5G, with no network_type check. It writes the
	 * total, titles, value cells and chart like the other measures.
	 */
	private void setSS_RSRPResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// Uses the "SS_RSRP(5G)" thresholds from case 13.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
			FLog.v(tag, "values[" + i + "]=" + values[i]);
		}
		
		for (TagSDM tag : mTagCellInfos) {
			// Placeholder only. Every path either overwrites it with a getter value or skips the
			// tag.
			int ss_rsrp = -999;
			// Both tag types expose getiSS_RSRP, so an LTE anchor tag with a 5G part counts
			// alongside standalone NR tags.
			if(tag instanceof Tag5GNR){
				ss_rsrp = ((Tag5GNR)tag).getiSS_RSRP();
			} else if(tag instanceof TagLTECA5G){
				ss_rsrp = ((TagLTECA5G)tag).getiSS_RSRP();
			} else {
				continue;
			}
			if (ss_rsrp <= values[0]) {
				n120++;
			} else if (ss_rsrp > values[1] && ss_rsrp <= values[2]) {
				n120b100++;
			} else if (ss_rsrp > values[3] && ss_rsrp <= values[4]) {
				n100b90++;
			} else if (ss_rsrp > values[5] && ss_rsrp <= values[6]) {
				n90b80++;
			} else if (ss_rsrp > values[7] && ss_rsrp <= values[8]) {
				n80b70++;
			} else if (ss_rsrp > values[9] && ss_rsrp <= values[10]) {
				n70b60++;
			} else if (ss_rsrp > values[11]) {
				n60++;
			}
			// total counts both tag types together, so percentages mix them.
			total++;
		}
		
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * Histogram of SS RSRQ from Tag5GNR and TagLTECA5G, using the "SS_RSRQ(5G)" thresholds. It has
	 * no network_type gate.
	 */
	private void setSS_RSRQResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
			FLog.v(tag, "values[" + i + "]=" + values[i]);
		}
		
		// Other tag types hit the continue and are left out of total.
		for (TagSDM tag : mTagCellInfos) {
			int ss_rsrq = -999;
			if(tag instanceof Tag5GNR){
				ss_rsrq = ((Tag5GNR)tag).getiSS_RSRQ();
			} else if(tag instanceof TagLTECA5G){
				ss_rsrq = ((TagLTECA5G)tag).getiSS_RSRQ();
			} else {
				continue;
			}
			// Example: with values[11]=-5, a reading of -4 lands in the top band only if no
			// earlier band already matched it.
			if (ss_rsrq <= values[0]) {
				n120++;
			} else if (ss_rsrq > values[1] && ss_rsrq <= values[2]) {
				n120b100++;
			} else if (ss_rsrq > values[3] && ss_rsrq <= values[4]) {
				n100b90++;
			} else if (ss_rsrq > values[5] && ss_rsrq <= values[6]) {
				n90b80++;
			} else if (ss_rsrq > values[7] && ss_rsrq <= values[8]) {
				n80b70++;
			} else if (ss_rsrq > values[9] && ss_rsrq <= values[10]) {
				n70b60++;
			} else if (ss_rsrq > values[11]) {
				n60++;
			}
			total++;
		}
		
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * Histogram of SS SINR from Tag5GNR and TagLTECA5G. Readings are compared as returned, without
	 * the divide-by-10 used for LTE SINR.
	 */
	private void setSS_SINRResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// The thresholds come from the "SS_SINR(5G)" key set in case 15.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
			FLog.v(tag, "values[" + i + "]=" + values[i]);
		}
		
		for (TagSDM tag : mTagCellInfos) {
			int ss_sinr = -999;
			if(tag instanceof Tag5GNR){
				ss_sinr = ((Tag5GNR)tag).getiSS_SINR();
			} else if(tag instanceof TagLTECA5G){
				ss_sinr = ((TagLTECA5G)tag).getiSS_SINR();
			} else {
				continue;
			}
			// The band checks match the other histograms: the lowest band is tested first, and
			// values between bands still add to total.
			if (ss_sinr <= values[0]) {
				n120++;
			} else if (ss_sinr > values[1] && ss_sinr <= values[2]) {
				n120b100++;
			} else if (ss_sinr > values[3] && ss_sinr <= values[4]) {
				n100b90++;
			} else if (ss_sinr > values[5] && ss_sinr <= values[6]) {
				n90b80++;
			} else if (ss_sinr > values[7] && ss_sinr <= values[8]) {
				n80b70++;
			} else if (ss_sinr > values[9] && ss_sinr <= values[10]) {
				n70b60++;
			} else if (ss_sinr > values[11]) {
				n60++;
			}
			total++;
		}
		
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * RSSI histogram with three sources, chosen by network_type: 3G/2G cell tags, LTE tags, or
	 * Wi-Fi samples for any other type.
	 */
	private void setRSSIResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0, n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// The thresholds come from the "RSSI" key set in case 1.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for(int i = 0; i < mValueStrs.length; i++){
			values[i] = Integer.parseInt(mValueStrs[i]);
			FLog.v(tag, "values[" + i + "]=" + values[i]);
		}
		
		// For network_type 0 or 2, both TagPSCInfo and TagGSMInfo are read. Unlike the Ec/Io
		// histogram, the tag type is not paired with the network type here.
		if (network_type == 0 || network_type == 2) {
			for (TagSDM tag : mTagCellInfos) {
				int rssi = -999;
				if (tag instanceof TagPSCInfo) {
					rssi = ((TagPSCInfo) tag).get_iRSSI();
				} else if (tag instanceof TagGSMInfo) {
					rssi = ((TagGSMInfo) tag).get_iRSSI();
				} else {
					continue;
				}
				if (rssi <= values[0]) {
					n120++;
				} else if (rssi > values[1] && rssi <= values[2]) {
					n120b100++;
				} else if (rssi > values[3] && rssi <= values[4]) {
					n100b90++;
				} else if (rssi > values[5] && rssi <= values[6]) {
					n90b80++;
				} else if (rssi > values[7] && rssi <= values[8]) {
					n80b70++;
				} else if (rssi > values[9] && rssi <= values[10]) {
					n70b60++;
				} else if (rssi > values[11]) {
					n60++;
				}
				total++;
			}
		} else if (network_type == 3) {
			for (TagSDM tag : mTagCellInfos) {
				int rssi = -999;
				if (tag instanceof TagLTE) {
					rssi = ((TagLTE) tag).get_iRSSI();
				} else if (tag instanceof TagLTECA) {
					rssi = ((TagLTECA) tag).get_iRSSI_PCell();
				} else if (tag instanceof TagLTECA5G) {
					rssi = ((TagLTECA5G) tag).get_iRSSI_PCell();
				} else {
					continue;
				}
				if (rssi <= values[0]) {
					n120++;
				} else if (rssi > values[1] && rssi <= values[2]) {
					n120b100++;
				} else if (rssi > values[3] && rssi <= values[4]) {
					n100b90++;
				} else if (rssi > values[5] && rssi <= values[6]) {
					n90b80++;
				} else if (rssi > values[7] && rssi <= values[8]) {
					n80b70++;
				} else if (rssi > values[9] && rssi <= values[10]) {
					n70b60++;
				} else if (rssi > values[11]) {
					n60++;
				}
				total++;
			}
		} else {
			for (TagWiFiInfo data : mTagWiFiInfos) {
				int rssi = data.get_iRSSI();
				if (rssi <= values[0]) {
					n120++;
				} else if (rssi > values[1] && rssi <= values[2]) {
					n120b100++;
				} else if (rssi > values[3] && rssi <= values[4]) {
					n100b90++;
				} else if (rssi > values[5] && rssi <= values[6]) {
					n90b80++;
				} else if (rssi > values[7] && rssi <= values[8]) {
					n80b70++;
				} else if (rssi > values[9] && rssi <= values[10]) {
					n70b60++;
				} else if (rssi > values[11]) {
					n60++;
				}
				total++;
			}
		}
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText("x<=" + mValueStrs[0]);
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(mValueStrs[1] + "~" + mValueStrs[2]);
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(mValueStrs[3] + "~" + mValueStrs[4]);
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(mValueStrs[5] + "~" + mValueStrs[6]);
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(mValueStrs[7] + "~" + mValueStrs[8]);
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(mValueStrs[9] + "~" + mValueStrs[10]);
		((TextView) mView.findViewById(R.id.n60_title)).setText(mValueStrs[11] + "<x");
		
		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}
	
	/**
	 * Fills the event report from the call event log chosen by callEventLogCode. It derives total,
	 * success, incomplete success, failure, drop, pending and an extra count, then stores four of
	 * them in the public statics, writes the TV_ cells and passes the counts to ReportChart.
	 */
	private void setEvtResult(){
		// All counts start at 0, so an empty or null events list, or an unknown log code, shows
		// zeros throughout.
		int total = 0;
		int succCom = 0;
		int succInCom = 0;
		int fail = 0;
		int drop = 0;
		int pend = 0;
		int etc = 0;
		if(events != null && events.size() > 0){
			switch (callEventLogCode) {
				case 53794: // voice call events
				// Voice: each TagVoiceCallEvent status bumps one counter. Other status values and
				// other tag types are ignored.
				for(TagSDM tag:events){
					if(tag instanceof TagVoiceCallEvent){
						switch (((TagVoiceCallEvent)tag).get_iCallStatus()) {
						case 31: // 총시도
							total++;
							break;
						case 2: //단절
							drop++;
							break;
						case 3: // 실패
							fail++;
							break;
						case 5: //정상
							succCom++;
							break;
						default:
							break;
						}
					}
				}
				// Voice extra count is the last event's running call count minus the counted
				// attempts, e.g. 12 minus 10 gives 2. The last element must be a
				// TagVoiceCallEvent, or the cast throws ClassCastException.
				etc = ((TagVoiceCallEvent)events.get(events.size() - 1)).get_iCallCount() - total;
				break;
				case 53810: // FTP call events
				// FTP: the loop nets starts (state 8) against ends (state 9), so total here is the
				// number of calls left open.
				for(TagSDM tag:events){
					if(tag instanceof TagFTPCallEvent){
						switch (((TagFTPCallEvent)tag).get_iCallState()) {
						case 8: // call started
							total++;
							break;
						case 9: // call ended
							total--;
							break;
						default:
							break;
						}
					}
				}
				// The last element supplies the running FTP counters and must be a TagFTPCallEvent
				// for the cast.
				TagFTPCallEvent ftpTag = (TagFTPCallEvent)events.get(events.size() - 1);
				etc = total;
				// Example: 6 starts and 5 ends make etc 1, so a call count of 6 gives total 5.
				total = ftpTag.get_iCallCount() - etc;
				succCom = ftpTag.get_iSuccessCount();
				succInCom = ftpTag.get_iTimeoutCount();
				fail = ftpTag.get_iFailCount();
				drop = ftpTag.get_iDropCount();
				pend = ftpTag.get_iPendCount();
				break;
				case 53826: // HTTP call events
				// HTTP: starts and ends are netted as for FTP to get calls left open.
				for(TagSDM tag:events){
					if(tag instanceof TagHTTPCallEvent){
						switch (((TagHTTPCallEvent)tag).get_iCallState()) {
						case 8: // call started
							total++;
							break;
						case 9: // call ended
							total--;
							break;
						default:
							break;
						}
					}
				}
				// A negative net, from more ends than starts in the list, is shown as 0.
				etc = total < 0 ? 0 : total;
				TagHTTPCallEvent httpTag = (TagHTTPCallEvent)events.get(events.size() - 1);
				succCom = httpTag.get_iSuccessCount();
				succInCom = httpTag.get_iTimeoutCount();
				fail = httpTag.get_iFailCount();
				drop = httpTag.get_iDropCount();
				pend = 0;
				// HTTP total is the sum of the four outcome counters, so percentages add up over
				// them. E.g. 7, 1, 1 and 1 give total 10 and "7 (70%)".
				total = succCom + succInCom + fail + drop;
				break;
				case 53842: // VOD call events
				for(TagSDM tag:events){
					if(tag instanceof TagVODCallEvent){
						// VOD total counts events in state 9, one per finished call.
						if(((TagVODCallEvent)tag).get_iCallState() == 9)
							total++;
					}
				}
				TagVODCallEvent vodTag = (TagVODCallEvent)events.get(events.size() - 1);
				succCom = vodTag.get_iSuccessCount();
				fail = vodTag.get_iFailCount();
				drop = vodTag.get_iDropCount();
				etc = 0;
				pend = 0;
				// Incomplete successes are what is left after the last tag's counters. E.g. 10
				// finished calls with 7 successes, 1 fail and 1 drop leave 1.
				succInCom = total - succCom - fail - drop;
				break;
			}
		}
		// These statics are written even when total is 0, overwriting values from an earlier
		// report.
		mTotal = total;
		// The map-level success figure merges complete and incomplete successes.
		mMapSucc = succCom + succInCom;
		mMapFail = fail;
		mMapDrop = drop;
		mMapPend = pend;
		String[] arr;
		arr = new String[] {String.valueOf(succCom), " (", "0", "%)" };
		// Same percentage rule as the histograms: rounded share of total, with the "n(0%)" form
		// when total is 0.
		arr[2] = String.valueOf(Math.round((float) succCom * 100 / total));
		String strSuccCom = total > 0 ? TextUtils.join("", arr) : String.valueOf(succCom) + "(0%)";
		
		arr = new String[] {String.valueOf(succInCom), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) succInCom * 100 / total));
		String strSuccInCom = total > 0 ? TextUtils.join("", arr) : String.valueOf(succInCom) + "(0%)";
		
		arr = new String[] {String.valueOf(fail), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) fail * 100 / total));
		String strFail = total > 0 ? TextUtils.join("", arr) : String.valueOf(fail) + "(0%)";
		
		arr = new String[] {String.valueOf(drop), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) drop * 100 / total));
		String strDrop = total > 0 ? TextUtils.join("", arr) : String.valueOf(drop) + "(0%)";
		
		arr = new String[] {String.valueOf(pend), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) pend * 100 / total));
		String strPend = total > 0 ? TextUtils.join("", arr) : String.valueOf(pend) + "(0%)";
		
		TextView tv = (TextView) mView.findViewById(R.id.TV_Total);
		tv.setText(String.valueOf(total));
		// Stores TV_Total's pixel size so addTextView can size table cells to match this report's
		// totals.
		mValueTextSize = tv.getTextSize();
		
		((TextView) mView.findViewById(R.id.TV_SuccCom)).setText(strSuccCom);
		// Voice logs have no incomplete-success or pending figure, so both cells show "-". The
		// chart still receives the 0 values.
		if (callEventLogCode == 53794) {
			((TextView) mView.findViewById(R.id.TV_SuccInCom)).setText("-");
		} else {
			((TextView) mView.findViewById(R.id.TV_SuccInCom)).setText(strSuccInCom);
		}
		((TextView) mView.findViewById(R.id.TV_Fail)).setText(strFail);
		((TextView) mView.findViewById(R.id.TV_Drop)).setText(strDrop);
		if (callEventLogCode == 53794) {
			((TextView) mView.findViewById(R.id.TV_Pend)).setText("-");
		} else {
			((TextView) mView.findViewById(R.id.TV_Pend)).setText(strPend);
		}
		((TextView) mView.findViewById(R.id.TV_Etc)).setText(String.valueOf(etc));
		((ReportChart)mView.findViewById(R.id.Chart)).setValue(total, succCom, fail, drop, succInCom, pend);
	}
	
	/**
	 * Throughput histogram that buckets mTagThroughputs by whole units of get_lThroughput /
	 * 1048576. The titles show the thresholds with one decimal and an "M" suffix.
	 */
	private void setThroughputResult(){
		int total = 0, n120 = 0, n120b100 = 0, n100b90 = 0,
				n90b80 = 0, n80b70 = 0, n70b60 = 0, n60 = 0;
		ArrayList<Integer> color = new ArrayList<Integer>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		String sn120 = "";
		String sn120b100 = "";
		String sn100b90 = "";
		String sn90b80 = "";
		String sn80b70 = "";
		String sn70b60 = "";
		String sn60 = "";
		// Uses the "Throughput" thresholds set in case 7.
		getSignalInfo();
		if(mValueStrs.length < 12){
			return;
		}
		int values[] = new int[mValueStrs.length];
		for (int i = 0; i < mValueStrs.length; i++) {
			values[i] = Integer.parseInt(mValueStrs[i]);
		}
		// network_type is not checked. Every sample is bucketed and counted, even one with zero
		// bytes.
		for (int i = 0; i < mTagThroughputs.size(); i++) {
			// Integer division truncates, e.g. 3,500,000 becomes 3 before comparison.
			long value = mTagThroughputs.get(i).get_lThroughput() / 1048576;
			if (value <= values[0]) {
				n120++;
			} else if (value > values[1] && value <= values[2]) {
				n120b100++;
			} else if (value > values[3] && value <= values[4]) {
				n100b90++;
			} else if (value > values[5] && value <= values[6]) {
				n90b80++;
			} else if (value > values[7] && value <= values[8]) {
				n80b70++;
			} else if (value > values[9] && value <= values[10]) {
				n70b60++;
			} else if (value > values[11]) {
				n60++;
			}
			// Each sample adds one to total, whichever band it fell in.
			total++;
		}
		((TextView) mView.findViewById(R.id.TV_Total)).setText(String.valueOf(total));
		
		String[] arr;
		arr = new String[] {String.valueOf(n120), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120 * 100 / total));
		sn120 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120) + "(0%)";
		
		arr = new String[] {String.valueOf(n120b100), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n120b100 * 100 / total));
		sn120b100 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n120b100) + "(0%)";
		
		arr = new String[] {String.valueOf(n100b90), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n100b90 * 100 / total));
		sn100b90 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n100b90) + "(0%)";
		
		arr = new String[] {String.valueOf(n90b80), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n90b80 * 100 / total));
		sn90b80 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n90b80) + "(0%)";

		arr = new String[] {String.valueOf(n80b70), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n80b70 * 100 / total));
		sn80b70 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n80b70) + "(0%)";

		arr = new String[] {String.valueOf(n70b60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n70b60 * 100 / total));
		sn70b60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n70b60) + "(0%)";

		arr = new String[] {String.valueOf(n60), " (", "0", "%)" };
		arr[2] = String.valueOf(Math.round((float) n60 * 100 / total));
		sn60 = total > 0 ? TextUtils.join("", arr) : String.valueOf(n60) + "(0%)";
		
		((TextView) mView.findViewById(R.id.n120_title)).setText(
				"x<=" + String.valueOf(values[0] / 1.0f) + "M");
		((TextView) mView.findViewById(R.id.n120b100_title)).setText(
				String.valueOf(values[1] / 1.0f) + "M~" + String.valueOf(values[2] / 1.0f) + "M");
		((TextView) mView.findViewById(R.id.n100b90_title)).setText(
				String.valueOf(values[3] / 1.0f) + "M~" + String.valueOf(values[4] / 1.0f) + "M");
		((TextView) mView.findViewById(R.id.n90b80_title)).setText(
				String.valueOf(values[5] / 1.0f) + "M~" + String.valueOf(values[6] / 1.0f) + "M");
		((TextView) mView.findViewById(R.id.n80b70_title)).setText(
				String.valueOf(values[7] / 1.0f) + "M~" + String.valueOf(values[8] / 1.0f) + "M");
		((TextView) mView.findViewById(R.id.n70b60_title)).setText(
				String.valueOf(values[9] / 1.0f) + "M~" + String.valueOf(values[10] / 1.0f) + "M");
		((TextView) mView.findViewById(R.id.n60_title)).setText(
				String.valueOf(values[11] / 1.0f) + "M<x");

		((TextView) mView.findViewById(R.id.n120_value)).setText(sn120);
		((TextView) mView.findViewById(R.id.n120b100_value)).setText(sn120b100);
		((TextView) mView.findViewById(R.id.n100b90_value)).setText(sn100b90);
		((TextView) mView.findViewById(R.id.n90b80_value)).setText(sn90b80);
		((TextView) mView.findViewById(R.id.n80b70_value)).setText(sn80b70);
		((TextView) mView.findViewById(R.id.n70b60_value)).setText(sn70b60);
		((TextView) mView.findViewById(R.id.n60_value)).setText(sn60);
		
		// The counts and colors are passed in the same low-to-high band order as the titles.
		n.add(n120);
		n.add(n120b100);
		n.add(n100b90);
		n.add(n90b80);
		n.add(n80b70);
		n.add(n70b60);
		n.add(n60);
		color.add(((TextView)mView.findViewById(R.id.n120_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n120b100_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n100b90_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n90b80_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n80b70_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n70b60_value)).getCurrentTextColor());
		color.add(((TextView)mView.findViewById(R.id.n60_value)).getCurrentTextColor());
		
		((ReportChart) mView.findViewById(R.id.Chart)).setValue(total, n, color);
	}

	/**
	 * RSCP table row (name, min, max, average) for network_type 0, from TagPSCInfo values strictly
	 * between -200 and 200.
	 */
	private void setParameterRSCP() {
		if (network_type != 0)
			return;

		float avg = 0;
		// min starts at 0 and max at -999, so every accepted reading is folded in with Math.min
		// and Math.max.
		int min = 0, max = -999;
		int i = 0;

		for (TagSDM tag : mTagCellInfos) {
			if (tag instanceof TagPSCInfo) {
				int val = ((TagPSCInfo) tag).get_iRSCP();
				// Readings at or beyond ±200 are left out of min, max and the average.
				if (val > -200 && val < 200) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}

		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		// The name cell takes weight 2 and the three value cells weight 1 each, so the name gets
		// twice a value's width.
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		// The default-locale format shows between 1 and 3 fraction digits, e.g. -85 becomes
		// "-85.0" and -85.3333 becomes "-85.333". Separators follow the device locale.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Cell_Active_RSCP)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		// The average is the float sum divided by the accepted count.
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	/**
	 * RSRQ row, only for network_type 3, fed by TagLTE, TagLTECA and the PCell of TagLTECA5G, as
	 * the histogram counts them.
	 */
	private void setParameterRSRQ() {
		if (network_type != 3)
			return;
		float avg = 0;
		int min = 0, max = -999;
		int i = 0;
		for (TagSDM tag : mTagCellInfos) {
			int val = -999;
			if (tag instanceof TagLTE) {
				val = ((TagLTE) tag).get_iRSRQ();
				// TagLTE readings at or outside ±200 are skipped before they touch min, max or the
				// average.
				if (val <= -200 || val >= 200)
					continue;
				min = Math.min(min, val);
				max = Math.max(max, val);
			} else if (tag instanceof TagLTECA || tag instanceof TagLTECA5G) {
				// Both carrier-aggregation tag types give their _PCell RSRQ, filtered by the same
				// ±200 band.
				val = tag instanceof TagLTECA ? ((TagLTECA) tag).get_iRSRQ_PCell() : ((TagLTECA5G) tag).get_iRSRQ_PCell();
				if (val <= -200 || val >= 200)
					continue;
				min = Math.min(min, val);
				max = Math.max(max, val);
			} else {
				continue;
			}
			avg += (float) val;
			i++;
		}
		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);
		// This row is built with mActivity as its context, where the sibling rows use mContext.
		TableRow tr = new TableRow(mActivity);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Cell_Active_RSRQ)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	/**
	 * RSRP row, only for network_type 3, fed by TagLTE, TagLTECA and TagLTECA5G within the open
	 * range -200 to 200.
	 */
	private void setParameterRSRP() {
		// Logs network_type before the gate, so the log also shows calls that add no row.
		FLog.v(tag, "network.network_type=" + network_type);
		if (network_type != 3)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;
		for (TagSDM tag : mTagCellInfos) {
			int val = -999;
			if (tag instanceof TagLTE) {
				val = ((TagLTE) tag).get_iRSRP();
				if (val <= -200 || val >= 200)
					continue;
				min = Math.min(min, val);
				max = Math.max(max, val);
			} else if (tag instanceof TagLTECA || tag instanceof TagLTECA5G) {
				// The carrier-aggregation tags contribute their _PCell RSRP, filtered by the same
				// ±200 band as TagLTE.
				val = tag instanceof TagLTECA ? ((TagLTECA) tag).get_iRSRP_PCell() : ((TagLTECA5G) tag).get_iRSRP_PCell();
				if (val <= -200 || val >= 200)
					continue;
				min = Math.min(min, val);
				max = Math.max(max, val);
			} else {
				continue;
			}
			avg += (float) val;
			i++;
		}
		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);
		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Cell_Active_RSRP)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	/**
	 * SINR row, only for network_type 3, fed by TagLTE, TagLTECA and TagLTECA5G. min and max are
	 * doubles so the division by 10 below keeps the fraction.
	 */
	private void setParameterSINR() {
		if (network_type != 3)
			return;
		float avg = 0;
		double min = 0;
		double max = -999;
		int i = 0;
		for (TagSDM tag : mTagCellInfos) {
			double val = -999;
			if (tag instanceof TagLTE) {
				val = ((TagLTE) tag).get_iSINR();
				// The raw band is ±1000, which is ±100 after the divide-by-10 shown in the cells.
				if (val <= -1000 || val >= 1000)
					continue;
				// The first accepted sample seeds min, so min reflects the data rather than the
				// starting 0.
				min = i == 0 ? val : Math.min(min, val);
				max = Math.max(max, val);
			} else if (tag instanceof TagLTECA || tag instanceof TagLTECA5G) {
				val = tag instanceof TagLTECA ? ((TagLTECA) tag).get_iSINR_PCell() : ((TagLTECA5G) tag).get_iSINR_PCell();
				if (val <= -1000 || val >= 1000)
					continue;
				min = i == 0 ? val : Math.min(min, val);
				max = Math.max(max, val);
			} else {
				continue;
			}
			avg += (float) val;
			i++;
		}
		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);
		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Cell_Active_SINR)), tl1);
		// Raw values are divided by 10 for display, e.g. a raw min of 125 prints as "12.5", and
		// the average is divided the same way.
		tr.addView(addTextView(String.valueOf(nf.format(min / 10))), tl);
		tr.addView(addTextView(String.valueOf(nf.format(max / 10))), tl);
		tr.addView(addTextView(String.valueOf(nf.format(avg / i / 10))), tl);
		table.addView(tr);
	}

	/**
	 * CSI RSRP row for network_type 4 from Tag5GNR, taking readings strictly between -140 and -44.
	 */
	private void setParameterCSI_RSRP() {
		FLog.v(tag, "network.network_type=" + network_type );
		if (network_type != 4)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		for (TagSDM tag : mTagCellInfos) {
			if(tag instanceof Tag5GNR){
				int val = ((Tag5GNR) tag).getiCSI_RSRP();
				// Both ends are excluded, so -140 and -44 themselves are dropped.
				if (val > -140 && val < -44) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}

		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Cell_Active_CSI_RSRP)), tl1);
		// min and max print as plain integers, while the average goes through the 1-to-3-digit
		// format.
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	/**
	 * CSI RSRQ row for network_type 4 from Tag5GNR, taking readings strictly between -20 and -3.
	 */
	private void setParameterCSI_RSRQ() {
		FLog.v(tag, "network.network_type=" + network_type );
		if (network_type != 4)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		for (TagSDM tag : mTagCellInfos) {
			if(tag instanceof Tag5GNR){
				int val = ((Tag5GNR) tag).getiCSI_RSRQ();
				// Readings of exactly -20 or -3 are left out.
				if (val > -20 && val < -3) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}

		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(R.string.Network_Cell_Active_CSI_RSRQ)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	/**
	 * CSI SINR row for network_type 4 from Tag5GNR, taking readings strictly between -23 and 23.
	 */
	private void setParameterCSI_SINR() {
		FLog.v(tag, "network.network_type=" + network_type );
		if (network_type != 4)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		for (TagSDM tag : mTagCellInfos) {
			if(tag instanceof Tag5GNR){
				int val = ((Tag5GNR) tag).getiCSI_SINR();
				if (val > -23 && val < 23) {
					// The first accepted reading seeds min, since SINR values can be positive.
					min = i == 0 ? val : Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}

		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(R.string.Network_Cell_Active_CSI_SINR)), tl1);
		// Unlike the LTE SINR row, no scaling is applied: the values print as read.
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	/**
	 * SS RSRP row for network_type 3 or 4, from Tag5GNR and TagLTECA5G readings strictly between
	 * -140 and -44.
	 */
	private void setParameterSS_RSRP() {
		FLog.v(tag, "network.network_type=" + network_type );
		if (network_type != 3 && network_type != 4)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		// Both tag types feed one shared min, max and sum, so the row mixes standalone NR and
		// LTE-anchored readings.
		for (TagSDM tag : mTagCellInfos) {
			if(tag instanceof Tag5GNR){
				int val = ((Tag5GNR) tag).getiSS_RSRP();
				if (val > -140 && val < -44) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}else if(tag instanceof TagLTECA5G){
				int val = ((TagLTECA5G) tag).getiSS_RSRP();
				if (val > -140 && val < -44) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}

		// The average is divided here, before formatting, so the cell below formats avg directly
		// rather than avg / i.
		avg = avg/i;

		// no samples gives NaN
		if(Float.isNaN(avg)){
			avg = 0;
		}

		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(R.string.Network_Cell_Active_SS_RSRP)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		// e.g. samples -90 and -95 give an average of -92.5, shown as "-92.5".
		tr.addView(addTextView(nf.format(avg)), tl);
		table.addView(tr);
	}

	/**
	 * SS RSRQ row for network_type 3 or 4, from Tag5GNR and TagLTECA5G readings strictly between
	 * -20 and -3.
	 */
	private void setParameterSS_RSRQ() {
		FLog.v(tag, "network.network_type=" + network_type );
		if (network_type != 3 && network_type != 4)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		for (TagSDM tag : mTagCellInfos) {
			if(tag instanceof Tag5GNR){
				int val = ((Tag5GNR) tag).getiSS_RSRQ();
				if (val > -20 && val < -3) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			} else if(tag instanceof TagLTECA5G){
				int val = ((TagLTECA5G) tag).getiSS_RSRQ();
				if (val > -20 && val < -3) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}

		// e.g. accepted readings -10 and -12 give -11.0, and with none accepted the check below
		// turns the result into 0.
		avg = avg/i;

		if(Float.isNaN(avg)){
			avg = 0;
		}

		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(R.string.Network_Cell_Active_SS_RSRQ)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg)), tl);
		table.addView(tr);
	}

	/**
	 * SS SINR row for network_type 3 or 4, from Tag5GNR and TagLTECA5G readings strictly between
	 * -23 and 23, printed unscaled.
	 */
	private void setParameterSS_SINR() {
		FLog.v(tag, "network.network_type=" + network_type );
		if (network_type != 3 && network_type != 4)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		for (TagSDM tag : mTagCellInfos) {
			if(tag instanceof Tag5GNR){
				int val = ((Tag5GNR) tag).getiSS_SINR();
				if (val > -23 && val < 23) {
					// The first accepted reading of either tag type seeds min, because i counts
					// across both types.
					min = i == 0 ? val : Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}else if(tag instanceof TagLTECA5G){
				int val = ((TagLTECA5G) tag).getiSS_SINR();
				if (val > -23 && val < 23) {
					min = i == 0 ? val : Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}

		// Averaged in place, so the formatter below receives the final value.
		avg = avg/i;

		if(Float.isNaN(avg)){
			avg = 0;
		}

		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(R.string.Network_Cell_Active_SS_SINR)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg)), tl);
		table.addView(tr);
	}

	/**
	 * Ec/Io row for network_type 0 from TagPSCInfo get_iEcNo. The GSM Ec/Io read by the histogram
	 * does not feed this row.
	 */
	private void setParameterEcIo() {
		if (network_type != 0)
			return;

		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		for (TagSDM tag : mTagCellInfos) {
			if (tag instanceof TagPSCInfo) {
				int val = ((TagPSCInfo) tag).get_iEcNo();
				// Values strictly inside ±200 are folded in, and others are ignored.
				if (val > -200 && val < 200) {
					min = Math.min(min, val);
					max = Math.max(max, val);
					avg += (float) val;
					i++;
				}
			}
		}
		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Cell_Active_EcIo)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	/**
	 * RSSI row with no network_type gate. The source follows the same split as setRSSIResult: cell
	 * tags for 0, 2 and 3, and Wi-Fi samples otherwise.
	 */
	private void setParameterSignalInfo() {
		float avg = 0;
		int min = 0, max = -999;
		int i = 0;

		if (network_type == 0 || network_type == 2 || network_type == 3) {
			for (TagSDM tag : mTagCellInfos) {
				int rssi = -999;
				// Each tag type is accepted only with its own network_type, so the RSSI histogram
				// and this row can count different tags for type 0 or 2.
				if (tag instanceof TagPSCInfo && network_type == 0) {
					rssi = ((TagPSCInfo) tag).get_iRSSI();
				} else if (tag instanceof TagLTE && network_type == 3) {
					rssi = ((TagLTE) tag).get_iRSSI();
				} else if (tag instanceof TagLTECA && network_type == 3) {
					rssi = ((TagLTECA) tag).get_iRSSI_PCell();
				} else if (tag instanceof TagLTECA5G && network_type == 3) {
					rssi = ((TagLTECA5G) tag).get_iRSSI_PCell();
				} else if (tag instanceof TagGSMInfo && network_type == 2) {
					rssi = ((TagGSMInfo) tag).get_iRSSI();
				} else {
					continue;
				}
				// Cell readings outside the open ±200 band are dropped.
				if (rssi > -200 && rssi < 200) {
					min = Math.min(min, rssi);
					max = Math.max(max, rssi);
					avg += (float) rssi;
					i++;
				}
			}
		} else {
			// Wi-Fi samples are taken with no range filter.
			for (TagWiFiInfo data : mTagWiFiInfos) {
				int rssi = data.get_iRSSI();
				min = Math.min(min, rssi);
				max = Math.max(max, rssi);
				avg += (float) rssi;
				i++;
			}
		}
		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Cell_Active_RSSI)), tl1);
		tr.addView(addTextView(String.valueOf(min)), tl);
		tr.addView(addTextView(String.valueOf(max)), tl);
		tr.addView(addTextView(nf.format(avg / i)), tl);
		table.addView(tr);
	}

	
	/**
	 * Throughput row built from the samples that carried bytes, with min and max in units of
	 * 1048576 and the byte-weighted average below.
	 */
	private void setParameterThroughput() {
		// With no samples the method returns and no row is added.
		if(mTagThroughputs.size() == 0)
			return;
		
		// 9999 works as an "unset" mark for min, and it is reset to 0 below if no sample
		// qualifies.
		float min = 9999, max = 0, bytes = 0;
		long time = 0;
		
		FLog.v(tag, "mTagThroughputs.size()="+mTagThroughputs.size());
		for(int i = 0; i < mTagThroughputs.size() ; i++){
			TagThroughput throughputTag = mTagThroughputs.get(i);
			// Float division keeps the fraction, e.g. 1,572,864 gives 1.5.
			float throughput = throughputTag.get_lThroughput()/1048576f;
			FLog.v(tag, "tag.get_lThroughput():"+throughputTag.get_lThroughput());
			FLog.v(tag, "throughput:"+throughput);
			long loadTime = throughputTag.get_lLoadTime();
			FLog.v(tag, "time:"+loadTime);
			long loadBytes = throughputTag.get_lLoadBytes();
			FLog.v(tag, "bytes:"+loadBytes);
			// Samples with no loaded bytes are left out of min, max, bytes and time alike.
			if(loadBytes > 0){
				min = Math.min(min, throughput);
				max = Math.max(max, throughput);
				bytes += (float)loadBytes;
				time += loadTime;
			}
		}
		if(min == 9999){
			min = 0;
		}
		// The average weights each sample by its bytes over the summed time, not by the mean of
		// per-sample throughputs. time / 1000f keeps fractions of a second, and a zero time gives
		// 0. Example: 10,485,760 bytes in 4,000 gives 8 * 10485760 / (4 * 1048576) =
		// 20.000.
		float avg = time > 0 ? (8 * bytes)/((time/1000f)* 1024 * 1024) : 0;
			
		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Report_Throughput)), tl1);
		// Exactly three fraction digits are shown, e.g. 2 becomes "2.000".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(3);
		tr.addView(addTextView(String.valueOf(nf.format(min))), tl);
		tr.addView(addTextView(String.valueOf(nf.format(max))), tl);
		tr.addView(addTextView(String.valueOf(nf.format(avg))), tl);
		table.addView(tr);
	}
	
	/**
	 * Access-time row for HTTP logs. Zero access times count as timeouts: they are kept out of
	 * min, max and the divisor, and the average uses integer division.
	 */
	private void setParameterAccessTime() {
		FLog.v(tag, "callEventLogCode:"+callEventLogCode);
		if(callEventLogCode != 53826) // HTTP call events only
			return;
		
		// The statics are reset on every HTTP run, so a previous report's figures do not leak into
		// this one.
		mMaxAccessTime = 0;
		mMinAccessTime = 9999;
		mAvgAccessTime = 0;
		long totalaccesstime = 0;
		int timeouts = 0;
		int httpEvents = 0;
		for(int i=0;i<events.size();i++){
			TagSDM event = events.get(i);
			if(event instanceof TagHTTPCallEvent){
				httpEvents++;
				int iaccesstime = ((TagHTTPCallEvent)event).get_iAccessTime();
				// A zero time adds nothing to the sum and is excluded from min and max.
				if(iaccesstime == 0){
					timeouts++;
				}else{
					mMaxAccessTime = Math.max(mMaxAccessTime, iaccesstime);
					mMinAccessTime = Math.min(mMinAccessTime, iaccesstime);	
				}
				totalaccesstime += iaccesstime;
				FLog.v(tag,"("+i+")"+"accesstime:"+iaccesstime);
			}
		}
		// If the summed time is 0, no row is added. Otherwise at least one event had a non-zero
		// time, so the divisor below is at least 1.
		if(totalaccesstime == 0)
			return;
		
		// Long division truncates before the float store, e.g. times 100, 0 and 250 give 350 / (3
		// - 1) = 175.
		mAvgAccessTime = totalaccesstime/(httpEvents - timeouts);		
		
		TableLayout table = (TableLayout) mView.findViewById(R.id.TL_Values);
		TableRow.LayoutParams tl1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		TableRow.LayoutParams tl = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);

		TableRow tr = new TableRow(mContext);
		tr.addView(addTextView(getResources().getString(
				R.string.Network_Report_AccessTime)), tl1);
		tr.addView(addTextView(String.valueOf(mMinAccessTime)), tl);
		tr.addView(addTextView(String.valueOf(mMaxAccessTime)), tl);
		// The cast drops any fraction, though the long division above has already truncated it.
		tr.addView(addTextView(String.valueOf((int)mAvgAccessTime)), tl);
		table.addView(tr);
	}
	
	/**
	 * Value cell for the summary rows: black, centered, sized in pixels from mValueTextSize, or
	 * from TV_Total while no event report has set it.
	 */
	private TextView addTextView(String str) {
		// Built with mContext, so it shares the context of the row it is added to.
		TextView tv = new TextView(mContext);
		// getTextSize returns pixels, so COMPLEX_UNIT_PX keeps the size unchanged. The default SP
		// unit would scale it again.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mValueTextSize > 0 ? mValueTextSize
				: ((TextView) mView.findViewById(R.id.TV_Total)).getTextSize());
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setText(str);
		return tv;
	}
}
