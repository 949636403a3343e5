/*
 * Parses a binary log made of back-to-back tagged records into a list of typed record objects.
 * readFromFile walks the file, reading each record's 2-byte length and 2-byte tag code. It passes
 * the open RandomAccessFile to the read method for that tag, then seeks to the running sum of
 * lengths, so the next record starts on its own boundary however many bytes the reader consumed.
 * Every read method first takes an 8-byte timestamp through ReadTimeStamp, then reads fixed-width
 * fields in a set order and, in the normal case, appends its object to the shared m_tagArray.
 */
package com.Ralvimex.sdm;

import com.Ralvimex.utils.FLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Holds the parsed records in m_tagArray; the tag codes below decide which read method handles
 * each record's body.
 */
public class SDMFile {
   
	/**
	 * Log tag passed to FLog by several read methods.
	 */
	public static final String TAG = "SDMFile";
	
	/**
	 * Tag codes matched against the 2-byte id that follows each record's length; readFromFile's
	 * switch routes each listed code to its own reader.
	 */
	public static final int SDMTAG_INDOOR_POSITION_INFORMATION = 0xD103;
	public static final int SDMTAG_IMAGE_FILE_INFORMATION = 0xD107;
	public static final int SDMTAG_GPS_INFORMATION = 0x1014;
	public static final int SDMTAG_UPLOAD_SERVER_PLAN = 0xD203; 
	public static final int SDMTAG_MAP_INFORMATION = 0xD102;
	public static final int SDMTAG_SERVING_WIFI_INFORMATION = 0xD291;
	public static final int SDMTAG_NEIGHBOR_WIFI_INFORMATION = 0xD292;
	
	/**
	 * Tag codes for the 2G and 3G cell records; PSC information is the one reader here that also
	 * receives the record length, to detect an optional trailing field.
	 */
	public static final int SDMTAG_GSM_INFORMATION = 0xD2B1;	
	public static final int SDMTAG_GSM_RESELECTION = 0xD2B2;
	public static final int SDMTAG_PSC_INFORMATION = 0xD2A1;
	public static final int SDMTAG_PSC_RESELECTION = 0xD2A2;
	
	
	/**
	 * Tag codes for the LTE, carrier-aggregation and NR records, read by readLTE, readLTECA,
	 * readLTECA5G and read5GNR respectively.
	 */
	public static final int SDMTAG_LTE = 0xD2BC;
	public static final int SDMTAG_LTECA = 0xD2E3;
	public static final int SDMTAG_LTECA_5G = 0xD2E5;
	public static final int SDMTAG_5GNR = 0xD2F1;

	
	/**
	 * Tag codes for the test plan and call event records; HTTP call events come in two layouts
	 * that readFromFile tells apart by record length.
	 */
	public static final int SDMTAG_FTP_CALL_EVENT = 0xD232;
	public static final int SDMTAG_VOICE_CALL_EVENT		= 0xD222;
	public static final int SDMTAG_FTP_CALL_PLAN = 0xD231;
	public static final int SDMTAG_HTTP_CALL_PLAN = 0xD241;
	public static final int SDMTAG_HTTP_CALL_EVENT = 0xD242;
	
	public static final int SDMTAG_VOD_CALL_PLAN = 0xD251;
	public static final int SDMTAG_VOD_CALL_EVENT = 0xD252;
	
	public static final int SDMTAG_PLAN_MAIN_INFO		= 0xD204;
	public static final int SDMTAG_VOICE_CALL_PLAN		= 0xD221;	
	public static final int SDMTAG_THROUGHPUT			= 0xD202;	
	/**
	 * This code has no case of its own in the switch, so a record carrying it goes through the
	 * default branch like any other unlisted code.
	 */
	public static final int SDMTAG_UNKNOW          = 0x9999;
	
	/**
	 * Network type codes from 0 to 4, kept as plain int constants.
	 */
	public static final int		SDM_NETWORK_TYPE_WCDMA			=  0x00;
	public static final int		SDM_NETWORK_TYPE_WIFI 			=  0x01;
	public static final int		SDM_NETWORK_TYPE_GSM			=  0x02;
	public static final int		SDM_NETWORK_TYPE_LTE  			=  0x03;
	public static final int		SDM_NETWORK_TYPE_NR  			=  0x04;//5G
	
			
	/**
	 * Records in file order, one object per parsed record; it is null until readFromFile runs and
	 * is replaced by a new list on every call, so a caller holding the old list keeps the earlier
	 * results.
	 */
	public ArrayList<TagSDM> m_tagArray ;
	
	/**
	 * Leaves m_tagArray null; readFromFile must be called before the list is read.
	 */
	public SDMFile()
	{
		
	}
	
	/**
	 * Returns true when the loop reaches the end of the file or a zero-length record, and false
	 * when opening, reading or seeking throws. Records parsed before a failure stay in m_tagArray.
	 * The reader methods catch their own exceptions and their boolean results are not checked
	 * here, so a bad record body does not stop the walk; only the header reads and the seek can
	 * end it early.
	 */
	public boolean  readFromFile(File strname)
	{
		// Stays true unless the outer try catches an exception.
		boolean bresult = true;
		// A fresh list is created before the file is opened, so even a file that fails to open
		// leaves an empty list rather than stale data.
		m_tagArray = new ArrayList<TagSDM>();
		
		// Scratch buffer for the 2-byte length and 2-byte tag header; only the first two bytes are
		// used on each read.
		byte[] szData = new byte[4];
		
		// Absolute offset of the next record: the sum of all lengths read so far, starting from
		// offset 0.
		long filetaglen = 0;
		RandomAccessFile f = null;
		try 
		{
			// Opens read-only; a missing file throws here and is reported as false.
			f = new RandomAccessFile(strname, "r");
			
		
			// RandomAccessFile.read returns -1 at end of file, which ends the loop cleanly after
			// the last record.
			while (f.read(szData, 0, 2)> 0) 
			{
				// Record length covering the whole record, header included, since it is added
				// straight to the absolute offset used by the seek below.
				int nlen = (int) JDataFormatHelper.buf2ToInt(szData, 0, true);
				// A zero length would leave filetaglen unchanged and make the seek return to the
				// same record forever, so it is treated as the end of data.
				if (nlen==0)
				{
					break;
				}
				
				// Example: records of 40 and 92 bytes starting at offset 0 give seek targets 40
				// and then 132.
				filetaglen += nlen;
				
				
				// The tag code follows the length immediately; the file pointer now sits at the
				// record body, which each reader expects to begin with the timestamp.
				f.read(szData, 0, 2);
				int itag=(int) JDataFormatHelper.buf2ToInt(szData, 0, true);
				
				// Logs every tag code in hex at error level, once per record.
				FLog.e("readFromFile", "itag="+Integer.toHexString(itag));
				switch (itag)
				{
				case SDMTAG_INDOOR_POSITION_INFORMATION:
					{
						readIndoorPositionInfo(f);	
					
					} break;
				
				case SDMTAG_UPLOAD_SERVER_PLAN :
					{
						readUploadServerPlan(f);
					} break;
				case SDMTAG_MAP_INFORMATION :
					{
						readMapInfo(f);
					} break;
				case SDMTAG_SERVING_WIFI_INFORMATION :
					{
						readServingWiFiInfo(f);
						
					} break;
				case SDMTAG_NEIGHBOR_WIFI_INFORMATION :
					{
					
							readNeighborWifiInfo(f);
					
					} break;
				case SDMTAG_LTE:
					{
						readLTE(f);
						
					} break;
				case SDMTAG_LTECA:
				{
					readLTECA(f);
					
				} break;
				case SDMTAG_LTECA_5G:
				{
					readLTECA5G(f);
					
				} break;
				case SDMTAG_5GNR:
				{
					read5GNR(f);
					
				} break;
				case SDMTAG_PLAN_MAIN_INFO:
					{
						readPlanMainInfo(f);
											
					} break;
				case SDMTAG_PSC_INFORMATION:
					{
						// PSC records are passed their length because the reader reads an extra
						// RNC field only when the length is 92.
						readPSCInfo(f,nlen);
						
					} break;
				case SDMTAG_PSC_RESELECTION:
					{
						
						readPSCReselection( f);
					} break;
				case SDMTAG_GPS_INFORMATION:
					{
						readGPSInfo( f);
					} break;
				case SDMTAG_GSM_INFORMATION:
					{
						readGSMInfo( f);
					} break;
				case SDMTAG_GSM_RESELECTION:
					{
						
						readGSMReselection( f);
					} break;
				case SDMTAG_VOICE_CALL_PLAN:
					{
						readVoiceCallPlan( f );
						
					}break;
				case SDMTAG_VOICE_CALL_EVENT:
					{
						readVoiceCallEvent( f);
						
					} break;
				case	SDMTAG_FTP_CALL_PLAN:
					{
						readFTPCallPlan( f );
					}break;
				case SDMTAG_FTP_CALL_EVENT:
					{
						readFTPCallEvent( f);
					}break;
				case SDMTAG_HTTP_CALL_PLAN:
					{
						readHttpCallPlan(f);	
					
					} break;
				case SDMTAG_HTTP_CALL_EVENT:
					{
						// Length 296 matches the layout without the final access time field: 4
						// header + 8 timestamp + 8 counts + 256 address + 20 for five status ints;
						// any other length uses the reader that takes one more 4-byte field.
						if (nlen == 296)
						{
							readHttpCallEvent296 (f);	
						}else
						{
							readHttpCallEvent(f);		
						}
					
					} break;
				case SDMTAG_VOD_CALL_PLAN:
				{
					readVODCallPlan(f);	
				
				} break;
				
				case SDMTAG_VOD_CALL_EVENT:
				{
					readVODCallEvent(f);		
				
				} break;
				case SDMTAG_THROUGHPUT: 
					{
						readTagThroughput(f);
					} break;
				
				case SDMTAG_IMAGE_FILE_INFORMATION:
				{
					// Subtracting 12 removes the 4-byte header and the 8-byte timestamp, so the
					// image is the rest of the record; for example a 1012-byte record yields 1000
					// image bytes.
					readImageFileInfo(f,nlen-12);
		
				} break;
				
				default :
				{
					// Unlisted codes still produce a record holding the timestamp and the code;
					// the body is skipped by the seek that follows.
					readUnknowTag(itag, f);
				}
				
				}
				
				// Realigns to the next record boundary no matter how many bytes the reader used,
				// so a reader that reads too few or too many bytes cannot shift the parsing of
				// later records.
				f.seek(filetaglen);
				
			}
		
		}
		catch (Exception e) {
			
			// The exception is dropped; the caller only sees false and whatever records were added
			// before it.
			bresult=false;
		}
		finally {
			// Closing in finally releases the file on both the success and failure paths; a
			// failure while closing is ignored and does not change the result.
			if (f != null) {
				try {
					f.close();
				} catch (Exception e) {
				}
			}
		}
		
		
		
		// A file that ends without a zero-length record still returns true.
		return bresult;
	}
	/**
	 * Creates a placeholder record for a tag code this class has no layout for. Only the 8-byte
	 * timestamp is read; the rest of the body is left for readFromFile's seek to skip. Any
	 * exception is swallowed and the placeholder is then not added.
	 */
	public void readUnknowTag(int itag, RandomAccessFile f)
	{
		try
		{
			TagUnknow ts = new TagUnknow();
			ts.set_lTimeStamp(ReadTimeStamp(f));
			ts.set_iUnknowLogCode(itag);
			m_tagArray.add(ts);
		}catch (Exception e) {
		}
	}
	/**
	 * Reads nine 4-byte signed integers, two 20-byte text fields and, for 92-byte records, a
	 * trailing RNC value. The record is added only when no exception occurs, so a failure drops it
	 * and returns false.
	 */
	public boolean readPSCInfo(RandomAccessFile f,int nlen2)
	{
		byte[] strTagValue = new byte[4];
		boolean bresult = true;
		try
		{
			TagPSCInfo ts = new TagPSCInfo();
			// ReadTimeStamp consumes 8 bytes; the fields below start right after it.
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue,0,4);
			ts.set_iMCC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iMNC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iCID(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iLAC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iPSC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iUARFCN(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			
			f.read(strTagValue,0,4);
			ts.set_iRSCP(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iEcNo(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iRSSI(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			// Text fields are fixed 20-byte slots; new String decodes with the platform default
			// charset, and trim strips padding, since it removes every leading or trailing char at
			// or below U+0020, NUL included.
			byte[] strTagValue2 = new byte[20];
			f.read(strTagValue2,0,20);
			ts.set_strNetwork(new String(strTagValue2).trim());
			
			f.read(strTagValue2,0,20);
			ts.set_strRRCState(new String(strTagValue2).trim());
			
			// 92 is the full record with RNC: 4 header + 8 timestamp + 36 for nine ints + 40 for
			// two strings gives 88, plus 4 more bytes for RNC.
			if(nlen2 == 24+64+4) {
				f.read(strTagValue, 0, 4);
				ts.set_iRNC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			}
			m_tagArray.add(ts);
		}catch (Exception e) {
			bresult  = false;
		}
		
		
		return bresult;
	}
	/**
	 * Decodes the LTE record as a long fixed sequence: a 32-byte mode string, 4-byte signed ints,
	 * further 32-byte and 16-byte text slots, then modulation, CQI, MCS and BLER counters. Field
	 * order must match the file exactly, because each read starts where the previous one ended.
	 * The record is added only on success; any exception drops it and returns false.
	 */
	public boolean readLTE(RandomAccessFile f)
	{
		boolean bresult = true;
		
		try
		{
			TagLTE ts = new TagLTE();
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			
			// The 32-byte buffer is reused for the cell id, RRC and IP text fields; those fields
			// are stored as trimmed strings even though their setters carry an i prefix.
			byte[] strTagValue = new byte[32];
			f.read(strTagValue,0,32);
			ts.set_strNetworkMode(new String(strTagValue).trim());
			
			byte[] strTagValue2 = new byte[4];
			f.read(strTagValue2,0,4);
			ts.set_iMCC(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iMNC(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iTAC(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iEarfcnDownlink(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iEarfcnUplink(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iBand(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iBandwidth(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			// A fresh array is allocated for each 32-byte text field so that no bytes from the
			// previous field carry into the next one.
			strTagValue = new byte[32];
			f.read(strTagValue,0,32);
			ts.set_iCellID(new String(strTagValue).trim());
			
			f.read(strTagValue2,0,4);
			ts.set_iPCI(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iRSSI(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iRSRP(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iRSRQ(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iTXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iSINR(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			strTagValue = new byte[32];
			f.read(strTagValue,0,32);
			ts.set_iRRC(new String(strTagValue).trim());
			
			strTagValue = new byte[32];
			f.read(strTagValue,0,32);
			ts.set_iIP(new String(strTagValue).trim());
			
			f.read(strTagValue2,0,4);
			ts.set_iDU_CellNum(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iVirtualCellID(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iFEMTO_CellID(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iReserved(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iDU_Num(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iEMS_ID(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iMME_POOL_Index(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			// Ten 16-byte text slots follow, each read into a new array and trimmed, before the
			// counters resume as 4-byte ints.
			byte[] strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iPS_REJECT(new String(strTagValue3).trim());
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iCS_REJECT(new String(strTagValue3).trim());
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iESM_CAUSE(new String(strTagValue3).trim());
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iStatus(new String(strTagValue3).trim());
			
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iSubstatus(new String(strTagValue3).trim());
			
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iSVC(new String(strTagValue3).trim());
			
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iTMSI(new String(strTagValue3).trim());
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iAvgRSRP(new String(strTagValue3).trim());
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iAvgRSRQ(new String(strTagValue3).trim());
			
			strTagValue3 = new byte[16];
			f.read(strTagValue3,0,16);
			ts.set_iANT(new String(strTagValue3).trim());
			
			f.read(strTagValue2,0,4);
			ts.set_iDL_Mod_QPSK(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));

			f.read(strTagValue2,0,4);
			ts.set_iDL_Mod_16QAM(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iDL_Mod_64QAM(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iUL_Mod_QPSK(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));

			f.read(strTagValue2,0,4);
			ts.set_iUL_Mod_16QAM(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iUL_Mod_64QAM(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iCQI_CW0(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));

			f.read(strTagValue2,0,4);
			ts.set_iCQI_CW1(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iMCS_Downlink(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			
			f.read(strTagValue2,0,4);
			ts.set_iMCS_Uplink(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iPDSCH_Bler(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			m_tagArray.add(ts);
		}catch (Exception e) {
			bresult=false;
		}
		return bresult;
		
	}
	/**
	 * Decodes the LTE carrier-aggregation record: a dotted version, cell identity, an IP address
	 * built from four bytes, primary-cell radio and throughput values, then two secondary-cell
	 * blocks. Three 20-byte gaps are read and discarded to keep alignment. The layout is shared
	 * field for field with readLTECA5G up to the end of the second secondary-cell block. On any
	 * exception the record is dropped and false is returned.
	 */
	public boolean readLTECA(RandomAccessFile f)
	{
		FLog.i(TAG, "-- into readLTECA ---");

		boolean bresult = true;
		try
		{
			TagLTECA ts = new TagLTECA();
			ts.set_lTimeStamp(ReadTimeStamp(f));

			// 32 bytes so the same scratch buffer can also absorb the 20-byte gaps below.
			byte[] strTagValue = new byte[32];
			f.read(strTagValue, 0, 4);
			// The four version bytes are joined as a.b.c.d, each converted separately with
			// byteToInt.
			int iver1 = JDataFormatHelper.byteToInt(strTagValue[0]);
			int iver2 = JDataFormatHelper.byteToInt(strTagValue[1]);
			int iver3 = JDataFormatHelper.byteToInt(strTagValue[2]);
			int iver4 = JDataFormatHelper.byteToInt(strTagValue[3]);

			ts.set_iVersion(String.valueOf(iver1) + "." + String.valueOf(iver2) + "." +
						  String.valueOf(iver3) + "." + String.valueOf(iver4));
			
			f.read(strTagValue,0,4);
			ts.set_iMCC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iMNC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iTAC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iECI(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iENB_ID(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iLCR_ID(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			// The IP address occupies one 4-byte field and is rendered in dotted form byte by
			// byte, first byte first.
			f.read(strTagValue,0,4);
			iver1   = JDataFormatHelper.byteToInt(strTagValue[0]);
            iver2   = JDataFormatHelper.byteToInt(strTagValue[1]);
            iver3   = JDataFormatHelper.byteToInt(strTagValue[2]);
            iver4   = JDataFormatHelper.byteToInt(strTagValue[3]);

			ts.set_iIP_Address(String.valueOf(iver1) + "." + String.valueOf(iver2) + "." + String.valueOf(iver3) + "." + String.valueOf(iver4));

			f.read(strTagValue,0,4);
			ts.set_iEMM_State(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iEMM_Substate(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Freq(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Freq(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_BW(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_BW(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iAGC_Mode(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDuplex_Mode(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iTiming_Adv(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRach_Type(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRach_Mode(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSubframe_Assign(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSubframe_Pattern(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Dai(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Dai(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iEarfcn(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPCI_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRSSI_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRSRP_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRSRQ_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSINR_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iTX_Adj(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iTX_Power(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPusch_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPucch_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSRS_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRach_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Phy_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Phy_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iCur_App_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iAvg_App_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Throughput_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPusch_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iBler(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Bler_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_MacBler(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPusch_Bler(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRank_Index(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPm_Index(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iCqi_Cw0(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iCqi_Cw1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Rbnum(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Rbnum(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mod_qpsk(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mod_16qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mode_64qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mod_qpsk(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mod_16qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mod_64qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mcs_Pcell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mcs(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			// These 20 bytes are read only to move past them; the next 4-byte read overwrites the
			// start of the buffer, so nothing from the gap is stored.
			f.read(strTagValue,0,20);

			f.read(strTagValue,0,4);
			ts.set_iCa_Activation(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPci_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRssi_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrp_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrq_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSinr_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Throughput_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Bler_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mcs_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			// Another 20-byte gap between the first and second secondary-cell blocks, skipped the
			// same way.
			f.read(strTagValue,0,20);

			f.read(strTagValue,0,4);
			ts.set_iPci_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRssi_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrp_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrq_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSinr_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Throughput_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Bler_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mcs_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			// A trailing 20-byte gap is consumed so that the pointer ends at the end of the known
			// layout; readFromFile's seek then decides the real next position.
			f.read(strTagValue,0,20);

			m_tagArray.add(ts);

		}catch (Exception e) {
			bresult=false;
		}
		return bresult;
		
	}

	/**
	 * Reads exactly the readLTECA layout, including its three 20-byte gaps, and then three more
	 * 4-byte signed values for SS RSRP, RSRQ and SINR. Those three values are what distinguish
	 * this record type from the plain carrier-aggregation record. A record missing them throws or
	 * is dropped in the same way.
	 */
	public boolean readLTECA5G(RandomAccessFile f)
	{
		FLog.i(TAG, "-- into readLTECA ---");

		boolean bresult = true;
		try
		{
			TagLTECA5G ts = new TagLTECA5G();
			ts.set_lTimeStamp(ReadTimeStamp(f));

			byte[] strTagValue = new byte[32];
			f.read(strTagValue, 0, 4);
			int iver1 = JDataFormatHelper.byteToInt(strTagValue[0]);
			int iver2 = JDataFormatHelper.byteToInt(strTagValue[1]);
			int iver3 = JDataFormatHelper.byteToInt(strTagValue[2]);
			int iver4 = JDataFormatHelper.byteToInt(strTagValue[3]);

			ts.set_iVersion(String.valueOf(iver1) + "." + String.valueOf(iver2) + "." +
					String.valueOf(iver3) + "." + String.valueOf(iver4));

			f.read(strTagValue,0,4);
			ts.set_iMCC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iMNC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iTAC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iECI(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iENB_ID(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iLCR_ID(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			iver1   = JDataFormatHelper.byteToInt(strTagValue[0]);
			iver2   = JDataFormatHelper.byteToInt(strTagValue[1]);
			iver3   = JDataFormatHelper.byteToInt(strTagValue[2]);
			iver4   = JDataFormatHelper.byteToInt(strTagValue[3]);

			ts.set_iIP_Address(String.valueOf(iver1) + "." + String.valueOf(iver2) + "." + String.valueOf(iver3) + "." + String.valueOf(iver4));

			f.read(strTagValue,0,4);
			ts.set_iEMM_State(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iEMM_Substate(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Freq(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Freq(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_BW(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_BW(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iAGC_Mode(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDuplex_Mode(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iTiming_Adv(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRach_Type(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRach_Mode(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSubframe_Assign(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSubframe_Pattern(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Dai(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Dai(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iEarfcn(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPCI_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRSSI_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRSRP_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRSRQ_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSINR_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iTX_Adj(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iTX_Power(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPusch_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPucch_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSRS_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRach_TXPower(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Phy_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Phy_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iCur_App_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iAvg_App_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Throughput_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPusch_Throughput(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iBler(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Bler_PCell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_MacBler(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPusch_Bler(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRank_Index(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPm_Index(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iCqi_Cw0(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iCqi_Cw1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Rbnum(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Rbnum(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mod_qpsk(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mod_16qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mode_64qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mod_qpsk(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mod_16qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mod_64qam(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mcs_Pcell(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iUL_Mcs(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,20);

			f.read(strTagValue,0,4);
			ts.set_iCa_Activation(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPci_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRssi_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrp_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrq_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSinr_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Throughput_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Bler_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mcs_Scell1(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,20);

			f.read(strTagValue,0,4);
			ts.set_iPci_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRssi_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrp_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iRsrq_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iSinr_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Throughput_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iPdsch_Bler_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.set_iDL_Mcs_Scell2(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,20);

			// The three SS values come after the final 20-byte gap, so they sit at the end of the
			// record body.
			f.read(strTagValue,0,4);
			ts.setiSS_RSRP(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			f.read(strTagValue,0,4);
			ts.setiSS_RSRQ(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			f.read(strTagValue,0,4);
			ts.setiSS_SINR(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			m_tagArray.add(ts);

		}catch (Exception e) {
			bresult=false;
		}
		return bresult;

	}


	/**
	 * Decodes the NR record: dotted version, MCC, MNC, TAC and PCI as 4-byte ints, an 8-byte NCI,
	 * then the ARFCN, the frequency and six alternating CSI and SS quality values. The record is
	 * added only when no exception occurs.
	 */
	public boolean read5GNR(RandomAccessFile f)
	{
		FLog.i(TAG, "-- into read5GNR ---");

		boolean bresult = true;
		try
		{
			Tag5GNR ts = new Tag5GNR();
			ts.set_lTimeStamp(ReadTimeStamp(f));

			byte[] strTagValue = new byte[32];
			f.read(strTagValue, 0, 4);
			int iver1 = JDataFormatHelper.byteToInt(strTagValue[0]);
			int iver2 = JDataFormatHelper.byteToInt(strTagValue[1]);
			int iver3 = JDataFormatHelper.byteToInt(strTagValue[2]);
			int iver4 = JDataFormatHelper.byteToInt(strTagValue[3]);

			ts.setiVersion(String.valueOf(iver1) + "." + String.valueOf(iver2) + "." +
					String.valueOf(iver3) + "." + String.valueOf(iver4));
			f.read(strTagValue,0,4);
			ts.setiMCC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.setiMNC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.setiTAC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.setiPCI(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			// The NCI is the one 8-byte field in this record; buf8ToLong takes bytes 0 to 7 of
			// this larger buffer.
			byte[] buffer = new byte[64];
			f.read(buffer,0,8);
			ts.setiNCI(JDataFormatHelper.buf8ToLong(buffer, 0, true));

			f.read(strTagValue,0,4);
			ts.setiNR_AFCN(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.setiNR_FREQUENCY(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));

			f.read(strTagValue,0,4);
			ts.setiCSI_RSRP(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			f.read(strTagValue,0,4);
			ts.setiSS_RSRP(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			f.read(strTagValue,0,4);
			ts.setiCSI_RSRQ(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			f.read(strTagValue,0,4);
			ts.setiSS_RSRQ(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			f.read(strTagValue,0,4);
			ts.setiCSI_SINR(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			f.read(strTagValue,0,4);
			ts.setiSS_SINR(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			m_tagArray.add(ts);

		}catch (Exception e) {
			bresult=false;
		}
		return bresult;

	}
	/**
	 * Reads the plan header: a dotted four-byte version, a 2-byte network type, then two more
	 * bytes that are consumed without being stored. The object is created before the try but added
	 * only when every step succeeds.
	 */
	public boolean readPlanMainInfo(RandomAccessFile f)
	{
		boolean bresult = true;
		TagPlanMainInfo ts = new TagPlanMainInfo();
		
		byte[] strTagValue = new byte[4];
		
		try 
		{
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue,0,4);
			
				int iver1   = JDataFormatHelper.byteToInt(strTagValue[0]);
	            int iver2   = JDataFormatHelper.byteToInt(strTagValue[1]);
	            int iver3   = JDataFormatHelper.byteToInt(strTagValue[2]);
	            int iver4   = JDataFormatHelper.byteToInt(strTagValue[3]);
	            
	            ts.set_strVersion(String.valueOf(iver1) + "." + String.valueOf(iver2) + "." +
	            		          String.valueOf(iver3) + "." + String.valueOf(iver4));

			// Network type is 2 bytes here, unlike the 4-byte ints used elsewhere.
			f.read(strTagValue,0,2);
			ts.set_iNetworkType(JDataFormatHelper.buf2ToInt(strTagValue, 0, true));
			
			
			// These two bytes are read only to advance the pointer past them.
			f.read(strTagValue,0,2);
			
			
			m_tagArray.add(ts);
		}
		
		catch (Exception e) {
			bresult  = false;
		}
		
		return bresult;
	}
	/**
	 * Reads the GSM serving cell as seven 4-byte signed ints followed by two 20-byte text slots
	 * for network and RRC state. Compared with readPSCInfo it has ARFCN instead of PSC and UARFCN,
	 * has no RSCP, and never reads an RNC field. The record is dropped on failure.
	 */
	public boolean readGSMInfo(RandomAccessFile f)
	{
		byte[] strTagValue = new byte[4];
		boolean bresult = true;
		try
		{
			TagGSMInfo ts = new TagGSMInfo();
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue,0,4);
			ts.set_iMCC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iMNC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iCID(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iLAC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iARFCN(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			
			f.read(strTagValue,0,4);
			ts.set_iEcNo(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iRSSI(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			byte[] strTagValue2 = new byte[20];
			f.read(strTagValue2,0,20);
			ts.set_strNetwork(new String(strTagValue2).trim());
			
			f.read(strTagValue2,0,20);
			ts.set_strRRCState(new String(strTagValue2).trim());
			
			
			m_tagArray.add(ts);
		}catch (Exception e) {
			bresult  = false;
		}
		
		
		return bresult;
	}
	
	/**
	 * Reads a count, then that many 16-byte neighbor entries (PSC, UARFCN, RSCP, EcNo as 4-byte
	 * ints), storing them as a list on one record. checkScanCount runs before the loop, so a count
	 * larger than the bytes left in the file throws, returns false and adds nothing.
	 */
	public boolean readPSCReselection(RandomAccessFile f)
	{
		byte[] strTagValue = new byte[4];
		boolean bresult = true;
		try
		{
			TagPSCReselection ts  = new TagPSCReselection();
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue,0,4);
			int iCount = JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true);
			// Entry size 16 is four 4-byte fields. Example: a count of 3 needs 48 bytes left in
			// the file; with only 40 left the method fails before reading any entry.
			checkScanCount(f, iCount, 16);
			ts.set_iScanCount(iCount);
			
			ArrayList<TagPSCReselectionData> tsData =  new ArrayList<TagPSCReselectionData>();
			
			// A zero or negative count passes the check and the loop does not run, giving an empty
			// list.
			for (int i=0;i<iCount;i++)
			{
				TagPSCReselectionData tsd = new TagPSCReselectionData();
				
				f.read(strTagValue,0,4);
				
				tsd.set_iPSC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				int cpich = JDataFormatHelper.buf4ToInt(strTagValue, 0, true);
				
				f.read(strTagValue,0,4);
				tsd.set_iUARFCN(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				
				
				f.read(strTagValue,0,4);
				tsd.set_iRSCP(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				
				f.read(strTagValue,0,4);
				tsd.set_iEcNo(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				
				tsData.add(tsd);
				
			}
			ts.set_TagPSCReselectionData(tsData);
			
			m_tagArray.add(ts);
		}
		catch (Exception e) {
			bresult  = false;
		}
		
		return bresult;
	}
	/**
	 * Same count-then-entries shape as readPSCReselection, with each 16-byte entry holding ARFCN,
	 * RSSI, CID and LAC. The count is checked against the remaining file length before any entry
	 * is read, and the record is added only on success.
	 */
	public boolean readGSMReselection(RandomAccessFile f)
	{
		byte[] strTagValue = new byte[4];
		boolean bresult = true;
		try
		{
			TagGSMReselection ts  = new TagGSMReselection();
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue,0,4);
			int iCount = JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true);
			// Four 4-byte fields make each entry 16 bytes, the size checked here.
			checkScanCount(f, iCount, 16);
			ts.set_iScanCount(iCount);
			
			ArrayList<TagGSMReselectionData> tsData =  new ArrayList<TagGSMReselectionData>();
			
			for (int i=0;i<iCount;i++)
			{
				TagGSMReselectionData tsd = new TagGSMReselectionData();
				
				f.read(strTagValue,0,4);
				tsd.set_iARFCN(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				
				f.read(strTagValue,0,4);
				tsd.set_iRSSI(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				
				f.read(strTagValue,0,4);
				tsd.set_iCID(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				
				f.read(strTagValue,0,4);
				tsd.set_iLAC(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
				
				tsData.add(tsd);
				
			}
			ts.set_TagGSMReselectionData(tsData);
			
			m_tagArray.add(ts);
		}
		catch (Exception e) {
			bresult  = false;
		}
		return bresult;
	}
	/**
	 * Reads the voice plan: a version, two 32-byte text fields for phone model and call number,
	 * and seven 4-byte values read with buf4ToInt in the order marked 1 to 7. On failure the
	 * record is not added.
	 */
	public boolean readVoiceCallPlan(RandomAccessFile f)
	{
		boolean bresult = true;
		
		byte[] strTagValue = new byte[4]; 
		
		try
		{
			TagVoiceCallPlan ts = new TagVoiceCallPlan();
			
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue,0,4);	
			int iver1   = JDataFormatHelper.byteToInt(strTagValue[0]);
            int iver2   = JDataFormatHelper.byteToInt(strTagValue[1]);
            int iver3   = JDataFormatHelper.byteToInt(strTagValue[2]);
            int iver4   = JDataFormatHelper.byteToInt(strTagValue[3]);
            
            // All four version bytes are read, but only the first three are joined, so the stored
            // version has the form a.b.c; the fourth byte is consumed and not used.
            ts.set_strVersion(String.valueOf(iver1) + "." + String.valueOf(iver2) + "." +
	            		          String.valueOf(iver3));
            
			byte[] strTagValue2 = new byte[32];
			f.read(strTagValue2,0,32);
			ts.set_strPhoneModel(new String(strTagValue2).trim());
			
			f.read(strTagValue2,0,32);
			ts.set_strCallNumber(new String(strTagValue2).trim());
			
			byte[] strTagValue3 = new byte[4]; //1
			f.read(strTagValue3,0,4);
			ts.set_iCallType(JDataFormatHelper.buf4ToInt(strTagValue3, 0, true));
			
			f.read(strTagValue3,0,4);	//2
			ts.set_iTotalCount(JDataFormatHelper.buf4ToInt(strTagValue3, 0, true));
			
			f.read(strTagValue3,0,4);	//3
			ts.set_iIdleTime(JDataFormatHelper.buf4ToInt(strTagValue3, 0, true));
			
			f.read(strTagValue3,0,4);	//4
			ts.set_iSetupTime(JDataFormatHelper.buf4ToInt(strTagValue3, 0, true));
			
			f.read(strTagValue3,0,4);	//5
			ts.set_iTrafficTime(JDataFormatHelper.buf4ToInt(strTagValue3, 0, true));
			
			f.read(strTagValue3,0,4);		//6
			ts.set_iCallKind(JDataFormatHelper.buf4ToInt(strTagValue3, 0, true));
			
			f.read(strTagValue3,0,4);	//7
			ts.set_iCallKindEnable(JDataFormatHelper.buf4ToInt(strTagValue3, 0, true));
			
			m_tagArray.add(ts);
			
		}catch (Exception e) {
			bresult = false;
		}
		
		return bresult;
	}
	
	
	/**
	 * Reads only two 4-byte signed values, call count and call status, after the timestamp; the
	 * record is dropped on failure.
	 */
	public boolean readVoiceCallEvent(RandomAccessFile f)
	{
		byte[] strTagValue = new byte[4];
		boolean bresult = true;
		try
		{
			TagVoiceCallEvent ts  = new TagVoiceCallEvent();
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue,0,4);
			ts.set_iCallCount(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iCallStatus(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			m_tagArray.add(ts);
		}
		catch (Exception e) {
			bresult  = false;
		}
		
		return bresult;
	}
	
	/**
	 * Reads the FTP plan: a version through ReadVersion, nine 4-byte signed settings, then five
	 * 128-byte text slots for host, id, password, file name and subdirectory. Because ReadVersion
	 * swallows its own errors, a version read failure yields an empty version and parsing
	 * continues. The record is added only on success.
	 */
	public boolean readFTPCallPlan(RandomAccessFile f)
	{
		boolean bresult = true;
		byte[] strTagValue = new byte[4];
		
		try
		{
			TagFTPCallPlan ts = new TagFTPCallPlan();
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			// ReadVersion consumes the 4 version bytes, so the settings that follow start right
			// after it.
			ts.set_strVersion(ReadVersion(f));
			
			f.read(strTagValue,0,4);	//1
			ts.set_iTarget(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);	//2
			ts.set_iTotalCount(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			
			f.read(strTagValue,0,4);	//3
			ts.set_iIdleTime(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);	//4
			ts.set_iSetupTime(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			
			f.read(strTagValue,0,4);	//5
			ts.set_iTrafficTime(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);	//6
			ts.set_iUploadMByte(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			
			f.read(strTagValue,0,4);	//7
			ts.set_iPendingCheck(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);	//8
			ts.set_iPendindKbyte(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);	//9
			ts.set_iPendingSec(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			
			// Each 128-byte slot gets a new array, so a shorter string cannot pick up bytes from
			// the slot before it.
			byte[] strTagValue2 = new byte[128];
			f.read(strTagValue2,0,128);	//10
			ts.set_strFTPHostName(new String(strTagValue2).trim());
			
			strTagValue2 = new byte[128];
			f.read(strTagValue2,0,128); //11
			ts.set_strFTPID(new String(strTagValue2).trim());
			
			strTagValue2 = new byte[128];
			f.read(strTagValue2,0,128); //12
			ts.set_strFTPPassword(new String(strTagValue2).trim());
			
			strTagValue2 = new byte[128];
			f.read(strTagValue2,0,128); //13
			ts.set_strFTPFileName(new String(strTagValue2).trim());
			
			strTagValue2 = new byte[128];
			f.read(strTagValue2,0,128); //14
			ts.set_strSubdirectory(new String(strTagValue2).trim());
			
			
			
			m_tagArray.add(ts);
		}catch (Exception e) {
			bresult = false;
		}
		
		return bresult;		
	}
	/**
	 * Reads 4 bytes and joins them as a.b.c.d, each byte converted separately with byteToInt.
	 * Exceptions are caught here and an empty string is returned, so the callers' own try blocks
	 * never see a failure from this read.
	 */
	private String ReadVersion(RandomAccessFile f){
		byte[] strTagValue = new byte[4]; 
		String version = "";
		try {
			f.read(strTagValue,0,4);	
			int iver1   = JDataFormatHelper.byteToInt(strTagValue[0]);
	        int iver2   = JDataFormatHelper.byteToInt(strTagValue[1]);
	        int iver3   = JDataFormatHelper.byteToInt(strTagValue[2]);
	        int iver4   = JDataFormatHelper.byteToInt(strTagValue[3]);
	        
	        version = String.valueOf(iver1) + "." + String.valueOf(iver2) + "." +
	        		          String.valueOf(iver3) + "." + String.valueOf(iver4);
		} catch (Exception e) {
			
		}
		
		return version;
	}
	
	/**
	 * Throws when count entries of entrySize bytes could not fit in what is left of the file. The
	 * limit is the end of the file, not the end of the current record, so it bounds list
	 * allocation and looping rather than checking record alignment.
	 */
	private static void checkScanCount(RandomAccessFile f, int count, int entrySize) throws IOException
	{
		// Bytes between the current pointer, just after the count field, and the end of the file.
		long remaining = f.length() - f.getFilePointer();
		// The product is computed as long so a huge count cannot wrap around in int; for example
		// 20000000 times 180 exceeds the int range. Counts of zero or less skip the check and give
		// an empty loop.
		if (count > 0 && (long) count * entrySize > remaining) {
			throw new IOException("scan count exceeds remaining tag data");
		}
	}
	
	/**
	 * Reads four 2-byte words and builds the timestamp from the last three. The first word is
	 * consumed but does not enter the result. Every record reader calls this first, so it always
	 * advances the pointer by 8 bytes when the reads succeed. Errors are swallowed and 0 is
	 * returned, so a failed read shows up as a zero timestamp rather than as an exception.
	 */
	private long ReadTimeStamp(RandomAccessFile f)
	{
		byte[] strTagValue = new byte[4];

		long iH48 = 0;
		iH48 = 0;
		
		long ret = 0;
		try {
			// First 2-byte word; it is read to keep the pointer aligned and is not part of the
			// sum.
			f.read(strTagValue,0,2);
			long i32 = JDataFormatHelper.buf2ToInt(strTagValue, 0, true);
			
			f.read(strTagValue,0,2);
			long iL16  = JDataFormatHelper.buf2ToInt(strTagValue, 0, true);		
			
			f.read(strTagValue,0,2);
			long iM16 = JDataFormatHelper.buf2ToInt(strTagValue, 0, true);
			
			f.read(strTagValue,0,2);
			iH48 = JDataFormatHelper.buf2ToInt(strTagValue, 0, true);
					
			
			// The second, third and fourth words form bits 0-15, 16-31 and 32 upward. Example:
			// L=3, M=2, H=1 gives 4294967296 + 131072 + 3 = 4295098371.
			ret = (iH48)*4294967296L + iM16*65536L + iL16;
		} catch (Exception e) {
		}
		// ret is set only after all four reads succeed, so any failure returns 0.
		return ret;
	}
	

	/**
	 * Reads GPS data as fixed-width text: time 6 bytes, longitude 9, latitude 8, heading 3 and
	 * speed 3. Two single bytes for source and data indicator follow, converted with byteToInt.
	 * The record is added only on success.
	 */
	public boolean  readGPSInfo(RandomAccessFile f)
	{
		boolean bresult = true;
		
		try 
		{
			TagGPSInfo ts = new TagGPSInfo();
			
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			byte[] strTagValue2 = new byte[6];
			f.read(strTagValue2,0,6);	//1
			ts.set_strTime(new String(strTagValue2).trim());
			
			byte[] strTagValue3 = new byte[9];
			f.read(strTagValue3,0,9);	//2
			ts.set_strLonglitude(new String(strTagValue3).trim());
			
			byte[] strTagValue4 = new byte[8];
			f.read(strTagValue4,0,8);	//3
			ts.set_strLatitude(new String(strTagValue4).trim());
			
			byte[] strTagValue5 = new byte[3];
			f.read(strTagValue5,0,3);	//4
			ts.set_strHead(new String(strTagValue5).trim());
			
			f.read(strTagValue5,0,3);	//5
			ts.set_strSpeed(new String(strTagValue5).trim());
			
			byte[] strTagValue = new byte[1];
			f.read(strTagValue,0,1);	//6
			ts.set_iSource(JDataFormatHelper.byteToInt(strTagValue[0]));
			
			f.read(strTagValue,0,1);	//7
			ts.set_iData_ind(JDataFormatHelper.byteToInt(strTagValue[0]));
			
			m_tagArray.add(ts);
			
		} catch (Exception e) {
			bresult = false;
		}
		
		
		return bresult;
	}

	/**
	 * Reads the serving Wi-Fi record: a 128-byte SSID, three 20-byte text slots, a 16-byte IP
	 * text, then four 4-byte signed values. Unlike the cell readers, the object is appended after
	 * the catch, so a partly filled record is still kept even when this method returns false.
	 */
	public boolean  readServingWiFiInfo(RandomAccessFile f)
	{
		TagWiFiInfo ts = new TagWiFiInfo();
		boolean bresult = true;
		
		try
		{
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			byte[] strTagValue33 = new byte[128];
			f.read(strTagValue33,0,128);	
			ts.set_strSSID(new String(strTagValue33).trim());
			
			byte[] strTagValue22 = new byte[20];
			f.read(strTagValue22,0,20);
			ts.set_strBSSID(new String(strTagValue22).trim());
			
			strTagValue22 = new byte[20];
			f.read(strTagValue22,0,20);
			ts.set_strCapability(new String(strTagValue22).trim());
			
			strTagValue22 = new byte[20];
			f.read(strTagValue22,0,20);
			ts.set_strMACAddress(new String(strTagValue22).trim());
			
			byte[] strTagValue = new byte[16];
			f.read(strTagValue,0,16);	
			ts.set_strIPAdress(new String(strTagValue).trim());
			
			f.read(strTagValue,0,4);	
			ts.set_iLinkSpeed(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);  //6
			ts.set_iRSSI(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);  //7
			ts.set_iFrequency(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);   //8
			ts.set_iChannel(JDataFormatHelper.buf4ToIntSigned(strTagValue, 0, true));
			
		}catch (Exception e) {
			bresult = false;
		}

		
		// Added after the try, so the list gets this record even when a read failed part way.
		m_tagArray.add(ts);
		
		return bresult;
	}
	
	
	/**
	 * Reads the upload server plan: a version, a 4-byte enable flag, three 128-byte text slots for
	 * server, user id and password, then a 4-byte port. The object is appended after the catch, so
	 * it is kept even on failure.
	 */
	public boolean  readUploadServerPlan(RandomAccessFile f)
	{
		byte[] strTagValue2 = new byte[4];
		boolean bresult = true;
		
		TagUploadServerPlan ts = new TagUploadServerPlan();
		
		try
		{
			
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			ts.set_strVersion(ReadVersion(f));
			
			f.read(strTagValue2,0,4);	//1
			ts.set_iEnable(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			byte[] strTagValue3 = new byte[128];
			f.read(strTagValue3,0,128);	//2
			ts.set_strServerIP(new String(strTagValue3).trim());
			
			byte[] strTagValue4 = new byte[128];
			f.read(strTagValue4,0,128);	//3
			ts.set_strUserID(new String(strTagValue4).trim());
			
			byte[] strTagValue5 = new byte[128];
			f.read(strTagValue5,0,128);	//4
			ts.set_strPassword(new String(strTagValue5).trim());

			// The port is read into the start of the 128-byte password buffer after the password
			// has already been stored; buf4ToInt takes bytes 0 to 3.
			f.read(strTagValue5,0,4);	//5
			ts.set_iPortNumber(JDataFormatHelper.buf4ToInt(strTagValue5, 0, true));
			
		}
		catch (Exception e) {
			bresult = false;
		}
		
		m_tagArray.add(ts);
		
		return bresult;
		
	}
	
	/**
	 * Reads the HTTP plan: a version, four 4-byte values, then a fixed block of 30 site slots of
	 * 256 bytes each, 7680 bytes in all. All 30 slots are read and added to the list regardless of
	 * the site count just read. The record is appended even when a read throws.
	 */
	public boolean  readHttpCallPlan(RandomAccessFile f)
	{
		byte[] strTagValue2 = new byte[4];
		TagHTTPCallPlan ts = new TagHTTPCallPlan();
		
		boolean bresult = true;
		
		try 
		{
		
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			ts.set_strVersion(ReadVersion(f));
			
			f.read(strTagValue2,0,4);	//1
			ts.set_iTotalCount(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);	//2
			ts.set_iSiteCount(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);	//3
			ts.set_iIdleTime(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);	//4
			ts.set_iAccessTime(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			ArrayList<String> tsData = new ArrayList<String>();

			// The slot count of 30 is fixed by the layout, so the list always holds 30 trimmed
			// strings when the loop completes; empty slots become empty strings.
			for (int i = 0; i < 30; i++) {
				byte[] strTagValue3 = new byte[256];
				f.read(strTagValue3, 0, 256);
				tsData.add(new String(strTagValue3).trim());
			}
			ts.set_strSiteAddress(tsData);
		}
		catch (Exception e) {
			bresult = false;
		}
		
		 m_tagArray.add(ts);
		
		 return bresult;

	}
	
	//HTTP visit website for Tags
	
	public boolean  readHttpCallEvent(RandomAccessFile f)
	{
		// Reads the 300-byte HTTP event layout: call count, site number, a 256-byte site address,
		// five status ints and a final access time. The later 4-byte reads reuse the 256-byte
		// buffer and only overwrite its first 4 bytes, which is all buf4ToInt reads. The record is
		// appended even on failure.
		byte[] strTagValue2 = new byte[4];
		TagHTTPCallEvent ts = new TagHTTPCallEvent();
		
		boolean bresult = true;
		
		try 
		{
			
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue2,0,4);
			ts.set_iCallCount(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iSiteNumber(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			byte[] strTagValue = new byte[256];
			f.read(strTagValue,0,256);	
			String strTagValue3 = new String(strTagValue).trim();
			FLog.i(TAG,"readHttpCallEvent strTagValue:"+strTagValue3);
			ts.set_strSiteAddress(strTagValue3);

			f.read(strTagValue,0,4);
			ts.set_iSuccessCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iTimeoutCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iFailCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iDropCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iCallState(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			int itagvaule=JDataFormatHelper.buf4ToInt(strTagValue, 0, true);
			FLog.i(TAG,"readHttpCallEvent itagvaule:"+itagvaule);
			ts.set_iAccessTime(itagvaule);
			FLog.i(TAG,"readHttpCallEvent get_iAccessTime:"+ts.get_iAccessTime());

		}catch (Exception e) {
			bresult = false;
		}

		m_tagArray.add(ts);
		
		return bresult;
	}

	/**
	 * Same as readHttpCallEvent except that it stops after the call state, so the access time
	 * field is never read and keeps whatever value the new object starts with. readFromFile calls
	 * this only for 296-byte records. The record is appended even on failure.
	 */
	public boolean readHttpCallEvent296(RandomAccessFile f) {
		byte[] strTagValue2 = new byte[4];
		TagHTTPCallEvent ts = new TagHTTPCallEvent();

		boolean bresult = true;

		try {

			ts.set_lTimeStamp(ReadTimeStamp(f));

			f.read(strTagValue2, 0, 4);
			ts.set_iCallCount(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));

			f.read(strTagValue2, 0, 4);
			ts.set_iSiteNumber(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));

			byte[] strTagValue = new byte[256];
			f.read(strTagValue, 0, 256);
			String strTagValue3 = new String(strTagValue).trim();
			FLog.i(TAG, "readHttpCallEvent strTagValue:" + strTagValue3);
			ts.set_strSiteAddress(strTagValue3);

			f.read(strTagValue, 0, 4);
			ts.set_iSuccessCount(JDataFormatHelper.buf4ToInt(strTagValue, 0,
					true));

			f.read(strTagValue, 0, 4);
			ts.set_iTimeoutCount(JDataFormatHelper.buf4ToInt(strTagValue, 0,
					true));

			f.read(strTagValue, 0, 4);
			ts.set_iFailCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));

			f.read(strTagValue, 0, 4);
			ts.set_iDropCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));

			f.read(strTagValue, 0, 4);
			int callState =JDataFormatHelper.buf4ToInt(strTagValue, 0,true) ;
			ts.set_iCallState(callState);
			FLog.i(TAG, "readHttpCallEvent itagvaule:" + callState);
			FLog.i(TAG, "readHttpCallEvent get_iAccessTime:" + ts.get_iAccessTime());


		}catch (Exception e) {
			bresult = false;
		}

		m_tagArray.add(ts);

		return bresult;

	}
	
	/**
	 * Reads the VOD plan: a version, three 4-byte values for total count, idle time and access
	 * time, then one 1024-byte site address. The record is appended after the catch, so it is kept
	 * even when a read fails.
	 */
	public boolean  readVODCallPlan(RandomAccessFile f)
	{
		byte[] strTagValue2 = new byte[4];
		TagVODCallPlan ts = new TagVODCallPlan();
		
		boolean bresult = true;
		
		try 
		{
		
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			ts.set_strVersion(ReadVersion(f));
			
			f.read(strTagValue2,0,4);	//1
			ts.set_iTotalCount(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);	//2
			ts.set_iIdleTime(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);	//3
			ts.set_iAccessTime(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			byte[] strTagValue = new byte[1024];
			f.read(strTagValue,0,1024);
			ts.set_strVODSiteAddress(new String(strTagValue).trim());
			
		}
		catch (Exception e) {
			bresult = false;
		}
		
		 m_tagArray.add(ts);
		
		 return bresult;

	}
	
	
	/**
	 * Reads a 4-byte call count, a 1024-byte site address, then five 4-byte status values using
	 * the start of the 1024-byte buffer. It matches the HTTP event except for the larger address
	 * slot and the missing site number and access time fields. The record is appended even on
	 * failure.
	 */
	public boolean  readVODCallEvent(RandomAccessFile f)
	{
		byte[] strTagValue2 = new byte[4];
		TagVODCallEvent ts = new TagVODCallEvent();
		
		boolean bresult = true;
		
		try 
		{
			
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue2,0,4);
			ts.set_iCallCount(JDataFormatHelper.buf4ToInt(strTagValue2, 0, true));
			
			byte[] strTagValue = new byte[1024];
			f.read(strTagValue,0,1024);
			ts.set_strSiteAddress(new String(strTagValue).trim());
			
			f.read(strTagValue,0,4);
			ts.set_iSuccessCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iTimeoutCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iFailCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iDropCount(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
			f.read(strTagValue,0,4);
			ts.set_iCallState(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
			
		}catch (Exception e) {
			bresult = false;
		}

		m_tagArray.add(ts);
		
		return bresult;
	}
	
	
	/**
	 * Reads a count and then that many neighbor entries of 180 bytes each: a 128-byte SSID, two
	 * 20-byte text slots and three 4-byte ints. If checkScanCount throws, the record is still
	 * appended with its count unset and no list, because the add sits after the catch.
	 */
	public boolean  readNeighborWifiInfo(RandomAccessFile f)
	{
		byte[] strTagValue2 = new byte[4];
		TagNeighborWiFiInfo ts = new TagNeighborWiFiInfo();
		
		boolean bresult = true;
		
		try 
		{
			
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue2,0,4);
			int itcount = JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true);
			// 180 is 128 + 20 + 20 + 3 times 4. Example: a count of 5 needs 900 bytes left in the
			// file.
			checkScanCount(f, itcount, 180);
			ts.set_iScanCount(itcount);
			
			ArrayList<TagNeighborWiFiInfoData> tsData = new ArrayList<TagNeighborWiFiInfoData>();
			
			// A zero or negative count skips the loop and stores an empty list.
			for (int i=0;i< itcount; i++)
			{
				TagNeighborWiFiInfoData tData = new TagNeighborWiFiInfoData();
				byte[] strTagValue33 = new byte[128];
				f.read(strTagValue33,0,128);
				tData.set_strSSID(new String(strTagValue33).trim());
				
				byte[] strTagValue22 = new byte[20];
				f.read(strTagValue22,0,20);
				tData.set_strBSSID(new String(strTagValue22).trim());
				
				strTagValue22 = new byte[20];
				f.read(strTagValue22,0,20);					
				tData.set_strCapability(new String(strTagValue22).trim());
				
				byte[] strTagValue = new byte[16];
				f.read(strTagValue,0,4);	
				tData.set_iRSSI(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
				
				f.read(strTagValue,0,4);
				tData.set_iFrequency(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
				
				f.read(strTagValue,0,4);
				tData.set_iChannel(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
				

				tsData.add(tData);
			}

			ts.set_NeighborWiFiInformationData(tsData);
			
		}
		catch (Exception e) {
			bresult = false;
		}
		
		 m_tagArray.add(ts);
		
		 return bresult;

	}
	
	
	/**
	 * Reads the map record: version, two single-byte type codes, 41-byte building name, 2-byte
	 * reserved, 41-byte image name, 2-byte width and height, 41-byte floor and 4-byte image size.
	 * It returns the stored image size rather than a success flag. Exceptions are swallowed and
	 * the partly filled record is still appended.
	 */
	public int readMapInfo(RandomAccessFile f)
	{
		byte[] strTagValue = null;
		TagMapInformation ts = new TagMapInformation();
		try
		{
			
			ts.set_lTimeStamp(ReadTimeStamp(f));
			ts.set_strVersion(ReadVersion(f));
			strTagValue = new byte[1];
			f.read(strTagValue, 0, 1);
			// The raw byte is passed to the setter unconverted, unlike the byteToInt conversions
			// used elsewhere in this class.
			ts.set_iSystemType(strTagValue[0]);
			
			strTagValue = new byte[1];
			f.read(strTagValue, 0, 1);
			ts.set_iISOType(strTagValue[0]);
			
			
			strTagValue = new byte[41];
			f.read(strTagValue, 0, 41);
			ts.set_strIndoorBuildingName(new String(strTagValue).trim());
			
			byte[] strTagValue2 = new byte[2];
			f.read(strTagValue2, 0, 2);
			ts.set_iReserved(JDataFormatHelper.buf2ToInt(strTagValue2, 0, true));
			
			strTagValue = new byte[41];
			f.read(strTagValue, 0, 41);
			ts.set_strIndoorImageName(new String(strTagValue).trim());
			
			f.read(strTagValue2, 0, 2);
			ts.set_iIndoorImageWidth(JDataFormatHelper.buf2ToInt(strTagValue2, 0, true));
			
			
			f.read(strTagValue2, 0, 2);
			ts.set_iIndoorImageHeight(JDataFormatHelper.buf2ToInt(strTagValue2, 0, true));
			
			
			strTagValue = new byte[41];
			f.read(strTagValue, 0, 41);
			ts.set_strIndoorFloor(new String(strTagValue).trim());
			
			strTagValue = new byte[4];
			f.read(strTagValue, 0, 4);
			ts.set_iIndoorImageSize(JDataFormatHelper.buf4ToInt(strTagValue, 0, true));
		}
		catch(Exception e)
		{
			
		}
		m_tagArray.add(ts);
		
		// After a failure this is whatever the object held when parsing stopped, so callers cannot
		// tell a failed read from a stored size by this value alone.
		return ts.get_iIndoorImageSize();
		
	}	
		
	/**
	 * Reads two 8-byte values as doubles with buf8ToDouble for the X and Y position. bresult
	 * starts false and is set true only after both reads, and the record is appended either way.
	 */
	public boolean readIndoorPositionInfo(RandomAccessFile f)
	{
		byte[] strTagValue = null;
		boolean bresult = false;
		TagIndoorPositionInfo ts = new TagIndoorPositionInfo();
		try
		{
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			strTagValue = new byte[8];
			f.read(strTagValue, 0, 8);
			ts.set_dXAxis(JDataFormatHelper.buf8ToDouble(strTagValue, 0));
			
			f.read(strTagValue, 0, 8);
			ts.set_dYAxis(JDataFormatHelper.buf8ToDouble(strTagValue, 0));

			bresult = true;
		}
		catch(Exception e)
		{
			bresult = false;
		}
		
		m_tagArray.add(ts);
		
		return bresult;
		
	}	
	
	/**
	 * Reads the image bytes left in the record, whose length readFromFile computes from the record
	 * length. A negative length makes the array allocation throw, which is caught here; the object
	 * is then appended without image data and false is returned.
	 */
	public boolean readImageFileInfo(RandomAccessFile f,int imagelen)
	{
		boolean bresult = false;
		
		TagImageFileInformation ts = new TagImageFileInformation();
		
		byte[] strTagValue = null;
		
		try
		{
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			// The array is sized to the whole image, so the record's byte length sets how much
			// memory this allocates.
			strTagValue = new byte[imagelen];
			f.read(strTagValue,0,imagelen);
			
			ts.set_bImageFileData(strTagValue);
			
			
			
			bresult = true;
		}catch(Exception e)
		{
			bresult = false;
		}
		
		m_tagArray.add(ts);
		
		return bresult;
	}


	/**
	 * Reads eight 4-byte signed values after the timestamp: call count, success, timeout, fail,
	 * drop and pending counts, the link direction and the call state. The record is appended even
	 * if a read throws.
	 */
	public boolean readFTPCallEvent(RandomAccessFile f)
	{
		byte[] strTagValue2 = new byte[4];
		boolean bresult = true;
		
		TagFTPCallEvent ts = new TagFTPCallEvent();
		
		try
		{
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(strTagValue2,0,4);
			ts.set_iCallCount(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iSuccessCount(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iTimeoutCount(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iFailCount(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iDropCount(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iPendCount(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iUpDownLink	(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
			f.read(strTagValue2,0,4);
			ts.set_iCallState(JDataFormatHelper.buf4ToIntSigned(strTagValue2, 0, true));
			
		}
		catch (Exception e) {
			bresult = false;
		}

		 m_tagArray.add(ts);	

		 
		 return bresult;
		
	}
	
	/**
	 * Reads three 8-byte values with buf8ToLong for throughput, load time and loaded bytes. The
	 * 8-byte buffer is reused for each field, and the record is appended even when a read fails.
	 */
	public boolean readTagThroughput(RandomAccessFile f)
	{
		byte[] szData = new byte[8];
		boolean bresult = true;
		
		TagThroughput ts = new TagThroughput();
		
		try
		{
			ts.set_lTimeStamp(ReadTimeStamp(f));
			
			f.read(szData,0,8);
			ts.set_lThroughput(JDataFormatHelper.buf8ToLong(szData, 0, true));
			
			f.read(szData,0,8);
			ts.set_lLoadTime(JDataFormatHelper.buf8ToLong(szData, 0, true));
			
			f.read(szData,0,8);
			ts.set_lLoadBytes(JDataFormatHelper.buf8ToLong(szData, 0, true));
			
			
		}
		catch(Exception e)
		{
			bresult = false;
		}

		m_tagArray.add(ts);
		
		return bresult;
	}
}
