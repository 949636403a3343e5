/*
 * Holds one set of 5G NR cell readings as a plain mutable bean: cell identity fields, channel and
 * band, and per-signal measurements with their averaged counterparts. The constructor passes log
 * code 54001 to the TagSDM base, so every instance carries that code from creation. Each field is
 * then filled through its own setter and read back through the matching getter. Setters store
 * values as given, with no range check or conversion, and nothing ties the averaged fields to the
 * instantaneous ones.
 */
package com.Ralvimex.sdm;

public class Tag5GNR extends TagSDM {
	/**
	 * Unlike the other fields, this one starts non-empty, so an instance that is never filled
	 * still reports this version string.
	 */
	private String iVersion = "1.0.0.0";
	private int iMCC = 0;
	private int iMNC = 0;
	private int iTAC = 0;
	private int iPCI = 0;
	/**
	 * Declared long rather than int, so its getter and setter use long, and a caller storing it in
	 * an int must narrow it explicitly.
	 */
	private long iNCI = 0;
	private int iNR_AFCN = 0;
	private int iNR_FREQUENCY = 0;
	/**
	 * Starts as an empty string rather than null, so getiBAND returns a non-null value unless a
	 * caller passes null to setiBAND.
	 */
	private String iBAND = "";
	private int iCSI_RSSI = 0;
	private int iSS_RSSI = 0;
	private int iCSI_RSRP = 0;
	private int iSS_RSRP = 0;
	private int iCSI_RSRQ = 0;
	private int iSS_RSRQ = 0;
	private int iCSI_SINR = 0;
	private int iSS_SINR = 0;
	/**
	 * The AVG fields are stored independently; no method here computes them from the instantaneous
	 * values above, so callers must set both.
	 */
	private int iAVG_CSI_RSRP = 0;
	private int iAVG_SS_RSRP = 0;
	private int iAVG_CSI_RSRQ = 0;
	private int iAVG_SS_RSRQ = 0;
	
	public Tag5GNR() {
		super.set_iLogCode(54001);
	}

	public String getiVersion() {
		return iVersion;
	}

	public void setiVersion(String iVersion) {
		this.iVersion = iVersion;
	}

	public int getiMCC() {
		return iMCC;
	}


	public void setiMCC(int iMCC) {
		this.iMCC = iMCC;
	}


	public int getiMNC() {
		return iMNC;
	}


	public void setiMNC(int iMNC) {
		this.iMNC = iMNC;
	}


	public int getiTAC() {
		return iTAC;
	}


	public void setiTAC(int iTAC) {
		this.iTAC = iTAC;
	}


	public int getiPCI() {
		return iPCI;
	}


	public void setiPCI(int iPCI) {
		this.iPCI = iPCI;
	}


	public long getiNCI() {
		return iNCI;
	}


	public void setiNCI(long iNCI) {
		this.iNCI = iNCI;
	}


	public int getiNR_AFCN() {
		return iNR_AFCN;
	}


	public void setiNR_AFCN(int iNR_AFCN) {
		this.iNR_AFCN = iNR_AFCN;
	}
	
	public int getiNR_FREQUENCY() {
		return iNR_FREQUENCY;
	}


	public void setiNR_FREQUENCY(int iNR_FREQUENCY) {
		this.iNR_FREQUENCY = iNR_FREQUENCY;
	}


	public String getiBAND() {
		return iBAND;
	}


	public void setiBAND(String iBAND) {
		this.iBAND = iBAND;
	}


	public int getiCSI_RSSI() {
		return iCSI_RSSI;
	}


	public void setiCSI_RSSI(int iCSI_RSSI) {
		this.iCSI_RSSI = iCSI_RSSI;
	}


	public int getiSS_RSSI() {
		return iSS_RSSI;
	}


	public void setiSS_RSSI(int iSS_RSSI) {
		this.iSS_RSSI = iSS_RSSI;
	}


	public int getiCSI_RSRP() {
		return iCSI_RSRP;
	}


	public void setiCSI_RSRP(int iCSI_RSRP) {
		this.iCSI_RSRP = iCSI_RSRP;
	}


	public int getiSS_RSRP() {
		return iSS_RSRP;
	}


	public void setiSS_RSRP(int iSS_RSRP) {
		this.iSS_RSRP = iSS_RSRP;
	}


	public int getiCSI_RSRQ() {
		return iCSI_RSRQ;
	}


	public void setiCSI_RSRQ(int iCSI_RSRQ) {
		this.iCSI_RSRQ = iCSI_RSRQ;
	}


	public int getiSS_RSRQ() {
		return iSS_RSRQ;
	}


	public void setiSS_RSRQ(int iSS_RSRQ) {
		this.iSS_RSRQ = iSS_RSRQ;
	}


	public int getiCSI_SINR() {
		return iCSI_SINR;
	}


	public void setiCSI_SINR(int iCSI_SINR) {
		this.iCSI_SINR = iCSI_SINR;
	}


	public int getiSS_SINR() {
		return iSS_SINR;
	}


	public void setiSS_SINR(int iSS_SINR) {
		this.iSS_SINR = iSS_SINR;
	}


	public int getiAVG_CSI_RSRP() {
		return iAVG_CSI_RSRP;
	}


	public void setiAVG_CSI_RSRP(int iAVG_CSI_RSRP) {
		this.iAVG_CSI_RSRP = iAVG_CSI_RSRP;
	}


	public int getiAVG_SS_RSRP() {
		return iAVG_SS_RSRP;
	}


	public void setiAVG_SS_RSRP(int iAVG_SS_RSRP) {
		this.iAVG_SS_RSRP = iAVG_SS_RSRP;
	}


	public int getiAVG_CSI_RSRQ() {
		return iAVG_CSI_RSRQ;
	}


	public void setiAVG_CSI_RSRQ(int iAVG_CSI_RSRQ) {
		this.iAVG_CSI_RSRQ = iAVG_CSI_RSRQ;
	}


	public int getiAVG_SS_RSRQ() {
		return iAVG_SS_RSRQ;
	}


	public void setiAVG_SS_RSRQ(int iAVG_SS_RSRQ) {
		this.iAVG_SS_RSRQ = iAVG_SS_RSRQ;
	}
}
