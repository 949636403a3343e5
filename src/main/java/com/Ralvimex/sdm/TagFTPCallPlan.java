/*
 * Holds the settings of an FTP test plan: repeat count, timing values, upload size, pending-check
 * options, and the server, login, file and subdirectory names. The constructor tags it with log
 * code 53809 through the TagSDM base. Every other member is a plain getter or setter that stores
 * or returns its value unchanged.
 */
package com.Ralvimex.sdm;

public class TagFTPCallPlan extends TagSDM {
	/**
	 * Starts empty, unlike the version default in Tag5GNR, so a plan that was never filled reports
	 * an empty version.
	 */
	private String strVersion = "";
	private int iTarget = 0;
	private int iTotalCount = 0;
	private int iIdleTime = 0;
	/**
	 * Timing fields are bare ints with no unit fixed in this class, so the code that writes them
	 * and the code that reads them must agree on one.
	 */
	private int iSetupTime = 0;
	private int iTrafficTime = 0;
	private int iUploadMByte = 0;
	private int iPendingCheck = 0;
	/**
	 * The getter and setter keep this exact spelling, get_iPendindKbyte and set_iPendindKbyte, so
	 * callers must use it as written.
	 */
	private int iPendindKbyte = 0;
	private int iPendingSec = 0;
	/**
	 * All string fields start as empty strings, so their getters return non-null values until a
	 * setter is passed null.
	 */
	private String strFTPHostName = "";
	private String strFTPID = "";
	private String strFTPPassword = "";
	private String strFTPFileName = "";
	private String strSubdirectory = "";
	
	
	public TagFTPCallPlan() {
		super.set_iLogCode(53809);
	}

	public String get_strVersion() {
		return strVersion;
	}

	public int get_iTarget() {
		return iTarget;
	}

	public int get_iTotalCount() {
		return iTotalCount;
	}

	public int get_iIdleTime() {
		return iIdleTime;
	}

	public int get_iSetupTime() {
		return iSetupTime;
	}
	
	public int get_iTrafficTime() {
		return iTrafficTime;
	}
	
	public int get_iUploadMByte() {
		return iUploadMByte;
	}
	
	public int get_iPendingCheck() {
		return iPendingCheck;
	}

	public int get_iPendindKbyte() {
		return iPendindKbyte;
	}
	
	public int get_iPendingSec() {
		return iPendingSec;
	}

	public String get_strFTPHostName() {
		return strFTPHostName;
	}

	public String get_strFTPID() {
		return strFTPID;
	}

	public String get_strFTPPassword() {
		return strFTPPassword;
	}

	public String get_strFTPFileName() {
		return strFTPFileName;
	}

	public String get_strSubdirectory() {
		return strSubdirectory;
	}

	public void set_strVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public void set_iTarget(int iTarget) {
		this.iTarget = iTarget;
	}

	public void set_iTotalCount(int iTotalCount) {
		this.iTotalCount = iTotalCount;
	}

	public void set_iIdleTime(int iIdleTime) {
		this.iIdleTime = iIdleTime;
	}

	public void set_iSetupTime(int iSetupTime) {
		this.iSetupTime = iSetupTime;
	}
	
	public void set_iTrafficTime(int iTrafficTime) {
		this.iTrafficTime = iTrafficTime;
	}

	public void set_iUploadMByte(int iUploadMByte) {
		this.iUploadMByte = iUploadMByte;
	}
	
	public void set_iPendingCheck(int iPendingCheck) {
		this.iPendingCheck = iPendingCheck;
	}

	public void set_iPendindKbyte(int iPendindKbyte) {
		this.iPendindKbyte = iPendindKbyte;
	}
	
	public void set_iPendingSec(int iPendingSec) {
		this.iPendingSec = iPendingSec;
	}

	public void set_strFTPHostName(String strFTPHostName) {
		this.strFTPHostName = strFTPHostName;
	}

	public void set_strFTPID(String strFTPID) {
		this.strFTPID = strFTPID;
	}

	public void set_strFTPPassword(String strFTPPassword) {
		this.strFTPPassword = strFTPPassword;
	}

	public void set_strFTPFileName(String strFTPFileName) {
		this.strFTPFileName = strFTPFileName;
	}

	public void set_strSubdirectory(String strSubdirectory) {
		this.strSubdirectory = strSubdirectory;
	}
	
	
}
