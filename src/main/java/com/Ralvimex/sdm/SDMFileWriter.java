/*
 * Serializes SDM measurement records into a binary stream of back-to-back records, each a 12-byte
 * header followed by fixed-width fields. WriteToFile replaces a file with every record of a list,
 * while WriteAppendFile adds one record to the end of a file. Both open and close their own
 * buffered stream and switch on the record's log code to pick a write_ method. Each write_ method
 * emits the header through write_TagHeader, then its fields through the small write_Tag helpers,
 * which encode values with JDataFormatHelper. No state is kept between calls, so the entry methods
 * may be called in any order.
 */
package com.Ralvimex.sdm;

import com.Ralvimex.utils.FLog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; every method works only on its arguments and the stream it is handed.
 */
public class SDMFileWriter {
	
	/**
	 * Sdm file Make & Write
	 * @param lSdmData - SDM Data List
	 * @param strFilePath - Sdm file path
	 */
	public boolean WriteToFile(List<TagSDM> lSdmData, String strFilePath)
	{
		int icode = 0;
		// Starts false, so an empty list, or one whose codes all miss the switch, returns false
		// even though the file is still created or truncated to zero bytes.
		boolean bWrite = false;
		
		// Declared outside the try so finally can close it. It is still null when lSdmData.size()
		// throws on a null list, and that NullPointerException leaves the method uncaught.
		OutputStream out = null;
		try {
			int iTagSize = lSdmData.size();
			// Without the append flag FileOutputStream truncates an existing file, so earlier
			// contents are lost. A path that cannot be opened throws FileNotFoundException, an
			// IOException, and the method returns false.
			out = new BufferedOutputStream(new FileOutputStream(strFilePath));
			for ( int i=0; i<iTagSize; ++i )
			{
				// Records are written in list order. A record whose code does not match its class
				// makes the cast below throw ClassCastException; that is not an IOException, so it
				// leaves this method after finally closes the stream.
				TagSDM tagSDM = lSdmData.get(i);
				icode = tagSDM.get_iLogCode();
				// Logs each code in hex, so code 4116 appears as icode=1014.
				FLog.e("WriteToFile", "icode=" + Integer.toHexString(icode));
				// A code with no case writes nothing and leaves bWrite unchanged. This includes
				// 53987 and 54001, which only WriteAppendFile handles.
				switch(icode)
				{			
					// Every case keeps its writer's result, so the return value comes from the last
					// record with a listed code, and it stays false if the list holds none.
					case 4116:		bWrite = write_gps_information((TagGPSInfo)tagSDM, out);		break;
					case 53921:		bWrite = write_psc_information((TagPSCInfo)tagSDM, out);		break;
					case 53922:		bWrite = write_psc_reselection((TagPSCReselection)tagSDM, out); break;
					case 53793:		bWrite = write_voice_call_plan((TagVoiceCallPlan)tagSDM, out);	break;
					case 53794:		bWrite = write_voicecall_event((TagVoiceCallEvent)tagSDM, out); break;
					case 53937:		bWrite = write_gsm_information((TagGSMInfo)tagSDM, out);		break;
					case 53938:		bWrite = write_gsm_reselection((TagGSMReselection)tagSDM, out); break;
					case 53809:		bWrite = write_FTPCallPlan((TagFTPCallPlan)tagSDM, out);					break;
					case 53810:		bWrite = write_FTPCallEvent((TagFTPCallEvent)tagSDM, out); 				break;
					case 53764:		bWrite = write_Plan_Main_Info((TagPlanMainInfo)tagSDM, out);				break;
					case 53905:		bWrite = write_ServingWiFiInfo((TagWiFiInfo)tagSDM, out);				break;
					case 53762:		bWrite = write_TagThroughput((TagThroughput)tagSDM, out);				break;
					case 53763:		bWrite = write_UploadServerPlan((TagUploadServerPlan)tagSDM, out);		break;
					case 53825:		bWrite = write_HttpCallPlan((TagHTTPCallPlan)tagSDM, out);				break;
					case 53826:		bWrite = write_HttpCallEvent((TagHTTPCallEvent)tagSDM, out);				break;
					case 53841:		bWrite = write_VODCallPlan((TagVODCallPlan)tagSDM, out);					break;
					case 53842:		bWrite = write_VODCallEvent((TagVODCallEvent)tagSDM, out);				break;		
					case 53906:		bWrite = write_NeighborWifiInfo((TagNeighborWiFiInfo)tagSDM, out);		break;
					case 53506:		bWrite = write_MapInfo((TagMapInformation)tagSDM, out);					break;
					case 53507:		bWrite = write_IndoorPositionInfo((TagIndoorPositionInfo)tagSDM, out);	break;
					case 53511:		bWrite = write_ImageFileINfo((TagImageFileInformation)tagSDM, out);		break;
					case 53948 : 
					{
						bWrite = write_LTE((TagLTE)tagSDM, out);
						break;
					}
					case 53989 : 
					{
						bWrite = write_LTECA5G((TagLTECA5G)tagSDM, out);
						break;
					}
				}
			}
			
			// Flushing pushes the buffered bytes to the file. An IOException from flush or close
			// goes to the catch, which still returns the last writer's result.
			out.flush();
			out.close();
			return bWrite;
		} catch(IOException e)
		{
			e.printStackTrace();
			// Writers catch their own exceptions, so an IOException here mostly comes from
			// opening, flushing or closing. A flush or close failure can therefore still return
			// true.
			return bWrite;
		} finally {
			// On the normal path this runs after the explicit close, so close is called a second
			// time; on the exception paths it is the only close.
			if (out != null) {
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
	}
	
	/**
	 * @param tagSDM
	 * @param strFilePath
	 * @return
	 */
	// append 할 때만 사용!!
	public boolean WriteAppendFile(TagSDM tagSDM, String strFilePath)
	{
		OutputStream out = null;
		int icode = 0;
		boolean bAppendWrite = false;
		
		try {
			// The true flag opens the file in append mode, so the record goes after any existing
			// bytes, and a file that does not exist yet is created.
			out = new BufferedOutputStream(new FileOutputStream(strFilePath, true));

			// A null tagSDM throws NullPointerException here. It is not caught, so it leaves the
			// method after finally closes the already opened stream.
			icode = tagSDM.get_iLogCode();
			FLog.e("WriteAppendFile", "icode=" + Integer.toHexString(icode));
			// This is the same mapping as WriteToFile, plus 53987 (LTECA) and 54001 (5GNR). As
			// there, every case sets bAppendWrite from its writer's result.
			switch(icode)
			{			
				case 4116:		bAppendWrite = write_gps_information((TagGPSInfo)tagSDM, out);		break;
				case 53921:		bAppendWrite = write_psc_information((TagPSCInfo)tagSDM, out);		break;
				case 53922:		bAppendWrite = write_psc_reselection((TagPSCReselection)tagSDM, out); break;
				case 53793:		bAppendWrite = write_voice_call_plan((TagVoiceCallPlan)tagSDM, out);	break;
				case 53794:		bAppendWrite = write_voicecall_event((TagVoiceCallEvent)tagSDM, out); break;
				case 53937:		bAppendWrite = write_gsm_information((TagGSMInfo)tagSDM, out);		break;
				case 53938:		bAppendWrite = write_gsm_reselection((TagGSMReselection)tagSDM, out); break;
				case 53809:		bAppendWrite = write_FTPCallPlan((TagFTPCallPlan)tagSDM, out);					break;
				case 53810:		bAppendWrite = write_FTPCallEvent((TagFTPCallEvent)tagSDM, out); 				break;
				case 53764:		bAppendWrite = write_Plan_Main_Info((TagPlanMainInfo)tagSDM, out);				break;
				case 53905:		bAppendWrite = write_ServingWiFiInfo((TagWiFiInfo)tagSDM, out);				break;
				case 53762:		bAppendWrite = write_TagThroughput((TagThroughput)tagSDM, out);				break;
				case 53763:		bAppendWrite = write_UploadServerPlan((TagUploadServerPlan)tagSDM, out);		break;
				case 53825:		bAppendWrite = write_HttpCallPlan((TagHTTPCallPlan)tagSDM, out);				break;
				case 53826:		bAppendWrite = write_HttpCallEvent((TagHTTPCallEvent)tagSDM, out);				break;
				case 53841:		bAppendWrite = write_VODCallPlan((TagVODCallPlan)tagSDM, out);					break;
				case 53842:		bAppendWrite = write_VODCallEvent((TagVODCallEvent)tagSDM, out);				break;		
				case 53906:		bAppendWrite = write_NeighborWifiInfo((TagNeighborWiFiInfo)tagSDM, out);		break;
				case 53506:		bAppendWrite = write_MapInfo((TagMapInformation)tagSDM, out);					break;
				case 53507:		bAppendWrite = write_IndoorPositionInfo((TagIndoorPositionInfo)tagSDM, out);	break;
				case 53511:		bAppendWrite = write_ImageFileINfo((TagImageFileInformation)tagSDM, out);		break;
				case 53948 : 
				{
					bAppendWrite = write_LTE((TagLTE)tagSDM, out);
					break;
				}
				case 53987 : 
				{
					bAppendWrite = write_LTECA((TagLTECA)tagSDM, out);
					break;
				}
				case 53989 : 
				{
					bAppendWrite = write_LTECA5G((TagLTECA5G)tagSDM, out);
					break;
				}
				case 54001 : 
				{
					bAppendWrite = write_5GNR((Tag5GNR)tagSDM, out);
					break;
				}
			}
			
			// An IOException from flush or close is printed by the catch, and the writer's result
			// is still returned below.
			out.flush();
			out.close();			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		// True only when a listed code was dispatched and its writer returned true. An unknown
		// code, or a file that could not be opened, gives false.
		return bAppendWrite;
	}
	
	/**
	 * Tag Version
	 */
	public void write_TagVersion(String strVersion, OutputStream out)
	{
		// One reused byte buffer: each version number is encoded into it and written before the
		// next one overwrites it.
		byte[] buf = new byte[1];
		
		int iVersionTest1 = Integer.valueOf(strVersion.substring(0, 1));
		int iVersionTest2 = Integer.valueOf(strVersion.substring(2, 3));
		int iVersionTest3 = Integer.valueOf(strVersion.substring(4, 5));
		int iVersionTest4 = Integer.valueOf(strVersion.substring(6, 7));
		
		try {
			// Always writes four one-byte fields, so the version takes 4 bytes of every record
			// that carries it.
			JDataFormatHelper.IntToBuf1(iVersionTest1, buf, 0,  true);
			out.write(buf,0,1);
			JDataFormatHelper.IntToBuf1(iVersionTest2, buf, 0,  true);
			out.write(buf,0,1);
			JDataFormatHelper.IntToBuf1(iVersionTest3, buf, 0,  true);
			out.write(buf,0,1);
			JDataFormatHelper.IntToBuf1(iVersionTest4, buf, 0,  true);
			out.write(buf,0,1);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * IPv4 Address
	 */
	public void write_TagIPv4Address(String strIP, OutputStream out)
	{
		// Only the first byte of this buffer is ever filled and written.
		byte[] buf = new byte[8];
		// split takes a regular expression, so the dot is escaped. Parts after the fourth are
		// ignored.
		String[] strIpList = strIP.split("\\.");
		int iIP[] = new int[4];
		
		try{
			
			// All four parts are parsed before any byte is written. Fewer than four parts throw
			// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
			// Neither is an IOException, so both pass to the calling writer's catch, which returns
			// false.
			iIP[0] = Integer.valueOf(strIpList[0]);
			iIP[1] = Integer.valueOf(strIpList[1]);
			iIP[2] = Integer.valueOf(strIpList[2]);
			iIP[3] = Integer.valueOf(strIpList[3]);
			
			// Each part becomes one byte, so the field is always 4 bytes wide and holds numbers,
			// not text.
			for(int i=0; i<4; ++i)
			{
				JDataFormatHelper.IntToBuf1(iIP[i], buf, 0,  true);
				out.write(buf,0,1);	
			}			
		} catch (IOException e)
		{
			e.printStackTrace();			
		}
	}
	
	/**String Type Tag*/
	public void write_TagString(String strData, int iLength, OutputStream out)
	{
		// New Java arrays are zero-filled, so bytes past the copied string are padding zeros. A
		// negative iLength throws here, outside the try.
		byte[] buf = new byte[iLength];		
		try{
			// getBytes uses the platform default charset, and the cut below counts bytes, not
			// characters. A null strData throws NullPointerException, which the catch handles.
			byte[] strBytes = strData.getBytes();
			int iCut = 0;
			// Copies at most iLength bytes. With iLength 6, "abc" becomes a b c 0 0 0 and
			// "abcdefgh" becomes a b c d e f.
			if(strBytes.length > iLength) iCut = iLength; else iCut = strBytes.length;

			System.arraycopy(strBytes, 0, buf, 0, iCut);		
			// Always writes exactly iLength bytes, which keeps every later field at its fixed
			// offset in the record.
			out.write(buf,0,iLength);
		} catch (Exception e)
		{
			// on failure the field is still written, filled with zeros
			byte[] buf1 = new byte[iLength];		
			// Writing a full zero field keeps the record at its declared length when the string
			// could not be converted.
			try {
				out.write(buf1,0,iLength);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			
		}		
	}
	
	/**
	 * Zero 삽입 Type Tag
	 * @param out
	 */
	public void write_TagZero(int iLength, OutputStream out)
	{
		// Used by write_HttpCallPlan to fill unused site slots; writes exactly iLength zero bytes.
		byte[] buf = new byte[iLength];
		try {
			for(int i=0; i<iLength; ++i)
				buf[i] = 0;

			out.write(buf,0,iLength);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** int Type Tag*/
	public void write_TagInt(int iData, int iLength, OutputStream out)
	{
		// Starts as a one-byte buffer; the 2 and 4 branches replace it with one of the matching
		// size.
		byte[] buf = new byte[1];		
		
		try {
			// Only lengths 1, 2 and 4 are encoded. Any other length keeps the unfilled one-byte
			// buffer: 0 writes nothing, and a length above 1 makes the write throw
			// IndexOutOfBoundsException, which is caught, so the field is skipped.
			if(iLength == 1)
			{
				JDataFormatHelper.IntToBuf1(iData, buf, 0, true);
			} else if(iLength == 2)
			{
				buf = new byte[2]; 
				JDataFormatHelper.IntToBuf2(iData, buf, 0, true);
			} else if(iLength == 4)
			{
				buf = new byte[4]; 
				JDataFormatHelper.IntToBuf4(iData, buf, 0, true);
			}
			// Errors are printed and swallowed here, so the calling writer still returns true
			// after a failed field.
			out.write(buf,0,iLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** LONG Type Tag*/
	public void write_Taglong(long lData, int iLength, OutputStream out)
	{
		// Sized for the iLength 4 case; the 6 and 8 cases allocate their own buffers.
		byte[] buf = new byte[4];		
		
		try {
			// Only lengths 4, 6 and 8 are encoded. A length up to 4 writes zeros from the unfilled
			// buffer, while 5 or 7 makes the write throw, and that exception is caught.
			if(iLength == 4)
			{
				JDataFormatHelper.LongToBuf4(lData, buf, 0);
			} else if(iLength == 6)
			{
				buf = new byte[6]; 
				JDataFormatHelper.LongToBuf6(lData, buf, 0);
			} else if(iLength == 8)
			{
				buf = new byte[8]; 
				JDataFormatHelper.LongToBuf8(lData, buf, 0);
			}
			out.write(buf,0,iLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** double Type Tag */
	public void write_TagDouble(double dData, int iLength, OutputStream out)
	{
		// DoubleToBuf8 always fills all 8 bytes, and iLength only limits how many of them are
		// written. A value above 8 throws and is caught. Both callers pass 8.
		byte[] buf = new byte[8];
		
		try {
			JDataFormatHelper.DoubleToBuf8(dData, buf, 0);
			out.write(buf,0,iLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tag Header
	 * @param iAllLength
	 * @param iLogCode
	 * @param lgetTime
	 * @param out
	 */
	public void write_TagHeader(int iAllLength, int iLogCode, long lgetTime, OutputStream out)
	{
		// The header is always 12 bytes: 2 for the record length, 2 for the log code, 2 zero bytes
		// and 6 for the timestamp. The length passed in counts these 12 bytes too. For example,
		// write_Plan_Main_Info passes 20, which is the 12-byte header plus a 4-byte version plus a
		// 4-byte network type.
		byte[] buf = new byte[2];
		
		try{
			JDataFormatHelper.IntToBuf2(iAllLength, buf, 0,  true);
			out.write(buf,0,2);			
			
			JDataFormatHelper.IntToBuf2(iLogCode, buf, 0, true);
			out.write(buf,0,2);

			// Two zero bytes fill the slot between the log code and the timestamp.
			JDataFormatHelper.IntToBuf2(0, buf, 0, true);
			out.write(buf,0,2);
			
			// The timestamp needs its own 6-byte buffer because buf holds only 2 bytes.
			byte[] lbuf = new byte[6]; 
			JDataFormatHelper.LongToBuf6(lgetTime, lbuf, 0);
			out.write(lbuf,0,6);
		} catch (IOException e)
		{
			e.printStackTrace();
		}		
		
	}
	/**
	 * It catches only IOException, so a malformed version string throws from write_TagVersion,
	 * passes through this method and through WriteToFile or WriteAppendFile, and reaches their
	 * caller.
	 */
	public boolean write_Plan_Main_Info(TagPlanMainInfo tagPlanMainInfo, OutputStream out)
	{
		byte[] buf = new byte[4];
		
		try
		{
			write_TagHeader(20, 53764, tagPlanMainInfo.get_lTimeStamp(), out); 	// Header
			write_TagVersion(tagPlanMainInfo.get_strVersion(), out);		// Version
			// The network type goes straight to the stream rather than through write_TagInt, so an
			// IOException here reaches this method's catch and returns false.
			JDataFormatHelper.IntToBuf4(tagPlanMainInfo.get_iNetworkType(), buf, 0, true);
			out.write(buf,0,4);
			
			return true;
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Tag Voice Call Plan
	 * @param tagVoicecallplan
	 * @param out
	 * @return
	 */
	public boolean write_voice_call_plan(TagVoiceCallPlan tagVoicecallplan, OutputStream out)
	{
		try {
			// 108 = 12 header + 4 version + two 32-byte strings + seven 4-byte ints. Adding or
			// removing a field means changing this constant too.
			write_TagHeader(108, 53793, tagVoicecallplan.get_lTimeStamp(), out); 	// Header
			write_TagVersion(tagVoicecallplan.get_strVersion(), out);		// Version
			write_TagString(tagVoicecallplan.get_strPhoneModel(), 32, out);				//PhoneModel
			write_TagString(tagVoicecallplan.get_strCallNumber(), 32, out);				//strCallNumber
			write_TagInt(tagVoicecallplan.get_iCallType(), 4, out);
			write_TagInt(tagVoicecallplan.get_iTotalCount(), 4, out);
			write_TagInt(tagVoicecallplan.get_iIdleTime(), 4, out);
			write_TagInt(tagVoicecallplan.get_iSetupTime(), 4, out);
			write_TagInt(tagVoicecallplan.get_iTrafficTime(), 4, out);
			write_TagInt(tagVoicecallplan.get_iCallKind(), 4, out);
			write_TagInt(tagVoicecallplan.get_iCallKindEnable(), 4, out);
			
			// True only means that no exception reached this method. The write_Tag helpers print
			// and swallow their own errors, so a field that failed inside one of them still gives
			// true here.
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Tag GPS
	 * @param getGpsInformation
	 * @param out
	 * @return
	 */
	public boolean write_gps_information(TagGPSInfo getGpsInformation, OutputStream out)
	{
		try
		{
			// 43 = 12 header + 6 + 9 + 8 + 3 + 3 bytes of text + two 1-byte ints. This record has
			// no version field.
			write_TagHeader(43, 4116, getGpsInformation.get_lTimeStamp(), out); 	// Header
			// Time, coordinates, heading and speed are stored as fixed-width text, not numbers, so
			// longer values are cut to these widths.
			write_TagString(getGpsInformation.get_strTime(), 6, out);					// time
			write_TagString(getGpsInformation.get_lLonglitude(), 9, out);				// longitude
			write_TagString(getGpsInformation.get_lLatitude(), 8, out);				// latitude			
			write_TagString(getGpsInformation.get_strHead(), 3, out);					// Heading
			write_TagString(getGpsInformation.get_strSpeed(), 3, out);					// Speed
			write_TagInt(getGpsInformation.get_iSource(), 1, out); 							// Source
			write_TagInt(getGpsInformation.get_iData_ind(), 1, out);						//Data_ind
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/** psc information */
	public boolean write_psc_information(TagPSCInfo getPSCInformation, OutputStream out)
	{
		try
		{
			// 92 = 12 header + nine 4-byte ints + two 20-byte strings + the 4-byte RNC.
			write_TagHeader(92, 53921, getPSCInformation.get_lTimeStamp(), out); 	// Header
			write_TagInt(getPSCInformation.get_iMCC(), 4, out);						// MCC
			write_TagInt(getPSCInformation.get_iMNC(), 4, out);						// MNC
			write_TagInt(getPSCInformation.get_iCID(), 4, out);						// CID
			write_TagInt(getPSCInformation.get_iLAC(), 4, out);						// LAC
			write_TagInt(getPSCInformation.get_iPSC(), 4, out);						// PSC
			
			write_TagInt(getPSCInformation.get_iUARFCN(), 4, out);					// UARFCN
			write_TagInt(getPSCInformation.get_iRSCP(), 4, out);					// RSCP
			write_TagInt(getPSCInformation.get_iEcNo(), 4, out); 					// EcNo
			write_TagInt(getPSCInformation.get_iRSSI(), 4, out);					// RSSI
			write_TagString(getPSCInformation.get_strNetwork(), 20, out);				// Network
			write_TagString(getPSCInformation.get_strRRCState(), 20, out); 				// RRC State
			write_TagInt(getPSCInformation.get_iRNC(), 4, out);						// RNC
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Tag LTE
	 * @param tagLTE
	 * @param out
	 * @return
	 */
	public boolean write_LTE(TagLTE tagLTE, OutputStream out)
	{
		try
		{
			// 424 = 12 header + 31 four-byte ints + four 32-byte strings + ten 16-byte strings,
			// written in the order below. No version field is written for this record, so the
			// field list and this total must change together.
			write_TagHeader(424, 53948, tagLTE.get_lTimeStamp(), out); 	// Header
			write_TagString(tagLTE.get_strNetworkMode(), 32, out);					// Network Mode
			write_TagInt(tagLTE.get_iMCC(), 4, out);								// MCC 
			write_TagInt(tagLTE.get_iMNC(), 4, out); 								// MNC
			write_TagInt(tagLTE.get_iTAC(), 4, out);								// TAC
			
			write_TagInt(tagLTE.get_iEarfcnDownlink(), 4, out); 					// Earfcn Downlink
			write_TagInt(tagLTE.get_iEarfcnUplink(), 4, out); 						// Earfcn Uplink
			write_TagInt(tagLTE.get_iBand(), 4, out);								// Band
			write_TagInt(tagLTE.get_iBandwidth(), 4, out);							// Bandwidth

			// The getters passed to write_TagString return strings, so these values fill
			// fixed-width text fields even though they sit among int fields.
			write_TagString(tagLTE.get_iCellID(), 32, out); 						// Cell ID
			write_TagInt(tagLTE.get_iPCI(), 4, out);								// PCI
			write_TagInt(tagLTE.get_iRSSI(), 4, out);								// RSSI
			
			write_TagInt(tagLTE.get_iRSRP(), 4, out);								// RSRP
			write_TagInt(tagLTE.get_iRSRQ(), 4, out);								// RSRQ
			write_TagInt(tagLTE.get_iTXPower(), 4, out);							// TX Power
			write_TagInt(tagLTE.get_iSINR(), 4, out);								// SINR
			
			write_TagString(tagLTE.get_iRRC(), 32, out);								// RRC
			write_TagString(tagLTE.get_iIP(), 32, out); 								// IP
			write_TagInt(tagLTE.get_iDU_CellNum(), 4, out);							// DU Cell Num
			write_TagInt(tagLTE.get_iVirtualCellID(), 4, out);						// Virtual Cell ID
			
			write_TagInt(tagLTE.get_iFEMTO_CellID(), 4, out);						// Femto Cell ID
			write_TagInt(tagLTE.get_iReserved(), 4, out);							// Reserved
			write_TagInt(tagLTE.get_iDU_Num(), 4, out);  							// DU Num
			write_TagInt(tagLTE.get_iEMS_ID(), 4, out);								// EMS ID
						
			write_TagInt(tagLTE.get_iMME_POOL_Index(), 4, out); 						// MME Pool Index
			write_TagString(tagLTE.get_iPS_REJECT(), 16, out);							// PS Reject
			write_TagString(tagLTE.get_iCS_REJECT(), 16, out);							// CS Reject
			write_TagString(tagLTE.get_iESM_CAUSE(), 16, out);							// ESM Cause
			
			write_TagString(tagLTE.get_iStatus(), 16, out);								// Status
			write_TagString(tagLTE.get_iSubstatus(), 16, out);							// Substatus
			write_TagString(tagLTE.get_iSVC(), 16, out);									// SVC
			write_TagString(tagLTE.get_iTMSI(), 16, out);								// TMSI
			
			write_TagString(tagLTE.get_iAvgRSRP(), 16, out);								// Avg RSRP
			write_TagString(tagLTE.get_iAvgRSRQ(), 16, out);								// Avg RSRQ
			write_TagString(tagLTE.get_iANT(), 16, out);									// ANT
			
			write_TagInt(tagLTE.get_iDL_Mod_QPSK(), 4, out);								// DL Mod QPSK
			write_TagInt(tagLTE.get_iDL_Mod_16QAM(), 4, out); 							// DL Mod 16QAM
			write_TagInt(tagLTE.get_iDL_Mod_64QAM(), 4, out);							// DL Mod 64QAM
			write_TagInt(tagLTE.get_iUL_Mod_QPSK(), 4, out);								// UL Mod QPSK
			write_TagInt(tagLTE.get_iUL_Mod_16QAM(), 4, out);							// UL Mod 16QAM
			write_TagInt(tagLTE.get_iUL_Mod_64QAM(), 4, out);							// UL Mod 64QAM
			
			write_TagInt(tagLTE.get_iCQI_CW0(), 4, out); 								// CQI CW0
			write_TagInt(tagLTE.get_iCQI_CW1(), 4, out);									// CQI CW1
			write_TagInt(tagLTE.get_iMCS_Downlink(), 4, out);							// MCS Downlink
			write_TagInt(tagLTE.get_iMCS_Uplink(), 4, out);								// MCS Uplink
			write_TagInt(tagLTE.get_iPDSCH_Bler(), 4, out);								// PDSCH Bler
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	
	/**
	 * Tag LTECA
	 * @param tagLTECA
	 * @param out
	 * @return
	 */
	public boolean write_LTECA(TagLTECA tagLTECA, OutputStream out)
	{
		try
		{
			// 376 = 12 header + 4 version + 4 address bytes + 74 four-byte ints + three 20-byte
			// text fields.
			write_TagHeader(376, 53987, tagLTECA.get_lTimeStamp(), out);
			// Unlike write_LTE, this record carries the 4-byte version right after the header.
			write_TagVersion(tagLTECA.get_iVersion(), out);
			write_TagInt(tagLTECA.get_iMCC(), 4, out);							
			write_TagInt(tagLTECA.get_iMNC(), 4, out); 							
			write_TagInt(tagLTECA.get_iTAC(), 4, out);
			write_TagInt(tagLTECA.get_iECI(), 4, out);
			
			write_TagInt(tagLTECA.get_iENB_ID(), 4, out); 
			write_TagInt(tagLTECA.get_iLCR_ID(), 4, out);							
			// Written as four one-byte numbers, not text. A string without four dot-separated
			// numeric parts throws inside write_TagIPv4Address before any of its bytes are
			// written, and this method returns false.
			write_TagIPv4Address(tagLTECA.get_iIP_Address(), out);
			write_TagInt(tagLTECA.get_iEMM_State(), 4, out);	
			write_TagInt(tagLTECA.get_iEMM_Substate(), 4, out);	
			
			write_TagInt(tagLTECA.get_iDL_Freq(), 4, out); 
			write_TagInt(tagLTECA.get_iUL_Freq(), 4, out);							
			write_TagInt(tagLTECA.get_iDL_BW(), 4, out);
			write_TagInt(tagLTECA.get_iUL_BW(), 4, out);	
			write_TagInt(tagLTECA.get_iAGC_Mode(), 4, out);	
			
			write_TagInt(tagLTECA.get_iDuplex_Mode(), 4, out); 
			write_TagInt(tagLTECA.get_iTiming_Adv(), 4, out);							
			write_TagInt(tagLTECA.get_iRach_Type(), 4, out);
			write_TagInt(tagLTECA.get_iRach_Mode(), 4, out);	
			write_TagInt(tagLTECA.get_iSubframe_Assign(), 4, out);
			
			write_TagInt(tagLTECA.get_iSubframe_Pattern(), 4, out); 
			write_TagInt(tagLTECA.get_iDL_Dai(), 4, out);							
			write_TagInt(tagLTECA.get_iUL_Dai(), 4, out);
			write_TagInt(tagLTECA.get_iEarfcn(), 4, out);	
			write_TagInt(tagLTECA.get_iPCI_PCell(), 4, out);
			
			write_TagInt(tagLTECA.get_iRSSI_PCell(), 4, out); 
			write_TagInt(tagLTECA.get_iRSRP_PCell(), 4, out);							
			write_TagInt(tagLTECA.get_iRSRQ_PCell(), 4, out);
			write_TagInt(tagLTECA.get_iSINR_PCell(), 4, out);	
			write_TagInt(tagLTECA.get_iTX_Adj(), 4, out);
			
			write_TagInt(tagLTECA.get_iTX_Power(), 4, out); 
			write_TagInt(tagLTECA.get_iPusch_TXPower(), 4, out);							
			write_TagInt(tagLTECA.get_iPucch_TXPower(), 4, out);
			write_TagInt(tagLTECA.get_iSRS_TXPower(), 4, out);	
			write_TagInt(tagLTECA.get_iRach_TXPower(), 4, out);
			
			write_TagInt(tagLTECA.get_iDL_Phy_Throughput(), 4, out); 
			write_TagInt(tagLTECA.get_iUL_Phy_Throughput(), 4, out);							
			write_TagInt(tagLTECA.get_iCur_App_Throughput(), 4, out);
			write_TagInt(tagLTECA.get_iAvg_App_Throughput(), 4, out);	
			write_TagInt(tagLTECA.get_iPdsch_Throughput_PCell(), 4, out);
			write_TagInt(tagLTECA.get_iPusch_Throughput(), 4, out);	
			
			write_TagInt(tagLTECA.get_iBler(), 4, out); 
			write_TagInt(tagLTECA.get_iPdsch_Bler_PCell(), 4, out);							
			write_TagInt(tagLTECA.get_iPdsch_MacBler(), 4, out);
			write_TagInt(tagLTECA.get_iPusch_Bler(), 4, out);	
			write_TagInt(tagLTECA.get_iRank_Index(), 4, out);
			write_TagInt(tagLTECA.get_iPm_Index(), 4, out);	
			
			write_TagInt(tagLTECA.get_iCqi_Cw0(), 4, out); 
			write_TagInt(tagLTECA.get_iCqi_Cw1(), 4, out);							
			write_TagInt(tagLTECA.get_iDL_Rbnum(), 4, out);
			write_TagInt(tagLTECA.get_iUL_Rbnum(), 4, out);	
			write_TagInt(tagLTECA.get_iDL_Mod_qpsk(), 4, out);
			write_TagInt(tagLTECA.get_iDL_Mod_16qam(), 4, out);	
			
			write_TagInt(tagLTECA.get_iDL_Mode_64qam(), 4, out); 
			write_TagInt(tagLTECA.get_iUL_Mod_qpsk(), 4, out);							
			write_TagInt(tagLTECA.get_iUL_Mod_16qam(), 4, out);
			write_TagInt(tagLTECA.get_iUL_Mod_64qam(), 4, out);	
			write_TagInt(tagLTECA.get_iDL_Mcs_Pcell(), 4, out);
			write_TagInt(tagLTECA.get_iUL_Mcs(), 4, out);	
			
			// The three 20-byte text fields from get_iReversed, get_iReversed2 and get_iReversed3
			// sit before the Scell1 block, before the Scell2 block and at the end of the record.
			write_TagString(tagLTECA.get_iReversed(), 20, out); 
			write_TagInt(tagLTECA.get_iCa_Activation(), 4, out);
			write_TagInt(tagLTECA.get_iPci_Scell1(), 4, out);
			write_TagInt(tagLTECA.get_iRssi_Scell1(), 4, out);
			write_TagInt(tagLTECA.get_iRsrp_Scell1(), 4, out);	
			write_TagInt(tagLTECA.get_iRsrq_Scell1(), 4, out);	
			write_TagInt(tagLTECA.get_iSinr_Scell1(), 4, out);	
			write_TagInt(tagLTECA.get_iPdsch_Throughput_Scell1(), 4, out);
			write_TagInt(tagLTECA.get_iPdsch_Bler_Scell1(), 4, out);	
			write_TagInt(tagLTECA.get_iDL_Mcs_Scell1(), 4, out);	
			
			write_TagString(tagLTECA.get_iReversed2(), 20, out); 
			write_TagInt(tagLTECA.get_iPci_Scell2(), 4, out);
			write_TagInt(tagLTECA.get_iRssi_Scell2(), 4, out);
			write_TagInt(tagLTECA.get_iRsrp_Scell2(), 4, out);	
			write_TagInt(tagLTECA.get_iRsrq_Scell2(), 4, out);	
			write_TagInt(tagLTECA.get_iSinr_Scell2(), 4, out);	
			write_TagInt(tagLTECA.get_iPdsch_Throughput_Scell2(), 4, out);
			write_TagInt(tagLTECA.get_iPdsch_Bler_Scell2(), 4, out);	
			write_TagInt(tagLTECA.get_iDL_Mcs_Scell2(), 4, out);
			
			write_TagString(tagLTECA.get_iReversed3(), 20, out); 
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Tag LTECA5G
	 * @param tagLTECA5G
	 * @param out
	 * @return
	 */
	public boolean write_LTECA5G(TagLTECA5G tagLTECA5G, OutputStream out)
	{
		try
		{
			// 388 = the 376-byte LTECA layout + three 4-byte SS values. Everything before those
			// values is written in the same order as write_LTECA, so the first 376 bytes follow
			// the same layout.
			write_TagHeader(388, 53989, tagLTECA5G.get_lTimeStamp(), out);
			write_TagVersion(tagLTECA5G.get_iVersion(), out);
			write_TagInt(tagLTECA5G.get_iMCC(), 4, out);							
			write_TagInt(tagLTECA5G.get_iMNC(), 4, out); 							
			write_TagInt(tagLTECA5G.get_iTAC(), 4, out);
			write_TagInt(tagLTECA5G.get_iECI(), 4, out);
			
			write_TagInt(tagLTECA5G.get_iENB_ID(), 4, out); 
			write_TagInt(tagLTECA5G.get_iLCR_ID(), 4, out);							
			write_TagIPv4Address(tagLTECA5G.get_iIP_Address(), out);
			write_TagInt(tagLTECA5G.get_iEMM_State(), 4, out);	
			write_TagInt(tagLTECA5G.get_iEMM_Substate(), 4, out);	
			
			write_TagInt(tagLTECA5G.get_iDL_Freq(), 4, out); 
			write_TagInt(tagLTECA5G.get_iUL_Freq(), 4, out);							
			write_TagInt(tagLTECA5G.get_iDL_BW(), 4, out);
			write_TagInt(tagLTECA5G.get_iUL_BW(), 4, out);	
			write_TagInt(tagLTECA5G.get_iAGC_Mode(), 4, out);	
			
			write_TagInt(tagLTECA5G.get_iDuplex_Mode(), 4, out); 
			write_TagInt(tagLTECA5G.get_iTiming_Adv(), 4, out);							
			write_TagInt(tagLTECA5G.get_iRach_Type(), 4, out);
			write_TagInt(tagLTECA5G.get_iRach_Mode(), 4, out);	
			write_TagInt(tagLTECA5G.get_iSubframe_Assign(), 4, out);
			
			write_TagInt(tagLTECA5G.get_iSubframe_Pattern(), 4, out); 
			write_TagInt(tagLTECA5G.get_iDL_Dai(), 4, out);							
			write_TagInt(tagLTECA5G.get_iUL_Dai(), 4, out);
			write_TagInt(tagLTECA5G.get_iEarfcn(), 4, out);	
			write_TagInt(tagLTECA5G.get_iPCI_PCell(), 4, out);
			
			write_TagInt(tagLTECA5G.get_iRSSI_PCell(), 4, out); 
			write_TagInt(tagLTECA5G.get_iRSRP_PCell(), 4, out);							
			write_TagInt(tagLTECA5G.get_iRSRQ_PCell(), 4, out);
			write_TagInt(tagLTECA5G.get_iSINR_PCell(), 4, out);	
			write_TagInt(tagLTECA5G.get_iTX_Adj(), 4, out);
			
			write_TagInt(tagLTECA5G.get_iTX_Power(), 4, out); 
			write_TagInt(tagLTECA5G.get_iPusch_TXPower(), 4, out);							
			write_TagInt(tagLTECA5G.get_iPucch_TXPower(), 4, out);
			write_TagInt(tagLTECA5G.get_iSRS_TXPower(), 4, out);	
			write_TagInt(tagLTECA5G.get_iRach_TXPower(), 4, out);
			
			write_TagInt(tagLTECA5G.get_iDL_Phy_Throughput(), 4, out); 
			write_TagInt(tagLTECA5G.get_iUL_Phy_Throughput(), 4, out);							
			write_TagInt(tagLTECA5G.get_iCur_App_Throughput(), 4, out);
			write_TagInt(tagLTECA5G.get_iAvg_App_Throughput(), 4, out);	
			write_TagInt(tagLTECA5G.get_iPdsch_Throughput_PCell(), 4, out);
			write_TagInt(tagLTECA5G.get_iPusch_Throughput(), 4, out);	
			
			write_TagInt(tagLTECA5G.get_iBler(), 4, out); 
			write_TagInt(tagLTECA5G.get_iPdsch_Bler_PCell(), 4, out);							
			write_TagInt(tagLTECA5G.get_iPdsch_MacBler(), 4, out);
			write_TagInt(tagLTECA5G.get_iPusch_Bler(), 4, out);	
			write_TagInt(tagLTECA5G.get_iRank_Index(), 4, out);
			write_TagInt(tagLTECA5G.get_iPm_Index(), 4, out);	
			
			write_TagInt(tagLTECA5G.get_iCqi_Cw0(), 4, out); 
			write_TagInt(tagLTECA5G.get_iCqi_Cw1(), 4, out);							
			write_TagInt(tagLTECA5G.get_iDL_Rbnum(), 4, out);
			write_TagInt(tagLTECA5G.get_iUL_Rbnum(), 4, out);	
			write_TagInt(tagLTECA5G.get_iDL_Mod_qpsk(), 4, out);
			write_TagInt(tagLTECA5G.get_iDL_Mod_16qam(), 4, out);	
			
			write_TagInt(tagLTECA5G.get_iDL_Mode_64qam(), 4, out); 
			write_TagInt(tagLTECA5G.get_iUL_Mod_qpsk(), 4, out);							
			write_TagInt(tagLTECA5G.get_iUL_Mod_16qam(), 4, out);
			write_TagInt(tagLTECA5G.get_iUL_Mod_64qam(), 4, out);	
			write_TagInt(tagLTECA5G.get_iDL_Mcs_Pcell(), 4, out);
			write_TagInt(tagLTECA5G.get_iUL_Mcs(), 4, out);	
			
			write_TagString(tagLTECA5G.get_iReversed(), 20, out); 
			write_TagInt(tagLTECA5G.get_iCa_Activation(), 4, out);
			write_TagInt(tagLTECA5G.get_iPci_Scell1(), 4, out);
			write_TagInt(tagLTECA5G.get_iRssi_Scell1(), 4, out);
			write_TagInt(tagLTECA5G.get_iRsrp_Scell1(), 4, out);	
			write_TagInt(tagLTECA5G.get_iRsrq_Scell1(), 4, out);	
			write_TagInt(tagLTECA5G.get_iSinr_Scell1(), 4, out);	
			write_TagInt(tagLTECA5G.get_iPdsch_Throughput_Scell1(), 4, out);
			write_TagInt(tagLTECA5G.get_iPdsch_Bler_Scell1(), 4, out);	
			write_TagInt(tagLTECA5G.get_iDL_Mcs_Scell1(), 4, out);	
			
			write_TagString(tagLTECA5G.get_iReversed2(), 20, out); 
			write_TagInt(tagLTECA5G.get_iPci_Scell2(), 4, out);
			write_TagInt(tagLTECA5G.get_iRssi_Scell2(), 4, out);
			write_TagInt(tagLTECA5G.get_iRsrp_Scell2(), 4, out);	
			write_TagInt(tagLTECA5G.get_iRsrq_Scell2(), 4, out);	
			write_TagInt(tagLTECA5G.get_iSinr_Scell2(), 4, out);	
			write_TagInt(tagLTECA5G.get_iPdsch_Throughput_Scell2(), 4, out);
			write_TagInt(tagLTECA5G.get_iPdsch_Bler_Scell2(), 4, out);	
			write_TagInt(tagLTECA5G.get_iDL_Mcs_Scell2(), 4, out);
			
			write_TagString(tagLTECA5G.get_iReversed3(), 20, out); 
			
			// These three ints are the only fields beyond the LTECA layout and make up the extra
			// 12 bytes.
			write_TagInt(tagLTECA5G.getiSS_RSRP(), 4, out);
			write_TagInt(tagLTECA5G.getiSS_RSRQ(), 4, out);
			write_TagInt(tagLTECA5G.getiSS_SINR(), 4, out);
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Tag 5GNR
	 * @param tag5GNR
	 * @param out
	 * @return
	 */
	public boolean write_5GNR(Tag5GNR tag5GNR, OutputStream out)
	{
		try
		{
			// 72 = 12 header + 4 version + four 4-byte ints + the 8-byte NCI + eight 4-byte ints.
			write_TagHeader(72, 54001, tag5GNR.get_lTimeStamp(), out);
			write_TagVersion(tag5GNR.getiVersion(), out);
			
			write_TagInt(tag5GNR.getiMCC(), 4, out);							
			write_TagInt(tag5GNR.getiMNC(), 4, out); 							
			write_TagInt(tag5GNR.getiTAC(), 4, out);
			write_TagInt(tag5GNR.getiPCI(), 4, out);
			// NCI is the only 8-byte field in this record and goes through write_Taglong instead
			// of write_TagInt.
			write_Taglong(tag5GNR.getiNCI(), 8, out);
			
			write_TagInt(tag5GNR.getiNR_AFCN(), 4, out); 
			write_TagInt(tag5GNR.getiNR_FREQUENCY(), 4, out);							
			write_TagInt(tag5GNR.getiCSI_RSRP(), 4, out);
			write_TagInt(tag5GNR.getiSS_RSRP(), 4, out);	
			write_TagInt(tag5GNR.getiCSI_RSRQ(), 4, out);	
			write_TagInt(tag5GNR.getiSS_RSRQ(), 4, out);	
			write_TagInt(tag5GNR.getiCSI_SINR(), 4, out);
			write_TagInt(tag5GNR.getiSS_SINR(), 4, out);	
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/** gsm information */
	public boolean write_gsm_information(TagGSMInfo getGSMInformation, OutputStream out)
	{
		try
		{
			// 80 = 12 header + seven 4-byte ints + two 20-byte strings. There is no version field.
			write_TagHeader(80, 53937, getGSMInformation.get_lTimeStamp(), out); 	// Header
			write_TagInt(getGSMInformation.get_iMCC(), 4, out);		// MCC
			write_TagInt(getGSMInformation.get_iMNC(), 4, out);		// MNC
			write_TagInt(getGSMInformation.get_iCID(), 4, out);		// CID
			write_TagInt(getGSMInformation.get_iLAC(), 4, out);		// LAC
			write_TagInt(getGSMInformation.get_iARFCN(), 4, out);	// ARFCN

			write_TagInt(getGSMInformation.get_iEcNo(), 4, out); 	// EcNo
			write_TagInt(getGSMInformation.get_iRSSI(), 4, out);	// RSSI

			write_TagString(getGSMInformation.get_strNetwork(), 20, out);				// Network
			write_TagString(getGSMInformation.get_strRRCState(), 20, out); 				// RRC State
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/** psc reselection */
	public boolean write_psc_reselection(TagPSCReselection getPSCReselection, OutputStream out)
	{
		try
		{
			// The header length comes from the scan count: 12 header + 4 count + 16 per entry, so
			// 3 entries give 64.
			int iScanCount = getPSCReselection.get_iScanCount();
			int iAllLength = iScanCount*16 + 16;
			write_TagHeader(iAllLength, 53922, getPSCReselection.get_lTimeStamp(), out); 	// Header
			write_TagInt(getPSCReselection.get_iScanCount(), 4, out);	// Scan Count
			
			ArrayList<TagPSCReselectionData> lPSCReselection = getPSCReselection.get_TagPSCReselectionData();
			TagPSCReselectionData tagTemp = null;
			
			// The loop follows the count, not the list size. A list shorter than the count throws
			// IndexOutOfBoundsException after the header and earlier entries are already in the
			// stream, and the method returns false. Entries past the count are not written.
			for(int i=0; i<iScanCount; ++i)
			{
				tagTemp = (TagPSCReselectionData)lPSCReselection.get(i);
				write_TagInt(tagTemp.get_iPSC(), 4, out);			// PSC
				write_TagInt(tagTemp.get_iUARFCN(), 4, out);		// UARFCN
				write_TagInt(tagTemp.get_iRSCP(), 4, out);			// RSCP
				write_TagInt(tagTemp.get_iEcNo(), 4, out);			// EcNo
				// Logs the PSC and RSCP of each entry as it is written.
				FLog.e("WriteSDM_TagPSCReselection", ""+tagTemp.get_iPSC()+" "+tagTemp.get_iRSCP());
			}
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/** gsm reselection */
	public boolean write_gsm_reselection(TagGSMReselection getGSMReselection, OutputStream out)
	{
		try
		{
			// Sized like write_psc_reselection: each entry is four 4-byte ints, so zero entries
			// give a 16-byte record holding only the header and count.
			int iScanCount = getGSMReselection.get_iScanCount();
			int iAllLength = iScanCount*16 + 16;
			write_TagHeader(iAllLength, 53938, getGSMReselection.get_lTimeStamp(), out); 	// Header
			write_TagInt(getGSMReselection.get_iScanCount(), 4, out);	// Scan Count
			
			ArrayList<TagGSMReselectionData> lGSMReselection = getGSMReselection.get_TagGSMReselectionData();
			TagGSMReselectionData tagTemp = null;
			
			// Each entry writes ARFCN, RSSI, CID and LAC in that order. The count, not the list
			// size, bounds the loop here as well.
			for(int i=0; i<iScanCount; ++i)
			{
				tagTemp = (TagGSMReselectionData)lGSMReselection.get(i);
				write_TagInt(tagTemp.get_iARFCN(), 4, out);	// ARFCN
	
				write_TagInt(tagTemp.get_iRSSI(), 4, out);	// RSSI
				write_TagInt(tagTemp.get_iCID(), 4, out);		// CID
				write_TagInt(tagTemp.get_iLAC(), 4, out);		// LAC
			}
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Voice Call Event
	 * @param getVoiceCallEvent
	 * @param out
	 * @return
	 */
	public boolean write_voicecall_event(TagVoiceCallEvent getVoiceCallEvent, OutputStream out)
	{
		try
		{
			// 20 = 12 header + two 4-byte ints.
			write_TagHeader(20, 53794, getVoiceCallEvent.get_lTimeStamp(), out); 	// Header
			write_TagInt(getVoiceCallEvent.get_iCallCount(), 4, out);						// CallCount
			write_TagInt(getVoiceCallEvent.get_iCallStatus(), 4, out);					// CallStatus
		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * Tag FTPCall Plan
	 * @param tagFTPCallplan
	 * @param out
	 * @return
	 */
	public boolean write_FTPCallPlan(TagFTPCallPlan tagFTPCallplan, OutputStream out)
	{
		try
		{
			// 692 = 12 header + 4 version + nine 4-byte ints + five 128-byte strings.
			write_TagHeader(692, 53809, tagFTPCallplan.get_lTimeStamp(), out); 	// Header
			write_TagVersion(tagFTPCallplan.get_strVersion(), out);	// Version
			write_TagInt(tagFTPCallplan.get_iTarget(), 4, out);		// Target
			write_TagInt(tagFTPCallplan.get_iTotalCount(), 4, out);	// TotalCount
			write_TagInt(tagFTPCallplan.get_iIdleTime(), 4, out);		// IdleTime
			write_TagInt(tagFTPCallplan.get_iSetupTime(), 4, out);		// SetupTime
			write_TagInt(tagFTPCallplan.get_iTrafficTime(), 4, out);	// TrafficTime
			write_TagInt(tagFTPCallplan.get_iUploadMByte(), 4, out);	// UploadMByte
			write_TagInt(tagFTPCallplan.get_iPendingCheck(), 4, out);	// PendingCheck
			write_TagInt(tagFTPCallplan.get_iPendindKbyte(), 4, out);	// PendingKbyte
			write_TagInt(tagFTPCallplan.get_iPendingSec(), 4, out);		// PendingSec
			// The host, ID, password, file name and subdirectory are each cut or zero-padded to
			// exactly 128 bytes of text.
			write_TagString(tagFTPCallplan.get_strFTPHostName(), 128, out);	// FTPHostName
			write_TagString(tagFTPCallplan.get_strFTPID(), 128, out);		// FTPID
			write_TagString(tagFTPCallplan.get_strFTPPassword(), 128, out);	// FTPPassword
			write_TagString(tagFTPCallplan.get_strFTPFileName(), 128, out);	// FTPFileName
			write_TagString(tagFTPCallplan.get_strSubdirectory(), 128, out);	// Subdirectory
		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * Serving WiFi information
	 * @param tagServingWiFiInfo
	 * @param out
	 * @return
	 */
	public boolean write_ServingWiFiInfo(TagWiFiInfo tagServingWiFiInfo, OutputStream out)
	{
		try
		{
			// 232 = 12 header + 128 + 20 + 20 + 20 + 16 bytes of text + four 4-byte ints. The log
			// code comes from the tag rather than a constant; when reached through either
			// dispatcher it equals the case value 53905.
			write_TagHeader(232, tagServingWiFiInfo.get_iLogCode(), tagServingWiFiInfo.get_lTimeStamp(), out); 	// Header
			write_TagString(tagServingWiFiInfo.get_strSSID(), 128, out);	//SSID
			write_TagString(tagServingWiFiInfo.get_strBSSID(), 20, out);	//BSSID
			write_TagString(tagServingWiFiInfo.get_strCapability(), 20, out);	//Capability
			write_TagString(tagServingWiFiInfo.get_strMACAddress(), 20, out);	//MACAddress
			write_TagString(tagServingWiFiInfo.get_strIPAdress(), 16, out);		//IPAdress
			write_TagInt(tagServingWiFiInfo.get_iLinkSpeed(), 4, out);			// LinkSpeed
			write_TagInt(tagServingWiFiInfo.get_iRSSI(), 4, out);				//RSSI
			write_TagInt(tagServingWiFiInfo.get_iFrequency(), 4, out);			// Frequency
			write_TagInt(tagServingWiFiInfo.get_iChannel(), 4, out);			//Channel
		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	
	
	/**
	 * Tag Throughput
	 * @param tagThroughput
	 * @param out
	 * @return
	 */
	public boolean write_TagThroughput(TagThroughput tagThroughput, OutputStream out)
	{
		try
		{
			// 36 = 12 header + three 8-byte longs. The log code is taken from the tag.
			write_TagHeader(36, tagThroughput.get_iLogCode(), tagThroughput.get_lTimeStamp(), out); 	// Header
			write_Taglong(tagThroughput.get_lThroughput(), 8, out);
			write_Taglong(tagThroughput.get_lLoadTime(), 8, out);
			write_Taglong(tagThroughput.get_lLoadBytes(), 8, out);
		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	
	
	/**
	 * FTP Call Event
	 * @param tagFTPCallEvent
	 * @param out
	 * @return
	 */
	public boolean write_FTPCallEvent(TagFTPCallEvent tagFTPCallEvent, OutputStream out)
	{
		try
		{
			// 44 = 12 header + eight 4-byte ints.
			write_TagHeader(44, tagFTPCallEvent.get_iLogCode(), tagFTPCallEvent.get_lTimeStamp(), out); 	// Header
			write_TagInt(tagFTPCallEvent.get_iCallCount(), 4, out);			// CallCount
			write_TagInt(tagFTPCallEvent.get_iSuccessCount(), 4, out);		// SuccessCount
			write_TagInt(tagFTPCallEvent.get_iTimeoutCount(), 4, out);		// Timeout Count
			write_TagInt(tagFTPCallEvent.get_iFailCount(), 4, out);			// Failcount
			write_TagInt(tagFTPCallEvent.get_iDropCount(), 4, out);			// DropCount
			write_TagInt(tagFTPCallEvent.get_iPendCount(), 4, out);			// PendCount
			write_TagInt(tagFTPCallEvent.get_iUpDownLink(), 4, out);		// Up/DownLink
			write_TagInt(tagFTPCallEvent.get_iCallState(), 4, out);			// CallState
		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	
	
	
	/**
	 * Upload Server Plan
	 * @param tagUPServerPlan
	 * @param out
	 * @return
	 */
	public boolean write_UploadServerPlan(TagUploadServerPlan tagUPServerPlan, OutputStream out)
	{
		try
		{
			// 408 = 12 header + 4 version + the 4-byte enable value + three 128-byte strings + the
			// 4-byte port.
			write_TagHeader(408, tagUPServerPlan.get_iLogCode(), tagUPServerPlan.get_lTimeStamp(), out); 	// Header
			write_TagVersion(tagUPServerPlan.get_strVersion(), out);		// Version
			write_TagInt(tagUPServerPlan.get_iEnable(), 4, out);			// Enable
			write_TagString(tagUPServerPlan.get_strServerIP(), 128, out);	//Server IP
			write_TagString(tagUPServerPlan.get_strUserID(), 128, out);	//User ID
			write_TagString(tagUPServerPlan.get_strPassword(), 128, out);	//User Password
			write_TagInt(tagUPServerPlan.get_iPortNumber(), 4, out);		// Port Number		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * Http Call Plan
	 * @param tagHTTPCallplan
	 * @param out
	 * @return
	 */
	public boolean write_HttpCallPlan(TagHTTPCallPlan tagHTTPCallplan, OutputStream out)
	{
		try
		{
			// 7712 = 12 header + 4 version + four 4-byte ints + 30 fixed 256-byte site slots (7680
			// bytes), so the record size never depends on how many sites the list holds.
			write_TagHeader(7712, tagHTTPCallplan.get_iLogCode(), tagHTTPCallplan.get_lTimeStamp(), out); 	// Header
			write_TagVersion(tagHTTPCallplan.get_strVersion(), out);	// Version
			write_TagInt(tagHTTPCallplan.get_iTotalCount(), 4, out);			
			// The site count is written as given; the slot loop below uses the list size, not this
			// value.
			write_TagInt(tagHTTPCallplan.get_iSiteCount(), 4, out);
			write_TagInt(tagHTTPCallplan.get_iIdleTime(), 4, out);
			write_TagInt(tagHTTPCallplan.get_iAccessTime(), 4, out);
			
			// always 30 site slots; unused slots are zero-filled
			ArrayList<String> SiteList = tagHTTPCallplan.get_strSiteAddress();
			// List entries after the thirtieth are not written, and each written site is cut or
			// padded to 256 bytes. A null list throws at size() and the method returns false.
			for(int i=0; i<30; ++i)
			{
				if(SiteList.size() > i)
					write_TagString(SiteList.get(i), 256, out);	// Site address
				else write_TagZero(256, out);
			}
		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * Http Call Event
	 * @param tagFTPCallEvent
	 * @param out
	 * @return
	 */
	public boolean write_HttpCallEvent(TagHTTPCallEvent tagFTPCallEvent, OutputStream out)
	{
		try
		{
			// 300 = 12 header + two 4-byte ints + a 256-byte site string + six 4-byte ints.
			write_TagHeader(300, tagFTPCallEvent.get_iLogCode(), tagFTPCallEvent.get_lTimeStamp(), out); 	// Header
			write_TagInt(tagFTPCallEvent.get_iCallCount(), 4, out);			// CallCount
			write_TagInt(tagFTPCallEvent.get_iSiteNumber(), 4, out);		// SiteNumber
			write_TagString(tagFTPCallEvent.get_strSiteAddress(), 256, out);
			write_TagInt(tagFTPCallEvent.get_iSuccessCount(), 4, out);		// SuccessCount
			write_TagInt(tagFTPCallEvent.get_iTimeoutCount(), 4, out);			// Timeout Count
			write_TagInt(tagFTPCallEvent.get_iFailCount(), 4, out);			// Failcount
			write_TagInt(tagFTPCallEvent.get_iDropCount(), 4, out);			// DropCount
			write_TagInt(tagFTPCallEvent.get_iCallState(), 4, out);			// CallState
			write_TagInt(tagFTPCallEvent.get_iAccessTime(), 4, out);		// Access Time
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	
	
	/**
	 * VOD Call Plan
	 * @param tagVODCallplan
	 * @param out
	 * @return
	 */
	public boolean write_VODCallPlan(TagVODCallPlan tagVODCallplan, OutputStream out)
	{
		try
		{
			// 1052 = 12 header + 4 version + three 4-byte ints + a 1024-byte site address.
			write_TagHeader(1052, tagVODCallplan.get_iLogCode(), tagVODCallplan.get_lTimeStamp(), out); 	// Header
			write_TagVersion(tagVODCallplan.get_strVersion(), out);	// Version
			write_TagInt(tagVODCallplan.get_iTotalCount(), 4, out);
			write_TagInt(tagVODCallplan.get_iIdleTime(), 4, out);
			write_TagInt(tagVODCallplan.get_iAccessTime(), 4, out);
			
			write_TagString(tagVODCallplan.get_strVODSiteAddress(), 1024, out);	// VOD site address
		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * VOD Call Event
	 * @param tagVODCallEvent
	 * @param out
	 * @return
	 */
	public boolean write_VODCallEvent(TagVODCallEvent tagVODCallEvent, OutputStream out)
	{
		try
		{
			// 1060 = 12 header + the 4-byte count + a 1024-byte site string + five 4-byte ints.
			write_TagHeader(1060, tagVODCallEvent.get_iLogCode(), tagVODCallEvent.get_lTimeStamp(), out); 	// Header
			write_TagInt(tagVODCallEvent.get_iCallCount(), 4, out);			// CallCount
			write_TagString(tagVODCallEvent.get_strSiteAddress(), 1024, out);
			write_TagInt(tagVODCallEvent.get_iSuccessCount(), 4, out);		// SuccessCount
			write_TagInt(tagVODCallEvent.get_iTimeoutCount(), 4, out);			// Timeout Count
			write_TagInt(tagVODCallEvent.get_iFailCount(), 4, out);			// Failcount
			write_TagInt(tagVODCallEvent.get_iDropCount(), 4, out);			// DropCount
			write_TagInt(tagVODCallEvent.get_iCallState(), 4, out);			// CallState
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	
	
	
	
	/**
	 * Neighbor WiFi Information
	 * @param tagNeighborWiFiInfo
	 * @param out
	 * @return
	 */
	public boolean write_NeighborWifiInfo(TagNeighborWiFiInfo tagNeighborWiFiInfo, OutputStream out)
	{
		try
		{
			// Each scanned network takes 180 bytes (128 + 20 + 20 bytes of text + three 4-byte
			// ints), plus 16 for the header and count, so 2 networks give 376.
			int iScanCount = tagNeighborWiFiInfo.get_iScanCount();
			int iAllLength = iScanCount*180 + 16;
			write_TagHeader(iAllLength, tagNeighborWiFiInfo.get_iLogCode(), tagNeighborWiFiInfo.get_lTimeStamp(), out); 	// Header
			write_TagInt(tagNeighborWiFiInfo.get_iScanCount(), 4, out);		//ScanCount
			
			ArrayList<TagNeighborWiFiInfoData> lNeighborWiFiInfoData = tagNeighborWiFiInfo.get_NeighborWiFiInformationData();
			TagNeighborWiFiInfoData tagTemp = null;
			
			// As in the reselection writers, the count drives the loop, so a shorter list makes
			// the method return false after a partial record has been written.
			for(int i=0; i<iScanCount; ++i)
			{
				tagTemp = (TagNeighborWiFiInfoData)lNeighborWiFiInfoData.get(i);
				write_TagString(tagTemp.get_strSSID(), 128, out);		// SSID
				write_TagString(tagTemp.get_strBSSID(), 20, out);			// BSSID
				write_TagString(tagTemp.get_strCapability(), 20, out);		//Capability
				write_TagInt(tagTemp.get_iRSSI(), 4, out);					// RSSI
				write_TagInt(tagTemp.get_iFrequency(), 4, out); 			// Frequency
				write_TagInt(tagTemp.get_iChannel(), 4, out);				//Channel
			}
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	
	
	/**
	 * Map Information
	 * @param tagMapInfo
	 * @param out
	 * @return
	 */
	public boolean write_MapInfo(TagMapInformation tagMapInfo, OutputStream out)
	{
		try
		{
			// 151 = 12 header + 4 version + two 1-byte ints + three 41-byte strings + 2 + 2 + 2 +
			// 4 bytes of ints.
			write_TagHeader(151, 	tagMapInfo.get_iLogCode(), 
					tagMapInfo.get_lTimeStamp(), out);	// Header
			write_TagVersion(tagMapInfo.get_strVersion(), out);		// Version
			// These two are 1-byte fields, unlike the 4-byte ints of most records, so they take
			// the IntToBuf1 branch of write_TagInt.
			write_TagInt(tagMapInfo.get_iSystemType(), 1, out);		// Systemtype
			write_TagInt(tagMapInfo.get_iISOType(), 1, out);			// ISOType
			
			write_TagString(tagMapInfo.get_strIndoorBuildingName(), 41, out);	//IndoorBuildingName
			// The reserved value and the image width and height are 2-byte fields, taking the
			// IntToBuf2 branch.
			write_TagInt(tagMapInfo.get_iReserved(), 2, out);							// Reserved
			write_TagString(tagMapInfo.get_strIndoorImageName(), 41, out);		//IndoorImageName
			
			write_TagInt(tagMapInfo.get_iIndoorImageWidth(), 2, out);			// ImageWidth
			write_TagInt(tagMapInfo.get_iIndoorImageHeight(), 2, out);		// ImageHeight
			write_TagString(tagMapInfo.get_strIndoorFloor(), 41, out);			// IndoorFloor
			write_TagInt(tagMapInfo.get_iIndoorImageSize(), 4, out);				// ImageSize		
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	

	
	
	/**
	 * Indoor Position Information
	 * @param tagIndoor
	 * @param out
	 * @return
	 */
	public boolean write_IndoorPositionInfo(TagIndoorPositionInfo tagIndoor, OutputStream out)
	{
		try
		{
			// 28 = 12 header + two 8-byte doubles for the X and Y values.
			write_TagHeader(28, tagIndoor.get_iLogCode(), tagIndoor.get_lTimeStamp(), out);		//Header
			
			write_TagDouble(tagIndoor.get_dXAxis(), 8, out);
			write_TagDouble(tagIndoor.get_dYAxis(), 8, out);
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	
	
	/**
	 * Image File INformation
	 * @param tagImageFileInfo
	 * @param out
	 * @return
	 */
	public boolean write_ImageFileINfo(TagImageFileInformation tagImageFileInfo, OutputStream out)
	{
		try
		{
			// A null image array throws NullPointerException at length, before anything is
			// written, and the method returns false.
			byte[] imgData = tagImageFileInfo.get_bImageFileData();
			int ilength = imgData.length;
			// The length is the image size plus the 12 header bytes, so a 1000-byte image gives
			// 1012. That value is encoded into the header's two-byte length field through
			// IntToBuf2.
			write_TagHeader(imgData.length + 12, tagImageFileInfo.get_iLogCode(), tagImageFileInfo.get_lTimeStamp(), out);
			
			// The image bytes go to the stream unchanged and without padding. An IOException here
			// reaches this method's catch and returns false.
			out.write(imgData, 0, ilength);
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}	
	}	

}
