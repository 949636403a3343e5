/*
 * Holds an HTTP test plan (version, list of site addresses, repeat count, idle time and access
 * time), stamped with log code 53825 by the constructor.
 */
package com.Ralvimex.sdm;

import java.util.ArrayList;

public class TagHTTPCallPlan extends TagSDM {
	
	private String strVersion = "";
	/**
	 * Unlike the list in TagGSMReselection, this one is not created in the constructor, so
	 * get_strSiteAddress returns null until set_strSiteAddress is called.
	 */
	private ArrayList<String> strSiteAddress;
	private int iTotalCount = 0;
	private int iIdleTime = 0;
	/**
	 * Stored independently of the list, so it can differ from strSiteAddress.size().
	 */
	private int iSiteCount = 0;
	private int iAccessTime = 0;
	
	public TagHTTPCallPlan() {
		super.set_iLogCode(53825);
	}

	public String get_strVersion() {
		return strVersion;
	}

	
	public ArrayList<String> get_strSiteAddress() {
		return strSiteAddress;
	}

	public int get_iTotalCount() {
		return iTotalCount;
	}

	public int get_iIdleTime() {
		return iIdleTime;
	}

	public int get_iSiteCount() {
		return iSiteCount;
	}

	public int get_iAccessTime() {
		return iAccessTime;
	}


	public void set_strVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	
	public void set_strSiteAddress(ArrayList<String> strSiteAddress) {
		this.strSiteAddress = strSiteAddress;
	}


	public void set_iTotalCount(int iTotalCount) {
		this.iTotalCount = iTotalCount;
	}

	public void set_iIdleTime(int iIdleTime) {
		this.iIdleTime = iIdleTime;
	}

	public void set_iSiteCount(int iSiteCount) {
		this.iSiteCount = iSiteCount;
	}

	public void set_iAccessTime(int iAccessTime) {
		this.iAccessTime = iAccessTime;
	}
	
}
