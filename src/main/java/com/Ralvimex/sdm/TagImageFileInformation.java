/*
 * Wraps raw image bytes under log code 53511; the array is null until set and is stored and
 * returned by reference.
 */
package com.Ralvimex.sdm;

public class TagImageFileInformation extends TagSDM {
	private byte[] bImageFileData;

	public TagImageFileInformation() {
		super.set_iLogCode(53511);
	}

	public byte[] get_bImageFileData() {
		return bImageFileData;
	}
	public void set_bImageFileData(byte[] bImageFileData) {
		this.bImageFileData = bImageFileData;
	}
}
