/*
 * Keeps the app's test settings in one static SharedPreferences store. It supplies key and value
 * constants, a one-time seeding of defaults, typed getters and setters, per-scenario save methods,
 * and get*Plan methods that flatten each scenario into one string joined by PLAN_SEPARATE.
 * setInstance must supply the store before any method that touches mSettings runs, or that method
 * throws NullPointerException. setDefault then seeds values whenever the stored marker is not 13.
 * Save methods write all fields of one scenario in a single commit, and the plan methods read
 * those fields back, with their own fallbacks, in a fixed order.
 */
package com.Ralvimex;

import android.content.SharedPreferences;

import com.Ralvimex.utils.FLog;

import java.util.Date;

/**
 * Every member is static, so the class works as one process-wide settings holder with no
 * per-instance state.
 */
public class SSATestPreferences
{
	//----Keys----//
	public static final String KEY_CONFIG_DEFAULT = "Config_Default";
	//======================== Thruput Config ============================
	public static final String KEY_THRUPUT 					= "THRUPUT_";
	/**
	 * These suffixes are never stored alone; each scenario prepends its prefix where it uses one,
	 * so each scenario keeps its own stored value for count, idle, setup and traffic.
	 */
	public static final String KEY_SETUPTIME      			= "SetupTime";
   	public static final String KEY_TRAFFICTIME    			= "TrafficTime";
   	public static final String KEY_TOTALCOUNT      			= "TotalCount";
   	public static final String KEY_IDLETIME       			= "IdleTime";
   	/**
   	 * Already carries the prefix and resolves to "THRUPUT_IsUpload"; it holds VALUE_THRUPUT_DL or
   	 * VALUE_THRUPUT_UL.
   	 */
   	public static final String KEY_THRUPUT_IS_UPLOAD 		= KEY_THRUPUT + "IsUpload";
   	public static final String KEY_THRUPUT_SERVER_URL      	= "serverUrl";
   	public static final String KEY_THRUPUT_ULTOTALCOUNT     = "ULTotalCount";
   	public static final String KEY_THRUPUT_ULIDLETIME       = "ULIdleTime";
   	public static final String KEY_THRUPUT_ULTRAFFICTIME    = "ULTrafficTime";
   	public static final String KEY_TEST_TYPE 				= "test_type";
   	public static final String KEY_INBUILDING_SIGNAL		= "inbuilding_signal";
   	public static final String KEY_INBUILDING_IMG			= "inbuilding_img";
   	/**
   	 * This key, KEY_NearestISO10Servers and KEY_BTS_FILE_LastModiTime are not written by
   	 * setDefault, so their getters return "" or 0 until the matching setter runs.
   	 */
   	public static final String KEY_NEW_BTS_FILE_PATH        = "New BTS Path";
   	public static final String KEY_NearestISO10Servers = "Nearest ISO 10 Servers";
   	
   	/**
   	 * setRateDecision keeps the stored value within the four constants below, 0 through 3.
   	 */
   	public static final String KEY_RATE_DECISION			= "RateDecision";
   	public final static int    KEY_RATE_DECISION_FIRST 		= 0;
   	public final static int    KEY_RATE_DECISION_LATER 		= 1;
   	public final static int    KEY_RATE_DECISION_NEVER		= 2;
   	public final static int    KEY_RATE_DECISION_CHECKED	= 3;
   	/**
   	 * Stored as a long, seeded as 0; setRateCheckDate logs it through new Date, which reads the
   	 * value as milliseconds since the epoch.
   	 */
   	public static final String KEY_RATE_CHECK_DATE  		= "RateCheckDate";
   	public static final String KEY_RATE_CHECK_COUNT 		= "RateCheckCount";
   	public static final String KEY_BTS_FILE_LastModiTime 	= "New BTS LastModiTime";
   	//======================== Scenario Config ============================
   	//************** Voice **************//
   	public static final String KEY_VOICE 					= "VOICE_";
   	
   	/**
   	 * These voice keys spell their own "Voice_" text rather than using KEY_VOICE, so they differ
   	 * in case from keys like "VOICE_TotalCount"; always go through the constants.
   	 */
   	public static final String KEY_VOICE_CALLNUMBER			= "Voice_CallNumber";
   	public static final String KEY_VOICE_CALLTYPE			= "Voice_CallType";
   	public static final String KEY_VOICE_CALLPATTERN		= "Voice_CallPattern";
   	public static final String KEY_VOICE_MTOMTOTALTIME		= "Voice_MtoMTotalTime";
   	//************** FTP **************//
   	public static final String KEY_FTP = "FTP_";
   	
   	public static final String KEY_FTP_DOWNLOADFILE = "FTP_DownloadFile";
   	public static final String KEY_FTP_USERID = "FTP_UserID";
   	public static final String KEY_FTP_PW = "FTP_PW";
   	public static final String KEY_FTP_SERVERIP = "FTP_ServerIP";
   	/**
   	 * The CUS upload and download URLs are seeded by setDefault, but the CUS user and password
   	 * keys are not, and no save method here writes them, so those two getters return "" unless
   	 * they are stored some other way.
   	 */
   	public static final String KEY_FTP_CUS_SERVERIP_UPLOAD = "FTP_CUS_ServerIP_Upload";
   	public static final String KEY_FTP_CUS_SERVERIP_DOWNLOAD = "FTP_CUS_ServerIP_Download";
   	public static final String KEY_FTP_CUS_USERID = "FTP_CUS_UserID";
   	public static final String KEY_FTP_CUS_PW = "FTP_CUS_PW";
   	public static final String KEY_FTP_UPLOADFILESIZE = "FTP_UploadFileSize";
   	public static final String KEY_FTP_UPLOADDIR = "FTP_UploadDir";
   	public static final String KEY_FTP_PENDINGKBPS = "FTP_PendingKbps";
   	public static final String KEY_FTP_PENDINGTIME = "FTP_PendingTime";
   	public static final String KEY_FTP_PENDINGENABLE = "FTP_PendingEnable";
   	/**
   	 * setDefault writes the same URL text as string literals rather than these constants, so
   	 * editing one does not change the other.
   	 */
   	public static final String FTP_CUS_SERVERIP_UPLOAD = "http://203.0.113.57/speedtest/upload.aspx";
   	public static final String FTP_CUS_SERVERIP_DOWNLOAD = "http://203.0.113.57/speedtest/random5000x5000.jpg";
   	/**
   	 * Held only in memory: the setters below never touch mSettings, so both start as "" in each
   	 * new process and are shared by every caller.
   	 */
   	public static       String ThruputUrl = "";
   	public static       String ThruputUrlDownload = "";
   
   	
   	//************** HTTP **************//
   	public static final String KEY_HTTP = "HTTP_";
   	/**
   	 * The defaults hold five comma-separated flags here and five comma-separated URLs under
   	 * KEY_HTTP_URLOPTIONS, each list stored as a single string.
   	 */
   	public static final String KEY_HTTP_URLSELECTED = "HTTP_UrlSelected";
   	public static final String KEY_HTTP_URLOPTIONS = "HTTP_UrlOptions";
   	
   	
   	//************** VoD **************//
   	public static final String KEY_VOD = "VOD_";
   	/**
   	 * Seeded as 0, and the seeded KEY_VOD_URLSELECTED equals the first entry of the seeded
   	 * KEY_VOD_URLOPTIONS list.
   	 */
   	public static final String KEY_VOD_URLSELECTED_INDEX = "VOD_UrlSelected_Index";
   	public static final String KEY_VOD_URLSELECTED = "VOD_UrlSelected";
   	public static final String KEY_VOD_URLOPTIONS = "VOD_UrlOptions";
	//======================== Plan Preferences ===========================
   	public static final String KEY_IDLE_DURATION = "Idle_Duration";
   	public static final String KEY_IDLE_SETTING = "Idle_Setting";

   	/**
   	 * Not seeded; the scenario-plan getter and setter treat it as an opaque string and return ""
   	 * when it is absent.
   	 */
   	public static final String KEY_SCENARIO_SELECTEDPLAN = "Scenario_SelectedPlan";
   	//----Values----//
   	//========== THRUPUT ==========//
   	public static final int VALUE_TEST_TYPE_IDLE = 0;
   	/**
   	 * setTestType stores only these two values.
   	 */
   	public static final int VALUE_TEST_TYPE_THRUPUT = 1;
   	public static final int VALUE_THRUPUT_DL = 0;    // download
   	public static final int VALUE_THRUPUT_UL = 1;    // upload

   	public static final String VALUE_THRUPUT_UL_FILE = "random5000x5000.jpg";
   	
   	public static final String SUB_UPLOAD_FILE_PATH = "SpeedTest/upload";
   	/**
   	 * Field separator for every get*Plan string, so any code that splits a plan on it will see
   	 * extra fields if a stored text field, such as an FTP password or a URL list, contains this
   	 * character.
   	 */
   	public static final String PLAN_SEPARATE = "○";
   	/**
   	 * A different character from PLAN_SEPARATE, so splitting on one never cuts at the other.
   	 */
   	public static final String SCENARIO_SEPARATE = "●";
   	 
   	/**
   	 * Values for KEY_INBUILDING_SIGNAL; setInBuildingSignal stores whatever int it is given,
   	 * without checking it against these.
   	 */
   	public static final int VALUE_INBUILDING_SIGNAL_RSCPRSSI = 0;
   	public static final int VALUE_INBUILDING_SIGNAL_ECIO = 1;
   	public static final int VALUE_INBUILDING_SIGNAL_THROUGHPUT = 2;
   		   
   	//========== VOICE ===========//
   	public static final int VALUE_VOICE_CALLTYPE_IDLE = 0;
   	public static final int VALUE_VOICE_CALLTYPE_CONTINUOUS = 1;
   	public static final int VALUE_VOICE_CALLTYPE_CALLBYCALL = 2;
   	
   	public static final int VALUE_VOICE_CALLPATTERN_OO = 0;
   	public static final int VALUE_VOICE_CALLPATTERN_OT = 1;
   	public static final int VALUE_VOICE_CALLPATTERN_TO = 2;
   	public static final int VALUE_VOICE_CALLPATTERN_TT = 3;
   	
   	//======= Idle ========//
   	public static final int VALUE_IDLE_MIN = 0;
   	public static final int VALUE_IDLE_UNLIMITED = 1;
   	
   	/**
   	 * The single backing store, assigned once by setInstance; every getter and setter that reads
   	 * or writes a setting uses it without a null check.
   	 */
   	public static SharedPreferences mSettings;
   	
   	/**
   	 * Keeps the first non-null store it receives and ignores every later call, so passing a
   	 * different preferences file afterwards has no effect; a null argument leaves the field null,
   	 * and a later call can still set it.
   	 */
   	public static void setInstance(SharedPreferences pref)
   	{
   		if(mSettings == null)
   		{
   			mSettings = pref;
   		}
   	}
   	
   	/**
   	 * Reseeds whenever the marker reads as anything but 13, including a first run where the
   	 * missing key reads as 0. The marker is written in the same batch, so after a successful
   	 * commit later calls do nothing. Raising the marker number reseeds existing installs and
   	 * overwrites every key listed, including values users saved; keys not listed keep whatever
   	 * they hold.
   	 */
   	public static void setDefault()
   	{
   		if(mSettings.getInt(KEY_CONFIG_DEFAULT, 0) != 13)
   		{
   			// All puts are batched and written by one synchronous commit whose boolean result is
   			// ignored; if the write fails the marker stays unset, so the next call seeds again.
   			mSettings.edit()
   			.putInt(KEY_TEST_TYPE, VALUE_TEST_TYPE_IDLE)
   			.putInt(KEY_CONFIG_DEFAULT, 13)
   			//====================== Voice =====================//
   			.putInt(KEY_VOICE+KEY_TOTALCOUNT, 3)
   			.putInt(KEY_VOICE+KEY_IDLETIME, 10)
   			.putInt(KEY_VOICE+KEY_SETUPTIME, 30)
   			.putInt(KEY_VOICE+KEY_TRAFFICTIME, 30)
   			.putString(KEY_VOICE_CALLNUMBER, "")
   			.putInt(KEY_VOICE_CALLTYPE, VALUE_VOICE_CALLTYPE_CONTINUOUS)
   			.putInt(KEY_VOICE_CALLPATTERN, VALUE_VOICE_CALLPATTERN_OO)
   			.putBoolean(KEY_VOICE_MTOMTOTALTIME, false)
   			//======================= FTP ======================//
   			.putInt(KEY_FTP+KEY_TOTALCOUNT, 3)
   			.putInt(KEY_FTP+KEY_IDLETIME, 10)
   			.putInt(KEY_FTP+KEY_SETUPTIME, 30)
   			.putInt(KEY_FTP+KEY_TRAFFICTIME, 600)
   			.putString(KEY_FTP_SERVERIP, "pftest1.seed.net.tw")
   			.putString(KEY_FTP_USERID, "ftp")
   			.putString(KEY_FTP_PW, "ftp")
   			.putString(KEY_FTP_CUS_SERVERIP_UPLOAD, "http://203.0.113.57/speedtest/upload.aspx")
   			.putString(KEY_FTP_CUS_SERVERIP_DOWNLOAD, "http://203.0.113.57/speedtest/random5000x5000.jpg")
   			.putString(KEY_FTP_DOWNLOADFILE, "20m.dat")
   			.putInt(KEY_FTP_UPLOADFILESIZE, 5)
   			.putString(KEY_FTP_UPLOADDIR, "upload")
   			.putInt(KEY_FTP_PENDINGKBPS, 500)
   			.putInt(KEY_FTP_PENDINGTIME, 30)
   			.putBoolean(KEY_FTP_PENDINGENABLE, false)
   			//===================== HTTP ===================//
   			.putInt(KEY_HTTP+KEY_TOTALCOUNT, 3)
   			.putInt(KEY_HTTP+KEY_IDLETIME, 10)
   			.putInt(KEY_HTTP+KEY_SETUPTIME, 30)
   			.putInt(KEY_HTTP+KEY_TRAFFICTIME, 60)
   			.putString(KEY_HTTP_URLSELECTED, "true,true,true,true,false")
   			.putString(KEY_HTTP_URLOPTIONS, "http://www.google.com,http://www.facebook.com" +
   					",http://www.yahoo.com,http://www.youtube.com,http://www.cnn.com")
   			//===================== VOD ==================//
   			.putInt(KEY_VOD+KEY_TOTALCOUNT, 2)
   			.putInt(KEY_VOD+KEY_IDLETIME, 10)
   			.putInt(KEY_VOD+KEY_SETUPTIME, 30)
   			.putInt(KEY_VOD+KEY_TRAFFICTIME, 180)
   			.putInt(KEY_VOD_URLSELECTED_INDEX, 0)
   			.putString(KEY_VOD_URLSELECTED, "http://media.example/images/PS.mp4")
   			.putString(KEY_VOD_URLOPTIONS, "http://media.example/images/PS.mp4,http://files.chesscomfiles.com/images_users/using/using-computers-1.mp4")
   			//===================== Inbuilding ==================//
   			.putString(KEY_INBUILDING_IMG, "")
   			.putInt(KEY_INBUILDING_SIGNAL, VALUE_INBUILDING_SIGNAL_RSCPRSSI)
   			//===================== THRUPUT ===================//
   			.putInt(KEY_THRUPUT+KEY_TOTALCOUNT, 3)
   			.putInt(KEY_THRUPUT+KEY_IDLETIME, 5)
   			.putInt(KEY_THRUPUT+KEY_TRAFFICTIME, 50)
   			.putInt(KEY_THRUPUT_ULTOTALCOUNT, 3)
   			.putInt(KEY_THRUPUT_ULIDLETIME, 5)
   			.putInt(KEY_THRUPUT_ULTRAFFICTIME, 50)
   			.putInt(KEY_THRUPUT_IS_UPLOAD, VALUE_THRUPUT_DL) // 0: download 1: upload
   			//=====================  Rate =====================//
   			.putInt(KEY_RATE_DECISION, KEY_RATE_DECISION_FIRST)
   			.putLong(KEY_RATE_CHECK_DATE, 0)
   			.putInt(KEY_RATE_CHECK_COUNT, 0)
   			//======================== Custom Info ===============//
   			.putBoolean("update_cust_info", true)
   			.commit();
   					
   		}
   		
   		
   	}
   	
   	public static String getNewFileBTSPath()
   	{
   		return mSettings.getString(KEY_NEW_BTS_FILE_PATH, "");
   	}
	public static void setNewFileBTSPath(String value)
	{
		mSettings.edit().putString(KEY_NEW_BTS_FILE_PATH, value).commit();
	}
	
	/**
	 * Returns 0 when no time has been stored.
	 */
	public static long getBTSFileLastModiTime()
   	{
   		return mSettings.getLong(KEY_BTS_FILE_LastModiTime, 0);
   	}
	public static void setBTSFileLastModiTime(long value)
	{
		mSettings.edit().putLong(KEY_BTS_FILE_LastModiTime, value).commit();
	}
	   
	public static String getDefault_Nearest10Servers()
 	{
 		return mSettings.getString(KEY_NearestISO10Servers, "");
 	}
	public static void setDefault_Nearest10Servers(String value)
	{
		mSettings.edit().putString(KEY_NearestISO10Servers, value).commit();
	}
	
	public static long getRateCheckDate()
   	{
   		return mSettings.getLong(KEY_RATE_CHECK_DATE, 0);
   	}
	/**
	 * Commits first, then logs the argument and the value read back, so the second log line shows
	 * what the store returns after the write.
	 */
	public static void setRateCheckDate(long date)
	{
		mSettings.edit().putLong(KEY_RATE_CHECK_DATE, date).commit();
		FLog.v("setRateCheckDate", "date=" + date);
		FLog.v("setRateCheckDate", "RateCheckDate=" + new Date(getRateCheckDate()));
	}
	 
	public static int getRateCheckCount()
   	{
   		return mSettings.getInt(KEY_RATE_CHECK_COUNT, 0);
   	}
	
	/**
	 * Same pattern as setRateCheckDate: the count is committed, then logged both as passed and as
	 * read back.
	 */
	public static void setRateCheckCount(int iCount)
	{
		mSettings.edit().putInt(KEY_RATE_CHECK_COUNT, iCount).commit();
		FLog.v("setRateCheckCount", "iCount=" + iCount);
		FLog.v("setRateCheckCount", "RateCheckCount=" + getRateCheckCount());
	}
	
	public static int getRateDecision()
   	{
   		return mSettings.getInt(KEY_RATE_DECISION, 0);
   	}
	
	/**
	 * Clamps out-of-range input to KEY_RATE_DECISION_FIRST: setRateDecision(2) stores 2, while 7
	 * or -1 store 0. The log line reads the value back after the commit.
	 */
	public static void setRateDecision(int iRate)
	{
		if (iRate>=KEY_RATE_DECISION_FIRST && iRate<=KEY_RATE_DECISION_CHECKED){
			mSettings.edit().putInt(KEY_RATE_DECISION, iRate).commit();
		}else{
			mSettings.edit().putInt(KEY_RATE_DECISION, 0).commit();
		}
		FLog.v("setRateDecision", "SSATestPreferences.setRateDecision="+ SSATestPreferences.getRateDecision());
	}
	
	//====================== THRUPUT ==========================//
	public static int getTestType()
	{
		return mSettings.getInt(KEY_TEST_TYPE, 0);
	}
	
	/**
	 * Any value other than VALUE_TEST_TYPE_IDLE becomes VALUE_TEST_TYPE_THRUPUT, so setTestType(5)
	 * stores 1 and only 0 or 1 ever reach the store through here.
	 */
	public static void setTestType(int type)
	{
		if (type == VALUE_TEST_TYPE_IDLE)
			mSettings.edit().putInt(KEY_TEST_TYPE, VALUE_TEST_TYPE_IDLE).commit();
		else
			mSettings.edit().putInt(KEY_TEST_TYPE, VALUE_TEST_TYPE_THRUPUT).commit();
	}
	
	public static String getInBuildingImg()
	{
		return mSettings.getString(KEY_INBUILDING_IMG, "");
	}
	
	public static void setInBuildingImg(String img)
	{
		mSettings.edit().putString(KEY_INBUILDING_IMG, img).commit();
	}
	
	public static int getInBuildingSignal()
	{
		return mSettings.getInt(KEY_INBUILDING_SIGNAL, 0);
	}
	
	public static void setInBuildingSignal(int signal)
	{
		mSettings.edit().putInt(KEY_INBUILDING_SIGNAL, signal).commit();
	}
	
	/**
	 * The voice count and time getters fall back to 0 when the key is absent, unlike the 3, 10, 30
	 * and 30 that setDefault writes and the 100, 10, 30 and 30 that getVoicePlan uses as its
	 * fallbacks.
	 */
	public static int getVoiceTotalCount()
	{
		return mSettings.getInt(KEY_VOICE+KEY_TOTALCOUNT, 0);
	}
	
	public static int getVoiceIdleTime()
	{
		return mSettings.getInt(KEY_VOICE+KEY_IDLETIME, 0);
	}
	
	public static int getVoiceSetupTime()
	{
		return mSettings.getInt(KEY_VOICE+KEY_SETUPTIME, 0);
	}
	
	public static int getVoiceTrafficTime()
	{
		return mSettings.getInt(KEY_VOICE+KEY_TRAFFICTIME, 0);
	}
	
	public static String getVoiceCallNumber()
	{
		return mSettings.getString(KEY_VOICE_CALLNUMBER, "");
	}
	
	public static int getVoiceCallType()
	{
		return mSettings.getInt(KEY_VOICE_CALLTYPE, VALUE_VOICE_CALLTYPE_CONTINUOUS);
	}
	
	public static int getVoiceCallPattern()
	{
		return mSettings.getInt(KEY_VOICE_CALLPATTERN, VALUE_VOICE_CALLPATTERN_OO);
	}
	
	public static boolean getVoiceMtoMTotalTime()
	{
		return mSettings.getBoolean(KEY_VOICE_MTOMTOTALTIME, false);
	}
	
	public static int getIdleSetting()
	{
		return mSettings.getInt(KEY_IDLE_SETTING, VALUE_IDLE_MIN);  // 0: min
	}
	
	/**
	 * Falls back to 1 minute when saveIdleConfig has never run, matching the fallback in
	 * getIdlePlan.
	 */
	public static int getIdleDurationMin()
	{
		int min = mSettings.getInt(KEY_IDLE_DURATION, 1); 
		return min;
	}
	
	//============================ Voice ===============================//
	public static void saveVoiceConfig(int totalCount, int idleTime, int setupTime, int trafficTime, 
			String destNumber, int type, int pattern, boolean mtoMTotalTime)
	{
		// Writes all eight voice fields in one committed batch, without validating any of them;
		// the parameter order matches the field order of getVoicePlan.
		mSettings.edit()
		.putInt(KEY_VOICE+KEY_TOTALCOUNT, totalCount)
		.putInt(KEY_VOICE+KEY_IDLETIME, idleTime)
		.putInt(KEY_VOICE+KEY_SETUPTIME, setupTime)
		.putInt(KEY_VOICE+KEY_TRAFFICTIME, trafficTime)
		.putString(KEY_VOICE_CALLNUMBER, destNumber)
		.putInt(KEY_VOICE_CALLTYPE, type)
		.putInt(KEY_VOICE_CALLPATTERN, pattern)
		.putBoolean(KEY_VOICE_MTOMTOTALTIME, mtoMTotalTime)
		.commit();
	}
	
	/**
	 * Updates only the static field; a new process starts again with "".
	 */
	public static void setThruputUrl(String url)
	{
		ThruputUrl = url;
	}
	
	public static String getThruputUrl()
	{
		return ThruputUrl;
	}
	
	public static void setThruputUrlDownload(String url)
	{
		ThruputUrlDownload = url;
	}
	
	public static String getThruputUrlDownload()
	{
		return ThruputUrlDownload;
	}
	
	
	/**
	 * The fallbacks differ by getter: total count 0, idle 5, traffic 50, UL total count 10, UL
	 * idle 5, UL traffic 50. They apply only while the key has never been written.
	 */
	public static int getThruputTotalCount()
	{
		return mSettings.getInt(KEY_THRUPUT+KEY_TOTALCOUNT, 0);
	}
	
	public static int getThruputIdleTime()
	{
		return mSettings.getInt(KEY_THRUPUT+KEY_IDLETIME, 5);
	}
	
	public static int getThruputTrafficTime()
	{
		return mSettings.getInt(KEY_THRUPUT+KEY_TRAFFICTIME, 50);
	}
	
	public static int getThruputULTotalCount()
	{
		return mSettings.getInt(KEY_THRUPUT_ULTOTALCOUNT, 10);
	}
	
	public static int getThruputULIdleTime()
	{
		return mSettings.getInt(KEY_THRUPUT_ULIDLETIME, 5);
	}
	
	public static int getThruputULTrafficTime()
	{
		return mSettings.getInt(KEY_THRUPUT_ULTRAFFICTIME, 50);
	}
	
	public static int getThruputIsUpload()
	{
		return mSettings.getInt(KEY_THRUPUT_IS_UPLOAD, VALUE_THRUPUT_DL);
	}
	
	//============================ THRUPUT ===============================//
	public static void saveThruputConfig(int totalCount, int idleTime, int trafficTime, int isUpload, int ulTotalCount, int ulIdleTime, int ulTrafficTime)
	{
		// The parameter order matches the field order of getThruputPlan, so the seven parsed
		// fields of a split plan string can be passed back in sequence.
		mSettings.edit()
		.putInt(KEY_THRUPUT+KEY_TOTALCOUNT, totalCount)
		.putInt(KEY_THRUPUT+KEY_IDLETIME, idleTime)
		.putInt(KEY_THRUPUT+KEY_TRAFFICTIME, trafficTime)
		.putInt(KEY_THRUPUT_IS_UPLOAD, isUpload)
		.putInt(KEY_THRUPUT_ULTOTALCOUNT, ulTotalCount)
		.putInt(KEY_THRUPUT_ULIDLETIME, ulIdleTime)
		.putInt(KEY_THRUPUT_ULTRAFFICTIME, ulTrafficTime)
		.commit();
	}
	
	//=============================== IDLE ===============================//
	public static void saveIdleConfig(int idleSetting, int durationMin)
	{
		// The order matches getIdlePlan, setting first and duration second.
		mSettings.edit()
		.putInt(KEY_IDLE_SETTING, idleSetting)
		.putInt(KEY_IDLE_DURATION, durationMin)
		.commit();
	}
	
	/**
	 * FTP getter fallbacks vary: idle 5 and setup 30, while the other numbers fall back to 0 and
	 * the strings to "".
	 */
	public static int getFTPTotalCount()
	{
		return mSettings.getInt(KEY_FTP+KEY_TOTALCOUNT, 0);
	}
	
	public static int getFTPIdleTime()
	{
		return mSettings.getInt(KEY_FTP+KEY_IDLETIME, 5);
	}
	
	public static int getFTPSetupTime()
	{
		return mSettings.getInt(KEY_FTP+KEY_SETUPTIME, 30);
	}
	
	public static int getFTPTrafficTime()
	{
		return mSettings.getInt(KEY_FTP+KEY_TRAFFICTIME, 0);
	}
	
	public static String getFTPServerIP()
	{
		return mSettings.getString(KEY_FTP_SERVERIP, "");
	}
	
	public static String getFTPUserID()
	{
		return mSettings.getString(KEY_FTP_USERID, "");
	}
	
	public static String getFTPPW()
	{
		return mSettings.getString(KEY_FTP_PW, "");
	}
	
	public static String getFTPCUSServerIPUpload()
	{
		return mSettings.getString(KEY_FTP_CUS_SERVERIP_UPLOAD, "");
	}
	
	public static String getFTPCUSServerIPDownload()
	{
		return mSettings.getString(KEY_FTP_CUS_SERVERIP_DOWNLOAD, "");
	}
	
	public static String getFTPCUSUserID()
	{
		return mSettings.getString(KEY_FTP_CUS_USERID, "");
	}
	
	public static String getFTPCUSPW()
	{
		return mSettings.getString(KEY_FTP_CUS_PW, "");
	}
	
	public static String getFTPDownLoadFile()
	{
		return mSettings.getString(KEY_FTP_DOWNLOADFILE, "");
	}
	
	public static int getFTPUploadFileSize()
	{
		return mSettings.getInt(KEY_FTP_UPLOADFILESIZE, 0);
	}
	
	public static String getFTPUploadDir()
	{
		return mSettings.getString(KEY_FTP_UPLOADDIR, "");
	}
	
	public static int getFTPPendingKbps()
	{
		return mSettings.getInt(KEY_FTP_PENDINGKBPS, 0);
	}
	
	public static int getFTPPendingTime()
	{
		return mSettings.getInt(KEY_FTP_PENDINGTIME, 0);
	}
	
	public static boolean getFTPPendingEnable()
	{
		return mSettings.getBoolean(KEY_FTP_PENDINGENABLE, false);
	}
	   	
	//======================= FTP ========================//
	public static void saveFTPConfig(int totalCount, int idleTime, int setupTime, int trafficTime, 
			String serverIP, String userID, String pw, String downloadFile, int uploadFileSize, 
			String uploadDir, int pendingKbps, int pendingTime, boolean pendingEnable)
	{
		// The parameter order differs from getFTPPlan: here uploadDir comes before pendingKbps,
		// but the plan string puts it last, so mapping plan fields back to these parameters needs
		// that field moved. The CUS keys are left untouched.
		mSettings.edit()
		.putInt(KEY_FTP+KEY_TOTALCOUNT, totalCount)
		.putInt(KEY_FTP+KEY_IDLETIME, idleTime)
		.putInt(KEY_FTP+KEY_SETUPTIME, setupTime)
		.putInt(KEY_FTP+KEY_TRAFFICTIME, trafficTime)
		.putString(KEY_FTP_SERVERIP, serverIP)
		.putString(KEY_FTP_USERID, userID)
		.putString(KEY_FTP_PW, pw)
		.putString(KEY_FTP_DOWNLOADFILE, downloadFile)
		.putInt(KEY_FTP_UPLOADFILESIZE, uploadFileSize)
		.putString(KEY_FTP_UPLOADDIR, uploadDir)
		.putInt(KEY_FTP_PENDINGKBPS, pendingKbps)
		.putInt(KEY_FTP_PENDINGTIME, pendingTime)
		.putBoolean(KEY_FTP_PENDINGENABLE, pendingEnable)
		.commit();
	}
	
	public static int getHTTPTotalCount()
	{
		return mSettings.getInt(KEY_HTTP+KEY_TOTALCOUNT, 0);
	}
	
	public static int getHTTPIdleTime()
	{
		return mSettings.getInt(KEY_HTTP+KEY_IDLETIME, 0);
	}
	
	public static int getHTTPSetupTime()
	{
		return mSettings.getInt(KEY_HTTP+KEY_SETUPTIME, 30);
	}
	
	public static int getHTTPTrafficTime()
	{
		return mSettings.getInt(KEY_HTTP+KEY_TRAFFICTIME, 0);
	}
	
	public static String getHTTPUrlSelected()
	{
		return mSettings.getString(KEY_HTTP_URLSELECTED, "");
	}
	
	public static String getHTTPUrlOptions()
	{
		return mSettings.getString(KEY_HTTP_URLOPTIONS, "");
	}
	//======================= HTTP ========================//
	public static void saveHTTPConfig(int totalCount, int idleTime, int setupTime, int trafficTime, 
			String urlSelected, String urlOptions)
	{
		// The order matches getHTTPPlan; the two URL arguments are stored exactly as given, comma
		// lists included.
		mSettings.edit()
		.putInt(KEY_HTTP+KEY_TOTALCOUNT, totalCount)
		.putInt(KEY_HTTP+KEY_IDLETIME, idleTime)
		.putInt(KEY_HTTP+KEY_SETUPTIME, setupTime)
		.putInt(KEY_HTTP+KEY_TRAFFICTIME, trafficTime)
		.putString(KEY_HTTP_URLSELECTED, urlSelected)
		.putString(KEY_HTTP_URLOPTIONS, urlOptions)
		.commit();
	}
	
	public static int getVODTotalCount()
	{
		return mSettings.getInt(KEY_VOD+KEY_TOTALCOUNT, 0);
	}
	
	public static int getVODIdleTime()
	{
		return mSettings.getInt(KEY_VOD+KEY_IDLETIME, 0);
	}
	
	public static int getVODSetupTime()
	{
		return mSettings.getInt(KEY_VOD+KEY_SETUPTIME, 30);
	}
	
	public static int getVODTrafficTime()
	{
		return mSettings.getInt(KEY_VOD+KEY_TRAFFICTIME, 0);
	}
	
	public static int getVODUrlSelectedIndex()
	{
		return mSettings.getInt(KEY_VOD_URLSELECTED_INDEX, 0);
	}
	
	public static String getVODUrlOptions()
	{
		return mSettings.getString(KEY_VOD_URLOPTIONS, "");
	}
	
	public static String getVODUrlSelected()
	{
		return mSettings.getString(KEY_VOD_URLSELECTED, "");
	}
	
	//======================= VoD ========================//
	public static void saveVODConfig(int totalCount, int idleTime, int setupTime, int trafficTime,
			int urlSelectedIndex, String urlSelected, String urlOptions)
	{
		// The order matches getVODPlan; nothing checks that urlSelectedIndex points into
		// urlOptions or that urlSelected is one of its entries.
		mSettings.edit()
		.putInt(KEY_VOD+KEY_TOTALCOUNT, totalCount)
		.putInt(KEY_VOD+KEY_IDLETIME, idleTime)
		.putInt(KEY_VOD+KEY_SETUPTIME, setupTime)
		.putInt(KEY_VOD+KEY_TRAFFICTIME, trafficTime)
		.putInt(KEY_VOD_URLSELECTED_INDEX, urlSelectedIndex)
		.putString(KEY_VOD_URLSELECTED, urlSelected)
		.putString(KEY_VOD_URLOPTIONS, urlOptions)
		.commit();
	}
	
	public static String getScenarioSelectedPlan()
	{
		return mSettings.getString(KEY_SCENARIO_SELECTEDPLAN, "");
	}
	
	public static void setScenarioSelectedPlan(String plan)
	{
		mSettings.edit().putString(KEY_SCENARIO_SELECTEDPLAN, plan).commit();
	}
	
	/**
	 * Builds eight fields joined by PLAN_SEPARATE: count, idle, setup, traffic, call number, call
	 * type, call pattern and the MtoM flag. With the seeded values and an empty call number this
	 * gives "3○10○30○30○○1○0○false", where the empty number leaves two separators side by side.
	 */
	public static String getVoicePlan()
	{
		// String.valueOf on the first value makes the whole expression string concatenation from
		// left to right; each doubled plus is a unary plus on the int that follows, so the text is
		// the same as with a single plus.
		String plan = String.valueOf(mSettings.getInt(KEY_VOICE+KEY_TOTALCOUNT, 100)) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOICE+KEY_IDLETIME, 10) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOICE+KEY_SETUPTIME, 30) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOICE+KEY_TRAFFICTIME, 30) + PLAN_SEPARATE
				+ mSettings.getString(KEY_VOICE_CALLNUMBER, "") + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOICE_CALLTYPE, VALUE_VOICE_CALLTYPE_CONTINUOUS) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOICE_CALLPATTERN, VALUE_VOICE_CALLPATTERN_OO) + PLAN_SEPARATE
				+ mSettings.getBoolean(KEY_VOICE_MTOMTOTALTIME, false);
		return plan;
	}
	
	/**
	 * Two fields, setting then duration, so an unseeded store yields "0○1".
	 */
	public static String getIdlePlan()
	{
		String plan = String.valueOf(mSettings.getInt(KEY_IDLE_SETTING, VALUE_IDLE_MIN)) + PLAN_SEPARATE +	
				+ mSettings.getInt(KEY_IDLE_DURATION, 1);
		return plan;
	}
	
	/**
	 * Thirteen fields in this order: count, idle, setup, traffic, server, user, password, download
	 * file, upload size, pending kbps, pending time, pending flag, and upload dir last. After
	 * seeding, the string begins "3○10○30○600○".
	 */
	public static String getFTPPlan()
	{
		String plan = String.valueOf(mSettings.getInt(KEY_FTP+KEY_TOTALCOUNT, 100)) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_FTP+KEY_IDLETIME, 10) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_FTP+KEY_SETUPTIME, 30) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_FTP+KEY_TRAFFICTIME, 100) + PLAN_SEPARATE
				+ mSettings.getString(KEY_FTP_SERVERIP, "") + PLAN_SEPARATE
				+ mSettings.getString(KEY_FTP_USERID, "") + PLAN_SEPARATE
				+ mSettings.getString(KEY_FTP_PW, "") + PLAN_SEPARATE
				+ mSettings.getString(KEY_FTP_DOWNLOADFILE, "") + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_FTP_UPLOADFILESIZE, 5) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_FTP_PENDINGKBPS, 500) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_FTP_PENDINGTIME, 30) + PLAN_SEPARATE
				+ mSettings.getBoolean(KEY_FTP_PENDINGENABLE, false) + PLAN_SEPARATE
				+ mSettings.getString(KEY_FTP_UPLOADDIR, "");
		return plan;
	}
	
	/**
	 * Six fields; the selected-flag list and the URL list each travel as one field with their
	 * commas inside, so after seeding the string begins "3○10○30○60○true,true,true,true,false○".
	 */
	public static String getHTTPPlan()
	{
		String plan = String.valueOf(mSettings.getInt(KEY_HTTP+KEY_TOTALCOUNT, 100)) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_HTTP+KEY_IDLETIME, 10) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_HTTP+KEY_SETUPTIME, 30) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_HTTP+KEY_TRAFFICTIME, 60) + PLAN_SEPARATE
				+ mSettings.getString(KEY_HTTP_URLSELECTED, "") + PLAN_SEPARATE
				+ mSettings.getString(KEY_HTTP_URLOPTIONS, "");
		return plan;
	}
	
	/**
	 * Seven fields: count, idle, setup, traffic, selected index, selected URL and URL list. The
	 * traffic fallback here is 60, while setDefault seeds 180, so the two match only once the
	 * store has been seeded.
	 */
	public static String getVODPlan()
	{
		String plan = String.valueOf(mSettings.getInt(KEY_VOD+KEY_TOTALCOUNT, 100)) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOD+KEY_IDLETIME, 10) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOD+KEY_SETUPTIME, 30) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOD+KEY_TRAFFICTIME, 60) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_VOD_URLSELECTED_INDEX, 0) + PLAN_SEPARATE
				+ mSettings.getString(KEY_VOD_URLSELECTED, "") +  PLAN_SEPARATE
				+ mSettings.getString(KEY_VOD_URLOPTIONS, "");
		return plan;
	}
	
	/**
	 * Seven fields in the same order as the saveThruputConfig parameters; with the seeded values
	 * the result is "3○5○50○0○3○5○50", where the 0 is VALUE_THRUPUT_DL.
	 */
	public static String getThruputPlan()
	{
		String plan = String.valueOf(mSettings.getInt(KEY_THRUPUT+KEY_TOTALCOUNT, 10)) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_THRUPUT+KEY_IDLETIME, 5) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_THRUPUT+KEY_TRAFFICTIME, 50) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_THRUPUT_IS_UPLOAD, VALUE_THRUPUT_DL) + PLAN_SEPARATE + 
				+ mSettings.getInt(KEY_THRUPUT_ULTOTALCOUNT, 10) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_THRUPUT_ULIDLETIME, 5) + PLAN_SEPARATE +
				+ mSettings.getInt(KEY_THRUPUT_ULTRAFFICTIME, 50);
		return plan;
	}
}
