/*
 * Embeds a Google map in a report layout and, once the map is ready, replays the recorded tag list
 * into markers. The data arrives through static fields set by newInstance, which must run before
 * the view is created. setMap walks the tags in order and carries state between them: radio and
 * throughput tags set the current title, signal value and signal type and buffer one sample each.
 * Call-event tags arm a flag icon. Each GPS tag draws the buffered samples along the segment from
 * the previous fix, draws its own marker, then resets the buffer. onInfoWindowClick later toggles
 * marker titles using the pairs stored during that pass. Marker style, legend and ranges come from
 * ReportFragment's static fields, and the outcome counters come from ReportTestInfoFragment.
 */
package com.Ralvimex.CallTest;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.InfoService;
import com.Ralvimex.Map.MapTab;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.Tag5GNR;
import com.Ralvimex.sdm.TagFTPCallEvent;
import com.Ralvimex.sdm.TagGPSInfo;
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
import com.Ralvimex.utils.PermissionUtils;
import com.Ralvimex.view.MapRelativeLayout;
import com.Ralvimex.view.SSAViewPager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ReportMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener{
	private final static String tag = "ReportMapFragment";
	/**
	 * Shared by every instance because newInstance writes it statically. setMap calls size() on
	 * it, so it must be set before the map becomes ready.
	 */
	private static ArrayList<TagSDM> mMapInfo = null;
	private static SSAViewPager mSSAViewPager = null;

	private View mView;
	private View mMapView;

	public GoogleMap mMap = null;

	private AppCompatActivity mActivity;
	private MapRelativeLayout RL_ResultMap = null;

	private LinearLayout LL_IdleLegend = null;
	private ImageView[] IV_Signals = null;
	private TextView
			TV_CurrentSignal = null,
			TV_SignalMax = null,
			TV_SignalMid = null,
			TV_SignalMin = null;

	/**
	 * Keyed by marker id plus "_PCI" or "_eNBID". Both keys of a pair are written together, and
	 * setMap clears the map whenever it rebuilds the markers.
	 */
	private HashMap<String, String> mMarkersTitleSwap = new HashMap<String, String>();
	/**
	 * Every marker setMap adds, kept so the next setMap can remove them and so onInfoWindowClick
	 * ignores markers it did not create.
	 */
	private ArrayList<Marker> mMarkers = new ArrayList<Marker>();

	/**
	 * The arguments go into static fields rather than the fragment's arguments. A later call
	 * therefore replaces the data seen by any instance that is already alive.
	 */
	public static ReportMapFragment newInstance(ArrayList<TagSDM> MapInfo, SSAViewPager _SSAViewPager) {
		ReportMapFragment fragment = new ReportMapFragment();
		mMapInfo = MapInfo;
		mSSAViewPager = _SSAViewPager;
		return fragment;
	}

	/**
	 * Set true only after onCreateView has wrapped the map view and requested the map.
	 */
	public boolean isInitial = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The map view made by the superclass is moved into the inflated layout. The method
		// returns that wrapping layout, not the bare map view.
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		setViews(mapView);
		// setViews must come first, because setMap and checkInfo, reached from the map callback,
		// use mView and the legend views.
		initialMap();
		isInitial = true;

		return mView;
	}

	private void setViews(View mapView) {
		mMapView = mapView;
		// Inflated with no parent; the fragment attaches the returned view itself.
		mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_calltest_report_map, null);
		RL_ResultMap = (MapRelativeLayout) mView.findViewById(R.id.RL_ResultMap);
		// Index 0 puts the map below the layout's other children, so the legend and counters draw
		// on top of it.
		RL_ResultMap.addView(mMapView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RL_ResultMap.setSSAViewPager(mSSAViewPager);

		LL_IdleLegend = (LinearLayout) mView.findViewById(R.id.LL_IdleLegend);

		// Seven legend images. changeSignals reads the first seven entries of the selected
		// drawable-index array.
		IV_Signals = new ImageView[]{
				(ImageView) mView.findViewById(R.id.IV_Signal1), (ImageView) mView.findViewById(R.id.IV_Signal2), (ImageView) mView.findViewById(R.id.IV_Signal3),
				(ImageView) mView.findViewById(R.id.IV_Signal4), (ImageView) mView.findViewById(R.id.IV_Signal5), (ImageView) mView.findViewById(R.id.IV_Signal6),
				(ImageView) mView.findViewById(R.id.IV_Signal7)};

		RL_Info = (RelativeLayout) mView.findViewById(R.id.RL_Info);
		TV_CurrentSignal = (TextView) mView.findViewById(R.id.TV_CurrentSignal);
		TV_SignalMax = (TextView) mView.findViewById(R.id.TV_SignalMax);
		TV_SignalMid = (TextView) mView.findViewById(R.id.TV_SignalMid);
		TV_SignalMin = (TextView) mView.findViewById(R.id.TV_SignalMin);
	}

	//지도 실행
	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log.i(tag, "onMapReady");
		// The host context must be an AppCompatActivity or this cast throws.
		mActivity = (AppCompatActivity) getContext();
		mMap = googleMap;
		mMap.stopAnimation();

		// The info-window click listener is registered only when location access is granted.
		// Without it the title toggling never runs.
		if (PermissionUtils.canAccessLocation(mActivity)) {
			mMap.setOnInfoWindowClickListener(this);
		}

		final UiSettings mapSettings = mMap.getUiSettings();
		mapSettings.setRotateGesturesEnabled(false);
		mapSettings.setTiltGesturesEnabled(false);
		mapSettings.setZoomControlsEnabled(true);

		// Markers are rebuilt each time the map reports ready.
		setMap();
	}

	//GoogleMap 을 Fragment 화면 setup
	private void initialMap() {
		FLog.i(tag, "initialMap");
		// Asynchronous; onMapReady receives the map later and draws the markers.
		getMapAsync(this);
	}

	//마커 정보창 클릭 시 타이틀 전환에 쓸 값 저장
	private void addMarkersSwapTitle(String TitleSwap1, String TitleSwap2, String TitleSwap3) {
		// Nothing is stored when the alternate title is empty. The keys are the marker id plus
		// "_PCI" or "_eNBID", and onInfoWindowClick toggles the title between the two stored
		// values.
		if (TitleSwap3.equals("")) {
			return;
		}
		// TitleSwap2 is passed the marker's own title, so the first click finds the title equal to
		// the "_PCI" value and switches to the "_eNBID" one.
		mMarkersTitleSwap.put(TitleSwap1 + "_PCI", TitleSwap2);
		mMarkersTitleSwap.put(TitleSwap1 + "_eNBID", TitleSwap3);
	}

	/**
	 * Rebuilds all markers from mMapInfo and then refreshes the counters and legend. mMarkTerm 0
	 * draws only event flags; any other value also draws signal markers coloured by the current
	 * mark term.
	 */
	public void setMap() {
		// When the map is not ready yet this only requests it; onMapReady calls setMap again once
		// the map arrives.
		if (mMap == null)
			initialMap();

		// Old markers are removed first so a redraw does not stack a second set on the map.
		for (Marker marker : mMarkers)
			marker.remove();
		mMarkers.clear();
		mMarkersTitleSwap.clear();

		// Centres the camera at zoom 15 on the first GPS tag only; the break stops at that one.
		if (mMapInfo.size() > 0){			
			for (TagSDM tagSDM : mMapInfo) {
				if(tagSDM instanceof TagGPSInfo){
					TagGPSInfo gps = (TagGPSInfo)tagSDM;
					if(gps != null){
						// A "0" is appended to each coordinate's text before it is parsed and
						// divided by a million. For example, "+1234567" becomes "12345670", which
						// gives 12.34567.
						String lat = gps.get_lLatitude()+"0";
						String lon = gps.get_lLonglitude()+"0";						
						if (lat.startsWith("+")) lat= lat.substring(1);
						if (lon.startsWith("+")) lon= lon.substring(1);
						double dLat = Integer.parseInt(lat)/(1000000.0);
						double dLon = Integer.parseInt(lon)/(1000000.0);
						
						CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(dLat, dLon), 15);
						mMap.animateCamera(cu);
						break;
					}
				}
			}
		}

		// Running state across the tag walk. A signal value of -999 marks "no value", and an icon
		// resource of 0 means no event flag is waiting to be drawn.
		String tmp_title = "";
		String tmp_title_swap = "";
		int tmp_icon_res = 0;
		int tmp_signal_value = -999;
		int tmp_signal_type = 1;

		MapData mapData = null;
		ArrayList<SignalInfo> signals = new ArrayList<>();
		ArrayList<Integer> signalTypes = new ArrayList<>();
		long eventTime = 0;
		String signalStr = "";
		boolean isThroughPutComplete = true;


		// Order matters: radio tags set the values that the next GPS tag draws, and event tags arm
		// a flag that the next GPS segment places.
		for (TagSDM tagSDM : mMapInfo) {
			// Voice status 2, 3 and 5 arm the drop, fail and success flags and record the event
			// time. Other statuses change nothing.
			if (tagSDM instanceof TagVoiceCallEvent) {
				int Status = ((TagVoiceCallEvent) tagSDM).get_iCallStatus();
				switch (Status) {
					case 2:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_drop;
						break;
					case 3:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_fail;
						break;
					case 5:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_success;
						break;
				}
			} else if (tagSDM instanceof TagFTPCallEvent) {
				int Status = ((TagFTPCallEvent) tagSDM).get_iCallState();
				switch (Status) {
					case 3:
					case 4:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_success;
						break;
					case 5:
					case 6:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_fail;
						break;
					case 7:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_drop;
						break;
					case 8:
						isThroughPutComplete = false;
						break;
					case 9:
						isThroughPutComplete = true;
						break;
					case 10:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_pend;
						break;
				}
			} else if (tagSDM instanceof  TagHTTPCallEvent) {
				int Status = ((TagHTTPCallEvent)tagSDM).get_iCallState();
				switch(Status) {
					case 3:
					case 4:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_success;
						break;
					case 5:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_fail;
						break;
					case 7:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_drop;
						break;
					case 10:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_pend;
						break;
				}
			} else if (tagSDM instanceof TagVODCallEvent) {
				int Status = ((TagVODCallEvent) tagSDM).get_iCallState();
				switch (Status) {
					case 3:
					case 4:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_success;
						break;
					case 5:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_fail;
						break;
					case 7:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_drop;
						break;
					case 10:
						eventTime = tagSDM.get_QTimeStamp();
						tmp_icon_res = R.drawable.ic_flag_pend;
						break;
				}
			} else if (tagSDM instanceof TagGPSInfo) {
				double dLat = 0, dLon = 0;

				TagGPSInfo gps = (TagGPSInfo) tagSDM;

				String lat = gps.get_lLatitude() + "0";
				String lon = gps.get_lLonglitude() + "0";
				if (lat.startsWith("+")) lat = lat.substring(1);

				dLat = Integer.parseInt(lat) / (1000000.0);

				if (lon.startsWith("+")) lon = lon.substring(1);
				dLon = Integer.parseInt(lon) / (1000000.0);
				LatLng point = new LatLng(dLat, dLon);
				if (mapData != null) {
					// The cast applies to the timestamp difference before the division, so the gap
					// is counted in whole steps of 100000. For example, a gap of 350000 gives 3
					// steps.
					int duration = (int) (tagSDM.get_QTimeStamp() - mapData.time) / 100000;
					// Interpolation runs only when the fixes are at least two steps apart.
					if (duration > 1) {
						// Pads the buffer to one sample per step. An empty buffer is filled with
						// the current values, and a partial one repeats its last sample. For
						// example, 2 samples over 4 steps gain 2 copies of the second.
						if (signals.size() < duration) {
							if (signals.size() == 0) {
								for (int i = 0; i < duration; i++) {
									signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
									signalTypes.add(tmp_signal_type);
								}
							} else {
								for (int i = signals.size(); i < duration; i++) {
									signals.add(signals.get(signals.size() - 1));
									signalTypes.add(tmp_signal_type);
								}
							}
						}

						//이전 GPS 지점과 현재 지점 사이를 보간하여 마커 추가
						for (int i = 0; i < duration - 1; i++) {
							double tmpLat = mapData.latitude + (((dLat - mapData.latitude) / duration) * (i + 1));
							double tmpLon = mapData.longlitude + (((dLon - mapData.longlitude) / duration) * (i + 1));
							LatLng tmpPoint = new LatLng(tmpLat, tmpLon);

							if (ReportFragment.mMarkTerm != 0) {
								Marker marker = mMap.addMarker(new MarkerOptions().position(tmpPoint)
										.icon(BitmapDescriptorFactory.fromResource(ReportFragment.getSignalDrawable(signals.get(i).signal, signalTypes.get(i))))
										.title(signals.get(i).term)
										.snippet(signals.get(i).signalStr));
								mMarkers.add(marker);
								addMarkersSwapTitle(marker.getId(), signals.get(i).term, tmp_title_swap);
							}

							if (tmp_icon_res != 0) {
								// The armed flag goes on the first interpolated point whose step
								// time, counted from the previous fix, passes eventTime. Resetting
								// the icon to 0 keeps it from being placed again.
								if (eventTime < mapData.time + 100000 * (i + 1)) {
									Marker marker = mMap.addMarker(new MarkerOptions().position(tmpPoint)
											.icon(BitmapDescriptorFactory.fromResource(tmp_icon_res))
											.title(signals.get(i).term)
											.snippet(signals.get(i).signalStr));
									mMarkers.add(marker);
									addMarkersSwapTitle(marker.getId(), signals.get(i).term, tmp_title_swap);
									tmp_icon_res = 0;
								}
							}
						}
					}
				}

				// In Throughput mode a zero value while the transfer is marked complete shows the
				// idle-time icon instead of a signal icon.
				if (ReportFragment.mMarkTerm != 0) {
					Marker marker;
					if (ReportFragment.mMarkTermStr.equals("Throughput") && (isThroughPutComplete && tmp_signal_value == 0)) {
						marker = mMap.addMarker(new MarkerOptions().position(point)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_idle_time))
								.title(tmp_title)
								.snippet(signalStr));
						mMarkers.add(marker);
					} else {
						marker = mMap.addMarker(new MarkerOptions().position(point)
								.icon(BitmapDescriptorFactory.fromResource(ReportFragment.getSignalDrawable(tmp_signal_value, tmp_signal_type)))
								.title(tmp_title)
								.snippet(signalStr));
						mMarkers.add(marker);
					}

					addMarkersSwapTitle(marker.getId(), tmp_title, tmp_title_swap);
				}

				// An event flag not placed along the segment lands on this fix.
				if (tmp_icon_res != 0) {
					Marker marker = mMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(tmp_icon_res)).title(tmp_title).snippet(signalStr));
					mMarkers.add(marker);
					tmp_icon_res = 0;
					addMarkersSwapTitle(marker.getId(), tmp_title, tmp_title_swap);
				}

				// This fix becomes the start of the next segment. Clearing the buffers keeps later
				// samples in the segment they were recorded in.
				mapData = new MapData(dLat, dLon, tagSDM.get_QTimeStamp());
				signals.clear();
				signalTypes.clear();
			} else if (tagSDM instanceof TagGSMInfo) {
				TagGSMInfo gsm = (TagGSMInfo) tagSDM;

				tmp_title = "Cell Id:" + gsm.get_iCID();

				// A zero RSSI or Ec/Io is stored as -999, the "no value" marker. RSCP is never
				// read from GSM tags, so it is always -999.
				if("RSSI".equals(ReportFragment.mMarkTermStr)) {
					if(gsm.get_iRSSI() == 0)
						tmp_signal_value = -999;
					else
						tmp_signal_value = gsm.get_iRSSI();
					signalStr = "RSSI:" + gsm.get_iRSSI() + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(1);
				} else if("RSCP(3G)".equals(ReportFragment.mMarkTermStr)) {
					signalStr = "RSCP:" + "0" + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, -999));
					tmp_signal_value = -999;
					signalTypes.add(1);
				} else if("Ec/Io".equals(ReportFragment.mMarkTermStr)) {
					if(gsm.get_iEcNo() == 0)
						tmp_signal_value = -999;
					else
						tmp_signal_value = gsm.get_iEcNo();
					signalStr = "Ec/Io:" + gsm.get_iEcNo() + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(1);
				}
				tmp_signal_type = 1;

				// GSM markers get no alternate title, so addMarkersSwapTitle stores nothing for
				// them.
				tmp_title_swap = "";
			} else if(tagSDM instanceof TagPSCInfo){
				TagPSCInfo psc = (TagPSCInfo)tagSDM;

				// When PSC is not -1 the alternate title equals the main one, so both stored keys
				// hold the same text.
				if (psc.get_iPSC() == -1) {
					tmp_title = "Cell ID:" + psc.get_iCID();
					tmp_title_swap = "";
				} else {
					tmp_title = "Cell ID:" + psc.get_iCID();
					tmp_title_swap = tmp_title;
				}

				if("RSSI".equals(ReportFragment.mMarkTermStr)) {
					if(psc.get_iRSSI() == 0)
						tmp_signal_value = -999;
					else
						tmp_signal_value = psc.get_iRSSI();
					signalStr = "RSSI:" + psc.get_iRSSI() + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(2);
				} else if("RSCP(3G)".equals(ReportFragment.mMarkTermStr)) {
					if(psc.get_iRSCP() == 0)
						tmp_signal_value = -999;
					else
						tmp_signal_value = psc.get_iRSCP();
					signalStr = "RSCP:" + psc.get_iRSCP() + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(2);
				} else if("Ec/Io".equals(ReportFragment.mMarkTermStr)) {
					if(psc.get_iEcNo() == 0)
						tmp_signal_value = -999;
					else
						tmp_signal_value = psc.get_iEcNo();
					signalStr = "Ec/Io:" + psc.get_iEcNo() + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(2);
				}

				tmp_signal_type = 2;
			} else if (tagSDM instanceof TagWiFiInfo) {
				tmp_title_swap = "";

				TagWiFiInfo wifi = (TagWiFiInfo) tagSDM;
				// The title changes for every WiFi tag, but the signal value and type change only
				// in "Rx-WiFi" mode.
				tmp_title = "WiFi " + wifi.get_strSSID();

				if ("Rx-WiFi".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = wifi.get_iRSSI();
					signalStr = "RSSI:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(1);
					tmp_signal_type = 1;
				}
			} else if (tagSDM instanceof TagLTE) {
				TagLTE lte = (TagLTE) tagSDM;

				tmp_title = "PCI:" + lte.get_iPCI();

				// Without a PCI the title shows the low byte of the cell id. For example, 300 &
				// 0xFF gives 44. With a PCI, that LCI value becomes the alternate title.
				if (lte.get_iPCI() == -1) {
					if(!InfoService.mNoValue.equals(lte.get_iCellID())) {
						Integer cellId = (Integer.valueOf(lte.get_iCellID()))&0xFF;
						tmp_title = "LCI:" + cellId;
					} else {
						tmp_title = "LCI:" + InfoService.mNoValue;
					}
					tmp_title_swap = "";
				} else {
					if(!InfoService.mNoValue.equals(lte.get_iCellID())) {
						Integer cellId =  (Integer.valueOf(lte.get_iCellID()))&0xFF;
						tmp_title_swap = "LCI:" + cellId;
					} else {
						tmp_title_swap = "";
					}
				}

				if ("RSSI".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lte.get_iRSSI();
					signalStr = "RSSI:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("RSRP(4G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lte.get_iRSRP();
					signalStr = "RSRP:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("RSRQ(4G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lte.get_iRSRQ();
					signalStr = "RSRQ:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("SINR(4G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = lte.get_iSINR();
					// SINR arrives in tenths of a dB, so 47 shows as "4.7" and is drawn with the
					// value 5. The mark's value is rounded up, so -35 gives -3.
					signalStr = "SINR:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					// The buffered sample uses integer division, which truncates toward zero. So
					// 47 is stored as 4 for interpolated markers, while the fix marker uses the
					// rounded-up 5.
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(3);
				}

				tmp_signal_type = 3;
			} else if (tagSDM instanceof TagLTECA) {
				TagLTECA lteca = (TagLTECA) tagSDM;

				tmp_title = "PCI:" + lteca.get_iPCI_PCell();

				if (lteca.get_iPCI_PCell() == -1) {
					if (!InfoService.mNoValue.equals(lteca.get_iECI())) {
						Integer cellId =  (Integer.valueOf(lteca.get_iECI()))&0xFF;
						tmp_title = "LCI:" + cellId;
					} else {
						tmp_title = "LCI:" + InfoService.mNoValue;
					}
				}

				// The eNB id is always set as the alternate title, so every marker drawn after
				// this tag gets a toggle pair.
				tmp_title_swap = "eNBID:" + lteca.get_iENB_ID();

				if ("RSSI".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lteca.get_iRSSI_PCell();
					signalStr = "RSSI:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("RSRP(4G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lteca.get_iRSRP_PCell();
					signalStr = "RSRP:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("RSRQ(4G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lteca.get_iRSRQ_PCell();
					signalStr = "RSRQ:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("SINR(4G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = lteca.get_iSINR_PCell();
					signalStr = "SINR:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(3);
				}

				tmp_signal_type = 3;
			} else if (tagSDM instanceof TagLTECA5G) {
				TagLTECA5G lteca5g = (TagLTECA5G) tagSDM;

				// Title selection follows the carrier-aggregation tag above. This tag also
				// supplies the scaled SS readings.
				tmp_title = "PCI:" + lteca5g.get_iPCI_PCell();

				if (lteca5g.get_iPCI_PCell() == -1) {
					if (!InfoService.mNoValue.equals(lteca5g.get_iECI())) {
						Integer cellId =  (Integer.valueOf(lteca5g.get_iECI()))&0xFF;
						tmp_title = "LCI:" + cellId;
					} else {
						tmp_title = "LCI:" + InfoService.mNoValue;
					}
				}

				tmp_title_swap = "eNBID:" + lteca5g.get_iENB_ID();

				if ("RSSI".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lteca5g.get_iRSSI_PCell();
					signalStr = "RSSI:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("RSRP(4G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lteca5g.get_iRSRP_PCell();
					signalStr = "RSRP:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("RSRQ(4G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = lteca5g.get_iRSRQ_PCell();
					signalStr = "RSRQ:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(3);
				} else if ("SINR(4G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = lteca5g.get_iSINR_PCell();
					signalStr = "SINR:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(3);
				}  else if ("SS_RSRP(5G)".equals(ReportFragment.mMarkTermStr)) {
					// These 5G readings are also scaled by ten and rounded up the same way as SINR
					// above.
					int sinr = lteca5g.getiSS_RSRP();
					signalStr = "SS_RSRP:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(3);
				}  else if ("SS_RSRQ(5G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = lteca5g.getiSS_RSRQ();
					signalStr = "SS_RSRQ:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(3);
				}  else if ("SS_SINR(5G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = lteca5g.getiSS_SINR();
					signalStr = "SS_SINR:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(3);
				}

				tmp_signal_type = 3;
			} else if (tagSDM instanceof Tag5GNR) {
				Tag5GNR gnr = (Tag5GNR) tagSDM;

				tmp_title = "PCI:" + gnr.getiPCI();

				// The CSI readings are used as given. The SS readings are scaled by ten and
				// rounded like SINR, and all of them use signal type 4.
				if ("CSI_RSRP(5G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = gnr.getiCSI_RSRP();
					signalStr = "CSI_RSRP:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(4);
				} else if ("CSI_RSRQ(5G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = gnr.getiCSI_RSRQ();
					signalStr = "CSI_RSRQ:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(4);
				} else if ("CSI_SINR(5G)".equals(ReportFragment.mMarkTermStr)) {
					tmp_signal_value = gnr.getiCSI_SINR();
					signalStr = "CSI_SINR:" + tmp_signal_value + " (dBm)";
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(4);
				} else if ("SS_RSRP(5G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = gnr.getiSS_RSRP();
					signalStr = "SS_RSRP:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(4);
				}  else if ("SS_RSRQ(5G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = gnr.getiSS_RSRQ();
					signalStr = "SS_RSRQ:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(4);
				}  else if ("SS_SINR(5G)".equals(ReportFragment.mMarkTermStr)) {
					int sinr = gnr.getiSS_SINR();
					signalStr = "SS_SINR:" + new DecimalFormat("##.#").format(sinr / 10.0) + " (dB)";
					signals.add(new SignalInfo(tmp_title, signalStr, sinr / 10));
					tmp_signal_value = (int) Math.ceil(sinr / 10.0);
					signalTypes.add(4);
				}

				tmp_signal_type = 4;
			} else if(tagSDM instanceof TagThroughput){
				if("Throughput".equals(ReportFragment.mMarkTermStr)) {
					TagThroughput throughput = (TagThroughput)tagSDM;
					// The cast happens before the division by 1024*1024, which truncates. For
					// example, 3,500,000 gives 3. The sample reuses the current title and signal
					// type from the last radio tag.
					tmp_signal_value = (int)throughput.get_lThroughput() / (1024 * 1024);
					signalStr = "Throughput:" + tmp_signal_value;
					signals.add(new SignalInfo(tmp_title, signalStr, tmp_signal_value));
					signalTypes.add(tmp_signal_type);
				}
			}
		}

		((TextView) mView.findViewById(R.id.TV_Succ)).setText(String.valueOf(ReportTestInfoFragment.mMapSucc));
        ((TextView) mView.findViewById(R.id.TV_Fail)).setText(String.valueOf(ReportTestInfoFragment.mMapFail));
        ((TextView) mView.findViewById(R.id.TV_Drop)).setText(String.valueOf(ReportTestInfoFragment.mMapDrop));
        ((TextView) mView.findViewById(R.id.TV_Pend)).setText(String.valueOf(ReportTestInfoFragment.mMapPend));

		checkInfo();
	}

	/**
	 * Chooses the legend label from the numeric mark term. Only term 7 shows the idle legend. Term
	 * 0 shows "Event" and hides the scale, and unlisted terms leave the label empty.
	 */
	private void checkInfo() {
		LL_IdleLegend.setVisibility(View.GONE);
		String tmpCurrentSignal = "";

		if(ReportFragment.mMarkTerm == 1) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_RSSI, "");
		} else if(ReportFragment.mMarkTerm == 4){
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_RSRP, "");
		} else if(ReportFragment.mMarkTerm == 5){
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_RSRQ, "");
		} else if(ReportFragment.mMarkTerm == 6){
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_SINR, "");
		} else if(ReportFragment.mMarkTerm == 7) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_Throughput);
			LL_IdleLegend.setVisibility(View.VISIBLE);
		} else if (ReportFragment.mMarkTerm == 10) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_CSI_RSRP, "");
		} else if (ReportFragment.mMarkTerm == 11) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_CSI_RSRQ, "");
		} else if (ReportFragment.mMarkTerm == 12) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_CSI_SINR, "");
		} else if (ReportFragment.mMarkTerm == 13) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_SS_RSRP, "");
		} else if (ReportFragment.mMarkTerm == 14) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_SS_RSRQ, "");
		} else if (ReportFragment.mMarkTerm == 15) {
			tmpCurrentSignal = getString(R.string.Map_InBuilding_Current_SS_SINR, "");
		}

		if(ReportFragment.mMarkTerm == 0) {
			TV_CurrentSignal.setText("Event");
			hiddenSignals();
		} else {
			TV_CurrentSignal.setText(tmpCurrentSignal);
			changeSignals();
		}
	}

	private void changeSignals() {

		// With no range entry for the current term the scale text and images stay as they were.
		if(ReportFragment.mRangeValues.get(ReportFragment.mMarkTermStr) == null) return;
		
		// The range array needs at least twelve entries. Entries 0, 5 and 11 are shown as the
		// maximum, middle and minimum labels.
		int[] ranges = ReportFragment.mRangeValues.get(ReportFragment.mMarkTermStr);

		TV_SignalMax.setText(String.valueOf(ranges[0]));
		TV_SignalMax.setTextColor(0xFF000000);
		
		TV_SignalMid.setText(String.valueOf(ranges[5]));
		TV_SignalMid.setTextColor(0xFF000000);
		
		TV_SignalMin.setText(String.valueOf(ranges[11]));
		TV_SignalMin.setTextColor(0xFF000000);
		
		for(int i = 0; i < IV_Signals.length; i++) {
			// Each term maps to indexes into MapTab.signalDrawable, one per legend image.
			IV_Signals[i].setImageResource(MapTab.signalDrawable[ReportFragment.mSignalDrawables.get(ReportFragment.mMarkTermStr)[i]]);
		}
	}

	private void hiddenSignals() {
		TV_SignalMax.setVisibility(View.GONE);
		TV_SignalMid.setVisibility(View.GONE);
		TV_SignalMin.setVisibility(View.GONE);
		
		for(int i = 0; i < IV_Signals.length; i++) {
			IV_Signals[i].setVisibility(View.GONE);
		}
	}

	/**
	 * The previous GPS fix, whose position and timestamp the next fix uses to interpolate.
	 */
	class MapData {
		double latitude;
		double longlitude;
		long time;

		public MapData(double latitude, double longlitude, long time) {
			this.latitude = latitude;
			this.longlitude = longlitude;
			this.time = time;
		}
	}

	/**
	 * One buffered sample: the marker title, the snippet text and the value used to pick the
	 * signal icon.
	 */
	class SignalInfo {
		String term;
		String signalStr;
		int signal;

		public SignalInfo(String term, String signalStr, int signal) {
			this.term = term;
			this.signalStr = signalStr;
			this.signal = signal;
		}
	}

	public RelativeLayout RL_Info;
	/**
	 * Acts only on this fragment's markers. A title containing "PCI" or "LCI" flips to the other
	 * stored value of its pair. For example, "PCI:120" becomes "LCI:44", and a second click
	 * matches the "_eNBID" entry and returns to "PCI:120". A title containing "eNBID" goes back to
	 * the stored "_PCI" value.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (mMarkers.contains(marker)) {
			if (marker.getTitle().contains("PCI") || marker.getTitle().contains("LCI")) {
				Log.i(tag, "PCI: " + marker.getTitle());
				if (mMarkersTitleSwap.containsKey(marker.getId() + "_PCI")
						&& marker.getTitle().toString().equals(mMarkersTitleSwap.get(marker.getId() + "_PCI").toString())
						&& mMarkersTitleSwap.containsKey(marker.getId() + "_eNBID")) {
					marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_eNBID").toString());
				} else if (mMarkersTitleSwap.containsKey(marker.getId() + "_eNBID")
						&& marker.getTitle().toString().equals(mMarkersTitleSwap.get(marker.getId() + "_eNBID").toString())
						&& mMarkersTitleSwap.containsKey(marker.getId() + "_PCI")) {
					marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_PCI").toString());
				}
			} else if (marker.getTitle().contains("eNBID")) {
				Log.i(tag, "eNBID: " + marker.getTitle());
				if (mMarkersTitleSwap.containsKey(marker.getId() + "_eNBID")) {
					if (mMarkersTitleSwap.containsKey(marker.getId() + "_PCI")) {
						marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_PCI").toString());
					}
				}
			}  else if (marker.getTitle().contains("PSC")) {
				Log.i(tag, "PSC: " + marker.getTitle());
				if (mMarkersTitleSwap.containsKey(marker.getId() + "_PCI")) {
					if (mMarkersTitleSwap.containsKey(marker.getId() + "_eNBID")) {
						marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_eNBID").toString());
					}
				}
			}  else if (marker.getTitle().contains("CELL ID")) {
				Log.i(tag, "CELL ID: " + marker.getTitle());
				if (mMarkersTitleSwap.containsKey(marker.getId() + "_eNBID")) {
					if (mMarkersTitleSwap.containsKey(marker.getId() + "_PCI")) {
						marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_PCI").toString());
					}
				}
			}

			// Re-shows the info window so the changed title is displayed.
			marker.showInfoWindow();
		}
	}
}
