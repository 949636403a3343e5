/* Stand-in for the Google Maps Android API (Play services), which draws nothing without the Play services app: keeps what is added to the map, no tiles. */
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean zoomControls, zoomGestures, tiltGestures, scrollGestures, rotateGestures;

    public void setZoomControlsEnabled(boolean on) { zoomControls = on; }
    public void setZoomGesturesEnabled(boolean on) { zoomGestures = on; }
    public void setTiltGesturesEnabled(boolean on) { tiltGestures = on; }
    public void setScrollGesturesEnabled(boolean on) { scrollGestures = on; }
    public void setRotateGesturesEnabled(boolean on) { rotateGestures = on; }
}
