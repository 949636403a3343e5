/*
 * Carries the running tallies and current state of an FTP call sequence, stamped with log code
 * 53810 by the constructor through the TagSDM base. The counts and the state are plain ints that
 * callers overwrite through setters; nothing here increments them or checks that they add up to
 * iCallCount.
 */
package com.Ralvimex.sdm;

public class TagFTPCallEvent extends TagSDM {
	private int iCallCount = 0;
	private int iSuccessCount = 0;
	private int iTimeoutCount = 0;
	private int iFailCount = 0;
	private int iDropCount = 0;
	private int iPendCount = 0;
	/**
	 * Stored as a bare int with no constants defined for it in this class, so its encoding is
	 * fixed only by the code that fills it.
	 */
	private int iUpDownLink = 0;
	private int iCallState = 0;
	
	/**
	 * Candidate values for iCallState. set_iCallState accepts any int, so keeping the state within
	 * 1 to 10 is up to the caller.
	 */
	public final static int STATE_SETUP = 1;
	public final static int STATE_LOGIN = 2;
	public final static int STATE_SUCCESS = 3;
	public final static int STATE_TIMEOUT = 4;
	public final static int STATE_FAIL1 = 5;
	public final static int STATE_FAIL2 = 6;
	public final static int STATE_DROP = 7;
	public final static int STATE_CALLSTART = 8;
	public final static int STATE_CALLEND = 9;
	public final static int STATE_PEND = 10;
	
	public TagFTPCallEvent() {
		super.set_iLogCode(53810);
	}

	public int get_iCallCount() {
		return iCallCount;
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

	public int get_iPendCount() {
		return iPendCount;
	}
	
	public int get_iUpDownLink() {
		return iUpDownLink;
	}

	public int get_iCallState() {
		return iCallState;
	}

	public void set_iCallCount(int iCallCount) {
		this.iCallCount = iCallCount;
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

	public void set_iPendCount(int iPendCount) {
		this.iPendCount = iPendCount;
	}
	
	public void set_iUpDownLink(int iUpDownLink) {
		this.iUpDownLink = iUpDownLink;
	}

	public void set_iCallState(int iCallState) {
		this.iCallState = iCallState;
	}
}
