package com.Ralvimex.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {
    @Test
    public void helpListsItsSectionsAboutShowsTheVersionAndUpReturns() {
        AppStart.infoServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        NetworkTab tab = main.findViewById(R.id.Tab_Network);
        HelpFrame help = main.findViewById(R.id.HelpFrame);

        tab.onMenuItemSelected(R.id.Menu_Help);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, help.getVisibility());
        assertFalse(help.mHelpFragment.isHidden());
        assertTrue(help.mAboutFragment.isHidden());
        ListView sections = help.mHelpFragment.getView().findViewById(android.R.id.list);
        assertEquals(main.getResources().getStringArray(R.array.Help_Sections).length, sections.getAdapter().getCount());

        tab.onMenuItemSelected(R.id.Menu_About);
        ShadowLooper.idleMainLooper();
        assertFalse(help.mAboutFragment.isHidden());
        String info = ((TextView) help.mAboutFragment.getView().findViewById(R.id.TV_Info)).getText().toString();
        assertTrue(info, info.contains("1.0.0.0"));

        tab.onMenuItemSelected(android.R.id.home);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.CellFrame).getVisibility());
    }
}
