/*
 * Holds a call plan under a fixed log code: version, site address, a total count and two time
 * values, each stored as given by its setter.
 */
package com.Ralvimex.sdm;

public class TagVODCallPlan extends TagSDM {
	private String strVersion = "";
	private String strVODSiteAddress = "";
	/**
	 * The count and time fields accept any int, including zero or negatives, and this class fixes
	 * no unit for them.
	 */
	private int iTotalCount = 0;
	private int iIdleTime = 0;
	private int iAccessTime = 0;
	
	public TagVODCallPlan(){
		super.set_iLogCode(0xD251);
	}

	public String get_strVersion(){
		return strVersion;
	}
	
	public String get_strVODSiteAddress(){
		return strVODSiteAddress;
	}
	
	public int get_iTotalCount(){
		return iTotalCount;
	}
	
	public int get_iIdleTime(){
		return iIdleTime;
	}
	
	public int get_iAccessTime(){
		return iAccessTime;
	}
	
	public void set_strVersion(String strVersion){
		this.strVersion = strVersion;
	}
	
	public void set_strVODSiteAddress(String strVODSiteAddress){
		this.strVODSiteAddress = strVODSiteAddress;
	}
	
	public void set_iTotalCount(int iTotalCount){
		this.iTotalCount = iTotalCount;
	}
	
	public void set_iIdleTime(int iIdleTime){
		this.iIdleTime = iIdleTime;
	}
	
	public void set_iAccessTime(int iAccessTime){
		this.iAccessTime = iAccessTime;
	}
}
