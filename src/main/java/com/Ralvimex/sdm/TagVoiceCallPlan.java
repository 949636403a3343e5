/*
 * Holds a voice call plan under a fixed log code: three strings and seven integer settings, each
 * written and read through its own accessor pair with no validation or cross-field checks.
 */
package com.Ralvimex.sdm;

public class TagVoiceCallPlan extends TagSDM {
	private String strVersion = "";
	private String strPhoneModel = "";
	private String strCallNumber = "";
	/**
	 * iCallType and iCallKind are separate fields with separate setters; changing one leaves the
	 * other as it was.
	 */
	private int iCallType = 0;
	private int iTotalCount = 0;
	/**
	 * The three time values are independent ints starting at 0; nothing here checks that they are
	 * positive.
	 */
	private int iIdleTime = 0;
	private int iSetupTime = 0;
	private int iTrafficTime = 0;
	/**
	 * iCallKindEnable is an int, not a boolean, and the class does not tie it to iCallKind, so any
	 * value of one may sit with any value of the other.
	 */
	private int iCallKind = 0;
	private int iCallKindEnable = 0;
	
	public TagVoiceCallPlan(){
		super.set_iLogCode(0xD221);
	}
	
	public String get_strVersion(){
		return strVersion;
	}
	
	public String get_strPhoneModel(){
		return strPhoneModel;
	}
	
	public String get_strCallNumber(){
		return strCallNumber;
	}
	
	public int get_iCallType(){
		return iCallType;
	}
	
	public int get_iTotalCount(){
		return iTotalCount;
	}
	
	public int get_iIdleTime(){
		return iIdleTime;
	}
	
	public int get_iSetupTime(){
		return iSetupTime;
	}
	
	public int get_iTrafficTime(){
		return iTrafficTime;
	}
	
	public int get_iCallKind(){
		return iCallKind;
	}
	
	public int get_iCallKindEnable(){
		return iCallKindEnable;
	}
	
	public void set_strVersion(String strVersion){
		this.strVersion = strVersion;
	}
	
	public void set_strPhoneModel(String strPhoneModel){
		this.strPhoneModel = strPhoneModel;
	}
	
	public void set_strCallNumber(String strCallNumber){
		this.strCallNumber = strCallNumber;
	}
	
	public void set_iCallType(int iCallType){
		this.iCallType = iCallType;
	}
	
	public void set_iTotalCount(int iTotalCount){
		this.iTotalCount = iTotalCount;
	}
	
	public void set_iIdleTime(int iIdleTime){
		this.iIdleTime = iIdleTime;
	}
	
	public void set_iSetupTime(int iSetupTime){
		this.iSetupTime = iSetupTime;
	}
	
	public void set_iTrafficTime(int iTrafficTime){
		this.iTrafficTime = iTrafficTime;
	}
	
	public void set_iCallKind(int iCallKind){
		this.iCallKind = iCallKind;
	}
	
	public void set_iCallKindEnable(int iCallKindEnable){
		this.iCallKindEnable = iCallKindEnable;
	}
}
