/*
 * Holds one map-information record under log code 0xD102, which the constructor passes to the
 * TagSDM base, with fields for version, system type, ISO type and indoor building, image and floor
 * details. Each field comment gives a byte offset and width, and getters and setters store and
 * return values without checks.
 */
package com.Ralvimex.sdm;

/**
 * Map Information 정보가 들어 있는 tag struct
 * Log Code: 0xD102
 */
public class TagMapInformation extends TagSDM {
	/**
	 * Constants named for iISOType; set_iISOType does not restrict the field to 0, 1 or 2, so
	 * other values are stored as given.
	 */
	public static final int ISOType_Indoor = 0; 
	public static final int ISOType_Subway = 1; 
	public static final int ISOType_Outdoor = 2; 
	
	private String strVersion = "";			// 0x00	2	-		Version Information
	private int iSystemType = 0;			// 0x02	1	-		System Type
	private int iISOType = 0;				// 0x03	1	-		ISO Type
	/**
	 * The 30-byte width noted here is not enforced; any string length is kept.
	 */
	private String strIndoorBuildingName = "";	// 0x04	30	-		Indoor Building Name
	private String strIndoorImageName = "";		// 0x20	30	-		Indoor Image Name
	private String strIndoorFloor = "";		// 0x3C	10	-		Indoor Floor
	private int iReserved = 0;						// 0x46	2	-		Reserved
	private int iIndoorImageWidth = 0;				// 0x48	2	-		Indoor Image Width
	private int iIndoorImageHeight = 0;				// 0x4A	2	-		Indoor Image Height
	/**
	 * The fields from floor onward follow each other in the layout: 0x3C + 10 = 0x46, + 2 = 0x48,
	 * + 2 = 0x4A, + 2 = 0x4C, and 0x4C + 4 ends the record at 0x50.
	 */
	private int iIndoorImageSize = 0;				// 0x4C	4	-		Indoor Image Size
	
	/**
	 * Only the log code is set; strings start empty and ints start at 0 until setters run.
	 */
	public TagMapInformation() {
		super.set_iLogCode(0xD102);
	}
	
	public String get_strVersion() {
		return strVersion;
	}
	
	public int get_iReserved() {
		return iReserved;
	}
	
	public int get_iIndoorImageWidth() {
		return iIndoorImageWidth;
	}
	
	public int get_iIndoorImageHeight() {
		return iIndoorImageHeight;
	}
	
	public int get_iIndoorImageSize() {
		return iIndoorImageSize;
	}
	
	public int get_iSystemType() {
		return iSystemType;
	}
	
	public int get_iISOType() {
		return iISOType;
	}
	
	public String get_strIndoorBuildingName() {
		return strIndoorBuildingName;
	}
	
	public String get_strIndoorImageName() {
		return strIndoorImageName;
	}
	
	public String get_strIndoorFloor() {
		return strIndoorFloor;
	}
	
	public void set_strVersion(String strVersion) {
		this.strVersion = strVersion;
	}
	
	public void set_iReserved(int iReserved) {
		this.iReserved = iReserved;
	}
	
	public void set_iIndoorImageWidth(int iIndoorImageWidth) {
		this.iIndoorImageWidth = iIndoorImageWidth;
	}
	
	public void set_iIndoorImageHeight(int iIndoorImageHeight) {
		this.iIndoorImageHeight = iIndoorImageHeight;
	}
	
	public void set_iIndoorImageSize(int iIndoorImageSize) {
		this.iIndoorImageSize = iIndoorImageSize;
	}
	
	public void set_iSystemType(int iSystemType) {
		this.iSystemType = iSystemType;
	}
	
	/**
	 * Takes any int, not just the ISOType_ constants declared above.
	 */
	public void set_iISOType(int iISOType) {
		this.iISOType = iISOType;
	}
	
	public void set_strIndoorBuildingName(String strIndoorBuildingName) {
		this.strIndoorBuildingName = strIndoorBuildingName;
	}
	
	public void set_strIndoorImageName(String strIndoorImageName) {
		this.strIndoorImageName = strIndoorImageName;
	}
	
	public void set_strIndoorFloor(String strIndoorFloor) {
		this.strIndoorFloor = strIndoorFloor;
	}

}
