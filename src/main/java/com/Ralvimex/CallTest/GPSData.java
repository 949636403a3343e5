/*
 * Immutable holder for a latitude, longitude and speed, kept as the strings given to the
 * constructor and returned unchanged by the getters.
 */
package com.Ralvimex.CallTest;

class GPSData {
    private final String strLatitude, strLongitude, strspeed;

    public GPSData(String strLatitude, String strLongitude, String strspeed) {
        this.strLatitude = strLatitude;
        this.strLongitude = strLongitude;
        this.strspeed = strspeed;
    }

    public String getLatitude() {
        return strLatitude;
    }

    public String getLongitude() {
        return strLongitude;
    }

    public String getSpeed(){
        return strspeed;
    }
}
