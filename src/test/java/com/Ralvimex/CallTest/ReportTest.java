package com.Ralvimex.CallTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.Servers;
import com.Ralvimex.view.SSAViewPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private HttpServer http;

    @After
    public void stop() {
        if (http != null) http.stop(0);
    }

    @Test
    public void aThroughputLogOpensAsAReportWithItsPagesMarksAndCaptures() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        http = Servers.http();
        http.createContext("/random5000x5000.jpg", exchange -> {
            if (requests.incrementAndGet() == 2) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] body = new byte[128 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        AppStart.grantPermissions();
        Radio.lteCells();
        AppStart.infoServiceRunning();
        Radio.fix(25.0330, 121.5654);
        SSATestPreferences.saveThruputConfig(3, 1, 3, SSATestPreferences.VALUE_THRUPUT_DL, 2, 1, 3);
        SSAApplication.mSettings.edit().putString("THRUPUT_serverUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/").commit();
        CallTestActivity call = IdleTestTest.open();
        call.findViewById(R.id.RB_FTPDownload).performClick();
        com.Ralvimex.Config.ThruputPlanFragment.refreshGetThruputServers();
        IdleTestTest.start(call);
        IdleTestTest.ok();
        for (int i = 0; i < 150 && !TestInfoFragment.isTesting; i++) IdleTestTest.run(100);
        IdleTestTest.run(2000);
        // The serving cell moves to 5G during the test, so the log holds 4G and then 5G records.
        Radio.cells(TelephonyManager.NETWORK_TYPE_NR, Radio.nr(true, 501, 1234L, -97, -11));
        for (int i = 0; i < 400 && TestInfoFragment.isTesting; i++) IdleTestTest.run(100);

        CallTestTab tab = call.findViewById(R.id.Tab_CallTest);
        call.findViewById(R.id.IB_Report).performClick();
        ShadowLooper.idleMainLooper();
        LogFileListFragment logs = (LogFileListFragment) call.getSupportFragmentManager().findFragmentById(R.id.F_LogFileList);
        ListView list = logs.getView().findViewById(R.id.LV_List);
        int log = LogsAndReportsTest.indexOf(logs, "I_");
        logs.onItemClick(list, null, log, log);
        AppStart.choose(0);
        for (int i = 0; i < 50; i++) IdleTestTest.run(100);

        ReportFragment report = (ReportFragment) call.getSupportFragmentManager().findFragmentById(R.id.F_Report);
        assertFalse(report.isHidden());
        android.view.ViewGroup pagesFrame = (android.view.ViewGroup) report.getView().getParent();
        assertTrue("the report is drawn over the log list", pagesFrame.indexOfChild(report.getView()) > pagesFrame.indexOfChild(logs.getView()));
        List<Fragment> pages = AppStart.field(report, "mFragmentList");
        assertEquals(4, pages.size());
        assertTrue(pages.get(0) instanceof ReportPlanFragment);
        assertTrue(pages.get(2) instanceof ReportMapFragment);
        assertTrue(pages.get(3) instanceof ReportEventFragment);
        TextView total = pages.get(0).getView().findViewById(R.id.TV_TotalCount);
        assertEquals("3", total.getText().toString());

        TextView term = pages.get(1).getView().findViewById(R.id.TV_ReportType);
        String signalTerm = term.getText().toString();
        // The LTE rows count the same samples as their histograms: the serving cell's -95 dBm.
        android.widget.TableLayout values = pages.get(1).getView().findViewById(R.id.TL_Values);
        String rsrp = null;
        for (int r = 0; r < values.getChildCount(); r++) {
            android.widget.TableRow row = (android.widget.TableRow) values.getChildAt(r);
            if (call.getString(R.string.Network_Cell_Active_RSRP).equals(((TextView) row.getChildAt(0)).getText().toString()))
                rsrp = ((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText() + " " + ((TextView) row.getChildAt(3)).getText();
        }
        assertEquals("-95 -95 -95.0", rsrp);
        tab.onReportMenuItemSelected(R.id.Menu_Mark);
        AppStart.choose(0);
        IdleTestTest.ok();
        IdleTestTest.run(1500);
        pages = AppStart.field(report, "mFragmentList");
        android.view.View info = pages.get(1).getView();
        assertEquals(call.getString(R.string.Network_Cell_Active_EVENT), ((TextView) info.findViewById(R.id.TV_ReportType)).getText().toString());
        assertFalse(signalTerm.equals(call.getString(R.string.Network_Cell_Active_EVENT)));
        ReportChart chart = info.findViewById(R.id.Chart);
        List<Float> slices = AppStart.field(chart, "mValues");
        assertEquals("success slice", 240f, slices.get(3), 0.5f);
        assertEquals("fail slice", 120f, slices.get(2), 0.5f);
        assertEquals("drop slice", 0f, slices.get(4), 0.5f);
        SSAViewPager pager = report.getView().findViewById(R.id.VP_ReportPages);
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        ListView events = pages.get(3).getView().findViewById(R.id.LV_CallEvent);
        assertTrue(events.getAdapter().getCount() >= 3);

        // Throughput is the last of the nine 4G rows; confirmed untouched, the dialog keeps it.
        tab.onReportMenuItemSelected(R.id.Menu_Mark);
        AppStart.choose(8);
        IdleTestTest.ok();
        IdleTestTest.run(1500);
        tab.onReportMenuItemSelected(R.id.Menu_Mark);
        IdleTestTest.ok();
        IdleTestTest.run(1500);
        assertEquals(ReportFragment.MARK_Throughput, (int) AppStart.field(report, "mMarkTerm"));

        // The network list holds 4G and 5G; the 5G row, and OK on it untouched, give 5G.
        tab.onReportMenuItemSelected(R.id.Menu_NetworkType);
        assertEquals(2, AppStart.dialog().getListView().getCount());
        AppStart.choose(1);
        IdleTestTest.ok();
        IdleTestTest.run(1000);
        tab.onReportMenuItemSelected(R.id.Menu_NetworkType);
        IdleTestTest.ok();
        IdleTestTest.run(1000);
        assertEquals(4, ReportFragment.mNetworkTerm);

        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        tab.onReportMenuItemSelected(R.id.Menu_Capture);
        AppStart.choose(0);
        IdleTestTest.run(1500);
        assertEquals(1, new File(SSAApplication.DIR_APP, "ImageCapture").list().length);
        tab.onReportMenuItemSelected(R.id.Menu_Capture);
        AppStart.choose(1);
        Intent chooser = null;
        for (int i = 0; i < 250 && chooser == null; i++) {
            IdleTestTest.run(100);
            chooser = shadowOf(call).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size() >= 3);
    }
}
