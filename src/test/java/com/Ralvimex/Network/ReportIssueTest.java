package com.Ralvimex.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.Ralvimex.InfoService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.Servers;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest {
    @Rule
    public Servers.Ftp ftp = new Servers.Ftp();

    @Test
    public void aReportIsSavedUploadedAndItsResultShown() throws Exception {
        AppStart.grantPermissions();
        Radio.wifi();
        Robolectric.buildService(InfoService.class).create();
        Radio.fix(25.0330, 121.5654);
        ftp.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        NetworkTab tab = main.findViewById(R.id.Tab_Network);
        tab.onMenuItemSelected(R.id.Menu_Report);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ReportFrame).getVisibility());

        ReportMapFragment map = (ReportMapFragment) ((ReportFrame) main.findViewById(R.id.ReportFrame)).F_ReportMap;
        Radio.fix(25.0478, 121.5170);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        GoogleMap googleMap = AppStart.field(map, "mMap");
        assertEquals(25.0478, googleMap.markers.get(0).getPosition().latitude, 1e-9);

        main.findViewById(R.id.IB_Send).performClick();
        assertEquals(main.getString(R.string.Network_Report_Server_Not_Set), AppStart.message(AppStart.dialog()));

        SSAApplication.mSettings.edit().putString("ReportServer_ServerIP", "127.0.0.1").putString("ReportServer_Path", "")
                .putString("ReportServer_UserID", Servers.FTP_USER).putString("ReportServer_PW", Servers.FTP_PASSWORD).commit();
        main.findViewById(R.id.B_DataOptions).performClick();
        ((ViewGroup) main.findViewById(R.id.LL_DataOptions)).getChildAt(1).performClick();
        main.findViewById(R.id.IB_Note).performClick();
        AlertDialog note = AppStart.dialog();
        ((EditText) ((ViewGroup) note.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(NOTE);
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.IB_Send).performClick();
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent save;
        do {
            save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the report service was not started", save);
        } while (!ReportService.class.getName().equals(save.getComponent().getClassName()));
        Robolectric.buildService(ReportService.class, save).create().startCommand(0, 1);

        File[] sent = null;
        for (int i = 0; i < 100 && (sent == null || sent.length == 0); i++) {
            Thread.sleep(100);
            sent = ftp.root().listFiles((d, n) -> n.endsWith(".rfm"));
        }
        assertEquals(1, sent.length);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 50 && !main.getString(R.string.Success).equals(messageOrNull()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(main.getString(R.string.Success), messageOrNull());

        byte[] report = Files.readAllBytes(sent[0].toPath());
        int at = new String(report, "ISO-8859-1").indexOf("video stalls ");
        byte[] noteBytes = NOTE.getBytes("UTF-8");
        assertEquals(202, ByteBuffer.wrap(report, at - 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort());
        assertEquals(noteBytes.length, ByteBuffer.wrap(report, at - 2, 2).order(ByteOrder.LITTLE_ENDIAN).getShort());
        assertEquals(NOTE, new String(report, at, noteBytes.length, "UTF-8"));
        assertEquals(0, new File(SSAApplication.DIR_APP, "Report").list().length);
    }

    private static final String NOTE = "video stalls \u8a0a\u865f\u5dee gate 5";

    private static String messageOrNull() {
        AlertDialog d = AppStart.dialog();
        return d == null ? null : AppStart.message(d);
    }
}
