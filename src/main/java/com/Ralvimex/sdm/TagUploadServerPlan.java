/*
 * Holds upload server settings under a fixed log code: version, server address, user ID, enable
 * flag, port number and password, each kept as given by its setter.
 */
package com.Ralvimex.sdm;

public class TagUploadServerPlan extends TagSDM {
	private String strVersion = "";
	private String strServerIP = "";
	private String strUserID = "";
	private int iEnable = 0;
	/**
	 * iEnable and iPortNumber are plain ints; the setters store any value without checking range,
	 * such as a port above 65535.
	 */
	private int iPortNumber = 0;
	private String strPassword = "";
	
	public TagUploadServerPlan(){
		super.set_iLogCode(0xD203);
	}
	
	public String get_strVersion(){
		return strVersion;
	}
	
	public String get_strServerIP(){
		return strServerIP;
	}
	
	public String get_strUserID(){
		return strUserID;
	}
	
	public int get_iEnable(){
		return iEnable;
	}
	
	public int get_iPortNumber(){
		return iPortNumber;
	}
	
	public String get_strPassword(){
		return strPassword;
	}
	
	public void set_strVersion(String strVersion){
		this.strVersion = strVersion;
	}
	
	public void set_strServerIP(String strServerIP){
		this.strServerIP = strServerIP;
	}
	
	public void set_strUserID(String strUserID){
		this.strUserID = strUserID;
	}
	
	public void set_iEnable(int iEnable){
		this.iEnable = iEnable;
	}
	
	public void set_iPortNumber(int iPortNumber){
		this.iPortNumber = iPortNumber;
	}
	
	public void set_strPassword(String strPassword){
		this.strPassword = strPassword;
	}
}
