package com.Ralvimex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The radio surroundings a test gives the device: cells, Wi-Fi scans and location fixes. */
public final class Radio {
    private Radio() {
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static CellInfo lte(boolean registered, int pci, int ci, int rsrp, int rsrq) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("466").setMnc("92").setCi(ci).setPci(pci).setTac(1234).setEarfcn(1850).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRssi(rsrp + 30).setRsrp(rsrp).setRsrq(rsrq).setRssnr(120).build())
                .build();
    }

    public static CellInfo nr(boolean registered, int pci, long nci, int csiRsrp, int csiRsrq) {
        return CellInfoNrBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("466").setMnc("92").setNci(nci).setPci(pci).setTac(77).setNrarfcn(632628).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setCsiRsrp(csiRsrp).setCsiRsrq(csiRsrq).setCsiSinr(12)
                        .setSsRsrp(-95).setSsRsrq(-11).setSsSinr(10).build())
                .build();
    }

    public static CellInfo gsm(boolean registered, int lac, int cid, int rssi) {
        return CellInfoGsmBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("466").setMnc("92").setLac(lac).setCid(cid).setArfcn(60).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())
                .build();
    }

    public static CellInfo wcdma(boolean registered, int psc, int cid, int rscp, int ecno) {
        return CellInfoWcdmaBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("466").setMnc("92").setLac(3001).setCid(cid).setPsc(psc).setUarfcn(10700).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRssi(-70).setRscp(rscp).setEcno(ecno).build())
                .build();
    }

    /** A serving LTE cell at PCI 101 and two neighbours. */
    public static void lteCells() {
        cells(TelephonyManager.NETWORK_TYPE_LTE, lte(true, 101, 0x1A2B3C4, -95, -10),
                lte(false, 202, 0x1A2B3C5, -105, -12), lte(false, 303, 0x1A2B3C6, -112, -15));
    }

    public static void cells(int networkType, CellInfo... cells) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDataNetworkType(networkType);
        shadowOf(tm).setNetworkType(networkType);
        shadowOf(tm).setAllCellInfo(new ArrayList<>(Arrays.asList(cells)));
        shadowOf(tm).setNetworkOperatorName("Test Operator");
    }

    /**
     * Connected to "Office"; in range: Office, Lobby, and Far, which is weaker than the default
     * RSSI range.
     */
    public static List<ScanResult> wifi() {
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scans = Arrays.asList(
                ShadowScanResult.newInstance("Office", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -48, 2437),
                ShadowScanResult.newInstance("Lobby", "aa:bb:cc:00:00:02", "[ESS]", -71, 5180),
                ShadowScanResult.newInstance("Far", "aa:bb:cc:00:00:03", "[ESS]", -90, 2412));
        shadowOf(wm).setScanResults(scans);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(info).setBSSID("aa:bb:cc:00:00:01");
        shadowOf(info).setRssi(-48);
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return scans;
    }

    /** The data connection goes over the cell network. */
    public static void cellularData() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    public static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        return l;
    }
}
