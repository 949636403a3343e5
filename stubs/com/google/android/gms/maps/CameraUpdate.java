/* Stand-in for the Google Maps Android API (Play services), which draws nothing without the Play services app: keeps what is added to the map, no tiles. */
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
