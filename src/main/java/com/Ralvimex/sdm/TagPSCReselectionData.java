/*
 * Holds four integer readings for one entry in TagPSCReselection's list; it does not extend TagSDM
 * and has no log code.
 */
package com.Ralvimex.sdm;

public class TagPSCReselectionData {
	/**
	 * All fields start at 0, and the setters accept any int without range checks.
	 */
	private int iPSC = 0;
	private int iUARFCN = 0;
	private int iRSCP = 0;
	private int iEcNo = 0;
	
	public TagPSCReselectionData(){
		
	}

	public int get_iPSC(){
		return iPSC;
	}
	
	public int get_iUARFCN(){
		return iUARFCN;
	}
	
	public int get_iRSCP(){
		return iRSCP;
	}
	
	public int get_iEcNo(){
		return iEcNo;
	}
	
	public void set_iPSC(int iPSC){
		this.iPSC = iPSC;
	}
	
	public void set_iUARFCN(int iUARFCN){
		this.iUARFCN = iUARFCN;
	}
	
	public void set_iRSCP(int iRSCP){
		this.iRSCP = iRSCP;
	}
	
	public void set_iEcNo(int iEcNo){
		this.iEcNo = iEcNo;
	}
}
