/*
 * Records one call event and its counters under a fixed log code; the STATE_ constants give
 * numbers for iCallState, but set_iCallState stores any int unchecked.
 */
package com.Ralvimex.sdm;

public class TagVODCallEvent extends TagSDM {
	/**
	 * The numbers are not contiguous: 0 to 2 and 6 are unused, so the default iCallState of 0
	 * matches none of them.
	 */
	public final static int STATE_SUCCESS = 3;	
	public final static int STATE_TIMEOUT = 4;
	public final static int STATE_FAIL = 5;
	public final static int STATE_DROP = 7;
	public final static int STATE_CALLSTART  = 8;
	public final static int STATE_CALLEND = 9;
	public final static int STATE_PEND = 10;
	
	private String strSiteAddress = "";
	/**
	 * Each counter is a separate field; setting iCallState does not change any count, so keeping
	 * them consistent with iCallCount is left to the caller.
	 */
	private int iCallCount = 0;
	private int iSuccessCount = 0;
	private int iTimeoutCount = 0;
	private int iFailCount = 0;
	private int iDropCount = 0;
	private int iCallState = 0;
	
	public TagVODCallEvent(){
		super.set_iLogCode(0xD252);
	}
	
	public String get_strSiteAddress(){
		return strSiteAddress;
	}
	
	public int get_iCallCount(){
		return iCallCount;
	}
	
	public int get_iSuccessCount(){
		return iSuccessCount;
	}
	
	public int get_iTimeoutCount(){
		return iTimeoutCount;
	}
	
	public int get_iFailCount(){
		return iFailCount;
	}
	
	public int get_iDropCount(){
		return iDropCount;
	}
	
	public int get_iCallState(){
		return iCallState;
	}
	
	public void set_strSiteAddress(String strSiteAddress){
		this.strSiteAddress = strSiteAddress;
	}
	
	public void set_iCallCount(int iCallCount){
		this.iCallCount = iCallCount;
	}
	
	public void set_iSuccessCount(int iSuccessCount){
		this.iSuccessCount = iSuccessCount;
	}
	
	public void set_iTimeoutCount(int iTimeoutCount){
		this.iTimeoutCount = iTimeoutCount;
	}
	
	public void set_iFailCount(int iFailCount){
		this.iFailCount = iFailCount;
	}
	
	public void set_iDropCount(int iDropCount){
		this.iDropCount = iDropCount;
	}
	
	public void set_iCallState(int iCallState){
		this.iCallState = iCallState;
	}
}
