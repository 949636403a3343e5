/*
 * Holds three long values for one throughput measurement under a fixed log code, written and read
 * through accessors.
 */
package com.Ralvimex.sdm;

public class TagThroughput extends TagSDM{
	/**
	 * The three values are stored independently; setting load time or load bytes does not
	 * recompute lThroughput.
	 */
	private long lThroughput = 0;
	private long lLoadTime = 0;
	private long lLoadBytes = 0;
	
	public TagThroughput(){
		super.set_iLogCode(0xD202);
	}
	
	public long get_lThroughput(){
		return lThroughput;
	}
	
	public long get_lLoadTime(){
		return lLoadTime;
	}
	
	public long get_lLoadBytes(){
		return lLoadBytes;
	}
	
	public void set_lThroughput(long lThroughput){
		this.lThroughput = lThroughput;
	}
	
	public void set_lLoadTime(long lLoadTime){
		this.lLoadTime = lLoadTime;
	}
	
	public void set_lLoadBytes(long lLoadBytes){
		this.lLoadBytes = lLoadBytes;
	}
}
