/*
 * Holds one Wi-Fi record under log code 516: strSSID, strBSSID and strSecurity as strings, iRSSI
 * and iChannel as ints, each with a plain getter and setter.
 */
package com.Ralvimex.rfm;

public class TagWiFiInformation extends TagRFM {
    /**
     * Strings start empty, but their setters store null as given, so getters can return null after
     * a null is set.
     */
    private String strSSID      = "";
    private String strBSSID     = "";
    private int iRSSI       = 0;
    private int iChannel    = 0;
    private String strSecurity  = "";


    public TagWiFiInformation()
    {
        super.set_iLogCode(516);
    }

    public String getStrSSID() {
        return strSSID;
    }

    public void setStrSSID(String strSSID) {
        this.strSSID = strSSID;
    }

    /**
     * Accessor names mix case, getStrSSID beside getstrBSSID, so callers must use each name
     * exactly.
     */
    public String getstrBSSID() {
        return strBSSID;
    }

    public void setstrBSSID(String strBSSID) {
        this.strBSSID = strBSSID;
    }

    public int getiRSSI() {
        return iRSSI;
    }

    public void setiRSSI(int iRSSI) {
        this.iRSSI = iRSSI;
    }

    public int getiChannel() {
        return iChannel;
    }

    public void setiChannel(int iChannel) {
        this.iChannel = iChannel;
    }

    public String getStrSecurity() {
        return strSecurity;
    }

    public void setStrSecurity(String strSecurity) {
        this.strSecurity = strSecurity;
    }
}
