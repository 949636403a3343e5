package com.Ralvimex.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.Ralvimex.InfoService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.SDMFile;
import com.Ralvimex.sdm.TagGPSInfo;
import com.Ralvimex.sdm.TagSDM;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OutdoorMapTest {
    @Test
    public void fixesBecomeColouredMarkersThatSaveAsAnSdmLog() throws Exception {
        AppStart.grantPermissions();
        Radio.lteCells();
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        OutdoorFragment outdoor = (OutdoorFragment) map.getSupportFragmentManager().findFragmentById(R.id.F_Outdoor);
        List<Marker> marks = AppStart.field(outdoor, "mMarkers");
        assertEquals("no fix yet, no marker", 0, marks.size());

        Radio.fix(25.0330, 121.5654);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Radio.cells(TelephonyManager.NETWORK_TYPE_LTE, Radio.lte(true, 101, 0x1A2B3C4, -125, -18));
        Radio.fix(25.0340, 121.5664);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("a mark at each new fix and at each change of colour", 3, marks.size());
        assertEquals(25.0340, marks.get(1).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.signal_lte_green, marks.get(0).getIcon().resourceId);
        assertNotEquals(R.drawable.signal_lte_green, marks.get(2).getIcon().resourceId);

        map.findViewById(R.id.IB_Outdoor_Save_Points).performClick();
        File log = null;
        for (int i = 0; i < 50 && log == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            File[] logs = new File(SSAApplication.DIR_APP, "Log").listFiles((d, n) -> n.startsWith("Q_") && n.endsWith("_O_Network_IDLE.sdm"));
            if (logs != null && logs.length == 1) log = logs[0];
        }
        SDMFile sdm = new SDMFile();
        assertTrue(sdm.readFromFile(log));
        int fixes = 0;
        for (TagSDM tag : sdm.m_tagArray) if (tag instanceof TagGPSInfo) fixes++;
        assertEquals(3, fixes);

        outdoor.onMenuItemSelected(R.id.Menu_MapMark);
        AlertDialog marks2 = AppStart.dialog();
        marks2.getListView().performItemClick(null, 1, 1);
        marks2.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(OutdoorFragment.MARK_RSRP, SSAApplication.mSettings.getInt(OutdoorFragment.KEY_OUTDOOR_MARK, -1));
        assertEquals("each mark keeps its own RSRP", R.drawable.signal_lte_red, marks.get(0).getIcon().resourceId);
        assertEquals(R.drawable.signal_lte_gray, marks.get(2).getIcon().resourceId);

        map.findViewById(R.id.B_Outdoor_Hand).performClick();
        assertTrue(map.findViewById(R.id.B_Outdoor_Hand).isSelected());
        GoogleMap pins = AppStart.field(outdoor, "mMap");
        pins.onMapClickListener.onMapClick(new LatLng(25.0350, 121.5670));
        assertEquals(4, marks.size());

        outdoor.onMenuItemSelected(R.id.Menu_MapType);
        GoogleMap googleMap = AppStart.field(outdoor, "mMap");
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());
        outdoor.onMenuItemSelected(R.id.Menu_MapReset);
        assertEquals(0, marks.size());
    }
}
