package com.Ralvimex.CallTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.Servers;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The vendor's FTP host name that the code dials is mapped to this machine by the tests' hosts file. */
@RunWith(RobolectricTestRunner.class)
public class StatusReportTest {
    @Rule
    public Servers.Ftp ftp = new Servers.Ftp();

    private static File[] waitFor(File dir, String suffix) throws Exception {
        File[] found = null;
        for (int i = 0; i < 100 && (found == null || found.length == 0); i++) {
            IdleTestTest.run(100);
            found = dir.listFiles((d, n) -> n.endsWith(suffix));
        }
        return found;
    }

    @Test
    public void networkStatusAndTestLogsGoToTheVendorServer() throws Exception {
        File networkData = new File(ftp.root(), "SSA_Outdoor/NetworkData");
        File logs = new File(ftp.root(), "SSA_Outdoor/Log");
        networkData.mkdirs();
        logs.mkdirs();
        ftp.start("guest", "FTP_PASSWORD");
        AppStart.grantPermissions();
        Radio.lteCells();
        Radio.cellularData();
        Radio.fix(25.0330, 121.5654);
        AppStart.infoServiceRunning();
        IdleTestTest.run(700);

        Robolectric.buildActivity(MapActivity.class).setup();
        File[] uploaded = waitFor(networkData, ".data");
        assertTrue(uploaded.length >= 1);
        assertTrue(uploaded[0].getName().startsWith("Status_Report_"));
        File reports = new File(SSAApplication.DIR_APP, "StatusReport");
        for (int i = 0; i < 50 && reports.listFiles().length > 0; i++) IdleTestTest.run(100);
        assertEquals(0, reports.listFiles().length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(uploaded[0].toPath()), "UTF-8"));
        assertTrue(report.toString(), report.toString().contains("101"));

        com.Ralvimex.SSAOutdoor.CallTestActivity call = IdleTestTest.open();
        call.findViewById(R.id.RB_Idle).performClick();
        call.findViewById(R.id.RB_Unlimited).performClick();
        IdleTestTest.start(call);
        IdleTestTest.ok();
        IdleTestTest.run(2000);
        ((com.Ralvimex.CallTest.CallTestTab) call.findViewById(R.id.Tab_CallTest)).OnTestControlBarStop(true);
        IdleTestTest.ok();
        File[] sent = waitFor(logs, "_IDLE.sdm");
        assertEquals(1, sent.length);
        File local = new File(SSAApplication.DIR_APP, "Log/" + sent[0].getName());
        assertEquals(local.length(), sent[0].length());
    }
}
