package com.Ralvimex.CallTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.Servers;
import com.Ralvimex.sdm.SDMFile;
import com.Ralvimex.sdm.TagFTPCallEvent;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagThroughput;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class ThroughputTestTest {
    private HttpServer http;

    @After
    public void stop() {
        if (http != null) http.stop(0);
    }

    private static File runOnce(CallTestActivity call, String suffix) throws Exception {
        IdleTestTest.start(call);
        IdleTestTest.ok();
        for (int i = 0; i < 150 && !TestInfoFragment.isTesting; i++) IdleTestTest.run(100);
        for (int i = 0; i < 300 && TestInfoFragment.isTesting; i++) IdleTestTest.run(100);
        assertFalse("the test ended after its count", TestInfoFragment.isTesting);
        File[] logs = new File(SSAApplication.DIR_APP, "Log").listFiles((d, n) -> n.endsWith(suffix));
        assertEquals(1, logs.length);
        return logs[0];
    }

    private static int[] count(File log) {
        SDMFile sdm = new SDMFile();
        assertTrue(sdm.readFromFile(log));
        int[] n = new int[2];
        for (TagSDM tag : sdm.m_tagArray) {
            if (tag instanceof TagThroughput) n[0]++;
            if (tag instanceof TagFTPCallEvent) n[1]++;
        }
        return n;
    }

    @Test
    public void downloadsAndUploadsAgainstTheServerTheSettingNames() throws Exception {
        AtomicInteger downloads = new AtomicInteger();
        AtomicLong uploaded = new AtomicLong();
        http = Servers.http();
        http.createContext("/random5000x5000.jpg", exchange -> {
            downloads.incrementAndGet();
            byte[] body = new byte[256 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.createContext("/upload.php", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) uploaded.addAndGet(n);
            }
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("OK".getBytes());
            }
        });
        http.start();

        AppStart.grantPermissions();
        Radio.lteCells();
        AppStart.infoServiceRunning();
        Radio.fix(25.0330, 121.5654);
        SSATestPreferences.saveThruputConfig(2, 1, 3, SSATestPreferences.VALUE_THRUPUT_DL, 2, 1, 3);
        CallTestActivity call = IdleTestTest.open();
        call.findViewById(R.id.RB_FTPDownload).performClick();
        ShadowLooper.idleMainLooper();

        SSAApplication.mSettings.edit().putString(SSATestPreferences.KEY_FTP_CUS_SERVERIP_UPLOAD, "")
                .putString(SSATestPreferences.KEY_FTP_CUS_SERVERIP_DOWNLOAD, "").commit();
        com.Ralvimex.Config.ThruputPlanFragment.refreshGetThruputServers();
        ShadowDialog.reset();
        IdleTestTest.start(call);
        ShadowLooper.idleMainLooper();
        assertNull("no server and no custom URL: the test does not start", AppStart.dialog());

        SSAApplication.mSettings.edit().putString("THRUPUT_serverUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/").commit();
        com.Ralvimex.Config.ThruputPlanFragment.refreshGetThruputServers();
        File down = runOnce(call, "_FTPDOWN.sdm");
        assertEquals(2, downloads.get());
        int[] d = count(down);
        assertTrue("throughput tags " + d[0], d[0] >= 2);
        assertTrue(d[1] >= 2);

        androidx.fragment.app.Fragment setting = AppStart.field(call.findViewById(R.id.Tab_CallTest), "mTestSettingFragment");
        androidx.fragment.app.Fragment plan = AppStart.field(setting, "mThruputPlanFragment");
        plan.getView().findViewById(R.id.RB_ThruputUpload).performClick();
        ShadowLooper.idleMainLooper();
        File up = runOnce(call, "_FTPUP.sdm");
        assertTrue("bytes posted " + uploaded.get(), uploaded.get() > 0);
        assertTrue(count(up)[0] >= 2);

        IdleTestTest.menu(call, R.id.Menu_History);
        assertFalse(call.getSupportFragmentManager().findFragmentById(R.id.F_History).isHidden());
        android.widget.ListView history = call.findViewById(R.id.LV_History);
        assertTrue(history.getAdapter().getCount() >= 4);
        call.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
        IdleTestTest.menu(call, R.id.Menu_Detail);
        assertTrue(call.getSupportFragmentManager().findFragmentByTag("TestFragment") instanceof FTPFragment);
        assertFalse(call.getSupportFragmentManager().findFragmentByTag("TestFragment").isHidden());
    }
}
