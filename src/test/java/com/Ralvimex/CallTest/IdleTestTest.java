package com.Ralvimex.CallTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.SDMFile;
import com.Ralvimex.sdm.TagGPSInfo;
import com.Ralvimex.sdm.TagLTECA5G;
import com.Ralvimex.sdm.TagSDM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IdleTestTest {
    /** Opens the call test screen and waits for its tab to find its fragments. */
    public static CallTestActivity open() throws Exception {
        CallTestActivity call = Robolectric.buildActivity(CallTestActivity.class).setup().get();
        CallTestTab tab = call.findViewById(R.id.Tab_CallTest);
        for (int i = 0; i < 100 && AppStart.field(tab, "mTestInfoFragment") == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return call;
    }

    /** Lets the test's own threads run for about the given time. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Presses the call-test tab's own start button. */
    static void start(CallTestActivity call) throws Exception {
        AppStart.<android.view.View>field(call.findViewById(R.id.Tab_CallTest), "IB_ControlBar_Start").performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Chooses a call-test menu item as the action bar does. */
    static void menu(CallTestActivity call, int id) {
        android.view.Menu menu = new android.widget.PopupMenu(call, call.findViewById(R.id.Tab_CallTest)).getMenu();
        call.getMenuInflater().inflate(R.menu.calltest_test, menu);
        call.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        ShadowLooper.idleMainLooper();
    }

    static void ok() {
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void idleTestLogsEverySecondPausesResumesAndStopsFromTheControlBars() throws Exception {
        AppStart.grantPermissions();
        Radio.lteCells();
        AppStart.infoServiceRunning();
        Radio.fix(25.0330, 121.5654);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CallTestActivity call = open();
        call.findViewById(R.id.RB_Idle).performClick();
        call.findViewById(R.id.RB_Unlimited).performClick();

        start(call);
        assertTrue(AppStart.dialog().getWindow().getDecorView().findViewById(R.id.TV_CallType) != null);
        ok();
        run(3000);
        assertTrue(TestInfoFragment.isTesting);
        File[] logs = new File(SSAApplication.DIR_APP, "Log").listFiles((d, n) -> n.startsWith("I_") && n.endsWith("_IDLE.sdm"));
        assertEquals(1, logs.length);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("recording notification", shadowOf(nm).getNotification(2));
        String idle = ((TextView) call.findViewById(R.id.TV_IdleTime)).getText().toString();
        assertTrue(((TextView) call.findViewById(R.id.TV_RFInfo)).getText().toString().matches("(2G|3G|WiFi) : -?\\d+"));

        map.findViewById(R.id.IB_Pause).performClick();
        ok();
        run(300);
        long paused = logs[0].length();
        run(1500);
        assertEquals("nothing is written while paused", paused, logs[0].length());

        start(call);
        ok();
        run(2000);
        assertTrue(logs[0].length() > paused);

        main.findViewById(R.id.IB_Stop).performClick();
        ok();
        run(500);
        assertFalse(TestInfoFragment.isTesting);
        assertNotNull("default notification", shadowOf(nm).getNotification(0));

        SDMFile sdm = new SDMFile();
        assertTrue(sdm.readFromFile(logs[0]));
        int gps = 0, lte = 0;
        for (TagSDM tag : sdm.m_tagArray) {
            if (tag instanceof TagGPSInfo) gps++;
            if (tag instanceof TagLTECA5G && ((TagLTECA5G) tag).get_iPCI_PCell() == 101) lte++;
        }
        assertTrue("gps " + gps, gps >= 4);
        assertTrue("lte " + lte, lte >= 4);

        menu(call, R.id.Menu_Detail);
        assertEquals(call.getString(R.string.AutoCall_Detail_NoData), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
