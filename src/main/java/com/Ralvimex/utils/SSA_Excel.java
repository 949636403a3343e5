/*
 * Turns a list of parsed log records (TagSDM) into an .xls workbook of signal measurements, using
 * the jxl library. parseSDMs walks the records in order and groups them into SignalPlacemark rows.
 * A new row begins at each GPS record and, when the log holds a record with code 53511, whenever
 * the timestamp enters a new 100000-unit bucket; the Wi-Fi, 3G, 2G, throughput and LTE records
 * that follow fill the open row. writeSSA_Excel runs that parse and, if any rows exist, creates
 * the workbook and writes the Table sheet. close() must be called afterwards to put the workbook
 * on disk. The parse also sets the call type and the start and stop points, which the Info and
 * Plan layouts read.
 */
package com.Ralvimex.utils;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.sdm.JDataFormatHelper;
import com.Ralvimex.sdm.TagFTPCallPlan;
import com.Ralvimex.sdm.TagGPSInfo;
import com.Ralvimex.sdm.TagGSMInfo;
import com.Ralvimex.sdm.TagHTTPCallPlan;
import com.Ralvimex.sdm.TagImageFileInformation;
import com.Ralvimex.sdm.TagLTE;
import com.Ralvimex.sdm.TagLTECA;
import com.Ralvimex.sdm.TagPSCInfo;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagThroughput;
import com.Ralvimex.sdm.TagVODCallPlan;
import com.Ralvimex.sdm.TagVoiceCallPlan;
import com.Ralvimex.sdm.TagWiFiInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * One instance serves one record list and one output file; parseSDMs fills the fields that the
 * sheet writers then read.
 */
public class SSA_Excel {
	/**
	 * Set only when parsing produced at least one row.
	 */
	private String mFileExcelName;
	/**
	 * Each instance keeps the list passed to its own constructor.
	 */
	private ArrayList<TagSDM> mMapSDMs;
	/**
	 * Rows of the Table sheet, in the order parseSDMs closed them; parseSDMs appends to this list
	 * and never clears it.
	 */
	private ArrayList<SignalPlacemark> mSignalPlacemarks;
	/**
	 * Built in memory by writeSSA_Excel; nothing reaches the file until close() calls write().
	 */
	private WritableWorkbook mWorkbook;
	
	/**
	 * Takes the value of the last call-plan record seen and stays empty if the log has none.
	 */
	private String mStrCallType = "";
	/**
	 * Set by the first GPS record or by the first time bucket, whichever comes first; mStopPoint
	 * is taken from the last row.
	 */
	private MapData mStartPoint = null;
	private MapData mStopPoint = null;
	
	private final String mTitleSheetInfo = "Info";
	private final String mTitleSheetPlan = "Plan";
	private final String mTitleSheetCallHistory = "CallHistory";
	private final String mTitleSheetTable = "Table";
	/**
	 * writeSSA_Excel creates only mSheetTable; the other writers check their sheet for null and
	 * write nothing without it.
	 */
	private WritableSheet mSheetInfo;
	private WritableSheet mSheetPlan;
	private WritableSheet mSheetCallHistory;
	private WritableSheet mSheetTable;
	private WritableFont mChFontContent=new WritableFont(WritableFont.TIMES,11, WritableFont.NO_BOLD,false,UnderlineStyle.NO_UNDERLINE);
	private WritableFont mChFontTitle=new WritableFont(WritableFont.TIMES,11, WritableFont.BOLD,false,UnderlineStyle.NO_UNDERLINE);
	private WritableFont mChFontHead=new WritableFont(WritableFont.TIMES,13, WritableFont.BOLD,false,UnderlineStyle.NO_UNDERLINE);
	/**
	 * These formats are built in writeSSA_Excel, so they are null until that method has run.
	 */
	private WritableCellFormat mCellFormatHead;
	private WritableCellFormat mCellFormatTitle;
	private WritableCellFormat mCellFormatContent;
	private String mFilename;
	
	/**
	 * Keeps the caller's list by reference; the placemark list starts empty and is filled by
	 * parseSDMs.
	 */
	public SSA_Excel(ArrayList<TagSDM> sdms, String fileName){
		mMapSDMs = sdms;
		mFilename = fileName;
		
		mSignalPlacemarks = new ArrayList<SignalPlacemark>();
	}
	
	/**
	 * Parsing runs first because the row count decides whether a file is created at all; with no
	 * rows the method returns without building a workbook.
	 */
	public void writeSSA_Excel() throws WriteException, IOException{
		parseSDMs();
		
		if(mSignalPlacemarks.size() > 0){
			// String.replace swaps every occurrence, so "log.sdm" becomes "log.xls"; a name
			// without ".sdm" is used unchanged.
			mFileExcelName = mFilename.replace(".sdm", ".xls");
			File dirPath = new File(SSAApplication.DIR_APP+"Excel");
			dirPath.getParentFile().mkdirs();
			dirPath.mkdirs();
			
			try {
				mCellFormatTitle = new WritableCellFormat(mChFontTitle);
				mCellFormatTitle.setBackground(Colour.SEA_GREEN);
				mCellFormatTitle.setBorder(Border.TOP, BorderLineStyle.MEDIUM, Colour.BLACK);
				mCellFormatTitle.setBorder(Border.BOTTOM, BorderLineStyle.MEDIUM, Colour.BLACK);
				mCellFormatContent = new WritableCellFormat(mChFontContent);
				mCellFormatHead = new WritableCellFormat(mChFontHead);
				mCellFormatHead.setBackground(Colour.TEAL);
				
				// The workbook file goes into the Excel directory, and the Table sheet is sheet
				// index 0.
				mWorkbook = Workbook.createWorkbook(new File(dirPath, mFileExcelName));
				mSheetTable = mWorkbook.createSheet(mTitleSheetTable, 0);
				
				writeSheetTable();
			} catch (IOException e) {
				e.printStackTrace();
				// Without a workbook there is nothing for close() to write, so the caller fails.
				throw e;
			}
		}
	}
	
	/**
	 * Writes the start and end coordinates, with labels merged across columns 1 to 3 and values
	 * across columns 4 to 6; it reads mStartPoint and mStopPoint, which parseSDMs sets.
	 */
	private void writeSheetPlan() throws RowsExceededException, WriteException{
		if(mSheetPlan != null){
			mSheetPlan.mergeCells(1, 1, 3, 1);
			Label label;
			label = new Label(1,1,"<CallTime Location>",mCellFormatHead);
			mSheetPlan.addCell(label);
			
			mSheetPlan.mergeCells(1, 2, 3, 2);
			label = new Label(1,2,"Start Location",mCellFormatContent);
			mSheetPlan.addCell(label);
			mSheetPlan.mergeCells(4, 2, 6, 2);
			label = new Label(4,2,String.valueOf(mStartPoint.longlitude)+","+String.valueOf(mStartPoint.latitude),mCellFormatContent);
			mSheetPlan.addCell(label);
			
			mSheetPlan.mergeCells(1, 3, 3, 3);
			label = new Label(1,3,"End Location",mCellFormatContent);
			mSheetPlan.addCell(label);
			mSheetPlan.mergeCells(4, 3, 6, 3);
			label = new Label(4,3,String.valueOf(mStopPoint.latitude)+","+String.valueOf(mStopPoint.longlitude),mCellFormatContent);
			mSheetPlan.addCell(label);
		}
	}
	
	/**
	 * Lays out the file name, call type, and start and end times in rows 1 to 7; the raw
	 * timestamps kept in MapData pass through JDataFormatHelper.QTimeStampToString.
	 */
	private void writeSheetInfo() throws RowsExceededException, WriteException{
		if(mSheetInfo != null){
			mSheetInfo.mergeCells(1, 1, 2, 1);
			Label label;
			label = new Label(1,1,"<LogFile Info>",mCellFormatHead);
			mSheetInfo.addCell(label);
			
			label = new Label(1,2,"File Name:",mCellFormatContent);
			mSheetInfo.addCell(label);
			
			mSheetInfo.mergeCells(2, 2, 5, 2);
			label = new Label(2,2,mFileExcelName,mCellFormatContent);
			mSheetInfo.addCell(label);
			
			mSheetInfo.mergeCells(1, 4, 2, 4);
			label = new Label(1,4,"<Call Info>",mCellFormatHead);
			mSheetInfo.addCell(label);
			label = new Label(1,5,"Call Type",mCellFormatContent);
			mSheetInfo.addCell(label);
			mSheetInfo.mergeCells(2, 5, 3, 5);
			label = new Label(2,5,mStrCallType,mCellFormatContent);
			mSheetInfo.addCell(label);
			label = new Label(1,6,"Start Time",mCellFormatContent);
			mSheetInfo.addCell(label);
			mSheetInfo.mergeCells(2, 6, 3, 6);
			label = new Label(2,6,JDataFormatHelper.QTimeStampToString(mStartPoint.time),mCellFormatContent);
			mSheetInfo.addCell(label);
			
			label = new Label(1,7,"End Time",mCellFormatContent);
			mSheetInfo.addCell(label);
			mSheetInfo.mergeCells(2, 7, 3, 7);
			label = new Label(2,7,JDataFormatHelper.QTimeStampToString(mStopPoint.time),mCellFormatContent);
			mSheetInfo.addCell(label);
		}
	}
	
	/**
	 * jxl addresses cells as zero-based (column, row), so column 0 and row 0 stay empty; row 1
	 * holds the merged caption, row 2 the 24 column titles, and data starts at row 3.
	 */
	private void writeSheetTable() throws RowsExceededException, WriteException{
		if(mSheetTable != null){
			mSheetTable.mergeCells(1, 1, 3, 1);
			Label label;
			label = new Label(1,1,"<RF Table>",mCellFormatHead);
			mSheetTable.addCell(label);
			
			label = new Label(1,2,"Index",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(2,2,"Time",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(3,2,"Latitude",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(4,2,"Longitude",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(5,2,"NetworkType",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(6,2,"WifiRSSI",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(7,2,"RSSI",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(8,2,"RSRP",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(9,2,"RSRQ",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(10,2,"SINR",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(11,2,"PCI",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(12,2,"LCI",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(13,2,"eNBID",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(14,2,"TAC",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(15,2,"ECI",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(16,2,"MCC",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(17,2,"MNC",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(18,2,"EcIo",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(19,2,"RSCP",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(20,2,"LAC",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(21,2,"PSC",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(22,2,"RNC",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(23,2,"CellID",mCellFormatTitle);
			mSheetTable.addCell(label);
			label = new Label(24,2,"Throughput",mCellFormatTitle);
			mSheetTable.addCell(label);
			
			// j trails the data row by one, so each row is written at j+1; the first placemark
			// (i=0) lands in row 3 with index 1.
			int j=2;
			int i=0;
			while(i < mSignalPlacemarks.size()){
				SignalPlacemark signalPlacemark = mSignalPlacemarks.get(i);
				//write Index
				jxl.write.Number number;
				number = new jxl.write.Number(1,j+1,i+1,mCellFormatContent);
				mSheetTable.addCell(number);
				//write Time
				label = new Label(2,j+1,JDataFormatHelper.QTimeStampToString(signalPlacemark.mTime),mCellFormatContent);
				mSheetTable.addCell(label);
				//write Latitude
				number = new jxl.write.Number(3,j+1,signalPlacemark.mLatitude,mCellFormatContent);
				mSheetTable.addCell(number);
				//write Longitude
				number = new jxl.write.Number(4,j+1,signalPlacemark.mLongitude,mCellFormatContent);
				mSheetTable.addCell(number);
				//write NetworkType
				String networkType="";
				if(signalPlacemark.mNetworkType == 1){
					networkType = "2G";
				}else if(signalPlacemark.mNetworkType == 2){
					networkType = "3G";
				}else if(signalPlacemark.mNetworkType == 3){
					networkType = "4G";
				}
				label = new Label(5,j+1,networkType,mCellFormatContent);
				mSheetTable.addCell(label);
				//write WifiRSSI
				number = new jxl.write.Number(6,j+1,signalPlacemark.mWifiRSSI,mCellFormatContent);
				mSheetTable.addCell(number);
				//write RSSI
				number = new jxl.write.Number(7,j+1,signalPlacemark.mRSSI,mCellFormatContent);
				mSheetTable.addCell(number);
				//write RSRP
				number = new jxl.write.Number(8,j+1,signalPlacemark.mRSRP,mCellFormatContent);
				mSheetTable.addCell(number);
				//write RSRQ
				number = new jxl.write.Number(9,j+1,signalPlacemark.mRSRQ,mCellFormatContent);
				mSheetTable.addCell(number);
				//write SINR
				number = new jxl.write.Number(10,j+1,signalPlacemark.mSINR,mCellFormatContent);
				mSheetTable.addCell(number);
				//write PCI
				number = new jxl.write.Number(11,j+1,signalPlacemark.mPCI,mCellFormatContent);
				mSheetTable.addCell(number);
				//write LCI
				number = new jxl.write.Number(12,j+1,signalPlacemark.mLCI,mCellFormatContent);
				mSheetTable.addCell(number);
				//write eNBID
				number = new jxl.write.Number(13,j+1,signalPlacemark.m_eNBID,mCellFormatContent);
				mSheetTable.addCell(number);
				//write TAC
				number = new jxl.write.Number(14,j+1,signalPlacemark.mTAC,mCellFormatContent);
				mSheetTable.addCell(number);
				//write ECI
				number = new jxl.write.Number(15,j+1,signalPlacemark.mECI,mCellFormatContent);
				mSheetTable.addCell(number);
				//write MCC
				number = new jxl.write.Number(16,j+1,signalPlacemark.mMCC,mCellFormatContent);
				mSheetTable.addCell(number);
				//write MNC
				number = new jxl.write.Number(17,j+1,signalPlacemark.mMNC,mCellFormatContent);
				mSheetTable.addCell(number);
				//write EcIo
				number = new jxl.write.Number(18,j+1,signalPlacemark.mEcIo,mCellFormatContent);
				mSheetTable.addCell(number);
				//write RSCP
				number = new jxl.write.Number(19,j+1,signalPlacemark.mRSCP,mCellFormatContent);
				mSheetTable.addCell(number);
				//write LAC
				number = new jxl.write.Number(20,j+1,signalPlacemark.mLAC,mCellFormatContent);
				mSheetTable.addCell(number);
				//write PSC
				number = new jxl.write.Number(21,j+1,signalPlacemark.mPSC,mCellFormatContent);
				mSheetTable.addCell(number);
				//write RNC
				number = new jxl.write.Number(22,j+1,signalPlacemark.mRNC,mCellFormatContent);
				mSheetTable.addCell(number);
				//write CellID
				number = new jxl.write.Number(23,j+1,signalPlacemark.mCellID,mCellFormatContent);
				mSheetTable.addCell(number);
				//write Throughput
				number = new jxl.write.Number(24,j+1,signalPlacemark.mThroughput,mCellFormatContent);
				mSheetTable.addCell(number);
				j++;
				i++;
			}
		}
	}
	
	/**
	 * Makes one pass to detect call mode, then a second pass in record order while keeping one
	 * open placemark. Each new GPS record or time bucket closes the open placemark into
	 * mSignalPlacemarks. Measurement records update the open placemark in place, so later values
	 * overwrite earlier ones within a row.
	 */
	private void parseSDMs(){
		boolean bCallTime = false;
		long lCallTime = 0l;
		// An empty list leaves mSignalPlacemarks empty and the start and stop points null.
		if(mMapSDMs.size() > 0){
			for(int i=0;i < mMapSDMs.size();i++){
				TagSDM sdm = mMapSDMs.get(i);
				// One record with code 53511 anywhere in the list turns on time bucketing for the
				// whole log.
				if(sdm.get_iLogCode() == 53511){
					bCallTime = true;
					break;
				}
			}
			
			SignalPlacemark signalPlacemark = null;
			int i=0;
			while(i < mMapSDMs.size()){
				TagSDM tagSDM = mMapSDMs.get(i);
				
				//In a test call, start a new point whenever the time enters a new 100000 interval
				if(bCallTime){
					long time = JDataFormatHelper.QTimeStampToUTimeStamp(tagSDM.get_lTimeStamp());
					// Floors the converted time to a multiple of 100000, so 1234567 gives 1200000.
					// lCallTime starts at 0, so the first record opens a bucket once its floor is
					// at least 100000. After that, 1290000 floors to 1200000 and stays in the same
					// bucket, while 1300001 floors to 1300000, which is 100000 higher, and opens
					// the next bucket.
					long l = time - (time%100000);
					if((l-lCallTime)>=100000){
						if(signalPlacemark != null){
							mSignalPlacemarks.add(signalPlacemark);
						}
						
						lCallTime = l;
						
						//Set StartPoint if not yet set
						if(mStartPoint == null){
							mStartPoint = new MapData(0,0,tagSDM.get_lTimeStamp());
						}
						
						// A bucket row starts at (0,0) and keeps that position unless a GPS record
						// replaces the row.
						signalPlacemark = new SignalPlacemark(tagSDM.get_lTimeStamp(),0,0);//initial location is (0,0)		
					}
				}
				
				// A GPS record closes the open row and starts a new one at its own position. If
				// the same record also opened a bucket just above, the (0,0) row created there is
				// added as a separate row first.
				if(tagSDM instanceof TagGPSInfo){
					if(signalPlacemark != null){
						mSignalPlacemarks.add(signalPlacemark);
					}
					
					double latitude = 0.0;
					double longitude = 0.0;
					TagGPSInfo tagGpsInfo = (TagGPSInfo) tagSDM;
					
					// Appending "0" multiplies the value by ten before it is divided by 1000000,
					// so 3712345 becomes 37123450 and then 37.12345. A leading "+" is removed and
					// a minus sign is kept, so -1221234 gives -12.21234. Integer.parseInt throws
					// NumberFormatException on text that is not an integer or that exceeds the int
					// range after the extra digit.
					String str = tagGpsInfo.get_lLatitude()+"";
					str = str+"0";
					if(str.startsWith("+")) {
						str = str.substring(1);
					}
					latitude = (double) Integer.parseInt(str) / 1000000;
					
					str = tagGpsInfo.get_lLonglitude()+"";
					str = str+"0";
					if(str.startsWith("+")) {
						str = str.substring(1);
					}
					longitude = (double) Integer.parseInt(str) / 1000000;
					// A bucket that has already set the start point to (0,0) keeps it; otherwise
					// the first GPS record sets it.
					if(mStartPoint == null){
						mStartPoint = new MapData(latitude,longitude,tagSDM.get_lTimeStamp());
					}
					signalPlacemark = new SignalPlacemark(tagSDM.get_lTimeStamp(),longitude,latitude);
					
				}else if(tagSDM instanceof TagImageFileInformation){
					
				}else if(tagSDM instanceof TagVoiceCallPlan){
					mStrCallType = "Voice";
				}else if(tagSDM instanceof TagFTPCallPlan){
					TagFTPCallPlan tagFtpCallPlan = (TagFTPCallPlan) tagSDM;
					// Target 0 is labelled as download; any other value is labelled as upload.
					if(tagFtpCallPlan.get_iTarget() == 0){
						mStrCallType = "FTP (Down)";
					}else{
						mStrCallType = "FTP (Up)";
					}
				}else if(tagSDM instanceof TagHTTPCallPlan){
					mStrCallType = "HTTP";
				}else if(tagSDM instanceof TagVODCallPlan){
					mStrCallType = "VOD";
				}else if(tagSDM instanceof TagWiFiInfo && signalPlacemark != null){
					// signalPlacemark stays null until a GPS record or a time bucket opens one.
					// This branch and the signal branches below skip their record while it is
					// null.
					TagWiFiInfo tagWiFinfo = (TagWiFiInfo) tagSDM;
					signalPlacemark.mWifiRSSI = tagWiFinfo.get_iRSSI();
				}else if(tagSDM instanceof TagPSCInfo && signalPlacemark != null){
					TagPSCInfo tagPSCInfo = (TagPSCInfo) tagSDM;
					
					// A zero reading is mapped to -999 and then skipped, so a zero never
					// overwrites an earlier value in the same row. The identity fields below are
					// copied even when they are zero.
					int rssi = tagPSCInfo.get_iRSSI()==0?-999:tagPSCInfo.get_iRSSI();
					// The network type follows the last cellular record seen in the row: 3G here,
					// 2G for GSM and 4G for the LTE records.
					signalPlacemark.mNetworkType = 2;
					
					if(rssi != -999){
						signalPlacemark.mRSSI = rssi;
					}
					int rscp = tagPSCInfo.get_iRSCP()==0?-999:tagPSCInfo.get_iRSCP();
					if(rscp != -999){
						signalPlacemark.mRSCP = rscp;
					}
					int ecIo = tagPSCInfo.get_iEcNo()==0?-999:tagPSCInfo.get_iEcNo();
					if(ecIo != -999){
						signalPlacemark.mEcIo = ecIo;
					}
					signalPlacemark.mCellID = tagPSCInfo.get_iCID();
					signalPlacemark.mPSC = tagPSCInfo.get_iPSC();
					signalPlacemark.mLAC = tagPSCInfo.get_iLAC();
					signalPlacemark.mMCC = tagPSCInfo.get_iMCC();
					signalPlacemark.mMNC = tagPSCInfo.get_iMNC();
					signalPlacemark.mRNC = tagPSCInfo.get_iRNC();

				}else if(tagSDM instanceof TagGSMInfo && signalPlacemark != null){
					TagGSMInfo tagGSMInfo = (TagGSMInfo) tagSDM;
					signalPlacemark.mNetworkType = 1;
					int rssi = tagGSMInfo.get_iRSSI() == 0?-999:tagGSMInfo.get_iRSSI();
					if(rssi != -999){
						signalPlacemark.mRSSI = rssi;
					}
					int ecIo = tagGSMInfo.get_iEcNo()==0?-999:tagGSMInfo.get_iEcNo();
					if(ecIo != -999){
						signalPlacemark.mEcIo = ecIo;
					}
					signalPlacemark.mCellID = tagGSMInfo.get_iCID();
					signalPlacemark.mLAC = tagGSMInfo.get_iLAC();
					signalPlacemark.mMCC = tagGSMInfo.get_iMCC();
					signalPlacemark.mMNC = tagGSMInfo.get_iMNC();
					
				}else if(tagSDM instanceof TagThroughput && signalPlacemark != null){
					TagThroughput tagThroughput = (TagThroughput) tagSDM;
					// The cast binds before the division, so the value is narrowed to int and then
					// integer-divided by 1048576. For example, 3500000 gives 3, and anything under
					// 1048576 gives 0, which is not stored.
					int throughput = (int)tagThroughput.get_lThroughput() / (1024*1024);
					if(throughput != 0){
						signalPlacemark.mThroughput = (double)throughput;
					}
					
				}else if(tagSDM instanceof TagLTE && signalPlacemark != null){
					TagLTE tagLTE = (TagLTE) tagSDM;
					signalPlacemark.mNetworkType = 3;
					int rssi = tagLTE.get_iRSSI();
					// LTE records use -1 rather than 0 for an absent reading; only RSSI, RSRP,
					// RSRQ, SINR and PCI are checked, and TAC, MCC and MNC are always copied.
					if(rssi != -1){
						signalPlacemark.mRSSI = rssi;
					}
					
					int rsrp = tagLTE.get_iRSRP();
					if(rsrp != -1){
						signalPlacemark.mRSRP = rsrp;
					}
					
					int rsrq = tagLTE.get_iRSRQ();
					if(rsrq != -1){
						signalPlacemark.mRSRQ = rsrq;
					}
					
					int sinr = tagLTE.get_iSINR();
					if(sinr != -1){
						signalPlacemark.mSINR = sinr;
					}
					
					int pci = tagLTE.get_iPCI();
					if(pci != -1){
						signalPlacemark.mPCI = pci;
					}
					
					signalPlacemark.mTAC = tagLTE.get_iTAC();
					signalPlacemark.mMCC = tagLTE.get_iMCC();
					signalPlacemark.mMNC = tagLTE.get_iMNC();
					
					// The cell ID arrives as text and is stored only if Double.parseDouble accepts
					// it. LCI keeps the low 8 bits of the ECI, so 1715004 (0x1A2B3C) gives 60
					// (0x3C); this branch leaves m_eNBID unchanged.
					if(isNumeric(tagLTE.get_iCellID())){
						signalPlacemark.mECI = Integer.valueOf(tagLTE.get_iCellID());
						signalPlacemark.mLCI = Integer.valueOf(tagLTE.get_iCellID()) & 0xFF;
					}
					
				}else if(tagSDM instanceof TagLTECA && signalPlacemark != null){
					TagLTECA tagLTECA = (TagLTECA) tagSDM;
					signalPlacemark.mNetworkType = 3;
					int rssi = tagLTECA.get_iRSSI_PCell();
					if(rssi != -1){
						signalPlacemark.mRSSI = rssi;
					}
					
					int rsrp = tagLTECA.get_iRSRP_PCell();
					if(rsrp != -1){
						signalPlacemark.mRSRP = rsrp;
					}
					
					int rsrq = tagLTECA.get_iRSRQ_PCell();
					if(rsrq != -1){
						signalPlacemark.mRSRQ = rsrq;
					}
					
					int sinr = tagLTECA.get_iSINR_PCell();
					if(sinr != -1){
						signalPlacemark.mSINR = sinr;
					}
					
					int pci = tagLTECA.get_iPCI_PCell();
					if(pci != -1){
						signalPlacemark.mPCI = pci;
					}
					
					signalPlacemark.mTAC = tagLTECA.get_iTAC();
					signalPlacemark.mMCC = tagLTECA.get_iMCC();
					signalPlacemark.mMNC = tagLTECA.get_iMNC();
					// The carrier-aggregation record supplies the ECI and eNB ID as numbers, so no
					// text check is needed; LCI is again the low 8 bits.
					signalPlacemark.mECI = tagLTECA.get_iECI();
					signalPlacemark.mLCI = tagLTECA.get_iECI() & 0xFF;
					signalPlacemark.m_eNBID = tagLTECA.get_iENB_ID();
				}
				
				i++;
			}
			
			// No later record closes the last open row, so it is added here. The stop point takes
			// that row's position and time, which is (0,0) for a bucket row that saw no GPS
			// record.
			if(signalPlacemark != null){
				mSignalPlacemarks.add(signalPlacemark);
				
				mStopPoint = new MapData(signalPlacemark.mLatitude,signalPlacemark.mLongitude,signalPlacemark.mTime);
			}		
		}
	}
	
	/**
	 * Returns true when Double.parseDouble accepts the text, which includes decimals and exponent
	 * forms.
	 */
	private boolean isNumeric(String str){
		 try{
              @SuppressWarnings("unused")
              double d = Double.parseDouble(str);
		 }catch(NumberFormatException nfe){
              return false;
		 }
		 return true;
	}
	
	/**
	 * Must follow a call to writeSSA_Excel that created the workbook; write() puts the cells into
	 * the file and close() then releases it.
	 */
	public void close() throws WriteException, IOException{
		mWorkbook.write();
		mWorkbook.close();
		
	}
	
	/**
	 * One table row: a time, a position, and the latest signal values seen since the row opened;
	 * parseSDMs writes the public fields directly.
	 */
	public class SignalPlacemark{
		public long mTime;
		public double mLongitude;
		public double mLatitude;
		
		//Signal Information
		//1 = 2G, 2 = 3G, 3 = 4G
		public int mNetworkType=-1;
		//WIFI
		public int mWifiRSSI=0;
		public int mRSSI=0;
		public int mRSRP=0;
		public int mRSRQ=0;
		public float mSINR=0;
		public int mPCI=0;
		public int mLCI=0;
		public int m_eNBID=0;
		public int mTAC=0;
		public double mECI=0;
		public int mMCC=0;
		public int mMNC=0;
		public int mEcIo=0;
		public int mRSCP=0;
		public int mLAC=0;
		public int mRNC=0;
		public int mPSC=0;
		public int mCellID=0;
		
		public double mThroughput=0;
		
		public SignalPlacemark(long time,double longitude,double latitude){
			mTime = time;
			mLongitude = longitude;
			mLatitude = latitude;
		}
	}
	
	/**
	 * Pairs a raw log timestamp with a position and is used for the start and stop points.
	 */
	class MapData
	{
		double latitude;
		double longlitude;
		long time;
	    public MapData(double latitude,double longlitude,long time)
	    {
	        this.latitude = latitude;
	        this.longlitude = longlitude;
	        this.time = time;
	    }
	}
}
