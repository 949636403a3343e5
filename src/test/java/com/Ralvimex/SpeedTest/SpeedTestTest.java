package com.Ralvimex.SpeedTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.Ralvimex.InfoService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.Servers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    @Rule
    public Servers.Ftp ftp = new Servers.Ftp();
    private HttpServer http;

    @After
    public void stop() {
        if (http != null) http.stop(0);
    }

    /** Clicks IB_Test and waits until the run ends. */
    private static void run(MeterFragment meter) throws Exception {
        meter.getView().findViewById(R.id.IB_Test).performClick();
        for (int i = 0; i < 300 && AppStart.<Boolean>field(meter, "isTesting"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pingFtpAndWebTimingsMakeOneResultLine() throws Exception {
        AppStart.grantPermissions();
        Radio.wifi();
        Robolectric.buildService(InfoService.class).create();
        File root = ftp.root();
        Files.write(new File(root, "test.bin").toPath(), new byte[300 * 1024]);
        new File(root, "up").mkdirs();
        ftp.start();
        http = Servers.http();
        http.createContext("/", exchange -> {
            byte[] page = ("<html>" + exchange.getRequestURI() + "</html>").getBytes();
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        http.start();
        String site = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        SSAApplication.mSettings.edit().putString("FTP_ServerIP", "127.0.0.1").putString("FTP_UserID", Servers.FTP_USER)
                .putString("FTP_PW", Servers.FTP_PASSWORD).putString("FTP_DownloadFile", "test.bin").putString("FTP_UploadDir", "up")
                .putInt("FTP_UploadFileSize", 1)
                .putString("HTTP_UrlOptions", site + "site1.htm," + site + "site2.htm," + site + "site3.htm")
                .putString("HTTP_UrlSelected", "true,false,true").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.IB_TabSpeedTest).performClick();
        ShadowLooper.idleMainLooper();
        MeterFragment meter = (MeterFragment) main.getSupportFragmentManager().findFragmentById(R.id.F_Meter);
        File results = new File(SSAApplication.DIR_APP, "SpeedTest");

        run(meter);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Fail"));
        assertEquals(0, results.exists() ? results.list().length : 0);

        Radio.fix(25.0330, 121.5654);
        ShadowLooper.idleMainLooper();
        run(meter);

        String[] sr = results.list((d, n) -> n.endsWith(".sr"));
        assertEquals(1, sr.length);
        String[] line = new String(Files.readAllBytes(new File(results, sr[0]).toPath())).split("\\|");
        assertEquals(9, line.length);
        assertTrue(line[1].endsWith("ms"));
        assertTrue(Float.parseFloat(line[2]) > 0);
        assertTrue(Float.parseFloat(line[3]) > 0);
        assertEquals("Wi-Fi", line[4]);
        assertEquals(25.0330, Double.parseDouble(line[7]), 1e-9);
        File[] uploads = new File(root, "up").listFiles();
        assertTrue(uploads.length >= 1);
        for (File upload : uploads) assertEquals(1024 * 1024, upload.length());
        assertTrue(((TextView) meter.getView().findViewById(R.id.TV_time_value2)).getText().toString().endsWith("sec"));
        assertEquals("Ping " + line[1], ((TextView) meter.getView().findViewById(R.id.TV_Ping)).getText().toString());
        assertEquals(main.getString(R.string.SpeedTest_Mbps), ((TextView) meter.getView().findViewById(R.id.TV_Download_Unit)).getText().toString());
    }
}
