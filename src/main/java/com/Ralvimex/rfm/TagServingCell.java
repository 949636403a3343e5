/*
 * Holds one serving-cell record with log code 513, set in the constructor through TagRFM; every
 * field has a getter and setter that store and return it unchanged, with no range checks or links
 * between fields. It shares the cell, signal and coordinate fields of TagCallRecord and adds
 * iNetworkMode, i3GStatus, iWiFiStatus and iRev in place of call status, data status and
 * strMSISDN.
 */
package com.Ralvimex.rfm;

public class TagServingCell extends TagRFM {
    /**
     * All fields are numbers starting at 0, so an unset field reads back as 0 rather than as
     * missing.
     */
    private int 		iNetworkMode	 	= 0;
    private int         i3GStatus           = 0;
    private int         iWiFiStatus         = 0;
    private int         iRev                = 0;
    private int 		iMCC		    	= 0;
    private int 		iMNC      			= 0;
    private int			iLAC				= 0;
    private int  		iCellID    			= 0;
    /**
     * Coordinates are plain longs with no scaling here; the same pair also exists on TagGPS and
     * TagCallRecord, and nothing copies values between them.
     */
    private long 		lLonglitude			= 0;
    private long 		lLatitude			= 0;
    private	int 		iSignalStrength		= 0;
    private int         iRSSI               = 0;
    private int         iEcIo               = 0;

    public TagServingCell()
    {
        // Without this call iLogCode would stay at the TagRFM default of 0.
        super.set_iLogCode(513);
    }

    public long get_lLonglitude() { return (lLonglitude); }

    public long get_lLatitude() { return (lLatitude); }

    public int get_iNetworkMode() {
        return (iNetworkMode);
    }

    public int get_i3GStatus() {
        return (i3GStatus);
    }

    public int get_iWiFiStatus() {
        return (iWiFiStatus);
    }

    public int get_iRev() {
        return (iRev);
    }

    public int get_iMCC() {
        return (iMCC);
    }

    public int get_iMNC() {
        return (iMNC);
    }

    public int get_iLAC() {
        return (iLAC);
    }

    public int get_iCellID() { return(iCellID); }

    public int get_iSignalStrength() {
        return iSignalStrength;
    }

    public int get_iRSSI() { return iRSSI; }

    public int get_iEcIo() {
        return iEcIo;
    }

    public void set_lLonglitude(long lLonglitude) { this.lLonglitude = lLonglitude; }

    public void set_lLatitude(long lLatitude) { this.lLatitude = lLatitude; }

    public void set_iNetworkMode(int iNetworkMode)
    {
        this.iNetworkMode = iNetworkMode;
    }

    public void set_i3GStatus(int i3GStatus)
    {
        this.i3GStatus = i3GStatus;
    }

    public void set_iWiFiStatus(int iWiFiStatus)
    {
        this.iWiFiStatus = iWiFiStatus;
    }

    public void set_iRev(int iRev) { this.iRev = iRev; }

    public void set_iMCC(int iMCC)  {this.iMCC = iMCC;}

    public void set_iMNC(int iMNC) {this.iMNC = iMNC;}

    public void set_iLAC(int iLAC) {this.iLAC = iLAC;}

    public void set_iCellID(int iCellID) {this.iCellID = iCellID;}

    public void set_iSignalStrength(int iSignalStrength) {
        this.iSignalStrength = iSignalStrength;
    }

    public void set_iRSSI(int iRSSI) { this.iRSSI = iRSSI; }

    public void set_iEcIo(int iEcIo) {
        this.iEcIo = iEcIo;
    }
}
