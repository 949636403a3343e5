/*
 * Holds one cell's display data: an index, a colour, a time, a 3G flag, a value with an array of
 * extra values, and pin and out flags; the constructor sets all but isOut, which starts false.
 */
package com.Ralvimex.Network;

public class CellElement {
    public String index;
    public int color;
    public long time;
    public boolean is3G;
    public int value;
    public String[] values;
    public boolean isOut = false;
    public boolean isPin = false;

    public CellElement(String index, int color, long time, boolean is3g,
                       int value, String[] values, boolean isPin) {
        super();
        this.index = index;
        this.color = color;
        this.time = time;
        this.is3G = is3g;
        this.value = value;
        this.values = values;
        this.isPin = isPin;
    }
}
