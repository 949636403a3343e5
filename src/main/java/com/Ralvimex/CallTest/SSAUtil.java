/*
 * Holds app-wide test settings and progress as static fields, turns numeric test-state codes into
 * display text, and builds SDM measurement records from the radio, Wi-Fi and location values that
 * InfoService publishes. Most record kinds have a GetSDM_ method that fills a tag object and
 * returns it, and a WriteSDM_ method that fills the same fields and hands the tag to
 * SDMFileWriter.WriteAppendFile with the target file name. Every record's timestamp is the current
 * wall-clock time passed through JDataFormatHelper.UTimeStampToQTimeStamp. The map and image
 * writers read the in-building image named by SSATestPreferences, which is either a PNG or a file
 * that starts with a 4-byte size prefix. All shared state lives in plain public static fields, and
 * this class does no locking around them.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.Ralvimex.InfoService;
import com.Ralvimex.Map.OutdoorFragment;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.autocall.TestInformation;
import com.Ralvimex.sdm.JDataFormatHelper;
import com.Ralvimex.sdm.SDMFileWriter;
import com.Ralvimex.sdm.Tag5GNR;
import com.Ralvimex.sdm.TagGPSInfo;
import com.Ralvimex.sdm.TagGSMInfo;
import com.Ralvimex.sdm.TagGSMReselection;
import com.Ralvimex.sdm.TagImageFileInformation;
import com.Ralvimex.sdm.TagIndoorPositionInfo;
import com.Ralvimex.sdm.TagLTE;
import com.Ralvimex.sdm.TagLTECA;
import com.Ralvimex.sdm.TagLTECA5G;
import com.Ralvimex.sdm.TagMapInformation;
import com.Ralvimex.sdm.TagNeighborWiFiInfo;
import com.Ralvimex.sdm.TagNeighborWiFiInfoData;
import com.Ralvimex.sdm.TagPSCInfo;
import com.Ralvimex.sdm.TagPSCReselection;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagWiFiInfo;
import com.Ralvimex.utils.CellDataTools;
import com.Ralvimex.utils.RouteTools;
import com.Ralvimex.utils.WiFiDataTools;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every field and method here is static, so the class is used without an instance; constructing
 * one only has the side effect of replacing mTestInformation.
 */
public class SSAUtil {


    /**
     * Values for mMapType, which starts at 0, the same value as MAPTYPE_OUTDOOR.
     */
    public static final int MAPTYPE_OUTDOOR = 0;
    public static final int MAPTYPE_FLOORPLAN = 1;
    public static int mMapType = 0;

    /**
     * Both holders are created when the class loads; mTestInformation is replaced again by each
     * call to the constructor, so a reference someone kept before that point no longer matches the
     * field.
     */
    public static TestInformation mTestInformation = new TestInformation();
    public static TestInformation mVoiceTestInformation = new TestInformation();

    public static WifiManager mWifiManager = null;

    public static WifiInfo mWifiInfo = null;

    public static int mTestTotalProgress = 0;   //총 테스트 progress ( 현재 테스트 하는 중에 주기적 완료 % 를 계산 )
    public static int mTestProgress = 0;        //테스트 progress ( 테스트가 완전히 끝날 시 100으로 셋팅 해줌 )

    /**
     * The file name and full-path fields start empty and hold nothing useful until other code
     * assigns them.
     */
    public static String mstrLogFileName = ""; //로그 파일 명
    /**
     * Built once by concatenation when the class loads; it ends with a slash, so a file name can
     * be appended to it directly.
     */
    public static String mstrLogFilePath = SSAApplication.DIR_APP + "Log/";   //로그 파일 path명
    public static String mstrLogFullFileName = ""; //로그 파일 full path명
    public static String mstrVoiceLogFullFileName = "";
    public static boolean misLogFileSave = true;

    /**
     * Holds one of the TESTTYPE_ codes; it starts as a single test.
     */
    public static int mTestType = SSAUtil.TESTTYPE_SINGLE;

    public static int mNetworkType = SSAUtil.NETWORKTYPE_GSM;        //제일 처음 GSM 으로 초기화 해 놓음.
    /**
     * Holds one of the TESTFUNC_ codes; the same codes choose the text table in
     * getCallStateString.
     */
    public static int mTestFunc = SSAUtil.TESTFUNC_VOICE;

    /**
     * Stays null until a scenario list is assigned, so readers must check for null before indexing
     * it.
     */
    public static ArrayList<ScenarioParser.Test> mScenarioTest = null;   //for auto call

    /**
     * Position in mScenarioTest; as a static int it starts at 0 before anything sets it.
     */
    public static int mCurrentScenarioIndex; //현재 진행 시나리오 인덱스

    /**
     * Test-function codes; getCallStateString sends both FTP codes to the same FTP text table and
     * has no table for TESTFUNC_IDLE.
     */
    public final static int TESTFUNC_IDLE = 0;
    public final static int TESTFUNC_VOICE = 1;
    public final static int TESTFUNC_FTPUPLOAD = 2;
    public final static int TESTFUNC_FTPDOWNLOAD = 3;
    public final static int TESTFUNC_HTTP = 4;
    public final static int TESTFUNC_VOD = 5;

    public final static int TESTTYPE_SINGLE = 0;
    public final static int TESTTYPE_MULTI = 1;
    public final static int TESTTYPE_SCENARIO = 2;



    /**
     * Each test family uses its own thousands range (2xxx voice, 3xxx FTP, 4xxx HTTP, 5xxx VOD),
     * but all four END codes share 9999, so a code alone can't tell which family it came from; the
     * test function must be given as well.
     */
    public final static int CALLSTATE_TESTSTART = 2001;
    public final static int CALLSTATE_IDLESTATE = 2002;
    public final static int CALLSTATE_ORIGNATION = 2003;
    public final static int CALLSTATE_TERMINATION = 2004;
    public final static int CALLSTATE_TESTEND = 9999;

    public final static int FTPSTATE_TESTSTART = 3001;
    public final static int FTPSTATE_IDLESTATE = 3002;
    public final static int FTPSTATE_CONNECTING = 3003;
    public final static int FTPSTATE_UPLOADING = 3004;
    public final static int FTPSTATE_DOWNLOADING = 3005;
    public final static int FTPSTATE_TESTEND = 9999;

    public final static int HTTPSTATE_TESTSTART = 4001;
    public final static int HTTPSTATE_IDLESTATE = 4002;
    public final static int HTTPSTATE_CONNECTING = 4003;
    public final static int HTTPSTATE_CONNECTED = 4004;
    public final static int HTTPSTATE_CONNECTEFAIL = 4005;
    public final static int HTTPSTATE_CONNECTTIMEOUT = 4006;
    public final static int HTTPSTATE_TESTEND = 9999;

    public final static int VODSTATE_TESTSTART = 5001;
    public final static int VODSTATE_IDLESTATE = 5002;
    public final static int VODSTATE_SETUPSTATE = 5003;
    public final static int VODSTATE_TREFFICSTATE = 5004;
    public final static int VODSTATE_TESTEND = 9999;

    /**
     * Network-type codes; these are only declared here, and the default that mNetworkType starts
     * with is GSM.
     */
    public final static int NETWORKTYPE_WCDMA = 0;
    public final static int NETWORKTYPE_WIFI = 1;
    public final static int NETWORKTYPE_GSM = 2;
    public final static int NETWORKTYPE_LTE = 3;
    public final static int NETWORKTYPE_NR = 4;

    /**
     * Two separate player slots, so one clip can keep playing while the other slot is reused; each
     * slot holds its last player until the next call for that slot releases it.
     */
    private static MediaPlayer mplayer1;
    private static MediaPlayer mplayer2;



    private static ConnectivityManager mConnectivityManager;


    /**
     * Replaces the shared static mTestInformation with a fresh object each time an instance is
     * created.
     */
    public SSAUtil()
    {
        mTestInformation = new TestInformation();
    }

    /**
     * Plays the audio resource in slot 1 and then blocks the calling thread for t milliseconds
     * while playback runs; the method only returns after the sleep, and any exception, including
     * an interrupted sleep, is printed and swallowed.
     */
    public static void playAudio1(Context context, int ResourceID, long t){

        try
        {
            // The previous player in this slot is released before a new one is made, so repeated
            // calls don't pile up MediaPlayer instances.
            if(mplayer1 != null) {
                mplayer1.release();
                mplayer1 = null;
            }
            // MediaPlayer.create returns null if the player can't be created; the following
            // start() then throws, and the catch block below handles it.
            mplayer1 = MediaPlayer.create(context, ResourceID);
            mplayer1.start();
            // The sleep gives the caller a fixed wait of t ms, whether or not the clip is shorter
            // or longer than that.
            Thread.sleep(t);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as playAudio1 but uses slot 2, so it releases and replaces only mplayer2 and
     * leaves slot 1 playing.
     */
    public static void playAudio2(Context context, int ResourceID, long t){

        try
        {
            if(mplayer2 != null) {
                mplayer2.release();
                mplayer2 = null;
            }
            mplayer2 = MediaPlayer.create(context, ResourceID);
            mplayer2.start();
            Thread.sleep(t);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Picks the text table from TestFunc and looks State up in it; because the END codes are
     * shared, passing the same state 9999 gives "Test End." for voice but "FTP Test End." for
     * either FTP function.
     */
    public static String getCallStateString(int State, int TestFunc)
    {
        String callstate = "-";

        switch(TestFunc)
        {
            case TESTFUNC_VOICE:
                callstate = getVoiceStateString(State);
                break;
            case TESTFUNC_FTPUPLOAD:
            case TESTFUNC_FTPDOWNLOAD:
                callstate = getFTPStateString(State);
                break;
            case TESTFUNC_HTTP:
                callstate = getHTTPStateString(State);
                break;
            case TESTFUNC_VOD:
                callstate = getVODStateString(State);
                break;
            // TESTFUNC_IDLE and any unknown function code fall here and keep the "-" set above.
            default:
                break;
        }
        return callstate;
    }

    /**
     * Maps CALLSTATE_ codes to text; any other value, including codes from other families, gives
     * "-".
     */
    private static String getVoiceStateString(int voiceState)
    {
        String callstate = "";

        switch(voiceState)
        {
            case CALLSTATE_TESTSTART:
                callstate = "Test Start.";
                break;
            case CALLSTATE_IDLESTATE:
                callstate = "Idle State.";
                break;
            case CALLSTATE_ORIGNATION:
                callstate = "Call Orignation.";
                break;
            case CALLSTATE_TERMINATION:
                callstate = "Call Termination.";
                break;
            // The 9999 code matches here only because this table is reached for voice tests; the
            // same number appears in the other tables with different text.
            case CALLSTATE_TESTEND:
                callstate = "Test End.";
                break;
            default:
                callstate = "-";
                break;
        }
        return callstate;
    }

    /**
     * Maps FTPSTATE_ codes to text and returns "-" for anything else; one table serves both upload
     * and download tests.
     */
    private static String getFTPStateString(int ftpState)
    {
        String callstate = "";

        switch(ftpState)
        {
            case FTPSTATE_TESTSTART:
                callstate = "FTP Test Start.";
                break;
            case FTPSTATE_IDLESTATE:
                callstate = "Idle State.";
                break;
            case FTPSTATE_CONNECTING:
                callstate = "FTP Server Connecting...";
                break;
            case FTPSTATE_UPLOADING:
                callstate = "File Uploading...";
                break;
            case FTPSTATE_DOWNLOADING:
                callstate = "File Downloading...";
                break;
            case FTPSTATE_TESTEND:
                callstate = "FTP Test End.";
                break;
            default:
                callstate = "-";
                break;
        }
        return callstate;
    }

    /**
     * Maps HTTPSTATE_ codes to text, including separate messages for a failed connect and a
     * timed-out connect; other values give "-".
     */
    private static String getHTTPStateString(int httpState)
    {
        String callstate = "";

        switch(httpState)
        {
            case HTTPSTATE_TESTSTART:
                callstate = "HTTP Test Start.";
                break;
            case HTTPSTATE_IDLESTATE:
                callstate = "Idle.";
                break;
            case HTTPSTATE_CONNECTING:
                callstate = "Web connecting.";
                break;
            case HTTPSTATE_CONNECTED:
                callstate = "Web connect OK!!";
                break;
            case HTTPSTATE_CONNECTEFAIL:
                callstate = "Web connect fail!!";
                break;
            case HTTPSTATE_CONNECTTIMEOUT:
                callstate = "Web connect time out!!";
                break;
            case HTTPSTATE_TESTEND:
                callstate = "HTTP Test End";
                break;
            default:
                callstate = "-";
                break;
        }
        return callstate;
    }

    /**
     * Maps VODSTATE_ codes to text; other values give "-".
     */
    private static String getVODStateString(int vodState)
    {
        String callstate = "";

        switch(vodState)
        {
            case VODSTATE_TESTSTART:
                callstate = "Video Stream Test Start.";
                break;
            case VODSTATE_IDLESTATE:
                callstate = "Idle State.";
                break;
            case VODSTATE_SETUPSTATE:
                callstate = "Video Server Connecting.";
                break;
            case VODSTATE_TREFFICSTATE:
                callstate = "Video ";
                break;
            case VODSTATE_TESTEND:
                callstate = "Video Stream Test End.";
                break;
            default:
                callstate = "-";
                break;
        }
        return callstate;
    }

    /**
     * Returns true when the path already exists or mkdirs manages to create it, including any
     * missing parent folders. File.exists is also true for a plain file, so a file at that path
     * returns true as well.
     */
    public static boolean bIfExistFolder(String strFullPath) {
        File mfile = new File(strFullPath);
        boolean bReturn = false;
        if (mfile.exists()) {
            bReturn = true;
        } else {
            // mkdirs returns false when creation fails, and that false is passed straight back to
            // the caller.
            bReturn = mfile.mkdirs();
        }
        return bReturn;
    }

    /**
     * Reads the last fix from InfoService and formats it; with no fix, latitude, longitude and
     * speed all come back as "0".
     */
    public static GPSData getGPS()
    {
        String mSpeed = "0", mLatitude = "0", mLongitude = "0";
        
        //GPS 값 셋팅
        if(InfoService.mLastLocation != null )
        {
            // Speed is the float from the fix rounded to a whole number, so 3.6 becomes "4".
            mSpeed = String.valueOf(Math.round(InfoService.mLastLocation.getSpeed()));
            String str_lat = String.valueOf(InfoService.mLastLocation.getLatitude());
            String str_lng = String.valueOf(InfoService.mLastLocation.getLongitude());

            // Each coordinate is written as a sign, the integer part and exactly five fraction
            // digits with no decimal point. The fraction is padded with zeros and then cut, not
            // rounded. Example: 37.5665 splits into "37" and "5665", becomes "5665000000" and then
            // "56650", giving "+3756650".
            String[] t_lat = str_lat.split("\\.");
            // A "+" is added only when the integer part has no minus sign; for -122.4194 the parts
            // are "-122" and "41940", giving "-12241940" with the sign already present.
            mLatitude = ((!t_lat[0].contains("-"))?"+":"")+t_lat[0]+((t_lat[1]+"000000").substring(0,5));
            // Longitude uses the same split, pad and cut steps as latitude, so both values end in
            // exactly five fraction digits.
            String[] t_lng = str_lng.split("\\.");
            mLongitude = ((!t_lng[0].contains("-"))?"+":"")+t_lng[0]+((t_lng[1]+"000000").substring(0,5));
        }

        return new GPSData(mLatitude, mLongitude, mSpeed);
    }

    /**
     * Same formatting as getGPS(), but the coordinates come from the given location, which must
     * not be null because it is read directly. Speed still comes from InfoService's last fix, and
     * is "0" when there is none.
     */
    public static GPSData getGPS(LatLng location)
    {
        String mSpeed = "0", mLatitude = "0", mLongitude = "0";
        
        //GPS 값 셋팅
        if(InfoService.mLastLocation != null )
            mSpeed = String.valueOf(Math.round(InfoService.mLastLocation.getSpeed()));

        // Example: latitude 1.5 becomes "1.5", splits into "1" and "5", pads to "50000" and gives
        // "+150000".
        String str_lat = String.valueOf(location.latitude);
        String str_lng = String.valueOf(location.longitude);

        String[] t_lat = str_lat.split("\\.");
        mLatitude = ((!t_lat[0].contains("-"))?"+":"")+t_lat[0]+((t_lat[1]+"000000").substring(0,5));
        String[] t_lng = str_lng.split("\\.");
        mLongitude = ((!t_lng[0].contains("-"))?"+":"")+t_lng[0]+((t_lng[1]+"000000").substring(0,5));

        return new GPSData(mLatitude, mLongitude, mSpeed);
    }

    /**
     * Builds a GPS tag without writing it, using the same field values as WriteSDM_TagGPSInfo.
     */
    public static TagSDM GetSDM_TagGPSInfo()
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagGPSInfo mGPSInfo = new TagGPSInfo();
        mGPSInfo.set_lTimeStamp(lTimeStamp);
        // Time is always "000000" and heading always "000"; only latitude, longitude and speed
        // change between records.
        mGPSInfo.set_strTime("000000");
        GPSData gpsData = getGPS();
        mGPSInfo.set_strLatitude(gpsData.getLatitude());
        mGPSInfo.set_strLonglitude(gpsData.getLongitude());
        mGPSInfo.set_strHead("000");
        mGPSInfo.set_strSpeed(gpsData.getSpeed());
        // Source 0 marks a position taken from getGPS(); the manual writer uses 1 instead.
        mGPSInfo.set_iSource(0);
        mGPSInfo.set_iData_ind(0);

        return mGPSInfo;

    }

    /**
     * Appends one GPS record built from InfoService's last fix to strFileFullName.
     */
    public static void WriteSDM_TagGPSInfo(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        // While a manual pin is active on the outdoor map, nothing is appended, so location-based
        // points don't mix with pinned ones; WriteSDM_TagGPSInfo_Manual has no such check.
        if(OutdoorFragment.isManualPin)
            return;

        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagGPSInfo mGPSInfo = new TagGPSInfo();
        mGPSInfo.set_lTimeStamp(lTimeStamp);
        mGPSInfo.set_strTime("000000");
        GPSData gpsData = getGPS();
        mGPSInfo.set_strLatitude(gpsData.getLatitude());
        mGPSInfo.set_strLonglitude(gpsData.getLongitude());
        mGPSInfo.set_strHead("000");
        mGPSInfo.set_strSpeed(gpsData.getSpeed());
        mGPSInfo.set_iSource(0);
        mGPSInfo.set_iData_ind(0);

        sdmFileWriter.WriteAppendFile(mGPSInfo,strFileFullName);
    }

    /**
     * Appends a GPS record for a chosen map position instead of the live fix. Speed still comes
     * from InfoService's last fix.
     */
    public static void WriteSDM_TagGPSInfo_Manual(SDMFileWriter sdmFileWriter, String strFileFullName,LatLng location)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagGPSInfo mGPSInfo = new TagGPSInfo();
        mGPSInfo.set_lTimeStamp(lTimeStamp);
        mGPSInfo.set_strTime("000000");
        GPSData gpsData = getGPS(location);
        mGPSInfo.set_strLatitude(gpsData.getLatitude());
        mGPSInfo.set_strLonglitude(gpsData.getLongitude());
        mGPSInfo.set_strHead("000");
        mGPSInfo.set_strSpeed(gpsData.getSpeed());
        // Source 1 tells this record apart from the location-based ones written with source 0.
        mGPSInfo.set_iSource(1);
        mGPSInfo.set_iData_ind(0);

        sdmFileWriter.WriteAppendFile(mGPSInfo,strFileFullName);
    }

    /**
     * Builds a PSC cell tag from InfoService's current cell fields without writing it;
     * WriteSDM_TagPSCInfo fills the same fields in the same way.
     */
    public static TagSDM GetSDM_TagPSCInfo()
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagPSCInfo mPSCInfo = new TagPSCInfo();
        mPSCInfo.set_lTimeStamp(lTimeStamp);
        // MCC and MNC arrive as strings: the mNoValue marker becomes 0, and anything else is
        // parsed, so any other non-numeric text makes Integer.parseInt throw out of this method.
        mPSCInfo.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mPSCInfo.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mPSCInfo.set_iCID(InfoService.Cell_Id);
        mPSCInfo.set_iLAC(InfoService.Cell_LAC);
        mPSCInfo.set_iPSC(InfoService.Cell_PSC);
        // UARFCN is also checked for an empty string as well as mNoValue, and both cases give 0
        // instead of being parsed.
        mPSCInfo.set_iUARFCN(!"".equals(InfoService.Cell_UARFCN) && !InfoService.Cell_UARFCN.equals(InfoService.mNoValue)?Integer.parseInt(InfoService.Cell_UARFCN):0);
        mPSCInfo.set_iRSCP(InfoService.Cell_RSCP);
        mPSCInfo.set_iEcNo(InfoService.Cell_EcIo);
        mPSCInfo.set_iRSSI(InfoService.Cell_RSSI);
        mPSCInfo.set_strNetwork(InfoService.Cell_NetWorkType);
        mPSCInfo.set_strRRCState(InfoService.Cell_RRC_State);
        mPSCInfo.set_iRNC(InfoService.Cell_RNC);

        return mPSCInfo;

    }

    /**
     * Appends a PSC record with the same field rules as GetSDM_TagPSCInfo, including 0 for an MCC,
     * MNC or UARFCN that has no value.
     */
    public static void WriteSDM_TagPSCInfo(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagPSCInfo mPSCInfo = new TagPSCInfo();
        mPSCInfo.set_lTimeStamp(lTimeStamp);
        mPSCInfo.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mPSCInfo.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mPSCInfo.set_iCID(InfoService.Cell_Id);
        mPSCInfo.set_iLAC(InfoService.Cell_LAC);
        mPSCInfo.set_iPSC(InfoService.Cell_PSC);
        mPSCInfo.set_iUARFCN(!"".equals(InfoService.Cell_UARFCN) && !InfoService.Cell_UARFCN.equals(InfoService.mNoValue)?Integer.parseInt(InfoService.Cell_UARFCN):0);
        mPSCInfo.set_iRSCP(InfoService.Cell_RSCP);
        mPSCInfo.set_iEcNo(InfoService.Cell_EcIo);
        mPSCInfo.set_iRSSI(InfoService.Cell_RSSI);
        mPSCInfo.set_strNetwork(InfoService.Cell_NetWorkType);
        mPSCInfo.set_strRRCState(InfoService.Cell_RRC_State);
        mPSCInfo.set_iRNC(InfoService.Cell_RNC);

        sdmFileWriter.WriteAppendFile(mPSCInfo,strFileFullName);

    }

    /**
     * Builds a GSM cell tag from InfoService without writing it. It has the same MCC and MNC
     * handling as the PSC tag but no PSC, RSCP or RNC fields.
     */
    public static TagSDM GetSDM_TagGSMInfo()
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagGSMInfo mGSMInfo = new TagGSMInfo();
        mGSMInfo.set_lTimeStamp(lTimeStamp);
        mGSMInfo.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mGSMInfo.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mGSMInfo.set_iCID(InfoService.Cell_Id);
        mGSMInfo.set_iLAC(InfoService.Cell_LAC);
        // An empty ARFCN or the mNoValue marker gives 0; any other text is parsed as an integer.
        mGSMInfo.set_iARFCN(!"".equals(InfoService.Cell_ARFCN) && !InfoService.mNoValue.equals(InfoService.Cell_ARFCN)?Integer.parseInt(InfoService.Cell_ARFCN):0);
        mGSMInfo.set_iEcNo(InfoService.Cell_EcIo);
        mGSMInfo.set_iRSSI(InfoService.Cell_RSSI);
        mGSMInfo.set_strNetwork(InfoService.Cell_NetWorkType);
        mGSMInfo.set_strRRCState(InfoService.Cell_RRC_State);

        return mGSMInfo;

    }

    /**
     * Appends a GSM record whose fields match GetSDM_TagGSMInfo exactly.
     */
    public static void WriteSDM_TagGSMInfo(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagGSMInfo mGSMInfo = new TagGSMInfo();
        mGSMInfo.set_lTimeStamp(lTimeStamp);
        mGSMInfo.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mGSMInfo.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mGSMInfo.set_iCID(InfoService.Cell_Id);
        mGSMInfo.set_iLAC(InfoService.Cell_LAC);
        mGSMInfo.set_iARFCN(!"".equals(InfoService.Cell_ARFCN) && !InfoService.mNoValue.equals(InfoService.Cell_ARFCN)?Integer.parseInt(InfoService.Cell_ARFCN):0);
        mGSMInfo.set_iEcNo(InfoService.Cell_EcIo);
        mGSMInfo.set_iRSSI(InfoService.Cell_RSSI);
        mGSMInfo.set_strNetwork(InfoService.Cell_NetWorkType);
        mGSMInfo.set_strRRCState(InfoService.Cell_RRC_State);

        sdmFileWriter.WriteAppendFile(mGSMInfo,strFileFullName);
    }

    public static void WriteSDM_TagPSCReselection(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
    }

    public static TagSDM GetSDM_TagPSCReselection()
    {
        return new TagPSCReselection();
    }

    public static void WriteSDM_TagGSMReselection(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
    }

    public static TagSDM GetSDM_TagGSMReselection()
    {
        return new TagGSMReselection();
    }

    /**
     * Appends the connected access point's details as InfoService last stored them; nothing here
     * checks whether Wi-Fi is connected.
     */
    public static void WriteSDM_TagServingWiFiInfo(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagWiFiInfo mWiFiInfo = new TagWiFiInfo();
        mWiFiInfo.set_lTimeStamp(lTimeStamp);
        mWiFiInfo.set_strSSID(InfoService.WiFi_SSID);
        mWiFiInfo.set_strBSSID(InfoService.WiFi_BSSID);
        mWiFiInfo.set_strCapability(""); //Capability 항목은 빈 값
        mWiFiInfo.set_strMACAddress(InfoService.WiFi_MAC);
        mWiFiInfo.set_strIPAdress(InfoService.WiFi_IP);
        mWiFiInfo.set_iLinkSpeed(InfoService.WiFi_LinkSpeed);
        mWiFiInfo.set_iRSSI(InfoService.WiFi_RSSI);
        mWiFiInfo.set_iFrequency(InfoService.WiFi_Frequency);
        mWiFiInfo.set_iChannel(InfoService.WiFi_Channel);

        sdmFileWriter.WriteAppendFile(mWiFiInfo,strFileFullName);
    }

    /**
     * Appends one record that lists every access point in the latest Wi-Fi scan, with one data
     * entry for each scan result.
     */
    public static void WriteSDM_TagNeighborWiFiInfo(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        // The scan list comes from InfoService.mWifiManager, not from this class's own
        // mWifiManager field.
        List<ScanResult > sResult = InfoService.mWifiManager.getScanResults();

        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagNeighborWiFiInfo mTagNeighborWiFiInfo = new TagNeighborWiFiInfo();

        mTagNeighborWiFiInfo.set_lTimeStamp(lTimeStamp);
        // A null scan list is recorded as a count of 0 with no data list attached, so the record
        // is still appended.
        mTagNeighborWiFiInfo.set_iScanCount((sResult == null)?0:sResult.size());
        if(sResult != null)
        {
            ArrayList<TagNeighborWiFiInfoData> dataList = new ArrayList<TagNeighborWiFiInfoData>();

            for(ScanResult res : sResult)
            {
                TagNeighborWiFiInfoData mTagNeighborWiFiInfoData = new TagNeighborWiFiInfoData();
                mTagNeighborWiFiInfoData.set_strSSID(res.SSID);
                mTagNeighborWiFiInfoData.set_strBSSID(res.BSSID);
                mTagNeighborWiFiInfoData.set_strCapability(res.capabilities);
                mTagNeighborWiFiInfoData.set_iRSSI(res.level);
                mTagNeighborWiFiInfoData.set_iFrequency(res.frequency);
                // The channel isn't part of the scan result; it is worked out from the frequency
                // by WiFiDataTools.freq2ch.
                mTagNeighborWiFiInfoData.set_iChannel(WiFiDataTools.freq2ch(res.frequency));

                dataList.add(mTagNeighborWiFiInfoData);
            }

            mTagNeighborWiFiInfo.set_NeighborWiFiInformationData(dataList);
        }

        sdmFileWriter.WriteAppendFile(mTagNeighborWiFiInfo,strFileFullName);

    }

    /**
     * Appends one record describing the in-building image: its file name, pixel width and height,
     * and size. For a PNG only the header is read; other files are read through their size prefix.
     */
    public static void WriteSDM_TagMapInformation(Context context, SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        // The same image path is used by WriteSDM_TagImageFileInformation, so both records
        // describe the same file.
        String strImageName = SSATestPreferences.getInBuildingImg();
        File file = new File(strImageName);
        int iWidth = 0;
        int iHeight = 0;
        int iSize = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, BitmapFactory only fills in outWidth and outHeight and
        // doesn't keep a decoded bitmap.
        options.inJustDecodeBounds = true;

        byte[] outBuffer = null;

        // endsWith is case-sensitive, so a name ending in "PNG" goes through the size-prefix
        // branch.
        if(strImageName.endsWith("png"))
        {
            // For a PNG the recorded size is the whole file length.
            iSize = (int)file.length();
            try
            {
                BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
                BitmapFactory.decodeStream(bin, null, options);
                bin.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                InputStream ipStream=new BufferedInputStream(new FileInputStream(file));

                //FloorPlan UI 에서 이미지 불러올 때 이미지 크기만큼 앞에 4 byte에 넣고 file write 하였음.
                //따라서, 이미지 이진파일 읽어 들일 때 맨 앞 4 byte길이 만큼 데이터는 이미지로 읽어들이는 것이 아니고 이미지 바이너리 Size
                outBuffer = new byte[4];
                ipStream.read(outBuffer);

                // The 4 prefix bytes are turned into the image length by RouteTools.byteToInt;
                // that length sizes the buffer and becomes the recorded iSize.
                iSize = RouteTools.byteToInt(outBuffer);
                outBuffer = new byte[iSize];
                ipStream.read(outBuffer);

                // The bounds are read from the bytes after the prefix, because the prefix isn't
                // part of the image data.
                BitmapFactory.decodeByteArray(outBuffer, 0,outBuffer.length,options);

                ipStream.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // Width and height are taken from options whichever branch ran, including when reading or
        // decoding failed and the exception was only printed.
        iWidth = options.outWidth;
        iHeight = options.outHeight;


        TagMapInformation mTagMapInformation = new TagMapInformation();
        mTagMapInformation.set_lTimeStamp(lTimeStamp);
        // The version string comes from getVerName, which falls back to the Config_VersionName
        // resource when the package gives no version name.
        mTagMapInformation.set_strVersion(getVerName(context));
        mTagMapInformation.set_iSystemType(5);                      //Android = 5
        mTagMapInformation.set_iISOType(0);                         //DB에 값이 없음
        mTagMapInformation.set_strIndoorImageName("");                      //DB에 값이 없음
        mTagMapInformation.set_iReserved(0);                        //DB에 값이 없음
        // This second call sets the image name to the file's name without its folders, replacing
        // the empty string set a few lines above.
        mTagMapInformation.set_strIndoorImageName(file.getName());   //Image 파일 이름
        mTagMapInformation.set_iIndoorImageWidth(iWidth);           //이미지 넓이
        mTagMapInformation.set_iIndoorImageHeight(iHeight);         //이미지 높이
        mTagMapInformation.set_strIndoorFloor("");                         //DB에 값이 없음
        // The size means the whole file length for a PNG but the prefix value for other files.
        mTagMapInformation.set_iIndoorImageSize(iSize);             //이미지 파일 Size


        sdmFileWriter.WriteAppendFile(mTagMapInformation,strFileFullName);

    }

    /**
     * Appends the in-building image's bytes as a series of image-data records, one for each chunk
     * read, all with the same timestamp. Any failure is printed and stops the method, so only the
     * chunks read before it are written.
     */
    public static void WriteSDM_TagImageFileInformation(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        try
        {
            long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

            String strImageName = SSATestPreferences.getInBuildingImg();
            File file = new File(strImageName);

            // Data is read in chunks of at most 6000 bytes; each chunk becomes one record.
            int iLength = 6*1000;
            byte[] outBuffer = new byte[iLength];

            InputStream ipStream=new BufferedInputStream(new FileInputStream(file));

            int iRead = 0;

            // A PNG is copied whole. Example: a 14500-byte file gives records of 6000, 6000 and
            // 2500 bytes.
            if(strImageName.endsWith("png"))
            {
                //파일 끝에 도달하면 read() 값은 -1 반환
                while((iRead = ipStream.read(outBuffer)) != -1)
                {
                    // Copying only iRead bytes keeps the last, shorter chunk from carrying old
                    // bytes left in the buffer from the previous read.
                    byte[] inBuffer = Arrays.copyOf(outBuffer,iRead);

                    TagImageFileInformation mTagImageFileInformation = new TagImageFileInformation();
                    mTagImageFileInformation.set_lTimeStamp(lTimeStamp);
                    mTagImageFileInformation.set_bImageFileData(inBuffer);

                    sdmFileWriter.WriteAppendFile(mTagImageFileInformation,strFileFullName);

                }
            }
            else
            {
                //FloorPlan UI 에서 이미지 불러올 때 이미지 크기만큼 앞에 4 byte에 넣고 file write 하였음.
                //따라서, 이미지 이진파일 읽어 들일 때 맨 앞 4 byte길이 만큼 데이터는 이미지로 읽어들이는 것이 아니고 이미지 바이너리 Size
                byte[] sizeBuffer = new byte[4];
                // The 4-byte prefix is read first and not written, so only the image bytes after
                // it become records.
                ipStream.read(sizeBuffer);
                //4byte Image Binary Size..
                int iSize = RouteTools.byteToInt(sizeBuffer);
                iLength = 6*1000;

                //파일 끝에 도달하면 read() 값은 -1 반환
                while((iRead = ipStream.read(outBuffer)) != -1)
                {
                    byte[] inBuffer = Arrays.copyOf(outBuffer,iRead);

                    TagImageFileInformation mTagImageFileInformation = new TagImageFileInformation();
                    mTagImageFileInformation.set_lTimeStamp(lTimeStamp);
                    mTagImageFileInformation.set_bImageFileData(inBuffer);

                    sdmFileWriter.WriteAppendFile(mTagImageFileInformation,strFileFullName);
                    // The remaining count goes down by each read. Example: with a prefix of 14500,
                    // the reads give 6000 (8500 left), 6000 (2500 left, so the buffer shrinks to
                    // 2500) and 2500 (0 left, so the loop stops).
                    iSize = iSize-iRead;

                    //남은 이미지 크기만큼만 읽도록 버퍼 크기 조정
                    if(iSize < 6*1000)
                    {
                        // Shrinking the buffer to the remaining count makes the next read stop at
                        // the end of the image rather than reading past it.
                        iLength = iSize;
                        outBuffer = new byte[iLength];
                    }

                    // The loop stops as soon as the prefix length has been used up, even if the
                    // file has more bytes after it.
                    if(iSize <=0)
                        break;
                }
            }

            // The stream is closed only on the normal path; an exception jumps straight to the
            // catch block.
            ipStream.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an LTE tag from InfoService without writing it; WriteSDM_TagLTE fills the same
     * fields.
     */
    public static TagSDM GetSDM_TagLTE()
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagLTE mLTE = new TagLTE();
        mLTE.set_lTimeStamp(lTimeStamp);
        mLTE.set_iCQI_CW0(InfoService.LTE_CQI);
        mLTE.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mLTE.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mLTE.set_iPCI(InfoService.Cell_PCI);
        mLTE.set_iRSRP(InfoService.LTE_RSRP);
        mLTE.set_iRSRQ(InfoService.LTE_RSRQ);
        mLTE.set_iRSSI(InfoService.Cell_RSSI);

        mLTE.set_iSINR(InfoService.LTE_SNR);
        mLTE.set_iTAC(InfoService.LTE_TAC);

        // The cell ID is stored as text: when the range helper returns 0 for Cell_ECI (checked
        // between Integer.MAX_VALUE - 1 and 1), the mNoValue marker is stored, otherwise the ECI
        // as a decimal string.
        mLTE.set_iCellID(CellDataTools.getRangeValue(InfoService.Cell_ECI, Integer.MAX_VALUE - 1, 1) == 0 ? InfoService.mNoValue : String.valueOf(InfoService.Cell_ECI));

        return mLTE;

    }

    /**
     * Builds an LTE carrier-aggregation tag without writing it. The primary-cell fields use the
     * same InfoService values as the plain LTE tag, plus the eNB ID.
     */
    public static TagSDM GetSDM_TagLTECA()
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagLTECA mLTECA = new TagLTECA();
        mLTECA.set_lTimeStamp(lTimeStamp);
        mLTECA.set_iCqi_Cw0(InfoService.LTE_CQI);
        mLTECA.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mLTECA.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mLTECA.set_iPCI_PCell(InfoService.Cell_PCI);
        mLTECA.set_iRSRP_PCell(InfoService.LTE_RSRP);
        mLTECA.set_iRSRQ_PCell(InfoService.LTE_RSRQ);
        mLTECA.set_iRSSI_PCell(InfoService.Cell_RSSI);

        mLTECA.set_iSINR_PCell(InfoService.LTE_SNR);
        mLTECA.set_iTAC(InfoService.LTE_TAC);
        // Unlike TagLTE, this tag stores the ECI as an integer, so the no-value case is -1 instead
        // of the mNoValue text.
        mLTECA.set_iECI(CellDataTools.getRangeValue(InfoService.Cell_ECI, Integer.MAX_VALUE - 1, 1) == 0 ? -1 : InfoService.Cell_ECI);
        mLTECA.set_iENB_ID(InfoService.LTE_ENB);

        return mLTECA;

    }

    /**
     * Builds the same fields as GetSDM_TagLTECA and also adds three NR SS measurements.
     */
    public static TagSDM GetSDM_TagLTECA5G()
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagLTECA5G mLTECA5G = new TagLTECA5G();
        mLTECA5G.set_lTimeStamp(lTimeStamp);
        mLTECA5G.set_iCqi_Cw0(InfoService.LTE_CQI);
        mLTECA5G.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mLTECA5G.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mLTECA5G.set_iPCI_PCell(InfoService.Cell_PCI);
        mLTECA5G.set_iRSRP_PCell(InfoService.LTE_RSRP);
        mLTECA5G.set_iRSRQ_PCell(InfoService.LTE_RSRQ);
        mLTECA5G.set_iRSSI_PCell(InfoService.Cell_RSSI);

        mLTECA5G.set_iSINR_PCell(InfoService.LTE_SNR);
        mLTECA5G.set_iTAC(InfoService.LTE_TAC);
        mLTECA5G.set_iECI(CellDataTools.getRangeValue(InfoService.Cell_ECI, Integer.MAX_VALUE - 1, 1) == 0 ? -1 : InfoService.Cell_ECI);
        mLTECA5G.set_iENB_ID(InfoService.LTE_ENB);
        // Each NR value is a string from InfoService: the mNoValue marker becomes "0" before
        // parsing, and any other non-numeric text makes Integer.parseInt throw out of this method.
        mLTECA5G.setiSS_RSRP(Integer.parseInt(InfoService.getStrNR_SsRsrp().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrp()));
        mLTECA5G.setiSS_RSRQ(Integer.parseInt(InfoService.getStrNR_SsRsrq().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrq()));
        mLTECA5G.setiSS_SINR(Integer.parseInt(InfoService.getStrNR_SsSinr().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsSinr()));

        return mLTECA5G;

    }

    //5GNR 정보
    public static TagSDM GetSDM_Tag5GNR()
    {
        // Builds an NR tag without writing it. PCI and TAC come from the same InfoService fields
        // the LTE tags use, and the measurement strings follow the rule of turning the mNoValue
        // marker into 0.
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        Tag5GNR mTag5GNR = new Tag5GNR();
        mTag5GNR.set_lTimeStamp(lTimeStamp);
        mTag5GNR.setiMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mTag5GNR.setiMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mTag5GNR.setiPCI(InfoService.Cell_PCI); //PCI
        mTag5GNR.setiTAC(InfoService.LTE_TAC);  //TAC
        // The NCI is copied as it is, with no no-value check.
        mTag5GNR.setiNCI(InfoService.NR_NCI);       //NCI
        mTag5GNR.setiCSI_RSRP(Integer.parseInt(InfoService.getStrNR_CsiRsrp().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_CsiRsrp())); //CSI RSRP
        mTag5GNR.setiSS_RSRP(Integer.parseInt(InfoService.getStrNR_SsRsrp().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrp()));    //SS RSRP
        mTag5GNR.setiCSI_RSRQ(Integer.parseInt(InfoService.getStrNR_CsiRsrq().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_CsiRsrq())); //CSI RSRQ
        mTag5GNR.setiSS_RSRQ(Integer.parseInt(InfoService.getStrNR_SsRsrq().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrq())); //SS RSRQ
        mTag5GNR.setiCSI_SINR(Integer.parseInt(InfoService.getStrNR_CsiSinr().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_CsiSinr()));   //CSI_SINR
        mTag5GNR.setiSS_SINR(Integer.parseInt(InfoService.getStrNR_SsSinr().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsSinr())); //SS SINR
        // ARFCN and frequency are parsed from strings the same way as the signal measurements.
        mTag5GNR.setiNR_AFCN(Integer.parseInt(InfoService.getStrNR_Arfcn().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_Arfcn()));   //ARFCN
        mTag5GNR.setiNR_FREQUENCY(Integer.parseInt(InfoService.getStrNr_Frequency().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNr_Frequency()));   //Frequency

        return mTag5GNR;

    }

    /**
     * Appends an LTE record whose fields match GetSDM_TagLTE, including the mNoValue text for an
     * ECI that fails the range check.
     */
    public static void WriteSDM_TagLTE(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagLTE mLTE = new TagLTE();
        mLTE.set_lTimeStamp(lTimeStamp);
        mLTE.set_iCQI_CW0(InfoService.LTE_CQI);
        mLTE.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mLTE.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mLTE.set_iPCI(InfoService.Cell_PCI);
        mLTE.set_iRSRP(InfoService.LTE_RSRP);
        mLTE.set_iRSRQ(InfoService.LTE_RSRQ);
        mLTE.set_iRSSI(InfoService.Cell_RSSI);

        mLTE.set_iSINR(InfoService.LTE_SNR);
        mLTE.set_iTAC(InfoService.LTE_TAC);
        mLTE.set_iCellID(CellDataTools.getRangeValue(InfoService.Cell_ECI, Integer.MAX_VALUE - 1, 1) == 0 ? InfoService.mNoValue : String.valueOf(InfoService.Cell_ECI));

        sdmFileWriter.WriteAppendFile(mLTE,strFileFullName);

    }

    /**
     * Appends a carrier-aggregation record with the same fields as GetSDM_TagLTECA.
     */
    public static void WriteSDM_TagLTECA(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagLTECA mLTECA = new TagLTECA();
        mLTECA.set_lTimeStamp(lTimeStamp);
        mLTECA.set_iCqi_Cw0(InfoService.LTE_CQI);
        mLTECA.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mLTECA.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mLTECA.set_iPCI_PCell(InfoService.Cell_PCI);
        mLTECA.set_iRSRP_PCell(InfoService.LTE_RSRP);
        mLTECA.set_iRSRQ_PCell(InfoService.LTE_RSRQ);
        mLTECA.set_iRSSI_PCell(InfoService.Cell_RSSI);

        mLTECA.set_iSINR_PCell(InfoService.LTE_SNR);
        mLTECA.set_iTAC(InfoService.LTE_TAC);
        // As in GetSDM_TagLTECA, the range check maps an out-of-range Cell_ECI to -1.
        mLTECA.set_iECI(CellDataTools.getRangeValue(InfoService.Cell_ECI, Integer.MAX_VALUE - 1, 1) == 0 ? -1 : InfoService.Cell_ECI);
        mLTECA.set_iENB_ID(InfoService.LTE_ENB);

        sdmFileWriter.WriteAppendFile(mLTECA,strFileFullName);

    }

    /**
     * Appends a record with the same fields as GetSDM_TagLTECA5G; a non-numeric NR string other
     * than the mNoValue marker throws before anything is written.
     */
    public static void WriteSDM_TagLTECA5G(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagLTECA5G mLTECA5G = new TagLTECA5G();
        mLTECA5G.set_lTimeStamp(lTimeStamp);
        mLTECA5G.set_iCqi_Cw0(InfoService.LTE_CQI);
        mLTECA5G.set_iMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mLTECA5G.set_iMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mLTECA5G.set_iPCI_PCell(InfoService.Cell_PCI);
        mLTECA5G.set_iRSRP_PCell(InfoService.LTE_RSRP);
        mLTECA5G.set_iRSRQ_PCell(InfoService.LTE_RSRQ);
        mLTECA5G.set_iRSSI_PCell(InfoService.Cell_RSSI);

        mLTECA5G.set_iSINR_PCell(InfoService.LTE_SNR);
        mLTECA5G.set_iTAC(InfoService.LTE_TAC);
        // As in WriteSDM_TagLTECA, Cell_ECI is written with the range check that
        // GetSDM_TagLTECA5G applies.
        mLTECA5G.set_iECI(CellDataTools.getRangeValue(InfoService.Cell_ECI, Integer.MAX_VALUE - 1, 1) == 0 ? -1 : InfoService.Cell_ECI);
        mLTECA5G.set_iENB_ID(InfoService.LTE_ENB);
        mLTECA5G.setiSS_RSRP(Integer.parseInt(InfoService.getStrNR_SsRsrp().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrp()));
        mLTECA5G.setiSS_RSRQ(Integer.parseInt(InfoService.getStrNR_SsRsrq().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrq()));
        mLTECA5G.setiSS_SINR(Integer.parseInt(InfoService.getStrNR_SsSinr().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsSinr()));

        sdmFileWriter.WriteAppendFile(mLTECA5G,strFileFullName);

    }

    //5GNR 정보
    public static void WriteSDM_Tag5GNR(SDMFileWriter sdmFileWriter, String strFileFullName)
    {
        // Appends an NR record with the same fields as GetSDM_Tag5GNR; all parsing happens before
        // WriteAppendFile, so a parse failure writes nothing.
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        Tag5GNR mTag5GNR = new Tag5GNR();
        mTag5GNR.set_lTimeStamp(lTimeStamp);
        mTag5GNR.setiMCC(InfoService.mNoValue.equals(InfoService.Cell_MCC)?0:Integer.parseInt(InfoService.Cell_MCC)); //MCC
        mTag5GNR.setiMNC(InfoService.mNoValue.equals(InfoService.Cell_MNC)?0:Integer.parseInt(InfoService.Cell_MNC)); //MNC
        mTag5GNR.setiPCI(InfoService.Cell_PCI); //PCI
        mTag5GNR.setiTAC(InfoService.LTE_TAC);  //TAC
        mTag5GNR.setiNCI(InfoService.NR_NCI);
        mTag5GNR.setiCSI_RSRP(Integer.parseInt(InfoService.getStrNR_CsiRsrp().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_CsiRsrp())); //CSI RSRP
        mTag5GNR.setiSS_RSRP(Integer.parseInt(InfoService.getStrNR_SsRsrp().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrp()));    //SS RSRP
        mTag5GNR.setiCSI_RSRQ(Integer.parseInt(InfoService.getStrNR_CsiRsrq().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_CsiRsrq())); //CSI RSRQ
        mTag5GNR.setiSS_RSRQ(Integer.parseInt(InfoService.getStrNR_SsRsrq().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsRsrq())); //SS RSRQ
        mTag5GNR.setiCSI_SINR(Integer.parseInt(InfoService.getStrNR_CsiSinr().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_CsiSinr()));   //CSI_SINR
        mTag5GNR.setiSS_SINR(Integer.parseInt(InfoService.getStrNR_SsSinr().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_SsSinr())); //SS SINR
        mTag5GNR.setiNR_AFCN(Integer.parseInt(InfoService.getStrNR_Arfcn().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNR_Arfcn()));   //ARFCN
        mTag5GNR.setiNR_FREQUENCY(Integer.parseInt(InfoService.getStrNr_Frequency().equals(InfoService.mNoValue) ? "0" : InfoService.getStrNr_Frequency()));   //Frequency

        sdmFileWriter.WriteAppendFile(mTag5GNR,strFileFullName);

    }

    /**
     * Appends an indoor position record holding the given X and Y values exactly as passed in,
     * with no check or conversion.
     */
    public static void WriteSDM_TagIndoorPositionInfo(SDMFileWriter sdmFileWriter, double dAxisX, double dAxisY, String strFileFullName)
    {
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagIndoorPositionInfo mTagIndoorPositionInfo = new TagIndoorPositionInfo();

        mTagIndoorPositionInfo.set_lTimeStamp(lTimeStamp);
        mTagIndoorPositionInfo.set_dXAxis(dAxisX);
        mTagIndoorPositionInfo.set_dYAxis(dAxisY);

        sdmFileWriter.WriteAppendFile(mTagIndoorPositionInfo,strFileFullName);

    }

    /**
     * Returns the app's version name. A null version name or any exception gives the
     * Config_VersionName string resource instead, and a null PackageInfo gives "".
     */
    public static String getVerName(Context context)
    {
        try
        {

            // GET_ACTIVITIES also loads the activity list, which isn't used here; only versionName
            // is read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo (context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if(packageInfo != null)
                return packageInfo.versionName == null? context.getString(R.string.Config_VersionName):packageInfo.versionName;
            else
                return "";

        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Lookup failures, such as the package not being found, are printed and replaced by
            // the resource string, so callers always get text and never an exception from this
            // step.
            return context.getString(R.string.Config_VersionName);
        }
    }

}
