package com.Ralvimex.SSAOutdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Test
    public void tabButtonsMoveBetweenTheScreens() throws Exception {
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        map.findViewById(R.id.IB_TabSpeedTest).performClick();
        Intent toMain = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = AppStart.<MainActivity>start(toMain).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Tab_SpeedTest).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Tab_Network).getVisibility());
        // The meter's bar, not Results, once the tab's own start-up has hidden History and Results.
        androidx.fragment.app.Fragment results = main.getSupportFragmentManager().findFragmentById(R.id.F_SpeedTestResults);
        for (int i = 0; i < 50 && !results.isHidden(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(main.getString(R.string.Tab_SpeedTest), main.getSupportActionBar().getTitle().toString());
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP);
        android.view.Menu menu = AppStart.optionsMenu(main);
        assertTrue(menu.findItem(R.id.Menu_History) != null && menu.findItem(R.id.Menu_Mbps) != null);

        main.findViewById(R.id.IB_TabNetwork).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Tab_Network).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Tab_SpeedTest).getVisibility());

        main.findViewById(R.id.IB_TabConfig).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Tab_Config).getVisibility());
        assertTrue(main.findViewById(R.id.IB_TabConfig).isSelected());

        main.findViewById(R.id.IB_TabCallTest).performClick();
        Intent toCall = shadowOf(main).getNextStartedActivity();
        assertEquals(CallTestActivity.class.getName(), toCall.getComponent().getClassName());
        CallTestActivity call = AppStart.<CallTestActivity>start(toCall).get();
        assertEquals(View.VISIBLE, call.findViewById(R.id.Tab_CallTest).getVisibility());

        call.findViewById(R.id.IB_TabMap).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
    }
}
