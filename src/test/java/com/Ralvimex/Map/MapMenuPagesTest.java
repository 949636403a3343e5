package com.Ralvimex.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapMenuPagesTest {
    @Test
    public void legendHelpAndAboutOpenFromTheMapMenuAndUpReturnsToTheMap() {
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentManager fm = map.getSupportFragmentManager();
        Fragment outdoor = fm.findFragmentById(R.id.F_Outdoor);

        for (int[] page : new int[][]{{R.id.Menu_MapMapLegend, R.id.F_MapLegend}, {R.id.Menu_Help, R.id.F_Help}, {R.id.Menu_About, R.id.F_About}}) {
            map.onMenuItemSelected(page[0]);
            ShadowLooper.idleMainLooper();
            assertFalse(fm.findFragmentById(page[1]).isHidden());
            assertTrue(outdoor.isHidden());
            map.onMenuItemSelected(android.R.id.home);
            ShadowLooper.idleMainLooper();
            assertTrue(fm.findFragmentById(page[1]).isHidden());
            assertFalse(outdoor.isHidden());
        }
    }
}
