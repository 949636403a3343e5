/*
 * Hosts a three-page Wi-Fi view pager, toggles Wi-Fi, and runs a periodic scan loop that feeds the
 * signal page. The constructor inflates the layout and starts InitialTask, which looks up views
 * and creates the fragments in the background, then wires the status button and the pager adapter
 * on the UI thread. startScan triggers UpdateHandler. Each of its messages runs updateValue to
 * rebuild the shared static AP maps, then updateUI to refresh only the visible page, and then
 * posts itself again after the configured scan interval. stopScan clears that shared state and
 * cancels pending messages, while the two dialogs store the RSSI range and the interval that
 * updateValue reads again on each pass.
 */
package com.Ralvimex.Network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.Tools;
import com.Ralvimex.utils.WiFiDataTools;
import com.Ralvimex.view.FragmentPageAdapter;
import com.Ralvimex.view.SSAViewPager;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WiFiFrame extends LinearLayout implements View.OnClickListener, WiFiApListFragment.OnSwitchListener {

    private Context mContext;
    private AppCompatActivity mActivity;

    private WiFiApListFragment F_ApList;
    public WiFiApChannelFragment F_ApChannel;
    public WiFiApSignalFragment F_ApSignal;
    public CellListFragment F_CellList;
    public CellGraphFragment F_CellGraph;
    private List<Fragment> mFragmentList = new ArrayList<>();

    private SSAViewPager VP_Pages;
    private CirclePageIndicator VP_Indicator;
    private ImageButton IB_WiFiStatus;

    private FragmentManager mFragmentManager;
    private UpdateHandler mUpdateHandler;

    /**
     * Preference keys read on every scan pass; the interval is stored in milliseconds and the
     * range limits in dBm.
     */
    public static final String KEY_WIFI_RANGE_MIN = "wifi_range_min";
    public static final String KEY_WIFI_RANGE_MAX = "wifi_range_max";
    public static final String KEY_WIFI_SCAN_SECONDS = "wifi_scan_seconds";
    private int mRangeMax, mRangeMin;

    /**
     * Static scan state shared across instances: keys seen in the current pass, AP records keyed
     * by SSID concatenated with BSSID, and the plot color for each key.
     */
    public static ArrayList<String> existKeys = new ArrayList<>();
    public static HashMap<String, WiFiElement> mElement = new HashMap<>();
    public static HashMap<String, Integer> mElementColor = new HashMap<>();

    /**
     * Display strings rebuilt by updateValue: the connected AP's SSID, BSSID, RSSI and channel,
     * and the range and interval settings as text such as "-20 ~ -80" and "5s".
     */
    public static String[] mActiveValue = {"","","",""};
    public static String[] mSettingValue = {"",""};

    public WiFiFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (AppCompatActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.frame_network_wifi, this);
        mFragmentManager = mActivity.getSupportFragmentManager();
        // The handler is created on the thread running the constructor, so its messages, and
        // therefore every scan pass, run on that thread's looper.
        mUpdateHandler = new UpdateHandler(this);
        new InitialTask().execute();
    }

    /**
     * Retries findViews every 100 ms in the background until it reports success, then attaches the
     * listener and the adapter in onPostExecute on the UI thread, since those steps touch views.
     */
    class InitialTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            while (!findViews()) {
                try {
                    Thread.sleep(100);
                } catch (Exception err) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setListeners();
            initial();
        }
    }

    /**
     * Looks up the pager, the indicator and the status button and creates fresh fragment
     * instances; the boolean result tells InitialTask whether to retry.
     */
    private boolean findViews() {
        VP_Pages = findViewById(R.id.VP_WiFiPages);
        VP_Indicator = findViewById(R.id.VP_WiFiIndicator);
        F_ApList = new WiFiApListFragment();
        F_ApChannel = new WiFiApChannelFragment();
        F_ApSignal = new WiFiApSignalFragment();
        FLog.e("WiFiFrame","F_ApSignal "+"new WiFiApSignalFragment();");
        IB_WiFiStatus = findViewById(R.id.IB_WiFiStatus);
        return F_ApList != null && F_ApChannel != null && F_ApSignal != null;
    }

    private void setListeners() {
        IB_WiFiStatus.setOnClickListener(this);
    }

    /**
     * On Android 10 and later this opens the system Wi-Fi settings panel; earlier versions flip
     * the current Wi-Fi state directly, set the icon ahead of the real change and show a progress
     * dialog that updateWiFiStatus later closes.
     */
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent panel = new Intent(Settings.Panel.ACTION_WIFI);
            mContext.startActivity(panel);
        } else {
            @SuppressLint("MissingPermission") boolean toggleWiFi = !InfoService.isWiFiEnable;
            int image = R.drawable.ic_wifi_off;
            if (toggleWiFi)
                image = R.drawable.ic_wifi_on;
            IB_WiFiStatus.setImageResource(image);
            InfoService.mWifiManager.setWifiEnabled(toggleWiFi);
            Tools.showProgressDialog(mContext, "Turn " + (toggleWiFi ? "on" : "off") + " WiFi ...");
        }
    }

    /**
     * Closes the toggle progress dialog and syncs the icon to the actual Wi-Fi state; the null
     * check covers calls that arrive before InitialTask has found the button.
     */
    public void updateWiFiStatus() {
        Tools.closeProgressDialog();
        if (IB_WiFiStatus != null) {
            int image = R.drawable.ic_wifi_off;
            if (InfoService.isWiFiEnable)
                image = R.drawable.ic_wifi_on;
            IB_WiFiStatus.setImageResource(image);
        }
    }

    /**
     * The order of adds fixes the pager indexes that updateUI compares against: 0 is the list, 1
     * the channel page and 2 the signal page.
     */
    private void initial() {
        mFragmentList.add(F_ApList);
        mFragmentList.add(F_ApChannel);
        mFragmentList.add(F_ApSignal);
        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(mFragmentManager, mFragmentList, "NetworkWiFi");

        VP_Pages.setAdapter(fragmentPageAdapter);
        VP_Indicator.setViewPager(VP_Pages);
        FLog.e("WiFiFrame","initial~~~~!");
    }

    /**
     * Drops any queued pass so that repeated calls do not start parallel loops, then runs a pass
     * immediately.
     */
    public void startScan() {
        mUpdateHandler.removeMessages(0);
        mUpdateHandler.sendEmptyMessage(0);
    }

    /**
     * Clears the shared state before cancelling, so the pages show empty data instead of the last
     * scan.
     */
    public void stopScan() {
        reset();
        mUpdateHandler.removeMessages(0);
    }

    /**
     * Empties the display strings and all three static collections; the signal fragment is cleared
     * and the UI redrawn only once the fragments exist.
     */
    public void reset() {
        for (int i=0; i<mActiveValue.length; i++) {
            mActiveValue[i] = "";
        }
        existKeys.clear();
        mElement.clear();
        mElementColor.clear();

        if (F_ApSignal != null) {
            F_ApSignal.resetData();
            updateUI();
        }
    }

    /**
     * Runs one scan pass. _s is the interval in whole seconds (7000 ms gives 7) and is later
     * passed along with the map; the range defaults are -20 and -80.
     */
    private void updateValue() {
        int _s = SSAApplication.mSettings.getInt(KEY_WIFI_SCAN_SECONDS, 5000) / 1000;
        mRangeMax = SSAApplication.mSettings.getInt(KEY_WIFI_RANGE_MAX, -20);
        mRangeMin = SSAApplication.mSettings.getInt(KEY_WIFI_RANGE_MIN, -80);
        mSettingValue[0] = mRangeMax + " ~ " + mRangeMin;
        mSettingValue[1] = _s + "s";
        for (int i=0; i<mActiveValue.length; i++) {
            mActiveValue[i] = "";
        }

        int color = 0xaaff0000;

        if (InfoService.isWiFiEnable) {
            // Requests a fresh scan; getScanResults below returns whatever results the system
            // currently holds.
            InfoService.mWifiManager.startScan();

            //刪除超過60秒找不到的
            existKeys.clear();
            // Stale keys are collected first and removed in a second loop, because removing from
            // mElement while iterating its keySet would throw ConcurrentModificationException;
            // existKeys serves only as scratch space here.
            for (String s : mElement.keySet()) {
                if (System.currentTimeMillis()-mElement.get(s).time>60000)
                    existKeys.add(s);
            }
            for (String s : existKeys) {
                mElement.remove(s);
                mElementColor.remove(s);
            }
            existKeys.clear();

            // The connected AP gets the fixed highlight color 0xaaff0000, which WiFiSignalView
            // treats as the selected line, and its key is recorded first so the scan loop cannot
            // add it twice.
            if (InfoService.WiFi_SSID != null) {
                mActiveValue[0] = InfoService.WiFi_SSID;
                mActiveValue[1] = InfoService.WiFi_BSSID;
                mActiveValue[2] = String.valueOf(InfoService.WiFi_RSSI);
                mActiveValue[3] = String.valueOf(InfoService.WiFi_Channel);
                final String _key = InfoService.WiFi_SSID + InfoService.WiFi_BSSID;
                existKeys.add(_key);
                mElement.put(_key, new WiFiElement(color, System.currentTimeMillis(), InfoService.WiFi_SSID, InfoService.WiFi_BSSID, InfoService.WiFi_IP, InfoService.WiFi_MAC, InfoService.WiFi_Capability, InfoService.WiFi_Frequency, InfoService.WiFi_Channel, InfoService.WiFi_Rate, InfoService.WiFi_RSSI, InfoService.WiFi_LinkSpeed));
                mElementColor.put(_key, color);
            }

            // Scan results are filtered to the RSSI range first; with a range of -80 to -20, for
            // example, a result at -85 is skipped.
            for (ScanResult sr : checkFilter(InfoService.mWifiManager.getScanResults())) {
                FLog.v("WiFiFrame","InfoService.WiFi_SSID="+ InfoService.WiFi_SSID);
                FLog.v("WiFiFrame","sr.SID="+ sr.SSID);
                // Scan results are added only while a connected SSID is known, and the connected
                // network is skipped by comparing its SSID, with quotes stripped, against the raw
                // scan SSID.
                if (InfoService.WiFi_SSID != null && (InfoService.WiFi_SSID == null || !InfoService.WiFi_SSID.replace("\"", "").equals(sr.SSID))) {
                    final String _key = sr.SSID + sr.BSSID;
                    // Several results can share the same SSID and BSSID within one pass; only the
                    // first one is kept.
                    if (existKeys.contains(_key)) {
                        continue;
                    }
                    existKeys.add(_key);
                    // A color is assigned to new keys and to keys still holding the highlight
                    // color, such as a previously connected AP; the map returned by getColorSet
                    // replaces mElementColor.
                    if (!mElementColor.containsKey(_key) || mElementColor.get(_key) == color) {
                        mElementColor = ConfigSettings.getColorSet(mContext, mElementColor, _key);
                    }
                    // IP, MAC, rate and link speed are known only for the connected AP, so scan
                    // entries get empty strings and zeros; the channel is derived from the
                    // frequency.
                    mElement.put(_key, new WiFiElement(mElementColor.get(_key), System.currentTimeMillis(), sr.SSID, sr.BSSID, "", "", sr.capabilities, sr.frequency, WiFiDataTools.freq2ch(sr.frequency), 0, sr.level, 0));
                }
            }

            // Entries kept from earlier passes (younger than 60 s) but not seen in this pass are
            // flagged isOut rather than removed.
            for (String s : mElement.keySet()) {
                if (!existKeys.contains(s)) {
                    mElement.get(s).isOut = true;
                }
            }

            // The whole map is handed to the signal page together with the interval in seconds.
            F_ApSignal.addPoint(_s, mElement);
        } else {
            // With Wi-Fi off, every pass clears the shared data, so stale APs disappear at once.
            reset();
        }
    }

    /**
     * Keeps results whose level lies between mRangeMin and mRangeMax, both ends inclusive; a null
     * list yields an empty one.
     */
    private List<ScanResult> checkFilter(List<ScanResult> scanResults) {
        List<ScanResult> _results = new ArrayList<>();
        if (scanResults==null)
            return _results;

        for (ScanResult s : scanResults) {
            if (s.level>=mRangeMin && s.level<=mRangeMax)
                _results.add(s);
        }
        return _results;
    }

    /**
     * Refreshes only the page currently shown, and the list page only after it reports isReady.
     */
    private void updateUI() {
            IB_WiFiStatus.setImageResource(InfoService.isWiFiEnable ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off);

            FLog.e("WiFiFrame","updateUI "+"VP_Pages.getCurrentItem()="+VP_Pages.getCurrentItem());
            FLog.e("WiFiFrame","updateUI "+"mFragmentList.size()="+mFragmentList.size());

            // The index check keeps mFragmentList.get from being called with a pager position
            // beyond the three pages.
            if (mFragmentList.size() > 0 && VP_Pages.getCurrentItem() < 3) {
                Fragment currentFra = mFragmentList.get(VP_Pages.getCurrentItem());
                if (currentFra != null) {
                    if (currentFra == F_ApList && F_ApList.isReady)
                        F_ApList.updateUI();
                    else if (currentFra == F_ApChannel) {
                        F_ApChannel.updateUI();
                    } else if (currentFra == F_ApSignal) {
                        F_ApSignal.updateUI();
                    }
                }
            }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the frame alive; once the frame
     * is collected, the next message returns without posting again and the loop ends.
     */
    public static class UpdateHandler extends Handler {
        private final WeakReference<WiFiFrame> mWiFiFrame;

        public UpdateHandler(WiFiFrame monitoringFrame) {
            mWiFiFrame = new WeakReference<>(monitoringFrame);
        }

        @Override
        public void handleMessage(Message msg) {
            WiFiFrame monitoringFrame = mWiFiFrame.get();
            if(monitoringFrame == null)
                return;
            monitoringFrame.updateValue();
            monitoringFrame.updateUI();
            // The delay is read again each time, so an interval chosen in setScanTime applies from
            // the next pass.
            sendEmptyMessageDelayed(0, SSAApplication.mSettings.getInt(KEY_WIFI_SCAN_SECONDS, 5000));
        }
    }

    /**
     * Shows the current limits and saves new ones only if both parse, neither is positive and the
     * minimum does not exceed the maximum: max -30 with min -90 is stored, while max -90 with min
     * -30 is rejected with a toast. updateValue picks up the stored values on its next pass.
     */
    public void setRSSIRange() {
        final View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_wifirange, null);
        final EditText ET_RSSIRangeMax = v.findViewById(R.id.ET_RSSIRangeMax);
        final EditText ET_RSSIRangeMin = v.findViewById(R.id.ET_RSSIRangeMin);

        ET_RSSIRangeMax.setText(String.valueOf(mRangeMax));
        ET_RSSIRangeMin.setText(String.valueOf(mRangeMin));

        DialogInterface.OnClickListener onOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String _rssi_max = ET_RSSIRangeMax.getText().toString().trim();
                String _rssi_min = ET_RSSIRangeMin.getText().toString().trim();
                if (!"".equals(_rssi_max) && !"".equals(_rssi_min)) {
                    int rssi_max, rssi_min;
                    try {
                        rssi_max = Integer.parseInt(_rssi_max);
                        rssi_min = Integer.parseInt(_rssi_min);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, R.string.Network_WiFi_Setting_RSSIRange_Error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((rssi_max <= 0 && rssi_min <= 0 && rssi_min <= rssi_max)) {
                        SSAApplication.mSettings.edit()
                                .putInt(KEY_WIFI_RANGE_MAX, rssi_max)
                                .putInt(KEY_WIFI_RANGE_MIN, rssi_min)
                                .commit();
                        Toast.makeText(mContext, R.string.Network_WiFi_Setting_RSSIRange_Success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.Network_WiFi_Setting_RSSIRange_Error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.Network_WiFi_Setting_RSSIRange_Error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        (new AlertDialog.Builder(mContext)).setTitle(R.string.Network_WiFi_Setting_RSSIRange).setView(v).setPositiveButton(R.string.OK, onOK).setNegativeButton(R.string.Cancel, null).show();
    }

    /**
     * Maps the stored interval to a radio index (7000 to 1, 10000 to 2, any other value to 0) and
     * lets ScanTimeListener track the choice until OK is pressed.
     */
    public void setScanTime() {
        int _s = SSAApplication.mSettings.getInt(KEY_WIFI_SCAN_SECONDS, 5000);
        int _selected = 0;
        if (_s==7000)
            _selected = 1;
        else if (_s==10000)
            _selected = 2;

        ScanTimeListener scanTimeListener = new ScanTimeListener();
        scanTimeListener.selected = _selected;
        (new AlertDialog.Builder(mContext)).setTitle(R.string.Network_WiFi_Setting_ScanTime).setSingleChoiceItems(new CharSequence[]{"5 Seconds", "7 Seconds", "10 Seconds"}, _selected, scanTimeListener).setPositiveButton(R.string.OK, scanTimeListener).setNegativeButton(R.string.Cancel, null).show();
    }

    @Override
    public void onSwitch(int position) {
    }

    /**
     * Receives both the radio clicks and the OK button. A non-negative which is a list position
     * and only updates selected, while -1 (DialogInterface.BUTTON_POSITIVE) saves
     * values[selected]. The positions match the three labels built in setScanTime.
     */
    private class ScanTimeListener implements DialogInterface.OnClickListener
    {
        private int selected = 0;
        private int[] values = new int[] { 5000, 7000, 10000 };

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if(which >=0)
                this.selected = which;
            else if(which == -1)
            {
                SSAApplication.mSettings.edit()
                        .putInt(KEY_WIFI_SCAN_SECONDS, values[selected])
                        .commit();
                Toast.makeText(mContext, R.string.Network_WiFi_Setting_ScanTime_Success, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
