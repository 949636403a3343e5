/*
 * Serializes a list of TagRFM records into a binary file, one after another in list order.
 * WriteToFile reads each record's log code, casts the record to the matching subclass and passes
 * it to a per-tag writer. Each per-tag writer emits a 4-byte header (2-byte total record length,
 * then 2-byte tag ID) and then its fields, using the shared primitive writers. The length in each
 * header counts the header itself, so it must equal the bytes the field writers produce. The
 * output stream is the only state passed between calls.
 */
package com.Ralvimex.rfm;

import com.Ralvimex.sdm.JDataFormatHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class RFMLogWriter {   
	
	//Message log write
	public boolean WriteToFile(List<TagRFM> rfmList, String strFileName){

		try {
			int iRfmCount = rfmList.size();
			int j = 0;
			
			// FileOutputStream truncates an existing file, so each call writes a fresh log rather
			// than appending.
			OutputStream rfmRandomAccessFile = new FileOutputStream(strFileName);
			
			for (j = 0; j < iRfmCount; j++){
	
				TagRFM tagRfm = rfmList.get(j);
	
				// A code with no case here is skipped, so that record leaves nothing in the file.
				switch (tagRfm.get_iLogCode()) {
					case RFMEngine.RFMTAG_TIMESTAMP:
							write_Tag_Timestamp((TagTimeStamp)tagRfm, rfmRandomAccessFile);
							break;
					case RFMEngine.RFMTAG_LOCATION:		
							write_Tag_GPS_Location((TagGPS)tagRfm, rfmRandomAccessFile);
							break;
					case RFMEngine.RFMTAG_CUSTOMER_HANDSET_DATA1:		
							write_Tag_Custiomer_Handset_data1((TagCHDataOne)tagRfm, rfmRandomAccessFile);
							break;
					case RFMEngine.RFMTAG_CUSTOMER_HANDSET_DATA2:		
							write_Tag_Custiomer_Handset_data2((TagCHDataTwo)tagRfm, rfmRandomAccessFile);
							break;
					case RFMEngine.RFMTAG_CUSTOMER_REPORT_ISSUE:		
							write_Tag_Custiomer_ReportIssue((TagCustomerReportIssue)tagRfm, rfmRandomAccessFile);
							break;
					case RFMEngine.RFMTAG_ND_SERVING_CELL: 
							write_Tag_Serving_Cell((TagServingCell)tagRfm, rfmRandomAccessFile);
						break;
					case RFMEngine.RFMTAG_ND_NEIGHBOR_CELL:
							write_Tag_Neighbor_Cell((TagNeighborCell)tagRfm, rfmRandomAccessFile);
						   break;
					case RFMEngine.RFMTAG_CALL_RECORD:
							write_Tag_Call_Record((TagCallRecord)tagRfm, rfmRandomAccessFile);
						   break;
					case RFMEngine.RFMTAG_RUNNING_APPLICATION:
							write_Tag_Running_Application((TagRunningApplication)tagRfm, rfmRandomAccessFile);
							break;
					case RFMEngine.RFMTAG_WIFI_INFORMATION:
							write_Tag_WIFI_Information((TagWiFiInformation)tagRfm, rfmRandomAccessFile);
							break;
				}
			}
			
			rfmRandomAccessFile.flush();
			rfmRandomAccessFile.close();
			return true;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Writes exactly iByte bytes: the UTF-8 encoding, cut to iByte or padded with zero bytes. For
	 * example, "ABC" with iByte 20 gives 3 data bytes and 17 zeros, while a 25-byte encoding keeps
	 * only its first 20 bytes.
	 */
	public void write_TagString(String str, int iByte, OutputStream rfmRandomAccessFile){
		
		byte[] TagByteArray = new byte[iByte];
		try{
			
			byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
			int iCopySize = bytes.length > iByte ? iByte : bytes.length;
			
			System.arraycopy(bytes, 0, TagByteArray, 0,iCopySize );
			
			rfmRandomAccessFile.write(TagByteArray, 0, iByte);
		}
		catch(Exception e){
			// If encoding or writing fails, for instance on a null str, a zero-filled field of the
			// same width is written instead, so later fields keep their offsets.
			try {
				rfmRandomAccessFile.write(new byte[iByte], 0, iByte);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	public void write_TagZero(int iByte, OutputStream rfmRandomAccessFile){
		
		byte[] TagByteArray = new byte[iByte];
		try{
			for (int i=0; i<iByte; i++){
				TagByteArray[i] = 0;
			}

			rfmRandomAccessFile.write(TagByteArray, 0, iByte);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Encodes the int in 1, 2 or 4 bytes through JDataFormatHelper; only these widths get a buffer
	 * of matching size, and every caller here uses one of them.
	 */
	public void write_TagInt(int array, int iByte, OutputStream rfmRandomAccessFile){
		
		byte[] IntByteArray = new byte[1];
		try{			
			
			if (iByte == 1){
				JDataFormatHelper.IntToBuf1(array, IntByteArray, 0, true);
			}
			else if (iByte == 2){
				IntByteArray = new byte[2];
				JDataFormatHelper.IntToBuf2(array, IntByteArray, 0, true);
			}
			else if (iByte == 4 ){
				IntByteArray = new byte[4];
				JDataFormatHelper.IntToBuf4(array, IntByteArray, 0, true);
			}
			
			rfmRandomAccessFile.write(IntByteArray, 0, iByte);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The array must hold at least iByte bytes; only its first iByte are written.
	 */
	public void write_TagByteArray(byte[] array,  int iByte,OutputStream rfmRandomAccessFile){

		try{
			
			rfmRandomAccessFile.write(array, 0, iByte);
			
		}
		catch(Exception e){
					e.printStackTrace();
		}
	}
	
	/**
	 * Accepts widths 4 and 6. The 6-byte buffer allocated up front also serves the 4-byte case, of
	 * which only the first 4 bytes are written.
	 */
	public void write_Taglong(long longArray,  int iByte,	OutputStream rfmRandomAccessFile){
		
		byte[] LongByteArray = new byte[6];
		try{
			
			if ( iByte == 4 ){
				JDataFormatHelper.LongToBuf4(longArray, LongByteArray, 0);
			}
			else if (iByte == 6){
				LongByteArray = new byte[6];
				JDataFormatHelper.LongToBuf6(longArray, LongByteArray, 0);
			}
			
			rfmRandomAccessFile.write(LongByteArray, 0, iByte);
		}
		catch(Exception e){
				e.printStackTrace();
		}
	}

				
	
	/**
	 * Every record starts with these 4 bytes. One 2-byte buffer is reused for both values, which
	 * works because each value is written out before the next one fills the buffer.
	 */
	public void write_TagHeader(int _len, int _TagID, OutputStream rfmRandomAccessFile){
		
		byte[] ByteArray = null;
		try {			

			ByteArray = new byte[2];
			JDataFormatHelper.IntToBuf2(_len, ByteArray, 0, true);
			rfmRandomAccessFile.write(ByteArray, 0, 2);
			
			JDataFormatHelper.IntToBuf2(_TagID, ByteArray, 0, true);
			rfmRandomAccessFile.write(ByteArray, 0, 2);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void write_TimeStamp(long _TIMESTAMP, OutputStream rfmRandomAccessFile){
		
		byte[] ByteArray = null;
		try {
			
			ByteArray = new byte[8];
			JDataFormatHelper.LongToBuf8(_TIMESTAMP, ByteArray, 0);
			rfmRandomAccessFile.write(ByteArray, 0, 8); //8bytes
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

				
	/**
	 * Record length 12 = 4-byte header + 8-byte timestamp. Like every tag writer here, it returns
	 * true even when a write failed.
	 */
	public boolean write_Tag_Timestamp(TagTimeStamp tag, OutputStream rfmRandomAccessFile){
		
		try{
			 
			  write_TagHeader(12, RFMEngine.RFMTAG_TIMESTAMP, rfmRandomAccessFile);
			  write_TimeStamp(tag.get_lTimeStamp(), rfmRandomAccessFile);			  
			 
		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}
	
	/**
	 * 12 = 4 header + 4 latitude + 4 longitude, each coordinate written in 4 bytes by
	 * write_Taglong.
	 */
	public boolean write_Tag_GPS_Location(TagGPS tag, OutputStream rfmRandomAccessFile){
		
		try{
			 
			  write_TagHeader(12, RFMEngine.RFMTAG_LOCATION, rfmRandomAccessFile);
			  write_Taglong(tag.get_lLatitude(), 4, rfmRandomAccessFile);
			  write_Taglong(tag.get_lLonglitude(), 4, rfmRandomAccessFile);			  
		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}
	
	/**
	 * 44 = 4 header + two 20-byte string fields.
	 */
	public boolean write_Tag_Custiomer_Handset_data1(TagCHDataOne tag,  OutputStream rfmRandomAccessFile){
		
		try{
				
			 write_TagHeader(44, RFMEngine.RFMTAG_CUSTOMER_HANDSET_DATA1, rfmRandomAccessFile);
			 write_TagString(tag.get_strIMSI(), 20, rfmRandomAccessFile);
			 write_TagString(tag.get_strIMEI(), 20, rfmRandomAccessFile);

		}
		catch(Exception e){
			
			e.printStackTrace();
		}
		
		return true;
		
	}
	
	/**
	 * 136 = 4 header + five 20-byte strings (100) + battery 2 + storage sizes 4 and 4 + running
	 * app 20 + app status 2. A change to any field width means changing this constant too.
	 */
	public boolean write_Tag_Custiomer_Handset_data2(TagCHDataTwo tag,  OutputStream rfmRandomAccessFile){
		
		try{ 
			
			 write_TagHeader(136, RFMEngine.RFMTAG_CUSTOMER_HANDSET_DATA2, rfmRandomAccessFile);
			 write_TagString(tag.get_strIMSI(), 20, rfmRandomAccessFile);
			 write_TagString(tag.get_strIMEI(), 20, rfmRandomAccessFile);
			 write_TagString(tag.get_strPlatform(), 20, rfmRandomAccessFile);
			 write_TagString(tag.get_strOS(), 20, rfmRandomAccessFile);
			 write_TagString(tag.get_strModel(), 20, rfmRandomAccessFile);
			 write_TagInt(tag.get_iBatteryState(), 2, rfmRandomAccessFile);
			 write_TagInt(tag.get_iStorageTotalSize(), 4, rfmRandomAccessFile);
			 write_TagInt(tag.get_iStorageFreeSize(),  4, rfmRandomAccessFile);
			 write_TagString(tag.get_strRunningApp(), 20, rfmRandomAccessFile);
			 write_TagInt(tag.get_iRunningAppStatus(), 2, rfmRandomAccessFile);
			 
		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}
	
	public boolean write_Tag_Custiomer_ReportIssue(TagCustomerReportIssue tagReportIssue,  OutputStream rfmRandomAccessFile){
		
		try{ 
			 // The length is counted in UTF-8 bytes, the same unit write_TagString writes, so the
			 // header and the message field agree. A null message throws here, before the header,
			 // and then nothing of this record is written.
			 int iMessageLen = tagReportIssue.get_strMessage().getBytes(StandardCharsets.UTF_8).length;
			 
			 // 76 = 4 header + 8 timestamp + three 20-byte strings + 2 issue type + 2 message
			 // length. The message itself is unpadded, so a 30-byte (UTF-8) message gives 106. The
			 // total must fit the 2-byte length field.
			 write_TagHeader(iMessageLen+76, RFMEngine.RFMTAG_CUSTOMER_REPORT_ISSUE, rfmRandomAccessFile);
			 write_TimeStamp(tagReportIssue.get_lTimeStamp(), rfmRandomAccessFile);
			 write_TagString(tagReportIssue.get_strPhoneID(), 20, rfmRandomAccessFile);
			 write_TagString(tagReportIssue.get_strIMSI(), 20, rfmRandomAccessFile);
			 write_TagString(tagReportIssue.get_strIMEI(), 20, rfmRandomAccessFile);
			 write_TagInt(tagReportIssue.get_CustomerIssueType(), 2, rfmRandomAccessFile);
			 write_TagInt(iMessageLen, 2, rfmRandomAccessFile);
			 // The message is written at its own byte length with no padding; the 2-byte count
			 // written just before it tells a reader where it ends.
			 write_TagString(tagReportIssue.get_strMessage(), iMessageLen, rfmRandomAccessFile);
			 
		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}
	
	public boolean write_Tag_Serving_Cell(TagServingCell tag,  OutputStream rfmRandomAccessFile){
		
		try{
				 
		 	 // 28 = 4 header + four 1-byte status fields + MCC, MNC, LAC and cell ID at 2 bytes
		 	 // each + two 4-byte coordinates + signal strength 1 + RSSI 1 + EcIo 2.
		 	 write_TagHeader(28, RFMEngine.RFMTAG_ND_SERVING_CELL, rfmRandomAccessFile);
		     write_TagInt(tag.get_iNetworkMode(), 1, rfmRandomAccessFile);
			 write_TagInt(tag.get_i3GStatus(), 1, rfmRandomAccessFile);
			 write_TagInt(tag.get_iWiFiStatus(), 1, rfmRandomAccessFile);
			 write_TagInt(tag.get_iRev(), 1, rfmRandomAccessFile);
			 write_TagInt(tag.get_iMCC(), 2, rfmRandomAccessFile);
			 write_TagInt(tag.get_iMNC(), 2, rfmRandomAccessFile);
			 write_TagInt(tag.get_iLAC(), 2, rfmRandomAccessFile);
			 write_TagInt(tag.get_iCellID(), 2, rfmRandomAccessFile);
			 write_Taglong(tag.get_lLatitude(), 4, rfmRandomAccessFile);
			 write_Taglong(tag.get_lLonglitude(), 4, rfmRandomAccessFile);
			 write_TagInt(tag.get_iSignalStrength(), 1, rfmRandomAccessFile);
			 write_TagInt(tag.get_iRSSI(), 1, rfmRandomAccessFile);
			 write_TagInt(tag.get_iEcIo(), 2, rfmRandomAccessFile);

		}
		catch(Exception e){
			
			e.printStackTrace();
		}
		
		return true;
		
	}
	
	public boolean write_Tag_Neighbor_Cell(TagNeighborCell tag,  OutputStream rfmRandomAccessFile){
		
		try{			
				 
			  // 18 = 4 header + seven 2-byte fields.
			  write_TagHeader(18, RFMEngine.RFMTAG_ND_NEIGHBOR_CELL, rfmRandomAccessFile);
			  write_TagInt(tag.get_iNetworkType(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iMCC(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iMNC(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iLAC(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iCellID(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iSignalStrength(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iPSC(), 2, rfmRandomAccessFile);
			 
		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}
	
	public boolean write_Tag_Call_Record(TagCallRecord tag, OutputStream rfmRandomAccessFile){
		
		try{
					 
			  // 50 = 4 header + call type 1 + call status 1 + data status 2 + 20-byte MSISDN +
			  // four 2-byte cell fields + two 4-byte coordinates + three 2-byte signal fields.
			  write_TagHeader(50, RFMEngine.RFMTAG_CALL_RECORD, rfmRandomAccessFile);
			  write_TagInt(tag.get_iCallType(), 1, rfmRandomAccessFile);
			  write_TagInt(tag.get_iCallStatus(), 1, rfmRandomAccessFile);
			  write_TagInt(tag.get_iDataStatus(), 2, rfmRandomAccessFile);
			  write_TagString(tag.get_strMSISDN(), 20, rfmRandomAccessFile);
			  write_TagInt(tag.get_iMCC(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iMNC(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iLAC(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iCellID(), 2, rfmRandomAccessFile);
			  write_Taglong(tag.get_lLatitude(), 4, rfmRandomAccessFile);
			  write_Taglong(tag.get_lLonglitude(), 4, rfmRandomAccessFile);
			  write_TagInt(tag.get_iSignalStrength(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iRSSI(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.get_iEcIo(), 2, rfmRandomAccessFile);

		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}
	
	public boolean write_Tag_Running_Application(TagRunningApplication tag, OutputStream rfmRandomAccessFile){
		
		try{
			 
			  // The app data follows the 4-byte header and 2-byte count, unpadded at its UTF-8
			  // byte length, hence 6 plus that length. A null data string throws before the header
			  // is written, so nothing of this record is written.
			  int iAppsDataLen = tag.getstrAppsData().getBytes(StandardCharsets.UTF_8).length;
			  write_TagHeader(6+iAppsDataLen, RFMEngine.RFMTAG_RUNNING_APPLICATION, rfmRandomAccessFile);
			  write_TagInt(tag.getiApps(), 2, rfmRandomAccessFile);
			  write_TagString(tag.getstrAppsData(), iAppsDataLen, rfmRandomAccessFile);

		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}
	
	public boolean write_Tag_WIFI_Information(TagWiFiInformation tag, OutputStream rfmRandomAccessFile){
		
		try{
			 
			  // 61 = 4 header + 32 SSID + 21 BSSID + 2 RSSI + 2 channel; the security string adds
			  // String.length(), so "WPA2" gives 65. Its field is written with that same width,
			  // which keeps the header consistent, though a non-ASCII value is cut to that many
			  // UTF-8 bytes.
			  write_TagHeader(61+tag.getStrSecurity().length(), RFMEngine.RFMTAG_WIFI_INFORMATION, rfmRandomAccessFile);
			  write_TagString(tag.getStrSSID(), 32, rfmRandomAccessFile);
			  write_TagString(tag.getstrBSSID(), 21, rfmRandomAccessFile);
			  write_TagInt(tag.getiRSSI(), 2, rfmRandomAccessFile);
			  write_TagInt(tag.getiChannel(), 2, rfmRandomAccessFile);
			  write_TagString(tag.getStrSecurity(), tag.getStrSecurity().length(), rfmRandomAccessFile);

		}
		catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return true;
		
	}

}
