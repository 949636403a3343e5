/*
 * Holds a scan count and a list of per-network records under log code 0xD292. The count and the
 * list are set separately and are never checked against each other.
 */
package com.Ralvimex.sdm;

import java.util.ArrayList;

public class TagNeighborWiFiInfo extends TagSDM {
	private int iScanCount = 0;								// 0x00	2	-		Scan count
	private ArrayList<TagNeighborWiFiInfoData> tagData;
	
	public TagNeighborWiFiInfo() {
		super.set_iLogCode(0xD292);
		tagData = new ArrayList<TagNeighborWiFiInfoData>();
	}
	
	public int get_iScanCount() {
		return iScanCount;
	}
	
	/**
	 * Returns the live list, not a copy, so changes the caller makes show up in this tag.
	 */
	public ArrayList<TagNeighborWiFiInfoData> get_NeighborWiFiInformationData() {
		return tagData;
	}
	
	public void set_iScanCount(int iScanCount) {
		this.iScanCount = iScanCount;
	}
	
	public void set_NeighborWiFiInformationData(ArrayList<TagNeighborWiFiInfoData> tagData) {
		this.tagData = tagData;
	}
	
	
}
