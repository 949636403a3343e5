package com.Ralvimex.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.Ralvimex.InfoService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WiFiPagesTest {
    @Test
    public void accessPointsFollowTheRssiRangeScanTimeAndReset() throws Exception {
        AppStart.grantPermissions();
        Radio.wifi();
        Robolectric.buildService(InfoService.class).create();
        Thread.sleep(600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        NetworkTab tab = main.findViewById(R.id.Tab_Network);
        tab.onNavigationItemSelected(1, 1);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);

        assertEquals(View.VISIBLE, main.findViewById(R.id.WiFiFrame).getVisibility());
        assertEquals(2, WiFiFrame.mElement.size());
        assertTrue(WiFiFrame.mElement.containsKey("Lobbyaa:bb:cc:00:00:02"));
        ListView list = main.findViewById(R.id.WiFiFrame).findViewById(R.id.LV_List);
        assertEquals(2, list.getAdapter().getCount());

        tab.onMenuItemSelected(R.id.Menu_RssiRange);
        AlertDialog range = AppStart.dialog();
        ((EditText) range.findViewById(R.id.ET_RSSIRangeMin)).setText("-10");
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.Network_WiFi_Setting_RSSIRange_Error), ShadowToast.getTextOfLatestToast());

        tab.onMenuItemSelected(R.id.Menu_RssiRange);
        range = AppStart.dialog();
        ((EditText) range.findViewById(R.id.ET_RSSIRangeMin)).setText("-95");
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        assertEquals(-95, SSAApplication.mSettings.getInt(WiFiFrame.KEY_WIFI_RANGE_MIN, 0));
        assertEquals(3, WiFiFrame.mElement.size());

        tab.onMenuItemSelected(R.id.Menu_ScanTime);
        AlertDialog scan = AppStart.dialog();
        scan.getListView().performItemClick(null, 2, 2);
        scan.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10000, SSAApplication.mSettings.getInt(WiFiFrame.KEY_WIFI_SCAN_SECONDS, 0));

        tab.onMenuItemSelected(R.id.Menu_Reset);
        assertEquals(0, WiFiFrame.mElement.size());

        main.findViewById(R.id.WiFiFrame).findViewById(R.id.IB_WiFiStatus).performClick();
        assertEquals(android.provider.Settings.Panel.ACTION_WIFI,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getAction());
    }
}
