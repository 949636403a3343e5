/*
 * Pairs a call count with a call status under a fixed log code.
 */
package com.Ralvimex.sdm;

public class TagVoiceCallEvent extends TagSDM{
	/**
	 * The STATUS_ numbers are sparse (2, 3, 5, 30, 31, 42); iCallStatus starts at 0, which matches
	 * none of them, and its setter checks nothing.
	 */
	public final static int STATUS_Drop = 2;
	public final static int STATUS_FailCall = 3;
	public final static int STATUS_SuccessCall = 5;
	public final static int STATUS_CallStart = 30;
	public final static int STATUS_CallEnd = 31;
	public final static int STATUS_TrafficStart = 42;
	private int iCallCount = 0;
	private int iCallStatus = 0;
	
	
	public TagVoiceCallEvent(){
		super.set_iLogCode(0xD222);
	}
	
	public int get_iCallCount(){
		return iCallCount;
	}
	
	public int get_iCallStatus(){
		return iCallStatus;
	}
	
	public void set_iCallCount(int iCallCount){
		this.iCallCount = iCallCount;
	}
	
	public void set_iCallStatus(int iCallStatus){
		this.iCallStatus = iCallStatus;
	}
}
