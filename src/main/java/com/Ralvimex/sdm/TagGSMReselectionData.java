/*
 * One entry of a GSM reselection scan, holding channel, signal, cell and area numbers. Unlike the
 * tag classes, it does not extend TagSDM and sets no log code of its own.
 */
package com.Ralvimex.sdm;

public class TagGSMReselectionData {
	
	private int iARFCN = 0;
	private int iRSSI = 0;
	private int iCID = 0;
	private int iLAC = 0;
	
	public int get_iARFCN() {
		return iARFCN;
	}
	
	public int get_iRSSI() {
		return iRSSI;
	}

	public int get_iCID() {
		return iCID;
	}

	public int get_iLAC() {
		return iLAC;
	}

	public void set_iARFCN(int iARFCN) {
		this.iARFCN = iARFCN;
	}

	public void set_iRSSI(int iRSSI) {
		this.iRSSI = iRSSI;
	}

	public void set_iCID(int iCID) {
		this.iCID = iCID;
	}

	public void set_iLAC(int iLAC) {
		this.iLAC = iLAC;
	}
	
}
