/*
 * Groups a scan count with a list of TagPSCReselectionData entries under a fixed log code.
 */
package com.Ralvimex.sdm;

import java.util.ArrayList;

public class TagPSCReselection extends TagSDM{
	
	private int iScanCount = 0;
	private ArrayList<TagPSCReselectionData>tagData;
	
	public TagPSCReselection(){
		super.set_iLogCode(0xD2A2);
		tagData = new ArrayList<TagPSCReselectionData>();
	}
	
	public int get_iScanCount(){
		return iScanCount;
	}
	
	/**
	 * Returns the stored list itself, so entries added by callers change this object; iScanCount
	 * is not updated by such changes.
	 */
	public ArrayList<TagPSCReselectionData> get_TagPSCReselectionData(){
		return tagData;
	}
	
	public void set_iScanCount(int iScanCount){
		this.iScanCount = iScanCount;
	}
	
	public void set_TagPSCReselectionData(ArrayList<TagPSCReselectionData> tagData){
		this.tagData = tagData;
	}
}
