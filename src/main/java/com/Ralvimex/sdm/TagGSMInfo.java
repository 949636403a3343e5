/*
 * Holds one GSM cell snapshot: identity numbers, channel, two signal values, and network and RRC
 * state as text, stamped with log code 53937 at construction. Every accessor simply stores or
 * returns its field.
 */
package com.Ralvimex.sdm;

public class TagGSMInfo extends TagSDM {

	private int iMCC = 0;
	private int iMNC = 0;
	private int iCID = 0;
	private int iLAC = 0;
	private int iARFCN = 0;
	private int iEcNo = 0;
	private int iRSSI = 0;
	/**
	 * The two String fields default to empty strings and the numeric fields default to 0, so a
	 * stored 0 cannot be told apart from a value that was never set.
	 */
	private String strNetwork = "";
	private String strRRCState = "";
	
	public TagGSMInfo() {
		super.set_iLogCode(53937);
	}
	
	public int get_iMCC() {
		return iMCC;
	}
	
	public int get_iMNC() {
		return iMNC;
	}

	public int get_iCID() {
		return iCID;
	}

	public int get_iLAC() {
		return iLAC;
	}

	public int get_iARFCN() {
		return iARFCN;
	}

	public int get_iEcNo() {
		return iEcNo;
	}

	public int get_iRSSI() {
		return iRSSI;
	}

	public String get_strNetwork() {
		return strNetwork;
	}

	public String get_strRRCState() {
		return strRRCState;
	}

	public void set_iMCC(int iMCC) {
		this.iMCC = iMCC;
	}

	public void set_iMNC(int iMNC) {
		this.iMNC = iMNC;
	}

	public void set_iCID(int iCID) {
		this.iCID = iCID;
	}

	public void set_iLAC(int iLAC) {
		this.iLAC = iLAC;
	}

	public void set_iARFCN(int iARFCN) {
		this.iARFCN = iARFCN;
	}

	public void set_iEcNo(int iEcNo) {
		this.iEcNo = iEcNo;
	}

	public void set_iRSSI(int iRSSI) {
		this.iRSSI = iRSSI;
	}

	public void set_strNetwork(String strNetwork) {
		this.strNetwork = strNetwork;
	}

	public void set_strRRCState(String strRRCState) {
		this.strRRCState = strRRCState;
	}
	
}
