/*
 * Holds one position record with log code 2: longitude and latitude as long values, stored and
 * returned unchanged, both 0 until set.
 */
package com.Ralvimex.rfm;

public class TagGPS extends TagRFM {

    private long 		lLonglitude		= 0;
    private long 		lLatitude		= 0;

    public TagGPS()
    {
        super.set_iLogCode(2);
    }

    public long get_lLonglitude() { return (lLonglitude); }

    public long get_lLatitude() { return (lLatitude); }

    public void set_lLonglitude(long lLonglitude) { this.lLonglitude = lLonglitude; }

    public void set_lLatitude(long lLatitude) { this.lLatitude = lLatitude; }

}
