package com.Ralvimex.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.Ralvimex.InfoService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String HEADER = "\"Site ID\",\"Site Name\",\"Latitude\",\"Longitude\",\"2G Cell ID\",\"3G Cell ID\",\"3G PSC\",\"4G eNBID\",\"4G PCI\",\"5G PCI\"\n";

    private static void pick(OutdoorFragment outdoor, File csv) {
        outdoor.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sitesImportShowLinkToTheServingSiteAndOpenTheirInfo() throws Exception {
        AppStart.grantPermissions();
        Radio.cells(TelephonyManager.NETWORK_TYPE_EDGE, Radio.gsm(true, 2001, 1001, -75));
        AppStart.infoServiceRunning();
        Radio.fix(25.0330, 121.5654);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        OutdoorFragment outdoor = (OutdoorFragment) map.getSupportFragmentManager().findFragmentById(R.id.F_Outdoor);
        GoogleMap googleMap = AppStart.field(outdoor, "mMap");

        outdoor.onMenuItemSelected(R.id.Menu_MapBTSSetting);
        AppStart.dialog().findViewById(R.id.TV_BTSImport).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        outdoor.onMenuItemSelected(R.id.Menu_MapBTSSetting);
        AppStart.dialog().findViewById(R.id.TV_GetBTSSample).performClick();
        Intent mail = null;
        for (int i = 0; i < 50 && mail == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            mail = shadowOf(map).getNextStartedActivity();
        }
        assertEquals(1, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(new String(Files.readAllBytes(new File(OutdoorFragment.FILE_BTS_PATH).toPath())).startsWith(HEADER.trim()));

        File bad = tmp.newFile("columns.csv");
        Files.write(bad.toPath(), "\"Name\",\"Lat\"\n\"A\",\"25.0\"\n".getBytes());
        pick(outdoor, bad);
        assertEquals(map.getString(R.string.Map_BTS_FileErr), ShadowToast.getTextOfLatestToast());

        File csv = tmp.newFile("sites.csv");
        Files.write(csv.toPath(), (HEADER
                + "\"S001\",\"Harbour North\",\"25.0340\",\"121.5664\",\"1001\",\"\",\"\",\"30001\",\"11\",\"\"\n"
                + "\"S002\",\"Station East\",\"25.0478\",\"121.5170\",\"1002\",\"20002\",\"102\",\"30002\",\"12\",\"202\"\n").getBytes());
        pick(outdoor, csv);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(map.getString(R.string.Map_BTS_ImportSuccess)));
        File copied = new File(SSAApplication.DIR_APP, "BTS/sites.csv");
        assertTrue(copied.exists());

        map.findViewById(R.id.B_OutDoor_BTS).performClick();
        List<Marker> sites = AppStart.field(outdoor, "mBTSs");
        assertEquals(2, sites.size());
        assertEquals(R.drawable.ic_bts_pin, sites.get(0).getIcon().resourceId);
        assertTrue(sites.get(1).getTitle().startsWith("S002"));

        outdoor.onMenuItemSelected(R.id.Menu_MapBTS);
        assertEquals("a line to the site of 2G cell 1001", 1, googleMap.polylines.size());
        assertEquals(25.0340, googleMap.polylines.get(0).getPoints().get(1).latitude, 1e-9);

        googleMap.onInfoWindowClickListener.onInfoWindowClick(sites.get(1));
        ShadowLooper.idleMainLooper();
        SiteInfoFragment info = (SiteInfoFragment) map.getSupportFragmentManager().findFragmentById(R.id.F_SiteInfo);
        assertFalse(info.isHidden());
        ListView rows = info.getView().findViewById(R.id.LV_List);
        assertTrue(rows.getAdapter().getCount() >= 5);

        map.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(info.isHidden());
    }
}
