package com.Ralvimex.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.Ralvimex.GeocoderService;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Test
    public void theAddressOfTheCurrentFixComesFromTheGeocoder() throws Exception {
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        map.findViewById(R.id.B_OutDoor_Address).performClick();
        assertEquals("Can't get Current Address", AppStart.message(AppStart.dialog()));

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "7 Harbour Road");
        address.setLocality("Keelung");
        address.setAdminArea("Taiwan Province");
        address.setPostalCode("202");
        address.setCountryName("Taiwan");
        GeocoderService.ADDRESSES.add(address);
        Radio.fix(25.1310, 121.7400);
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.B_OutDoor_Address).performClick();
        String shown = null;
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = AppStart.message(AppStart.dialog());
            if (shown.contains("Latitude : 25.131")) break;
        }
        assertTrue(shown, shown.startsWith("7 Harbour Road, Keelung, Taiwan Province, 202, Taiwan"));
        assertTrue(shown.contains("Longitude : 121.74"));
    }
}
