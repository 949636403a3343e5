/*
 * Defines the integer tag codes shared by the record classes and RFMLogWriter: each record stores
 * one as its log code, and the writer switches on it and writes it as the record's 2-byte tag ID.
 */
package com.Ralvimex.rfm;

public class RFMEngine 
{
	//Tag code
	public static final int RFMTAG_TIMESTAMP = 0x0001;
	public static final int RFMTAG_LOCATION = 0x0002;
	public static final int RFMTAG_CUSTOMER_HANDSET_DATA1 = 0x0003;
	public static final int RFMTAG_CUSTOMER_HANDSET_DATA2 = 0x0004;
	public static final int RFMTAG_CUSTOMER_REPORT_ISSUE = 0x0101;	
	public static final int RFMTAG_ND_SERVING_CELL = 0x0201;
	public static final int RFMTAG_ND_NEIGHBOR_CELL=0x0202;
	public static final int RFMTAG_CALL_RECORD=0x0203;
	public static final int RFMTAG_WIFI_INFORMATION=0x0204;
	public static final int RFMTAG_RUNNING_APPLICATION = 0x0205;

}
