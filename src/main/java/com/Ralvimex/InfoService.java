/*
 * Samples the phone's serving and neighbor cells, WiFi link, data throughput and location into
 * public static fields. Telephony callbacks re-parse cell data whenever the cell or its signal
 * changes. A worker thread started by initial() refreshes the staleness flags, transport type,
 * WiFi details and throughput every 500 ms. Getters turn the raw numbers into display text or plot
 * values, substituting "--", -999 or -120 when a value is rejected or flagged stale. A handler
 * checks once a minute whether the app is in the foreground and closes it after 15 minutes in the
 * background; release() and onDestroy() undo what initial() registered.
 */
package com.Ralvimex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.CellDataTools;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.LTENeighborData;
import com.Ralvimex.utils.NeighborData3G;
import com.Ralvimex.utils.NeighborDataGsm;
import com.Ralvimex.utils.NeighborDataNr;
import com.Ralvimex.utils.WiFiDataTools;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Almost all state is static, so values outlive a single service instance and are shared without
 * locking by the telephony listener, the worker thread and the getters.
 */
public class InfoService extends Service {
    static final String tag = InfoService.class.getSimpleName();

    /* =================================================== Cell Information ======================================================== */
    public static TelephonyManager mTelephonyManager;
    /**
     * Holds one toString() entry per CellInfo, rebuilt by the most recent handleCellInfos* call;
     * each handler clears it first, and the LTE handler adds only LTE entries.
     */
    public static List<String> ListCellData = new ArrayList<>();
    /**
     * The four neighbor lists are created lazily by their handlers, so each stays null until its
     * radio technology has been handled once.
     */
    public static List<NeighborDataGsm> ListNeighborDataGsm;
    public static List<NeighborData3G> ListNeighborData3G;
    public static List<LTENeighborData> ListLTENeighborData;
    public static List<NeighborDataNr> ListNeighborDataNr;


    /**
     * WCDMA-style serving fields written by handleCellInfos3G; both its WCDMA and CDMA branches
     * put mNoValue into Cell_RRC_State and -1 into Cell_SNR and Cell_RNC, and CDMA also sets
     * Cell_PSC to -1.
     */
    public static int Cell_PSC = -1;
    public static String Cell_UARFCN = "--";
    public static String Cell_RRC_State = "--";
    public static int Cell_EcIo = 0; // Ec Io
    public static int Cell_SNR = 0;
    public static int Cell_RNC = -1;

    /*
     * Common Part
     * ServiceState For eNB in LTE, BS in WCDMA or GSM
     */
    public static String Cell_PLMN = "--";
    /**
     * Set by the GSM handler from getArfcn on Android 7 and later, otherwise mNoValue.
     */
    public static String Cell_ARFCN = "--";
    /**
     * GSM/WCDMA location area code, or the CDMA network id in the CDMA branch.
     */
    public static int Cell_LAC = -1;
    /**
     * GSM/WCDMA cell id, or the CDMA base station id.
     */
    public static int Cell_Id = -1;
    /**
     * MCC and MNC are kept as text: GSM, WCDMA and NR use the string getters where available, LTE
     * uses String.valueOf of the int getters, and CDMA puts the network country ISO into Cell_MCC
     * and the system id into Cell_MNC.
     */
    public static String Cell_MCC = "--";
    public static String Cell_MNC = "--";
    /**
     * Both type strings are recomputed by getCellInfo on each call from the current data network
     * type.
     */
    public static String Cell_NetWorkType = "--";
    public static String Current_GSM_WCDMA_LTE_NR = "--";
    public static String SimCountryIso = "--";
    public static String NetworkCountryIso = "--";
    public static String SimOperatorName = "";
    /**
     * The 1 to 4 code that getCellInfo uses to pick a parser; any other value runs no parser, so
     * earlier cell values remain.
     */
    public static int IntCellNetworkType = 0;
    public static boolean isCellNetworkType3G = false;

    /* LTE Serving Cell SignalStrength */
    public static int LTE_SignalStrength = 0;
    /**
     * Holds dBm after getLteInformation normalizes positive readings to negative; set to 0 when
     * rejected against MIN_LTE_RSRP/MAX_LTE_RSRP.
     */
    public static int LTE_RSRP = 0;
    public static int LTE_RSRQ = 0;
    public static int LTE_SNR = 0; // SINR
    /**
     * Stays 0 below Android 7, where getEarfcn is not called; getInt_LTE_BAND maps it to a band
     * number.
     */
    public static int LTE_EARFCN = 0;
    public static int LTE_CQI = 0;
    public static int LTE_TAC = 0;
    /**
     * Bits 8 to 27 of Cell_ECI. Example: ECI 0x12345A gives an eNB of 0x1234 (4660) and an LCI of
     * 0x5A (90).
     */
    public static int LTE_ENB = 0;

    /* Common Part */
    public static int Cell_RSCP = 0;
    /**
     * Written by whichever technology handler ran last, so its meaning follows IntCellNetworkType.
     */
    public static int Cell_RSSI = 0;
    public static int Cell_BER = 0; // bit error rate
    public static int Cell_PCI = -1; // Physical Cell Id
    public static int Cell_ECI = 0; // Cell Identity
    public static int Cell_LCI = 0; // Local Cell Identity


    /* 5G NR SiganlStrength */
    public static long NR_NCI = -1;
    public static int NR_TAC = -1;
    public static int NR_CsiRsrp = 0; //[-140, -44] or INT_MAX
    public static int NR_CsiRsrq = 0;  // [-20, -3] or INT_MAX
    public static int NR_CsiSinr = 0;  // [-23, 23] or INT_MAX
    public static int NR_SsRsrp = 0; //[-140, -44] or INT_MAX
    public static int NR_SsRsrq = 0;  // [-20, -3]  or INT_MAX
    public static int NR_SsSinr = 0;  // [-23, 40]  or INT_MAX
    public static int NR_Arfcn = 0;

    /* ================================================ WiFi Information ======================================================== */
    public static String WiFi_SSID;
    public static String WiFi_BSSID = "--";
    public static String WiFi_IP = "--";
    public static String WiFi_MAC = "--";
    public static int WiFi_Rate = 0;
    public static int WiFi_Frequency = 0;
    public static int WiFi_RSSI = 0;
    public static int WiFi_LinkSpeed = 0;
    public static String WiFi_Capability = "--"; // WiFi security Mode : PSK / OWE / SAE
    /**
     * -1 when the frequency could not be found.
     */
    public static int WiFi_Channel;
    /**
     * Set true by the location listener on each accepted fix; nothing in this class sets it back
     * to false.
     */
    public static boolean isLastLocationChanged = false;

    /**
     * isWiFiEnable comes from WifiManager state; the two connect flags come from the active
     * network's transports and keep their old values when no active network exists.
     */
    public static boolean isWiFiEnable;
    public static boolean isWiFiNetworkConnect;
    public static boolean isMobileNetworkConnect;

    /* ================================================ GPS Information ========================================================= */
    public static LocationManager mLocationManager;
    /**
     * Seeded from the best provider's last known fix and replaced only on a move of more than 5 m.
     */
    public static Location mLastLocation;
    /**
     * Static so the static release() can unregister them; both are nulled once removed, which lets
     * onDestroy skip them afterwards.
     */
    private static SSALocationListener mSSALocationListener;
    private static MyGPSListener mGPSListener;
    public static Criteria mCriteria;
    public static String CurrentThroughput = "--";
    /**
     * Measured in units of 1024 bits per second (bytes / 1024 * 8, per second) by updateWiFiInfo.
     */
    public static int ThroughputRX = 0;
    public static int ThroughputTX = 0;
    /**
     * Byte counters from the previous sample; 0 means no baseline yet, and the next pass only
     * records one.
     */
    private static long mLastRX = 0;
    private static long mLastTX = 0;
    public final int MeasurePeriodMS = 1000;
    /**
     * Time of the previous throughput sample; initial() resets it to 0 so the first pass is
     * treated as overdue.
     */
    private long mLastTimeMS = System.currentTimeMillis();

    public static WifiInfo mWifiInfo;
    public static WifiManager mWifiManager;
    public static ConnectivityManager mConnectivityManager;
    public static CheckForegroundHandler mCheckForegroundHandler;

    /* ============================================ Smooth Data ========================================================== */
    private static ServiceSignal<Integer> mTrc_LTE_SNR;
    private static ServiceSignal<Integer> mTrc_LTE_RSRP;
    private static ServiceSignal<Integer> mTrc_LTE_RSRQ;
    private static ServiceSignal<Integer> mTrc_Cell_RSSI;
    private static ServiceSignal<Integer> mTrc_Cell_RSCP;
    private static ServiceSignal<Integer> mTrc_Cell_EcIo;

    /**
     * True marks the value stale so getters show "--" or a sentinel. They start true, and the
     * worker thread's first pass normally clears them because each tracker was seeded moments
     * earlier.
     */
    public static boolean bSLTE_SNR = true;
    public static boolean bSLTE_RSRP = true;
    public static boolean bSLTE_RSRQ = true;
    public static boolean bSCell_RSSI = true;
    public static boolean bSCell_RSCP = true;
    public static boolean bSCell_EcIo = true;

    public static String SignalStrength = "";
    public static final int MAX_JAVA_NUMBER = 2147483647;

    /**
     * The worker loop runs while this is true; release() and onDestroy() set it false, ending the
     * loop after its current pass.
     */
    private static boolean isUpdating = true;
    /**
     * Last time the foreground check saw the app in front; starts at class load.
     */
    public static long runCheckTime = System.currentTimeMillis();

    private static final String TAG = "InfoService";

    /**
     * Replaced in initial() by the Network_Cell_No_Value resource text and returned by the NR
     * getters when a value is rejected.
     */
    public static String mNoValue = "--";

    public InfoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is used only in started form.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        FLog.i(TAG, "---- onCreate Begin ----------");
        // From Android 8 a notification must belong to a channel, so the channel is created before
        // startForeground posts notification id 1; the channel has vibration enabled and no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("com.ralvimex.infoService.id", "infoService", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("infoService");
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(null, null);
            Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, "com.ralvimex.infoService.id");
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.drawable.ic_launcher);
            startForeground(1, builder.build());
        }
        // initial() registers every listener and starts the worker thread, which can be started
        // only once per instance.
        initial();
        FLog.i(TAG, "---- onCreate End ----------");
    }

    /**
     * Static so the foreground handler can call it before stopping the service; it stops the loop
     * and unregisters location, GPS status and telephony listeners, skipping any that are already
     * null.
     */
    public static void release() {
        FLog.w(TAG, "@@@ release @@@");
        isUpdating = false;
        if (mSSALocationListener != null) {
            mLocationManager.removeUpdates(mSSALocationListener);
            mSSALocationListener = null;
        }
        if (mGPSListener != null) {
            mLocationManager.removeGpsStatusListener(mGPSListener);
            mGPSListener = null;
        }
        if (mPhoneStateListener != null && mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Inner (non-static) class because its provider callbacks call the service's getSystemService.
     */
    class SSALocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                // The first fix is always taken; later fixes 5 m or closer to the stored one are
                // ignored, so a fix 3 m away leaves mLastLocation and the flag unchanged.
                if (mLastLocation == null || mLastLocation.distanceTo(location) > 5) {
                    // 5 meter must update
                    isLastLocationChanged = true;
                    mLastLocation = location;
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Re-fetches the manager and asks for updates every 500 ms or 5 m, from GPS if it is
            // still enabled, otherwise from the network provider.
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 5, this);
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5, this);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 5, this);
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5, this);
            }

            // Also registers on the best enabled provider for mCriteria; the null test is on the
            // callback's argument, and Objects.requireNonNull throws when getBestProvider finds no
            // enabled provider.
            String mGetBestProvider = mLocationManager.getBestProvider(mCriteria, true);
            if (provider != null) {
                mLocationManager.requestLocationUpdates(Objects.requireNonNull(mGetBestProvider), 500, 5, mSSALocationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int state, Bundle bundle) {
            // Only records the new provider state; no requests are changed here.
            switch (state) {
                case LocationProvider.OUT_OF_SERVICE:
                    FLog.i("onStatusChanged", "OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    FLog.i("onStatusChanged", "TEMPORARILY_UNAVAILABLE");
                    break;
                case LocationProvider.AVAILABLE:
                    FLog.i("onStatusChanged", "AVAILABLE");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static because it only touches the static mLocationManager.
     */
    private static class MyGPSListener implements GpsStatus.Listener {
        @Override
        public void onGpsStatusChanged(int status) {
            switch (status) {
                // Counts only satellites marked used in the current fix; all other GPS events are
                // ignored.
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // count the satellites used in the current fix
                    int sats = 0;

                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                    for (GpsSatellite gpsSatellite : gpsStatus.getSatellites()) {
                        if (gpsSatellite.usedInFix()) {
                            sats++;
                            FLog.i("GPS", "gpsSatellite.getSnr():" + sats + "=" + gpsSatellite.getSnr());
                        }
                    }
                    FLog.i("GPS", "sats size=" + sats);
                    break;
                default:
                    break;
            }
        }
    } // end MyGPSListener

    @Override
    public void onDestroy() {
        // Repeats release(); after release() has run, the nulled location listeners are skipped
        // and only the telephony listener is set to LISTEN_NONE again.
        isUpdating = false;
        if (mSSALocationListener != null) {
            mLocationManager.removeUpdates(mSSALocationListener);
            mSSALocationListener = null;
        }
        if (mGPSListener != null) {
            mLocationManager.removeGpsStatusListener(mGPSListener);
            mGPSListener = null;
        }
        if (mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
        FLog.i(TAG, "--- onDestroy ---");
    }

    /**
     * Created once at class load and registered in initial(); cell location and cell info changes
     * each trigger a full getCellInfo() refresh.
     */
    private static PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {
            FLog.i(TAG, "----- onCellLocationChanged ------ ");
            super.onCellLocationChanged(cellLocation);
            getCellInfo();
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            super.onCellInfoChanged(cellInfo);
            FLog.i(TAG, "----- onCellInfoChanged ------ ");
            getCellInfo();
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            FLog.i(TAG, "----- onSignalStrengthsChanged ------ ");
            super.onSignalStrengthsChanged(signalStrength);
            // handleSignalStrength calls getCellInfo() first, so every signal callback also
            // re-reads all cell info.
            handleSignalStrength(signalStrength);
        }
    }; // end private PhoneStateListener mPhoneStateListener

    /**
     * Bounds passed to CellDataTools.getRangeValue; a result of 0 makes the parser discard the
     * reading. The SINR bounds are wider, and getString_LTE_SNR divides LTE_SNR by 10 for display.
     */
    public static final Integer MAX_LTE_SINR = 200;
    public static final Integer MIN_LTE_SINR = -200;
    public static final Integer MAX_LTE_RSSI = 0;
    public static final Integer MIN_LTE_RSSI = -140;
    /**
     * RSRP and RSRQ reuse RSSI's 0 and -140 bounds.
     */
    public static final Integer MAX_LTE_RSRP = MAX_LTE_RSSI;
    public static final Integer MIN_LTE_RSRP = MIN_LTE_RSSI;
    public static final Integer MAX_LTE_RSRQ = MAX_LTE_RSRP;
    public static final Integer MIN_LTE_RSRQ = MIN_LTE_RSRP;


    /**
     * True only for a non-empty string of digits, so "" and "-5" give false; Character.isDigit
     * also accepts non-ASCII digits, and a null argument throws.
     */
    public static boolean isInteger(String ch) {
        int length = ch.length();
        for (int i = 0; i < length; i++)
            if (!Character.isDigit(ch.charAt(i)))
                return false;
        return length > 0;
    }

    private void initial() {
        FLog.i(TAG, "------- initial Begin ---------");
        /* ============================================ Cell Information ======================================================== */
        Cell_PLMN = Cell_ARFCN = Cell_UARFCN = Cell_RRC_State = Cell_NetWorkType = Cell_MCC = Cell_MNC = getResources().getString(R.string.Network_Cell_No_Value);
        WiFi_BSSID = WiFi_IP = WiFi_MAC = WiFi_Capability = CurrentThroughput = Current_GSM_WCDMA_LTE_NR = getResources().getString(R.string.Network_Cell_No_Value);
        mNoValue = getResources().getString(R.string.Network_Cell_No_Value);
        SimCountryIso = NetworkCountryIso = getResources().getString(R.string.Network_Cell_No_Value);

        // Trackers are seeded with the current static values, which are 0 on first start but can
        // hold readings left by an earlier service instance.
        mTrc_Cell_RSSI = new ServiceSignal<>(Cell_RSSI);
        mTrc_LTE_RSRP = new ServiceSignal<>(LTE_RSRP);
        mTrc_LTE_RSRQ = new ServiceSignal<>(LTE_RSRQ);
        mTrc_LTE_SNR = new ServiceSignal<>(LTE_SNR);
        mTrc_Cell_RSCP = new ServiceSignal<>(Cell_RSCP);
        mTrc_Cell_EcIo = new ServiceSignal<>(Cell_EcIo);

        // These managers must be set before getCellInfo() runs below, since every static parser
        // reads mTelephonyManager.
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        /* ===================== register mPhoneStateListener for the cell, call and data events we need */
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CALL_STATE |
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY |
                        PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);

        /* ================================ Config check background =========================================== */
        mCheckForegroundHandler = new CheckForegroundHandler(this);
        // Message 0 starts the once-a-minute foreground check that CheckForegroundHandler then
        // reschedules itself.
        mCheckForegroundHandler.sendEmptyMessage(0);

        /* ============================================ GPS preparation ========================================================== */
        mCriteria = new Criteria();
        // The criteria only feed getBestProvider here and in onProviderEnabled.
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        mCriteria.setAltitudeRequired(false);
        mCriteria.setBearingRequired(false);
        mCriteria.setCostAllowed(true);
        mCriteria.setPowerRequirement(Criteria.POWER_LOW);

        //取得Location Service
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The same listener is also registered on GPS and network explicitly, so fixes from any of
        // these providers reach one onLocationChanged and pass its 5 m filter.
        mGPSListener = new MyGPSListener();
        mLocationManager.addGpsStatusListener(mGPSListener);
        mSSALocationListener = new SSALocationListener();
        String mGetBestProvider = mLocationManager.getBestProvider(mCriteria, true);
        if (mGetBestProvider != null) {
            mLocationManager.requestLocationUpdates(mGetBestProvider, 500, 5, mSSALocationListener);
        }
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 5, mSSALocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5, mSSALocationListener);

        /* ========================================== Get last know location provider before update location =================================== */
        if (mGetBestProvider != null)
            mLastLocation = mLocationManager.getLastKnownLocation(mGetBestProvider);

        /* =============================================== WiFi Signal Preparation =================================================== */
        isUpdating = true;
        ThroughputRX = 0;
        ThroughputTX = 0;
        // With mLastRX at 0 the first updateWiFiInfo pass records a byte baseline instead of
        // computing a rate.
        mLastRX = 0;
        mLastTX = 0;
        mLastTimeMS = 0;
        // One synchronous read so the cell fields hold values before the first telephony callback
        // arrives.
        getCellInfo();

        // Started last, after the trackers and managers it reads exist; a second start() on this
        // Thread would throw IllegalThreadStateException.
        InfoUpdateTheard.start();
        FLog.i(TAG, "------- initial End ---------");
    }


    /**
     * Each flag is true only when its tracker exists and updateData reports the value unchanged
     * for over 25 s while still uncorrected. Example: RSRP seeded at 0 and still 0 after 26 s sets
     * bSLTE_RSRP, and getString_LTE_RSRP returns "--".
     */
    private static void updateMonitorSignals() {
        // Check Update Data
        bSCell_RSSI = mTrc_Cell_RSSI != null && mTrc_Cell_RSSI.updateData(Cell_RSSI) && !mTrc_Cell_RSSI.isCorrect;
        bSLTE_RSRP = mTrc_LTE_RSRP != null && mTrc_LTE_RSRP.updateData(LTE_RSRP) && !mTrc_LTE_RSRP.isCorrect;
        bSLTE_RSRQ = mTrc_LTE_RSRQ != null && mTrc_LTE_RSRQ.updateData(LTE_RSRQ) && !mTrc_LTE_RSRQ.isCorrect;
        bSLTE_SNR = mTrc_LTE_SNR != null && mTrc_LTE_SNR.updateData(LTE_SNR) && !mTrc_LTE_SNR.isCorrect;
        bSCell_RSCP = mTrc_Cell_RSCP != null && mTrc_Cell_RSCP.updateData(Cell_RSCP) && !mTrc_Cell_RSCP.isCorrect;
        FLog.i(TAG, "Cell_EcIo=" + Cell_EcIo);
        bSCell_EcIo = mTrc_Cell_EcIo != null && mTrc_Cell_EcIo.updateData(Cell_EcIo) && !mTrc_Cell_EcIo.isCorrect;
    }

    /**
     * Returns the decimal text of a non-negative LAC and "" for a negative one, so -1 gives "".
     */
    public String getLACNei(int LACNei) {
        try {
            if (LACNei >= 0)
                return String.valueOf(LACNei);
            else return "";
        } catch (Exception e) {
            return "";
        }
    }

    /* ============================================= Start Cell Signal Parser ============================================ */
    // get string value form (=) example EvDo=-114                                                -> -114
    public static String getStringValueFromCIDString(String signalStrength, String keyValue) {
        FLog.i(TAG, "signalStrength.toString() in =" + signalStrength);
        FLog.i(TAG, "signalStrength.toString() keyword=" + keyValue);
        // Returns "" on empty input or an absent key. Otherwise it takes the text from the first
        // match to the next space and returns what follows the first "=". Example: key "rsrp=" in
        // "ss=20 rsrp=-95 rsrq=-10" gives "rsrp=-95" and then "-95". Callers that pass the result
        // to Integer.parseInt get NumberFormatException for "".
        if (signalStrength.equals("") || keyValue.equals(""))
            return "";
        int pos = signalStrength.indexOf(keyValue);
        if (pos < 0)
            return "";
        String RSRPs = signalStrength.substring(pos).split(" ")[0];
        String[] souceRSRP = RSRPs.split("=");
        if (souceRSRP.length < 2)
            return "";
        return souceRSRP[1];
    }

    // case CellSignalStrengthNr: ssRsrp=-109 ssRsrq=-10 ssSinr=-2147483647 csiRsrp=-103 csiRsrq=-130 csiSinr=5.0

    public static int getNrStringValueFromCIDString(String signalStrength, String keyValue) {
        FLog.i(TAG, "signalStrength.toString() in =" + signalStrength);
        FLog.i(TAG, "signalStrength.toString() keyword=" + keyValue);
        // Returns Integer.MAX_VALUE for empty input or an absent key, which the NR getters treat
        // as unavailable.
        if (signalStrength.equals("") || keyValue.equals(""))
            return Integer.MAX_VALUE;
        int pos = signalStrength.indexOf(keyValue);
        if (pos < 0)
            return Integer.MAX_VALUE;
        // Otherwise it splits the text from the key on spaces and parses the token at index 2;
        // fewer tokens or a non-integer token throws, and the exception is not caught here.
        String[] NR_KeyName = signalStrength.substring(pos).split(" ");
        String RSRPs = NR_KeyName[2];

        int Value = Integer.parseInt(RSRPs);
        return Value;
    }

    /**
     * Fills the LTE serving fields from a registered CellInfoLte; a null argument changes nothing.
     */
    private static void getLteInformation(CellInfoLte ci) {
        /* ================================= Connectid state ============================= */
        if (ci != null) {
            // Prefers "mPci=" from the cell's text. isNumeric("") is false, so a missing key falls
            // back to getPci(), and anything outside 0..503 becomes -1.
            String PCI = getStringValueFromCIDString(ci.toString(), "mPci=");
            CellIdentityLte identityLte = ci.getCellIdentity();
            if (isNumeric(PCI)) {
                Cell_PCI = Integer.parseInt(PCI);
            } else {
                Cell_PCI = identityLte.getPci();
                if (Cell_PCI < 0 || Cell_PCI > 503)
                    Cell_PCI = -1;
            }
            // getEarfcn exists only from Android 7.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                LTE_EARFCN = identityLte.getEarfcn();
            else
                LTE_EARFCN = 0;

            Cell_ECI = identityLte.getCi();
            // The low 8 bits give the local cell id and the next 20 bits the eNB, as in the
            // LTE_ENB example above.
            Cell_LCI = Cell_ECI & 0xFF;
            LTE_ENB = (Cell_ECI & 0xFFFFF00) >> 8;
            Cell_MCC = String.valueOf(identityLte.getMcc());
            Cell_MNC = String.valueOf(identityLte.getMnc());
            LTE_TAC = identityLte.getTac();

            CellSignalStrengthLte css = ci.getCellSignalStrength();
            FLog.e(TAG, "registered css.toString()=" + css.toString());
            // Below Android 10 the "ss=" key must be present. Like the rsrp, rsrq and cqi parses
            // below, a missing key throws NumberFormatException and skips the rest of this method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                LTE_SignalStrength = Integer.parseInt(getStringValueFromCIDString(css.toString(), "ss="));
            LTE_RSRP = Integer.parseInt(getStringValueFromCIDString(css.toString(), "rsrp="));
            FLog.i(TAG, "LTE_RSRP=" + LTE_RSRP);
            boolean useLTENegtive = false;
            // Positive readings are made negative. Values above 200 are treated as tenths: 950
            // gives -(950/10) = -95 and sets useLTENegtive, while 95 gives -95. Values already
            // negative are kept.
            if (LTE_RSRP > 0) {
                if (LTE_RSRP > 200) {
                    // value in tenths, RSRQ below is scaled the same way
                    LTE_RSRP = (int) Math.ceil(-((LTE_RSRP / 10)));
                    useLTENegtive = true;
                } else
                    LTE_RSRP = -LTE_RSRP;
            }
            FLog.i(TAG, "LTE_RSRP=" + LTE_RSRP);
            if (CellDataTools.getRangeValue(LTE_RSRP, MAX_LTE_RSRP, MIN_LTE_RSRP) == 0) {
                LTE_RSRP = 0;
            }
            FLog.i(TAG, "LTE_RSRP=" + LTE_RSRP);

            LTE_RSRQ = Integer.parseInt(getStringValueFromCIDString(css.toString(), "rsrq="));
            // RSRQ follows the scale chosen for RSRP: 105 with the flag gives -(105/10) = -10
            // because integer division drops the .5, and 10 without it gives -10.
            if (LTE_RSRQ > 0) {
                if (useLTENegtive)
                    LTE_RSRQ = -(LTE_RSRQ / 10);
                else
                    LTE_RSRQ = -LTE_RSRQ;
            }
            if (CellDataTools.getRangeValue(LTE_RSRQ, MAX_LTE_RSRQ, MIN_LTE_RSRQ) == 0) {
                LTE_RSRQ = 0;
            }

            // sinr stays 0 if reading it throws. A rejected sinr, including that 0, leaves LTE_SNR
            // at its previous value, whereas RSRP, RSRQ and RSSI are zeroed when rejected.
            Integer sinr = 0;
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    sinr = Integer.valueOf(getStringValueFromCIDString(css.toString(), "rssnr="));
                else
                    sinr = css.getRssnr();
                FLog.i(TAG, "getLteInformation sinr=" + sinr);
            } catch (Exception e) {
            }

            if (CellDataTools.getRangeValue(sinr, MAX_LTE_SINR, MIN_LTE_SINR) != 0) {
                LTE_SNR = sinr;
            }

            FLog.i(TAG, "getLteInformation(LTE_SNR) LTE sinr=" + LTE_SNR);

            LTE_CQI = Integer.parseInt(getStringValueFromCIDString(css.toString(), "cqi="));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Without a usable "ss" value (0 or 99) RSSI is estimated as 17 - RSRQ + RSRP,
                // e.g. RSRQ -10 and RSRP -95 give -68. Otherwise it is ss + RSRP, e.g. 20 + (-95)
                // = -75.
                if (LTE_SignalStrength == 0 || LTE_SignalStrength == 99) {
                    Cell_RSSI = 17 - LTE_RSRQ + LTE_RSRP;
                } else
                    Cell_RSSI = LTE_SignalStrength + LTE_RSRP;
            } else {
                // From Android 10 the platform's getRssi() value is used directly.
                Cell_RSSI = css.getRssi();
                FLog.i(TAG, "Cell_RSSI=" + Cell_RSSI);
            }
            if (CellDataTools.getRangeValue(Cell_RSSI, MAX_LTE_RSSI, MIN_LTE_RSSI) == 0) {
                Cell_RSSI = 0;
            }
        } else {
            FLog.i(TAG, "Input ci == null");
        }
    }

    /**
     * Returns "--" when getRangeValue rejects LTE_RSRP against the narrower -120..-20 bounds or
     * when the stale flag is set.
     */
    public static String getString_LTE_RSRP() {
        if (CellDataTools.getRangeValue(LTE_RSRP, -20, -120) == 0 || bSLTE_RSRP)
            return "--";
        else
            return String.valueOf(LTE_RSRP);
    }

    /**
     * Same test, but returns -999 as a numeric marker for no value.
     */
    public static Integer getInt_LTE_RSRP() {
        if (CellDataTools.getRangeValue(LTE_RSRP, -20, -120) == 0 || bSLTE_RSRP)
            return -999;
        else
            return LTE_RSRP;
    }

    /**
     * Same test, but substitutes -120 instead of -999.
     */
    public static Integer getInt_LTE_RSRP_120() {
        if (CellDataTools.getRangeValue(LTE_RSRP, -20, -120) == 0 || bSLTE_RSRP)
            return -120;
        else
            return LTE_RSRP;
    }

    /**
     * Uses -20..-1 bounds together with the RSRQ stale flag.
     */
    public static String getString_LTE_RSRQ() {
        FLog.i(TAG, "InfoService.LTE_RSRQ=" + LTE_RSRQ);
        if (CellDataTools.getRangeValue(LTE_RSRQ, -1, -20) == 0 || bSLTE_RSRQ)
            return "--";
        else {
            return String.valueOf(LTE_RSRQ);
        }
    }

    public static Integer getInt_LTE_RSRQ() {
        if (CellDataTools.getRangeValue(LTE_RSRQ, -1, -20) == 0 || bSLTE_RSRQ)
            return -999;
        else
            return LTE_RSRQ;
    }

    /**
     * 0 counts as no reading. Other values are shown divided by 10 with at most one decimal: 125
     * gives "12.5", 120 gives "12" and -35 gives "-3.5".
     */
    public static String getString_LTE_SNR() {
        if (LTE_SNR == 0 || bSLTE_SNR)
            return "--";
        else {
            DecimalFormat df = new DecimalFormat("##.#");
            return df.format(LTE_SNR / 10.0);
        }
    }

    /**
     * Returns LTE_SNR unscaled, unlike the string form.
     */
    public static Integer getInt_LTE_SNR() {
        if (LTE_SNR == 0 || bSLTE_SNR)
            return -999;
        else
            return LTE_SNR;
    }

    /**
     * Maps EARFCN ranges to band numbers, e.g. 1300 falls in 1200..1949 and gives 3. Values in
     * gaps such as 5400 or 7450, and negative values, give 0. An unset EARFCN of 0 maps to band 1.
     */
    public static Integer getInt_LTE_BAND() {
        int LTE_Band = 0;
        if (LTE_EARFCN >= 0 && LTE_EARFCN <= 599) {
            LTE_Band = 1;
        } else if (LTE_EARFCN >= 600 && LTE_EARFCN <= 1199) {
            LTE_Band = 2;
        } else if (LTE_EARFCN >= 1200 && LTE_EARFCN <= 1949) {
            LTE_Band = 3;
        } else if (LTE_EARFCN >= 1950 && LTE_EARFCN <= 2399) {
            LTE_Band = 4;
        } else if (LTE_EARFCN >= 2400 && LTE_EARFCN <= 2649) {
            LTE_Band = 5;
        } else if (LTE_EARFCN >= 2650 && LTE_EARFCN <= 2749) {
            LTE_Band = 6;
        } else if (LTE_EARFCN >= 2750 && LTE_EARFCN <= 3449) {
            LTE_Band = 7;
        } else if (LTE_EARFCN >= 3450 && LTE_EARFCN <= 3799) {
            LTE_Band = 8;
        } else if (LTE_EARFCN >= 3800 && LTE_EARFCN <= 4149) {
            LTE_Band = 9;
        } else if (LTE_EARFCN >= 4150 && LTE_EARFCN <= 4749) {
            LTE_Band = 10;
        } else if (LTE_EARFCN >= 4750 && LTE_EARFCN <= 4999) {
            LTE_Band = 11;
        } else if (LTE_EARFCN >= 5000 && LTE_EARFCN <= 5179) {
            LTE_Band = 12;
        } else if (LTE_EARFCN >= 5180 && LTE_EARFCN <= 5279) {
            LTE_Band = 13;
        } else if (LTE_EARFCN >= 5280 && LTE_EARFCN <= 5379) {
            LTE_Band = 14;
        } else if (LTE_EARFCN >= 5730 && LTE_EARFCN <= 5849) {
            LTE_Band = 17;
        } else if (LTE_EARFCN >= 5850 && LTE_EARFCN <= 5999) {
            LTE_Band = 18;
        } else if (LTE_EARFCN >= 6000 && LTE_EARFCN <= 6149) {
            LTE_Band = 19;
        } else if (LTE_EARFCN >= 6150 && LTE_EARFCN <= 6449) {
            LTE_Band = 20;
        } else if (LTE_EARFCN >= 6450 && LTE_EARFCN <= 6599) {
            LTE_Band = 21;
        } else if (LTE_EARFCN >= 6600 && LTE_EARFCN <= 7399) {
            LTE_Band = 22;
        } else if (LTE_EARFCN >= 7500 && LTE_EARFCN <= 7699) {
            LTE_Band = 23;
        } else if (LTE_EARFCN >= 7700 && LTE_EARFCN <= 8039) {
            LTE_Band = 24;
        } else if (LTE_EARFCN >= 8040 && LTE_EARFCN <= 8689) {
            LTE_Band = 25;
        } else if (LTE_EARFCN >= 8690 && LTE_EARFCN <= 9039) {
            LTE_Band = 26;
        } else if (LTE_EARFCN >= 9040 && LTE_EARFCN <= 9209) {
            LTE_Band = 27;
        } else if (LTE_EARFCN >= 9210 && LTE_EARFCN <= 9659) {
            LTE_Band = 28;
        } else if (LTE_EARFCN >= 9660 && LTE_EARFCN <= 9769) {
            LTE_Band = 29;
        } else if (LTE_EARFCN >= 9770 && LTE_EARFCN <= 9869) {
            LTE_Band = 30;
        } else if (LTE_EARFCN >= 9870 && LTE_EARFCN <= 9919) {
            LTE_Band = 31;
        } else if (LTE_EARFCN >= 9920 && LTE_EARFCN <= 10359) {
            LTE_Band = 32;
        } else if (LTE_EARFCN >= 65536 && LTE_EARFCN <= 66435) {
            LTE_Band = 65;
        } else if (LTE_EARFCN >= 66436 && LTE_EARFCN <= 67335) {
            LTE_Band = 66;
        } else if (LTE_EARFCN >= 67336 && LTE_EARFCN <= 67535) {
            LTE_Band = 67;
        } else if (LTE_EARFCN >= 67536 && LTE_EARFCN <= 67835) {
            LTE_Band = 68;
        } else if (LTE_EARFCN >= 67836 && LTE_EARFCN <= 68335) {
            LTE_Band = 69;
        } else if (LTE_EARFCN >= 68336 && LTE_EARFCN <= 68585) {
            LTE_Band = 70;
        } else if (LTE_EARFCN >= 68586 && LTE_EARFCN <= 68935) {
            LTE_Band = 71;
        } else if (LTE_EARFCN >= 68936 && LTE_EARFCN <= 68985) {
            LTE_Band = 72;
        } else if (LTE_EARFCN >= 69036 && LTE_EARFCN <= 69465) {
            LTE_Band = 74;
        } else if (LTE_EARFCN >= 69466 && LTE_EARFCN <= 70315) {
            LTE_Band = 75;
        } else if (LTE_EARFCN >= 70316 && LTE_EARFCN <= 70365) {
            LTE_Band = 76;
        } else if (LTE_EARFCN >= 255144 && LTE_EARFCN <= 256143) {
            LTE_Band = 252;
        } else if (LTE_EARFCN >= 260894 && LTE_EARFCN <= 262143) {
            LTE_Band = 255;
        }
        return LTE_Band;
    }

    /**
     * RSCP uses -120..-1 bounds with its own stale flag.
     */
    public static String getString_Cell_RSCP() {
        if (CellDataTools.getRangeValue(Cell_RSCP, -1, -120) == 0 || bSCell_RSCP)
            return "--";
        else
            return String.valueOf(Cell_RSCP);
    }

    public static Integer getInt_Cell_RSCP() {
        if (CellDataTools.getRangeValue(Cell_RSCP, -1, -120) == 0 || bSCell_RSCP)
            return -999;
        else
            return Cell_RSCP;
    }

    /**
     * Ec/Io uses -20..-1 bounds; the 3G handler stores 0 for it.
     */
    public static String getString_Cell_EcIo() {
        if (CellDataTools.getRangeValue(Cell_EcIo, -1, -20) == 0 || bSCell_EcIo)
            return "--";
        else
            return String.valueOf(Cell_EcIo);
    }

    public static Integer getInt_Cell_EcIo() {
        if (CellDataTools.getRangeValue(Cell_EcIo, -1, -20) == 0 || bSCell_EcIo)
            return -999;
        else
            return Cell_EcIo;
    }

    public static String getString_Cell_RSSI() {
        if (CellDataTools.getRangeValue(Cell_RSSI, -1, -120) == 0 || bSCell_RSSI)
            return "--";
        else
            return String.valueOf(Cell_RSSI);
    }

    /**
     * Unlike the other numeric getters, a rejected RSSI is replaced by -120 rather than -999.
     */
    public static Integer getInt_Cell_RSSI() {
        if (CellDataTools.getRangeValue(Cell_RSSI, -1, -120) == 0 || bSCell_RSSI)
            return -120;
        else
            return Cell_RSSI;
    }

    public static void handleCellInfosGSM(List<CellInfo> cellInfos) {
        FLog.i(TAG, "--- handleCellInfosGSM Begin ------------------------");
        // A null or empty list returns before anything is cleared, so previous lists and serving
        // values stay.
        if (cellInfos == null || cellInfos.size() == 0)
            return;
        FLog.i(TAG, "cellInfos is not null with size = " + cellInfos.size());
        List<NeighborDataGsm> ngs = new ArrayList<>();
        // ListCellData is emptied and then refilled with every CellInfo in the list, whatever its
        // type.
        ListCellData.clear();
        for (CellInfo ci : cellInfos) {
            if (ci instanceof CellInfoGsm) {
                if (ci.isRegistered()) {
                    FLog.e(TAG, "CellInfoGsm -> ci.toString()=" + ci.toString());
                    CellInfoGsm cdma = (CellInfoGsm) ci;
                    CellIdentityGsm identityGsm = cdma.getCellIdentity();
                    CellSignalStrengthGsm cssCdma = cdma.getCellSignalStrength();
                    // String MCC/MNC getters exist only from Android 9; older versions format the
                    // int values.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Cell_MCC = identityGsm.getMccString();
                        Cell_MNC = identityGsm.getMncString();
                    } else {
                        Cell_MCC = String.valueOf(identityGsm.getMcc());
                        Cell_MNC = String.valueOf(identityGsm.getMnc());
                    }
                    Cell_Id = identityGsm.getCid();
                    // SDK above M means Android 7 or later, where getArfcn is available.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                        Cell_ARFCN = String.valueOf(identityGsm.getArfcn());
                    else
                        Cell_ARFCN = mNoValue;
                    Cell_LAC = identityGsm.getLac();
                    // Bit error rate is read only from Android 10; earlier versions store 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        Cell_BER = cssCdma.getBitErrorRate();
                    else
                        Cell_BER = 0;
                    // From Q on the signal text has no "ss=" key, so the RSSI comes from getRssi.
                    Cell_RSSI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? cssCdma.getRssi() : Integer.parseInt(getStringValueFromCIDString(cssCdma.toString(), "ss="));
                } else {
                    FLog.e(TAG, "CellInfoGsm -> ci.toString()=" + ci.toString());
                    CellInfoGsm c = (CellInfoGsm) ci;
                    CellIdentityGsm cid = c.getCellIdentity();
                    CellSignalStrengthGsm cssCdma = c.getCellSignalStrength();
                    int cellLac = cid.getLac();
                    // Neighbor entries have no cell id (-1) and keep only LAC and RSSI.
                    int cellId = -1;
                    int ss = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? cssCdma.getRssi() : Integer.parseInt(getStringValueFromCIDString(cssCdma.toString(), "ss="));
                    ngs.add(new NeighborDataGsm(cellId, cellLac, ss));
                }
            }
            ListCellData.add(ci.toString());
        }
        // The list is cleared and refilled in place, so any code holding a reference to it sees
        // the new neighbors.
        if (ListNeighborDataGsm == null) {
            ListNeighborDataGsm = new ArrayList<>();
        }
        ListNeighborDataGsm.clear();
        ListNeighborDataGsm.addAll(ngs);
        FLog.i(TAG, "ListNeighborDataGsm=" + ListNeighborDataGsm.size());
        FLog.i(TAG, "ListNeighborDataGsm.toArray()=" + Arrays.toString(ListNeighborDataGsm.toArray()));
    }

    public static void handleCellInfos3G(List<CellInfo> cellInfos) {
        FLog.i(TAG, "--- handleCellInfos3G Begin ------------------------");
        if (cellInfos == null || cellInfos.size() == 0)
            return;
        FLog.i(TAG, "cellInfos is not null with size = " + cellInfos.size());
        List<NeighborData3G> ngs = new ArrayList<>();
        ListCellData.clear();
        for (CellInfo ci : cellInfos) {
            // Registered WCDMA cell: identity fields come from CellIdentityWcdma; Ec/Io is stored
            // as 0 and SNR/RNC as -1.
            if (ci instanceof CellInfoWcdma) {
                if (ci.isRegistered()) {
                    CellInfoWcdma c = (CellInfoWcdma) ci;
                    CellIdentityWcdma cid = c.getCellIdentity();
                    CellSignalStrengthWcdma css = c.getCellSignalStrength();
                    FLog.e(TAG, "CellInfoWcdma -> ci.toString()=" + ci.toString());
                    FLog.e(TAG, "CellInfoWcdma -> css.toString()=" + css.toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Cell_MCC = cid.getMccString();
                        Cell_MNC = cid.getMncString();
                    } else {
                        Cell_MCC = String.valueOf(cid.getMcc());
                        Cell_MNC = String.valueOf(cid.getMnc());
                    }
                    Cell_Id = cid.getCid();
                    Cell_LAC = cid.getLac();
                    Cell_PSC = cid.getPsc();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                        Cell_UARFCN = String.valueOf(cid.getUarfcn());
                    else
                        Cell_UARFCN = mNoValue;
                    Cell_RRC_State = mNoValue;
                    Cell_SNR = -1;
                    Cell_RNC = -1;
                    // Parsed from the "ss=" text without a version check, so a missing key throws
                    // NumberFormatException out of this handler.
                    Cell_RSSI = Integer.parseInt(getStringValueFromCIDString(css.toString(), "ss="));
                    Cell_RSCP = css.getDbm();
                    Cell_EcIo = 0;
                    Cell_RNC = -1;
                } else {
                    FLog.e(TAG, "CellInfoWcdma -> ci.toString()=" + ci.toString());
                    CellInfoWcdma c = (CellInfoWcdma) ci;
                    CellIdentityWcdma cid = c.getCellIdentity();
                    CellSignalStrengthWcdma css = c.getCellSignalStrength();
                    int cellPSC = cid.getPsc();
                    int cellRSCP = css.getDbm();
                    int cellEcIo = 0;
                    // WCDMA neighbors are stored with id -1, their PSC, Ec/Io 0 and RSCP from
                    // getDbm.
                    ngs.add(new NeighborData3G(-1, cellPSC, cellEcIo, cellRSCP));
                }
            } else if (ci instanceof CellInfoCdma) {
                // CDMA cells are handled here too, mapping system id, base station id and network
                // id onto the MNC, cell id and LAC fields.
                if (ci.isRegistered()) {
                    FLog.e(TAG, "CellInfoWcdma -> ci.toString()=" + ci.toString());
                    CellInfoCdma c = (CellInfoCdma) ci;
                    CellIdentityCdma cid = c.getCellIdentity();
                    CellSignalStrengthCdma css = c.getCellSignalStrength();

                    Cell_MCC = mTelephonyManager.getNetworkCountryIso();
                    Cell_MNC = String.valueOf(cid.getSystemId());
                    Cell_Id = cid.getBasestationId();
                    Cell_LAC = cid.getNetworkId();
                    Cell_PSC = -1;
                    Cell_UARFCN = mNoValue;
                    Cell_RRC_State = mNoValue;
                    Cell_SNR = -1;
                    // RSSI takes the CDMA dBm, while RSCP takes the generic getDbm value.
                    Cell_RSSI = css.getCdmaDbm();
                    Cell_RSCP = css.getDbm();
                    Cell_EcIo = 0;
                    Cell_RNC = -1;
                } else {
                    FLog.e(TAG, "CellInfoWcdma -> ci.toString()=" + ci.toString());
                    CellInfoCdma c = (CellInfoCdma) ci;
                    CellSignalStrengthCdma css = c.getCellSignalStrength();
                    // CDMA neighbors have no PSC, so -1 is stored.
                    int cellPSC = -1;
                    int cellRSCP = css.getDbm();
                    int cellEcIo = 0;
                    ngs.add(new NeighborData3G(-1, cellPSC, cellEcIo, cellRSCP));
                }
            }
            ListCellData.add(ci.toString());
        }
        if (ListNeighborData3G == null) {
            ListNeighborData3G = new ArrayList<>();
        }
        ListNeighborData3G.clear();
        ListNeighborData3G.addAll(ngs);
        FLog.i(TAG, "ListNeighborData3G=" + ListNeighborData3G.size());
        FLog.i(TAG, "ListNeighborData3G.toArray()=" + Arrays.toString(ListNeighborData3G.toArray()));
    }

    public static void handleCellInfosLTE(List<CellInfo> cellInfos) {
        FLog.i(TAG, "--- handleCellInfosLTE Begin ------------------------");
        if (cellInfos == null || cellInfos.size() == 0)
            return;
        FLog.i(TAG, "cellInfos is not null with size = " + cellInfos.size());
        List<LTENeighborData> ngsLTE = new ArrayList<>();
        // Here only LTE entries are added to ListCellData, because the add sits inside the
        // instanceof block.
        ListCellData.clear();
        for (CellInfo ci : cellInfos) {
            if (ci instanceof CellInfoLte) {
                if (ci.isRegistered()) {
                    // Updates Cell_PCI, which the neighbor filter below compares against.
                    getLteInformation((CellInfoLte) ci);
                } else {
                    CellInfoLte c = (CellInfoLte) ci;
                    CellIdentityLte cid = c.getCellIdentity();
                    CellSignalStrengthLte css = c.getCellSignalStrength();
                    int PCI = cid.getPci();
                    int ECI = cid.getCi();
                    int LCI = ECI & 0xFF;
                    int PATH_LOSS = 0; // RSRQ
                    int RSRP = 0;
                    // The RSRQ/RSRP getters are used from Android 8; older versions parse the
                    // text, where a missing key throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PATH_LOSS = css.getRsrq();
                        RSRP = css.getRsrp();
                    } else {
                        PATH_LOSS = Integer.parseInt(getStringValueFromCIDString(css.toString(), "rsrq="));
                        RSRP = Integer.parseInt(getStringValueFromCIDString(css.toString(), "rsrp="));
                    }
                    // Neighbors sharing the serving PCI are dropped. Entries listed before the
                    // registered cell are compared against the Cell_PCI left by the previous call.
                    if (PCI != Cell_PCI)
                        ngsLTE.add(new LTENeighborData(PCI, LCI, PATH_LOSS, RSRP));
                }
                ListCellData.add(ci.toString());
            }
            // This publish step runs once per CellInfo, inside the loop, so the list ends holding
            // all neighbors collected, and non-LTE entries refresh it as well.
            if (ListLTENeighborData == null) {
                ListLTENeighborData = new ArrayList<>();
            }
            ListLTENeighborData.clear();
            ListLTENeighborData.addAll(ngsLTE);
            FLog.i(TAG, "ngsLTE.szie()=" + ngsLTE.size());
            FLog.i(TAG, "ListLTENeighborData=" + ListLTENeighborData.size());
            FLog.i(TAG, "ListLTENeighborData3G.toArray()=" + Arrays.toString(ListLTENeighborData.toArray()));
        }
    }

    /**
     * The ternary mixes String and long, so the result is boxed and formatted by
     * String.valueOf(Object).
     */
    public static String getStrNr_Nci() {
        return String.valueOf(NR_NCI == -1 ? mNoValue : NR_NCI);
    }

    /**
     * TAC is shown only when getRangeValue accepts it within 1..Integer.MAX_VALUE - 1.
     */
    public static String getStrNr_Tac() {
        if (CellDataTools.getRangeValue(NR_TAC, Integer.MAX_VALUE - 1, 1) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_TAC);
    }

    /**
     * The NR getters test each value against the range noted on its field and return mNoValue when
     * getRangeValue rejects it.
     */
    public static String getStrNR_CsiRsrp() {
        if (CellDataTools.getRangeValue(NR_CsiRsrp, -44, -140) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_CsiRsrp);
    }

    public static String getStrNR_CsiRsrq() {
        if (CellDataTools.getRangeValue(NR_CsiRsrq, -3, -20) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_CsiRsrq);
    }

    public static String getStrNR_CsiSinr() {
        if (CellDataTools.getRangeValue(NR_CsiSinr, 23, -23) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_CsiSinr);
    }

    public static String getStrNR_SsRsrp() {
        FLog.i(TAG, "getStrNR_SsRsrp()=" + (CellDataTools.getRangeValue(NR_SsRsrp, -44, -140) == 0 ? mNoValue : String.valueOf(NR_SsRsrp)));
        if (CellDataTools.getRangeValue(NR_SsRsrp, -44, -140) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_SsRsrp);
    }

    public static String getStrNR_SsRsrq() {
        if (CellDataTools.getRangeValue(NR_SsRsrq, -3, -20) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_SsRsrq);
    }

    public static String getStrNR_SsSinr() {
        if (CellDataTools.getRangeValue(NR_SsSinr, 40, -23) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_SsSinr);
    }

    /**
     * ARFCN is accepted within 0..3279125.
     */
    public static String getStrNR_Arfcn() {
        if (CellDataTools.getRangeValue(NR_Arfcn, 3279125, 0) == 0)
            return mNoValue;
        else
            return String.valueOf(NR_Arfcn);
    }

    /**
     * Converts the NR ARFCN with integer arithmetic before rounding. Example: 620001 gives 3000 +
     * (20001 * 15) / 1000 = 3000 + 300 = 3300, and 400000 gives 5 * 400000 / 1000 = 2000. Negative
     * values and values above 3279165 give mNoValue.
     */
    public static String getStrNr_Frequency() {
        if (NR_Arfcn >= 0 && NR_Arfcn <= 599999)
            return String.valueOf(Math.round(5 * NR_Arfcn / 1000));

        if (NR_Arfcn >= 600000 && NR_Arfcn <= 2016666)
            return String.valueOf(Math.round(3000 + (NR_Arfcn - 600000) * 15 / 1000));

        if (NR_Arfcn >= 2016667 && NR_Arfcn <= 3279165)
            return String.valueOf(Math.round(24250.08 + (NR_Arfcn - 2016667) * 60 / 1000));

        return mNoValue;
    }


    public static void handleCellInfosNr(List<CellInfo> cellInfos) {
        FLog.i(TAG, "--- handleCellInfosNr Begin ------------------------");
        if (cellInfos == null || cellInfos.size() == 0)
            return;
        FLog.i(TAG, "cellInfos is not null with size = " + cellInfos.size());
        List<NeighborDataNr> ngs = new ArrayList<>();
        ListCellData.clear();
        for (CellInfo ci : cellInfos) {
            if (ci instanceof CellInfoNr) {
                if (ci.isRegistered()) {
                    FLog.e(TAG, "CellInfoNr -> ci.toString()=" + ci.toString());
                    CellInfoNr c = (CellInfoNr) ci;
                    CellIdentityNr cid = (CellIdentityNr) c.getCellIdentity();
                    CellSignalStrengthNr css = (CellSignalStrengthNr) c.getCellSignalStrength();
                    // All registered-cell fields are written only inside this version check;
                    // otherwise they keep earlier values.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Cell_MCC = cid.getMccString();
                        Cell_MNC = cid.getMncString();
                        NR_NCI = cid.getNci();
                        NR_Arfcn = cid.getNrarfcn();
                        Cell_PCI = cid.getPci();
                        NR_TAC = cid.getTac();
                        NR_CsiRsrp = css.getCsiRsrp();
                        NR_CsiRsrq = css.getCsiRsrq();
                        NR_CsiSinr = css.getCsiSinr();
                        NR_SsRsrp = css.getSsRsrp();
                        NR_SsRsrq = css.getSsRsrq();
                        NR_SsSinr = css.getSsSinr();
                    }

                } else {
                    FLog.e(TAG, "CellInfoNr -> ci.toString()=" + ci.toString());
                    CellInfoNr c = (CellInfoNr) ci;
                    CellIdentityNr cid = (CellIdentityNr) c.getCellIdentity();
                    CellSignalStrengthNr css = (CellSignalStrengthNr) c.getCellSignalStrength();
                    int cellPSC = cid.getPci();
                    // The cast keeps only the low 32 bits of the long NCI.
                    int cellid = (int) cid.getNci();
                    int cellRSCP = css.getCsiRsrq();
                    int cellEcIo = css.getCsiRsrp();

                    // Argument order is PCI, NCI, CSI-RSRQ, CSI-RSRP.
                    ngs.add(new NeighborDataNr(cellPSC, cellid, cellRSCP, cellEcIo));
                }
            }
            ListCellData.add(ci.toString());
        }
        if (ListNeighborDataNr == null) {
            ListNeighborDataNr = new ArrayList<>();
        }
        ListNeighborDataNr.clear();
        ListNeighborDataNr.addAll(ngs);
        FLog.i(TAG, "ListNeighborDataNr=" + ListNeighborDataNr.size());
        FLog.i(TAG, "ListNeighborDataNr.toArray()=" + Arrays.toString(ListNeighborDataNr.toArray()));
    }

    public static void handleSignalStrength(SignalStrength signalStrength) {
        FLog.i(TAG, "--- handleSignalStrength Begin ------------------------");
        FLog.i(TAG, "signalStrength.toString()1=" + signalStrength.toString());

        // Refreshes all cell info first, so the SNR below is applied after the parsers have run.
        getCellInfo();

        int NetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        int currentSNR = Integer.MAX_VALUE;
        int currentCellNetworkType = 0;
        // getDataNetworkType exists from Android 7; older versions use getNetworkType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            NetworkType = mTelephonyManager.getDataNetworkType();
        else
            NetworkType = mTelephonyManager.getNetworkType();

        currentCellNetworkType = CellDataTools.getNetworkType(NetworkType);
        if (currentCellNetworkType == 3) { // 4G Signal Strength
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String cssf = signalStrength.toString();
                // Splits on spaces and "=" and reads token 11, which depends on the exact text
                // layout; a short or non-integer token throws, and nothing here catches it.
                String[] cssifs = cssf.split("[ =]");
                FLog.i(TAG, "signalStrength cssifs=" + Arrays.toString(cssifs));

                currentSNR = Integer.parseInt(cssifs[11]);
            } else {
                FLog.i(TAG, "signalStrength.toString()2=" + signalStrength.toString());
                currentSNR = Integer.MAX_VALUE;
                try {
                    // A missing "rssnr=" key yields "", whose NumberFormatException is swallowed
                    // and leaves Integer.MAX_VALUE.
                    currentSNR = Integer.parseInt(getStringValueFromCIDString(signalStrength.toString(), "rssnr="));
                } catch (NumberFormatException e) {

                }
                // For NR case CellSignalStrengthNr: ssRsrp=-95 ssRsrq=-11 ssSinr=-2147483647 csiRsrp=-95 csiRsrq=-11 csiSinr=8
                NR_SsRsrp = getNrStringValueFromCIDString(signalStrength.toString(), "ssRsrp");
                // The NR SS values are read from the same signal text under the 4G type code; an
                // absent key leaves Integer.MAX_VALUE.
                NR_SsRsrq = getNrStringValueFromCIDString(signalStrength.toString(), "ssRsrq");
                NR_SsSinr = getNrStringValueFromCIDString(signalStrength.toString(), "ssSinr");
                FLog.d(TAG, "signalStrength.toString NR_SsRsrp | NR_SsRsrq | NR_SsSinr = " + NR_SsRsrp + " | " + NR_SsRsrq + " | " + NR_SsSinr);
            }
        }

        if (currentCellNetworkType == 3) {
            // Integer.MAX_VALUE means no reading, so LTE_SNR keeps its previous value.
            if (currentSNR != Integer.MAX_VALUE)
                LTE_SNR = currentSNR;
            FLog.i(TAG, "handleSignalStrength sinr=" + currentSNR);
        }
    }

    /**
     * Central refresh called from initial(), both cell callbacks and handleSignalStrength; it
     * reads operator and country strings, then dispatches the full cell list to one technology
     * parser.
     */
    private static void getCellInfo() {
        SimOperatorName = mTelephonyManager.getNetworkOperatorName();
        SimCountryIso = mTelephonyManager.getSimCountryIso();
        NetworkCountryIso = mTelephonyManager.getNetworkCountryIso();
        int NetworkType;
        /* check 2G/3G/4G/5G by network type */

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            NetworkType = mTelephonyManager.getDataNetworkType();
        else
            NetworkType = mTelephonyManager.getNetworkType();

        // The network type is translated four ways through CellDataTools; only IntCellNetworkType
        // drives the dispatch below.
        isCellNetworkType3G = CellDataTools.is3G(NetworkType);
        IntCellNetworkType = CellDataTools.getNetworkType(NetworkType);
        Cell_NetWorkType = CellDataTools.NetWorkTypeToString(NetworkType);
        Current_GSM_WCDMA_LTE_NR = CellDataTools.getNetworkTypeString(NetworkType);

        // Codes other than 1 to 4 run no parser and leave all cell fields as they were.
        if (IntCellNetworkType == 1) { // 2G
            FLog.i(TAG, "This is 3G with NetworkType=" + NetworkType);
            handleCellInfosGSM(mTelephonyManager.getAllCellInfo());
        } else if (IntCellNetworkType == 2) { // 3G
            FLog.i(TAG, "This is 3G with NetworkType=" + NetworkType);
            handleCellInfos3G(mTelephonyManager.getAllCellInfo());
        } else if (IntCellNetworkType == 3) {  // 4G
            FLog.i(TAG, "This is 4G with NetworkType=" + NetworkType);
            if (mTelephonyManager != null)
                handleCellInfosLTE(mTelephonyManager.getAllCellInfo());
        } else if (IntCellNetworkType == 4) { // 5G
            FLog.i(TAG, "This is 5G with NetworkType=" + NetworkType);
            // NR parsing runs only from Android 10, where getAllCellInfo can return CellInfoNr.
            if (mTelephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                handleCellInfosNr(mTelephonyManager.getAllCellInfo());
            }
        }
    }

    /**
     * Tracks whether a reading has stopped changing. updateData returns true only when the value
     * has stayed equal for more than 25 s and has never changed away from a nonzero value.
     */
    public static class ServiceSignal<E> {
        private E signal;
        private long lastUpdateTime;
        private final int TriggerTimeDifMs = 25000;
        /**
         * Becomes true the first time the value changes from a nonzero reading and is never reset,
         * so from then on updateData returns false.
         */
        boolean isCorrect = false;

        ServiceSignal(E signal) {
            this.signal = signal;
            lastUpdateTime = System.currentTimeMillis();
        }

        /**
         * Example: seeded -95 at t = 0, then fed -95 at t = 26 s, it returns true. If it is fed
         * -97 instead, isCorrect becomes true, the value and timestamp update, and it returns
         * false.
         */
        boolean updateData(E mSignal) {
            if (Objects.equals(mSignal, signal)) {
                long diffTime = System.currentTimeMillis() - lastUpdateTime;
                if (!isCorrect && diffTime > TriggerTimeDifMs)
                    return true;
            } else {
                // The cast means E must be Integer in practice, otherwise this throws
                // ClassCastException. A change away from 0 does not set isCorrect.
                if (((Integer) signal) != 0)
                    isCorrect = true;
                signal = mSignal;
                lastUpdateTime = System.currentTimeMillis();
            }
            return false;
        }
    }

    /**
     * True only when a process named exactly like this package has IMPORTANCE_FOREGROUND.
     */
    private static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as background.
        if (appProcesses == null)
            return false;

        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the service weakly so the scheduled message does not keep a destroyed service
     * reachable.
     */
    private static class CheckForegroundHandler extends Handler {
        private WeakReference<InfoService> mService;

        CheckForegroundHandler(InfoService mS) {
            mService = new WeakReference<>(mS);
        }

        @Override
        public void handleMessage(Message msg) {
            final InfoService mS = mService.get();
            // Once the service is gone the check ends without rescheduling.
            if (mS == null)
                return;

            if (isAppOnForeground(mS)) {
                runCheckTime = System.currentTimeMillis();
            } else {
                long mPastTime = System.currentTimeMillis() - runCheckTime;
                // 5 * 60 * 1000 * 3 = 900000 ms, i.e. 15 minutes since the app was last seen in
                // the foreground.
                if (mPastTime > (5 * 60 * 1000 * 3)) {
                    // Finishes every tracked activity, unregisters listeners, stops the service
                    // and then kills this process.
                    for (Activity ac : SSAApplication.mTotalActivity) {
                        if (ac != null) {
                            ac.finish();
                        }
                    }
                    release();
                    mS.stopSelf();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    Toast.makeText(mS, "SSA Close", Toast.LENGTH_LONG).show();
                    System.exit(0);
                    return;
                }
            }
            // Rechecks every 60000 ms.
            sendEmptyMessageDelayed(0, (1000 * 60));
        }
    }

    /**
     * Polling loop for everything without a system callback: staleness flags, transport type, WiFi
     * details and throughput.
     */
    private Thread InfoUpdateTheard = new Thread() {
        @Override
        public void run() {
            FLog.i(TAG, "------ InfoUpdateTheard Begin -----------");
            while (isUpdating) {
                // Sleep sits inside the try, so a pass that throws skips its 500 ms pause and the
                // next pass starts at once.
                try {
                    updateMonitorSignals();
                    checkNetwork();
                    updateWiFiInfo();
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Reads the transports of the active network only.
     */
    private void checkNetwork() {
        //获得当前的活动网络

        Network network = mConnectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(network);

        // Null capabilities leave both flags at their previous values.
        if (networkCapabilities != null) {
            isWiFiNetworkConnect = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            isMobileNetworkConnect = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        FLog.i(TAG, "isWiFiNetworkConnect | isMobileNetworkConnect=" + isWiFiNetworkConnect + "|" + isMobileNetworkConnect);
    }

    /**
     * Computes throughput for any transport, then refreshes WiFi fields only while WiFi is
     * enabled; when it is disabled no WiFi field is reset.
     */
    private void updateWiFiInfo() {
        isWiFiEnable = mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
        // update Current Network Speed
        if ((System.currentTimeMillis() - mLastTimeMS) > 1000 || mLastRX == 0) {
            if (mLastRX != 0) {
                // Example: 256000 new bytes over 1000 ms gives (256000 / 1024) = 250, then 250 * 8
                // = 2000, then 2000 * 1000 / 1000 = 2000.
                ThroughputRX = (int) (((int) ((float) (TrafficStats.getTotalRxBytes() - mLastRX) / 1024) * 8.0F) * 1000.0F
                        / (System.currentTimeMillis() - mLastTimeMS));
                ThroughputTX = (int) (((int) ((float) (TrafficStats.getTotalTxBytes() - mLastTX) / 1024) * 8.0F) * 1000.0F
                        / (System.currentTimeMillis() - mLastTimeMS));
            }
            mLastTimeMS = System.currentTimeMillis();
            mLastRX = TrafficStats.getTotalRxBytes();
            mLastTX = TrafficStats.getTotalTxBytes();
        }

        if (isWiFiEnable) {
            // update WiFi detail signal
            if (isWiFiNetworkConnect) {
                mWifiInfo = mWifiManager.getConnectionInfo();
                WiFi_SSID = mWifiInfo.getSSID();
                WiFi_BSSID = mWifiInfo.getBSSID();
                int ipInt = mWifiInfo.getIpAddress();
                WiFi_IP = "";
                // The int holds the address low byte first, so 0x0101A8C0 prints as 192.168.1.1.
                WiFi_IP = String.format(Locale.ENGLISH, "%d.%d.%d.%d", (ipInt & 0xff)
                        , (ipInt >> 8 & 0xff), (ipInt >> 16 & 0xff), (ipInt >> 24 & 0xff));
                WiFi_MAC = mWifiInfo.getMacAddress();
                WiFi_Rate = mWifiInfo.getLinkSpeed();
                WiFi_LinkSpeed = mWifiInfo.getLinkSpeed();
                WiFi_RSSI = mWifiInfo.getRssi();
                try {
                    String tmpWifiInfo = mWifiInfo.toString();
                    String tmpFreq = "";
                    // The frequency is cut from the info text between "Frequency:" and the next
                    // comma, with the unit removed, e.g. "Frequency: 5180MHz," gives 5180; without
                    // the label both fields become -1.
                    if (tmpWifiInfo.contains("Frequency:")) {
                        String tmp = tmpWifiInfo.substring(tmpWifiInfo.indexOf("Frequency:") + "Frequency:".length());
                        if (tmp.contains(","))
                            tmpFreq = tmp.substring(0, tmp.indexOf(",")).trim().replace("MHz", "").replace("Hz", "");
                        else
                            tmpFreq = tmp.trim().replace("MHz", "").replace("Hz", "");
                        WiFi_Frequency = Integer.parseInt(tmpFreq);
                        WiFi_Channel = WiFiDataTools.freq2ch(Integer.parseInt(tmpFreq));
                    } else {
                        WiFi_Frequency = -1;
                        WiFi_Channel = -1;
                    }

                    // A scan result with the same BSSID and SSID overrides the frequency and
                    // channel and supplies the security capabilities; without a match the
                    // capability stays "".
                    WiFi_Capability = "";
                    List<ScanResult> mWifiScanResults = mWifiManager.getScanResults();
                    if (mWifiScanResults != null && mWifiScanResults.size() > 0) {
                        for (ScanResult mWifiScanResult : Objects.requireNonNull(mWifiManager.getScanResults())) {
                            // getSSID may wrap the name in double quotes, so both the plain and
                            // the quoted scan SSID are compared.
                            if ((WiFi_SSID.equals(mWifiScanResult.SSID) || WiFi_SSID.equals("\"" + mWifiScanResult.SSID + "\"")) && WiFi_BSSID.equals(mWifiScanResult.BSSID)) {
                                WiFi_Frequency = mWifiScanResult.frequency;
                                WiFi_Channel = WiFiDataTools.freq2ch(mWifiScanResult.frequency);
                                WiFi_Capability = mWifiScanResult.capabilities != null ? mWifiScanResult.capabilities : "";
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception here leaves the WiFi fields partly updated until the next pass.
                    e.printStackTrace();
                }
            } else {
                // WiFi is on but not the active transport: the fields fall back to empty or
                // placeholder values.
                WiFi_SSID = null;
                WiFi_BSSID = "";
                WiFi_IP = "-";
                WiFi_MAC = "-";
                WiFi_Rate = 0;
                WiFi_Frequency = -1;
                WiFi_Channel = -1;
                WiFi_RSSI = 0;
                WiFi_LinkSpeed = 0;
            }
        }
    }

    /**
     * Builds random text in the same key=value layout that the LTE parser reads: ss 0..33, rsrp
     * -138..-43, rsrq -21..0, rssnr -76..0, cqi 0..15, ta 0..999.
     */
    private static String toLTEString() {
        return "CellSignalStrengthLte:" +
                " ss=" + (int) (Math.random() * 34) +
                " rsrp=" + ((int) (-96 * Math.random()) - 43) +
                " rsrq=" + ((int) (22 * Math.random()) - 21) +
                " rssnr=" + ((int) (77 * Math.random()) - 76) +
                " cqi=" + (int) (16 * Math.random()) +
                " ta=" + (int) (1000 * Math.random());
    }

    /**
     * Accepts anything Double.parseDouble accepts, so "12.5" passes while "" fails; a decimal that
     * passes can still make a later Integer.parseInt throw. A null argument throws
     * NullPointerException, which is not caught.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException n) {
            return false;
        }
        return true;
    }

    /**
     * An empty class name or a null context gives false. Otherwise it compares the name exactly
     * against the class names of up to 100 running services.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className) || mContext == null)
            return false;

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (className.equals(serviceList.get(i).service.getClassName().toString())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
