package com.Ralvimex.SpeedTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.Servers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndModesTest {
    @Rule
    public Servers.Ftp ftp = new Servers.Ftp();

    private static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void historyResultsUploadShareDeleteAndTheMapModes() throws Exception {
        AppStart.grantPermissions();
        Radio.wifi();
        Robolectric.buildService(InfoService.class).create();
        Radio.fix(25.0330, 121.5654);
        File dir = new File(SSAApplication.DIR_APP, "SpeedTest");
        dir.mkdirs();
        Files.write(new File(dir, "20261201093000.sr").toPath(), "2026/12/01|3.20   ms|8123|2048|Wi-Fi|10.0.0.2|10.0.0.2|25.033|121.5654".getBytes());
        Files.write(new File(dir, "20261202093000.sr").toPath(), "2026/12/02|4.10   ms|9000|3000|LTE|10.0.0.3|10.0.0.3|25.047|121.517".getBytes());
        Files.write(new File(dir, "notes.txt").toPath(), "not a result".getBytes());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.IB_TabSpeedTest).performClick();
        ShadowLooper.idleMainLooper();
        SpeedTestTab tab = main.findViewById(R.id.Tab_SpeedTest);
        Fragment map = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CurrentMapFragment) map = f;
        assertNotNull("the speed test map is not set", map);
        assertFalse(map.isHidden());
        android.graphics.Rect button = new android.graphics.Rect(), mapArea = new android.graphics.Rect();
        assertTrue(main.findViewById(R.id.IB_Test).getGlobalVisibleRect(button));
        assertTrue(map.getView().getGlobalVisibleRect(mapArea));
        assertFalse("the map covers the Test button", android.graphics.Rect.intersects(button, mapArea));

        GoogleMap googleMap = AppStart.field(map, "mMap");
        googleMap.onMapClickListener.onMapClick(new LatLng(25.0331, 121.5655));
        googleMap.onMapClickListener.onMapClick(new LatLng(25.0332, 121.5656));
        java.util.List<?> marks = AppStart.field(map, "mMarkers");
        assertEquals(2, marks.size());
        map.getView().findViewById(R.id.B_Undo).performClick();
        assertEquals(1, marks.size());
        map.getView().findViewById(R.id.B_OutDoor_Address).performClick();
        assertEquals(0, marks.size());

        tab.onMenuItemSelected(R.id.Menu_Mbps);
        assertEquals(main.getString(R.string.SpeedTest_Mbps), ((TextView) main.findViewById(R.id.TV_Download_Unit)).getText().toString());

        tab.onMenuItemSelected(R.id.Menu_History);
        ShadowLooper.idleMainLooper();
        ListView history = main.findViewById(R.id.LV_History);
        assertEquals(2, history.getAdapter().getCount());
        shadowOf(history).performItemClick(0);
        ShadowLooper.idleMainLooper();
        ListView results = main.findViewById(R.id.LV_Results);
        assertEquals(9, results.getAdapter().getCount());

        tab.onMenuItemSelected(R.id.Menu_LogUpload);
        AppStart.choose(1);
        assertEquals("Report Server is not set", AppStart.message(AppStart.dialog()));
        ftp.start();
        SSAApplication.mSettings.edit().putString("ReportServer_ServerIP", "127.0.0.1").putString("ReportServer_Path", "")
                .putString("ReportServer_UserID", Servers.FTP_USER).putString("ReportServer_PW", Servers.FTP_PASSWORD).commit();
        tab.onMenuItemSelected(R.id.Menu_LogUpload);
        AppStart.choose(1);
        ShadowToast.reset();
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast();
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ftp.root().list((d, n) -> n.endsWith(".sr")).length);

        tab.onMenuItemSelected(R.id.Menu_LogUpload);
        AppStart.choose(0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        tab.onMenuItemSelected(R.id.Menu_LogDelete);
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dir.list((d, n) -> n.endsWith(".sr")).length);
        assertEquals(1, history.getAdapter().getCount());

        tab.onMenuItemSelected(android.R.id.home);
        tab.onNavigationItemSelected(1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(map.isHidden());
        tab.onNavigationItemSelected(0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(map.isHidden());
        tab.onMenuItemSelected(R.id.Menu_SelectImage);
        ShadowLooper.idleMainLooper();
        assertTrue(map.isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.F_Meter).isHidden());
    }
}
