package com.Ralvimex.CallTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.Servers;
import com.Ralvimex.sdm.JDataFormatHelper;
import com.Ralvimex.sdm.SDMFileWriter;
import com.Ralvimex.sdm.TagImageFileInformation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogsAndReportsTest {
    @Rule
    public Servers.Ftp ftp = new Servers.Ftp();

    static File logDir() {
        return new File(SSAApplication.DIR_APP, "Log");
    }

    /** An outdoor-points log and an idle-test log, both written by the program, and an indoor log. */
    static CallTestActivity makeLogs() throws Exception {
        AppStart.grantPermissions();
        Radio.lteCells();
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Radio.fix(25.0330, 121.5654);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Radio.fix(25.0340, 121.5664);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        map.findViewById(R.id.IB_Outdoor_Save_Points).performClick();
        for (int i = 0; i < 50 && logDir().list() == null; i++) IdleTestTest.run(100);

        CallTestActivity call = IdleTestTest.open();
        call.findViewById(R.id.RB_Idle).performClick();
        call.findViewById(R.id.RB_Unlimited).performClick();
        IdleTestTest.start(call);
        IdleTestTest.ok();
        IdleTestTest.run(2500);
        ((CallTestTab) call.findViewById(R.id.Tab_CallTest)).OnTestControlBarStop(true);
        IdleTestTest.ok();
        IdleTestTest.run(300);

        TagImageFileInformation image = new TagImageFileInformation();
        image.set_lTimeStamp(JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis()));
        image.set_bImageFileData(new byte[16]);
        new SDMFileWriter().WriteAppendFile(image, new File(logDir(), "I_20261201120000_I_4G_IDLE.sdm").getPath());
        return call;
    }

    static int indexOf(LogFileListFragment logs, String prefix) throws Exception {
        File[] shown = AppStart.field(logs, "mAllFiles");
        for (int i = 0; i < shown.length; i++) if (shown[i].getName().startsWith(prefix)) return i;
        return -1;
    }

    /** Waits for a background task's closing alert and returns its message. */
    static String result() throws Exception {
        String before = AppStart.dialog() == null ? null : AppStart.message(AppStart.dialog());
        for (int i = 0; i < 100; i++) {
            IdleTestTest.run(100);
            androidx.appcompat.app.AlertDialog d = AppStart.dialog();
            if (d != null && d.isShowing() && AppStart.message(d) != null
                    && !AppStart.message(d).equals(before)) return AppStart.message(d);
        }
        return before;
    }

    @Test
    public void logsAreListedSortedSharedUploadedConvertedAndDeleted() throws Exception {
        CallTestActivity call = makeLogs();
        CallTestTab tab = call.findViewById(R.id.Tab_CallTest);
        call.findViewById(R.id.IB_Report).performClick();
        ShadowLooper.idleMainLooper();
        LogFileListFragment logs = (LogFileListFragment) call.getSupportFragmentManager().findFragmentById(R.id.F_LogFileList);
        ListView list = logs.getView().findViewById(R.id.LV_List);
        assertEquals(3, list.getAdapter().getCount());

        tab.onLogMenuItemSelected(R.id.Menu_LogSortAZ);
        File[] shown = AppStart.field(logs, "mAllFiles");
        assertTrue(shown[0].getName().compareTo(shown[2].getName()) != 0);
        String first = shown[0].getName();
        tab.onLogMenuItemSelected(R.id.Menu_LogSortAZ);
        assertEquals(first, ((File[]) AppStart.field(logs, "mAllFiles"))[2].getName());

        int outdoor = indexOf(logs, "Q_");
        logs.onItemClick(list, null, outdoor, outdoor);
        AppStart.choose(1);
        assertEquals(call.getString(R.string.Success), result());
        File[] kml = new File(SSAApplication.DIR_APP, "KML").listFiles();
        assertEquals(1, kml.length);
        String text = new String(java.nio.file.Files.readAllBytes(kml[0].toPath()));
        assertTrue(text.contains("<kml") && text.contains("121.56"));

        int indoor = indexOf(logs, "I_20261201120000_I");
        logs.onItemClick(list, null, indoor, indoor);
        AppStart.choose(1);
        assertEquals(call.getString(R.string.IndoorError), result());

        tab.onLogMenuItemSelected(R.id.Menu_LogFilter);
        AppStart.choose(2);
        assertEquals(1, list.getAdapter().getCount());
        tab.onLogMenuItemSelected(R.id.Menu_LogFilter);
        AppStart.choose(1);
        assertEquals(3, list.getAdapter().getCount());

        int idle = indexOf(logs, "I_2026121");
        File excelDir = new File(SSAApplication.DIR_APP, "Excel");
        excelDir.delete();
        assertTrue("a file where the Excel folder goes", excelDir.createNewFile());
        tab.new SaveExcelTask().execute(((File[]) AppStart.field(logs, "mAllFiles"))[idle]);
        assertEquals("no workbook can be made", call.getString(R.string.Error), result());
        assertTrue(excelDir.delete());
        tab.new SaveExcelTask().execute(((File[]) AppStart.field(logs, "mAllFiles"))[idle]);
        assertEquals(call.getString(R.string.Success), result());
        File[] xls = new File(SSAApplication.DIR_APP, "Excel").listFiles();
        assertEquals(1, xls.length);
        assertTrue(xls[0].getName().endsWith(".xls") && xls[0].length() > 0);

        tab.onLogMenuItemSelected(R.id.Menu_LogSelect);
        idle = indexOf(logs, "I_2026121");
        outdoor = indexOf(logs, "Q_");
        logs.onItemClick(list, null, idle, idle);
        logs.onItemClick(list, null, outdoor, outdoor);
        String[] chosen = {((File[]) AppStart.field(logs, "mAllFiles"))[idle].getName(), ((File[]) AppStart.field(logs, "mAllFiles"))[outdoor].getName()};
        tab.onLogMenuItemSelected(R.id.Menu_LogUpload);
        AppStart.choose(0);
        Intent chooser = shadowOf(call).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        java.util.ArrayList<android.net.Uri> attached = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, attached.size());
        assertEquals("content", attached.get(0).getScheme());

        ftp.start();
        SSAApplication.mSettings.edit().putString("DataServer_ServerIP", "127.0.0.1").putString("DataServer_Path", "")
                .putString("DataServer_UserID", Servers.FTP_USER).putString("DataServer_PW", "wrong").commit();
        tab.onLogMenuItemSelected(R.id.Menu_LogUpload);
        AppStart.choose(1);
        IdleTestTest.ok();
        assertEquals("a refused login", call.getString(R.string.Error), result());
        tab.onLogMenuItemSelected(R.id.Menu_LogSelect);
        for (String name : chosen) logs.onItemClick(list, null, indexOf(logs, name), 0);
        SSAApplication.mSettings.edit().putString("DataServer_PW", Servers.FTP_PASSWORD).commit();
        tab.onLogMenuItemSelected(R.id.Menu_LogUpload);
        AppStart.choose(1);
        IdleTestTest.ok();
        assertEquals(call.getString(R.string.AutoCall_Report_FTPUploadSuccess), result());
        assertEquals(2, ftp.root().list((d, n) -> n.endsWith(".sdm")).length);

        tab.onLogMenuItemSelected(R.id.Menu_LogSelect);
        logs.onItemClick(list, null, indexOf(logs, "I_20261201120000_I"), 0);
        tab.onLogMenuItemSelected(R.id.Menu_LogDelete);
        IdleTestTest.ok();
        assertEquals(2, logDir().list().length);

        tab.onLogMenuItemSelected(R.id.Menu_SSAAnalyzer);
        IdleTestTest.ok();
        Intent analyzer = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, analyzer.getAction());
        assertTrue(analyzer.getDataString().endsWith("#analyzer"));
    }
}
