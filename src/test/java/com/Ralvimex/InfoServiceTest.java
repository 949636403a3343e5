package com.Ralvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;

import com.Ralvimex.SSAOutdoor.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InfoServiceTest {
    private ServiceController<InfoService> service;

    @After
    public void stop() {
        if (service != null) service.destroy();
    }

    @Test
    public void pollsCellsWiFiAndLocationIntoItsFields() throws Exception {
        AppStart.grantPermissions();
        Radio.lteCells();
        Radio.wifi();
        service = Robolectric.buildService(InfoService.class).create();

        Notification n = shadowOf((Service) service.get()).getLastForegroundNotification();
        assertNotNull("the foreground notification needs a small icon", n.getSmallIcon());
        assertEquals(101, InfoService.Cell_PCI);
        assertEquals(0x1A2B3C4 & 0xFF, InfoService.Cell_LCI);
        assertEquals(-95, InfoService.LTE_RSRP);
        assertEquals(2, InfoService.ListLTENeighborData.size());
        assertEquals(202, InfoService.ListLTENeighborData.get(0).PCI);
        assertEquals(-112, InfoService.ListLTENeighborData.get(1).RSRP);

        Radio.fix(25.0330, 121.5654);
        ShadowLooper.idleMainLooper();
        assertEquals(25.0330, InfoService.mLastLocation.getLatitude(), 1e-9);
        Thread.sleep(700);
        assertEquals(true, InfoService.isWiFiEnable);
    }
}
