package com.Ralvimex.CallTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlanFilesTest {
    private static void saveOrLoad(CallTestActivity call, int option) {
        Menu menu = AppStart.optionsMenu(call);
        int saves = 0;
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).getItemId() == R.id.Menu_Save) saves++;
        assertEquals(1, saves);
        call.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.Menu_Save));
        ShadowLooper.idleMainLooper();
        ListView items = AppStart.dialog().getListView();
        items.performItemClick(items.getChildAt(option), option, option);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the listed plan file of that name and confirms the load; returns the files listed. */
    private static int load(CallTestActivity call, String name) {
        ViewGroup block = call.findViewById(R.id.LL_Block);
        int files = 0;
        for (int i = 0; i < block.getChildCount(); i++) {
            android.widget.TextView shown = block.getChildAt(i).findViewById(R.id.TV_FileName);
            if (shown == null) continue;
            files++;
            if (name.equals(shown.getText().toString())) {
                block.getChildAt(i).performClick();
                IdleTestTest.ok();
                return files;
            }
        }
        return -1;
    }

    @Test
    public void idleAndThroughputPlansSaveToFilesAndLoadBack() throws Exception {
        AppStart.infoServiceRunning();
        CallTestActivity call = IdleTestTest.open();
        call.findViewById(R.id.RB_Idle).performClick();
        call.findViewById(R.id.RB_Duration).performClick();
        EditText duration = call.findViewById(R.id.ET_Duration);
        duration.setText("7");
        saveOrLoad(call, 0);
        File idle = new File(SSAApplication.DIR_APP, "IdlePlan.idle");
        assertTrue(idle.exists());
        assertEquals(7, SSATestPreferences.getIdleDurationMin());

        duration.setText("12");
        saveOrLoad(call, 0);
        assertEquals(12, SSATestPreferences.getIdleDurationMin());
        Files.write(new File(SSAApplication.DIR_APP, "Short.idle").toPath(), "0\u25cb5".getBytes());
        saveOrLoad(call, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(load(call, "Short.idle") > 0);
        assertEquals(2, ((ViewGroup) call.findViewById(R.id.LL_Block)).getChildCount() / 2 + 1);
        assertEquals(5, SSATestPreferences.getIdleDurationMin());
        assertEquals("5", duration.getText().toString());

        call.findViewById(R.id.RB_FTPDownload).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment setting = AppStart.field(call.findViewById(R.id.Tab_CallTest), "mTestSettingFragment");
        androidx.fragment.app.Fragment plan = AppStart.field(setting, "mThruputPlanFragment");
        ((EditText) plan.getView().findViewById(R.id.ET_TotalCount)).setText("4");
        ((EditText) plan.getView().findViewById(R.id.ET_IdleTime)).setText("2");
        ((EditText) plan.getView().findViewById(R.id.ET_TrafficTime)).setText("30");
        saveOrLoad(call, 0);
        assertEquals(4, SSATestPreferences.getThruputTotalCount());
        assertEquals(30, SSATestPreferences.getThruputTrafficTime());
        File saved = new File(SSAApplication.DIR_APP, "ThruputPlan.thruput");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("4\u25cb2\u25cb30\u25cb0\u25cb"));

        Files.write(new File(SSAApplication.DIR_APP, "Broken.thruput").toPath(), "4\u25cb2".getBytes());
        Files.write(new File(SSAApplication.DIR_APP, "Upload.thruput").toPath(), "3\u25cb5\u25cb50\u25cb1\u25cb6\u25cb1\u25cb20".getBytes());
        saveOrLoad(call, 1);
        load(call, "Broken.thruput");
        assertEquals(call.getString(R.string.Error), ShadowToast.getTextOfLatestToast());
        call.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
        saveOrLoad(call, 1);
        load(call, "Upload.thruput");
        assertEquals(SSATestPreferences.VALUE_THRUPUT_UL, SSATestPreferences.getThruputIsUpload());
        assertEquals(6, SSATestPreferences.getThruputULTotalCount());
        assertEquals("6", ((EditText) plan.getView().findViewById(R.id.ET_TotalCount)).getText().toString());
    }
}
