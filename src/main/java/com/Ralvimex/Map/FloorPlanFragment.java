/*
 * Shows a floor plan image with a signal legend and a live readout of one selected measurement:
 * RSSI, RSCP, Ec/Io, RSRP, RSRQ, SINR or throughput. The values come from static fields of
 * InfoService, FTPFragment and VODFragment. onCreateView runs findViews, setListeners and initial,
 * in that order. While the fragment is shown, one handler calls checkInfo every second to refresh
 * the readout and legend. On non-tablets a second handler calls updateCellWiFiInfo every 500 ms,
 * which builds the network text and writes OutdoorFragment's static signal map and title/info
 * strings. The selected measurement is mMarkTerm, persisted under KEY_INDOOR_MARK and changed
 * through a dialog whose list positions differ from the MARK values.
 */
package com.Ralvimex.Map;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Ralvimex.CallTest.FTPFragment;
import com.Ralvimex.CallTest.VODFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;

import java.text.DecimalFormat;

public class FloorPlanFragment extends Fragment implements View.OnClickListener {

    public static final int RESULT_PICKIMG = 1234;

    /**
     * Preference key holding mMarkTerm; it is read by initial, setImageMap and pickMark, and
     * written by changeMark.
     */
    public static final String KEY_INDOOR_MARK = "INDOOR_MARK";
    /**
     * The MARK values are not grouped by network type, and Throughput (6) sits after the LTE
     * values (3 to 5), so pickMark and changeMark translate between these values and dialog
     * positions.
     */
    public static final int MARK_RSSI = 0, MARK_RSCP = 1, MARK_EcIo = 2, MARK_Throughput = 6;
    public static final int MARK_RSRP = 3, MARK_RSRQ = 4, MARK_SINR = 5;

    public FloorPlanImage FP_Image;
    /**
     * Seven legend images, filled by changeSignals from the MapTab.mSignalDrawables entry for
     * mInTerm.
     */
    private ImageView[] IV_Signals;
    private TextView TV_CurrentSignal, TV_SignalMin, TV_SignalMax, TV_SignalMid;
    private Button B_Outdoor_Zoom;
    /**
     * Holds one of the MARK values; it chooses which reading checkInfo shows and which unit
     * updateCellWiFiInfo appends.
     */
    public int mMarkTerm;

    /**
     * Looked up only on non-tablets and stays null on tablets, which is why updateCellWiFiInfo and
     * setTextVisible check it for null.
     */
    private TextView TV_CellWiFiInfo;

    // Handler 對象
    Handler mInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each delivered message posts exactly one successor after 1000 ms, so the loop keeps
            // running until removeMessages(0) clears the pending message.
            checkInfo();

            sendEmptyMessageDelayed(0, 1000);
        }
    };

    private Handler mInfoUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Same self-reposting pattern as mInfoHandler, with a 500 ms period, driving the cell
            // and Wi-Fi text.
            updateCellWiFiInfo();

            sendEmptyMessageDelayed(0, 500);
        }
    };

    /**
     * Set by the host through setOnFloorPlanActListener; it may be null, so every use checks it
     * first.
     */
    private OnFloorPlanActListener mOnFloorPlanActListener;


    /**
     * Callbacks to the host: pickImage is requested from the menu, and setMapInfoVisible is sent
     * whenever the network display is toggled.
     */
    public interface OnFloorPlanActListener {
        // 捕捉意圖事件
        void pickImage();

        void setMapInfoVisible(boolean visible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_floorplan, null);

        // findViews must run first because setListeners and initial use the view fields; initial
        // calls checkInfo, which writes TV_CurrentSignal.
        findViews(view);
        setListeners();
        initial();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, the legend is refreshed immediately and both loops start; the cell/Wi-Fi
        // loop runs only on non-tablets, where TV_CellWiFiInfo exists.
        if (!hidden) {
            changeSignals();
            mInfoHandler.sendEmptyMessage(0);
            if (!SSAApplication.isTablet) {
                mInfoUpdateHandler.sendEmptyMessage(0);
            }
        } else {
            // When hidden, the pending messages are dropped, so no refresh runs while the fragment
            // is not visible.
            mInfoHandler.removeMessages(0);
            if (!SSAApplication.isTablet) {
                mInfoUpdateHandler.removeMessages(0);
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Clears both loops so no callback touches views after they are destroyed; removing a
        // message that was never posted has no effect, so no tablet check is needed.
        mInfoHandler.removeMessages(0);
        mInfoUpdateHandler.removeMessages(0);
        super.onDestroyView();
    }

    public void setOnFloorPlanActListener(OnFloorPlanActListener onFloorPlanActListener) {
        mOnFloorPlanActListener = onFloorPlanActListener;
    }

    private void findViews(View view) {
        FP_Image = (FloorPlanImage) view.findViewById(R.id.FP_Image);
        // The length 7 must match the number of drawable indices in each MapTab.mSignalDrawables
        // entry, since changeSignals reads positions 0 to 6.
        IV_Signals = new ImageView[7];
        IV_Signals[0] = (ImageView) view.findViewById(R.id.IV_Signal1);
        IV_Signals[1] = (ImageView) view.findViewById(R.id.IV_Signal2);
        IV_Signals[2] = (ImageView) view.findViewById(R.id.IV_Signal3);
        IV_Signals[3] = (ImageView) view.findViewById(R.id.IV_Signal4);
        IV_Signals[4] = (ImageView) view.findViewById(R.id.IV_Signal5);
        IV_Signals[5] = (ImageView) view.findViewById(R.id.IV_Signal6);
        IV_Signals[6] = (ImageView) view.findViewById(R.id.IV_Signal7);

        TV_CurrentSignal = (TextView) view.findViewById(R.id.TV_CurrentSignal);
        TV_SignalMax = (TextView) view.findViewById(R.id.TV_SignalMax);
        TV_SignalMid = (TextView) view.findViewById(R.id.TV_SignalMid);
        TV_SignalMin = (TextView) view.findViewById(R.id.TV_SignalMin);
        B_Outdoor_Zoom = (Button) view.findViewById(R.id.B_Outdoor_Zoom);

        // The zoom button is hidden on phones, and only tablets get its click listener in
        // setListeners.
        if (!SSAApplication.isTablet)
            B_Outdoor_Zoom.setVisibility(View.INVISIBLE);

        if (!SSAApplication.isTablet) {
            TV_CellWiFiInfo = (TextView) view.findViewById(R.id.TV_CellWiFiInfo);
            // The "_DISPLAY_NETWORK" preference defaults to true; changeDisplayNetwork writes the
            // same key.
            if (SSAApplication.mSettings.getBoolean("_DISPLAY_NETWORK", true))
                TV_CellWiFiInfo.setVisibility(View.VISIBLE);
            else
                TV_CellWiFiInfo.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        if (SSAApplication.isTablet)
            B_Outdoor_Zoom.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Toggles the shared MapTab.isShowNetwork flag.
        changeDisplayNetwork(!MapTab.isShowNetwork);
    }

    private void changeDisplayNetwork(boolean showNetwork) {
        // Updates the shared flag, notifies the host, persists the choice with commit (a
        // synchronous write), and on tablets swaps the button icon to match.
        MapTab.isShowNetwork = showNetwork;

        if (mOnFloorPlanActListener != null)
            mOnFloorPlanActListener.setMapInfoVisible(MapTab.isShowNetwork);

        SSAApplication.mSettings.edit().putBoolean("_DISPLAY_NETWORK", showNetwork).commit();

        if (SSAApplication.isTablet)
            B_Outdoor_Zoom.setBackgroundResource(MapTab.isShowNetwork ? R.drawable.ic_pad_out
                    : R.drawable.ic_pad_in);
    }

    private void initial() {
        // Loads the saved mark before checkInfo so the first readout uses it, then reapplies the
        // saved network-display setting and resets the image.
        mMarkTerm = SSAApplication.mSettings.getInt(KEY_INDOOR_MARK, MARK_RSSI);
        checkInfo();
        changeDisplayNetwork(SSAApplication.mSettings.getBoolean("_DISPLAY_NETWORK", true));
        FP_Image.setDefault();
    }

    public void setImageMap(String imgPath) {
        // Rereads the mark so a change stored elsewhere takes effect. An empty path keeps the
        // current image, while any other string, null included, is passed to setImgPath.
        mMarkTerm = SSAApplication.mSettings.getInt(KEY_INDOOR_MARK, MARK_RSSI);
        checkInfo();

        if (!"".equals(imgPath))
            FP_Image.setImgPath(imgPath);
    }

    /**
     * Static key shared with changeSignals. It is set by checkInfo and used to look up
     * MapTab.mRangeValues and mSignalDrawables; its strings match the keys written to
     * OutdoorFragment.mSignal.
     */
    public static String mInTerm = "Rx-WiFi";
    public static String currentThroughput = "";
    public static String currentTestState = "";

    /**
     * Computed in checkInfo and read by updateCellWiFiInfo, so that method reports the value from
     * the most recent checkInfo pass.
     */
    private float mCurrentThroughput = 0;

    /**
     * Fallback legend values used when MapTab.mRangeValues has no entry for mInTerm.
     */
    private static final int MAX_VALUE = -50, MID_VALUE = -80, MIN_VALUE = -100;

    private void checkInfo() {

        // Test type 1 takes the FTP rate times 8 divided by 1024; for example, 512 gives 4.0. Type
        // 3 divides the VOD byte rate by 1024 only, and every other type gives 0.
        if (MapTab.mTestType == 1) {
            mCurrentThroughput = FTPFragment.mfCurrentDataRate * 8.0F / 1024.0F;
        } else if (MapTab.mTestType == 3) {
            mCurrentThroughput = VODFragment.micuurent_ByteRate / 1024.0F;
        } else {
            mCurrentThroughput = 0;
        }

        String signalStr = "";

        // Each branch sets mInTerm as the lookup key and builds the readout; when the network does
        // not supply the value, the text shows 0.
        if (mMarkTerm == MARK_RSSI) {
            // The key is "Rx-WiFi" while Wi-Fi is connected and "RSSI" otherwise, so the legend
            // follows the connection.
            if (InfoService.isWiFiNetworkConnect) { //WiFi
                mInTerm = "Rx-WiFi";
                signalStr = getString(R.string.Map_InBuilding_Current_RSSI, ": " + InfoService.WiFi_RSSI + "(dBm)");
            } else { // Cellular
                mInTerm = "RSSI";
                signalStr = getString(R.string.Map_InBuilding_Current_RSSI, ": " + InfoService.Cell_RSSI + "(dBm)");
            }

        } else if (mMarkTerm == MARK_RSCP) {
            mInTerm = "RSCP(3G)";
            if (InfoService.isCellNetworkType3G)
                signalStr = getString(R.string.Map_InBuilding_Current_RSCP, ": " + InfoService.Cell_RSCP + "(dBm)");
            else
                signalStr = getString(R.string.Map_InBuilding_Current_RSCP, ": 0(dBm)");
        } else if (mMarkTerm == MARK_EcIo) {
            mInTerm = "Ec/Io";
            if (InfoService.isCellNetworkType3G)
                signalStr = getString(R.string.Map_InBuilding_Current_EcIo, ": " + InfoService.Cell_EcIo + "(dB)");
            else
                signalStr = getString(R.string.Map_InBuilding_Current_EcIo, ": 0(dB)");
        } else if (mMarkTerm == MARK_Throughput) {
            mInTerm = "Throughput";
            // The "##.##" pattern drops trailing zeros and keeps at most two decimals; for
            // example, 4.0 becomes "4" and 3.456 becomes "3.46".
            signalStr = getString(R.string.Map_InBuilding_Current_Throughput) + ": "
                    + new DecimalFormat("##.##").format(mCurrentThroughput) + "(Mb)";
        } else if (mMarkTerm == MARK_RSRP) {
            mInTerm = "RSRP(4G)";
            // IntCellNetworkType 3 is the same value that selects the RSRP/RSRQ/SINR list in
            // pickMark.
            if (InfoService.IntCellNetworkType == 3)
                signalStr = getString(R.string.Map_InBuilding_Current_RSRP, ": " + InfoService.LTE_RSRP + "(dBm)");
            else
                signalStr = getString(R.string.Map_InBuilding_Current_RSRP, ": 0 (dBm)");
        } else if (mMarkTerm == MARK_RSRQ) {
            mInTerm = "RSRQ(4G)";
            if (InfoService.IntCellNetworkType == 3)
                signalStr = getString(R.string.Map_InBuilding_Current_RSRQ, ": " + InfoService.LTE_RSRQ + "(dBm)");
            else
                signalStr = getString(R.string.Map_InBuilding_Current_RSRQ, ": 0 (dBm)");
        } else if (mMarkTerm == MARK_SINR) {
            mInTerm = "SINR(4G)";
            // LTE_SNR is divided by 10 and shown with one decimal; for example, 125 becomes
            // "12.5".
            if (InfoService.IntCellNetworkType == 3)
                signalStr = getString(R.string.Map_InBuilding_Current_SINR,
                        ": " + new DecimalFormat("##.#").format((double) InfoService.LTE_SNR / 10) + "(dB)");
            else
                signalStr = getString(R.string.Map_InBuilding_Current_SINR, ": 0 (dB)");
        }

        FLog.v("checkInfo", "currentSignalStr:" + signalStr);
        FLog.v("checkInfo", "mMarkTerm:" + mMarkTerm);
        TV_CurrentSignal.setText(signalStr);
        // Runs after mInTerm is set, so the legend matches the term just shown.
        changeSignals();
    }

    private void changeSignals() {
        // Returns null when no range is configured for the term. In that case the Max label shows
        // -100, Mid shows -80 and Min shows -50. Otherwise positions 0, 5 and 11 are read, so an
        // entry needs at least 12 values.
        int[] mRangeValue = MapTab.mRangeValues.get(mInTerm);
        if (mRangeValue == null) {
            TV_SignalMax.setText(String.valueOf(MIN_VALUE));
            TV_SignalMid.setText(String.valueOf(MID_VALUE));
            TV_SignalMin.setText(String.valueOf(MAX_VALUE));
        } else {
            TV_SignalMax.setText(String.valueOf(mRangeValue[0]));
            TV_SignalMid.setText(String.valueOf(mRangeValue[5]));
            TV_SignalMin.setText(String.valueOf(mRangeValue[11]));
        }


        // Any exception, such as a missing mSignalDrawables entry or an index out of range, ends
        // the update silently and leaves the images already set in place.
        try {
            for (int j = 0; j < IV_Signals.length; j++)
                IV_Signals[j].setImageResource(MapTab.signalDrawable[MapTab.mSignalDrawables.get(mInTerm)[j]]);
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Called by the host with a menu item id; ids other than these three are ignored.
     */
    public void onMenuItemSelected(int itemid) {
        switch (itemid) {
            case R.id.Menu_MapMark:
                pickMark();
                break;
            case R.id.Menu_MapNetwork:
                changeDisplayNetwork(!MapTab.isShowNetwork);
                break;
            case R.id.Menu_MapPickImage:
                if (mOnFloorPlanActListener != null)
                    mOnFloorPlanActListener.pickImage();
                break;
        }
    }

    private void pickMark() {
        // Converts the stored mark to a dialog position. In the LTE list (RSSI, RSRP, RSRQ, SINR,
        // Throughput), marks outside the list fall back to RSSI, and values of 3 or more lose 2:
        // RSRP 3→1, SINR 5→3, Throughput 6→4.
        int mark = SSAApplication.mSettings.getInt(KEY_INDOOR_MARK, MARK_RSSI);

        CharSequence[] charSequence;

        if (InfoService.IntCellNetworkType == 3) {
            mark = mark == MARK_RSSI || mark == MARK_RSRP || mark == MARK_RSRQ || mark == MARK_SINR
                    || mark == MARK_Throughput ? mark : MARK_RSSI;
            mark = mark >= MARK_RSRP ? mark - MARK_EcIo : mark;
            charSequence = new CharSequence[]{getResources().getString(R.string.Network_Cell_Active_RSSI),
                    getResources().getString(R.string.Network_Cell_Active_RSRP),
                    getResources().getString(R.string.Network_Cell_Active_RSRQ),
                    getResources().getString(R.string.Network_Cell_Active_SINR),
                    getResources().getString(R.string.Network_Report_Throughput)};

        } else {
            // In the other list (RSSI, RSCP, Ec/Io, Throughput), marks outside the list fall back
            // to RSSI, and Throughput 6 becomes position 6-3 = 3.
            mark = mark == MARK_RSSI || mark == MARK_RSCP || mark == MARK_EcIo || mark == MARK_Throughput ? mark : MARK_RSSI;
            mark = mark == MARK_Throughput ? mark - (MARK_EcIo + 1) : mark;
            charSequence = new CharSequence[]{getResources().getString(R.string.Network_Cell_Active_RSSI),
                    getResources().getString(R.string.Network_Cell_Active_RSCP),
                    getResources().getString(R.string.Network_Cell_Active_EcIo),
                    getResources().getString(R.string.Network_Report_Throughput)};

        }

        // Starts with the pre-checked position, so pressing OK without touching the list reapplies
        // the current mark.
        PickListener chooser = new PickListener(mark);

        // The list and the OK button share one listener; Cancel has no listener and closes without
        // a change.
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.Network_Mark_Selection))
                .setSingleChoiceItems(charSequence, mark, chooser)
                .setPositiveButton(android.R.string.ok, chooser)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * List taps arrive with which set to the position (0 or more) and only record it.
     * BUTTON_POSITIVE is negative, so it falls to the second branch and commits the recorded
     * position.
     */
    class PickListener implements DialogInterface.OnClickListener {

        private int index = -1;

        public PickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                changeMark(index);
            }
        }

    }

    /**
     * Reverses the pickMark mapping. The table is chosen from IntCellNetworkType when OK is
     * pressed, not when the dialog opened.
     */
    private void changeMark(int index) {
        // indices without a mapping are kept as they are
        int term = index;
        if (InfoService.IntCellNetworkType == 3) {
            if (index == 0) {
                term = MARK_RSSI;
            } else if (index == 1) {
                term = MARK_RSRP;
            } else if (index == 2) {
                term = MARK_RSRQ;
            } else if (index == 3) {
                term = MARK_SINR;
            } else if (index == 4) {
                term = MARK_Throughput;
            }
        } else {
            if (index == 0) {
                term = MARK_RSSI;
            } else if (index == 1) {
                term = MARK_RSCP;
            } else if (index == 2) {
                term = MARK_EcIo;
            } else if (index == 3) {
                term = MARK_Throughput;
            }
        }
        // The mark is stored and the readout refreshed before the image redraw, so FP_Image draws
        // with the new selection.
        mMarkTerm = term;

        SSAApplication.mSettings.edit()
                .putInt(KEY_INDOOR_MARK, term).commit();
        checkInfo();

        FP_Image.drawBitmap();
        FP_Image.invalidate();
    }

    /**
     * Static text colour, reassigned to red on every pass of updateCellWiFiInfo.
     */
    public static int mTextColor;
    /**
     * Static flags recomputed at the end of each non-tablet pass of updateCellWiFiInfo.
     */
    public static boolean isCellChanged, isCellWiFiChanged;
    /**
     * Previous cell id and PSC. Both start at -1, so the first pass reports a change unless
     * InfoService also holds -1 for both.
     */
    private int cell_id = -1, psc = -1;

    private void updateCellWiFiInfo() {

        // Snapshot of the title before this pass overwrites it, compared at the end to set
        // isCellWiFiChanged.
        String lastTextViewInfo = OutdoorFragment.mLastCellWiFiTitle;

        boolean isWiFiNetworkConnect = false;

        StringBuilder WiFiInfo = new StringBuilder();
        StringBuilder CellInfo = new StringBuilder();

        isWiFiNetworkConnect = InfoService.isWiFiNetworkConnect;

        if (isWiFiNetworkConnect) {
            WiFiInfo.append("Wi-Fi" + "\n");
            WiFiInfo.append("SSID: " + InfoService.WiFi_SSID + "\n");
            WiFiInfo.append("BSSID: " + InfoService.WiFi_BSSID + "\n");
            WiFiInfo.append("RSSI: " + InfoService.WiFi_RSSI + "\n");
            // A channel of -1 is shown as blank.
            WiFiInfo.append("Channel: " + (InfoService.WiFi_Channel == -1 ? "" : InfoService.WiFi_Channel) + "\n");
            WiFiInfo.append("\n");

            OutdoorFragment.mLastCellWiFiTitle = "Wi-Fi " + InfoService.WiFi_SSID + " [ "
                    + InfoService.WiFi_BSSID + " ]";
            OutdoorFragment.mLastCellWiFiInfo = InfoService.WiFi_SSID + " : "
                    + InfoService.WiFi_RSSI + " ( dBm )";
            OutdoorFragment.mCurrentCellWiFiType = "WiFi";
        }

        // The mSignal keys use the same strings as mInTerm; -999 marks a value the current network
        // does not provide, or that reads 0.
        OutdoorFragment.mSignal.put("Rx-WiFi", InfoService.WiFi_RSSI);

        // Type 2 fills the RSCP and Ec/Io values, type 1 sets all five to -999, and type 3 fills
        // the LTE values. SINR here uses integer division, so 125 becomes 12. Any other type
        // leaves these entries as the previous pass wrote them.
        if (InfoService.IntCellNetworkType == 2) {
            OutdoorFragment.mSignal.put("Ec/Io", InfoService.Cell_EcIo == 0 ? -999
                    : InfoService.Cell_EcIo);
            OutdoorFragment.mSignal.put("RSCP(3G)", InfoService.Cell_RSCP == 0 ? -999
                    : InfoService.Cell_RSCP);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
        } else if (InfoService.IntCellNetworkType == 1) {
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
        } else if (InfoService.IntCellNetworkType == 3) {
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", InfoService.LTE_RSRP == 0 ? -999
                    : InfoService.LTE_RSRP);
            OutdoorFragment.mSignal.put("RSRQ(4G)", InfoService.LTE_RSRQ == 0 ? -999
                    : InfoService.LTE_RSRQ);
            OutdoorFragment.mSignal.put("SINR(4G)", InfoService.LTE_SNR == 0 ? -999
                    : InfoService.LTE_SNR / 10);

        }
        OutdoorFragment.mSignal.put("RSSI", InfoService.Cell_RSSI);
        // Throughput is truncated to an int; for example, 4.7 is stored as 4.
        OutdoorFragment.mSignal.put("Throughput", (int) mCurrentThroughput);

        boolean isCellNetworkType3G = InfoService.isCellNetworkType3G;

        CellInfo.append("" + InfoService.Current_GSM_WCDMA_LTE_NR + "\n");
        // This and the title/info below replace the Wi-Fi values written above, so after each pass
        // they describe the cell.
        OutdoorFragment.mCurrentCellWiFiType = InfoService.Current_GSM_WCDMA_LTE_NR;

        {
            // Non-3G cells are identified by Cell_Id and 3G cells by PSC, with -1 shown as "--".
            if (!isCellNetworkType3G) {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " "
                        + InfoService.Cell_Id;
                OutdoorFragment.mLastCellWiFiInfo = InfoService.Cell_Id + "";
            } else {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " "
                        + (InfoService.Cell_PSC == -1 ? "--" : InfoService.Cell_PSC);
                OutdoorFragment.mLastCellWiFiInfo = InfoService.Cell_PSC == -1 ? "--" : InfoService.Cell_PSC + "";
            }
        }

        // Cell ID, LAC and RSSI lines are added for every type except 3, which lists its own
        // fields instead.
        if (InfoService.IntCellNetworkType != 3) {
            CellInfo.append("Cell ID: " + InfoService.Cell_Id + "\n");
            CellInfo.append("LAC: " + InfoService.Cell_LAC + "\n");
        }
        if (InfoService.IntCellNetworkType == 2) {
            CellInfo.append("PSC: " + (InfoService.Cell_PSC == -1 ? "--" : InfoService.Cell_PSC) + "\n");
            CellInfo.append("RSCP (Ec/Io): " + InfoService.Cell_RSCP + " (" + InfoService.Cell_EcIo + ")\n");
            CellInfo.append("RNC ID: " + InfoService.Cell_RNC + "\n");

        } else if (InfoService.IntCellNetworkType == 3) {
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_ECI) + ": "
                    + InfoService.Cell_ECI + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_TAC) + ": "
                    + InfoService.LTE_TAC + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_LCI) + ": "
                    + (InfoService.Cell_LCI == -1 ? "--" : InfoService.Cell_LCI) + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_PCI) + ": "
                    + (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI) + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_RSSI) + ": "
                    + InfoService.Cell_RSSI + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_RSRQ) + ": "
                    + (InfoService.LTE_RSRQ == -1 ? "--" : InfoService.LTE_RSRQ) + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_RSRP) + ": "
                    + InfoService.LTE_RSRP + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Cell_Active_SINR) + ": "
                    + new DecimalFormat("##.#").format((double) InfoService.LTE_SNR / 10) + "\n");
            CellInfo.append(getResources().getString(R.string.Network_Report_Throughput) + ": "
                    + new DecimalFormat("##.##").format(mCurrentThroughput) + "\n");
        }
        if (InfoService.IntCellNetworkType != 3) {
            CellInfo.append("RSSI: " + InfoService.Cell_RSSI + "\n");
        }

        // The info string then gets the value of the current mark, followed by its unit.
        OutdoorFragment.mLastCellWiFiInfo += " : ";

        String Unit = " ( dBm )";
        // The unit is dB for Ec/Io and SINR, Kbps for throughput, and dBm otherwise.
        if (mMarkTerm == MARK_EcIo || mMarkTerm == MARK_SINR)
            Unit = " ( dB )";
        else if (mMarkTerm == MARK_Throughput)
            Unit = " ( Kbps )";
        switch (mMarkTerm) {
            case MARK_RSSI:
                OutdoorFragment.mLastCellWiFiInfo += InfoService.Cell_RSSI + Unit;
                break;
            case MARK_RSCP:
                // As in checkInfo, RSCP and Ec/Io fall back to 0 when the cell is not 3G.
                if (InfoService.isCellNetworkType3G)
                    OutdoorFragment.mLastCellWiFiInfo += InfoService.Cell_RSCP + Unit;
                else
                    OutdoorFragment.mLastCellWiFiInfo += 0 + Unit;
                break;
            case MARK_EcIo:
                if (InfoService.isCellNetworkType3G)
                    OutdoorFragment.mLastCellWiFiInfo += InfoService.Cell_EcIo + Unit;
                else
                    OutdoorFragment.mLastCellWiFiInfo += 0 + Unit;
                break;
            case MARK_RSRP:
                OutdoorFragment.mLastCellWiFiInfo += InfoService.LTE_RSRP + Unit;
                break;
            case MARK_RSRQ:
                OutdoorFragment.mLastCellWiFiInfo += InfoService.LTE_RSRQ + Unit;
                break;
            case MARK_SINR:
                OutdoorFragment.mLastCellWiFiInfo += new DecimalFormat("##.#").format((double) InfoService.LTE_SNR / 10) + Unit;
                break;
            case MARK_Throughput:
                OutdoorFragment.mLastCellWiFiInfo += new DecimalFormat("##.##").format(mCurrentThroughput) + Unit;
                break;
        }

        FLog.v("updateCellWiFiInfo", "mMarkTerm:" + mMarkTerm);
        FLog.v("updateCellWiFiInfo", "OutdoorFragment.mLastCellWiFiInfo:" + OutdoorFragment.mLastCellWiFiInfo);

        String str1 = WiFiInfo.toString();
        String str2 = CellInfo.toString();

        // Set before the null check, so the static colour updates even when there is no text view.
        mTextColor = Color.RED;
        // On tablets the view is null, so the method returns here, before the change flags and the
        // stored cell id and PSC are updated.
        if (TV_CellWiFiInfo == null) {
            return;
        }
        TV_CellWiFiInfo.setText("" + str1 + str2);
        TV_CellWiFiInfo.setShadowLayer(5, 2, 2,
                Color.parseColor("#FFFFFFFF"));
        TV_CellWiFiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TV_CellWiFiInfo.setTextColor(mTextColor);

        // Compares the new title with the snapshot taken at the start, then records the current
        // cell id and PSC for the next pass.
        isCellWiFiChanged = !OutdoorFragment.mLastCellWiFiTitle.equals(lastTextViewInfo);
        isCellChanged = (cell_id != InfoService.Cell_Id || psc != InfoService.Cell_PSC);

        cell_id = InfoService.Cell_Id;
        psc = InfoService.Cell_PSC;

    }

    public void setTextVisible(boolean visible) {
        // Has no effect on tablets, where the text view was never looked up.
        if (TV_CellWiFiInfo != null) {
            TV_CellWiFiInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
