package com.Ralvimex.SSAOutdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    static class ExitCalled extends SecurityException {
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnTheMapAsksThenEndsTheApp() throws Exception {
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        CallTestActivity call = Robolectric.buildActivity(CallTestActivity.class).setup().get();
        androidx.fragment.app.Fragment siteInfo = map.getSupportFragmentManager().findFragmentById(R.id.F_SiteInfo);
        for (int i = 0; i < 40 && siteInfo.isVisible(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog confirm = AppStart.dialog();
        assertEquals(map.getString(R.string.Exit_SSA), AppStart.message(confirm));

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } catch (ExitCalled expected) {
            // SSAApplication.exit ends the process with System.exit(0)
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(map.isFinishing());
        assertTrue(call.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void ratePromptReturnsWhenLaterIsDueAndNeverStopsIt() {
        AppStart.grantPermissions();
        SSATestPreferences.setRateDecision(1);
        SSATestPreferences.setRateCheckDate(System.currentTimeMillis() - 1000);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);

        AlertDialog rate = AppStart.dialog();
        assertNotNull(rate);
        assertEquals(map.getString(R.string.Map_RateInfo), AppStart.message(rate));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, SSATestPreferences.getRateDecision());

        ShadowDialog.reset();
        Robolectric.buildActivity(MapActivity.class).setup();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(null, AppStart.dialog());
    }

    @Test
    public void anUncaughtExceptionIsRecorded() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("map lost its fix"));
        } catch (Throwable passedOn) {
            // the handler that was there before gets the exception as well
        }
        File[] crashes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        assertEquals(1, crashes.length);
        String text = new String(java.nio.file.Files.readAllBytes(crashes[0].toPath()));
        assertTrue(text.contains("map lost its fix"));
        assertNotNull(SSAApplication.DIR_APP);
    }
}
