/*
 * Base record whose iLogCode each subclass sets in its constructor; both fields start at 0, and
 * lLength stays 0 unless a caller sets it.
 */
package com.Ralvimex.rfm;

public class TagRFM {

    private int			iLogCode				= 0;
    private long		lLength					= 0;

    public int get_iLogCode() { return iLogCode; }

    public long get_lLength() {
        return (lLength);
    }

    public void set_iLogCode(int iLogCode) { this.iLogCode = iLogCode; }

    public void set_lLength(long lLength) {
        this.lLength = lLength;
    }
}
