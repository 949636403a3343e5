/* Stand-in for the Google Maps Android API (Play services), which draws nothing without the Play services app: keeps what is added to the map, no tiles. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(PolylineOptions o, List<Polyline> owner) {
        this.owner = owner;
        points = o.points;
    }

    public List<LatLng> getPoints() { return points; }
    public void remove() { owner.remove(this); }
}
