/*
 * Holds the IMSI and IMEI strings that RFMLogWriter writes as two 20-byte fields; the constructor
 * sets the log code that routes this record to that writer. A null value from the setters is
 * written as zeros.
 */
package com.Ralvimex.rfm;

public class TagCHDataOne extends TagRFM {
	
	
	
	//IMSI: 20Bytes
	private String strIMSI;
	
	//IMEI: 20Bytes 
	private String strIMEI;
	
	public  TagCHDataOne(){
		//initial variable
		strIMSI = "";
		strIMEI = "";
		super.set_iLogCode(RFMEngine.RFMTAG_CUSTOMER_HANDSET_DATA1);
	}
	
	public String get_strIMSI(){
		return strIMSI;
	}
	
	public String get_strIMEI(){
		return strIMEI;
	}
	
	public void set_strIMSI(String str){
		strIMSI = str;
	}
	
	public void set_strIMEI(String str){
		strIMEI = str;
	}
}
