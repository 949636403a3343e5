/*
 * Runs a repeated upload or download throughput test, chosen by the "TestFunc" argument, and shows
 * and logs the result of each cycle. A single Runnable is reposted about once a second on a
 * Handler. It walks each cycle through idle, setup and traffic phases, all timed by one shared
 * countdown. A worker thread does the transfer: an HTTP multipart POST for upload, or an HTTP GET
 * saved to a file for download. The worker reports back only through shared static fields such as
 * the byte counter, the connected flag and the result code, and the Runnable turns a nonzero
 * result into a counted outcome and starts the next cycle until the planned total is reached. A
 * static UI Handler redraws counters, rates and radio details from the shared TestInformation and
 * also performs the stop sequence; because nearly all state is static, every instance of the
 * fragment shares one test's state.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.Config.ThruputPlanFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.Map.FloorPlanImage;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.IndexActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.autocall.TestInformation;
import com.Ralvimex.sdm.JDataFormatHelper;
import com.Ralvimex.sdm.SDMFileWriter;
import com.Ralvimex.sdm.TagFTPCallEvent;
import com.Ralvimex.sdm.TagFTPCallPlan;
import com.Ralvimex.sdm.TagPlanMainInfo;
import com.Ralvimex.sdm.TagThroughput;
import com.Ralvimex.utils.CellDataTools;
import com.Ralvimex.utils.FLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Random;

import org.apache.commons.io.output.CountingOutputStream;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.io.IOUtils;

public class FTPFragment extends Fragment implements View.OnClickListener {

    /**
     * Works out to 50 × 1024 × 1024 = 52,428,800 bytes, the same size that sendImage assigns to
     * miFileSizeCount as a literal.
     */
    public static final int FTP_UPLOAD_FILE_SIZE = 50 * 1024 * 1024;

    /**
     * Scenario parameters for the whole test: counts, phase lengths in seconds, server,
     * credentials, file names and pending thresholds. StartNewFTPTEST does nothing when this is
     * null, so it must be set before the view is created.
     */
    public static ScenarioParser.FTPTest mFTPTest;

    private static final String TAG = "FTPFragment";
    private static AppCompatActivity mActivity;
    /**
     * The three phases run in this order inside every cycle. Each phase length comes from the
     * scenario, and the countdown in mitimer is reloaded whenever the phase changes.
     */
    static public enum enumRunableType {IDLETIME, SETUPTIME, TRAFFICTIME};
    private static TestInfoFragment.OnTestControlBarListener mOnTestControlBarListener;
    private Handler handler_FTPCall = new Handler();
    /**
     * The phase the Runnable is in right now. InitialFTP resets it to IDLETIME, CountIdleTime and
     * CountSetupTime move it forward, and UI_Handler reads it to choose which elapsed time to
     * show.
     */
    private static enumRunableType mRunableType = enumRunableType.IDLETIME;
    /**
     * When false, the tick chain stops reposting itself, and the upload and download loops stop
     * writing. Writes go through the synchronized setter, while readers on several threads read
     * the field directly.
     */
    private static boolean mbFlag_RunTimer = true;
    /**
     * Set to true each time a phase is entered, so that the first tick of a phase does its
     * one-time work (sounds, state codes, starting the worker thread) and then clears the flag.
     */
    private static boolean mbFirstRun = true;
    private static TestInformation mTestInformation = new TestInformation();

    /**
     * Message codes for UI_Handler: MSG_UPDATE_FTPUPLOAD redraws every view, and MSG_STOP_FTP_TEST
     * runs the stop sequence.
     */
    public static final int MSG_UPDATE_FTPUPLOAD = 0x1001;
    public static final int MSG_START_FTPUPLOAD_TEST = 0x1002;
    public static final int MSG_STOP_FTP_TEST = 0x1003;

    /**
     * Counted in KB (units of 1024 bytes). ftp_upload adds 1 for each 1024-byte block, the upload
     * handler sets it to the sent bytes divided by 1024, and the download stream sets it to the
     * written bytes divided by 1024.
     */
    private static float miUploadTotalCount = 0;  // 已上傳的檔案大小
    /**
     * Value of the counter at the previous throughput calculation, so that the difference between
     * the two gives the amount moved in one tick.
     */
    private static float miUploadTotalCount_previous = 0;
    /**
     * The three rates are in KB per tick, which is about one second. Display code multiplies by 8
     * and divides by 1024 to show Mbps; for example 1280 KB/s × 8 / 1024 = 10.00 Mbps.
     */
    public static float mfAverageDataRate = 0;
    public static float mfCurrentDataRate = 0;
    public static float mfPeakDataRate = 0;

    /**
     * The HTTP connection shared by the upload tasks. The idle tick, task start and cancel, and
     * the stop message all disconnect it and set it back to null.
     */
    private static URLConnection connection;

    /**
     * Number of complete files already sent in this cycle. Totals add mLoopsFile × miFileSizeCount
     * / 1024 KB on top of the live counter; the upload task and the download reset it to 0, and
     * each UPLOAD_RESTART message adds one.
     */
    private static int mLoopsFile;
    private static int miTESTFun = 1; // 1:None 2:Upload 3:Download

    /**
     * Message codes for networkTXBytesHandler: UPLOAD_CALCULATING takes a byte-count sample, and
     * UPLOAD_RESTART starts another copy of the upload.
     */
    private final int UPLOAD_CALCULATING=1;
    private final int UPLOAD_RESTART=2;

    /**
     * State code that refreshAutoCallUI copies into TestInformation as the call state for display.
     * It is 0 when a cycle begins and 9999 once the whole test has ended.
     */
    private static int miFTPState = 0;
    private static Thread mFTPThread;
    /**
     * Outcome of the current cycle: 0 while the cycle is still running, otherwise one of the FTP_*
     * codes. It is written by the worker, by the countdowns and by the byte handler; many of these
     * writers set it only while it is still 0, so an earlier outcome is kept.
     */
    private static int miFTPResul = 0;
    /**
     * Created by ftp_upload. The stop message logs it out and disconnects it while the worker
     * thread is alive.
     */
    private static FTPClient ftp_client;
    /**
     * True only during the download's completion branch, so that CountFTP_Throughput keeps the
     * previous average instead of computing a new one.
     */
    private Boolean endTime = false;

    /**
     * Server settings copied from mFTPTest by InitialFTP at the start of every cycle.
     */
    private String mstrServerIP = "";
    private String mstrUserName = "";
    private String mstrPassword = "";
    /**
     * Rebuilt at the start of every cycle by CreateFileName_FTPUpload and used as the remote name
     * in ftp_upload.
     */
    private String mstrFileName_FTPUpload = "";
    private String mstrDirName_FTPUpload = "";
    /**
     * InitialFTP loads this from upload_file_size, and ftp_upload treats it as a count of
     * 1024-byte blocks. sendImage replaces it with 52,428,800 bytes and the download with the
     * response's Content-Length in bytes; setFTPInfo divides it by 1024 to compare it with the KB
     * counter.
     */
    private static int miFileSizeCount=0;
    /**
     * Traffic ticks since the first byte was counted. It is the divisor for the pending-rate
     * check, and WriteSDM_TagThroughput uses it for the load time.
     */
    private static int miLoadTime=0;

    /**
     * Set by the worker side once a session has started. CountSetupTime checks it on each tick
     * and, once it is true, moves the cycle from setup to traffic.
     */
    private boolean mbFTPConnected = false;
    /**
     * Recreated for each test. Every record in this class is appended through it to
     * SSAUtil.mstrLogFullFileName.
     */
    public static SDMFileWriter msdmfilewriter;

    /**
     * Result codes stored in miFTPResul. The tick handles 0 as "still running", and each other
     * value has its own branch and counter.
     */
    private final int FTP_FAIL = 1;
    private final int FTP_SUCCESS = 2;
    private final int FTP_TIMEOUT = 3;
    private final int FTP_PENDING = 4;
    private final int FTP_DROP = 5;

    /**
     * Code written into each call-event record. WriteSDM_TagFTPCallEvent turns 3 into "Comp.", 4
     * and 10 into "Incomp.", 7 into "Drop" and 5 or 6 into "Fail". The other codes used here (1,
     * 2, 8, 9) write a record but add no history line.
     */
    private static int miCallState = 8;

    /**
     * Folders under the app directory. initial passes the download folder to
     * SSAUtil.bIfExistFolder, and downloaded files are saved under the SpeedTest folder.
     */
    private final String mstrDownloadFilePath = SSAApplication.DIR_APP +"download/";
    private final String mstrSpeedTestFilePath = SSAApplication.DIR_APP +"SpeedTest/";
    private final String mstrUploadFilePath = SSAApplication.DIR_APP +"SpeedTest/upload/";

    private String mstrDownloadFileName="";

    /**
     * Number of traffic ticks in a row whose average rate was below pending_kbps. It goes back to
     * 0 on the first tick at or above the threshold and whenever the traffic phase starts.
     */
    private static int mPendingTime = 0;

    ///////////////////////////////////////////////////////
    // For CallTestGraph
    private static CallTestGraph Graph;
    /**
     * The views are static so that the static UI_Handler and refreshAutoCallUI can reach them.
     * findViews fills them each time a view is created.
     */
    private static ProgressBar mProgressBar_File_Info;

    private static TextView TV_CallState;
    private static TextView TV_Current;
    private static TextView TV_Average;
    private static TextView TV_Peak;
    private static TextView TV_Total;
    private static TextView TV_Succ;
    private static TextView TV_Fail;
    private static TextView TV_Drop;
    private static TextView TV_Pend;
    private static TextView TV_Time;
    private static TextView TV_Network;
    public static ImageButton IB_ControlBar_Start;

    /**
     * Placeholder text shown for radio values that are missing or out of range. It is loaded from
     * resources in onCreateView.
     */
    private static String mNoValue;

    ///////////////////////////////////////////////////////

    public static FTPFragment newInstance(int iTestFun){
        // The test function travels in the fragment arguments under "TestFunc": 2 means upload and
        // 3 means download. initial reads it back with 0 as the default.
        FTPFragment FTPFragment = new FTPFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TestFunc", iTestFun);
        FTPFragment.setArguments(bundle);
        return FTPFragment;
    }

    /**
     * Stored in a static field, so the last listener set is used by every instance for the Start,
     * Stop and Pause buttons.
     */
    public void setOnTestControlBarListener(TestInfoFragment.OnTestControlBarListener listener) {
        mOnTestControlBarListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // findViews must run before initial, because initial and the test start it triggers use
        // the progress bar, Graph and the other views right away.
        View mView = inflater.inflate(R.layout.fragment_calltest_ftp, null);
        findViews(mView);
        initial();

        mNoValue = getResources().getString(R.string.Network_Cell_No_Value);

        return mView;
    }

    /**
     * Static so the static stop path in UI_Handler can call OnTestStop. Both the normal end of a
     * test and a manual stop notify it.
     */
    private static TestInfoFragment.OnTestStartListener mOnTestStartListener;

    public void setOnTestStartListener(TestInfoFragment.OnTestStartListener mOnTestStartListener) {
        FTPFragment.mOnTestStartListener = mOnTestStartListener;
    }

    /**
     * Stores every view in its static field and sends clicks on Start, Stop and Pause to onClick.
     */
    private void findViews(View view) {
        TV_Total = view.findViewById(R.id.TV_Total);
        TV_Succ = view.findViewById(R.id.TV_Succ);
        TV_Fail = view.findViewById(R.id.TV_Fail);
        TV_Drop = view.findViewById(R.id.TV_Drop);
        TV_Pend = view.findViewById(R.id.TV_Pend);
        TV_Network = view.findViewById(R.id.TV_Network);
        TV_Current = view.findViewById(R.id.TV_Current);
        TV_Average = view.findViewById(R.id.TV_Average);
        TV_Peak = view.findViewById(R.id.TV_Peak);
        TV_CallState = view.findViewById(R.id.TV_CallState);
        TV_Time = view.findViewById(R.id.TV_Time);
        Graph = view.findViewById(R.id.Graph);
        mProgressBar_File_Info = view.findViewById(R.id.PB_FileInfo);
        IB_ControlBar_Start = view.findViewById(R.id.IB_Start);
        IB_ControlBar_Start.setOnClickListener(this);
        view.findViewById(R.id.IB_Stop).setOnClickListener(this);
        view.findViewById(R.id.IB_Pause).setOnClickListener(this);
    }


    /**
     * Runs once per created view. It takes the activity and the test function, creates a fresh log
     * writer, sets the progress bar to a 0–100 percentage scale, starts the test and keeps the
     * screen on. The keep-on flag is cleared again when the test ends or is stopped.
     */
    private void initial() {
        mActivity = (AppCompatActivity) getContext();

        Bundle bundle = getArguments();
        miTESTFun = bundle.getInt("TestFunc", 0);
        msdmfilewriter = new SDMFileWriter();

        mProgressBar_File_Info.setMax(100);
        SSAUtil.bIfExistFolder(mstrDownloadFilePath);

        // When mFTPTest is null this returns at once, but the screen-on flag below is still set.
        StartNewFTPTEST();

        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Play button icon switcher
     */
    public static void setStartIcon(int resId){
        // The button exists only after findViews has run, and this method is static and can be
        // called from elsewhere, so it checks for null first.
        if (IB_ControlBar_Start != null) {
            IB_ControlBar_Start.setImageResource(resId);
            IB_ControlBar_Start.setPressed(false);
        }
    }

    /**
     * Starts a whole test. It resets the shared TestInformation and writer, clears the graph, adds
     * history lines (or sets the multi-voice flag when mTestType is 1), sets the overall progress
     * total, writes the plan header records if logging is on, and then starts the first cycle.
     */
    private void StartNewFTPTEST(){
        if(FTPFragment.mFTPTest == null)
            return;

        mTestInformation = new TestInformation();
        msdmfilewriter = new SDMFileWriter();

        Graph.clear();

        refreshAutoCallUI();
        if(SSAUtil.mTestType != 1) {
            SSAUtil.playAudio2(mActivity, R.raw.start_testing, 1500);
            HistoryFragment.addRecord("FTP " + ((miTESTFun == 2) ? "Upload" : "Download") +
                    " Call Test.");
            HistoryFragment.addRecord("(C: CallCount, S: SetupTime, T: TrafficTime)");
        }else{
            TestInfoFragment.runMultiVoiceTest=true;
        }
        SSAUtil.mTestTotalProgress = mFTPTest.total_count;
        SSAUtil.mTestProgress = 0;

        // Header records are written once per test, before any cycle: plan info first, map and
        // image records only when mMapType is 1, and the FTP plan last.
        if (SSAUtil.misLogFileSave) {
            writeSDM_PlanMainInfo(getActivity());

            if(SSAUtil.mMapType == 1) {
                SSAUtil.WriteSDM_TagMapInformation(getActivity(), msdmfilewriter, SSAUtil.mstrLogFullFileName);
                SSAUtil.WriteSDM_TagImageFileInformation(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }

            writeSDM_FTPCallPlan(getActivity());
        }

        StartFTPTEST();

        return;
    }

    /**
     * Called at the start and after every outcome. It clears the per-cycle rate counters, then
     * either ends the test or starts a new cycle. Only the starting branch posts a tick; the
     * ending branch lets the tick chain stop.
     */
    private void  StartFTPTEST(){
        int iRunTotalCount = mTestInformation.get_iRunTotalCount();
        int iTotalCount = mFTPTest.total_count;

        miLoadTime = 0;
        miUploadTotalCount = 0;
        miUploadTotalCount_previous = 0;
        mfAverageDataRate = 0;
        mfCurrentDataRate = 0;
        mfPeakDataRate = 0;

        // Example: with total_count 3, after the third outcome the run count is 3, and 3 >= 3
        // takes the ending branch.
        if(iRunTotalCount >= iTotalCount){
            TestInfoFragment.isTesting = false;
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            miFTPState = 9999;
            refreshAutoCallUI();
            SSAUtil.playAudio2(mActivity, R.raw.stop_testing, 1500);

            if(SSAUtil.mTestType == 1) {
                // Close Multi Voice Test
                TestInfoFragment.UI_Handler.sendEmptyMessage(4103);
            }
            HistoryFragment.addRecord("[F]TC:" + mTestInformation.get_iRunTotalCount() + ", Com:" + mTestInformation.get_iSuccessCall()
                    + ", Incom:" + mTestInformation.get_iTimeOutCall() + ", Fail:" + mTestInformation.get_iFailCall() + ", Drop:" + mTestInformation.get_iDropCall());

            // Only a worker thread that is still alive is interrupted and cleared.
            if(mFTPThread != null){
                if(mFTPThread.isAlive() ){
                    mFTPThread.interrupt();
                    mFTPThread = null;
                }
            }
            // For scenario tests (mTestType 2), this clears the wait flag in TestInfoFragment.
            if(SSAUtil.mTestType == 2)
                TestInfoFragment.mbFlag_Scenario_Wating = false;

            if (mOnTestStartListener != null) {
                mOnTestStartListener.OnTestStop();
            }
            return;
        }

        // The run count goes up when a cycle starts, so TV_Total shows the number of the cycle in
        // progress, not the number of cycles completed.
        int irun = iRunTotalCount + 1;
        mTestInformation.set_iRunTotalCount(irun);

        miFTPState = 0;

        InitialTestInfo();
        InitialFTP();
        refreshAutoCallUI();

        // The order matters: the cycle fields are reset first, then the countdown is loaded with
        // the idle seconds, and only then is the first tick scheduled, one second later.
        CreateFileName_FTPUpload();
        settimer(mTestInformation.get_iIdleTime(), true);
        handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
        return;
    }

    /**
     * The per-second tick that drives each cycle. It checks for stop and for pause, handles any
     * finished outcome, advances the current phase (each Count method posts the next tick itself),
     * and ends with a UI refresh and a log snapshot.
     */
    private Runnable Runable_FTPCall = new Runnable(){
        public void run(){

            FLog.i(TAG, "Runable_FTPCall  mbFlag_RunTimer("+mbFlag_RunTimer+")");
            // Once the run flag is off, the tick fetches the log data and does not post again,
            // which ends the chain.
            if(mbFlag_RunTimer == false){
                IndexActivity.fnGetLogData(SSAUtil.mstrLogFullFileName);
                return;
            }
            // Pause is honoured only outside the traffic phase. A helper thread refreshes the UI
            // every second while paused and posts the tick again when pause ends; if the test is
            // stopped during the pause, it posts nothing.
            if(mRunableType != enumRunableType.TRAFFICTIME && TestInfoFragment.isPauseTest){
                new Thread(){
                    public void run(){
                        while(mRunableType != enumRunableType.TRAFFICTIME && TestInfoFragment.isPauseTest && mbFlag_RunTimer){
                            FTPFragment.refreshAutoCallUI();
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(!mbFlag_RunTimer)
                            return;

                        handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
                    }
                }.start();
                return;
            }
            // Outcomes are handled only outside idle, and an outcome seen during idle is cleared
            // in the else branch. Every branch below counts the outcome, writes its event, waits
            // one second on the handler's thread, logs a zero graph point, writes call state 9,
            // plays a sound and calls StartFTPTEST. The return after that call keeps this tick
            // from also posting, which would otherwise start a second tick chain.
            if(mRunableType != enumRunableType.IDLETIME && miFTPResul != 0){
                SSAUtil.mTestProgress++;
                if(miFTPResul == FTP_SUCCESS){
                    FLog.i(TAG, "FTP_SUCCESS  mbFlag_RunTimer("+mbFlag_RunTimer+")");
                    int itemp = mTestInformation.get_iSuccessCall();
                    mTestInformation.set_iSuccessCall(++itemp);

                    miCallState = 3;
                    WriteSDM_TagFTPCallEvent();

                    refreshAutoCallUI();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Graph.addValue(0, 0);
                    recordInfo();
                    miCallState = 9;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    SSAUtil.playAudio2(mActivity, R.raw.call_success, 2000);

                    StartFTPTEST();
                    return;
                }else if(miFTPResul == FTP_FAIL){
                    FLog.i(TAG, "FTP_FAIL  mbFlag_RunTimer("+mbFlag_RunTimer+")");
                    int itemp = mTestInformation.get_iFailCall();
                    mTestInformation.set_iFailCall(++itemp);

                    miCallState = 5;
                    WriteSDM_TagFTPCallEvent();

                    refreshAutoCallUI();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Graph.addValue(0, 0);
                    recordInfo();
                    miCallState = 9;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    SSAUtil.playAudio2(mActivity, R.raw.call_fail, 2000);

                    StartFTPTEST();
                    return;
                }else if(miFTPResul == FTP_TIMEOUT){
                    FLog.i(TAG, "FTP_TIMEOUT  mbFlag_RunTimer("+mbFlag_RunTimer+")");
                    int itemp = mTestInformation.get_iTimeOutCall();
                    mTestInformation.set_iTimeOutCall(++itemp);
                    miCallState = 4;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Graph.addValue(0, 0);
                    recordInfo();
                    miCallState = 9;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    SSAUtil.playAudio2(mActivity, R.raw.call_success, 2000);

                    StartFTPTEST();
                    return;
                }else if(miFTPResul == FTP_PENDING){
                    Log.i(TAG, "FTP_PENDING  mbFlag_RunTimer("+mbFlag_RunTimer+")");
                    int itemp = mTestInformation.get_iPending();
                    mTestInformation.set_iPending(++itemp);

                    miCallState = 10;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Graph.addValue(0, 0);
                    recordInfo();
                    miCallState = 9;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    SSAUtil.playAudio2(mActivity, R.raw.call_success, 2000);

                    StartFTPTEST();
                    return;
                }else if(miFTPResul == FTP_DROP){
                    Log.i(TAG, "FTP_DROP  mbFlag_RunTimer("+mbFlag_RunTimer+")");
                    int itemp = mTestInformation.get_iDropCall();
                    mTestInformation.set_iDropCall(++itemp);

                    miCallState = 7;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Graph.addValue(0, 0);
                    recordInfo();
                    miCallState = 9;
                    WriteSDM_TagFTPCallEvent();
                    refreshAutoCallUI();
                    SSAUtil.playAudio2(mActivity, R.raw.call_drop, 2000);

                    StartFTPTEST();
                    return;
                }
            }else{
                miFTPResul = 0;
            }

            // Only one phase runs per tick. Each Count method decrements or reloads the countdown
            // and posts the next tick, so every branch keeps the chain alive unless a stop
            // intervenes.
            switch(mRunableType){
                case IDLETIME:
                    // The first idle tick sets state 3001. CountIdleTime sets 3002 on the ticks
                    // that follow.
                    if(mbFirstRun) {
                        mbFirstRun = false;
                        miFTPState = 3001;
                    }
                    CountIdleTime();
                    // Drops any HTTP connection left over from the previous cycle's upload before
                    // a new setup can start.
                    if (connection!=null) ((HttpURLConnection) connection).disconnect();
                    connection = null;
                    break;
                case SETUPTIME:
                    // The first setup tick starts the worker thread and writes call state 1. Later
                    // setup ticks only count down and wait for mbFTPConnected.
                    if(mbFirstRun) {
                        mbFirstRun = false;
                        SSAUtil.playAudio2(mActivity, R.raw.call_start, 1500);
                        miFTPState = 3003;
                        FLog.i(TAG, "--- SETUPTIME---");
                        RunFTP_Thread();
                        miCallState = 1;
                        WriteSDM_TagFTPCallEvent();
                    }
                    FLog.i(TAG, "--- CountSetupTime ---");
                    CountSetupTime();
                    break;
                case TRAFFICTIME:
                    if(mbFirstRun) {
                        mbFirstRun = false;
                        miFTPState = (miTESTFun == 2) ? 3004 : 3005;
                        SSAUtil.playAudio2(mActivity, R.raw.connected, 0);
                    }
                    // The load time counts only ticks after bytes have been seen, so time spent
                    // waiting for the first byte is left out of the pending rate.
                    if(miUploadTotalCount > 0)
                        miLoadTime+= 1;
                    if(mFTPTest.pending_enable) {
                        // KB × 8 / seconds gives kbps; for example 250 KB after 2 s is 1000 kbps,
                        // which is below a pending_kbps of 2000. If no byte has arrived yet, 0/0
                        // gives NaN, Math.round returns 0, and the tick counts as low.
                        if (Math.round(miUploadTotalCount * 8 / miLoadTime) < mFTPTest.pending_kbps) {
                            mPendingTime += 1;
                        } else {
                            mPendingTime = 0;
                        }
                        // Once pending_time low ticks in a row have been counted, the outcome
                        // becomes pending. The next tick handles it before the countdown does.
                        if (mPendingTime >= mFTPTest.pending_time){
                            miFTPResul = FTP_PENDING;
                        }
                    }

                    CountTrafficTime();
                    break;
            }

            refreshAutoCallUI();
            recordInfo();
        }
    };

    /**
     * Writes one snapshot when logging is on. GPS goes first when mMapType is 0. When mNetworkType
     * is 1 it writes serving and neighbour WiFi; otherwise IntCellNetworkType 2 writes the PSC
     * records, 3 the LTECA5G record, 4 the 5G NR record, and any other value the GSM records. The
     * throughput record is always written last.
     */
    private void recordInfo(){
        FLog.i(TAG, "--- Into recordInfo ---");
        if (SSAUtil.misLogFileSave){
            if(SSAUtil.mMapType == 0) {
                SSAUtil.WriteSDM_TagGPSInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }
            if (SSAUtil.mNetworkType!=1) {
                FLog.i("FTP recordInfo", "InfoService.IntCellNetworkType="+InfoService.IntCellNetworkType);
                if (InfoService.IntCellNetworkType == 2) {
                    SSAUtil.WriteSDM_TagPSCInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                    SSAUtil.WriteSDM_TagPSCReselection(msdmfilewriter,SSAUtil.mstrLogFullFileName);
                } else if (InfoService.IntCellNetworkType == 3) {
                    SSAUtil.WriteSDM_TagLTECA5G(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                } else if(InfoService.IntCellNetworkType == 4) {
                    SSAUtil.WriteSDM_Tag5GNR(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                } else {
                    SSAUtil.WriteSDM_TagGSMInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                    SSAUtil.WriteSDM_TagGSMReselection(msdmfilewriter,SSAUtil.mstrLogFullFileName);
                }
            }else{
                SSAUtil.WriteSDM_TagServingWiFiInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                SSAUtil.WriteSDM_TagNeighborWiFiInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }

            WriteSDM_TagThroughput();
        }
    }

    /**
     * Copies the scenario inputs into TestInformation and resets the outputs (elapsed times to 0,
     * text fields to "-") before each cycle, so the UI does not show numbers from the previous
     * cycle.
     */
    private void InitialTestInfo(){
        mTestInformation.set_iTestMode(miTESTFun); 			// input
        mTestInformation.set_iTotalCount(mFTPTest.total_count);		// input
        mTestInformation.set_iIdleTime(mFTPTest.idel_time);			// input
        mTestInformation.set_iSetupTime(mFTPTest.setup_time);			// input
        mTestInformation.set_iTrafficTime(mFTPTest.traffic_time);		// input

        mTestInformation.set_iRunIdleTime(0);		// output
        mTestInformation.set_iRunSetupTime(0);	// output
        mTestInformation.set_iRunTrafficTime(0);	// output


        mTestInformation.set_strFileInfo("-");	// output file
        mTestInformation.set_strThroughput("-");	// output throughput
        mTestInformation.set_strAvgThroughput("-");	// output throughput
        mTestInformation.set_strPeakThroughput("-");	// output throughput
        mTestInformation.set_strCurThroughput("-");	// output throughput
    }

    /**
     * Per-cycle reset that must finish before the first tick is posted. It reloads the server
     * settings and size, clears the counters, the connected flag and the outcome, and puts the
     * tick back at the first idle tick with the run flag on.
     */
    private void InitialFTP(){
        mstrServerIP = mFTPTest.server_ip;
        mstrUserName = mFTPTest.user_id;
        mstrPassword = mFTPTest.password;

        mstrDirName_FTPUpload = mFTPTest.upload_dir;

        miFileSizeCount = mFTPTest.upload_file_size;
        FLog.i(TAG, "InitialFTP ifilesize="+miFileSizeCount);
        FLog.i(TAG, "InitialFTP miFileSizeCount="+miFileSizeCount);

        miUploadTotalCount = 0;
        miUploadTotalCount_previous = 0;
        mbFTPConnected = false;

        miFTPResul = 0;

        mRunableType = enumRunableType.IDLETIME;
        setFlag_RunTimer( true);
        mbFirstRun = true;
        return;
    }

    /**
     * Idle countdown. Example with idle 5: the countdown is loaded with 5, each tick subtracts 1
     * and shows 5 - mitimer as elapsed (1, 2, ... 5), and the tick that finds 0 writes call state
     * 8, loads the setup seconds and switches to SETUPTIME.
     */
    private void CountIdleTime(){
        if(mitimer > 0){

            Graph.addValue(0, 0);
            settimer(1, false);
            miFTPState = 3002;

            int iIdleTime = mTestInformation.get_iIdleTime();
            mTestInformation.set_iRunIdleTime(iIdleTime-mitimer);


            handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
        }else{
            miCallState = 8;
            WriteSDM_TagFTPCallEvent();

            settimer( mTestInformation.get_iSetupTime(),true);
            mRunableType = enumRunableType.SETUPTIME;

            mbFirstRun = true;
            handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
        }
        return;
    }

    /**
     * Setup countdown. If the worker has already set mbFTPConnected, the countdown is reloaded
     * with the traffic seconds and the pending counter is reset. Otherwise it subtracts 1 and
     * shows elapsed setup time. If it reaches 0 without a connection, the outcome becomes
     * FTP_FAIL, which the next tick handles.
     */
    private void CountSetupTime(){
        if(mitimer > 0){

            Graph.addValue(0, 0);
            if(mbFTPConnected == true){

                settimer( mTestInformation.get_iTrafficTime(),true);
                mRunableType = enumRunableType.TRAFFICTIME;

                mbFirstRun = true;
                mPendingTime = 0;
            }else{
                settimer( 1, false);
                int iSetupTime = mTestInformation.get_iSetupTime();
                mTestInformation.set_iRunSetupTime(iSetupTime-mitimer);
            }


            handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
        }else{
            miFTPResul = FTP_FAIL;
            handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
        }
        return;
    }

    /**
     * Traffic countdown. While time is left, it subtracts one second and recomputes all transfer
     * figures. At 0 it sets FTP_TIMEOUT unconditionally, which the next tick counts unless it was
     * reached first by another path.
     */
    private void CountTrafficTime(){

        FLog.i(TAG, "--- CountTrafficTime ---");
        if(mitimer > 0){
            settimer( 1, false);

            setFTPInfo();
            handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
        }else{
            miFTPResul = FTP_TIMEOUT;
            handler_FTPCall.postDelayed(Runable_FTPCall, 1000);
        }
        return;
    }

    /**
     * Recomputes every transfer figure from the shared counters. Example: with mLoopsFile 1, a
     * size of 52,428,800 bytes (51,200 KB) and 10,240 KB counted, the total is (51,200 + 10,240) /
     * 1024 = 60.00 Mbyte, and progress is 10,240 × 100 / 51,200 = 20. Progress uses only the live
     * counter, so it starts again at 0 with each new file copy.
     */
    private void setFTPInfo(){
        try {
            int iTrafficTime = mTestInformation.get_iTrafficTime();
            FLog.i(TAG, "setFTPInfo() mitimer="+mitimer);
            mTestInformation.set_iRunTrafficTime(iTrafficTime - mitimer);
            mTestInformation.set_strFileInfo(String.format("%.2f", (((float) (mLoopsFile * miFileSizeCount/1024) + miUploadTotalCount)) / 1024) + " Mbyte");

            int p;
            // Progress is 0 whenever the size is unknown or not positive, for example when a
            // download reports a Content-Length of -1.
            if(miFileSizeCount > 0)
                p = Math.round(miUploadTotalCount) * 100 / (miFileSizeCount/1024);
            else
                p = 0;
            mTestInformation.set_iProgress(p);

            CountFTP_Throughput();

            // Rates are in KB per tick: × 8 gives kbit/s, and / 1024 then gives the Mbps values
            // plotted on the graph.
            float miUpSpeed = mfCurrentDataRate * 8;
            float miAvgSpeed = mfAverageDataRate * 8;

            ///////////////////////////////////////////////////////////////
            Graph.addValue(miUpSpeed / 1024, miAvgSpeed / 1024);
            ///////////////////////////////////////////////////////////////

            mTestInformation.set_strThroughput(String.format("%.2f", (mfCurrentDataRate * 8) / 1024) + " Mbps" + " / " + String.format("%.2f", (mfAverageDataRate * 8) / 1024) + " Mbps");

            mTestInformation.set_strCurThroughput(String.format("%.2f", (mfCurrentDataRate * 8) / 1024));
            mTestInformation.set_strAvgThroughput(String.format("%.2f", (mfAverageDataRate * 8) / 1024));
            mTestInformation.set_strPeakThroughput(String.format("%.2f", (mfPeakDataRate * 8) / 1024));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last throughput in bits per second written by WriteSDM_TagThroughput. It is public and
     * static so other classes can read it.
     */
    public static int throught = 0;

    /**
     * Static handler that every thread in this class uses for UI work. It redraws all views on
     * update messages, and on the stop message it ends the test.
     */
    public static Handler UI_Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(msg.what==MSG_UPDATE_FTPUPLOAD){
                TV_Total.setText(String.valueOf(mTestInformation.get_iRunTotalCount()));
                // The success figure shown is successful cycles plus timeouts.
                TV_Succ.setText(String.valueOf(mTestInformation.get_iSuccessCall() + mTestInformation.get_iTimeOutCall()));
                TV_Fail.setText(String.valueOf(mTestInformation.get_iFailCall()));
                TV_Drop.setText(String.valueOf(mTestInformation.get_iDropCall()));
                TV_Pend.setText(String.valueOf(mTestInformation.get_iPending()));

                String mfCurrent = String.format("%.2f", (mfCurrentDataRate * 8) / 1024);
                String mfAverage = String.format("%.2f", (mfAverageDataRate * 8) / 1024);
                String mfPeak = String.format("%.2f", (mfPeakDataRate * 8) / 1024);

                TV_Current.setText(mfCurrent);
                TV_Average.setText(mfAverage);
                TV_Peak.setText(mfPeak);

                // SSAUtil maps the call state code and the test mode to the status text.
                String callState = SSAUtil.getCallStateString(mTestInformation.get_iCallState(), mTestInformation.get_iTestMode());
                TV_CallState.setText(callState);

                // The time shown is the elapsed seconds of the current phase, taken from the
                // matching TestInformation field.
                switch(mRunableType){
                    case IDLETIME:
                        TV_Time.setText(String.valueOf(mTestInformation.get_iRunIdleTime()) + " (sec)");
                        break;

                    case SETUPTIME:
                        TV_Time.setText(String.valueOf(mTestInformation.get_iRunSetupTime()) + " (sec)");
                        break;

                    case TRAFFICTIME:
                        TV_Time.setText(String.valueOf(mTestInformation.get_iRunTrafficTime()) + " (sec)");
                        break;
                }
                String sMessage = "";
                // When WiFi is connected only WiFi details are shown. A channel of -1 is shown as
                // "--".
                if (InfoService.isWiFiNetworkConnect) {
                    sMessage += "SSID : " + InfoService.WiFi_SSID+ "\n";
                    sMessage += "BSSID : " + InfoService.WiFi_BSSID + "\n";
                    sMessage += "RSSI : " + InfoService.WiFi_RSSI + " dBm \n";
                    sMessage += "Channel : ";

                    if(InfoService.WiFi_Channel != -1)
                        sMessage += InfoService.WiFi_Channel;
                    else
                        sMessage += "--";

                    TV_Network.setText(sMessage);
                } else {
                    if(InfoService.IntCellNetworkType == 2) {
                        sMessage += "Cell Id : " + InfoService.Cell_Id+ "\n";
                        sMessage += "PSC : ";

                        if(InfoService.Cell_PSC != -1)
                            sMessage += InfoService.Cell_PSC;
                        else
                            sMessage += "--";

                        sMessage += "\n";
                    }
                    else if(InfoService.IntCellNetworkType == 3){

                        // A getRangeValue result of 0 selects the placeholder instead of the raw
                        // ECI.
                        if(CellDataTools.getRangeValue(InfoService.Cell_ECI, 2147483646, 1) == 0)
                            sMessage += "ECI : " + mNoValue + "\n";
                        else
                            sMessage += "ECI : " + InfoService.Cell_ECI + "\n";

                        if(InfoService.Cell_PCI == -1)
                            sMessage += "PCI : "+ mNoValue + "\n";
                        else
                            sMessage += "PCI : " + InfoService.Cell_PCI + "\n";

                        sMessage += "RSRP : " + InfoService.getString_LTE_RSRP() + "\n";
                        sMessage += "RSRQ : " + InfoService.getString_LTE_RSRQ() + "\n";

                        // The three NR lines are added only when at least one of the NR strings
                        // differs from the placeholder.
                        if(InfoService.getStrNR_SsRsrp() != mNoValue || InfoService.getStrNR_SsRsrq() != mNoValue || InfoService.getStrNR_SsSinr() != mNoValue){
                            sMessage += "ssRRSP : " + InfoService.getStrNR_SsRsrp()+ "\n";
                            sMessage += "ssRRSQ : " + InfoService.getStrNR_SsRsrq()+ "\n";
                            sMessage += "ssSINR : " + InfoService.getStrNR_SsSinr()+ "\n";
                        }
                    } else if(InfoService.IntCellNetworkType == 4){   // 5G
                        sMessage += "";

                        if(InfoService.Cell_PCI == -1)
                            sMessage += "PCI : "+ mNoValue + "\n";
                        else
                            sMessage += "PCI : " + InfoService.Cell_PCI + "\n";

                        sMessage += "csiRRSP : " + InfoService.getStrNR_CsiRsrp() + "\n";
                        sMessage += "csiRRSQ : " + InfoService.getStrNR_CsiRsrq() + "\n";
                        sMessage += "csiSINR : " + InfoService.getStrNR_CsiSinr() + "\n";
                        sMessage += "ssRRSP : " + InfoService.getStrNR_SsRsrp() + "\n";
                        sMessage += "ssRRSQ : " + InfoService.getStrNR_SsRsrq() + "\n";
                        sMessage += "ssSINR : " + InfoService.getStrNR_SsSinr() + "\n";
                    } else {
                        sMessage += "Cell Id : " + InfoService.Cell_Id+ "\n";
                    }

                    // The RSSI bounds passed are -20 and -120; a result of 0 shows the
                    // placeholder.
                    if(CellDataTools.getRangeValue(InfoService.Cell_RSSI, -20, -120) == 0)
                        sMessage += "RSSI : " + mNoValue + " dBm \n";
                    else
                        sMessage += "RSSI : " + InfoService.Cell_RSSI+ " dBm \n";

                    if(InfoService.IntCellNetworkType == 2)
                        sMessage += "Ec/Io : "+InfoService.getString_Cell_EcIo()+" dBm";

                    TV_Network.setText(sMessage);
                }
                // Percentage computed in setFTPInfo, shown on the 0–100 bar set up in initial.
                mProgressBar_File_Info.setProgress( mTestInformation.get_iProgress() );
            }else if(msg.what==MSG_STOP_FTP_TEST){
                Log.i(TAG, "MSG_STOP_FTP_TEST mbFlag_RunTimer("+mbFlag_RunTimer+")");
                // Acts only while the run flag is on, so a second stop message does nothing.
                // Turning the flag off is what ends the tick chain and makes the transfer loops
                // stop writing. The HTTP connection is then dropped and a live worker's FTP
                // session is logged out before the thread is interrupted.
                if(mbFlag_RunTimer){
                    TestInfoFragment.isTesting = false;

                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    settimer(0, true);
                    SSAUtil.playAudio2(mActivity, R.raw.stop_testing, 1500);
                    setFlag_RunTimer(false);


                    miFTPState = 9999;
                    refreshAutoCallUI();
                    HistoryFragment.addRecord("[F]TC:" + mTestInformation.get_iRunTotalCount() + ", Com:" + mTestInformation.get_iSuccessCall()
                            + ", Incom:" + mTestInformation.get_iTimeOutCall() + ",Fail:" + mTestInformation.get_iFailCall() + ", Drop:" + mTestInformation.get_iDropCall());

                    if(mOnTestStartListener != null)
                        mOnTestStartListener.OnTestStop();

                    if(connection!=null)
                    {
                        ((HttpURLConnection) connection).disconnect();
                        connection = null;
                    }
                    if(mFTPThread != null){
                        if(mFTPThread.isAlive()){
                            try {
                                // Any exception from the logout is printed and caught here, so the
                                // worker thread is still interrupted after it.
                                if(ftp_client.isConnected())
                                {
                                    ftp_client.logout();
                                    ftp_client.disconnect();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            mFTPThread.interrupt();

                            mFTPThread = null;
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Static so worker threads can call it. It copies the state code into the shared
     * TestInformation, publishes that object on SSAUtil, and queues update message 4101 for
     * TestInfoFragment and an update for this fragment. The views are changed only later, when the
     * handlers run.
     */
    private static void refreshAutoCallUI(){
        mTestInformation.set_iCallState(miFTPState);
        SSAUtil.mTestInformation = mTestInformation;

        TestInfoFragment.UI_Handler.sendEmptyMessage(4101);
        UI_Handler.sendEmptyMessage(MSG_UPDATE_FTPUPLOAD);
    }

    /**
     * Synchronized writer for the run flag; other code reads the field without locking.
     */
    private static synchronized void setFlag_RunTimer(boolean b){
        mbFlag_RunTimer = b;
    }

    /**
     * Countdown in seconds for the current phase. With bclear true, n is loaded: settimer(10,
     * true) gives 10. With bclear false, n is subtracted: settimer(1, false) then gives 9. The
     * download completion branch also subtracts 1 outside the tick.
     */
    private static int mitimer = 0;
    private static synchronized void settimer(int n, boolean bclear){
        if(bclear == true )
            mitimer = n;
        else
            mitimer -= n;
    }

    /**
     * Starts the worker for this cycle at maximum priority. Mode 2 only launches the upload
     * AsyncTask, while mode 3 runs the whole download on this thread. Any other mode starts no
     * transfer, so the setup countdown ends in FTP_FAIL.
     */
    private void RunFTP_Thread(){
        mFTPThread = new Thread(){
            public void run(){
                try{

                    if(miTESTFun == 2){
                        ftp_http_upload();
                    }else if(miTESTFun == 3){
                        ftp_http_download();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        mFTPThread.setPriority(Thread.MAX_PRIORITY);
        mFTPThread.start();
    }

    /**
     * The name is the configured upload size, then "M_", then a 14-digit local timestamp; with
     * upload_file_size 50 it starts "50M_".
     */
    private void CreateFileName_FTPUpload(){

        mstrFileName_FTPUpload = "";
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        String strDate = new SimpleDateFormat("yyyyMMddHHmmss").format(ts);
        mstrFileName_FTPUpload = String.valueOf(mFTPTest.upload_file_size)+"M_"+strDate;
    }

    /**
     * Called once per traffic tick through setFTPInfo. The average is the total KB divided by the
     * elapsed traffic seconds, the current rate is the increase since the last call, and the peak
     * is the largest current rate so far. Example: previous 2048 KB and now 3072 KB give 1024 KB
     * per tick, which shows as 8.00 Mbps.
     */
    private void CountFTP_Throughput(){
        if(!endTime){
            mfAverageDataRate = (float)(mLoopsFile * miFileSizeCount/1024 + miUploadTotalCount) / mTestInformation.get_iRunTrafficTime();
        }

        FLog.i(TAG, "--- CountFTP_Throughput() Begin --- ");
        FLog.i(TAG, "mLoopsFile="+mLoopsFile);
        FLog.i(TAG, "miFileSizeCount="+miFileSizeCount/1024);
        FLog.i(TAG, "miUploadTotalCount="+miUploadTotalCount);
        FLog.i(TAG, "get_iRunTrafficTime="+mTestInformation.get_iRunTrafficTime());

        mfCurrentDataRate = miUploadTotalCount - miUploadTotalCount_previous;

        // A counter reset, such as a new upload copy, makes the difference negative, so it is
        // clamped to 0 here.
        if(mfCurrentDataRate < 0)
            mfCurrentDataRate = 0;

        mfPeakDataRate = mfCurrentDataRate > mfPeakDataRate ? mfCurrentDataRate : mfPeakDataRate;
        FLog.i(TAG, "mfCurrentDataRate="+mfCurrentDataRate);
        FLog.i(TAG, "mfAverageDataRate="+mfAverageDataRate);
        FLog.i(TAG, "mfPeakDataRate="+mfPeakDataRate);

        miUploadTotalCount_previous = miUploadTotalCount;


        FLog.i(TAG, "miUploadTotalCount_previous="+miUploadTotalCount_previous);
        FLog.i(TAG, "--- CountFTP_Throughput() End --- ");
    }




    /**
     * FTP transfer: connect, log in, switch to passive binary stream mode, then write
     * miFileSizeCount blocks of 1024 bytes, adding 1 KB per block. A failed login or connection
     * sets FTP_FAIL. An IOException during the transfer sets FTP_DROP if no outcome was set yet,
     * and a transfer that ends normally sets FTP_SUCCESS.
     */
    private void ftp_upload(){
        ftp_client = new FTPClient();
        try {
            //Create FTP and connect to FTP Server
            ftp_client.setControlEncoding("UTF-8");
            ftp_client.connect(mstrServerIP);
            //Check if FTP is connect
            if (ftp_client.login(mstrUserName, mstrPassword)) {
                miCallState = 2;
                WriteSDM_TagFTPCallEvent();

                mbFTPConnected = true;
                try {
                    //Create FileOutputStream in FTP
                    miUploadTotalCount = 0;
                    miUploadTotalCount_previous = 0;

                    ftp_client.setBufferSize(1024);
                    ftp_client.setFileType(FTP.BINARY_FILE_TYPE);
                    ftp_client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
                    ftp_client.enterLocalPassiveMode();
                    // A relative upload_dir is resolved from the parent of the login directory,
                    // because CDUP runs before CWD.
                    ftp_client.changeToParentDirectory();
                    ftp_client.changeWorkingDirectory(mstrDirName_FTPUpload);
                    OutputStream os = ftp_client.storeFileStream(mstrFileName_FTPUpload);
                    byte[] buffer = new byte[1024];
                    for (int i = 0; i < miFileSizeCount; i++) {
                        // Checked before each block, so a stop or an outcome from elsewhere
                        // (timeout, pending) ends the upload within one block and closes the
                        // session.
                        if(mbFlag_RunTimer == false || miFTPResul != 0){
                            os.close();
                            ftp_client.logout();
                            ftp_client.disconnect();
                            return;
                        }
                        os.write(buffer, 0, buffer.length);
                        miUploadTotalCount = miUploadTotalCount+1;
                    }

                    os.close();
                    ftp_client.logout();
                    ftp_client.disconnect();
                } catch (IOException e) {
                    if(miFTPResul == 0)
                        miFTPResul = FTP_DROP;
                    e.printStackTrace();
                }
                // After a drop the outcome is no longer 0, so a cycle that failed part-way is
                // never counted as a success.
                if(miFTPResul == 0)
                    miFTPResul = FTP_SUCCESS;
            }else{
                miFTPResul = FTP_FAIL;
            }
        } catch (SocketException e) {
            miFTPResul = FTP_FAIL;
            e.printStackTrace();
        } catch (IOException e) {
            miFTPResul = FTP_FAIL;
            e.printStackTrace();
        }
    }

    private restart_Task restart_task;
    /**
     * Sends another upload like ftp_http_upload_Task but keeps mLoopsFile, so the file count
     * carries over. It marks the session connected and zeroes the counters before sending.
     */
    class restart_Task extends AsyncTask<Void,Integer,Integer> {

        @Override
        protected void onPreExecute(){
            if(connection!=null)
                ((HttpURLConnection) connection).disconnect();
            connection = null;
            miCallState = 2;
            WriteSDM_TagFTPCallEvent();

            mbFTPConnected = true;
            miUploadTotalCount = 0;
            miUploadTotalCount_previous = 0;
        }
        //Pass URL to connect
        protected Integer doInBackground(Void...voids){
            int responseCode=sendImage(mFTPTest.server_ip, mFTPTest.download_file_name);

            return responseCode;
        }
        @Override
        protected void onPostExecute(Integer N) {
            // Any response other than 200 fails the cycle. A response code of 0 means sendImage
            // had already set FTP_FAIL.
            if(N.intValue() != HttpURLConnection.HTTP_OK) {
                miFTPResul = FTP_FAIL;
            }
        }
        @Override
        protected void onCancelled(){
            if(connection!=null)
            {
                ((HttpURLConnection) connection).disconnect();
                connection = null;
            }
        }
    }

    /**
     * Builds a multipart POST to server_ip + "upload.php", or to the custom throughput URL when
     * callTest_Customize is set. Connect and read timeouts are the UL traffic preference × 1000
     * ms. Once the body and the closing boundary are written, it takes a TX baseline, starts byte
     * polling every 500 ms and blocks on the response code. Any exception sets FTP_FAIL and
     * returns 0.
     */
    private int sendImage(String ftpurl, String filename) {
        // Setting this first keeps a polling chain left from an earlier upload from scheduling
        // itself again; it is cleared once the new baseline has been taken.
        StopTxHandler = true;
        int responseCode=0;
        OutputStream os=null;
        try {
            miFileSizeCount=50*1024*1024;
            FLog.e(TAG,"miFileSizeCount="+ miFileSizeCount);
            Random rand = new Random();
            rand.nextInt(1024);

            String boundary = "=================================="+rand.nextInt(1024)+"==="+rand.nextInt(512);
            if (!ThruputPlanFragment.callTest_Customize){
                connection = new URL(ftpurl+"upload.php").openConnection();
            }else{
                connection = new URL(SSATestPreferences.getThruputUrl()).openConnection();
            }
            FLog.i(TAG, "upload url ="+ftpurl);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(SSATestPreferences.getThruputULTrafficTime() * 1000);    // millis
            connection.setConnectTimeout(SSATestPreferences.getThruputULTrafficTime() * 1000); // millis
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            os = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);

            writer.append("--" + boundary).append("\r\n");
            // The form field is named "image", and the filename given is the scenario's download
            // file name passed in by the caller.
            writer.append("Content-Disposition: form-data; name=\"image\"; filename=\"" + filename + "\"").append("\r\n");
            writer.append("\r\n").flush();
            int bytesAvailable, bufferSize;
            byte[] buffers = new byte[1048576];
            int maxBufferSize = 1048576;
            bytesAvailable = miFileSizeCount;
            // Sends 52,428,800 bytes as 1,048,576-byte writes of the zeroed buffer: 52,428,800 /
            // 1,048,576 = 50 writes, after which bytesAvailable reaches 0.
            while (bytesAvailable > 0) {
                bufferSize = maxBufferSize;
                FLog.e(TAG, boundary+"  bytesRead=" + bytesAvailable);
                os.write(buffers, 0, bufferSize);
                bytesAvailable -= maxBufferSize;
            }
            os.flush();

            writer.append("\r\n").flush();
            writer.append("--" + boundary + "--").append("\r\n").flush();

            //Get MobileTxBytes before data transfer
            lastMobileTxBytes = TrafficStats.getTotalTxBytes();
            StopTxHandler = false;
            mobileTxBytes = 0;
            networkTXBytesHandler.sendEmptyMessageDelayed(UPLOAD_CALCULATING, 500);

            responseCode = ((HttpURLConnection) connection).getResponseCode();
            FLog.i(TAG, "upload responseCode="+responseCode);
            String response = String.valueOf(((HttpURLConnection) connection).getHeaderFields());
            FLog.i(TAG, "upload getResponseMessage="+response);

        } catch (Exception e) {
            miFTPResul = FTP_FAIL;
            e.printStackTrace();
        }
        return responseCode;
    }

    /**
     * Cancels a running restart task with interruption, which disconnects its connection in
     * onCancelled, then starts a new one.
     */
    private void restart_uploading(){
        if(restart_task != null){
            restart_task.cancel(true);
            restart_task = null;
        }
        restart_task=new restart_Task();
        restart_task.execute();
    }

    /**
     * State for the upload byte poll: bytes counted since the baseline, the last total-TX reading,
     * and a flag that stops further rescheduling.
     */
    private long mobileTxBytes = 0;
    private long lastMobileTxBytes = 0;
    private boolean StopTxHandler = false;
    /**
     * Upload progress poll. Each sample adds the change in device TX bytes and converts the total
     * to KB. It stops when the whole file is counted, an outcome is set, the stop flag is raised
     * or the traffic time has run out, and it then sets FTP_SUCCESS if nothing else was set.
     * Example: a baseline of 1,000,000 and a reading of 1,524,288 add 524,288 bytes, which is 512
     * KB.
     */
    private Handler networkTXBytesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // This check does not return. It raises the stop flag, so the sample below still runs
            // once but no further message is scheduled.
            if(!TestInfoFragment.isTesting){
                if(miFTPResul==0) {
                    miFTPResul = FTP_SUCCESS;
                }
                StopTxHandler = true;
                setFTPInfo();
                refreshAutoCallUI();
            }

            FLog.e("networkTXBytesHandler", "msg.what=" + msg.what);
            FLog.e("networkTXBytesHandler", "miFTPResult=" + miFTPResul);

            // A restart counts one finished file copy and sends the upload again.
            if(msg.what==UPLOAD_RESTART){
                mLoopsFile ++;
                restart_uploading();
            }else{
                long txBytes = TrafficStats.getTotalTxBytes();
                mobileTxBytes += (txBytes - lastMobileTxBytes);
                lastMobileTxBytes = txBytes;
                miUploadTotalCount = (float)mobileTxBytes / 1024;
                FLog.e("networkTXBytesHandler", "mobileTxBytes=" + mobileTxBytes);
                // Bytes are compared with the byte size set by sendImage. Reaching it caps the KB
                // counter at exactly the file size and ends polling.
                if(mobileTxBytes >= miFileSizeCount){
                    miUploadTotalCount = (float)miFileSizeCount / 1024;
                    setFTPInfo();
                    refreshAutoCallUI();
                    StopTxHandler = true;
                }

                if(miFTPResul==0 && !StopTxHandler && mTestInformation.get_iRunTrafficTime() < mTestInformation.get_iTrafficTime())
                    networkTXBytesHandler.sendEmptyMessageDelayed(UPLOAD_CALCULATING, 500);
                else{
                    if(miFTPResul == 0)
                        miFTPResul = FTP_SUCCESS;
                    setFTPInfo();
                    refreshAutoCallUI();
                }
            }
        }
    };

    /**
     * Cancels any earlier upload task with interruption and starts a fresh one. It is called from
     * the worker thread started by RunFTP_Thread.
     */
    private void ftp_http_upload(){
        FLog.i("sendImage", "ftp_http_upload");
        if(ul_task != null){
            FLog.i("sendImage", "ul_task!=null");
            ul_task.cancel(true);
            ul_task = null;
        }
        ul_task=new ftp_http_upload_Task();
        ul_task.execute();
    }

    private ftp_http_upload_Task ul_task;
    /**
     * Upload cycle task. Before the request it drops any old connection, writes call state 2,
     * marks the session connected, sets the file name, and zeroes mLoopsFile and the counters.
     * Because connected is set before the request, setup ends on the next tick, and a failed
     * request shows up later as FTP_FAIL.
     */
    class ftp_http_upload_Task extends AsyncTask<Void, Integer, Integer>{

        @Override
        protected void onPreExecute() {

            if(connection!=null)
            {
                ((HttpURLConnection) connection).disconnect();
                connection = null;
            }
            miCallState = 2;
            WriteSDM_TagFTPCallEvent();

            mbFTPConnected = true;

            mstrDownloadFileName = mFTPTest.download_file_name;
            mLoopsFile = 0;

            miUploadTotalCount = 0;
            miUploadTotalCount_previous = 0;

        }

        @Override
        protected Integer doInBackground(Void... params) {
            int responseCode=sendImage(mFTPTest.server_ip, mFTPTest.download_file_name);
            return responseCode;
        }
        @Override
        protected void onPostExecute(Integer N) {
            if(N.intValue() != HttpURLConnection.HTTP_OK) {
                miFTPResul = FTP_FAIL;
            }
        }

        /**
         * On cancellation, the shared connection is disconnected and cleared.
         */
        @Override
        protected void onCancelled()
        {
            FLog.i("ftp_http_upload_Task", "onCancelled");
            if(connection!=null)
            {
                FLog.i("ftp_http_upload_Task", "connection!=null");
                ((HttpURLConnection) connection).disconnect();
                connection = null;
            }
        }
    }

    /**
     * Download transfer, run on the worker thread. It gets server_ip + download_file_name (or the
     * custom download URL) and, on 200, marks the session connected with Content-Length as the
     * size. The body is streamed through a counting file stream into the SpeedTest folder, and
     * reading stops at end of stream or once the elapsed traffic time reaches the configured
     * traffic time. The stream and connection are always closed in the final block.
     */
    private void ftp_http_download(){

        mstrDownloadFileName = mFTPTest.download_file_name;
        InputStream inputStream=null;
        HttpURLConnection urlConnection = null;

        try {
            mLoopsFile = 0;
            URL url;
            if (!ThruputPlanFragment.callTest_Customize){
                url = new URL(mstrServerIP+mstrDownloadFileName);
            }else{
                url = new URL(SSATestPreferences.getThruputUrlDownload());
            }
            FLog.e(TAG,"Download Url="+url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            FLog.e(TAG,"Download ResponseCode ="+urlConnection.getResponseCode());

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                mbFTPConnected = true;
                miCallState = 2;
                // getContentLength returns -1 when the length is unknown. The transfer still runs,
                // but progress stays at 0 and the completion branch in beforeWrite is skipped.
                miFileSizeCount = urlConnection.getContentLength();
                miUploadTotalCount_previous = 0;

                WriteSDM_TagFTPCallEvent();

                // A reported length of 0 waits 3 seconds and then fails the cycle without creating
                // a file.
                if(miFileSizeCount == 0){

                    try {
                        final long setp = 3000;
                        Thread.sleep(setp);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    miFTPResul = FTP_FAIL;
                    return;
                }

                String file_name = mstrDownloadFileName;
                // Only the last path part is kept, so "files/test.bin" is saved as test.bin.
                if(mstrDownloadFileName.contains("/"))
                    file_name = mstrDownloadFileName.substring(mstrDownloadFileName.lastIndexOf("/")+1 , mstrDownloadFileName.length());

                File file = new File(mstrSpeedTestFilePath+file_name);
                FLog.e(TAG, "download file path="+file.getAbsolutePath());
                // An old copy is deleted. If there is no copy, the parent folders are created so
                // that the FileOutputStream can open.
                if(file.exists()) {
                    file.delete();
                }
                else {
                    file.getParentFile().mkdirs();
                }

                try {
                    FileOutputStream fos = new FileOutputStream(file);

                    // beforeWrite runs before each write with the chunk size, and
                    // super.beforeWrite adds it to the count, so getCount already includes the
                    // chunk about to be written. After a stop, the file is closed; the next write
                    // then throws, which leaves the read loop through the IOException handler.
                    CountingOutputStream countingOutputStream = new CountingOutputStream(fos) {
                        @Override
                        protected void beforeWrite(int n) {

                            if(mbFlag_RunTimer == false){
                                try{
                                    FLog.i("beforeWrite", "fos.close();");
                                    fos.close();
                                    return;
                                }catch (IOException e){
                                    e.printStackTrace();
                                }
                            }

                            if(miFTPResul == 0) {
                                super.beforeWrite(n);
                                long txBytes = getCount();
                                miUploadTotalCount = (float) txBytes / 1024;

                                // Runs once the written bytes reach the reported length with
                                // traffic time left. endTime keeps the average from being
                                // recomputed during this call, and one extra second is subtracted
                                // from the countdown before the figures are published.
                                if (miFileSizeCount > 0 && txBytes >= miFileSizeCount && mTestInformation.get_iRunTrafficTime() < mTestInformation.get_iTrafficTime()) {
                                    FLog.i(TAG, "=== CountingOutputStream end ===");
                                    endTime = true;
                                    settimer(1, false);
                                    FLog.i(TAG, "mitimer="+mitimer);
                                    setFTPInfo();
                                    refreshAutoCallUI();
                                    endTime = false;
                                }
                            }
                        }
                    };
                    try {
                        inputStream = urlConnection.getInputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = inputStream.read(buffer)) != -1) {
                            countingOutputStream.write(buffer, 0, n);

                            // Reaching the planned traffic time ends the read early as a success,
                            // even if the file is not complete.
                            if(mTestInformation.get_iRunTrafficTime() >= mTestInformation.get_iTrafficTime()){
                                miFTPResul = FTP_SUCCESS;
                                break;
                            }

                        }
                    } finally {
                        // Closing the counting stream also closes the FileOutputStream it wraps.
                        countingOutputStream.close();
                    }

                } catch (IOException e) {
                    // A read or write error counts as a drop only if no outcome was set before.
                    if(miFTPResul == 0)
                        miFTPResul = FTP_DROP;
                    e.printStackTrace();
                }
                // A missing file overrides any earlier outcome and makes the cycle FTP_FAIL.
                if(!file.exists())
                    miFTPResul = FTP_FAIL;

                if(miFTPResul == 0)
                    miFTPResul = FTP_SUCCESS;
            }
            else{
                miFTPResul = FTP_FAIL;
            }

        } catch (SocketException e) {
            miFTPResul = FTP_FAIL;
            e.printStackTrace();
        } catch (IOException e) {
            miFTPResul = FTP_FAIL;
            e.printStackTrace();
        } finally {
            // closeQuietly ignores a null stream and any error while closing.
            IOUtils.closeQuietly(inputStream);
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return;
    }

    /**
     * Splits a path into its folder and name, lists the folder, and returns the size of the first
     * entry whose name matches. Folder names are compared wrapped in brackets, so a plain name
     * matches only files. Returns 0 when nothing matches or the listing throws.
     */
    private static long getFileSize(FTPClient ftpClient , String fileName){
        try {
            String currentDir = "";
            if(fileName.contains("/")){
                currentDir = fileName.substring(0, fileName.lastIndexOf("/")+1);
                fileName = fileName.substring(fileName.lastIndexOf("/")+1 , fileName.length());
            }
            FTPFile[] fTPFiles = ftpClient.listFiles(currentDir);
            for (FTPFile ftpFile: fTPFiles)
            {
                String name = ftpFile.getName();
                if(ftpFile.isDirectory())
                    name="["+name+"]";
                if(name.equals(fileName))
                    return ftpFile.getSize();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes the plan main record with network type, app version and the current time converted by
     * JDataFormatHelper. It returns at once when logging is off.
     */
    private static void writeSDM_PlanMainInfo(Context c) {

        if(SSAUtil.misLogFileSave == false) {
            return;
        }

        TagPlanMainInfo rksPlanMainInfo = new TagPlanMainInfo();

        rksPlanMainInfo.set_iNetworkType(SSAUtil.mNetworkType);
        rksPlanMainInfo.set_strVersion(SSAUtil.getVerName(c));

        long lTimeStamp = System.currentTimeMillis();
        rksPlanMainInfo.set_lTimeStamp(JDataFormatHelper.UTimeStampToQTimeStamp(lTimeStamp));

        msdmfilewriter.WriteAppendFile(rksPlanMainInfo, SSAUtil.mstrLogFullFileName);
    }

    /**
     * Writes the FTP plan record from the scenario fields: counts, phase lengths, upload size,
     * pending check and thresholds, server, account, file name and folder. It returns when logging
     * is off.
     */
    private static void writeSDM_FTPCallPlan(Context c) {
        if(SSAUtil.misLogFileSave == false){
            return;
        }
        TagFTPCallPlan ZYFTPCallPlan = new TagFTPCallPlan();

        ZYFTPCallPlan.set_strVersion(SSAUtil.getVerName(c));
        long n64 = System.currentTimeMillis(); // current time in milliseconds
        ZYFTPCallPlan.set_lTimeStamp(JDataFormatHelper.UTimeStampToQTimeStamp(n64));

        // The plan target is 1 for upload and 0 otherwise, the reverse of the call event's up/down
        // field, which is 0 for upload.
        if(miTESTFun == 2){ ////Upload
            ZYFTPCallPlan.set_iTarget(1);
        }else{
            ZYFTPCallPlan.set_iTarget(0);
        }
        ZYFTPCallPlan.set_iTotalCount(mFTPTest.total_count);
        ZYFTPCallPlan.set_iIdleTime(mFTPTest.idel_time);
        ZYFTPCallPlan.set_iSetupTime(mFTPTest.setup_time);
        ZYFTPCallPlan.set_iTrafficTime(mFTPTest.traffic_time);
        ZYFTPCallPlan.set_iUploadMByte(mFTPTest.upload_file_size);

        if(mFTPTest.pending_enable == false) {
            ZYFTPCallPlan.set_iPendingCheck(0);
        }else{
            ZYFTPCallPlan.set_iPendingCheck(1);
        }
        ZYFTPCallPlan.set_iPendindKbyte(mFTPTest.pending_kbps);
        ZYFTPCallPlan.set_iPendingSec(mFTPTest.pending_time);

        ZYFTPCallPlan.set_strFTPHostName(mFTPTest.server_ip);
        ZYFTPCallPlan.set_strFTPID(mFTPTest.user_id );
        ZYFTPCallPlan.set_strFTPPassword(mFTPTest.password);
        ZYFTPCallPlan.set_strFTPFileName(mFTPTest.download_file_name);
        ZYFTPCallPlan.set_strSubdirectory(mFTPTest.upload_dir);

        msdmfilewriter.WriteAppendFile(ZYFTPCallPlan, SSAUtil.mstrLogFullFileName);
    }

    /**
     * Writes one throughput record. Load bytes are (mLoopsFile × size / 1024 + counted KB) × 1024;
     * with 0 loops and 10,240 KB that gives 10,485,760. Load time is (miLoadTime + 1) × 1000, and
     * throughput is current KB/s × 8 × 1024, so 1024 KB/s gives 8,388,608. The throughput value is
     * also kept in the public static field throught.
     */
    private static void WriteSDM_TagThroughput(){
        if(SSAUtil.misLogFileSave == false)
            return;
        long n64 = System.currentTimeMillis(); // current time in milliseconds
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(n64);

        TagThroughput ZYTagThroughput = new TagThroughput();

        ZYTagThroughput.set_lTimeStamp(lTimeStamp);	//將long integer 的系統時間轉成 TimeStamp 的格式

        int ilaod = Math.round((mLoopsFile*miFileSizeCount/1024 + miUploadTotalCount)*1024);

        ZYTagThroughput.set_lLoadBytes(ilaod) ;
        ZYTagThroughput.set_lLoadTime((miLoadTime+1)*1000);
        ZYTagThroughput.set_lThroughput(Math.round(mfCurrentDataRate*8*1024));

        msdmfilewriter.WriteAppendFile(ZYTagThroughput, SSAUtil.mstrLogFullFileName);

        throught = (int) ZYTagThroughput.get_lThroughput();
    }

    /**
     * Adds a history line only for outcome states (3, 4, 10, 7, 5, 6), using the "[F] C:" format
     * when mTestType is 1. When logging is on, it also appends an event record with all counters,
     * the direction and the state, then updates the floor-plan flag. The caller must set
     * miCallState first.
     */
    private static void WriteSDM_TagFTPCallEvent(){

        String sCallState = "";
        if(miCallState == 3){
            sCallState = "Comp.";
        }else if(miCallState == 4 || miCallState == 10){
            sCallState = "Incomp.";
        }else if(miCallState == 7){
            sCallState = "Drop";
        }else if(miCallState == 5 || miCallState == 6){
            sCallState = "Fail";
        }

        if(!"".equals(sCallState)){
            if(SSAUtil.mTestType == 1) {
                HistoryFragment.addRecord("[F] C:" + mTestInformation.get_iRunTotalCount() + ", " + sCallState + ", S: "
                        + mTestInformation.get_iRunSetupTime() + ", T: " + mTestInformation.get_iRunTrafficTime());
            }else{
                HistoryFragment.addRecord(" "+ mTestInformation.get_iRunTotalCount() +": " + sCallState + " S: "
                        + mTestInformation.get_iRunSetupTime() + ", T: " + mTestInformation.get_iRunTrafficTime());
            }
        }

        if(SSAUtil.misLogFileSave == false) {
            return;
        }

        long n64 = System.currentTimeMillis(); // current time in milliseconds
        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(n64);

        TagFTPCallEvent rksFTPCallEvent = new TagFTPCallEvent();

        rksFTPCallEvent.set_lTimeStamp(lTimeStamp);
        rksFTPCallEvent.set_iCallCount(mTestInformation.get_iRunTotalCount());
        rksFTPCallEvent.set_iSuccessCount(mTestInformation.get_iSuccessCall());
        rksFTPCallEvent.set_iTimeoutCount(mTestInformation.get_iTimeOutCall());
        rksFTPCallEvent.set_iFailCount(mTestInformation.get_iFailCall());
        rksFTPCallEvent.set_iDropCount(mTestInformation.get_iDropCall());
        rksFTPCallEvent.set_iPendCount(mTestInformation.get_iPending());
        if(miTESTFun == 2){ ////Upload
            rksFTPCallEvent.set_iUpDownLink(0);
        }else{
            rksFTPCallEvent.set_iUpDownLink(1);
        }

        rksFTPCallEvent.set_iCallState(miCallState);

        msdmfilewriter.WriteAppendFile(rksFTPCallEvent, SSAUtil.mstrLogFullFileName);

        setInBuildingImageFlag(miCallState);

    }


    /**
     * Writes an indoor position record only when logging is on and the map type is 1.
     */
    public static void setIndoorPosition(int x, int y){

        if(SSAUtil.misLogFileSave == false) {
            return;
        }

        if(SSAUtil.mMapType != 1)
            return;

        SSAUtil.WriteSDM_TagIndoorPositionInfo(msdmfilewriter, x, y, SSAUtil.mstrLogFullFileName);
    }

    /**
     * Chooses the floor-plan flag for an outcome state: 3 and 4 give success, 7 gives drop, 10
     * gives pending, 5 and 6 give fail. Any other state, and any map type other than 1, leaves the
     * current flag as it is.
     */
    public static void setInBuildingImageFlag(int state) {

        if(SSAUtil.mMapType == 1) {
            switch (state) {
                case 4:
                case 3:
                    FloorPlanImage.currentFlag = R.drawable.ic_flag_success;
                    break;
                case 7:
                    FloorPlanImage.currentFlag = R.drawable.ic_flag_drop;
                    break;
                case 10:
                    FloorPlanImage.currentFlag = R.drawable.ic_flag_pend;
                    break;
                case 6:
                case 5:
                    FloorPlanImage.currentFlag = R.drawable.ic_flag_fail;
                    break;
            }
        }
    }

    /**
     * Each button forwards to the matching listener method with true. Clicks do nothing when no
     * listener has been set.
     */
    @Override
    public  void onClick(View view){
        switch (view.getId()){

            case R.id.IB_Start: if(mOnTestControlBarListener!=null)mOnTestControlBarListener.OnTestControlBarStart(true);break;
            case R.id.IB_Stop: if(mOnTestControlBarListener!=null)mOnTestControlBarListener.OnTestControlBarStop(true);break;
            case R.id.IB_Pause: if (mOnTestControlBarListener!=null)mOnTestControlBarListener.OnTestControlBarPause(true);break;
        }
    }

}
