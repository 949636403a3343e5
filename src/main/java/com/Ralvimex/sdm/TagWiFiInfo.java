/*
 * Describes one Wi-Fi connection under a fixed log code with five strings (names, capability and
 * addresses) and four integers for link speed, signal strength, frequency and channel.
 */
package com.Ralvimex.sdm;

/**
 * Has the same six fields as TagNeighborWiFiInfoData plus MAC address, IP address and link speed,
 * but extends TagSDM and so also carries a timestamp and length.
 */
public class TagWiFiInfo extends TagSDM {
	private String strSSID = "";
	private String	strBSSID = "";
	private String strCapability = "";
	private String strMACAddress = "";
    private String strIPAdress = "";
	private int iLinkSpeed = 0;
	private int iRSSI = 0;
	private int iFrequency = 0;
	/**
	 * iFrequency and iChannel are stored independently; setting one does not derive the other.
	 */
	private int iChannel = 0;
	
	public TagWiFiInfo(){
		super.set_iLogCode(0xD291);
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
	
	public String get_strMACAddress(){
		return strMACAddress;
	}
	
	public String get_strIPAdress(){
		return strIPAdress;
	}
	
	public int get_iLinkSpeed(){
		return iLinkSpeed;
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
	
	public void set_strMACAddress(String strMACAddress){
		this.strMACAddress = strMACAddress;
	}
	
	public void set_strIPAdress(String strIPAdress){
		this.strIPAdress = strIPAdress;
	}
	
	public void set_iLinkSpeed(int iLinkSpeed){
		this.iLinkSpeed = iLinkSpeed;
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
