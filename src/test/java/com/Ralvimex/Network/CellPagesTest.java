package com.Ralvimex.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CellPagesTest {
    private ServiceController<InfoService> service;

    private MainActivity open() {
        service = Robolectric.buildService(InfoService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        return main;
    }

    private static String text(MainActivity a, int fragmentId, int viewId) {
        return ((TextView) a.getSupportFragmentManager().findFragmentById(fragmentId).getView().findViewById(viewId)).getText().toString();
    }

    @Test
    public void cellPagesFollowTheServingCellLteNrWcdmaGsm() {
        AppStart.grantPermissions();
        Radio.lteCells();
        MainActivity main = open();

        assertEquals("101", text(main, R.id.F_LTETable, R.id.TV_Cell_PCI));
        assertTrue(text(main, R.id.F_LTETable, R.id.TV_Cell_RSCP).contains("-95"));
        TableLayout list = main.findViewById(R.id.TL_Cell_4GList);
        assertEquals(1 + 3, list.getChildCount());

        Menu menu = new PopupMenu(main, list).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertEquals(main.getString(R.string.Network_Cell_Menu_Neighbor, main.getString(R.string.Hide)), menu.getItem(0).getTitle().toString());
        main.onOptionsItemSelected(menu.findItem(R.id.Menu_Neighbor));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(CellFrame.isShowNeighbor);
        assertEquals(1 + 1, list.getChildCount());

        Radio.cells(TelephonyManager.NETWORK_TYPE_NR, Radio.nr(true, 501, 68719476735L, -97, -11), Radio.nr(false, 502, 1234L, -110, -14));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        CellNrTableFragment nr = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CellNrTableFragment) nr = (CellNrTableFragment) f;
        assertFalse(nr.isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.F_LTETable).isHidden());
        assertEquals("501", ((TextView) nr.getView().findViewById(R.id.TV_Cell_PCI)).getText().toString());
        assertEquals("68719476735", ((TextView) nr.getView().findViewById(R.id.TV_Cell_NCI)).getText().toString());
        assertEquals(1, InfoService.ListNeighborDataNr.size());

        Radio.cells(TelephonyManager.NETWORK_TYPE_UMTS, Radio.wcdma(true, 120, 5001, -80, -6), Radio.wcdma(false, 121, 5002, -90, -9));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(120, InfoService.Cell_PSC);
        assertEquals(121, InfoService.ListNeighborData3G.get(0).PSC);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.F_LTETable).isHidden());

        Radio.cells(TelephonyManager.NETWORK_TYPE_EDGE, Radio.gsm(true, 2001, 1001, -75), Radio.gsm(false, 2002, 1002, -88));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1001, InfoService.Cell_Id);
        assertEquals(-75, InfoService.Cell_RSSI);
        assertEquals(-88, InfoService.ListNeighborDataGsm.get(0).SS);
    }
}
