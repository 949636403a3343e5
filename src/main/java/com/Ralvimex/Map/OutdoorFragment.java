/*
 * Draws an outdoor signal survey on a map. A 500 ms handler loop reads cell or Wi-Fi readings from
 * static state and adds a pin coloured by the chosen metric when its icon, the location or the
 * serving cell changes; in manual mode, taps place the pins. Each pin is kept with its signal
 * snapshot, network type and SDM tag group in four parallel lists capped at 200, which the save
 * callback writes to an .sdm log. Base-station rows from a CSV file become markers within a chosen
 * radius, linked to the newest pin. Settings are applied only once onMapReady supplies the map.
 */
package com.Ralvimex.Map;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.Ralvimex.CallTest.FTPFragment;
import com.Ralvimex.CallTest.HTTPFragment;
import com.Ralvimex.CallTest.SSAUtil;
import com.Ralvimex.CallTest.TestInfoFragment;
import com.Ralvimex.CallTest.VODFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.sdm.SDMFileWriter;
import com.Ralvimex.sdm.TagGPSInfo;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.FileOperate;
import com.Ralvimex.utils.GoogleApiGetAddress;
import com.Ralvimex.utils.Tools;
import com.Ralvimex.view.MapRelativeLayout;
import com.csvreader.CsvReader;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.io.IOUtils;

/**
 * Acts as its own map, marker, info-window, click and touch-up listener. onMapReady and changePin
 * attach the map callbacks, setListeners attaches the view ones, and MapActivity receives it as
 * the save-points listener.
 */
public class OutdoorFragment extends SupportMapFragment implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnInfoWindowClickListener,
        MapRelativeLayout.OnTouchUpListener, GoogleMap.OnMapClickListener, MapActivity.OnSaveOutdoorPointsListener, GoogleMap.OnMarkerClickListener {

    private static final String TAG = "OutdoorFragment";

    /**
     * Unit for the BTS radius. setBTS multiplies it by 1, 5 or 10 and compares the result with
     * Location.distanceTo, which returns metres, so DISPLAY_DISTANCE_5 gives 5 * 1609.344 =
     * 8046.72 m.
     */
    private static final float MITER = 1609.344f;
    /**
     * Holds one of the DISPLAY_DISTANCE_ values. It is set only through changeDisplayDistance,
     * which also persists it and rebuilds the BTS markers.
     */
    private int mDistance;
    /**
     * Pins in the order they were added. mNetworkTypes, mSignalRecord and mGroupsTagSDMs hold one
     * entry per pin at the same index. Every add and every eviction of index 0 must therefore
     * touch all four lists, because changeMark reads them by a shared index.
     */
    private ArrayList<Marker> mMarkers = new ArrayList<>();
    private ArrayList<Integer> mNetworkTypes = new ArrayList<>();
    /**
     * One SDM tag group per pin, built when the pin was placed: a GPS tag first, then network tags
     * chosen by the network type at that moment.
     */
    private ArrayList<ArrayList<TagSDM>> mGroupsTagSDMs = new ArrayList<>();
    /**
     * Copy of the pin groups taken by OnSaveOutdoorPoints, so the background writer iterates a
     * list that the UI thread no longer adds to or evicts from.
     */
    private ArrayList<ArrayList<TagSDM>> mSavingGroupsTagSDMs = new ArrayList<>();
    /**
     * Alternate titles per pin. Keys are the marker id plus "_PCI"/"_eNBID" for LTE, or plus
     * "_PSC"/"_CellID" for type 2. mMarkersInfoSwap uses the same keys for snippets, and
     * onInfoWindowClick swaps between the two views.
     */
    private HashMap<String, String> mMarkersTitleSwap = new HashMap<>();
    private HashMap<String, String> mMarkersInfoSwap = new HashMap<>();
    /**
     * True when pins show the second identifier (eNBID, or Cell ID on type 2) instead of PCI or
     * PSC. It is read when new pins are created and when changeMark rewrites snippets.
     */
    private boolean isMarkerInfo_eNBIDShow = false;
    /**
     * Copy of mSignal taken when each pin was added, keyed by metric label such as "RSRP(4G)", so
     * changeMark can recolour old pins for a newly chosen metric.
     */
    private ArrayList<HashMap<String, Integer>> mSignalRecord = new ArrayList<>();

    /**
     * Icon resource of the last automatic or tapped pin. updateSignalMap adds a new pin whenever
     * the current icon differs from it, and a map reset sets it to 0.
     */
    private int lastSignalDrawable;
    private AppCompatActivity mActivity;
    private Context mContext;
    private OnOutdoorActListener mOnOutdoorActListener;

    private int mMapType;
    private Marker mMarker;
    private GoogleMap mMap;
    /**
     * These values double as list indexes: PickListener passes the chosen index straight to
     * changeDisplayDistance. DISPLAY_DISTANCE_INFINITE leaves the radius at -1 and shows every
     * site.
     */
    public static final int DISPLAY_DISTANCE_1 = 0;
    public static final int DISPLAY_DISTANCE_5 = 1;
    public static final int DISPLAY_DISTANCE_10 = 2;
    public final static int DISPLAY_DISTANCE_INFINITE = 3;

    public static final String KEY_OUTDOOR_DISPLAY_DISTANCE = "OUTDOOR_DISPLAY_DISTANCE";
    public static final String KEY_OUTDOOR_DISPLAY_POSITION = "OUTDOOR_DISPLAY_POSITION";
    public static final String KEY_OUTDOOR_SHOW_BTSLINK = "OUTDOOR_SHOW_BTSLINK";

    public static final String KEY_OUTDOOR_MAP_TYPE = "OUTDOOR_MAP_TYPE";
    public static final int MAPTYPE_MAP = 0;
    public static final int MAPTYPE_SATELLITE = 1;

    public static final String KEY_OUTDOOR_MARK = "OUTDOOR_MARK";
    /**
     * Current metric as a MARK_ code, shared statically. mMarkTermStr holds the matching label,
     * which is the key into mSignal, into each pin's snapshot and into MapTab's range and drawable
     * tables.
     */
    public static int mMarkTerm;
    public static String mMarkTermStr;
    public static final int MARK_RSSI = 0;
    public static final int MARK_RSCP = 1;
    public static final int MARK_EcIo = 2;

    public static final int MARK_RSRP = 3;
    public static final int MARK_RSRQ = 4;
    public static final int MARK_SINR = 5;
    public static final int MARK_Throughput = 6;

    /**
     * The codes 7 to 9 are not MARK values; pickMark and changeMark use 7 only as the LTE dialog
     * index of Throughput.
     */
    public static final int MARK_CSI_RSRP = 10;
    public static final int MARK_CSI_RSRQ = 11;
    public static final int MARK_CSI_SINR = 12;
    public static final int MARK_SS_RSRP = 13;
    public static final int MARK_SS_RSRQ = 14;
    public static final int MARK_SS_SINR = 15;

    public static final String KEY_OUTDOOR_POSITION = "OUTDOOR_POSITION";
    public static int mMarkMAPPosition;
    public static String mMarkMAPPositionStr;
    /**
     * Position codes stored under KEY_OUTDOOR_POSITION. POSITION_Hide is 2, which is also the
     * index of the hide entry in the three-item LTE and type 2 dialogs, so that index maps to
     * itself.
     */
    public static final int POSITION_SHOW_4G_PCI = 0;
    public static final int POSITION_SHOW_4G_eNBID = 1;
    public static final int POSITION_SHOW_3G_PSC = 3;
    public static final int POSITION_SHOW_3G_CellID = 4;
    public static final int POSITION_Hide = 2;
    public static final int POSITION_SHOW = 6;
    /**
     * CSV header rows keyed by the path or name passed to fnBTSCsvReader, one entry per distinct
     * key, overwritten when the same key is read again.
     */
    public static HashMap<String, String[]> mHeaders = new HashMap<>();
    public static final String FILE_BTS_PATH = SSAApplication.DIR_APP + "BTS.csv";

    /**
     * Path of the imported BTS CSV, kept in SSATestPreferences. clearBTSData stores an empty path
     * here, and checkFileExist derives the BTS button's visibility from this field.
     */
    public static String FILE_BTS_PATH_NEW = SSATestPreferences.getNewFileBTSPath();

    /**
     * Manual pin mode, toggled by the hand button. While it is true, taps on the map add pins and
     * updateSignalMap adds none.
     */
    public static boolean isManualPin = false;
    /**
     * Site row that the link was last drawn to. drawBTSLink reuses it while it still matches the
     * serving cell instead of scanning mBTSData.
     */
    private HashMap<String, String> mCurrentBTSLinkSite;
    /**
     * Set once GPS is found enabled in locationManagerInitial. From then on, onHiddenChanged
     * restarts the refresh loop directly instead of checking GPS again.
     */
    private boolean enableTool = false;
    /**
     * Limits the GPS-disabled dialog to one showing per fragment instance.
     */
    private boolean isAsked = false;
    /**
     * True only while locationManagerInitial runs; the refresh loop checks it before calling that
     * method.
     */
    private boolean isGPS_Asking = false;
    // Cell, WiFi
    public static String mLastCellWiFiTitle = "";
    public static String mLastCellWiFiTitle_eNBID = "";
    public static String mLastCellWiFiInfo = "";
    public static String mLastCellWiFiInfo_eNBID = "";
    public static String mCurrentCellWiFiType = "";
    /**
     * Latest value per metric label. Pins copy it, and their icons come from the entry for
     * mMarkTermStr; initial seeds the CSI RSRP entry on 5G.
     */
    public static HashMap<String, Integer> mSignal = new HashMap<>();
    public static boolean isShowBTSLink = false;
    public static boolean isShowPosition = false;
    private Polyline mBTSLink;
    // BTS csv reader
    public static ArrayList<HashMap<String, String>> mBTSData = new ArrayList<>();
    /**
     * Rows of the BTS markers that passed the last radius filter in setBTS, rebuilt each time
     * setBTS runs.
     */
    public static ArrayList<HashMap<String, String>> mNearbyBTSData = new ArrayList<>();
    /**
     * One marker per drawn CSV row, each carrying its row map as its tag. The list is static, so
     * it outlives a single view, and it is cleared before every rebuild.
     */
    private static ArrayList<Marker> mBTSs = new ArrayList<>();
    private float mCurrentThroughput = 0.0f;
    private View mMapView, mView;
    /**
     * Share attachments for the sample file, refilled by SendEmailTask and read by onShareClick.
     */
    private static ArrayList<Uri> Allfiles = new ArrayList<>();

    /**
     * Seven legend images. changeSignals fills slot i from MapTab.mSignalDrawables for the current
     * metric, so each of those arrays needs at least seven entries.
     */
    private ImageView[] IV_Signals;
    private TextView TV_CurrentSignal, TV_SignalMax, TV_SignalMid, TV_SignalMin;
    private MapRelativeLayout RL_OutdoorMap;
    public static Button B_OutDoor_FreeFix, B_OutDoor_BTS;
    public static Button B_Outdoor_Hand, B_Outdoor_Zoom, B_Outdoor_Camera;
    private AlertDialog mAD_BTSInfo;
    private TextView TV_GetBTSSample, TV_BTSImport;
    private LinearLayout LL_BTSInfo, LL_BTSImport, LL_BTSFileSelect, LL_BTSFileSelect2, LL_PB_Loading;
    private Button BT_BTS_SelectFile, BT_BTSImportReselect, BT_BTSImportCancel, BT_BTSImportOK;
    private TextView TV_BTS_SelectFileName, TV_BTS_SelectFilePath;
    private ListView LV_BTSFile;
    /**
     * Request code matched in onActivityResult for the document picker that BTSFileSelectAsyncTask
     * starts.
     */
    private int REQUEST_CODE_FOR_SINGLE_FILE = 1;
    /**
     * Name or path of the chosen CSV. The import-OK branch reads it as a path; onActivityResult
     * sets it to the picked document's last path segment.
     */
    private String strBTS_SelectFileName = "";
    /**
     * File names parallel to LM_BTSFileItems by list position. The file picker is launched only
     * while this list is empty.
     */
    private ArrayList<String> arrBTSFileName = new ArrayList<>();
    private List<Map<String, Object>> LM_BTSFileItems = new ArrayList<>();

    //定義Idle Time 觸發ClickMarker的狀態
    final int CMD_CLICKMARKER_IDLETIME = 0;
    /**
     * Restores the position info through fnMarkerIdleTime. It is queued 5 s after
     * CMD_CLICKMARKER_IDLETIME finds another marker selected, or sent at once after a BTS info
     * window click.
     */
    final int CMD_IDLETIME = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity and context must be set before setViews inflates the layout. View lookup
        // and listeners come next, and initial goes last because it starts the refresh loop that
        // reads those views.
        mActivity = (AppCompatActivity) getActivity();
        mContext = this.getContext();
        // The map view created by the superclass is wrapped in this fragment's own layout, and
        // that layout, not the map view, is returned.
        setViews(super.onCreateView(inflater, container, savedInstanceState));
        findViews();
        setListeners();
        initial();
        return mView;
    }

    /**
     * Host callback for the network panel and BTS clicks. It may stay null, and every call site
     * checks it first.
     */
    public void setOnOutdoorActListener(OnOutdoorActListener l) {
        this.mOnOutdoorActListener = l;
    }

    /**
     * Inserts the map at child index 0 so the buttons and legend inflated with the layout draw on
     * top of it.
     */
    private void setViews(View googleFragment) {
        mMapView = googleFragment;
        mView = mActivity.getLayoutInflater().inflate(R.layout.fragment_map_outdoor, null);
        ((RelativeLayout) mView).addView(mMapView, 0,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void findViews() {
        RL_OutdoorMap = (MapRelativeLayout) mView.findViewById(R.id.RL_OutdoorMap);
        B_Outdoor_Hand = (Button) mView.findViewById(R.id.B_Outdoor_Hand);
        B_OutDoor_FreeFix = (Button) mView.findViewById(R.id.B_OutDoor_FreeFix);
        B_OutDoor_BTS = (Button) mView.findViewById(R.id.B_OutDoor_BTS);
        B_Outdoor_Zoom = (Button) mView.findViewById(R.id.B_Outdoor_Zoom);
        // The zoom button, which toggles the network panel, appears only on tablets; the same
        // toggle stays reachable through Menu_MapNetwork.
        B_Outdoor_Zoom.setVisibility(SSAApplication.isTablet ? View.VISIBLE : View.GONE);
        B_Outdoor_Camera = (Button) mView.findViewById(R.id.B_Outdoor_Camera);
        IV_Signals = new ImageView[]{(ImageView) mView.findViewById(R.id.IV_Signal1),
                (ImageView) mView.findViewById(R.id.IV_Signal2), (ImageView) mView.findViewById(R.id.IV_Signal3),
                (ImageView) mView.findViewById(R.id.IV_Signal4), (ImageView) mView.findViewById(R.id.IV_Signal5),
                (ImageView) mView.findViewById(R.id.IV_Signal6), (ImageView) mView.findViewById(R.id.IV_Signal7)};
        TV_CurrentSignal = (TextView) mView.findViewById(R.id.TV_CurrentSignal);
        TV_SignalMax = (TextView) mView.findViewById(R.id.TV_SignalMax);
        TV_SignalMid = (TextView) mView.findViewById(R.id.TV_SignalMid);
        TV_SignalMin = (TextView) mView.findViewById(R.id.TV_SignalMin);
    }

    /**
     * Also registers this fragment statically with MapActivity, so its save-points request arrives
     * in OnSaveOutdoorPoints.
     */
    private void setListeners() {
        RL_OutdoorMap.setOnTouchUpListener(this);
        B_Outdoor_Hand.setOnClickListener(this);
        B_OutDoor_FreeFix.setOnClickListener(this);
        B_Outdoor_Zoom.setOnClickListener(this);
        B_OutDoor_BTS.setOnClickListener(this);
        B_Outdoor_Camera.setOnClickListener(this);
        mView.findViewById(R.id.B_OutDoor_Address).setOnClickListener(this);
        MapActivity.setOnSaveOutdoorPointsListener(this);
    }

    /**
     * Replays every persisted choice through the same change methods the menus use, and each of
     * them writes its value back. changeMapType does nothing without mMap, which is why onMapReady
     * calls this.
     */
    private void settings_intial() {
        changeDisplayPosition(SSAApplication.mSettings.getBoolean(KEY_OUTDOOR_DISPLAY_POSITION, false));
        changeDisplayNetwork(SSAApplication.mSettings.getBoolean("_DISPLAY_NETWORK", true));
        changeDisplayDistance(SSAApplication.mSettings.getInt(KEY_OUTDOOR_DISPLAY_DISTANCE, DISPLAY_DISTANCE_5));
        changeMapType(SSAApplication.mSettings.getInt(KEY_OUTDOOR_MAP_TYPE, MAPTYPE_MAP));
        changeShowBTSLink(SSAApplication.mSettings.getBoolean(KEY_OUTDOOR_SHOW_BTSLINK, false));
    }

    /**
     * Shows or hides the BTS button depending on whether the current file exists, and returns the
     * same result for setBTS. It runs on every refresh tick, so the button follows the file
     * appearing or vanishing.
     */
    private boolean checkFileExist() {
        File mFile = new File(FILE_BTS_PATH_NEW);
        B_OutDoor_BTS.setVisibility(mFile.exists() ? View.VISIBLE : View.GONE);
        return mFile.exists();
    }

    /**
     * Builds a fresh BTS dialog on each call and rebinds the dialog fields to its views, so the
     * import handlers, the file-select task and onActivityResult all act on the latest dialog.
     * Only the info panel starts visible.
     */
    private void showAD_BTSInfo() {
        //create alertdialog for BTS Info
        View V_BTS = LayoutInflater.from(mActivity).inflate(R.layout.alertdialog_map_btsinfo, null);
        LL_BTSInfo = (LinearLayout) V_BTS.findViewById(R.id.LL_BTSInfo);
        LL_BTSImport = (LinearLayout) V_BTS.findViewById(R.id.LL_BTSImport);
        LL_BTSFileSelect = (LinearLayout) V_BTS.findViewById(R.id.LL_BTSFileSelect);
        LL_BTSFileSelect2 = (LinearLayout) V_BTS.findViewById(R.id.LL_BTSFileSelect2);
        LL_PB_Loading = (LinearLayout) V_BTS.findViewById(R.id.LL_PB_BTSFileSelect);
        TV_GetBTSSample = (TextView) V_BTS.findViewById(R.id.TV_GetBTSSample);
        TV_BTSImport = (TextView) V_BTS.findViewById(R.id.TV_BTSImport);
        BT_BTS_SelectFile = (Button) V_BTS.findViewById(R.id.BT_BTS_SelectFile);
        BT_BTSImportReselect = (Button) V_BTS.findViewById(R.id.BT_BTSImportReselect);
        BT_BTSImportCancel = (Button) V_BTS.findViewById(R.id.BT_BTSImportCancel);
        BT_BTSImportOK = (Button) V_BTS.findViewById(R.id.BT_BTSImportOK);
        TV_BTS_SelectFilePath = (TextView) V_BTS.findViewById(R.id.TV_BTS_SelectFilePath);
        TV_BTS_SelectFileName = (TextView) V_BTS.findViewById(R.id.TV_BTS_SelectFileName);
        LV_BTSFile = (ListView) V_BTS.findViewById(R.id.LV_BTSFile);

        // get sample
        TV_GetBTSSample.setOnClickListener(this);
        // import btsfile button
        TV_BTSImport.setOnClickListener(this);
        // select btsfile button
        BT_BTS_SelectFile.setOnClickListener(this);
        // ReSelect btsfile button
        BT_BTSImportReselect.setOnClickListener(this);
        // Button of Cancel
        BT_BTSImportCancel.setOnClickListener(this);
        // Button of OK
        BT_BTSImportOK.setOnClickListener(this);

        //set visible default
        LL_BTSInfo.setVisibility(View.VISIBLE);
        LL_BTSImport.setVisibility(View.GONE);
        LL_BTSFileSelect.setVisibility(View.GONE);
        LL_PB_Loading.setVisibility(View.GONE);
        BT_BTS_SelectFile.setVisibility(View.GONE);

        // Folder and name are split from the stored path. For DIR_APP + "BTS/sites.csv" the path
        // hint is DIR_APP + "BTS/" and the name hint is "sites.csv"; with no stored path both
        // hints are empty.
        String currFilePath = "";

        if (!FILE_BTS_PATH_NEW.equals(""))
            currFilePath = SSAApplication.DIR_APP + "BTS/";

        String currFileName = FILE_BTS_PATH_NEW.replace(SSAApplication.DIR_APP + "BTS/", "");

        TextView TV_BTS_CurrentFilePath = (TextView) V_BTS.findViewById(R.id.TV_BTS_CurrentFilePath);
        TextView TV_BTS_CurrentFileName = (TextView) V_BTS.findViewById(R.id.TV_BTS_CurrentFileName);

        TV_BTS_SelectFilePath.setHint(currFilePath);
        TV_BTS_SelectFileName.setHint(currFileName);
        TV_BTS_SelectFilePath.setEllipsize(TextUtils.TruncateAt.START);
        TV_BTS_SelectFileName.setEllipsize(TextUtils.TruncateAt.END);

        TV_BTS_CurrentFilePath.setHint(currFilePath);
        TV_BTS_CurrentFileName.setHint(currFileName);
        TV_BTS_CurrentFilePath.setEllipsize(TextUtils.TruncateAt.START);
        TV_BTS_CurrentFileName.setEllipsize(TextUtils.TruncateAt.END);

        //set BTS Info Window
        mAD_BTSInfo = new AlertDialog.Builder(mActivity)
                .setView(V_BTS)
                .show();
        // Tapping outside or pressing back closes the dialog. BTSFileSelectAsyncTask turns outside
        // taps off while the picker is loading.
        mAD_BTSInfo.setCanceledOnTouchOutside(true);
        mAD_BTSInfo.setCancelable(true);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // The loading panel and dialog are cleared for any result, including cancel. LL_PB_Loading
        // is assigned only in showAD_BTSInfo, so this relies on that dialog having been built.
        LL_PB_Loading.setVisibility(View.GONE);
        if (mAD_BTSInfo != null)
            mAD_BTSInfo.dismiss();

        if (reqCode == REQUEST_CODE_FOR_SINGLE_FILE && resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();

            String strFileExt = FileOperate.getFileExtension(mActivity, uri);

            // The extension check ignores case, so "csv" and "Csv" pass as well.
            if (!strFileExt.toUpperCase().equals("CSV")) {
                Toast.makeText(mActivity, R.string.Map_BTS_FileTypeErr, Toast.LENGTH_LONG).show();
            } else {
                Uri oFileUri = uri;

                // The name is the last segment of the URI's path, not a display name from the
                // content provider, and it becomes the file name of the copy.
                File oFile = new File(oFileUri.getPath());
                strBTS_SelectFileName = oFile.getName();

                if (strBTS_SelectFileName.equals("")) {
                    Toast.makeText(mActivity, getString(R.string.Map_BTS_ImportFail), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String strFromFilePath = strBTS_SelectFileName;

                        String SCID = "";
                        String SiteName = "";
                        String Latitude = "";
                        String Longitude = "";

                        ArrayList<HashMap<String, String>> btsData = new ArrayList<>();

                        if (btsData.isEmpty()) {
                            // Rows are read from the picked URI; the name passed along only serves
                            // as the key under which the headers are kept in mHeaders.
                            fnBTSCsvReader(btsData, strFromFilePath, uri);
                        }

                        // Column names are found by substring on the first row's keys, so "Site
                        // Name (EN)" also matches. A file with headers but no rows leaves all four
                        // names empty and is rejected below.
                        if (btsData.size() > 0) {
                            for (String key : btsData.get(0).keySet()) {
                                if (key.contains("Site Name")) {
                                    SiteName = key;
                                } else if (key.contains("Site ID"))
                                    SCID = key;
                                else if (key.contains("Latitude"))
                                    Latitude = key;
                                else if (key.contains("Longitude"))
                                    Longitude = key;
                            }
                        }

                        // All four columns are required. On failure nothing is copied and the
                        // previous file stays active.
                        if (SCID.equals("") || SiteName.equals("") || Latitude.equals("") || Longitude.equals("")) {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.Map_BTS_FileErr), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // 產生資料夾
                        File subFolder = new File(SSAApplication.DIR_APP + "BTS");
                        // The BTS folder is created when absent, before the copy is written into
                        // it.
                        subFolder.mkdirs();

                        // Copy File
                        File fnInFile = new File(SSAApplication.DIR_APP + "BTS/" + strBTS_SelectFileName);
                        FileOperate.copyFileUsingFileStreams(mContext, uri, fnInFile);

                        // Markers are removed from the map before the lists are cleared, since
                        // clearing the list alone would leave them drawn.
                        for (Marker marker : mBTSs) {
                            marker.setVisible(false);
                            FLog.i(TAG, "maker=" + marker.getId());
                            marker.remove();
                        }

                        mBTSData.clear();
                        mBTSs.clear();

                        // The path is persisted and also written to the static field, so both the
                        // next launch and the current session use the copy.
                        String newFilePath = SSAApplication.DIR_APP + "BTS/" + strBTS_SelectFileName;
                        SSATestPreferences.setNewFileBTSPath(newFilePath);
                        FILE_BTS_PATH_NEW = newFilePath;

                        String strImportSuccess = getString(R.string.Map_BTS_ImportSuccess);

                        Toast.makeText(mActivity, strBTS_SelectFileName + " " + strImportSuccess, Toast.LENGTH_LONG).show();

                    } catch (IOException e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Persists the link switch and redraws at once. The link only shows when the BTS button is
     * also selected.
     */
    private void changeShowBTSLink(boolean isShowBTSLink) {
        OutdoorFragment.isShowBTSLink = isShowBTSLink;
        SSAApplication.mSettings.edit().putBoolean(KEY_OUTDOOR_SHOW_BTSLINK, isShowBTSLink).commit();
        drawBTSLink();
    }

    /**
     * Connects the newest pin to the BTS site serving the current cell. It removes the old line
     * first, so at most one line exists, and with the switch or the button off it ends with none.
     */
    private void drawBTSLink() {

        // With no pins there is no start point, so the method returns before touching any existing
        // line.
        if (mMarkers.size() == 0) {
            return;
        }
        if (mBTSLink != null) {
            mBTSLink.remove();
            mBTSLink = null;
        }

        //draw BTS Link
        if (isShowBTSLink && B_OutDoor_BTS.isSelected()) {
            // The line starts at the newest pin, because mMarkers is kept in insertion order.
            Marker lastMarker = mMarkers.get(mMarkers.size() - 1);
            // Reuses the cached site while it still matches the serving cell, which avoids
            // scanning every row on each marker. The match column depends on the network: 3G with
            // type 2 uses "3G PSC", type 3 uses "4G PCI", type 4 uses "5G PCI", and a non-3G cell
            // uses "2G Cell ID". Values in the matched column must parse as int, because
            // Integer.parseInt throws on anything else.
            if (mCurrentBTSLinkSite != null &&
                    (InfoService.isCellNetworkType3G && ((InfoService.IntCellNetworkType == 2 &&
                            mCurrentBTSLinkSite.get("3G PSC") != null &&
                            !mCurrentBTSLinkSite.get("3G PSC").equals("") &&
                            InfoService.Cell_PSC == Integer.parseInt(mCurrentBTSLinkSite.get("3G PSC")))
                            || (InfoService.IntCellNetworkType == 3 &&
                                    mCurrentBTSLinkSite.get("4G PCI") != null &&
                                    !mCurrentBTSLinkSite.get("4G PCI").equals("") &&
                                    InfoService.Cell_PCI == Integer.parseInt(mCurrentBTSLinkSite.get("4G PCI")))
                            || (InfoService.IntCellNetworkType == 4 &&
                                    mCurrentBTSLinkSite.get("5G PCI") != null &&
                                    !mCurrentBTSLinkSite.get("5G PCI").equals("") &&
                                    InfoService.Cell_PCI == Integer.parseInt(mCurrentBTSLinkSite.get("5G PCI"))))
                            || !InfoService.isCellNetworkType3G && (mCurrentBTSLinkSite.get("2G Cell ID") != null &&
                            !mCurrentBTSLinkSite.get("2G Cell ID").equals("") &&
                            InfoService.Cell_Id == Integer.parseInt(mCurrentBTSLinkSite.get("2G Cell ID"))))) {
                mBTSLink = mMap.addPolyline(new PolylineOptions().add(lastMarker.getPosition(),
                        new LatLng(Double.parseDouble(mCurrentBTSLinkSite.get("Latitude")), Double.parseDouble(mCurrentBTSLinkSite.get("Longitude")))).width(5).color(Color.BLUE));
            } else {
                // Scans the rows in file order and links to the first match. A row whose ID or
                // coordinate text does not parse is skipped through the NumberFormatException
                // catch, which Double.parseDouble also throws.
                for (HashMap<String, String> battleInfo : mBTSData) {
                    try {
                        if ((InfoService.isCellNetworkType3G && ((InfoService.IntCellNetworkType == 2 &&
                                battleInfo.get("3G PSC") != null && !battleInfo.get("3G PSC").equals("") && InfoService.Cell_PSC == Integer.parseInt(battleInfo.get("3G PSC")))
                                || (InfoService.IntCellNetworkType == 3 && battleInfo.get("4G PCI") != null && !battleInfo.get("4G PCI").equals("")
                                && InfoService.Cell_PCI == Integer.parseInt(battleInfo.get("4G PCI")))
                                || (InfoService.IntCellNetworkType == 4 && battleInfo.get("5G PCI") != null && !battleInfo.get("5G PCI").equals("")
                                && InfoService.Cell_PCI == Integer.parseInt(battleInfo.get("5G PCI")))))
                                || (!InfoService.isCellNetworkType3G && (battleInfo.get("2G Cell ID") != null && !battleInfo.get("2G Cell ID").equals("") && InfoService.Cell_Id == Integer.parseInt(battleInfo.get("2G Cell ID"))))) {
                            mBTSLink = mMap.addPolyline(new PolylineOptions().add(lastMarker.getPosition(),
                                    new LatLng(Double.parseDouble(battleInfo.get("Latitude")), Double.parseDouble(battleInfo.get("Longitude")))).width(5).color(Color.BLUE));
                            // Caching the matched row lets the next call skip this scan until the
                            // serving cell changes.
                            mCurrentBTSLinkSite = battleInfo;
                            break;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the info window of the current pin only; older pins keep their state. The
     * value is persisted either way, even when no pin exists yet.
     */
    private void changeDisplayPosition(boolean isShow) {
        isShowPosition = isShow;

        if (mMarker != null) {
            if (isShow) {
                mMarker.showInfoWindow();
            } else {
                mMarker.hideInfoWindow();
            }
        }

        SSAApplication.mSettings.edit().putBoolean(KEY_OUTDOOR_DISPLAY_POSITION, isShow).commit();
    }

    /**
     * MapTab.isShowNetwork is shared. The host toggles its panel, and the zoom button icon is
     * swapped to match.
     */
    private void changeDisplayNetwork(boolean isShow) {
        MapTab.isShowNetwork = isShow;
        if (mOnOutdoorActListener != null)
            mOnOutdoorActListener.setMapInfoVisible(MapTab.isShowNetwork);
        SSAApplication.mSettings.edit().putBoolean("_DISPLAY_NETWORK", isShow).commit();

        B_Outdoor_Zoom.setBackgroundResource(
                MapTab.isShowNetwork ? R.drawable.ic_pad_out : R.drawable.ic_pad_in);
    }

    /**
     * Takes a DISPLAY_DISTANCE_ value, persists it and reruns setBTS, which re-filters only while
     * the BTS button is selected.
     */
    private void changeDisplayDistance(int b) {
        mDistance = b;
        SSAApplication.mSettings.edit().putInt(KEY_OUTDOOR_DISPLAY_DISTANCE, mDistance).commit();
        setBTS();
    }

    /**
     * Appends one map per CSV record to infos, keyed by trimmed header names with trimmed values.
     * When uri is set, the content resolver opens it and filePath is only the key for mHeaders;
     * otherwise filePath is opened as a file. Any exception is printed, and rows read so far stay
     * in infos.
     */
    private void fnBTSCsvReader(ArrayList<HashMap<String, String>> infos, String filePath, Uri uri) {
        CsvReader reader = null;
        try {
            if (uri != null) {
                InputStream is = mContext.getContentResolver().openInputStream(uri);
                reader = new CsvReader(new InputStreamReader(is, "UTF-8"));
            } else
                reader = new CsvReader(new InputStreamReader(new FileInputStream(new File(filePath)), "UTF-8"));

            // Headers are read before any record so that getHeaders and get(key) work; they are
            // also published to SiteInfoFragment.btsHeaders.
            reader.readHeaders();
            mHeaders.put(filePath, reader.getHeaders());
            SiteInfoFragment.btsHeaders = reader.getHeaders();
            while (reader.readRecord()) {

                HashMap<String, String> info = new HashMap<>();
                // A null header cell is skipped, so that column is dropped from the row map.
                for (String key : reader.getHeaders()) {
                    if (key != null) {
                        String value = reader.get(key);
                        info.put(key.trim(), value.trim());
                    }
                }
                infos.add(info);
            }
            reader.close();
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Rebuilds the BTS markers only when the file exists and the button is selected. It clears the
     * old markers, reads the file into mBTSData if that list is empty, and checks the headers. It
     * then adds one marker per row with dotted coordinates and shows only those within the radius
     * of the last known location.
     */
    private void setBTS() {
        if (checkFileExist() && B_OutDoor_BTS.isSelected()) {
            // -1 remains for DISPLAY_DISTANCE_INFINITE, where the radius test below is skipped.
            float miter = -1;
            if (mDistance == DISPLAY_DISTANCE_1) {
                miter = 1 * MITER;
            } else if (mDistance == DISPLAY_DISTANCE_5) {
                miter = 5 * MITER;
            } else if (mDistance == DISPLAY_DISTANCE_10) {
                miter = 10 * MITER;
            }

            String SCID = "";
            String SiteName = "";

            FLog.i(TAG, "mBTSData.isEmpty()=" + mBTSData.isEmpty());

            // Markers are removed and rebuilt on every call, while mBTSData is read from disk only
            // when it is empty. Rows therefore stay cached until an import or clearBTSData empties
            // them.
            for (Marker marker : mBTSs) {
                marker.remove();
            }
            mBTSs.clear();

            if (mBTSData.isEmpty()) {
                fnBTSCsvReader(mBTSData, FILE_BTS_PATH_NEW, null);
            }

            // Only the site-name and site-ID columns are required here; latitude and longitude are
            // checked per row below.
            if (mBTSData.size() > 0) {
                for (String key : mBTSData.get(0).keySet()) {
                    if (key.contains("Site Name")) {
                        SiteName = key;
                    } else if (key.contains("Site ID"))
                        SCID = key;
                }
            }

            // clearBTSData also blanks the stored path, so a rejected file is forgotten and the
            // BTS button hides.
            if (SCID.equals("") || SiteName.equals("")) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.Map_BTS_FileErr), Toast.LENGTH_LONG).show();
                clearBTSData();
                return;
            }

            MarkerOptions markerOptions;

            // mBTSs was cleared above, so this runs whenever rows exist.
            if (mBTSs.size() == 0 && mBTSData.size() > 0) {
                boolean isDataError = false;
                for (HashMap<String, String> info : mBTSData) {

                    // A row missing any of these five columns aborts the whole load and clears the
                    // file. A row with unparsable numbers, by contrast, is only skipped.
                    if (info.get("2G Cell ID") == null || info.get("3G Cell ID") == null || info.get("4G eNBID") == null
                            || info.get("Latitude") == null || info.get("Longitude") == null) {
                        Toast.makeText(getActivity(), "BTS Data Error", Toast.LENGTH_LONG).show();
                        clearBTSData();
                        return;
                    }
                    FLog.i(TAG, "setBTS() Lat: " + info.get("Latitude") + " Long: " + info.get("Longitude"));
                    // Rows whose coordinates have no decimal point, such as "25" or "121", are
                    // skipped without a warning.
                    if (info.get("Latitude").toString().contains(".") && info.get("Longitude").toString().contains(".")) {

                        double Latitude, Longitude;
                        try {
                            Latitude = Double.parseDouble(info.get("Latitude"));
                            Longitude = Double.parseDouble(info.get("Longitude"));
                        } catch (Exception e) {
                            isDataError = true;
                            continue;
                        }
                        // An empty ID column means the site lacks that technology; the non-empty
                        // ones are joined below.
                        String stTech2G = info.get("2G Cell ID").equals("") ? "" : "2G";
                        String stTech3G = info.get("3G Cell ID").equals("") ? "" : "3G";
                        String stTech4G = info.get("4G eNBID").equals("") ? "" : "4G";

                        // joins the available technologies with "/"
                        String stTech = stTech2G;
                        // Example with 2G and 4G IDs present and 3G empty: "2G", no slash since 3G
                        // is empty, then "2G/" and "2G/4G". With only 4G present the result is
                        // "4G".
                        if (!stTech.equals("") && !stTech3G.equals(""))
                            stTech = stTech + "/";
                        stTech = stTech + stTech3G;
                        if (!stTech.equals("") && !stTech4G.equals(""))
                            stTech = stTech + "/";
                        stTech = stTech + stTech4G;

                        markerOptions = new MarkerOptions()
                                .position(new LatLng(Latitude, Longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bts_pin))
                                .title(info.get(SCID) + " " + stTech)
                                .snippet(info.get(SiteName));
                        Marker marker = mMap.addMarker(markerOptions);
                        // The row map goes into the tag so that marker clicks, onInfoWindowClick
                        // and the nearby list can get the site data back.
                        marker.setTag(info);
                        mBTSs.add(marker);
                    }
                }
                if (isDataError) {
                    Toast.makeText(mActivity, "Some content formats do not match!!", Toast.LENGTH_LONG).show();
                }
            }
            long btsFileChangeTime = SSATestPreferences.getBTSFileLastModiTime();
            long checkTime = new File(FILE_BTS_PATH_NEW).lastModified();
            FLog.i(TAG, "checkTime: " + checkTime);
            FLog.i(TAG, "SSATestPreferences.getBTSFileLastModiTime(): " + btsFileChangeTime);

            //比較BTS File Change Time
            if (mBTSs.size() != 0 && mBTSData.size() > 0 && btsFileChangeTime != checkTime && checkTime > btsFileChangeTime) {

                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
            }

            // One Location is reused for every marker; only its coordinates change.
            Location geoCurrPosition = new Location("dataGeo");
            mNearbyBTSData.clear();
            FLog.i(TAG, " mBTSs.size()=" + mBTSs.size());
            for (Marker marker : mBTSs) {
                geoCurrPosition.setLatitude(marker.getPosition().latitude);
                geoCurrPosition.setLongitude(marker.getPosition().longitude);
                // A marker is hidden only when a last location exists and the marker lies farther
                // than the radius. With no location, or with the infinite setting, every marker
                // stays visible.
                if (mDistance != DISPLAY_DISTANCE_INFINITE && InfoService.mLastLocation != null && !(geoCurrPosition.distanceTo(InfoService.mLastLocation) <= miter)) {
                    marker.setVisible(false);
                    continue;
                }
                marker.setVisible(true);
                // Pairs each marker with the CSV row stored in its tag.
                mNearbyBTSData.add((HashMap<String, String>) marker.getTag());
            }
        }
    }

    /**
     * Opens the metric picker for the current network type. The stored MARK code is turned into a
     * dialog index for preselection, and PickListener hands the chosen index to changeMark, which
     * maps it back.
     */
    private void pickMark() {
        int b = SSAApplication.mSettings.getInt(KEY_OUTDOOR_MARK, MARK_RSSI);
        String message = "";
        String wcdma = "";
        String lte = "";
        String nr = "";
        String nr_ss = "";
        String report = "";
        String report_tp = getResources().getString(R.string.Network_Report_Throughput);

        CharSequence[] charSequence;

        if (InfoService.IntCellNetworkType == 3) {

            // On LTE only these five stored values keep their preselection. Any other, including
            // an SS metric chosen before, opens on RSSI.
            if (b != MARK_RSSI && b != MARK_RSRP && b != MARK_RSRQ && b != MARK_SINR && b != MARK_Throughput)
                b = MARK_RSSI;

            // Shifts indexes for the LTE list, whose order is RSSI, RSRP, RSRQ, SINR, three SS
            // entries, Throughput. RSRP 3 becomes 1, RSRQ 4 becomes 2, SINR 5 becomes 3, and
            // Throughput 6 becomes 7.
            if (b == MARK_Throughput)
                b = 7;
            else if(b >= MARK_RSRP)
                b = b-2;

            lte = getResources().getString(R.string.Network_Cell_Active_RSSI);
            wcdma = getResources().getString(R.string.Network_Cell_Active_RSRP);
            report = getResources().getString(R.string.Network_Cell_Active_RSRQ);
            nr = getResources().getString(R.string.Network_Cell_Active_SINR);
            nr_ss = getResources().getString(R.string.Network_Cell_Active_SS_RSRP);
            String nr_sinr = getResources().getString(R.string.Network_Cell_Active_SS_RSRQ);
            message = getResources().getString(R.string.Network_Cell_Active_SS_SINR);

            // The item order here, not the local variable names, is what changeMark's LTE switch
            // decodes: index 0 is RSSI and index 7 is Throughput.
            charSequence = new CharSequence[]{lte, wcdma, report, nr, nr_ss, nr_sinr, message, report_tp};
            // 5G NA or NSA ----------------------------------------------------------------
        } else if (InfoService.IntCellNetworkType == 4) {

            // On 5G only the three CSI metrics and Throughput are kept; any other stored value
            // falls back to MARK_RSSI.
            if (b != MARK_CSI_RSRP && b != MARK_CSI_RSRQ && b != MARK_CSI_SINR && b != MARK_Throughput)
                b = MARK_RSSI;

            lte = getResources().getString(R.string.Network_Cell_Active_CSI_RSRP);
            wcdma = getResources().getString(R.string.Network_Cell_Active_CSI_RSRQ);
            report = getResources().getString(R.string.Network_Cell_Active_CSI_SINR);
            nr = getResources().getString(R.string.Network_Cell_Active_SS_RSRP);
            nr_ss = getResources().getString(R.string.Network_Cell_Active_SS_RSRQ);
            String nr_sinr = getResources().getString(R.string.Network_Cell_Active_SS_SINR);
            message = getResources().getString(R.string.Network_Report_Throughput);

            // Seven items in the order that changeMark's 5G switch decodes: indexes 0 to 2 are
            // CSI, 3 to 5 are SS, and 6 is Throughput.
            charSequence = new CharSequence[]{lte, wcdma, report, nr, nr_ss, nr_sinr, message};

            // 2G / 3G
        } else {

            // For 2G and 3G the first three codes equal their dialog indexes, and Throughput 6
            // becomes index 3 below.
            if (b != MARK_RSSI && b != MARK_RSCP && b != MARK_EcIo && b != MARK_Throughput)
                b = MARK_RSSI;

            if (b == MARK_Throughput)
                b = b - 3;

            lte = getResources().getString(R.string.Network_Cell_Active_RSSI);
            wcdma = getResources().getString(R.string.Network_Cell_Active_RSCP);
            report = getResources().getString(R.string.Network_Cell_Active_EcIo);

            charSequence = new CharSequence[]{lte, wcdma, report, report_tp};
        }

        // The listener starts with the preselected index, so pressing OK without touching the list
        // reapplies that choice.
        final PickListener mPickListener = new PickListener(KEY_OUTDOOR_MARK, b);
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.Network_Mark_Selection))
                .setSingleChoiceItems(charSequence, b, mPickListener)
                .setPositiveButton(android.R.string.ok, mPickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Opens the position picker. Its items depend on the network type: PCI, eNBID and hide on type
     * 3; PSC, Cell ID and hide on type 2; show and hide otherwise. The chosen index goes to
     * changeMAPPosition.
     */
    private void showMapPosition() {

        int b = SSAApplication.mSettings.getInt(KEY_OUTDOOR_POSITION, POSITION_Hide);
        // index of the item pre-selected in the dialog
        int checkedItem = 2;

        CharSequence[] charSequence;

        // Pending idle messages are dropped so that a queued restore does not flip isShowPosition
        // while the choice is being made.
        removeIdleTimeHandler();

        if (InfoService.IntCellNetworkType == 3) {
            String pci = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Show)) + " " + getResources().getString(R.string.Network_Cell_Active_PCI);
            String ecNoid = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Show)) + " " + getResources().getString(R.string.Network_Cell_Active_eNBID);
            String hide = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Hide));
            charSequence = new CharSequence[]{pci, ecNoid, hide};
        } else if (InfoService.IntCellNetworkType == 2) {
            String pci = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Show)) + " " + getResources().getString(R.string.Network_Cell_Active_PSC);
            String ecNoid = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Show)) + " " + getResources().getString(R.string.Network_Cell_Active_CellID);
            String hide = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Hide));
            charSequence = new CharSequence[]{pci, ecNoid, hide};
        } else {
            String position = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Show));
            String hide = getResources().getString(R.string.Map_Outdoor_Menu_Position, getString(R.string.Hide));
            charSequence = new CharSequence[]{position, hide};
        }

        // The listener is seeded with the stored position code. changeMAPPosition leaves a value
        // it does not treat as an index unchanged, so pressing OK without a tap on type 2 keeps,
        // for example, POSITION_SHOW_3G_PSC (3).
        final PickListener mPickListener = new PickListener(KEY_OUTDOOR_POSITION, b);
        String title = getString(R.string.Map_Outdoor_Menu_Position, isShowPosition ? getString(R.string.Show) : getString(R.string.Hide));
        // Title and preselection follow the live flags, not the stored code: index 0 for PCI or
        // PSC, 1 for eNBID or Cell ID, and 2 (hide) when nothing is shown.
        if (isShowPosition) {
            if (!isMarkerInfo_eNBIDShow) {
                if (InfoService.IntCellNetworkType == 3) {
                    title = title + " " + getString(R.string.Network_Cell_Active_PCI);
                } else if (InfoService.IntCellNetworkType == 2) {
                    title = title + " " + getString(R.string.Network_Cell_Active_PSC);
                }
                checkedItem = 0;
            } else {
                if (InfoService.IntCellNetworkType == 3) {
                    title = title + " " + getString(R.string.Network_Cell_Active_eNBID);
                } else if (InfoService.IntCellNetworkType == 2) {
                    title = title + " " + getString(R.string.Network_Cell_Active_CellID);
                }
                checkedItem = 1;
            }
        } else if (InfoService.IntCellNetworkType != 3 && InfoService.IntCellNetworkType != 2) {
            // On other network types the list has only show and hide, so hide sits at index 1.
            checkedItem = 1;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(charSequence, checkedItem, mPickListener)
                .setPositiveButton(android.R.string.ok, mPickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Converts a dialog index into a MARK code for the current network type and sets the metric
     * label. It recolours and relabels every stored pin from its own signal snapshot, refreshes
     * the live readout and persists the code.
     */
    private void changeMark(int b) {

        // maps the dialog index to the MARK_ value
        if (InfoService.IntCellNetworkType == 3) {

            // LTE list order: 0 RSSI, 1 RSRP, 2 RSRQ, 3 SINR, 4 to 6 SS RSRP, RSRQ and SINR, 7
            // Throughput. The MARK_ names on the case labels stand here only for their numbers 0
            // to 5.
            switch (b) {
                case MARK_RSSI:
                    b = MARK_RSSI;
                    break;
                case MARK_RSCP:
                    b = MARK_RSRP;
                    break;
                case MARK_EcIo:
                    b = MARK_RSRQ;
                    break;
                case MARK_RSRP:
                    b = MARK_SINR;
                    break;
                case MARK_RSRQ:
                    b = MARK_SS_RSRP;
                    break;
                case MARK_SINR:
                    b = MARK_SS_RSRQ;
                    break;
                case 6:
                    b = MARK_SS_SINR;
                    break;
                case 7:
                    b = MARK_Throughput;
                    break;
                default:
                    break;
            }
        }
        // 5G NA or NSA
        else if (InfoService.IntCellNetworkType == 4) {

            // 5G list order: 0 to 2 are CSI RSRP, RSRQ and SINR, 3 to 5 are the SS metrics, and 6
            // is Throughput.
            switch (b) {
                case 0:
                    b = MARK_CSI_RSRP;
                    break;
                case 1:
                    b = MARK_CSI_RSRQ;
                    break;
                case 2:
                    b = MARK_CSI_SINR;
                    break;
                case 3:
                    b = MARK_SS_RSRP;
                    break;
                case 4:
                    b = MARK_SS_RSRQ;
                    break;
                case 5:
                    b = MARK_SS_SINR;
                    break;
                case 6:
                    b = MARK_Throughput;
                    break;
                default:
                    break;
            }
        }
        // 2G / 3G
        else {

            // 2G/3G indexes 0 to 2 equal their MARK codes; index 3 is Throughput.
            switch (b) {
                case MARK_RSSI:
                    b = MARK_RSSI;
                    break;
                case MARK_RSCP:
                    b = MARK_RSCP;
                    break;
                case MARK_EcIo:
                    b = MARK_EcIo;
                    break;
                case 3:
                    b = MARK_Throughput;
                    break;
                default:
                    break;
            }
        }

        mMarkTerm = b;
        FLog.v(TAG, "changeMark:" + mMarkTerm);

        // The label is also the key into each pin's snapshot. RSSI becomes "Rx-WiFi" while Wi-Fi
        // is connected, so Wi-Fi and cell readings are looked up under different keys.
        switch (mMarkTerm) {
            case MARK_RSSI:
                if (InfoService.isWiFiNetworkConnect) {
                    mMarkTermStr = "Rx-WiFi";
                } else {
                    mMarkTermStr = "RSSI";
                }
                break;
            case MARK_RSCP:
                mMarkTermStr = "RSCP(3G)";
                break;
            case MARK_EcIo:
                mMarkTermStr = "Ec/Io";
                break;
            case MARK_RSRP:
                mMarkTermStr = "RSRP(4G)";
                break;
            case MARK_RSRQ:
                mMarkTermStr = "RSRQ(4G)";
                break;
            case MARK_SINR:
                mMarkTermStr = "SINR(4G)";
                break;
            case MARK_SS_RSRP:
                mMarkTermStr = "SS_RSRP(5G)";
                break;
            case MARK_SS_RSRQ:
                mMarkTermStr = "SS_RSRQ(5G)";
                break;
            case MARK_SS_SINR:
                mMarkTermStr = "SS_SINR(5G)";
                break;
            case MARK_Throughput:
                mMarkTermStr = "Throughput";
                break;
            case MARK_CSI_RSRP:
                mMarkTermStr = "CSI_RSRP(5G)";
                break;
            case MARK_CSI_RSRQ:
                mMarkTermStr = "CSI_RSRQ(5G)";
                break;
            case MARK_CSI_SINR:
                mMarkTermStr = "CSI_SINR(5G)";
                break;
            default:
                break;
        }

        String info = "";
        for (int i = 0; i < mMarkers.size(); i++) {
            // Each pin gets its icon from its own saved value and its own saved network type. A
            // zero drawable leaves the pin's old icon in place.
            int signalDrawable = MapTab.getSignalDrawable(mSignalRecord.get(i).get(mMarkTermStr), mMarkTermStr
                    , mNetworkTypes.get(i));
            if (signalDrawable != 0) {
                mMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(signalDrawable));
            }

            String sub = "";
            // EcIo, RSRQ, SINR and the CSI and SS RSRQ and SINR metrics are shown in dB and
            // Throughput in Kbps. Every other metric gets dBm.
            if (mMarkTerm == MARK_EcIo || mMarkTerm == MARK_RSRQ || mMarkTerm == MARK_SINR
                    || mMarkTerm == MARK_CSI_RSRQ || mMarkTerm == MARK_CSI_SINR
                    || mMarkTerm == MARK_SS_RSRQ || mMarkTerm == MARK_SS_SINR) {
                sub = " ( dB )";
            } else if (mMarkTerm == MARK_Throughput) {
                sub = " ( Kbps )";
            } else {
                sub = " ( dBm )";
            }

            //change marker info
            info = mMarkers.get(i).getSnippet();
            String title = mMarkers.get(i).getTitle();

            // The title keeps its text up to and including the first space and appends the
            // position value, so "LTE 123" with a PCI of 87 becomes "LTE 87". A title without a
            // space loses all its text, because indexOf returns -1.
            mMarkers.get(i).setTitle(title.substring(0, title.indexOf(" ") + 1) + String.valueOf(mSignalRecord.get(i).get(mMarkMAPPositionStr)));
            // The snippet keeps its text up to the colon plus one character, then appends the
            // value and unit: "X: -95 ( dBm )" with a SINR of 12 becomes "X: 12 ( dB )".
            mMarkers.get(i).setSnippet(info.substring(0, info.indexOf(":") + 2) +
                    String.valueOf(mSignalRecord.get(i).get(mMarkTermStr)) + sub);

            //eNBID Title Info
            if (isMarkerInfo_eNBIDShow) {
                String eNBIDInfo = mMarkers.get(i).getSnippet();
                // In the second-identifier view the snippet is rebuilt from scratch as "position
                // value : metric value unit", replacing the text set just above.
                info = mSignalRecord.get(i).get(mMarkMAPPositionStr) + " : " + mSignalRecord.get(i).get(mMarkTermStr)
                        + sub;
                mMarkers.get(i).setTitle(title.substring(0, title.indexOf(" ") + 1) + String.valueOf(mSignalRecord.get(i).get(mMarkMAPPositionStr)));
                mMarkers.get(i).setSnippet(info);
            }
        }

        // Reapplies the current pin's info window after the rewrite, then refreshes the live
        // readout and legend for the new metric before persisting.
        changeDisplayPosition(isShowPosition);
        checkInfo();
        SSAApplication.mSettings.edit().putInt(KEY_OUTDOOR_MARK, mMarkTerm).commit();
    }

    /**
     * Shared handler for single-choice dialogs. List taps only record the index; only the positive
     * button applies it, dispatching on the settings key given at construction.
     */
    class PickListener implements DialogInterface.OnClickListener {

        private String key = "";
        private int b = -1;

        public PickListener(String key, int b) {
            this.key = key;
            this.b = b;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // List items report which as their index, 0 or more.
            if (which >= 0) {
                b = which;
                return;
            }
            // -1 is DialogInterface.BUTTON_POSITIVE; any other negative button value is ignored.
            if (which != -1) {
                return;
            }
            if (KEY_OUTDOOR_DISPLAY_DISTANCE.equals(key)) {
                changeDisplayDistance(b);
            } else if (KEY_OUTDOOR_MARK.equals(key)) {
                changeMark(b);
            } else if (KEY_OUTDOOR_POSITION.equals(key)) {
                changeMAPPosition(b);
            }
        }

    }

    /**
     * Turns a position dialog index into a POSITION_ code for the current network type. It sets
     * the label used as the key into pin snapshots and the two display flags, then applies and
     * persists the code.
     */
    private void changeMAPPosition(int b) {
        // LTE indexes 0 to 2 equal their codes. On type 2 they map to 3, 4 and 2. On other types
        // index 0 becomes POSITION_SHOW (6) and 1 becomes POSITION_Hide (2).
        if (InfoService.IntCellNetworkType == 3) {
            if (b == 0) {
                b = POSITION_SHOW_4G_PCI;
            } else if (b == 1) {
                b = POSITION_SHOW_4G_eNBID;
            } else if (b == 2) {
                b = POSITION_Hide;
            }
        } else if (InfoService.IntCellNetworkType == 2) {
            if (b == 0) {
                b = POSITION_SHOW_3G_PSC;
            } else if (b == 1) {
                b = POSITION_SHOW_3G_CellID;
            } else if (b == 2) {
                b = POSITION_Hide;
            }
        } else {
            if (b == 0) {
                b = POSITION_SHOW;
            } else if (b == 1) {
                b = POSITION_Hide;
            }
        }

        mMarkMAPPosition = b;
        FLog.v(TAG, "changeMark:" + mMarkTerm);
        // A code not listed here leaves the label and flags as they were. POSITION_Hide and
        // POSITION_SHOW leave isMarkerInfo_eNBIDShow unchanged.
        switch (mMarkMAPPosition) {
            case POSITION_SHOW_4G_eNBID:
                mMarkMAPPositionStr = "eNBID(4G)";
                isMarkerInfo_eNBIDShow = true;
                isShowPosition = true;
                break;
            case POSITION_SHOW_4G_PCI:
                mMarkMAPPositionStr = "PCI(4G)";
                isMarkerInfo_eNBIDShow = false;
                isShowPosition = true;
                break;
            case POSITION_SHOW_3G_PSC:
                mMarkMAPPositionStr = "PSC(3G)";
                isMarkerInfo_eNBIDShow = false;
                isShowPosition = true;
                break;
            case POSITION_SHOW_3G_CellID:
                mMarkMAPPositionStr = "CellID";
                isMarkerInfo_eNBIDShow = true;
                isShowPosition = true;
                break;
            case POSITION_Hide:
                mMarkMAPPositionStr = "";
                isShowPosition = false;
                break;
            case POSITION_SHOW:
                mMarkMAPPositionStr = "";
                isShowPosition = true;
                break;
        }
        changeDisplayPosition(isShowPosition);
        SSAApplication.mSettings.edit().putInt(KEY_OUTDOOR_POSITION, mMarkMAPPosition).commit();
    }

    /**
     * Recomputes the live readout for the current metric from InfoService and the test fragments,
     * then updates the legend. It returns when the fragment is detached, because it needs
     * resources.
     */
    private void checkInfo() {
        if (getActivity() == null)
            return;
        String NoValue = getActivity().getResources().getString(R.string.Network_Cell_No_Value);

        if (MapTab.mTestType == 1) {

            // The FTP rate is multiplied by 8 and divided by 1024, so a rate of 131072 gives 1024.
            // The VOD byte rate is only divided by 1024.
            mCurrentThroughput = FTPFragment.mfCurrentDataRate * 8 / 1024;
        } else if (MapTab.mTestType == 3) {
            mCurrentThroughput = ((float) VODFragment.micuurent_ByteRate) / (1024);
        } else {
            mCurrentThroughput = 0;
        }

        // Throughput reads as 0 whenever no test is running, whatever the test type.
        if (!TestInfoFragment.isTesting) {
            mCurrentThroughput = 0;
        }

        String mCurrMapInfo = "";

        //若選取 RSSI
        if (mMarkTerm == MARK_RSSI) {
            // On cell, a 0 RSSI or a set bSCell_RSSI flag shows the no-value string instead of the
            // number.
            mCurrMapInfo = InfoService.isWiFiNetworkConnect ?
                    getString(R.string.Map_InBuilding_Current_RSSI, ": " + InfoService.WiFi_RSSI + "(dBm)") :
                    getString(R.string.Map_InBuilding_Current_RSSI, ": " + ((InfoService.Cell_RSSI != 0 && !InfoService.bSCell_RSSI) ?
                            InfoService.Cell_RSSI : NoValue) + "(dBm)");
        }
        else if(mMarkTerm == MARK_RSCP){
            // 3G-only metrics show a literal 0 when the cell is not 3G. The LTE, CSI and SS
            // metrics below do the same outside their network types.
            mCurrMapInfo = InfoService.isCellNetworkType3G ?
                    getString(R.string.Map_InBuilding_Current_RSCP, ": " + InfoService.getString_Cell_RSCP() + "(dBm)") :
                    getString(R.string.Map_InBuilding_Current_RSCP, ": 0(dBm)");
        }
        else if(mMarkTerm == MARK_EcIo){
            mCurrMapInfo = InfoService.isCellNetworkType3G ?
                    getString(R.string.Map_InBuilding_Current_EcIo, ": " + InfoService.getString_Cell_EcIo() + "(dB)") :
                    getString(R.string.Map_InBuilding_Current_EcIo, ": 0(dB)");
        }
        else if(mMarkTerm == MARK_Throughput){
            // "##.##" prints at most two decimals and no grouping, so 3.14159 shows as "3.14" and
            // 1024 as "1024".
            mCurrMapInfo = getString(R.string.Map_InBuilding_Current_Throughput) + ": " + new DecimalFormat("##.##").format(mCurrentThroughput) + "(Mb)";
        }
        else if(mMarkTerm == MARK_RSRP){
            mCurrMapInfo = InfoService.IntCellNetworkType == 3 ?
                    getString(R.string.Map_InBuilding_Current_RSRP, ": " + InfoService.getString_LTE_RSRP() + "(dBm)") :
                    getString(R.string.Map_InBuilding_Current_RSRP, ": 0" + " (dBm)");
        }
        else if(mMarkTerm == MARK_RSRQ){
            mCurrMapInfo = InfoService.IntCellNetworkType == 3 ?
                    getString(R.string.Map_InBuilding_Current_RSRQ, ": " + InfoService.getString_LTE_RSRQ() + "(dB)") :
                    getString(R.string.Map_InBuilding_Current_RSRQ, ": 0" + " (dB)");
        }
        else if(mMarkTerm == MARK_SINR){
            mCurrMapInfo = InfoService.IntCellNetworkType == 3 ?
                    getString(R.string.Map_InBuilding_Current_SINR, ": " + InfoService.getString_LTE_SNR() + "(dB)") :
                    getString(R.string.Map_InBuilding_Current_SINR, ": 0" + " (dB)");
        }
        else if(mMarkTerm == MARK_CSI_RSRP){
            mCurrMapInfo = InfoService.IntCellNetworkType == 4 ?
                    getString(R.string.Map_InBuilding_Current_CSI_RSRP, ": " + InfoService.getStrNR_CsiRsrp() + "(dBm)") :
                    getString(R.string.Map_InBuilding_Current_CSI_RSRP, ": 0" + " (dBm)");
        }
        else if(mMarkTerm == MARK_CSI_RSRQ){
            mCurrMapInfo = InfoService.IntCellNetworkType == 4 ?
                    getString(R.string.Map_InBuilding_Current_CSI_RSRQ, ": " + InfoService.getStrNR_CsiRsrq() + "(dB)") :
                    getString(R.string.Map_InBuilding_Current_CSI_RSRQ, ": 0" + " (dB)");
        }
        else if(mMarkTerm == MARK_CSI_SINR){
            mCurrMapInfo = InfoService.IntCellNetworkType == 4 ?
                    getString(R.string.Map_InBuilding_Current_CSI_SINR, ": " + InfoService.getStrNR_CsiSinr() + "(dB)") :
                    getString(R.string.Map_InBuilding_Current_CSI_SINR, ": 0" + " (dB)");
        }
        else if(mMarkTerm == MARK_SS_RSRP){
            // SS values are read on LTE as well as on 5G, matching the SS entries in the LTE
            // metric list.
            mCurrMapInfo = (InfoService.IntCellNetworkType == 3 || InfoService.IntCellNetworkType == 4) ?
                    getString(R.string.Map_InBuilding_Current_SS_RSRP, ": " + InfoService.getStrNR_SsRsrp() + "(dBm)") :
                    getString(R.string.Map_InBuilding_Current_SS_RSRP, ": 0" + " (dBm)");
        }
        else if(mMarkTerm == MARK_SS_RSRQ){
            mCurrMapInfo = (InfoService.IntCellNetworkType == 3 || InfoService.IntCellNetworkType == 4) ?
                    getString(R.string.Map_InBuilding_Current_SS_RSRQ, ": " + InfoService.getStrNR_SsRsrq() + "(dB)") :
                    getString(R.string.Map_InBuilding_Current_SS_RSRQ, ": 0" + " (dB)");
        }
        else if(mMarkTerm == MARK_SS_SINR){
            mCurrMapInfo = (InfoService.IntCellNetworkType == 3 || InfoService.IntCellNetworkType == 4) ?
                    getString(R.string.Map_InBuilding_Current_SS_SINR, ": " + InfoService.getStrNR_SsSinr() + "(dB)") :
                    getString(R.string.Map_InBuilding_Current_SS_SINR, ": 0" + " (dB)");
        }

        TV_CurrentSignal.setText(mCurrMapInfo);
        changeSignals();
    }

    /**
     * Fills the legend: range entries 0, 5 and 11 label the top, middle and bottom, so each range
     * array needs at least 12 values. A metric with no range entry leaves the legend as it was.
     */
    private void changeSignals() {
        if (MapTab.mRangeValues.get(mMarkTermStr) == null)
            return;
        int[] range = MapTab.mRangeValues.get(mMarkTermStr);
        TV_SignalMax.setText(String.valueOf(range[0]));
        TV_SignalMax.setTextColor(Color.BLACK);
        TV_SignalMid.setText(String.valueOf(range[5]));
        TV_SignalMid.setTextColor(Color.BLACK);
        TV_SignalMin.setText(String.valueOf(range[11]));
        TV_SignalMin.setTextColor(Color.BLACK);
        // For each legend slot, mSignalDrawables gives an index into MapTab.signalDrawable.
        for (int i = 0; i < IV_Signals.length; i++) {
            IV_Signals[i].setImageResource(MapTab.signalDrawable[MapTab.mSignalDrawables.get(mMarkTermStr)[i]]);
        }
    }

    /**
     * Ignored until the map is ready, so nothing is persisted before onMapReady. It also sets
     * MapInfoFragment's text colour: opaque red on the normal map, opaque green on satellite.
     */
    private void changeMapType(int b) {
        if (mMap != null) {
            if (b == MAPTYPE_MAP) {
                MapInfoFragment.mTextColor = 0xffff0000;
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (b == MAPTYPE_SATELLITE) {
                MapInfoFragment.mTextColor = 0xff00ff00;
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
            mMapType = b;
            SSAApplication.mSettings.edit().putInt(KEY_OUTDOOR_MAP_TYPE, mMapType).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.B_Outdoor_Hand:
                changePin(true);
                break;
            case R.id.B_OutDoor_FreeFix:
                changeMapFixFree();
                break;
            case R.id.B_OutDoor_BTS:
                toggleBTSItem();
                break;
            case R.id.B_OutDoor_Address:
                showAddress();
                break;
            case R.id.B_Outdoor_Zoom:
                changeDisplayNetwork(!MapTab.isShowNetwork);
                break;
            case R.id.B_Outdoor_Camera:
                // The camera has its own network text; the map's comes back with the map.
                if (mOnOutdoorActListener != null)
                    mOnOutdoorActListener.setMapInfoVisible(false);
                // Switches the host to the camera view, sets its menu id and rebuilds the options
                // menu for it.
                MapTab.toCamera();
                MapActivity.mCurrentMenu = 51;
                mActivity.invalidateOptionsMenu();
                break;
            case R.id.TV_GetBTSSample:
                if (mAD_BTSInfo != null) {
                    mAD_BTSInfo.dismiss();
                }

                // SendEmailTask is started on the UI thread, where AsyncTask.execute has to be
                // called.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        new SendEmailTask().execute();
                    }
                });

                break;
            case R.id.TV_BTSImport:
                // Runs on the thread pool. The task hides the dialog panels and opens the system
                // document picker, whose result arrives in onActivityResult.
                new BTSFileSelectAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.BT_BTSImportReselect:
                new BTSFileSelectAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.BT_BTSImportCancel:
                if (mAD_BTSInfo != null) {
                    mAD_BTSInfo.dismiss();
                }
                break;
            case R.id.BT_BTSImportOK:
                // Confirms a file chosen from the dialog's own list. It checks the same four
                // columns as onActivityResult, copies the file into the BTS folder unless it is
                // already there, clears the loaded BTS data and switches to the new path.
                if (strBTS_SelectFileName.equals("")) {
                    Toast.makeText(mActivity, getString(R.string.Map_BTS_ImportFail), Toast.LENGTH_LONG).show();
                } else {
                    String strFromFilePath = strBTS_SelectFileName;
                    String SCID = "";
                    String SiteName = "";
                    String Latitude = "";
                    String Longitude = "";

                    ArrayList<HashMap<String, String>> btsData = new ArrayList<>();

                    // Reads by file path here, with no URI, so strBTS_SelectFileName must be a
                    // readable path.
                    if (btsData.isEmpty()) {
                        fnBTSCsvReader(btsData, strFromFilePath, null);
                    }

                    if (btsData.size() > 0) {
                        for (String key : btsData.get(0).keySet()) {
                            if (key.contains("Site Name")) {
                                SiteName = key;
                            } else if (key.contains("Site ID")) {
                                SCID = key;
                            } else if (key.contains("Latitude"))
                                Latitude = key;
                            else if (key.contains("Longitude"))
                                Longitude = key;
                        }
                    }

                    // On a bad file the dialog stays open and returns to the file list so another
                    // file can be chosen.
                    if (SCID.equals("") || SiteName.equals("") || Latitude.equals("") || Longitude.equals("")) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.Map_BTS_FileErr), Toast.LENGTH_LONG).show();
                        LL_BTSImport.setVisibility(View.GONE);
                        LL_BTSFileSelect.setVisibility(View.VISIBLE);
                        LL_PB_Loading.setVisibility(View.GONE);
                        LV_BTSFile.setVisibility(View.VISIBLE);
                    }
                    //strFromFilePath !=CsvPath -> copy file to CsvPath
                    else {
                        if (mAD_BTSInfo != null) {
                            mAD_BTSInfo.dismiss();
                        }
                        // 產生資料夾
                        File subFolder = new File(SSAApplication.DIR_APP + "BTS");
                        subFolder.mkdirs();

                        // 產生資料夾路徑檔名
                        File fnInFile = new File(strFromFilePath);

                        // Checked after the dialog is dismissed, so a missing file only produces a
                        // toast.
                        if (!fnInFile.exists()) { // 判斷檔案是否存在
                            Toast.makeText(mActivity, getString(R.string.Map_BTS_ImportFail), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The destination is the BTS folder plus the source file's name. When the
                        // source already is that path, no copy is made.
                        String strToFilePath = subFolder.getPath().toString() + "/" + fnInFile.getName().toString();

                        if (!strToFilePath.equals(strFromFilePath)) {
                            FileOperate.copyFile(strFromFilePath, strToFilePath);
                        }

                        for (Marker marker : mBTSs) {
                            marker.setVisible(false);
                            marker.remove();
                        }
                        // Deselecting the button keeps BTS markers hidden until the user selects
                        // it again, which reloads from the new path.
                        B_OutDoor_BTS.setSelected(false);

                        mBTSData.clear();
                        mBTSs.clear();

                        SSATestPreferences.setNewFileBTSPath(strToFilePath);
                        FILE_BTS_PATH_NEW = strToFilePath;

                        String strImportSuccess = getString(R.string.Map_BTS_ImportSuccess);

                        Toast.makeText(mActivity, fnInFile.getName() + " " + strImportSuccess, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Removes the BTS markers, empties the rows and forgets the file path, then hides the BTS
     * button through checkFileExist. It is called when a file fails the header or column checks.
     */
    private void clearBTSData(){

        for (Marker marker : mBTSs) {
            marker.setVisible(false);
            marker.remove();
        }
        B_OutDoor_BTS.setSelected(false);

        mBTSData.clear();
        mBTSs.clear();

        SSATestPreferences.setNewFileBTSPath("");
        FILE_BTS_PATH_NEW = SSATestPreferences.getNewFileBTSPath();

        checkFileExist();

    }

    /**
     * Toggles manual mode only when isClicked; otherwise it reapplies the current mode. In manual
     * mode scrolling and zoom are off, so a tap lands as a pin through onMapClick, and the map
     * click listener is removed again when the mode ends. Requires mMap.
     */
    private void changePin(boolean isClicked) {//Manual
        if (isClicked)
            isManualPin = !isManualPin;
        B_Outdoor_Hand.setSelected(isManualPin);
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(!isManualPin);
        uiSettings.setZoomControlsEnabled(!isManualPin);
        uiSettings.setZoomGesturesEnabled(!isManualPin);
        mMap.setOnMapClickListener(isManualPin ? this : null);
        mMap.setOnMarkerClickListener(this);
    }

    /**
     * Appends every tag of every snapshot group, in order, to one new .sdm file in
     * SSAUtil.mstrLogFilePath, named Q_ plus a yyyyMMddHHmmss timestamp plus _O_Network_IDLE.
     * Returns the number of tags written. Runs on the background thread of TaskSaveGroupsTagSDMs.
     */
    private Integer saveGroupsTagSDM() {
        SDMFileWriter msdmfilewriter = new SDMFileWriter();

        Integer count = 0;
        long ms = System.currentTimeMillis();
        Timestamp tsobject = new Timestamp(ms);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String value = formatter.format(tsobject);
        String strLogFullFileName = "";

        strLogFullFileName = SSAUtil.mstrLogFilePath + "Q_" + value + "_O_Network_IDLE" + ".sdm";
        // The log folder is checked, or created, before writing starts.
        SSAUtil.bIfExistFolder(SSAUtil.mstrLogFilePath);

        FLog.e("saveGroupsTagSDM", "strLogFullFileName = " + strLogFullFileName);

        for (ArrayList<TagSDM> groupSdms : mSavingGroupsTagSDMs) {
            FLog.e("saveGroupsTagSDM", "groupSdms.size() = " + groupSdms.size());
            for (TagSDM tagSdm : groupSdms) {
                msdmfilewriter.WriteAppendFile(tagSdm, strLogFullFileName);
                count++;
            }
        }
        return count;
    }

    /**
     * Handles a tap in manual mode. It adds a pin at the tap with the latest title, snippet and
     * icon and records its snapshot as the automatic path does. If a test is running, it also
     * writes a manual GPS tag into the active test log.
     */
    @Override
    public void onMapClick(LatLng position) {
        int signalDrawable = 0;
        // With no signal values yet, the drawable stays 0.
        if (mSignal.size() != 0)
            signalDrawable = MapTab.getSignalDrawable(mSignal.get(mMarkTermStr), mMarkTermStr
                    , InfoService.IntCellNetworkType);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(signalDrawable))
                .title(mLastCellWiFiTitle)
                .snippet(mLastCellWiFiInfo);
        mMarker = mMap.addMarker(markerOptions);

        //eNBID Title Info
        if (InfoService.IntCellNetworkType == 3) {
            // Both identifier views are stored so onInfoWindowClick can swap between them.
            mMarkersTitleSwap.put(mMarker.getId() + "_PCI", mLastCellWiFiTitle);
            mMarkersTitleSwap.put(mMarker.getId() + "_eNBID", mLastCellWiFiTitle_eNBID);
            mMarkersInfoSwap.put(mMarker.getId() + "_PCI", mLastCellWiFiInfo);
            mMarkersInfoSwap.put(mMarker.getId() + "_eNBID", mLastCellWiFiInfo_eNBID);
        } else {
            if (InfoService.IntCellNetworkType == 2) {
                mMarkersTitleSwap.put(mMarker.getId() + "_PSC", mLastCellWiFiTitle);
                mMarkersTitleSwap.put(mMarker.getId() + "_CellID", mLastCellWiFiTitle_eNBID);
                mMarkersInfoSwap.put(mMarker.getId() + "_PSC", mLastCellWiFiInfo);
                mMarkersInfoSwap.put(mMarker.getId() + "_CellID", mLastCellWiFiInfo_eNBID);
            }
            // Only LTE keeps the eNBID flag. On type 2 and other types it is reset, so such a pin
            // starts in its first view.
            isMarkerInfo_eNBIDShow = false;
        }

        if (isMarkerInfo_eNBIDShow) {
            mMarker.setTitle(mLastCellWiFiTitle_eNBID);
            mMarker.setSnippet(mLastCellWiFiInfo_eNBID);
        }

        changeDisplayPosition(isShowPosition);

        // Same four-list append as updateSignalMap, except that the tag group carries the tapped
        // position instead of the device fix.
        mMarkers.add(mMarker);
        mSignalRecord.add(new HashMap<>(mSignal));
        mNetworkTypes.add(InfoService.IntCellNetworkType);//記錄當次NetworkType
        mGroupsTagSDMs.add(getGroupTagSDMs(position));

        // Above 200 pins, the oldest is removed from the map and from all four lists; its swap
        // entries are removed when it has a _PCI key.
        if (mMarkers.size() > 200) {
            if (mMarkersTitleSwap.containsKey(mMarkers.get(0).getId() + "_PCI")) {
                mMarkersTitleSwap.remove(mMarkers.get(0).getId() + "_PCI");
                mMarkersTitleSwap.remove(mMarkers.get(0).getId() + "_eNBID");
                mMarkersInfoSwap.remove(mMarkers.get(0).getId() + "_PCI");
                mMarkersInfoSwap.remove(mMarkers.get(0).getId() + "_eNBID");
            }

            mMarkers.get(0).remove();
            mMarkers.remove(0);
            mNetworkTypes.remove(0);
            mSignalRecord.remove(0);
            mGroupsTagSDMs.remove(0);
        }
        lastSignalDrawable = signalDrawable;

        drawBTSLink();

        // Clears the location-changed flag that updateSignalMap also reads.
        InfoService.isLastLocationChanged = false;

        // The tag goes to the writer and file of the running test: mTestFunc 1 to the voice log, 2
        // and 3 to the FTP writer, 4 to HTTP and 5 to VOD. mTestType 1 also writes to the voice
        // log.
        if (TestInfoFragment.isTesting) {
            if (SSAUtil.mTestType == 1) {
                SSAUtil.WriteSDM_TagGPSInfo_Manual(TestInfoFragment.msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName, position);
            }

            switch (SSAUtil.mTestFunc) {
                case 1:
                    SSAUtil.WriteSDM_TagGPSInfo_Manual(TestInfoFragment.msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName, position);
                    break;
                case 2:
                case 3:
                    SSAUtil.WriteSDM_TagGPSInfo_Manual(FTPFragment.msdmfilewriter, SSAUtil.mstrLogFullFileName, position);
                    break;
                case 4:
                    SSAUtil.WriteSDM_TagGPSInfo_Manual(HTTPFragment.msdmfilewriter, SSAUtil.mstrLogFullFileName, position);
                    break;
                case 5:
                    SSAUtil.WriteSDM_TagGPSInfo_Manual(VODFragment.msdmfilewriter, SSAUtil.mstrLogFullFileName, position);
                    break;
            }

        }
    }

    /**
     * Builds the tag group for a tapped pin: the current GPS tag with its coordinates replaced by
     * the tap, followed by the serving-network tags for the current network type.
     */
    private ArrayList<TagSDM> getGroupTagSDMs(LatLng position) {
        ArrayList<TagSDM> groupSdm = new ArrayList<>();

        TagGPSInfo gpsInfo = (TagGPSInfo) SSAUtil.GetSDM_TagGPSInfo();
        String tempLatitude = String.valueOf(position.latitude);
        String tempLongitude = String.valueOf(position.longitude);

        String[] tempLatitudeArray = tempLatitude.split("\\.");
        // Each coordinate becomes a sign, the integer part and exactly five fraction digits, with
        // no point. 25.0339 gives "+25" + "03390" = "+2503390", and -121.5654 gives "-12156540".
        // The fraction is padded with zeros and then cut, not rounded.
        String strLatitude = (tempLatitudeArray[0].contains("-") ? "" : "+") + tempLatitudeArray[0] + (tempLatitudeArray[1] + "000000").substring(0, 5);

        String[] tempLongitudeArray = tempLongitude.split("\\.");
        String strLongitude = (tempLongitudeArray[0].contains("-") ? "" : "+") + tempLongitudeArray[0] + (tempLongitudeArray[1] + "000000").substring(0, 5);

        gpsInfo.set_strLatitude(strLatitude);
        gpsInfo.set_strLonglitude(strLongitude);
        groupSdm.add(gpsInfo);

        // Type 2 adds the PSC info and reselection tags, type 3 the LTE tag, type 4 the 5G NR tag,
        // and any other type the GSM info and reselection tags.
        if (InfoService.IntCellNetworkType == 2) {
            groupSdm.add(SSAUtil.GetSDM_TagPSCInfo());

            groupSdm.add(SSAUtil.GetSDM_TagPSCReselection());
        } else if (InfoService.IntCellNetworkType == 3) {
            groupSdm.add(SSAUtil.GetSDM_TagLTECA5G());

        } else if (InfoService.IntCellNetworkType == 4) {

            groupSdm.add(SSAUtil.GetSDM_Tag5GNR());
        } else {
            groupSdm.add(SSAUtil.GetSDM_TagGSMInfo());

            groupSdm.add(SSAUtil.GetSDM_TagGSMReselection());
        }
        return groupSdm;
    }

    /**
     * Tag group for an automatic pin: the current GPS tag, plus the LTE CA tag on type 3 or the 5G
     * NR tag on type 4. Type 2 and other types get the GPS tag only.
     */
    private ArrayList<TagSDM> getGroupTagSDMs() {
        ArrayList<TagSDM> group_tagSdm = new ArrayList<>();

        group_tagSdm.add(SSAUtil.GetSDM_TagGPSInfo());

        //LTE CS
        if (InfoService.IntCellNetworkType != 2) {
            if (InfoService.IntCellNetworkType == 3)
                group_tagSdm.add(SSAUtil.GetSDM_TagLTECA());
            else if (InfoService.IntCellNetworkType == 4)
                group_tagSdm.add(SSAUtil.GetSDM_Tag5GNR());
        }

        return group_tagSdm;
    }

    /**
     * Selecting loads or shows BTS markers. Deselecting only hides them; selecting again rebuilds
     * them from the loaded rows. The link is redrawn either way and disappears while deselected.
     */
    private void toggleBTSItem() {
        B_OutDoor_BTS.setSelected(!B_OutDoor_BTS.isSelected());
        if (B_OutDoor_BTS.isSelected())
            setBTS();
        else
            for (Marker marker : mBTSs) {
                marker.setVisible(false);
            }
        drawBTSLink();
    }

    /**
     * While this button is selected, the camera snaps back to the current location 500 ms after
     * each touch ends.
     */
    private void changeMapFixFree() {
        B_OutDoor_FreeFix.setSelected(!B_OutDoor_FreeFix.isSelected());
    }

    /**
     * Called when a touch on the map layout ends. It restarts the recentre timer when snapping is
     * on, and restarts the 500 ms marker-idle check, so both fire only after the last touch.
     */
    @Override
    public void OnTouchUp() {
        FLog.i(TAG, "=== OnTouchUp ===");
        if (B_OutDoor_FreeFix.isSelected()) {
            UpHandler.removeMessages(0);
            UpHandler.sendEmptyMessageDelayed(0, 500);
        }

        // With no 5 s restore pending, the position info is restored at once.
        if (!idleTimeHandler.hasMessages(CMD_IDLETIME))
            fnMarkerIdleTime();

        idleTimeHandler.removeMessages(CMD_CLICKMARKER_IDLETIME);
        idleTimeHandler.sendEmptyMessageDelayed(CMD_CLICKMARKER_IDLETIME, 500);
    }

    /**
     * Turns the position info back on and clears both other-marker flags, unless the position
     * display is set to hidden. The refresh loop applies the flag on its next tick.
     */
    private void fnMarkerIdleTime() {
        FLog.i(TAG, "fnMarkerIdleTime()");
        if (mMarkMAPPosition != POSITION_Hide) {
            FLog.i(TAG, "fnMarkerIdleTime(true)");
            isShowPosition = true;
            isOtherMarker = false;
            isOtherMarker_BTS = false;
        }
    }

    /**
     * Drops both kinds of pending idle messages.
     */
    private void removeIdleTimeHandler() {
        if (idleTimeHandler.hasMessages(CMD_CLICKMARKER_IDLETIME)) {
            idleTimeHandler.removeMessages(CMD_CLICKMARKER_IDLETIME);
        }

        if (idleTimeHandler.hasMessages(CMD_IDLETIME)) {
            idleTimeHandler.removeMessages(CMD_IDLETIME);
        }
    }

    /**
     * Idle state machine. The touch-up check either schedules the 5 s restore, when another marker
     * (BTS or not) is selected, or restores at once. CMD_IDLETIME always restores directly,
     * whatever the flags.
     */
    private Handler idleTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FLog.i(TAG, "idleTimeHandler");
            switch (msg.what) {
                case CMD_CLICKMARKER_IDLETIME:
                    idleTimeHandler.removeMessages(CMD_CLICKMARKER_IDLETIME);

                    //改變回顯示MarkerInfo Window BTS過後還原為NetWork Marker Info
                    if(isOtherMarker_BTS)
                    {
                        FLog.i(TAG, "idleTimeHandler(0) isOtherMarker_BTS: "+isOtherMarker_BTS);
                        idleTimeHandler.removeMessages(CMD_IDLETIME);
                        idleTimeHandler.sendEmptyMessageDelayed(CMD_IDLETIME, 5 * 1000);
                    }
                    else if (isOtherMarker)
                    {//開啟5秒後CMD_IDLETIME
                        FLog.i(TAG, "idleTimeHandler(0) isOtherMarker:" + isOtherMarker);
                        idleTimeHandler.removeMessages(CMD_IDLETIME);
                        idleTimeHandler.sendEmptyMessageDelayed(CMD_IDLETIME, 5 * 1000);
                    } else {
                        FLog.i(TAG, "idleTimeHandler(0) isOtherMarker_BTS:" + isOtherMarker_BTS + " isOtherMarker:" + isOtherMarker);
                        fnMarkerIdleTime();
                    }
                    break;
                case CMD_IDLETIME:
                    idleTimeHandler.removeMessages(CMD_IDLETIME);
                    fnMarkerIdleTime();
                    break;
            }
        }
    };

    /**
     * Recentres the camera; OnTouchUp queues message 0 on it.
     */
    private Handler UpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toMyLocation();
        }

    };

    /**
     * Looks up the address for the last fix in the background; without a fix it shows a dialog
     * instead.
     */
    private void showAddress() {
        if (InfoService.mLastLocation != null) {
            new AddressAsyncTask().execute(InfoService.mLastLocation.getLatitude(), InfoService.mLastLocation.getLongitude());
        } else
            Tools.showAlertDialog(getActivity(), "Address Info", "Can't get Current Address");
    }

    /**
     * Dispatches the host's options menu ids to this fragment's dialogs and toggles.
     */
    public void onMenuItemSelected(int id) {

        FLog.e(TAG, "onMenuItemSelected + id:" + id);
        switch (id) {
            case R.id.Menu_MapPosition:
                showMapPosition();
                break;
            case R.id.Menu_MapMark:
                pickMark();
                break;
            case R.id.Menu_MapReset:
                FLog.e(TAG, "onMenuItemSelected + R.id.Menu_MapReset:" + R.id.Menu_MapReset);
                // Reset removes all pins, their parallel records and the link line, but leaves the
                // BTS markers in place.
                for (int i = 0; i < mMarkers.size(); i++) {
                    mMarkers.get(i).remove();
                }
                mMarkers.clear();
                mSignalRecord.clear();
                mGroupsTagSDMs.clear();
                mNetworkTypes.clear();
                if (mBTSLink != null) {
                    mBTSLink.remove();
                    mBTSLink = null;
                }
                lastSignalDrawable = 0;
                // With lastSignalDrawable at 0, any non-zero icon on the next tick differs from it
                // and starts a new pin.
                MapInfoFragment.isCellChanged = true;
                break;
            case R.id.Menu_MapNetwork:
                changeDisplayNetwork(!MapTab.isShowNetwork);
                break;
            case R.id.Menu_MapType:
                // Alternates between the two map types.
                changeMapType(mMapType == MAPTYPE_MAP ? MAPTYPE_SATELLITE : MAPTYPE_MAP);
                break;
            case R.id.Menu_MapBTSSetting:
                showAD_BTSInfo();
                break;
            case R.id.Menu_MapBTS:
                changeShowBTSLink(!isShowBTSLink);
                break;
            default:
                break;
        }
    }

    /**
     * While the fragment is visible the refresh loop runs, and hiding it stops the loop. Until GPS
     * has been found enabled, showing the fragment goes through locationManagerInitial, which
     * starts the loop only when GPS is on.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden == false) {
            if (enableTool) {
                toMyLocation();

                mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
            } else {
                locationManagerInitial();
            }
        } else
            mInfoUpdateHandler.removeMessages(0);
        super.onHiddenChanged(hidden);
    }

    /**
     * Stops the refresh loop so it does not touch views after they are gone.
     */
    @Override
    public void onDestroyView() {
        mInfoUpdateHandler.removeMessages(0);
        super.onDestroyView();
    }

    /**
     * Map callbacks are attached here because they need the map. Rotation and tilt are disabled,
     * then the camera moves to the last fix and the persisted settings are replayed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "onMapReady");
        mMap = googleMap;
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMarkerClickListener(this);

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(true);
        toMyLocation();
        settings_intial();
    }

    private void initial() {
        FLog.i(TAG, "--- initial ---");
        // The map arrives later through onMapReady; the rest of initial does not need it.
        getMapAsync(this);
        // On 5G the metric starts as CSI RSRP, and mSignal gets that entry at once, set to 0 when
        // InfoService reports no value.
        if (InfoService.IntCellNetworkType == 4) {

            mMarkTerm = MARK_CSI_RSRP;
            mMarkTermStr = "CSI_RSRP(5G)";
            mSignal.put(mMarkTermStr, InfoService.getStrNR_CsiRsrp().equals(InfoService.mNoValue) ? 0 : Integer.valueOf(InfoService.getStrNR_CsiRsrp()));
        }

        // Removing first keeps a single pending tick if initial runs again.
        mInfoUpdateHandler.removeMessages(0);
        mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Starts tracking only with GPS on. If GPS is off, the first call shows a dialog that leads to
     * the location settings; if it is on, the camera recentres and the refresh loop starts. Does
     * nothing without a location manager.
     */
    private void locationManagerInitial() {
        if (InfoService.mLocationManager == null)
            return;
        isGPS_Asking = true;
        if (!InfoService.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!isAsked) {
                new AlertDialog.Builder(mActivity).setTitle(R.string.AppName)
                        .setMessage(R.string.Map_Outdoor_Settings_GPSNotReady)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mActivity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(mActivity, R.string.Map_Outdoor_Settings_NoGPS,
                                        Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
                isAsked = true;
            }
        } else {
            // enableTool is set only here, so onHiddenChanged skips this check from now on.
            toMyLocation();
            mInfoUpdateHandler.removeMessages(0);
            mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
            enableTool = true;
        }
        isGPS_Asking = false;
    }

    /**
     * Centres the camera at zoom 15 on the last fix; does nothing until a fix exists.
     */
    private void toMyLocation() {
        if (InfoService.mLastLocation == null)
            return;

        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(InfoService.mLastLocation.getLatitude(),
                InfoService.mLastLocation.getLongitude()), 15.0f);
        mMap.animateCamera(mCameraUpdate);
    }

    /**
     * Refresh loop on a 500 ms period. It reschedules itself at the end, runs until
     * onHiddenChanged or onDestroyView removes message 0, and re-prompts for GPS if it is switched
     * off.
     */
    private Handler mInfoUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick refreshes the readout and legend and the BTS button, and may add a pin. It
            // then rewrites the current pin's title and snippet from the latest strings in the
            // selected identifier view.
            checkInfo();
            checkFileExist();
            updateSignalMap();
            if (mMarker != null) {
                changeDisplayPosition(isShowPosition);
                //eNBID Title Info
                if (isMarkerInfo_eNBIDShow) {
                    mMarker.setTitle(mLastCellWiFiTitle_eNBID);
                    mMarker.setSnippet(mLastCellWiFiInfo_eNBID);
                } else {
                    mMarker.setTitle(mLastCellWiFiTitle);
                    mMarker.setSnippet(mLastCellWiFiInfo);
                }

            }
            // If the GPS provider is turned off while running, the GPS check runs again; isAsked
            // keeps its dialog from reappearing.
            if (!isGPS_Asking && InfoService.mLocationManager != null && !InfoService.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManagerInitial();
            }
            mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    /**
     * Adds an automatic pin at the last fix when the icon changed, the location changed or the
     * cell/Wi-Fi flag is set. It is skipped in manual mode and until a fix exists.
     */
    private void updateSignalMap() {
        if (isManualPin)
            return;
        // Default label when no metric has been chosen yet: Rx-WiFi on Wi-Fi, RSSI otherwise.
        if (mMarkTermStr == null) {
            if (InfoService.isWiFiNetworkConnect) {
                mMarkTermStr = "Rx-WiFi";
            } else {
                mMarkTermStr = "RSSI";
            }
        }

        int signalDrawable = 0;
        if (mSignal.size() != 0)
            signalDrawable = MapTab.getSignalDrawable(mSignal.get(mMarkTermStr), mMarkTermStr
                    , InfoService.IntCellNetworkType);

        // A change of icon alone, without any movement, is enough to add a pin.
        if (signalDrawable != lastSignalDrawable || InfoService.isLastLocationChanged || MapInfoFragment.isCellWiFiChanged) {
            if (InfoService.mLastLocation != null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(InfoService.mLastLocation.getLatitude(),
                                InfoService.mLastLocation.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(signalDrawable))
                        .title(mLastCellWiFiTitle)
                        .snippet(mLastCellWiFiInfo);
                mMarker = mMap.addMarker(markerOptions);

                changeDisplayPosition(isShowPosition);

                //eNBID Title Info
                if (InfoService.IntCellNetworkType == 3) {
                    mMarkersTitleSwap.put(mMarker.getId() + "_PCI", mLastCellWiFiTitle);
                    mMarkersTitleSwap.put(mMarker.getId() + "_eNBID", mLastCellWiFiTitle_eNBID);
                    mMarkersInfoSwap.put(mMarker.getId() + "_PCI", mLastCellWiFiInfo);
                    mMarkersInfoSwap.put(mMarker.getId() + "_eNBID", mLastCellWiFiInfo_eNBID);
                } else if (InfoService.IntCellNetworkType == 2) {
                    mMarkersTitleSwap.put(mMarker.getId() + "_PSC", mLastCellWiFiTitle);
                    mMarkersTitleSwap.put(mMarker.getId() + "_CellID", mLastCellWiFiTitle_eNBID);
                    mMarkersInfoSwap.put(mMarker.getId() + "_PSC", mLastCellWiFiInfo);
                    mMarkersInfoSwap.put(mMarker.getId() + "_CellID", mLastCellWiFiInfo_eNBID);
                }

                if (isMarkerInfo_eNBIDShow) {
                    mMarker.setTitle(mLastCellWiFiTitle_eNBID);
                    mMarker.setSnippet(mLastCellWiFiInfo_eNBID);
                }

                // The very first pin also moves the camera to it.
                if (mMarkers.size() == 0) {
                    toMyLocation();
                }

                mMarkers.add(mMarker);
                mSignalRecord.add(new HashMap<>(mSignal));
                mGroupsTagSDMs.add(getGroupTagSDMs());
                mNetworkTypes.add(InfoService.IntCellNetworkType);//記錄當次NetworkType
                // Same 200-pin cap and four-list eviction as onMapClick.
                if (mMarkers.size() > 200) {
                    mMarkers.get(0).remove();
                    mMarkers.remove(0);
                    mSignalRecord.remove(0);
                    mGroupsTagSDMs.remove(0);
                    mNetworkTypes.remove(0);
                }

                drawBTSLink();

                lastSignalDrawable = signalDrawable;
                // The flags are cleared only after a pin is added, so with no fix the next tick
                // tries again.
                InfoService.isLastLocationChanged = false;
            }
        }
    }

    /**
     * Set when a marker other than the current pin, and not a BTS marker, is clicked. The idle
     * handler then waits 5 s before restoring the position info.
     */
    boolean isOtherMarker = false;
    /**
     * Set when a BTS marker is clicked while position info was showing; the idle handler treats it
     * like isOtherMarker.
     */
    boolean isOtherMarker_BTS = false;

    /**
     * Decides what a marker tap does to the position info. Returning false lets the map run its
     * default handling, centring on the marker and opening its info window. Returning true for the
     * current pin consumes the tap.
     */
    @Override
    public boolean onMarkerClick(Marker mk) {
        FLog.i(TAG, "== onMarkerClick == marker:" + mk.getId());

        //判斷點選是否為BTSMarker
        if (B_OutDoor_BTS.isSelected()) {

            // BTS markers are recognised only while the BTS button is selected.
            for (Marker bts : mBTSs) {//點選到其他Marker
                if (mk.getId().equals(bts.getId())) {

                    if (isShowPosition) {
                        isShowPosition = false;//關閉其他Marker Info
                        isOtherMarker = false;//關閉閒置時間
                        isOtherMarker_BTS = true;//開啟BTS idle時間
                        FLog.i(TAG, "== onMarkerClick == isOtherMarker_BTS:" + isOtherMarker_BTS);
                    }
                    // Returns after the first match; the flags change only if position info was
                    // on.
                    return false;
                }
            }
        }

        //顯示Idle Time
        if (!mk.getId().equals(mMarker.getId())) {
            // Tapping any other pin hides the current pin's info and starts the idle countdown.
            isShowPosition = false;//關閉其他Marker Info
            isOtherMarker = true;//開啟閒置時間
            isOtherMarker_BTS = false;//關閉BTS idle時間
            return false;
        } else {
            // Tapping the current pin itself turns position info back on.
            isShowPosition = true;
            isOtherMarker = false;
            isOtherMarker_BTS = false;
        }
        return true;
    }

    /**
     * A BTS marker hands its CSV row, stored in its tag, to the host and then
     * restores the position info at once. Any other marker toggles between its two stored ID
     * views.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        FLog.i(TAG, "= onInfoWindowClick = marker:" + marker.getId() + " " + marker.getTitle() + " " + marker.getSnippet());
        if (mBTSs.contains(marker)) {
            if (mOnOutdoorActListener != null) {
                mOnOutdoorActListener.OnBTSClick(marker, (HashMap<String, String>) marker.getTag());
                //恢復Marker 資訊
                isOtherMarker_BTS = false;
                removeIdleTimeHandler();
                idleTimeHandler.sendEmptyMessage(CMD_IDLETIME);
            }
        } else {
            // The title text decides which pair to swap: titles containing "LTE" swap PCI and
            // eNBID, and titles containing "WCDMA" swap PSC and Cell ID. A title in its first view
            // switches to the second, and any other switches back to the first; other titles stay
            // as they are.
            if (marker.getTitle().contains("LTE")) {
                if (mMarkersTitleSwap.containsKey(marker.getId() + "_PCI")
                        && marker.getTitle().toString().equals(mMarkersTitleSwap.get(marker.getId() + "_PCI").toString())) {
                    marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_eNBID").toString());
                    marker.setSnippet(mMarkersInfoSwap.get(marker.getId() + "_eNBID").toString());
                    isMarkerInfo_eNBIDShow = true;
                } else {
                    marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_PCI").toString());
                    marker.setSnippet(mMarkersInfoSwap.get(marker.getId() + "_PCI").toString());
                    isMarkerInfo_eNBIDShow = false;
                }
            } else if (marker.getTitle().contains("WCDMA")) {
                if (mMarkersTitleSwap.containsKey(marker.getId() + "_PSC")
                        && marker.getTitle().toString().equals(mMarkersTitleSwap.get(marker.getId() + "_PSC").toString())) {
                    marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_CellID").toString());
                    marker.setSnippet(mMarkersInfoSwap.get(marker.getId() + "_CellID").toString());
                    isMarkerInfo_eNBIDShow = true;
                } else {
                    marker.setTitle(mMarkersTitleSwap.get(marker.getId() + "_PSC").toString());
                    marker.setSnippet(mMarkersInfoSwap.get(marker.getId() + "_PSC").toString());
                    isMarkerInfo_eNBIDShow = false;
                }
            }

// 更新預設顯示位置資訊
            marker.showInfoWindow();
            // While position info is on, the chosen view becomes the stored default position.
            if (isShowPosition) {
                int pos = isMarkerInfo_eNBIDShow ? POSITION_SHOW_4G_eNBID : POSITION_SHOW_4G_PCI;
                SSAApplication.mSettings.edit().putInt(KEY_OUTDOOR_POSITION, pos).commit();
            }

            // Restarts the idle check at once so the position info returns after the usual delays.
            removeIdleTimeHandler();
            idleTimeHandler.sendEmptyMessage(CMD_CLICKMARKER_IDLETIME);
        }
    }

    /**
     * Snapshots the pin groups so the live list can keep changing, then writes them on a
     * background task behind a progress dialog.
     */
    @Override
    public void OnSaveOutdoorPoints() {
        // Copies the outer list only; the groups inside are shared with mGroupsTagSDMs.
        mSavingGroupsTagSDMs = new ArrayList<>(mGroupsTagSDMs);
        new TaskSaveGroupsTagSDMs().execute();
    }

    //選取內置APP分享
    public void shareIntentSpecificApps() {
        // Builds a share chooser limited to activities whose package names contain one of four
        // fixed fragments, skipping one direct-message activity. Each target gets a fixed subject
        // and text, and a toast appears when no target is installed.
        List targetedShareIntents = new ArrayList();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pManager = mActivity.getPackageManager();
        List<ResolveInfo> resInfolst = pManager.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resInfolst) {
            String packageN = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            FLog.d(TAG, "Package Name : " + packageN);
            FLog.d(TAG, "Name : " + className);
            if (packageN.contains("com.facebook") || packageN.contains("com.twitter.android") ||
                    packageN.contains("com.google.android.apps.plus") || packageN.contains("com.google.android.gm")) {
                if (className.contains("com.twitter.android.DMActivity"))
                    continue;

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageN, className));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Your Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "Your Content");
                targetedShareIntents.add(intent);
            }
        }

        if (targetedShareIntents.isEmpty()) {
            Toast.makeText(mActivity, "No apps to share !", Toast.LENGTH_SHORT).show();
        } else {
            // The first target becomes the chooser's base intent and the rest are offered as extra
            // initial intents; a single target leaves an empty extra list.
            Intent chooserIntent = Intent.createChooser((Intent) targetedShareIntents.remove(0), "Share via");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
        }
    }

    /**
     * Offers the sample file in Allfiles to any app that handles multiple-attachment sends, with a
     * fixed subject and body.
     */
    private void onShareClick() {
        getResources();

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        String emailSubject = "BTS Sample Data";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        ArrayList<String> emailBody = new ArrayList();
        emailBody.add(emailSubject);
        emailIntent.putStringArrayListExtra(Intent.EXTRA_TEXT, emailBody);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, Allfiles);

        emailIntent.setType("text/plain");
        startActivity(Intent.createChooser(emailIntent, "BTS Sample Send Mail"));
    }

    /**
     * Copies the bundled BTS.csv asset over FILE_BTS_PATH in 4 KB chunks and returns that file. A
     * failed copy is only printed, so callers check exists on the result.
     */
    private static File getAssetsBTS(Context context) {

        String fileName = "BTS.csv";
        String newFileName = FILE_BTS_PATH;

        //複製檔案至FILE_BTS_PATH
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            fos = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024 * 4];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = is.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(is);
        }
        return new File(FILE_BTS_PATH);
    }

    // Shares the sample BTS file
    class SendEmailTask extends AsyncTask<File, Integer, File> {

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(mActivity, "preparing...");
        }

        @Override
        protected File doInBackground(File... params) {

            // Cleared first so only this run's file is shared.
            Allfiles.clear();

            File oFileTO_Copy = getAssetsBTS(mContext);

            if (oFileTO_Copy != null && oFileTO_Copy.exists()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uriToFile = FileProvider.getUriForFile(mActivity, "com.Ralvimex.SSAOutdoor.fileProvider", oFileTO_Copy);
                    Allfiles.add(uriToFile);
                } else {
                    Allfiles.add(Uri.fromFile(oFileTO_Copy));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {

            Tools.closeProgressDialog();
            // An empty list means the copy failed, and an error dialog appears instead of the
            // share.
            if (Allfiles.size() > 0) {
                onShareClick();
            } else {
                Tools.showAlertDialog(mActivity, mActivity.getString(R.string.Error));
            }
        }
    }

    /**
     * Runs saveGroupsTagSDM off the UI thread behind a progress dialog and reports the outcome in
     * an alert.
     */
    class TaskSaveGroupsTagSDMs extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(getActivity(),
                    getResources().getString(R.string.Map_Outdoor_Save_Groups_SDMs), false);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return saveGroupsTagSDM();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Tools.closeProgressDialog();
            Tools.showAlertDialog(getActivity(), getResources().getString(result != null ?
                    R.string.Map_Outdoor_Save_Groups_Successful : R.string.Error));
        }
    }

    /**
     * Reverse-geocodes the coordinates in params, latitude first, in the background and shows the
     * result text in a dialog.
     */
    class AddressAsyncTask extends AsyncTask<Double, Void, String> {

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(getActivity(), "Getting Current Address...");
        }

        @Override
        protected String doInBackground(Double... params) {
            return GoogleApiGetAddress.getAddress(getActivity(), params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Tools.closeProgressDialog();
            Tools.showAlertDialog(getActivity(), "Address Info", result);
        }
    }

    // BTS file list item selection
    private AdapterView.OnItemClickListener onClickListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Shows the chosen item's path and name, remembers its file name for the OK button,
            // and switches the dialog from the list to the import panel. position indexes
            // LM_BTSFileItems and arrBTSFileName alike.
            TV_BTS_SelectFilePath.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            TV_BTS_SelectFilePath.setText(LM_BTSFileItems.get(position).get("path").toString());
            TV_BTS_SelectFileName.setText(LM_BTSFileItems.get(position).get("name").toString());
            strBTS_SelectFileName = arrBTSFileName.get(position).toString();

            //set visible
            LL_BTSFileSelect.setVisibility(View.GONE);
            LL_BTSImport.setVisibility(View.VISIBLE);
            mAD_BTSInfo.setCanceledOnTouchOutside(true);
        }
    };

    // For BTSFileSelect
    class BTSFileSelectAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Hides every dialog panel and shows the loading bar. Outside taps are disabled so the
            // dialog stays open while the picker is up.
            LL_BTSInfo.setVisibility(View.GONE);
            LL_BTSImport.setVisibility(View.GONE);
            LL_BTSFileSelect.setVisibility(View.GONE);
            LL_PB_Loading.setVisibility(View.VISIBLE);
            LV_BTSFile.setVisibility(View.GONE);
            mAD_BTSInfo.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The picker opens only when the dialog's own file list is empty.
            // startActivityForResult returns at once, and the result comes to onActivityResult.
            if (arrBTSFileName != null && arrBTSFileName.size() == 0) {
                Intent CallFileSelect = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                CallFileSelect.addCategory(Intent.CATEGORY_OPENABLE);
                CallFileSelect.setType("text/*");

                startActivityForResult(Intent.createChooser(CallFileSelect, "Open CSV"), REQUEST_CODE_FOR_SINGLE_FILE);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Implemented by the host to show or hide the network info panel and to receive a tapped BTS
     * marker together with its CSV row.
     */
    public interface OnOutdoorActListener {
        void setMapInfoVisible(boolean b);

        void OnBTSClick(Marker marker, HashMap<String, String> btsData);
    }
}
