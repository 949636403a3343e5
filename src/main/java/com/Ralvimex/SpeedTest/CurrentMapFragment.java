/*
 * Shows a Google map of the user's location and lets the user drop colored markers that record the
 * current cell and Wi-Fi signal at tapped points. onCreateView wraps the map view in an inflated
 * RelativeLayout with a text overlay and two buttons, then requests the map asynchronously and
 * loads per-term signal thresholds and color indices from shared preferences. onStart either
 * checks that GPS is on or starts a handler loop that rebuilds the cell/Wi-Fi text from static
 * InfoService fields every 500 ms. Each map tap adds a marker whose icon comes from
 * getSignalDrawable and stores a copy of mSignal in mSignalRecord at the same index. The undo and
 * clear buttons remove entries from both lists together so they stay aligned.
 */
package com.Ralvimex.SpeedTest;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.Config.MapLegendFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.GoogleApiGetAddress;
import com.Ralvimex.utils.Tools;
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

public class CurrentMapFragment extends SupportMapFragment implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener{
	
	private final String tag = "CurrentMapFragment";
	
	public GoogleMap mMap;	
	private Marker mMarker;
	public static View mMapInfo;
	public static TextView TV_MapInfoTitle; 
	public static TextView TV_MapInfoCont;
	private TextView TV_LocationCellWiFiInfo;
	public static Button B_OutDoor_Address;
	public static Button B_OutDoor_Undo;
	public static Button B_OutDoor_FreeFix;
	
	private AppCompatActivity mActivity;
    
    private View mView;
    private SharedPreferences mSettings;
    
    private String mLastCellWiFiTitle = "";
    private String mLastCellWiFiInfo = "";
    /**
     * Becomes true once GPS is found enabled, so later onStart calls skip the GPS check and go
     * straight to the refresh loop.
     */
    private boolean enableTool = false;;
    private String mCurrentCellWiFiType = "";
    /**
     * Term key used to look up thresholds and icons; updateCellWiFiInfo rewrites it together with
     * mOutValue on every refresh.
     */
    private String mOutTerm = "Rx-WiFi";
    private int mOutValue = 0;
    	
	/**
	 * Makes the GPS dialog appear at most once per fragment instance, even though onStart may call
	 * locationManagerInitial again.
	 */
	private boolean isAsked = false;
	 
	/**
	 * Seven icons filled in initial(); index 0 (gray) is also the fallback in getSignalDrawable.
	 */
	private int[] signalDrawable = new int[7];	
	/**
	 * Resource id last set on mMarker by updateSignalMap, compared against the new one to skip
	 * redundant icon updates.
	 */
	private int lastSignalDrawable;
	
	/**
	 * Per-term thresholds parsed from a comma list; getSignalDrawable can read up to index 11, so
	 * a list needs twelve values to cover the top bands.
	 */
	private HashMap<String, int[]> mRangeValues = new HashMap<String, int[]>();
	/**
	 * Per-term indices into signalDrawable, one for each of the seven bands.
	 */
	private HashMap<String, int[]> mSignalDrawables = new HashMap<String, int[]>();
	
	public static final int MARK_RSSI = 0,
					  MARK_RSCP = 1,
					  MARK_EcIo = 2,
	                  MARK_Throughput = 3;
	
	/**
	 * Entry i is the snapshot of mSignal taken when mMarkers entry i was placed; both lists are
	 * always added to and removed from together.
	 */
	private ArrayList<HashMap<String, Integer>> mSignalRecord = new ArrayList<HashMap<String, Integer>>();
    /**
     * Latest value per term key, rewritten on each refresh; cell values that read 0, or that the
     * network type lacks, are stored as -999.
     */
    public static HashMap<String, Integer> mSignal = new HashMap<String, Integer>();
    
	private ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private final int MAX_MARKERS = 10;
	
	private String mCurrentThroughput = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map view from super is wrapped, and the wrapper, not the map view, becomes the
		// fragment's root.
		View v = super.onCreateView(inflater, container, savedInstanceState);
        setViews(v);
		initial();
		return mView;
	}
    
    private View setViews(View v) {
    	// Inflated with a null parent; the map view is then added with MATCH_PARENT, and children
    	// added later draw above it.
    	mView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_speedtest_map, null);
        ((RelativeLayout)mView).addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
    	// Overlay text that updateCellWiFiInfo replaces with the Wi-Fi and cell details.
    	TV_LocationCellWiFiInfo = new TextView(getActivity());
        TV_LocationCellWiFiInfo.setTextColor(0xff00e6c8);
        TV_LocationCellWiFiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TV_LocationCellWiFiInfo.setTypeface(null, Typeface.BOLD);
        
        RelativeLayout.LayoutParams mapInfoParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so the offset varies with screen density.
        mapInfoParams.topMargin = 70;
        mapInfoParams.leftMargin = 10;
        ((RelativeLayout)mView).addView(TV_LocationCellWiFiInfo, mapInfoParams);
        
        B_OutDoor_FreeFix = (Button) mView.findViewById(R.id.B_OutDoor_Address);
        // Each button is then removed and re-added so it becomes the last child and draws over the
        // map view appended after inflation.
        B_OutDoor_Undo = (Button) mView.findViewById(R.id.B_Undo);
        
        ((ViewGroup)mView).removeView(B_OutDoor_Undo);
        ((RelativeLayout)mView).addView(B_OutDoor_Undo);
        
        ((ViewGroup)mView).removeView(B_OutDoor_FreeFix);
        ((RelativeLayout)mView).addView(B_OutDoor_FreeFix);
        
        // Every registered button sends its clicks to onClick, which tells them apart by view id.
        if (B_OutDoor_Address != null) {
        	B_OutDoor_Address.setOnClickListener(this);
        }
        if (B_OutDoor_Undo != null) {
        	B_OutDoor_Undo.setOnClickListener(this);
        }
        if (B_OutDoor_FreeFix != null) {
        	B_OutDoor_FreeFix.setOnClickListener(this);
        }
        
        B_OutDoor_FreeFix.setVisibility(View.VISIBLE);
        B_OutDoor_Undo.setVisibility(View.VISIBLE);
        
        return mView;
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Fills the overlay at once so it isn't empty until the first handler tick 500 ms later.
		updateCellWiFiInfo();
		FLog.e(tag, "onStart enableTool:" + enableTool);
		if (enableTool) {
			toMyLocation();
			// refresh cell/Wi-Fi info every 0.5 second
			mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
		} else {
			locationManagerInitial();
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Stops the self-reposting refresh loop; without this the handler would keep calling
    	// updateCellWiFiInfo after the fragment is destroyed.
    	mInfoUpdateHandler.removeMessages(0);
    }
    
    @Override
	public void onMapReady(GoogleMap map) {
		// Runs some time after getMapAsync in initial(); until then mMap is null.
		mActivity = (AppCompatActivity) getActivity();
		mMap = map;
		mMap.setOnMapClickListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		UiSettings settings = mMap.getUiSettings();
		settings.setRotateGesturesEnabled(false);
		settings.setTiltGesturesEnabled(false);
		// A placeholder at 0,0 gives mMarker a value before any fix is known, so refreshes have a
		// marker to write title and snippet to.
		mMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(""));
	}
    
    private void initial() {  	
    	// The map arrives asynchronously, so toMyLocation must tolerate mMap being null when
    	// onStart runs.
    	getMapAsync(this);
        mActivity = (AppCompatActivity) getActivity();
        // The preferences file name joins two string resources; mode 0 is MODE_PRIVATE.
        mSettings = mActivity.getSharedPreferences(mActivity.getString(R.string.Company) + mActivity.getString(R.string.AppName), 0);
        
        // The order matters: the indices stored under "SignalDrawable_" keys select these slots,
        // with 0 as gray and 6 as blue.
        signalDrawable[0] = R.drawable.signal_gray;
        signalDrawable[1] = R.drawable.signal_red;
        signalDrawable[2] = R.drawable.signal_pink;
        signalDrawable[3] = R.drawable.signal_orange;
        signalDrawable[4] = R.drawable.signal_yellow;
        signalDrawable[5] = R.drawable.signal_green;
        signalDrawable[6] = R.drawable.signal_blue;
        
		setSignalRange();
    }
    
	/**
	 * For each term it reads "Signal_<term>", falling back to the matching default, and
	 * "SignalDrawable_<term>", falling back to the identity mapping 0 to 6; an entry that isn't a
	 * plain integer, such as one with spaces, makes parseInt throw.
	 */
	private void setSignalRange() {
		for (int i=0; i < MapLegendFragment.SignalTerm.length; i++) {
			String temp = mSettings.getString("Signal_" + MapLegendFragment.SignalTerm[i], MapLegendFragment.SignalTermDefaultValue[i]);
			String[] strs = temp.split(",");
			int[] values = new int[strs.length];
			
			for (int j=0; j < values.length; j++) {
				values[j] = Integer.parseInt(strs[j]);
			}
			
			mRangeValues.put(MapLegendFragment.SignalTerm[i], values);
		}
		
		for (int i=0; i < MapLegendFragment.SignalTerm.length; i++) {
			String temp = mSettings.getString("SignalDrawable_" + MapLegendFragment.SignalTerm[i], "0,1,2,3,4,5,6");
			String[] strs = temp.split(",");
			int[] values = new int[strs.length];
			
			for (int j=0; j < values.length; j++) {
				values[j] = Integer.parseInt(strs[j]);
			}
			
			mSignalDrawables.put(MapLegendFragment.SignalTerm[i], values);
		}
	}
	
	/**
	 * Band k covers values above range[2k-1] and up to range[2k], with open ends below range[0]
	 * and above range[11], and resource[k] picks its icon. With range
	 * -110,-110,-100,-100,-90,-90,-80,-80,-70,-70,-60,-60, a value of -85 is above range[5]=-90
	 * and at most range[6]=-80, so it gets signalDrawable[resource[3]], orange under the default
	 * mapping. Values that fall in a gap between bands get gray, and a term missing from the maps
	 * throws a NullPointerException.
	 */
	private int getSignalDrawable(int value, String term) {
		int[] range = mRangeValues.get(term);
		int[] resource = mSignalDrawables.get(term);

		if (value <= range[0]) {
			return signalDrawable[resource[0]];
		} else if (value > range[1] && value <= range[2]) {
			return signalDrawable[resource[1]];
		} else if (value > range[3] && value <= range[4]) {
			return signalDrawable[resource[2]];
		} else if (value > range[5] && value <= range[6]) {
			return signalDrawable[resource[3]];
		} else if (value > range[7] && value <= range[8]) {
			return signalDrawable[resource[4]];
		} else if (value > range[9] && value <= range[10]) {
			return signalDrawable[resource[5]];
		} else if (value > range[11]) {
			return signalDrawable[resource[6]];
		} else {
			return signalDrawable[0];
		}
	}
    
	private void locationManagerInitial() {  
		// Ask once to enable GPS if it is off
		if (!InfoService.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (!isAsked) {
				// OK opens the system location settings. Because enableTool stays false on this
				// path, the next onStart checks again and, once GPS is on, takes the else branch.
				new AlertDialog.Builder(mActivity)
				.setTitle(R.string.AppName)
				.setMessage(R.string.Map_Outdoor_Settings_GPSNotReady)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(mActivity, R.string.Map_Outdoor_Settings_NoGPS, Toast.LENGTH_SHORT).show();
					}
				}).show();
				// Set right after show() so a later onStart never shows the dialog again,
				// whichever button was pressed.
				isAsked = true;
			}
		} else {
			toMyLocation();
			// refresh cell/Wi-Fi info every 0.5 second
			mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
			// From now on onStart skips the GPS check.
			enableTool = true;
		}
	}
	
    private void toMyLocation() {
    	// Returns silently until there is both a fix and a ready map.
    	if (InfoService.mLastLocation == null || mMap == null) {
    		return;
    	}
        LatLng mCurrent = new LatLng(InfoService.mLastLocation.getLatitude(), InfoService.mLastLocation.getLongitude());
        CameraUpdate info = CameraUpdateFactory.newLatLngZoom(mCurrent, 17.0f);
    	// Adds a new marker on every call and points mMarker at it; earlier location markers stay
    	// until the map is cleared.
    	mMarker = mMap.addMarker(new MarkerOptions().position(mCurrent).title("My Location"));
        mMap.animateCamera(info);
    }
    
	private void updateSignalMap(boolean isClear) {
		int currentSignal = getSignalDrawable(mOutValue, mOutTerm);
		// Repositions only when the icon changed, the service flagged a new location, or the
		// caller forces it; it then resets the flag to consume it.
		if (currentSignal != lastSignalDrawable || InfoService.isLastLocationChanged || isClear) {
			if (InfoService.mLastLocation == null) {
	    		return;
	    	}
			LatLng mCurrent = new LatLng(InfoService.mLastLocation.getLatitude(), InfoService.mLastLocation.getLongitude());
			mMarker.setPosition(mCurrent);
			mMarker.setIcon(BitmapDescriptorFactory.fromResource(currentSignal));
			lastSignalDrawable = currentSignal;
			InfoService.isLastLocationChanged = false;
		}
	}
	
	private boolean updateCellWiFiInfo() {
		// The previous title is kept so the return value can report whether the serving cell or
		// network changed.
		String cellWifiTitleStr = mLastCellWiFiTitle;
		
		final StringBuilder wifiInfo = new StringBuilder();
		final StringBuilder cellWifiInfo = new StringBuilder();
		final StringBuilder markInfo = new StringBuilder();
		
    	// Only the Wi-Fi block depends on Wi-Fi being on; Rx-WiFi below is stored either way.
    	if (InfoService.isWiFiEnable) {
    		mOutValue = InfoService.WiFi_RSSI;
    		mOutTerm = "Rx-WiFi";
        	wifiInfo.append("Wi-Fi\n")
        	.append("SSID: " + InfoService.WiFi_SSID +"\n")
        	.append("BSSID: " + InfoService.WiFi_BSSID +"\n")
        	.append("RSSI: " + InfoService.WiFi_RSSI +"\n")
        	.append("Channel: " + ((InfoService.WiFi_Channel == -1)? "": InfoService.WiFi_Channel) +"\n")
        	.append("\n");
        	
        	mLastCellWiFiTitle = "Wi-Fi " + InfoService.WiFi_SSID +" [ " + InfoService.WiFi_BSSID +" ]";
        	mLastCellWiFiInfo = InfoService.WiFi_SSID +" : " + InfoService.WiFi_RSSI + " ( dBm )";
        	mCurrentCellWiFiType = "WiFi";
        }
    	mSignal.put("Rx-WiFi", InfoService.WiFi_RSSI);
    	
    	// Type codes 1, 2 and 3 map to GSM, WCDMA and LTE, as in the labels built below.
    	if(InfoService.IntCellNetworkType == 2){
    		mSignal.put("Ec/Io", (InfoService.Cell_EcIo == 0)? -999 : InfoService.Cell_EcIo);
            mSignal.put("RSCP(3G)", (InfoService.Cell_RSCP == 0)? -999 : InfoService.Cell_RSCP);
        }else if (InfoService.IntCellNetworkType == 3) {
            mSignal.put("RSRP(4G)", (InfoService.LTE_RSRP == 0)? -999 : InfoService.LTE_RSRP);
            mSignal.put("RSRQ(4G)", (InfoService.LTE_RSRQ == 0)? -999 : InfoService.LTE_RSRQ);
        }else{
        	mSignal.put("Ec/Io", -999);
            mSignal.put("RSCP(3G)", -999);
        }
    	mSignal.put("RSSI", InfoService.Cell_RSSI);
    	// Whatever the Wi-Fi branch chose, the term used for marker colors ends up as cell RSSI.
    	mOutValue = InfoService.Cell_RSSI;
		mOutTerm = "RSSI";
    	
    	// Any type other than 1 or 2 is labeled LTE.
    	cellWifiInfo.append((InfoService.IntCellNetworkType == 1)? "GSM\n": (InfoService.IntCellNetworkType == 2)? "WCDMA\n": "LTE\n");
    	mCurrentCellWiFiType = (InfoService.IntCellNetworkType == 1)? "GSM": (InfoService.IntCellNetworkType == 2)? "WCDMA": "LTE";
    	if(InfoService.IntCellNetworkType == 1){
    		mLastCellWiFiTitle = mCurrentCellWiFiType + " " + InfoService.Cell_Id;
			mLastCellWiFiInfo = InfoService.Cell_Id +"";
    	}else{
    		// For a type outside 1 to 3 the title keeps its previous value.
    		if (InfoService.IntCellNetworkType == 2) {
    			mLastCellWiFiTitle = mCurrentCellWiFiType +" "+ ((InfoService.Cell_PSC == -1)? "--": InfoService.Cell_PSC);
    		} else if (InfoService.IntCellNetworkType == 3) {
    			mLastCellWiFiTitle = mCurrentCellWiFiType +" "+ ((InfoService.Cell_PCI == -1)? "--": InfoService.Cell_PCI);
    		}
    	}
    	
    	if (InfoService.IntCellNetworkType != 3) {
    		cellWifiInfo.append("Cell ID: " + InfoService.Cell_Id +"\n")
    		.append("LAC: " + InfoService.Cell_LAC  +"\n");
    	}
    	if (InfoService.IntCellNetworkType == 2) {
    		cellWifiInfo.append("PSC: " + ((InfoService.Cell_PSC != -1)? InfoService.Cell_PSC: "--") +"\n")
    		.append("RSCP (Ec/Io): " + InfoService.Cell_RSCP + " ("+ InfoService.Cell_EcIo +")\n")
    		.append("RNC ID: " + InfoService.Cell_RNC + "\n");
    	} else if (InfoService.IntCellNetworkType == 3) {
    		cellWifiInfo.append("PCI: " + ((InfoService.Cell_PCI != -1)? InfoService.Cell_PCI: "--") +"\n")
    		.append("RSRP (RSRQ): " + InfoService.LTE_RSRP + " ("+ InfoService.LTE_RSRQ +")\n")
    		.append("SINR: " + ( new DecimalFormat("##.#").format((double)InfoService.LTE_SNR / 10)) + "\n");
    	}
    	cellWifiInfo.append("RSSI: " + InfoService.Cell_RSSI + "\n");
    	
    	if(InfoService.IntCellNetworkType == 2){
    		markInfo.append("RSCP:" + InfoService.Cell_RSCP + ", \n")
    				.append("Ec/Io:" + InfoService.Cell_EcIo + ", \n")
    				.append("RSSI:" + InfoService.Cell_RSSI + ", \n");
    	}else if(InfoService.IntCellNetworkType == 3){
    		markInfo.append("RSRP:" + InfoService.LTE_RSRP + ", \n")
    				.append("RSRQ:" + InfoService.LTE_RSRQ + ", \n")
    				.append("SINR:" + InfoService.LTE_SNR + ", \n");
    	}
    	// Once the throughput text contains "complete", the snippet shows "-" instead.
    	String thr = (InfoService.CurrentThroughput.contains("complete")) ? "-":InfoService.CurrentThroughput;
    	markInfo.append("Thru:" + thr + ".\n");
    	
    	// The snippet text replaces the Wi-Fi string set above, so markers show the cell metrics
    	// plus throughput.
    	mLastCellWiFiInfo = markInfo.toString();
    	// mMarker is null until onMapReady or toMyLocation has run.
    	if (mMarker != null) {
    		mMarker.setTitle(mLastCellWiFiTitle);
    		mMarker.setSnippet(mLastCellWiFiInfo);
    	}
		
    	TV_LocationCellWiFiInfo.setText(wifiInfo + cellWifiInfo.toString());
    	
    	return !mLastCellWiFiTitle.equals(cellWifiTitleStr);
    }
    
	@Override
	public void onClick(View v) {    	
		FLog.i(tag, "onClick v.getId():" + v.getId());
		//undo the last mark
		if (v.getId() == B_OutDoor_Undo.getId()) {
			if (mMarkers.size() != 0) {
				removeMarker(mMarkers.size() - 1);
			}
			showAllMarkers();
		
		//clear all mark
		} else if (v.getId() == B_OutDoor_FreeFix.getId()) {
			// clear() also removes the location marker, so toMyLocation adds it back after the
			// lists are emptied.
			mMap.clear();
			cleanMarkers();
			toMyLocation();
		}
	}
	
	private void showAddress(){
		if (InfoService.mLastLocation != null) {
			// Runs the lookup on the current fix off the main thread, or shows an alert when there
			// is no fix yet.
			new AddressAsyncTask().execute(InfoService.mLastLocation.getLatitude(), InfoService.mLastLocation.getLongitude());
		} else {
			Tools.showAlertDialog(getActivity(), "Address Info", "Can't get Current Address");
		}
	}
	
	private void showAllMarkers() {
		if (mMarkers.size() > 0) {
			// The map is cleared and every mark is re-added with an icon recomputed from its own
			// snapshot for the current term; the list entries are replaced so later remove() calls
			// act on the live markers.
			mMap.clear();
	        for (int i = 0; i < mMarkers.size(); i++) {
	        	int resourceId = getSignalDrawable(mSignalRecord.get(i).get(mOutTerm), mOutTerm);
	        	mMarkers.set(i, mMap.addMarker(new MarkerOptions().
	    				position(mMarkers.get(i).getPosition())
	    				.icon(BitmapDescriptorFactory.fromResource(resourceId)).title(mMarkers.get(i).getTitle())
	    				.snippet(mMarkers.get(i).getSnippet())));
	  			mMarkers.get(i).showInfoWindow();
	    	}
	        toMyLocation();
	        // mMarker then points at the newest mark, not at the location marker toMyLocation just
	        // added.
	        mMarker = mMarkers.get(mMarkers.size() - 1);
		} else {
			toMyLocation();
		}     	
	}
	
	private void removeMarker(int ith) {
		FLog.i(tag, "removeMarker ith:" + ith);
        // Out-of-range indices are ignored; a valid one is removed from both lists so they stay
        // aligned.
        if (mMarkers.size() > 0 && ith < mMarkers.size()) {
        	mMarkers.get(ith).remove();
        	mMarkers.remove(ith);
        	mSignalRecord.remove(ith);
        	FLog.i(tag, "removeMarker mMarkers.size():" + mMarkers.size());
        	// When the last mark goes, the whole map is cleared, including the location marker.
        	if (mMarkers.size() == 0) {
        		mMap.clear();
        		cleanMarkers();
        	}
        }
	}
	
	private void cleanMarkers() {
		for (int i = 0; i < mMarkers.size(); i++) {
			mMarkers.get(i).remove();
		}
		mMarkers.clear();
    	mSignalRecord.clear();
	}
	
	@Override
	public void onMapClick(LatLng point) {
		FLog.i(tag, "onMapClick mMarkers.size():" + mMarkers.size());
		// At ten marks the oldest is dropped first, so the list never exceeds MAX_MARKERS.
		if (mMarkers.size() >= MAX_MARKERS) {
			removeMarker(0);
		}
		
		int resourceId = 0;
		// The icon lookup runs only once a refresh has filled mSignal; before that resourceId
		// stays 0.
		if (mSignal.size() != 0) {
			resourceId = getSignalDrawable(mSignal.get(mOutTerm), mOutTerm);
		}
		mMarker = mMap.addMarker(new MarkerOptions()
	            .position(point)
	            .icon(BitmapDescriptorFactory.fromResource(resourceId))
	            .title(mLastCellWiFiTitle)
	            .snippet(mLastCellWiFiInfo));
	    mMarker.showInfoWindow();
	    // keep a snapshot of the signal values at this mark
	    mSignalRecord.add(new HashMap<String, Integer>(mSignal));
	    mMarkers.add(mMarker);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning false keeps the map's default marker handling, which also centers the camera
		// on the marker.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {}
	
	/** Cell/WiFi Info Update Handler */
    private Handler mInfoUpdateHandler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
    		updateCellWiFiInfo();
    		mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
		}
    };
	
    /**
     * Geocodes the given latitude and longitude in the background, showing a progress dialog
     * before the lookup and closing it just before the result is shown.
     */
    class AddressAsyncTask extends AsyncTask<Double, Void, String> {

		@Override
		protected void onPreExecute() {
			Tools.showProgressDialog(getActivity(), "Getting Current Address...");
		}
		@Override
		protected String doInBackground(Double... params) {
			return GoogleApiGetAddress.getAddress(params[0], params[1]);
		}
		@Override
		protected void onPostExecute(String result) {
			Tools.closeProgressDialog();
			Tools.showAlertDialog(getActivity(), "Address Info", result);
		}
	}
    
}
