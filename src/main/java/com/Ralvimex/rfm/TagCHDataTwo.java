package com.Ralvimex.rfm;

/**
 * Extended handset record. Its fields are written in declaration order, and the widths noted on
 * each field must match the 136-byte total in the writer.
 */
public class TagCHDataTwo extends TagRFM {

	//IMSI: 20Bytes
	private String strIMSI;

	//IMEI: 20Bytes
	private String strIMEI;
	
	//Phone Platform: 20 Bytes
	private String strPlatform;
	
	//OS String: 20Bytes (current OS version on the phone, just like"3.5", "3.6" etc.
	private String strOS;
	
	//Model String: 20Bytes (The phone model)
	private String strModel;
	
	//Battery State: 2 Bytes
	private int iBatteryState;
	
	//Storage Total Size: 4 Bytes
	private int iStorageTotalSize;
	
	//Storage Free Size: 4 Bytes
	private int iStorageFreeSize;
	
	//Running 3rd Party App : 20 Bytes
	private String strRunningApp;
	
	//Running App Status: 2 Bytes(App background running or stopped)
	private int iRunningAppStatus;
	
	/**
	 * The "" and 0 defaults make an unset object still write every field, zero-filled, at its full
	 * width.
	 */
	public  TagCHDataTwo(){

		//initial variable
		strIMSI = "";
		strIMEI = "";
		
		strPlatform = "";
		strOS = "";
		strModel = "";
		iBatteryState = 0;
		iStorageTotalSize = 0;
		iStorageFreeSize = 0;
		
		strRunningApp="";
		iRunningAppStatus = 0;
		
		// This code routes the object to write_Tag_Custiomer_Handset_data2 and its cast.
		super.set_iLogCode(RFMEngine.RFMTAG_CUSTOMER_HANDSET_DATA2);
	}
	
	public String get_strIMSI(){
		return strIMSI;
	}
	
	public String get_strIMEI(){
		return strIMEI;
	}
	
	public String get_strPlatform(){
		return strPlatform ;
	}
	
	public String get_strOS(){
		return strOS;		
	}
	
	public String get_strModel(){
		return strModel;		
	}
	
	public int get_iBatteryState(){
		return iBatteryState;		
	}
	
	public int get_iStorageTotalSize(){
		return iStorageTotalSize;		
	}
	
	public int get_iStorageFreeSize(){
		return iStorageFreeSize;		
	}
	
	public String get_strRunningApp(){
		return strRunningApp;
	}
	
	public int  get_iRunningAppStatus(){
		return iRunningAppStatus;		
	}

	public void set_strIMSI(String str){
		
		// Null becomes "". The other setters keep null, which the writer emits as a zero-filled
		// field.
		if (str== null){
			strIMSI = "";
		}
		else{
			strIMSI = str;
		}
		
	}
	
	public void set_strIMEI(String str){
		strIMEI = str;
	}
	
	public void set_strPlatform(String str){
		strPlatform = str;
	}
	
	public void set_strOS(String str){
		strOS = str;
	}
	
	public void set_strModel(String str){
		strModel = str;
	}
	
	/**
	 * Written as 2 bytes, while both storage sizes are written as 4 bytes.
	 */
	public void set_iBatteryState(int i){
		
		iBatteryState = i;
		
	}
	
	public void set_iStorageTotalSize(int i){
		
		iStorageTotalSize = i;
		
	}
	
	public void set_iStorageFreeSize(int i){
		
		iStorageFreeSize = i;
		
	}
	
	public void set_strRunningApp(String strApp){
		
		strRunningApp = strApp;
		
	}
	
	public void set_iRunningAppStatus(int i){
		
		iRunningAppStatus = i;
		
	}
}
