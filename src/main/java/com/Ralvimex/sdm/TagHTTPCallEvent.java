/*
 * Carries the tallies, current state, site and access time of an HTTP call run, stamped with log
 * code 53826 by the constructor. Setters overwrite every field without checks, so keeping the
 * counts consistent is up to the caller.
 */
package com.Ralvimex.sdm;

public class TagHTTPCallEvent extends TagSDM {
	
	private String strSiteAddress = "";
	private int iCallCount = 0;
	/**
	 * Held separately from strSiteAddress; nothing here checks that this number matches the
	 * address.
	 */
	private int iSiteNumber = 0;
	private int iSuccessCount = 0;
	private int iTimeoutCount = 0;
	private int iFailCount = 0;
	private int iDropCount =0;
	private int iCallState = 0;
	private int iAccessTime = 0;
	
	/**
	 * These constants share their numbers with TagFTPCallEvent's, with STATE_FAIL matching
	 * STATE_FAIL1 at 5, and the values 1, 2 and 6 have no name here. set_iCallState accepts any
	 * int regardless.
	 */
	public final static int STATE_SUCCESS = 3;
	public final static int STATE_TIMEOUT = 4;
	public final static int STATE_FAIL = 5;
	public final static int STATE_DROP = 7;
	public final static int STATE_CALLSTART = 8;
	public final static int STATE_CALLEND = 9;
	public final static int STATE_PEND = 10;
	
	public TagHTTPCallEvent() {
		super.set_iLogCode(53826);
	}

	public String get_strSiteAddress() {
		return strSiteAddress;
	}

	public int get_iCallCount() {
		return iCallCount;
	}

	public int get_iSiteNumber() {
		return iSiteNumber;
	}

	public int get_iSuccessCount() {
		return iSuccessCount;
	}

	public int get_iTimeoutCount() {
		return iTimeoutCount;
	}

	public int get_iFailCount() {
		return iFailCount;
	}

	public int get_iDropCount() {
		return iDropCount;
	}

	public int get_iCallState() {
		return iCallState;
	}

	public int get_iAccessTime() {
		return iAccessTime;
	}

	public void set_strSiteAddress(String strSiteAddress) {
		this.strSiteAddress = strSiteAddress;
	}

	public void set_iCallCount(int iCallCount) {
		this.iCallCount = iCallCount;
	}

	public void set_iSiteNumber(int iSiteNumber) {
		this.iSiteNumber = iSiteNumber;
	}

	public void set_iSuccessCount(int iSuccessCount) {
		this.iSuccessCount = iSuccessCount;
	}

	public void set_iTimeoutCount(int iTimeoutCount) {
		this.iTimeoutCount = iTimeoutCount;
	}

	public void set_iFailCount(int iFailCount) {
		this.iFailCount = iFailCount;
	}

	public void set_iDropCount(int iDropCount) {
		this.iDropCount = iDropCount;
	}

	public void set_iCallState(int iCallState) {
		this.iCallState = iCallState;
	}

	public void set_iAccessTime(int iAccessTime) {
		this.iAccessTime = iAccessTime;
	}
	
}
