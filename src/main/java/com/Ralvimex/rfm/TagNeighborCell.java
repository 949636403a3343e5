/*
 * Holds one neighbour-cell record with log code 514, set in the constructor; every field is an int
 * starting at 0 with a plain getter and setter, and unlike TagServingCell it carries iPSC but no
 * RSSI, EcIo or coordinates.
 */
package com.Ralvimex.rfm;

public class TagNeighborCell extends TagRFM {
    private int 		iNetworkType	 	= 0;
    private int 		iMCC		    	= 0;
    private int 		iMNC      			= 0;
    private int			iLAC				= 0;
    private int  		iCellID    			= 0;
    private	int 		iSignalStrength		= 0;
    private int         iPSC                = 0;

    public TagNeighborCell()
    {
        super.set_iLogCode(514);
    }

    public int get_iNetworkType() { return (iNetworkType); }

    public int get_iMNC() {
        return (iMNC);
    }

    public int get_iPSC() { return (iPSC); }

    public int get_iMCC() {
        return (iMCC);
    }

    public int get_iLAC() {
        return (iLAC);
    }

    public int get_iCellID() { return(iCellID); }

    public int get_iSignalStrength() {
        return iSignalStrength;
    }

    /**
     * The setter is spelled set_INetworkType with a capital I, while the getter is
     * get_iNetworkType, so callers must use these exact names.
     */
    public void set_INetworkType(int iNetworkType) { this.iNetworkType = iNetworkType; }

    public void set_iMNC(int iMNC) {this.iMNC = iMNC;}

    public void set_iPSC(int iPSC)  {this.iPSC = iPSC;}

    public void set_iMCC(int iMCC)  {this.iMCC = iMCC;}

    public void set_iLAC(int iLAC) {this.iLAC = iLAC;}

    public void set_iCellID(int iCellID) {this.iCellID = iCellID;}

    public void set_iSignalStrength(int iSignalStrength) {
        this.iSignalStrength = iSignalStrength;
    }

}
