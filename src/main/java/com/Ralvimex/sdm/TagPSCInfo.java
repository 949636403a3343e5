/*
 * Stores one snapshot of cell readings under a fixed log code: ten integer identifiers and
 * measurements plus two text fields, all set and read field by field through accessor pairs.
 */
package com.Ralvimex.sdm;

/**
 * Inherits log code, timestamp and length from TagSDM; only the log code is assigned here, so
 * timestamp and length stay 0 until their setters are called.
 */
public class TagPSCInfo extends TagSDM{
	
	private int iMCC = 0;
	private int iMNC = 0;
	private int iCID = 0;
	private int iLAC = 0;
	private int iPSC = 0;
	private int iUARFCN = 0;
	private int iRSCP = 0;
	private int iEcNo = 0;
	private int iRSSI = 0;
	private int iRNC = 0;
	/**
	 * Both strings start empty rather than null, but the setters accept null and would then hand
	 * it back to callers.
	 */
	private String strNetwork = "";
	private String strRRCState = "";
	
	public TagPSCInfo(){
		// Every new instance reports 0xD2A1 from get_iLogCode unless set_iLogCode is called again
		// later.
		super.set_iLogCode(0xD2A1);
	}
	
	public int get_iMCC(){
		return iMCC;
	}
	
	public int get_iMNC(){
		return iMNC;
	}
	
	public int get_iCID(){
		return iCID;
	}
	
	public int get_iLAC(){
		return iLAC;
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
	
	public int get_iRSSI(){
		return iRSSI;
	}
	
	public String get_strNetwork(){
		return strNetwork;
	}
	
	public String get_strRRCState(){
		return strRRCState;
	}
	
	public int get_iRNC(){
		return iRNC;
	}
	
	public void set_iMCC(int iMCC){
		this.iMCC = iMCC;
	}
	
	public void set_iMNC(int iMNC){
		this.iMNC = iMNC;
	}
	
	public void set_iCID(int iCID){
		this.iCID = iCID;
	}
	
	public void set_iLAC(int iLAC){
		this.iLAC = iLAC;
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
	
	public void set_iRSSI(int iRSSI){
		this.iRSSI = iRSSI;
	}
	
	public void set_strNetwork(String strNetwork){
		this.strNetwork = strNetwork;
	}
	
	public void set_strRRCState(String strRRCState){
		this.strRRCState = strRRCState;
	}
	
	public void set_iRNC(int iRNC){
		this.iRNC = iRNC;
	}
}
