/*
 * Holds one call record as a plain set of values: the constructor tags it with log code 515
 * through the TagRFM setter. Each field then has a getter and a setter that store or return it
 * unchanged. Callers fill the object field by field, and nothing here checks ranges or relates one
 * field to another.
 */
package com.Ralvimex.rfm;

public class TagCallRecord extends TagRFM {
    /**
     * Every numeric field starts at 0 and strMSISDN at an empty string, so a getter called before
     * its setter returns those defaults.
     */
    private int 		iCallType		 	= 0;
    private int 		iCallStatus	 		= 0;
    private int 		iDataStatus	 		= 0;
    private String 		strMSISDN 			= "";
    private int 		iMCC		        = 0;
    private int 		iMNC      			= 0;
    private int			iLAC				= 0;
    private int  		iCellID    			= 0;
    /**
     * Longitude and latitude are kept as long values exactly as passed; this class does no scaling
     * or conversion.
     */
    private long 		lLonglitude			= 0;
    private long 		lLatitude			= 0;
    private	int 		iSignalStrength		= 0;
    private int         iRSSI               = 0;
    private int         iEcIo               = 0;

    public TagCallRecord()
    {
        // The code must be set here because TagRFM defaults iLogCode to 0; a caller can still
        // overwrite it later through set_iLogCode.
        super.set_iLogCode(515);
    }

    public long get_lLonglitude() { return (lLonglitude); }

    public long get_lLatitude() { return (lLatitude); }

    public int get_iCallType() {
        return (iCallType);
    }

    public int get_iCallStatus() {
        return (iCallStatus);
    }

    public int get_iDataStatus() {
        return (iDataStatus);
    }

    public String get_strMSISDN() { return (strMSISDN); }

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

    public void set_iCallType(int iCallType)
    {
        this.iCallType = iCallType;
    }

    public void set_iCallStatus(int iCallStatus)
    {
        this.iCallStatus = iCallStatus;
    }

    public void set_iDataStatus(int iDataStatus)
    {
        this.iDataStatus = iDataStatus;
    }

    /**
     * Stores the argument as is, so passing null replaces the empty-string default and
     * get_strMSISDN then returns null.
     */
    public void set_strMSISDN(String strMSISDN) { this.strMSISDN = strMSISDN; }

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
