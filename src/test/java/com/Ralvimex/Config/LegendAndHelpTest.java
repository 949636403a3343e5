package com.Ralvimex.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.Map.MapTab;
import com.Ralvimex.view.HorizontalListView;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LegendAndHelpTest {
    @Test
    public void legendThresholdsAndColoursAreSavedAndUsedByTheMap() {
        MainActivity.SSA_WIDTH = 320; // as IndexActivity reads it from the display
        MainActivity main = ScenarioPlanTest.openConfig(ConfigTab.CONFIG_MAPLEGENDSETUP);
        Fragment legend = main.getSupportFragmentManager().findFragmentByTag("NormalConfig");
        HorizontalListView terms = legend.getView().findViewById(R.id.G_SignalTerm);
        assertEquals(14, terms.getAdapter().getCount());
        assertTrue("the 5G terms past the edge are reached by a swipe", ((android.view.View) terms.getParent()).canScrollHorizontally(1));
        int rsrp = java.util.Arrays.asList(MapLegendFragment.SignalTerm).indexOf(MapLegendFragment.TERM_RSRP);
        terms.setSelection(rsrp);
        ((EditText) legend.getView().findViewById(R.id.ET_Signal1Max)).setText("-125");
        legend.getView().findViewById(R.id.IB_Signal1).performClick();
        legend.getView().findViewById(R.id.IB_Signal1).performClick();

        Menu menu = new PopupMenu(main, terms).getMenu();
        main.getMenuInflater().inflate(R.menu.save, menu);
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.Menu_Save));
        ShadowLooper.idleMainLooper();
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String saved = SSAApplication.mSettings.getString(MapLegendFragment.KEY_SIGNAL + MapLegendFragment.TERM_RSRP, "");
        assertTrue(saved, saved.startsWith("-125,"));
        assertTrue(SSAApplication.mSettings.getString(MapLegendFragment.KEY_SIGNALDRAWABLE + MapLegendFragment.TERM_RSRP, "").startsWith("2,"));

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ((MapTab) map.findViewById(R.id.Tab_Map)).setSignalRange();
        assertEquals(-125, MapTab.mRangeValues.get(MapLegendFragment.TERM_RSRP)[0]);
        assertEquals(2, MapTab.mSignalDrawables.get(MapLegendFragment.TERM_RSRP)[0]);
    }

    @Test
    public void helpSectionsOpenPictureGuidesWithAPageIndicator() {
        MainActivity main = ScenarioPlanTest.openConfig(ConfigTab.CONFIG_HELP);
        HelpFragment help = (HelpFragment) main.getSupportFragmentManager().findFragmentByTag("NormalConfig");
        HelpMainFragment sections = null;
        for (Fragment f : help.getChildFragmentManager().getFragments()) if (f instanceof HelpMainFragment) sections = (HelpMainFragment) f;
        ListView list = sections.getListView();
        sections.onListItemClick(list, null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, help.mCurrentPage);
        HelpGuideFragment guide = null;
        for (Fragment f : help.getChildFragmentManager().getFragments()) if (f instanceof HelpGuideFragment && !f.isHidden()) guide = (HelpGuideFragment) f;
        ViewPager pages = guide.getView().findViewById(R.id.VP_ReportPages);
        CirclePageIndicator dots = guide.getView().findViewById(R.id.VP_ReportIndicator);
        assertEquals(3, pages.getAdapter().getCount());
        dots.setCurrentItem(2);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(2, dots.getCurrentItem());

        help.toHelpMainFragment();
        ShadowLooper.idleMainLooper();
        sections.onListItemClick(list, null, 4, 4);
        ShadowLooper.idleMainLooper();
        boolean parameterShown = false;
        for (Fragment f : help.getChildFragmentManager().getFragments()) if (f instanceof ParameterFragment && !f.isHidden()) parameterShown = true;
        assertTrue(parameterShown);
        assertFalse(help.isHidden());

        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
        assertFalse(help.isAdded());
        assertTrue(main.findViewById(R.id.F_ConfigList).isShown());
    }
}
