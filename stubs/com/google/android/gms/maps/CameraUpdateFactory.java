/* Stand-in for the Google Maps Android API (Play services), which draws nothing without the Play services app: keeps what is added to the map, no tiles. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate();
    }
}
