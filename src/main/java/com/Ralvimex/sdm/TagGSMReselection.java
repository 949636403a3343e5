/*
 * Groups a scan count with a list of per-cell reselection entries under log code 53938. The
 * constructor creates the list empty and the getter hands it out by reference, so callers can add
 * entries through the getter.
 */
package com.Ralvimex.sdm;

import java.util.ArrayList;

public class TagGSMReselection extends TagSDM {
	
	private int iScanCount = 0;
	private ArrayList<TagGSMReselectionData> tagData;
	
	public TagGSMReselection() {
		super.set_iLogCode(53938);
		tagData = new ArrayList<TagGSMReselectionData>();
	}
	
	public int get_iScanCount() {
		return iScanCount;
	}
	
	public ArrayList<TagGSMReselectionData> get_TagGSMReselectionData() {
		return tagData;
	}

	public void set_iScanCount(int iScanCount) {
		this.iScanCount = iScanCount;
	}
	
	public void set_TagGSMReselectionData(ArrayList<TagGSMReselectionData> tagData) {
		this.tagData = tagData;
	}
	
}
