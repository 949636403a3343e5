/*
 * Base record for the Tag classes: a log code, a timestamp and a length, with the two time getters
 * converting the stored timestamp through JDataFormatHelper.
 */
package com.Ralvimex.sdm;

public class TagSDM {
	/**
	 * Has no initializer, so a plain TagSDM reports 0 until set_iLogCode is called; each subclass
	 * shown sets it in its constructor.
	 */
	private int iLogCode;
	private long lTimeStamp = 0;
	private long lLength = 0;
	
	public TagSDM(){
	}
	
	public int get_iLogCode(){
		return iLogCode;
	}
	
	public long get_lTimeStamp(){
		return lTimeStamp;
	}
	
	public long get_lLength(){
		return lLength;
	}
	
	public String get_lTimeString(){
		return JDataFormatHelper.QTimeStampToString(lTimeStamp);
	}
	
	public long get_QTimeStamp(){
		return JDataFormatHelper.QTimeStampToUTimeStamp(lTimeStamp);
	}
	
	public void set_iLogCode(int iLogCode){
		this.iLogCode = iLogCode;
	}
	
	public void set_lTimeStamp(long lTimeStamp){
		this.lTimeStamp = lTimeStamp;
	}
	
	public void set_lLength(long lLength){
		this.lLength = lLength;
	}
}
