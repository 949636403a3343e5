/*
 * Immutable holder for one network reading: name and hardware identifiers, signal strength,
 * channel, link speed and two addresses, each returned unchanged by its getter.
 */
package com.Ralvimex.CallTest;

class NetWorkData {

    private String strSSID;
    private String strBSSID;
    private int iRSSI;
    private int iChannel;
    private int iLinkSpeed;
    private String strIpAddress;
    private String strMacAddress;

    /**
     * Stores the arguments as given with no checks, so null strings or any int values come back
     * through the getters.
     */
    public NetWorkData(String strSSID, String strBSSID, int iRSSI, int iChannel,
            int iLinkSpeed, String strIpAddress, String strMacAddress) {
        this.strSSID = strSSID;
        this.strBSSID = strBSSID;
        this.iRSSI = iRSSI;
        this.iChannel = iChannel;
        this.iLinkSpeed = iLinkSpeed;
        this.strIpAddress = strIpAddress;
        this.strMacAddress = strMacAddress;
    }

    public String getSSID() {
        return strSSID;
    }

    public String getBSSID() {
        return strBSSID;
    }

    public int getRSSI() {
        return iRSSI;
    }

    public int getChannel() {
        return iChannel;
    }

    public int getLinkSpeed() {
        return iLinkSpeed;
    }

    public String getIpAddress() {
        return strIpAddress;
    }

    public String getMacAddress() {
        return strMacAddress;
    }

}
