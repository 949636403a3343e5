package com.Ralvimex.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScenarioPlanTest {
    /** Opens the Config tab of MainActivity and one of its items. */
    static MainActivity openConfig(int item) {
        AppStart.infoServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.IB_TabConfig).performClick();
        ShadowLooper.idleMainLooper();
        ((ConfigTab) main.findViewById(R.id.Tab_Config)).selected(item);
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String detail(ListView list, int row) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.TV_Detail)).getText().toString();
    }

    @Test
    public void slotsTakePlansAreEditedInPlaceAndSaveAsAScenario() throws Exception {
        MainActivity main = openConfig(ConfigTab.CONFIG_SCENARIOPLAN);
        SSAApplication.mSettings.edit().putString(SSATestPreferences.KEY_FTP_UPLOADDIR, "drive/up")
                .putString(SSATestPreferences.KEY_FTP_SERVERIP, "127.0.0.1").commit();
        ScenarioPlanFragment scenario = (ScenarioPlanFragment) main.getSupportFragmentManager().findFragmentByTag("ScenarioConfig");
        ListView slots = scenario.getView().findViewById(R.id.LV_Scenario);
        assertEquals(8, slots.getAdapter().getCount());

        scenario.onItemClick(slots, null, 0, 0);
        AppStart.choose(1);
        scenario.onItemClick(slots, null, 1, 1);
        AppStart.choose(3);
        assertTrue(detail(slots, 0), detail(slots, 0).contains("Dir:drive/up"));
        assertTrue(detail(slots, 0).contains("IP:127.0.0.1"));

        slots.getAdapter().getView(1, null, slots).findViewById(R.id.IB_Setting).performClick();
        ShadowLooper.idleMainLooper();
        PlanFragment http = (PlanFragment) main.getSupportFragmentManager().findFragmentByTag("ScenarioItemDetail");
        http.ET_TotalCount.setText("9");
        main.getSupportFragmentManager().popBackStack();
        ShadowLooper.idleMainLooper();
        assertTrue(detail(slots, 1), detail(slots, 1).startsWith("Total:9"));

        scenario.saveload();
        AppStart.choose(0);
        androidx.appcompat.app.AlertDialog name = AppStart.dialog();
        ((EditText) name.findViewById(R.id.ET_FileName)).setText("Drive1");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        File sp = new File(SSAApplication.DIR_APP, "Drive1.sp");
        String saved = new String(Files.readAllBytes(sp.toPath()), "UTF-8");
        assertEquals(8, saved.split("\u25cf", -1).length);
        assertTrue(saved.startsWith(ScenarioPlanFragment.TYPE_FTPUPLOAD));
        assertEquals(saved, SSATestPreferences.getScenarioSelectedPlan());
    }
}
