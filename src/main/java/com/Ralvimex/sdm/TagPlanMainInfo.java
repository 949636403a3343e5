/*
 * Carries a version string and a network type number under a fixed log code, both stored exactly
 * as given to their setters.
 */
package com.Ralvimex.sdm;

public class TagPlanMainInfo extends TagSDM {
	private String strVersion = "";
	private int iNetworkType = 0;
	
	public TagPlanMainInfo(){
		super.set_iLogCode(0xD204);
	}
	
	public String get_strVersion(){
		return strVersion;
	}
	
	public int get_iNetworkType(){
		return iNetworkType;
	}
	
	public void set_strVersion(String strVersion){
		this.strVersion = strVersion;
	}
	
	public void set_iNetworkType(int iNetworkType){
		this.iNetworkType = iNetworkType;
	}
}
