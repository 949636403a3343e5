/*
 * Holds one set of Wi-Fi readings (two name strings, a capability string, signal strength,
 * frequency and channel), each read and written through a plain accessor pair.
 */
package com.Ralvimex.sdm;

/**
 * Unlike the Tag classes that extend TagSDM, this class has no log code, timestamp or length of
 * its own, so it carries only these six values.
 */
public class TagNeighborWiFiInfoData {
	private String strSSID = "";
	private String	strBSSID = "";
	private String strCapability = "";
	private int iRSSI = 0;
	private int iFrequency = 0;
	private int iChannel = 0;

	public TagNeighborWiFiInfoData(){
	}

	public String get_strSSID(){
		return strSSID;
	}
	
	public String get_strBSSID(){
		return strBSSID;
	}
	
	public String get_strCapability(){
		return strCapability;
	}
	
	public int get_iRSSI(){
		return iRSSI;
	}
	
	public int get_iFrequency(){
		return iFrequency;
	}
	
	public int get_iChannel(){
		return iChannel;
	}
	
	public void set_strSSID(String strSSID){
		this.strSSID = strSSID;
	}
	
	public void set_strBSSID(String strBSSID){
		this.strBSSID = strBSSID;
	}
	
	public void set_strCapability(String strCapability){
		this.strCapability = strCapability;
	}
	
	public void set_iRSSI(int iRSSI){
		this.iRSSI = iRSSI;
	}
	
	public void set_iFrequency(int iFrequency){
		this.iFrequency = iFrequency;
	}
	
	public void set_iChannel(int iChannel){
		this.iChannel = iChannel;
	}
}
