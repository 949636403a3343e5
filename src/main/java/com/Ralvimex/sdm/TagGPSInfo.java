/*
 * Holds one position fix as text (time, longitude, latitude, heading and speed) plus two int
 * markers, tagged with log code 4116 by the constructor. Values are kept as strings exactly as the
 * caller supplies them; no parsing or formatting happens here.
 */
package com.Ralvimex.sdm;

public class TagGPSInfo extends TagSDM {

	private String strTime = "";
	private String strLonglitude = "";
	private String	strLatitude = "";
	private String strHead = "";
	private String strSpeed = "";
	private int iSource = 0;
	private int iData_ind = 0;
	
	public TagGPSInfo() {
		super.set_iLogCode(4116);
	}

	public String get_strTime() {
		return strTime;
	}

	/**
	 * Despite the l prefix in its name, this getter returns the stored String unchanged; the
	 * matching setter is set_strLonglitude.
	 */
	public String get_lLonglitude() {
		return strLonglitude;
	}

	public String get_lLatitude() {
		return strLatitude;
	}

	public String get_strHead() {
		return strHead;
	}

	public String get_strSpeed() {
		return strSpeed;
	}


	public int get_iSource() {
		return iSource;
	}

	public int get_iData_ind() {
		return iData_ind;
	}

	public void set_strTime(String strTime) {
		this.strTime = strTime;
	}

	public void set_strLonglitude(String strLonglitude) {
		this.strLonglitude = strLonglitude;
	}

	public void set_strLatitude(String strLatitude) {
		this.strLatitude = strLatitude;
	}

	public void set_strHead(String strHead) {
		this.strHead = strHead;
	}

	public void set_strSpeed(String strSpeed) {
		this.strSpeed = strSpeed;
	}

	public void set_iSource(int iSource) {
		this.iSource = iSource;
	}

	public void set_iData_ind(int iData_ind) {
		this.iData_ind = iData_ind;
	}
	
}
