/*
 * Holds a single long timestamp, 0 until set, under log code 1; no unit or conversion is applied
 * here.
 */
package com.Ralvimex.rfm;

public class TagTimeStamp extends TagRFM {
    private long        lTimeStamp      = 0;

    public TagTimeStamp()
    {
        super.set_iLogCode(1);
    }

    public long get_lTimeStamp() { return lTimeStamp; }

    public void set_lTimeStamp(long lTimeStamp) {
        this.lTimeStamp = lTimeStamp;
    }
}
