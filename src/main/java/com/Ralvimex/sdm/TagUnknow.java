/*
 * Record with the fixed log code 0x9999 that keeps a second code value separately in
 * iUnknowLogCode.
 */
package com.Ralvimex.sdm;

public class TagUnknow extends TagSDM {
	private int iUnknowLogCode = 0;
	
	public TagUnknow(){
		super.set_iLogCode(0x9999);
	}
	
	public int get_iUnknowLogCode(){
		return iUnknowLogCode;
	}
	
	public void set_iUnknowLogCode(int iUnknowLogCode){
		this.iUnknowLogCode = iUnknowLogCode;
	}
}
