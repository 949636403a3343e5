package com.Ralvimex.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlanEditorsTest {
    private static void menuSave(MainActivity main) {
        Menu menu = AppStart.optionsMenu(main);
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.Menu_Save));
        ShadowLooper.idleMainLooper();
    }

    private static Fragment open(MainActivity main, int item, String tag) {
        ((ConfigTab) main.findViewById(R.id.Tab_Config)).selected(item);
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void set(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(SSAApplication.DIR_APP, name).toPath()), "UTF-8");
    }

    @Test
    public void planEditorsKeepTheirValuesAndSaveThemToFiles() throws Exception {
        MainActivity main = ScenarioPlanTest.openConfig(ConfigTab.CONFIG_VOICEPLAN);
        Fragment voice = main.getSupportFragmentManager().findFragmentByTag("PlanConfig");
        set(voice, R.id.ET_TotalCount, "4");
        set(voice, R.id.ET_CallNumber, "0912000111");
        voice.getView().findViewById(R.id.B_CallType_CallbyCall).performClick();
        menuSave(main);
        AppStart.choose(0);
        assertEquals(4, SSATestPreferences.getVoiceTotalCount());
        assertEquals("0912000111", SSATestPreferences.getVoiceCallNumber());
        assertTrue(file("VoicePlan.voice").startsWith("4\u25cb"));

        set(voice, R.id.ET_TotalCount, "9");
        menuSave(main);
        AppStart.choose(1);
        ViewGroup files = main.getSupportFragmentManager().findFragmentByTag("PlanFileList").getView().findViewById(R.id.LL_Block);
        assertEquals(1, files.getChildCount());
        assertEquals("VoicePlan.voice", ((TextView) files.getChildAt(0).findViewById(R.id.TV_FileName)).getText().toString());
        files.getChildAt(0).performClick();
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
        assertTrue(voice.isVisible());
        assertEquals("4", ((EditText) voice.getView().findViewById(R.id.ET_TotalCount)).getText().toString());

        Fragment ftp = open(main, ConfigTab.CONFIG_FTPPLAN, "PlanConfig");
        set(ftp, R.id.ET_FTPServer_ServerIP, "127.0.0.1");
        set(ftp, R.id.ET_TestOption_DownloadFile, "big.bin");
        set(ftp, R.id.ET_TestOption_UploadDir, "up");
        set(ftp, R.id.ET_TestOption_PeddingKbps, "");
        set(ftp, R.id.ET_TestOption_Time, "");
        menuSave(main);
        AppStart.choose(0);
        assertEquals("127.0.0.1", SSATestPreferences.getFTPServerIP());
        assertEquals("big.bin", SSATestPreferences.getFTPDownLoadFile());
        assertTrue(file("FTPPlan.ftp").endsWith("\u25cbup"));

        Fragment http = open(main, ConfigTab.CONFIG_HTTPPLAN, "PlanConfig");
        set(http, R.id.ET_WebSiteURL2, "http://127.0.0.1/two.htm");
        ((CheckBox) http.getView().findViewById(R.id.CB_WebSiteURL2)).setChecked(true);
        menuSave(main);
        AppStart.choose(0);
        assertTrue(SSATestPreferences.getHTTPUrlOptions().contains("http://127.0.0.1/two.htm"));
        assertEquals("true", SSATestPreferences.getHTTPUrlSelected().split(",")[1]);
        assertTrue(new File(SSAApplication.DIR_APP, "HTTPPlan.http").exists());

        Fragment video = open(main, ConfigTab.CONFIG_VODPLAN, "PlanConfig");
        set(video, R.id.ET_VODSiteURL1, "");
        set(video, R.id.ET_VODSiteURL3, "http://127.0.0.1/clip.mp4");
        video.getView().findViewById(R.id.RB_VODSiteURL3).performClick();
        menuSave(main);
        AppStart.choose(0);
        assertTrue(file("VideoPlan.video").contains("http://127.0.0.1/clip.mp4"));
        assertEquals("http://127.0.0.1/clip.mp4", SSATestPreferences.getVODUrlOptions().split(",", -1)[2]);

        Fragment servers = open(main, ConfigTab.CONFIG_DATASERVER, "NormalConfig");
        assertEquals(main.getString(R.string.Config_DataServer), main.getSupportActionBar().getTitle().toString());
        set(servers, R.id.ET_DataServer_ServerIP, "127.0.0.1");
        set(servers, R.id.ET_DataServer_UserID, "tester");
        set(servers, R.id.ET_DataServer_PW, "secret");
        ((CheckBox) servers.getView().findViewById(R.id.CB_SameToData)).setChecked(true);
        menuSave(main);
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1", SSAApplication.mSettings.getString("DataServer_ServerIP", ""));
        assertEquals("127.0.0.1", SSAApplication.mSettings.getString("ReportServer_ServerIP", ""));

        Fragment about = open(main, ConfigTab.CONFIG_ABOUT, "NormalConfig");
        assertTrue(((TextView) about.getView().findViewById(R.id.TV_Info)).getText().toString().contains("1.0.0.0"));
        Fragment help = open(main, ConfigTab.CONFIG_HELP, "NormalConfig");
        assertTrue(help instanceof HelpFragment);
    }
}
