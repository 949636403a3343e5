/*
 * Holds the address, coordinates, country, name, ISO code and sponsor of one speed-test server as
 * public mutable fields.
 */
package com.Ralvimex.utils;

public class SpeedTestServer {
    public  String Url = "";
    public  double Lat = 0.f;
    public  double Lon = 0.f;
    public  String Country = "";
    public  String Name = "";
    public  String Iso = "";
    public  String Sponsor = "";

    /**
     * Argument order differs from field order: lat and lon come after name.
     */
    public SpeedTestServer(String url, String country, String name,double lat, double lon, String iso, String sponsor) {
        this.Url = url;
        this.Country = country;
        this.Name = name;
        this.Lat = lat;
        this.Lon = lon;
        this.Iso = iso;
        this.Sponsor = sponsor;
    }
}
