package com.Ralvimex.SSAOutdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void indexChecksThenOpensTheMapTab() throws Exception {
        Intent next = AppStart.runIndex();

        assertNotNull("IndexActivity opened nothing", next);
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InfoService.class.getName(), service.getComponent().getClassName());
        assertTrue(SSAApplication.DIR_APP.endsWith("SSA Outdoor/"));

        MapActivity map = AppStart.<MapActivity>start(next).get();
        assertEquals(View.VISIBLE, map.findViewById(R.id.Tab_Map).getVisibility());
        assertNotNull(map.getSupportFragmentManager().findFragmentById(R.id.F_Outdoor));
    }
}
