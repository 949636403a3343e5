/*
 * Runs the call-test page. It confirms a voice, idle, FTP, HTTP or video test in a dialog built
 * from saved preferences, or steps through a scenario list. Voice and idle tests run here as a
 * one-second loop: Runable_VoiceCall, posted on handler_voicecall, moves through idle, setup and
 * traffic phases against the shared countdown mitimer, and reads flags that UI_Handler sets from
 * ringing, off-hook and idle messages. Data tests are handed to a child fragment placed in
 * FL_Test, and their figures come back through MSG_CALL_UPDATE_TESTINFO and ShowTestInfo. Almost
 * all state is static, so findViews must bind the views before any handler redraws them.
 */
package com.Ralvimex.CallTest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.Config.ThruputPlanFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.Map.FloorPlanFragment;
import com.Ralvimex.Map.FloorPlanImage;
import com.Ralvimex.Map.MapTab;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.IndexActivity;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.autocall.PhoneStateReceiver;
import com.Ralvimex.autocall.TestInformation;
import com.Ralvimex.sdm.JDataFormatHelper;
import com.Ralvimex.sdm.SDMFileWriter;
import com.Ralvimex.sdm.TagPlanMainInfo;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagVoiceCallEvent;
import com.Ralvimex.sdm.TagVoiceCallPlan;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.SpeedTestServer;
import com.Ralvimex.utils.Tools;
import com.android.internal.telephony.ITelephony;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The lint suppression covers the anonymous Handler subclasses declared as fields below; the
 * instance ones keep a reference to this fragment for as long as they have messages queued.
 */
@SuppressLint("HandlerLeak")
public class TestInfoFragment extends Fragment {

    String                              Track_Event                     =   "CallTestActivity";

    /**
     * Log file name as typed in the confirmation dialog; on OK it is joined to
     * SSAUtil.mstrLogFilePath to give the voice or data log path.
     */
    private String mLogFileName   =   "";

    private FragmentManager             mFragmentManager;

    public enum                  enumCallState {CALL_RINGING,CALL_IDLE,CALL_OFFHOOK};
    /**
     * Phases of the voice loop. mRunableType selects the branch each tick takes: IDLETIME counts
     * down the idle gap, SETUPTIME dials or waits to answer, and TRAFFICTIME holds the call and
     * scores it.
     */
    public enum                  enumRunableType {IDLETIME,SETUPTIME,TRAFFICTIME};

    /**
     * Carries each one-second tick of Runable_VoiceCall. Every tick first checks isVoiceTesting
     * and mbFlag_RunTimer, so clearing either one ends the loop at the next tick.
     */
    private Handler                     handler_voicecall               =   new   Handler();
    /**
     * Posts the page-change callback half a second after a test starts.
     */
    private Handler                     handler_delayRun                =   new   Handler();
    /**
     * Runs taskStartIcon, which blinks the start icons every 500 ms while isTesting holds.
     */
    private Handler                     handler_startIcRun              =   new   Handler();

    /**
     * Set in initial() and used by the static and dialog code for window flags, audio, dialogs and
     * layout inflation.
     */
    private static  AppCompatActivity mActivity;

    private static  final String        tag                             =   "TestInfoFragment";

    public ArrayList<TagSDM>            m_tagArray;

    /**
     * Voice or idle plan in use, filled from preferences by showVoiceInfo and showTestFuncInfo or
     * from the scenario list by handler_Scenario. Its total_count, idel_time, setup_time and
     * traffic_time drive every countdown in the loop.
     */
    public static ScenarioParser.VoiceTest mVoiceTest;

    /**
     * Live figures of the call in progress. runVoiceTest and ReSetPhoneCall replace it with a new
     * object for each call, so the entries already in m_InfoVoiceTestArray keep their final
     * values.
     */
    private static TestInformation      mInfoVoiceTest                  = new TestInformation();
    /**
     * One entry per scored call, added by checkResult. countResult tallies it, and
     * ShowVoiceTestInfo uses its size as the divisor for the percentages.
     */
    public static ArrayList<TestInformation>  m_InfoVoiceTestArray;

    /**
     * Created once and started in initial(); because the field is static, later pages reuse the
     * same listener. The idle case reads call time and duration from it.
     */
    private static  PhoneStateReceiver  mPhoneStateReceiver;
    /**
     * Set while a call cycle is under way, through setPhoneCallFlag. CountIdleTime moves to setup
     * only while it is set, and MSG_STOP_VOICECALL uses it to clear mbFirstRun.
     */
    private static  boolean             mbflag_phonecall                = false;
    /**
     * Runable_VoiceCall returns at once while this is false, and the pause wait thread exits when
     * it clears.
     */
    private static  boolean             mbFlag_RunTimer                 = false;
    /**
     * Phone-state flags set by UI_Handler. makePhoneCall and RunTrafficTime clear them so that
     * only messages from the current call count.
     */
    private static  boolean             mbFlag_GotHookMsg               = false;
    private static  boolean             mbFlag_GotIdleMsg               = false;
    private static  boolean             mbFlag_GotRingingMsg            = false;
    /**
     * True when the current run dials out, false when it waits for an incoming call to answer.
     * runVoiceTest seeds it from the pattern and CheckCallPattern updates it on every setup tick.
     */
    private static  boolean             mbRunCallPattern                = true;
    /**
     * In continuous mode the first tick that sees the idle message only waits 5 s; this flag lets
     * the next tick score the call and then re-arms the wait.
     */
    private static  boolean             mbFlag_WaitForLog               = true;
    /**
     * One-shot marker. In IDLETIME it shows state 2001 once; in SETUPTIME it makes the dial happen
     * once per call. CountIdleTime sets it back to true before each setup phase.
     */
    private static  boolean             mbFirstRun                      = true;

    /**
     * 0 runs the idle-counting branch, 1 continuous calls and 2 call-by-call, as the switches in
     * showVoiceInfo and Runable_VoiceCall use it.
     */
    private static  int                 miCallType                      = 0 ;
    /**
     * 0 dials on every run, 1 dials on odd runs and 2 dials on even runs; on the runs that do not
     * dial, the test waits for an incoming call instead.
     */
    private static  int                 miCallPattern                   = 0 ;
    /**
     * Label shown in the dialog and in TV_FileInfo: "Continuous", "Call by Call" or "Idle".
     */
    private static  String              mstrCallType                    = "";

    /**
     * Countdown in seconds for the current phase. settimer sets it or subtracts from it under the
     * class lock, and mTotalTimeHandler decrements it while waiting out the leftover call time.
     */
    private static  int                 mitimer;

    /**
     * Seconds counted up by CountIdleTime_IdleMode. Once it passes the planned idle time, the idle
     * branches end the test.
     */
    private  static  int                miIdleTime_IdleMode;

    //數據格式
    private static  int                 miTotalCount;
    /**
     * Tallies rebuilt from m_InfoVoiceTestArray on every countResult call.
     */
    private static  int                 miSuccessCall;
    private static  int                 miDropCall;
    private static  int                 miFailCall;
    private static  int                 miPending;
    /**
     * Seconds of talk counted up in continuous mode, shown as the running traffic time.
     */
    private static  int                 miTrafficTimer;
    private static  int                 miTrafficTIme;
    /**
     * Number of the call in progress, starting at 1. It is advanced when a call is scored, so the
     * test ends once it passes miTotalCount; with a total of 3, scoring the third call makes it 4
     * and ends the test.
     */
    private static  int                 miRunTimes;
    /**
     * Captured in setLogFileName and reused as the timestamp of the SDM header tags, so the file
     * name and the header carry the same moment.
     */
    private static  long                mlcurrentTimestamp;

    /**
     * SDM tag writer; runVoiceTest replaces it for each run, and setIndoorPosition writes through
     * whichever writer is current.
     */
    public  static  SDMFileWriter       msdmfilewriter;

    /**
     * True from the start of a test until it stops. It gates the start, pause and stop dialogs and
     * keeps taskStartIcon blinking.
     */
    public  static  boolean             isTesting                       =   false;
    public  static  boolean             isOnPause                       =   false;
    /**
     * Scenario runner active; handler_Scenario runs a step only while this is set.
     */
    public static   boolean            mbFlag_Scenario_RunTest         =   false;
    /**
     * True while a scenario step runs. The waiter thread polls it every second and posts the next
     * step 2.5 s after it clears; endVoiceTest clears it for voice steps.
     */
    public static   boolean             mbFlag_Scenario_Wating          =   false;

    /**
     * Voice loop alive. It is cleared before each endCall so that a tick already queued returns
     * without acting.
     */
    private static  boolean             isVoiceTesting                  =   false;
    /**
     * Releases the busy-wait thread that defers the voice side of a multi test; set by
     * MSG_START_VOICECALL.
     */
    public  static  boolean             runMultiVoiceTest               =   false;
    /**
     * Pause request. The voice loop holds only during its idle phase, and startTest while paused
     * offers to resume instead of starting anew.
     */
    public  static  boolean             isPauseTest                     =   false;

    /**
     * Index of the next scenario step. runTest uses 0 to call MapTab.prepareTest only on the first
     * step.
     */
    public static   int                 mCurrentScenarioIndex           =   0;

    public static final int          MSG_UPDATE_VOICECALL            = 0x1001; // 4097
    public static final int          MSG_CALL_RINGING                = 0x1002; // 4098
    public static final int          MSG_CALL_IDLE                   = 0x1003; // 4099
    public static final int          MSG_CALL_OFFHOOK                = 0x1004; // 4100
    public static final int          MSG_CALL_UPDATE_TESTINFO        = 0x1005; // 4101
    public static final int          MSG_START_VOICECALL             = 0x1006; // 4102
    public static final int          MSG_STOP_VOICECALL              = 0x1007; // 4103

    /**
     * Call status codes stored as each call's result and written as iCallStatus in
     * TagVoiceCallEvent; START and END bracket each call in the log.
     */
    private static final int         VOICE_CALLSTATUS_DROP           = 2;
    private static final int         VOICE_CALLSTATUS_FAIL           = 3;
    private static final int         VOICE_CALLSTATUS_SUCCESS        = 5;
    private static final int         VOICE_CALLSTATUS_PENDING        = 11;
    private static final int         VOICE_CALLSTATUS_START          = 30;
    private static final int         VOICE_CALLSTATUS_END            = 31;
    private static final int         VOICE_CALLSTATUS_TRAFFICSTART   = 42;

    /**
     * Returned by ReSetPhoneCall once miRunTimes has passed the total and the test has ended;
     * otherwise it returns 0.
     */
    private static final int         CALLTEST_STOP                   = 0x63; // 99

    private        enumRunableType      mRunableType;

    private DownloadSpeedTestFile       mCheckfile;
    /**
     * Picks upload (mTestFunc 2) or download (3) in startTest, and decides whether
     * DownloadSpeedTestFile creates the upload file.
     */
    public  boolean                     mIsThruputUpload                =   false;

    private ArrayList<SpeedTestServer>  mSTServers                      =   null;

    /**
     * Static views bound by findViews on each new page, so the static handlers always write into
     * the latest one. The views ending in 2 form the second column, which is shown only in multi
     * test (mTestType 1).
     */
    private static TextView             TV_Title;
    private static TableRow             TR_MultiTitle;
    private static TextView             TV_TotalCount;
    private static TextView             TV_TotalCount2;
    private static TextView             TV_SuccessCall;
    private static TextView             TV_SuccessCall2;
    private static TextView             TV_DropCall;
    private static TextView             TV_DropCall2;
    private static TextView             TV_FailCall;
    private static TextView             TV_FailCall2;
    private static TextView             TV_Pending;
    private static TextView             TV_Pending2;
    private static TextView             TV_SetupTime;
    private static TextView             TV_SetupTime2;
    private static TextView             TV_TrafficTime;
    private static TextView             TV_TrafficTime2;
    private static TextView             TV_IdleTime;
    private static TextView             TV_IdleTime2;
    private static RelativeLayout       RL_FileInfo2;
    private static TextView             TV_FileInfo;
    private static TextView             TV_FileInfo2;
    private static ProgressBar          PB_FileInfo;
    private static ProgressBar          PB_FileInfo2;
    private static ProgressBar          mProgressBar_Testing;
    private static TextView             TV_Throughput;
    private static TextView             TV_Throughput2;
    private static TextView             TV_ThroughputPeak;
    private static TextView             TV_CallState;
    private static TextView             TV_CallState2;
    private static TextView             TV_RFInfo;
    private static TextView             TV_RFInfo2;

    /**
     * Traffic time plus the setup seconds the call did not use, set by RunTrafficTime when the
     * call-by-call total-time option is on.
     */
    private int                         mMtoMTrafficTime                =   0;

    /**
     * Upload size in bytes. startTest sets 50 MiB, DownloadSpeedTestFile overwrites it with the
     * real file length, and 0 makes showFTPInfo fall back to the preference.
     */
    private static int mFTPFileSizeBytes =   0;


    /**
     * Static handler for phone-state and redraw messages. Each case either sets a flag that the
     * voice loop reads on its next tick or redraws the page.
     */
    public  static Handler               UI_Handler                      =   new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE_VOICECALL:
                    ShowVoiceTestInfo(mInfoVoiceTest);
                    break;
                case MSG_CALL_RINGING:
                    // CountSetupTime answers the call once this flag is set on a run that does not
                    // dial out.
                    mbFlag_GotRingingMsg                =   true;
                    break;
                case MSG_CALL_OFFHOOK:
                    // Off-hook moves a dialled call into the traffic phase once at least 5 s of
                    // setup have passed.
                    mbFlag_GotHookMsg                   =   true;
                    ShowVoiceTestInfo(mInfoVoiceTest);
                    break;
                case MSG_CALL_IDLE:
                    // On idle, the receiver's call time and measured duration are stored on the
                    // live record, so the redraw shows the real talk time.
                    mbFlag_GotIdleMsg                   =   true;
                    mPhoneStateReceiver.getPhoneNumber();
                    mInfoVoiceTest.set_strCallTime(mPhoneStateReceiver.getCallTime());
                    mInfoVoiceTest.set_iRunTrafficTime(mPhoneStateReceiver.getDuration());
                    ShowVoiceTestInfo(mInfoVoiceTest);
                    break;
                case MSG_CALL_UPDATE_TESTINFO:
                    // Redraws data-test figures from the shared SSAUtil.mTestInformation.
                    ShowTestInfo(SSAUtil.mTestInformation);
                    break;
                case MSG_START_VOICECALL:
                    // Releases the deferred voice start in a multi test.
                    runMultiVoiceTest                   =   true;
                    break;
                case MSG_STOP_VOICECALL:
                    // isVoiceTesting is cleared before the call is ended, so the next queued tick
                    // returns instead of treating the hang-up as a result.
                    isVoiceTesting                      =   false;
                    endCall();
                    // If a call cycle was running, the next idle tick will show state 2002 instead
                    // of "Test Start.".
                    if(mbflag_phonecall)    mbFirstRun  =   false;

                    setPhoneCallFlag(false);
                    // Zeroing the countdown and clearing the run flag leave the loop nothing to
                    // resume.
                    settimer(0,true);
                    setFlag_RunTimer(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * RF status line, reposted every second from initial() onward. Any cell type other than 1 is
     * labelled "3G" here, and the value shown is InfoService's current RSSI.
     */
    private static Handler RFIncfoUpdate         =   new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // In multi test, or in a voice test, the first line always shows the cellular signal
            // even when WiFi is connected.
            if (SSAUtil.mTestType == 1 || SSAUtil.mTestFunc == 1) {
                // IntCellNetworkType : 1(2G) 2(3G)
                TV_RFInfo.setText("" + (InfoService.IntCellNetworkType == 1 ? "2G" : "3G") + " : " + InfoService.Cell_RSSI);
            } else {
                // For other tests, mNetworkType 1 (WiFi, as set in setLogFileName) shows the WiFi
                // RSSI instead.
                if (SSAUtil.mNetworkType != 1) {
                    TV_RFInfo.setText("" + (InfoService.IntCellNetworkType == 1 ? "2G" : "3G") + " : " + InfoService.Cell_RSSI);
                } else {
                    TV_RFInfo.setText("WiFi : " + InfoService.WiFi_RSSI);
                }
            }
            // The second line exists only in multi test and follows the network type of the data
            // side.
            if (SSAUtil.mTestType == 1) {
                if (SSAUtil.mNetworkType != 1) {
                    TV_RFInfo2.setText("" + (InfoService.IntCellNetworkType == 1 ? "2G" : "3G") + " : " + InfoService.Cell_RSSI);
                } else {
                    TV_RFInfo2.setText("WiFi : " + InfoService.WiFi_RSSI);
                }
            }
            // The handler reposts itself; initial() removes a pending message 0 before restarting,
            // so only one loop runs.
            RFIncfoUpdate.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Set on OK in the confirmation dialog. When a redraw sees stop state 9999, returnLogData
     * hands the log path on and clears this flag, so the log is delivered only once.
     */
    private static boolean              isReturnLogData                 = false;

    /**
     * The listener is not used here directly; runFTPTest, runHTTPTest and runVODTest pass it to
     * each child fragment.
     */
    public void setOnTestControlBarListener(OnTestControlBarListener listener) {
        this.mOnTestControlBarListener          =      listener;
    }

    private OnTestControlBarListener    mOnTestControlBarListener;

    public interface                    OnTestControlBarListener {
        public void                     OnTestControlBarStart(boolean isRestart);
        public void                     OnTestControlBarStop(boolean isLongTermUpload);
        public void                     OnTestControlBarPause(boolean pause);
    }

    public void setOnTestStartListener(OnTestStartListener listener) {
        this.mOnTestStartListener       =   listener;
    }

    private OnTestStartListener         mOnTestStartListener;

    /**
     * runVoiceTest calls OnTestStart(true) and the data-test starters call OnTestStart(false);
     * OnTestStop fires when a voice test ends or is stopped.
     */
    public interface                    OnTestStartListener {
        public void                     OnTestFragmentAattach();
        public void                     OnTestStart(boolean noSDCard);
        public void                     OnTestStop();
    }

    public void setOnPageChangeListener(OnCallTestPageChangeListener listener) {
        this.mOnCallTestPageChangeListener  =   listener;
    }

    private OnCallTestPageChangeListener mOnCallTestPageChangeListener;

    /**
     * Called with true 500 ms after a test or scenario starts.
     */
    public interface                    OnCallTestPageChangeListener {
        public void                     OnCallTestPageChange(boolean isTesting);
    }

    @Override
    public void                         onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View                         onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View                            view = inflater.inflate(R.layout.fragment_calltest_info, null);

        // findViews must come before initial(), whose RF loop and any queued redraw write into
        // these views.
        findViews(view);
        initial();
        return view;
    }
    /**
     * Rebinds every static view field to the new page; the static handlers hold no views of their
     * own.
     */
    private void                        findViews(View view) {
        TV_Title                        =   (TextView) view.findViewById(R.id.TV_Title);

        TR_MultiTitle                   =   (TableRow) view.findViewById(R.id.TR_MultiTitle);

        TV_TotalCount                   =   (TextView) view.findViewById(R.id.TV_TotalCount);
        TV_TotalCount2                  =   (TextView) view.findViewById(R.id.TV_TotalCount2);
        TV_SuccessCall                  =   (TextView) view.findViewById(R.id.TV_SuccessCall);
        TV_SuccessCall2                 =   (TextView) view.findViewById(R.id.TV_SuccessCall2);
        TV_DropCall                     =   (TextView) view.findViewById(R.id.TV_DropCall);
        TV_DropCall2                    =   (TextView) view.findViewById(R.id.TV_DropCall2);
        TV_FailCall                     =   (TextView) view.findViewById(R.id.TV_FailCall);
        TV_FailCall2                    =   (TextView) view.findViewById(R.id.TV_FailCall2);
        TV_Pending                      =   (TextView) view.findViewById(R.id.TV_Pending);
        TV_Pending2                     =   (TextView) view.findViewById(R.id.TV_Pending2);
        TV_IdleTime                     =   (TextView) view.findViewById(R.id.TV_IdleTime);
        TV_IdleTime2                    =   (TextView) view.findViewById(R.id.TV_IdleTime2);
        TV_SetupTime                    =   (TextView) view.findViewById(R.id.TV_SetupTime);
        TV_SetupTime2                   =   (TextView) view.findViewById(R.id.TV_SetupTime2);
        TV_TrafficTime                  =   (TextView) view.findViewById(R.id.TV_TrafficTime);
        TV_TrafficTime2                 =   (TextView) view.findViewById(R.id.TV_TrafficTime2);

        RL_FileInfo2                    =   (RelativeLayout) view.findViewById(R.id.RL_FileInfo2);
        TV_FileInfo                     =   (TextView) view.findViewById(R.id.TV_FileInfo);
        TV_FileInfo2                    =   (TextView) view.findViewById(R.id.TV_FileInfo2);
        PB_FileInfo                     =   (ProgressBar) view.findViewById(R.id.PB_FileInfo);
        PB_FileInfo2                    =   (ProgressBar) view.findViewById(R.id.PB_FileInfo2);

        TV_Throughput                   =   (TextView) view.findViewById(R.id.TV_Throughput);
        TV_Throughput2                  =   (TextView) view.findViewById(R.id.TV_Throughput2);
        TV_ThroughputPeak               =   (TextView) view.findViewById(R.id.TV_ThroughputPeak);
        TV_CallState                    =   (TextView) view.findViewById(R.id.TV_CallState);
        TV_CallState2                   =   (TextView) view.findViewById(R.id.TV_CallState2);
        TV_RFInfo                       =   (TextView) view.findViewById(R.id.TV_RFInfo);
        TV_RFInfo2                      =   (TextView) view.findViewById(R.id.TV_RFInfo2);
        mProgressBar_Testing            =   (ProgressBar) view.findViewById(R.id.PB_Progress);

    }
    /**
     * Starts listening to phone state, keeps the screen on from the moment the page is created and
     * starts the RF line.
     */
    private void                        initial() {
        // The activity's support manager is the one used to swap child test fragments into
        // FL_Test.
        mFragmentManager                =   getActivity().getSupportFragmentManager();
        mActivity                       =   (AppCompatActivity) getActivity();
        // The receiver is created and started only once; later pages keep the existing listener.
        if (mPhoneStateReceiver == null) {
            mPhoneStateReceiver         =   new PhoneStateReceiver();
            mPhoneStateReceiver.startListen(mActivity);
        }
        // A fresh result list for the page; runVoiceTest replaces it again for each run.
        m_InfoVoiceTestArray            =   new ArrayList<>();
        mRunableType                    =   enumRunableType.IDLETIME;
        msdmfilewriter                  =   new SDMFileWriter();
        // Called on the log folder before any log file is written.
        SSAUtil.bIfExistFolder(SSAUtil.mstrLogFilePath);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts the once-a-second RF line; a new page replaces a loop already queued.
        RFIncfoUpdate.removeMessages(0);
        RFIncfoUpdate.sendEmptyMessage(0);
    }
    /**
     * At most one pause, resume or stop dialog is tracked; each method dismisses the previous one
     * before showing its own.
     */
    private Dialog                      dialog;
    /**
     * While paused, this only offers to resume: OK clears isPauseTest and the test carries on with
     * its state. Otherwise a running test ignores the call, a scenario (type 2) opens the scenario
     * dialog, and other types open the confirmation dialog for mTestFunc.
     */
    public void                         startTest() {
        if (isPauseTest) {
            if (dialog != null) {
                dialog.dismiss();
                dialog              =   null;
            }

            dialog                  =   new AlertDialog.Builder(mActivity)
                .setMessage(R.string.AutoCall_Start_Alert)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isPauseTest             =   false;
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
            return;
        }

        // A second start while a test runs does nothing.
        if (isTesting)  return;
        // For any test type other than 2 the test is chosen by mTestFunc; values outside 0 to 5
        // open no dialog.
        if (SSAUtil.mTestType == 2) {
            showScenarioInfo();
        } else {
            FLog.v(tag, "startTest SSAUtil.mTestFunc" + SSAUtil.mTestFunc);
            switch (SSAUtil.mTestFunc) {
                case 0:
                    showVoiceInfo();
                    break;
                case 1:
                    showVoiceInfo();
                    break;

                case 2:
                    // Both throughput cases rewrite mTestFunc from mIsThruputUpload, so 2 always
                    // means upload and 3 download. For example, a stored 2 with mIsThruputUpload
                    // false becomes 3.
                    if (mIsThruputUpload) {
                        SSAUtil.mTestFunc       =   2;
                    } else {
                        SSAUtil.mTestFunc       =   3;
                    }
                    // 50 * 1024 * 1024 = 52,428,800 bytes, which showFTPInfo displays as 50
                    // (Mbyte).
                    mFTPFileSizeBytes           =   50 * 1024 * 1024;
                    showFTPInfo(mIsThruputUpload);
                    break;
                case 3:
                    if (mIsThruputUpload) {
                        SSAUtil.mTestFunc       =   2;
                    } else {
                        SSAUtil.mTestFunc       =   3;
                    }
                    mFTPFileSizeBytes           =   50 * 1024 * 1024;
                    showFTPInfo(mIsThruputUpload);
                    break;
                case 4:
                    showHTTPInfo();
                    break;
                case 5:
                    showVODInfo();
                    break;
            }
        }
    }
    /**
     * Offered only while a test runs and is not yet paused. OK sets the flag that the voice loop,
     * the redraws and taskStartIcon poll.
     */
    public void                         pauseTest() {
        if (isTesting && !isPauseTest) {
            if (dialog != null) {
                dialog.dismiss();
                dialog              =   null;
            }

            dialog                  =   new AlertDialog.Builder(mActivity)
                .setTitle(R.string.AutoCall_Pause_Alert_Title)
                .setMessage(R.string.AutoCall_Pause_Alert)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isPauseTest         =   true;
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
        }
    }
    /**
     * Stopping goes through a confirmation, and only while a test runs unpaused.
     */
    public void                         stopTestAlert() {
        if (!isPauseTest && isTesting) {
            if (dialog != null) {
                dialog.dismiss();
                dialog              =   null;
            }

            dialog                  =   new AlertDialog.Builder(mActivity)
                .setMessage(R.string.AutoCall_Stop_Alert)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopTest();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
        }
    }

    /**
     * isTesting is cleared first, so taskStartIcon resets the icons on its next run. A multi test
     * stops its voice side first; the switch then stops whichever test mTestFunc names.
     */
    private void                        stopTest() {

        isTesting                       =   false;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Leaves the indoor map out of test mode.
        MapTab.isInBuildingTestStart    =   false;

        if (SSAUtil.mTestType           ==  2) {
            // With both scenario flags cleared, the waiter thread exits and the step it posts
            // finds no runner active, so no further step starts.
            mbFlag_Scenario_RunTest         =   false;
            mbFlag_Scenario_Wating          =   false;
        }

        if (SSAUtil.mTestType == 1) {
            stopVoiceTest();
        }

        switch (SSAUtil.mTestFunc) {
            case 0:
                stopVoiceTest();
                break;
            case 1:
                stopVoiceTest();
                break;
            case 2:
            case 3:
                stopFTPTest();
                break;
            case 4:
                stopHTTPTest();
                break;
            case 5:
                stopVODTest();
                break;
        }
    }
    private void                        stopFTPTest() {
        // Hands the stop to the child fragment's own handler as message 4099; FTPFragment decides
        // what that message does.
        FTPFragment.UI_Handler.sendEmptyMessage(4099);
    }

    private void                        stopHTTPTest() {
        HTTPFragment.UI_Handler.sendEmptyMessage(4099);
    }

    private void                        stopVODTest() {
        VODFragment.UI_Handler.sendEmptyMessage(4099);
    }

    /**
     * Ends the call, sets stop state 9999 and redraws; that redraw calls returnLogData when a log
     * was requested. The listener is then told, and the shared timer state is reset.
     */
    private void                        stopVoiceTest() {
        isVoiceTesting                  =   false;
        endCall();

        mInfoVoiceTest.set_iCallState(9999);
        ShowVoiceTestInfo(mInfoVoiceTest);

        SSAUtil.playAudio1(mActivity, R.raw.stop_testing, 0);
        // Prevents a later idle tick from showing "Test Start." again.
        mbFirstRun                      =   false;

        isTesting                       =   false;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mOnTestStartListener != null) {
            mOnTestStartListener.OnTestStop();
        }

        setPhoneCallFlag(false);
        settimer(0,true);
        setFlag_RunTimer(false);
    }

    // -----------------------------------------------------------------------------------------------

    private static void                 setLogFileName() {
        // Set log file name and path.
        mlcurrentTimestamp                  =   System.currentTimeMillis();
        // The name takes the form test type, time, map type, network and function, joined by
        // underscores, for example "I_" plus the yyyyMMddHHmmss time plus "_O_3G_FTPDOWN.sdm" for
        // a single outdoor FTP download on cell type 2.
        Timestamp                           t = new Timestamp(mlcurrentTimestamp);

        SimpleDateFormat                    dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String                              date = dateFormat.format(t);

        // Test type letters: 0 is I, 1 is M and 2 is S; any other value leaves the part empty.
        String                              strTesyType = "";
        switch (SSAUtil.mTestType) {
            case 0:
                strTesyType                 =   "I";
                break;
            case 2:
                strTesyType                 =   "S";
                break;
            case 1:
                strTesyType                 =   "M";
                break;
        }
        // Map type 1 is indoor (I) and 0 outdoor (O); any other value leaves the part empty.
        String                              strMapType = "";
        switch (SSAUtil.mMapType) {
            case 1:
                strMapType                  =   "I";
                break;
            case 0:
                strMapType                  =   "O";
                break;
        }

        // mNetworkType is derived here and then reused by the SDM header and recordInfo: WiFi
        // gives 1, and cell types 2, 1 and 3 give 0, 2 and 3; any other cell type gives 4.
        if (InfoService.isWiFiNetworkConnect) {
            SSAUtil.mNetworkType            =   1;
        } else {
            if (InfoService.IntCellNetworkType == 2) {
                SSAUtil.mNetworkType        =   0;
            } else if(InfoService.IntCellNetworkType == 1){
                SSAUtil.mNetworkType        =   2;
            }else if(InfoService.IntCellNetworkType == 3){
                SSAUtil.mNetworkType        =   3;
            }else {
                SSAUtil.mNetworkType        =   4;
            }
        }

        String                              strFuncType = "";
        switch (SSAUtil.mTestFunc) {
            case 0:
                strFuncType                 =   "IDLE";
                break;
            case 1:

                // A voice test with a non-zero call type is forced onto a cellular type: cell type
                // 2 or 3 gives 0 and any other gives 2.
                if(SSATestPreferences.getVoiceCallType() != 0) {
                    if(InfoService.IntCellNetworkType == 2||InfoService.IntCellNetworkType == 3){
                        SSAUtil.mNetworkType = 0;
                    }else {
                        SSAUtil.mNetworkType = 2;
                    }
                }
                strFuncType                 =   "VOICE";
                break;
            case 3:
                strFuncType                 =   "FTPDOWN";
                break;
            case 2:
                strFuncType                 =   "FTPUP";
                break;
            case 4:
                strFuncType                 =   "HTTP";
                break;
            case 5:
                strFuncType                 =   "Video";
                break;
        }
        // A WiFi connection wins; otherwise 2 gives "2G", 0 "3G", 3 "4G5G" and anything else "5G",
        // so mNetworkType 4 appears as "5G".
        String                              strNetworkType = InfoService.isWiFiNetworkConnect ? "WiFi" :
                (SSAUtil.mNetworkType == 2 ? "2G" :(SSAUtil.mNetworkType == 0 ? "3G" :(SSAUtil.mNetworkType == 3 ? "4G5G" : "5G")));
        SSAUtil.mstrLogFileName             =   strTesyType + "_"
                + date + "_"
                + strMapType + "_"
                + strNetworkType + "_"
                + strFuncType + ".sdm";

        // An idle test names its voice log with its own function ("IDLE"). Every other function
        // gets a voice log ending in "VOICE.sdm", so the voice side of a multi FTP test logs apart
        // from the "FTPDOWN" data log.
        if(SSAUtil.mTestFunc == 0){
            SSAUtil.mstrVoiceLogFullFileName =   SSAUtil.mstrLogFilePath
                    + strTesyType + "_"
                    + date + "_"
                    + strMapType + "_"
                    + strNetworkType + "_"
                    + strFuncType + ".sdm";
        }else {
            SSAUtil.mstrVoiceLogFullFileName =   SSAUtil.mstrLogFilePath
                    + strTesyType + "_"
                    + date + "_"
                    + strMapType + "_"
                    + strNetworkType + "_"
                    + "VOICE.sdm";
        }

        // For a voice test, "WiFi" in the short name becomes "2G" for cell type 1 and "3G"
        // otherwise. That short name is what the dialog offers, and its OK rebuilds the voice path
        // from it.
        if(SSAUtil.mTestFunc == 1){

            SSAUtil.mstrLogFileName         =   SSAUtil.mstrLogFileName.replace("WiFi",(InfoService.IntCellNetworkType == 1 ? "2G" : "3G"));
        }

        SSAUtil.mstrLogFullFileName         =   SSAUtil.mstrLogFilePath + SSAUtil.mstrLogFileName;
    }
    /**
     * On OK, checkUI runs and, if the scenario list is non-empty, step 0 starts through
     * handler_Scenario, which also sets each step's log name; an empty list starts nothing.
     */
    private void                        showScenarioInfo() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.AutoCall_Test_ScenarioTest)
                .setMessage(R.string.AutoCall_Test_ScenarioTest)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        checkUI();
                        if(SSAUtil.mScenarioTest.size() == 0)   return;
                        mCurrentScenarioIndex       =   0;
                        mbFlag_Scenario_RunTest     =   true;
                        isTesting                   =   true;
                        // Starts the icon blink half a second in, matching runTest.
                        handler_startIcRun.postDelayed(taskStartIcon, 500);
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        handler_Scenario.sendEmptyMessage(0);
                        FLog.v(tag, "showTestFuncInfo SSAUtil.mTestFun=" + SSAUtil.mTestFunc);
                        Runnable            onPageChangeRun = new Runnable() {
                            @Override
                            public void run() {
                                if (mOnCallTestPageChangeListener != null) {
                                    mOnCallTestPageChangeListener.OnCallTestPageChange(true);
                                }
                            }
                        };
                        handler_delayRun.postDelayed(onPageChangeRun, 500);
                    }
                })
                .setNegativeButton(R.string.Cancel, null).show();
    }
    /**
     * Fills the four summary fields of a dialog view. Its local TV_TotalCount hides the static
     * page field of the same name, so the page is not touched.
     */
    private void                        setInfoTop(View view,int totalcount,int idle,int setup,int trff) {
        TextView            TV_TotalCount   =   (TextView) view.findViewById(R.id.TV_TotalCount);
        TextView            TV_Idle         =   (TextView) view.findViewById(R.id.TV_Idle);
        TextView            TV_Setup        =   (TextView) view.findViewById(R.id.TV_Setup);
        TextView            TV_Traff        =   (TextView) view.findViewById(R.id.TV_Traff);
        TV_TotalCount.setText(String.valueOf(totalcount));
        TV_Idle.setText(String.valueOf(idle));
        TV_Setup.setText(String.valueOf(setup));
        TV_Traff.setText(String.valueOf(trff));
    }
    /**
     * Network label for dialog titles: WiFi first, then cell types 1 to 4 as 2G, 3G, 4G and 5G;
     * any other type gives an empty string.
     */
    private String setTitle(){
        return InfoService.isWiFiNetworkConnect ? "WiFi" :
                (InfoService.IntCellNetworkType == 1 ? "2G" :
                        (InfoService.IntCellNetworkType == 2 ? "3G" :(InfoService.IntCellNetworkType == 3?"4G":(InfoService.IntCellNetworkType == 4 ?"5G":""))));
    }
    /**
     * A voice test (func 1) takes its whole plan from voice preferences, while an idle test builds
     * a plan whose only setting is the idle time; both then share the dialog path.
     */
    private void                        showVoiceInfo() {
        String                          strTitle;
        int                 idle_time = 0;
        if (SSAUtil.mTestFunc == 1){

            mVoiceTest = new ScenarioParser.VoiceTest(1,
                                                       SSATestPreferences.getVoiceTotalCount(),
                                                       SSATestPreferences.getVoiceIdleTime(),
                                                       SSATestPreferences.getVoiceSetupTime(),
                                                       SSATestPreferences.getVoiceTrafficTime(),
                                                       SSATestPreferences.getVoiceCallNumber(),
                                                       SSATestPreferences.getVoiceCallType(),
                                                       SSATestPreferences.getVoiceCallPattern(),
                                                       SSATestPreferences.getVoiceMtoMTotalTime());
            strTitle                        =   getString(R.string.AutoCall_VoiceTest_Title,(InfoService.IntCellNetworkType == 1 ? "2G":"3G"));
        } else {
            // Idle minutes become seconds, and idle setting 1 (unlimited) forces 0. For example, 5
            // minutes gives 300, or 0 when unlimited, in which case the page later shows ∞.
            idle_time = SSATestPreferences.getIdleDurationMin() * 60;
            idle_time = SSATestPreferences.getIdleSetting() == 1 ? 0:idle_time;
            mVoiceTest = new ScenarioParser.VoiceTest(0,
                                                      0,
                                                      idle_time,
                                                      0,
                                                      0,
                                                      "",
                                                      0,
                                                      0,
                                                      true);

            strTitle                        =   getString(R.string.AutoCall_IdleTest_Title,setTitle());

        }

        LayoutInflater                  inflater        = mActivity.getLayoutInflater();
        View                            view            = inflater.inflate(R.layout.dialog_voice, null);

        FLog.e(strTitle,"mVoiceTest.idel_time="     + mVoiceTest.idel_time);
        setInfoTop(view,mVoiceTest.total_count,mVoiceTest.idel_time,mVoiceTest.setup_time,mVoiceTest.traffic_time);

        TextView                        TV_CallNumber   =   (TextView) view.findViewById(R.id.TV_CallNumber);
        TV_CallNumber.setText(mVoiceTest.call_number);

        miCallType                      =   mVoiceTest.call_type;
        miCallPattern                   =   mVoiceTest.call_pattern;

        // Runs before the dialog is shown, so ET_LogFileName can be filled with the default name.
        setLogFileName();
        switch (miCallType) {
            case 1:   //連續
                mstrCallType            =   "Continuous";
                break;
            case 2:   //呼叫
                mstrCallType            =   "Call by Call";
                break;
        }
        // An idle test always shows "Idle", whatever call type the plan holds.
        if (SSAUtil.mTestFunc == 0) {
            mstrCallType                =   "Idle";
        }
        TextView                        TV_CallType     =   (TextView) view.findViewById(R.id.TV_CallType);
        TV_CallType.setText(mstrCallType);
        
        // Shows whether the total-time option, which keeps each call-by-call slot at full length,
        // is on.
        String                          strTotalTime    =   mVoiceTest.mtom_total_time ? "On":"Off";
        TextView                        TV_TotalTime    =   (TextView) view.findViewById(R.id.TV_TotalTime);
        TV_TotalTime.setText(strTotalTime);

        View                            B_LogFileSave   =   view.findViewById(R.id.B_LogFileSave);
        EditText                        ET_LogFileName  =   (EditText) view.findViewById(R.id.ET_LogFileName);
        showTestFuncInfo(view, strTitle, B_LogFileSave, ET_LogFileName, SSAUtil.mstrLogFileName);
    }
    /**
     * Returns without any dialog when no throughput URL is set. In customized mode the URL follows
     * the direction, and the built plan is stored in FTPFragment.mFTPTest for the child fragment
     * to read.
     */
    private void                        showFTPInfo(boolean test_type) {
        FLog.i(tag,"SSATestPreferences.getThruputUrl()="+SSATestPreferences.getThruputUrl());
        if(SSATestPreferences.getThruputUrl().equals("")){
            return;
        }
        String                      url;
        if (!ThruputPlanFragment.callTest_Customize) {
            url                         =   SSATestPreferences.getThruputUrl();
        } else {
            if (test_type)  url         =   SSATestPreferences.getThruputUrl();
            else            url         =   SSATestPreferences.getThruputUrlDownload();
        }
        ScenarioParser.FTPTest mFTPTest;
        if(!test_type){
            // Download plan; test_type is false in this branch, so the mode is always 3 and the
            // upload size is 0.
            mFTPTest                    =   new ScenarioParser.FTPTest(
                                                test_type ? 2 : 3,
                                                SSATestPreferences.getThruputTotalCount(),
                                                SSATestPreferences.getThruputIdleTime(),
                                                SSATestPreferences.getFTPSetupTime(),
                                                SSATestPreferences.getThruputTrafficTime(),
                                                url,
                                                "",
                                                "",
                                                "random5000x5000.jpg",
                                                0,
                                                "",
                                                0,
                                                0,
                                                false
            );
        } else {
            FLog.e(tag,"mFTPFileSizeBytes="     + mFTPFileSizeBytes);
            mFTPTest                    =   new ScenarioParser.FTPTest(
                                                test_type ? 2 : 3,
                                                SSATestPreferences.getThruputULTotalCount(),
                                                SSATestPreferences.getThruputULIdleTime(),
                                                SSATestPreferences.getFTPSetupTime(),
                                                SSATestPreferences.getThruputULTrafficTime(),
                                                url,
                                                "",
                                                "",
                                                "random5000x5000.jpg",
                                                mFTPFileSizeBytes == 0 ? SSATestPreferences.getFTPUploadFileSize() : mFTPFileSizeBytes,
                                                "",
                                                0,
                                                0,
                                                false
            );
        }

        FTPFragment.mFTPTest        =   mFTPTest;

        String                      strTitle;

        strTitle                        =   getString(R.string.AutoCall_FTPTest_Title,setTitle());
        LayoutInflater              inflater = mActivity.getLayoutInflater();
        View                        view = inflater.inflate(R.layout.dialog_ftp, null);

        setInfoTop(view,mFTPTest.total_count,mFTPTest.idel_time,mFTPTest.setup_time,mFTPTest.traffic_time);

        TextView                    TV_Server = (TextView) view.findViewById(R.id.TV_Server);
        TV_Server.setText(mFTPTest.server_ip);
        View                        TV_UserId = view.findViewById(R.id.TV_UserId);
        TV_UserId.setVisibility(View.GONE);
        View                        TV_Password = view.findViewById(R.id.TV_Password);
        TV_Password.setVisibility(View.GONE);

        // In customized mode both direction rows are hidden; otherwise only the row of the chosen
        // direction is shown.
        if (!ThruputPlanFragment.callTest_Customize) {
            View                    LL_Upload   =   view.findViewById(R.id.LL_Upload);
            LL_Upload.setVisibility(test_type ? View.VISIBLE : View.GONE);
            View                    LL_Download =   view.findViewById(R.id.LL_Download);
            LL_Download.setVisibility(!test_type ? View.VISIBLE : View.GONE);
        }
        else {
            View                    LL_Upload   =   view.findViewById(R.id.LL_Upload);
            LL_Upload.setVisibility(View.GONE);
            View                    LL_Download =   view.findViewById(R.id.LL_Download);
            LL_Download.setVisibility(View.GONE);
        }

        FLog.e(tag, "mFTPTest.upload_file_size="   +   mFTPTest.upload_file_size);
        TextView                TV_UploadSize   =   (TextView) view.findViewById(R.id.TV_UploadSize);
        // Integer division by 1,048,576: 52,428,800 bytes shows 50, and any size under 1 MiB shows
        // 0.
        TV_UploadSize.setText(mFTPTest.upload_file_size / 1048576 + " (Mbyte)");
        TextView                TV_DownloadFile =   (TextView) view.findViewById(R.id.TV_DownloadFile);
        TV_DownloadFile.setText(mFTPTest.download_file_name);

        TextView                TV_PendingEnable =  (TextView) view.findViewById(R.id.TV_PendingEnable);
        TV_PendingEnable.setText(mFTPTest.pending_enable ? "On" : "Off");

        // The default name depends on mTestFunc, which startTest has already set to 2 or 3.
        setLogFileName();
        View                    B_LogFileSave   =   view.findViewById(R.id.B_LogFileSave);
        EditText                ET_LogFileName  =   (EditText) view.findViewById(R.id.ET_LogFileName);

        showTestFuncInfo(view, strTitle, B_LogFileSave, ET_LogFileName, SSAUtil.mstrLogFileName);
    }
    /**
     * Builds the HTTP plan from preferences and stores it in HTTPFragment.mHTTPTest. Each of the
     * five site rows reads the matching entry of the two comma-separated preference lists.
     */
    private void                        showHTTPInfo() {

        ScenarioParser.HTTPTest mHTTPTest =   new ScenarioParser.HTTPTest(4,
                                                    SSATestPreferences.getHTTPTotalCount(),
                                                    SSATestPreferences.getHTTPIdleTime(),
                                                    SSATestPreferences.getHTTPSetupTime(),
                                                    SSATestPreferences.getHTTPTrafficTime(),
                                                    SSATestPreferences.getHTTPUrlSelected(),
                                                    SSATestPreferences.getHTTPUrlOptions());

        HTTPFragment.mHTTPTest            =   mHTTPTest;

        String          strTitle =   getString(R.string.AutoCall_HTTPTest_Title,setTitle());
        LayoutInflater  inflater = mActivity.getLayoutInflater();
        View            view = inflater.inflate(R.layout.dialog_http, null);
        setInfoTop(view,mHTTPTest.total_count,mHTTPTest.idel_time,mHTTPTest.setup_time,mHTTPTest.traffic_time);

        int[]           site_ids = {R.id.TV_Site1, R.id.TV_Site2, R.id.TV_Site3, R.id.TV_Site4, R.id.TV_Site5};
        String          selected_sites[] = mHTTPTest.selected.split(",");
        String          url_options[] = mHTTPTest.options.split(",");

        for (int i = 0; i < site_ids.length; i++) {
            TextView TV_Site = (TextView) view.findViewById(site_ids[i]);
            String site_text = getString(R.string.AutoCall_HTTPTest_Site,
                    (i + 1),
                    (Boolean.parseBoolean(selected_sites[i]) ? "On" : "Off"),
                    url_options[i]
            );
            TV_Site.setText(site_text);
        }
        setLogFileName();
        View            B_LogFileSave   =   view.findViewById(R.id.B_LogFileSave);
        EditText        ET_LogFileName  =   (EditText) view.findViewById(R.id.ET_LogFileName);

        showTestFuncInfo(view, strTitle, B_LogFileSave, ET_LogFileName, SSAUtil.mstrLogFileName);
    }
    /**
     * Builds the video plan from preferences, stores it in VODFragment.mVODTest and shows the
     * selected URL in the dialog.
     */
    private void                        showVODInfo() {
        ScenarioParser.VODTest mVODTest = new ScenarioParser.VODTest(5,
                                                    SSATestPreferences.getVODTotalCount(),
                                                    SSATestPreferences.getVODIdleTime(),
                                                    SSATestPreferences.getVODSetupTime(),
                                                    SSATestPreferences.getVODTrafficTime(),
                                                    SSATestPreferences.getVODUrlSelected());
        VODFragment.mVODTest            = mVODTest;

        String          strTitle        =   getString(R.string.AutoCall_VODTest_Title,setTitle());
        LayoutInflater  inflater =          mActivity.getLayoutInflater();
        View            view =              inflater.inflate(R.layout.dialog_vod, null);
        setInfoTop(view,mVODTest.total_count,mVODTest.idel_time,mVODTest.setup_time,mVODTest.traffic_time);

        TextView        TV_VOD      =       (TextView) view.findViewById(R.id.TV_VOD);
        TV_VOD.setText(getString(R.string.AutoCall_VODTest_Url, mVODTest.url_selected));

        setLogFileName();
        View            B_LogFileSave   =   view.findViewById(R.id.B_LogFileSave);
        EditText        ET_LogFileName  =   (EditText) view.findViewById(R.id.ET_LogFileName);

        showTestFuncInfo(view, strTitle, B_LogFileSave, ET_LogFileName, SSAUtil.mstrLogFileName);
    }

    /**
     * Runs runVoiceTest on this handler's looper when the multi-test waiter thread posts to it.
     */
    private Handler     mRunVoiceTestHandler            =   new Handler() {
        @Override
        public void handleMessage(Message msg) {
            runVoiceTest();
        }
    };

    /**
     * Confirmation dialog shared by every single and multi test. The log-save toggle starts
     * selected, and each tap flips it; OK records the choice and name, sets the log path, prepares
     * a multi test, starts the test and remembers the matching speed-test server.
     */
    private void                        showTestFuncInfo(View view, String strTitle, final View buttonLogSave, final EditText editTextLogFile, String strLogFile) {
        buttonLogSave.setSelected(true);
        buttonLogSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
            }
        });
        editTextLogFile.setText(strLogFile);

        new AlertDialog.Builder(mActivity)
            .setTitle(strTitle)
            .setView(view)
            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    isReturnLogData             =   true;
                    SSAUtil.misLogFileSave      =   buttonLogSave.isSelected();
                    mLogFileName                =   editTextLogFile.getText().toString();

                    // Voice and idle tests write to the voice log path and all others to the data
                    // path; in a multi test the voice path keeps the one set by setLogFileName.
                    if (SSAUtil.mTestFunc == 1 || SSAUtil.mTestFunc == 0){
                        SSAUtil.mstrVoiceLogFullFileName    =   SSAUtil.mstrLogFilePath + mLogFileName;
                    } else {
                        SSAUtil.mstrLogFullFileName         =   SSAUtil.mstrLogFilePath + mLogFileName;
                    }

                    checkUI();
                    // In a multi test the voice plan is rebuilt from voice preferences whatever
                    // data test was picked, and runVoiceTest waits until MSG_START_VOICECALL sets
                    // runMultiVoiceTest.
                    if (SSAUtil.mTestType == 1) {
                        mVoiceTest                      =   new ScenarioParser.VoiceTest(1,
                                SSATestPreferences.getVoiceTotalCount(),
                                SSATestPreferences.getVoiceIdleTime(),
                                SSATestPreferences.getVoiceSetupTime(),
                                SSATestPreferences.getVoiceTrafficTime(),
                                SSATestPreferences.getVoiceCallNumber(),
                                SSATestPreferences.getVoiceCallType(),
                                SSATestPreferences.getVoiceCallPattern(),
                                SSATestPreferences.getVoiceMtoMTotalTime());

                        // Cleared before the thread starts, so a true left over from an earlier
                        // run cannot release it early.
                        runMultiVoiceTest               =   false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    SSAUtil.playAudio1(mActivity, R.raw.start_testing, 0);
                                    // Wait until the multi test signals the voice call to start
                                    while (true) {
                                        // The loop spins without sleeping until the flag turns
                                        // true.
                                        if (runMultiVoiceTest) {
                                            break;
                                        }
                                    }
                                    mRunVoiceTestHandler.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    // Starts the chosen test now; in a multi test this is the data side, while the
                    // voice side waits for its start message.
                    runTest();
                    FLog.v(tag, "showTestFuncInfo SSAUtil.mTestFun=" + SSAUtil.mTestFunc);
                    Runnable            onPageChangeRun = new Runnable() {
                        @Override
                        public void run() {
                            if (mOnCallTestPageChangeListener != null) {
                                mOnCallTestPageChangeListener.OnCallTestPageChange(true);
                            }
                        }
                    };
                    handler_delayRun.postDelayed(onPageChangeRun, 500);

                    // If the FTP URL equals the URL of the selected server (or the automatic one
                    // when nothing is selected), that server is stored as the commonly used
                    // default. mFTPTest may still hold an earlier FTP plan here.
                    if (FTPFragment.mFTPTest != null) {
                        String                      url = FTPFragment.mFTPTest.server_ip;
                        SpeedTestServer             server;
                        if (!url.equals("")) {
                            if (ThruputPlanFragment.mSelectedServer != -1) {
                                server              =   ThruputPlanFragment.mSTServers.get(ThruputPlanFragment.mSelectedServer);
                            } else {
                                server              =   ThruputPlanFragment.mAutoServer;
                            }
                            if (server != null && url.equals(server.Url)) {
                                Tools.setDefault_CommonlyUsedServer(server);
                            }
                        }
                    }
                }
            })
            .setNegativeButton(R.string.Cancel, null).show();
    }
    /**
     * Multi test shows the second column and hides the title; other tests hide the second column.
     * It then redraws any voice or data figures that are live.
     */
    private void                        checkUI() {
        if (SSAUtil.mTestType == 1) {
            TV_Title.setVisibility(View.GONE);
            PB_FileInfo.setVisibility(View.INVISIBLE);

            TR_MultiTitle.setVisibility(View.VISIBLE);

            TV_TotalCount2.setVisibility(View.VISIBLE);
            TV_SuccessCall2.setVisibility(View.VISIBLE);
            TV_DropCall2.setVisibility(View.VISIBLE);
            TV_FailCall2.setVisibility(View.VISIBLE);
            TV_Pending2.setVisibility(View.VISIBLE);
            TV_IdleTime2.setVisibility(View.VISIBLE);
            TV_SetupTime2.setVisibility(View.VISIBLE);
            TV_TrafficTime2.setVisibility(View.VISIBLE);

            RL_FileInfo2.setVisibility(View.VISIBLE);
            TV_FileInfo2.setVisibility(View.VISIBLE);
            PB_FileInfo2.setVisibility(View.VISIBLE);

            TV_Throughput2.setVisibility(View.VISIBLE);
            TV_ThroughputPeak.setVisibility(View.VISIBLE);

            TV_CallState2.setVisibility(View.VISIBLE);
            TV_RFInfo2.setVisibility(View.VISIBLE);
        } else {
            TV_Title.setVisibility(View.VISIBLE);

            TR_MultiTitle.setVisibility(View.GONE);
            TV_TotalCount2.setVisibility(View.GONE);
            TV_SuccessCall2.setVisibility(View.GONE);
            TV_DropCall2.setVisibility(View.GONE);
            TV_FailCall2.setVisibility(View.GONE);
            TV_Pending2.setVisibility(View.GONE);
            TV_IdleTime2.setVisibility(View.GONE);
            TV_SetupTime2.setVisibility(View.GONE);
            TV_TrafficTime2.setVisibility(View.GONE);

            RL_FileInfo2.setVisibility(View.GONE);
            TV_FileInfo2.setVisibility(View.GONE);
            PB_FileInfo2.setVisibility(View.GONE);

            TV_CallState2.setVisibility(View.GONE);
            TV_RFInfo2.setVisibility(View.GONE);
        }
        if (mInfoVoiceTest != null && isVoiceTesting) {
            ShowVoiceTestInfo(mInfoVoiceTest);
        }
        if (SSAUtil.mTestInformation != null && isTesting) {
            ShowTestInfo(SSAUtil.mTestInformation);
        }
    }
    /**
     * Clears history, marks the test as running, restarts the icon blink and the recording notice,
     * then starts the test named by mTestFunc. MapTab.mTestType gets 0 for voice and idle, 1 for
     * FTP, 2 for HTTP and 3 for video.
     */
    private void                        runTest() {
        FLog.i(tag, "runTest SSAUtil.mTestFunc=" + SSAUtil.mTestFunc);

        HistoryFragment.clear();

        isTesting                   =   true;
        // Removing any queued run before posting keeps a single blink chain going.
        handler_startIcRun.removeCallbacks(taskStartIcon);
        handler_startIcRun.postDelayed(taskStartIcon, 500);
        MapActivity.setRecordingNotify();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Progress restarts at zero; checkResult and the data tests advance it.
        SSAUtil.mTestProgress       =   0;

        switch (SSAUtil.mTestFunc) {
            case 0:
                MapTab.mTestType    =   0;
                runVoiceTest();
                break;
            case 1:
                MapTab.mTestType    =   0;
                runVoiceTest();
                break;
            case 2:
            case 3:
                MapTab.mTestType    =   1;
                runFTPTest(SSAUtil.mTestFunc);
                break;
            case 4:
                MapTab.mTestType    =   2;
                runHTTPTest(true);
                break;
            case 5:
                MapTab.mTestType    =   3;
                runVODTest(true);
                break;
        }

        if (SSAUtil.mMapType == 1) {
            MapTab.isInBuildingTestStart        =   true;
            // Indoors, the map is prepared for every non-scenario test but only for the first step
            // of a scenario.
            if ((SSAUtil.mTestType != 2) ||
                (SSAUtil.mTestType == 2 && mCurrentScenarioIndex == 0)) {
                MapTab.prepareTest();
            }
        } else {
            MapTab.isInBuildingTestStart        =   false;
        }
    }
    /**
     * Each starter replaces whatever sits in FL_Test with a new child fragment tagged
     * "TestFragment" and wires both listeners to it. commitAllowingStateLoss commits even after
     * the activity has saved its state, and such a commit can be lost on restore.
     */
    private void                        runFTPTest(int test_type) {
        FLog.i(tag, "runFTPTest SSAUtil.mTestFunc=" + SSAUtil.mTestFunc);
        FTPFragment                 fragment = FTPFragment.newInstance(test_type);
        fragment.setOnTestControlBarListener(mOnTestControlBarListener);
        mFragmentManager.beginTransaction().replace(R.id.FL_Test, fragment, "TestFragment").commitAllowingStateLoss();
        if (mOnTestStartListener != null) {
            fragment.setOnTestStartListener(mOnTestStartListener);
            mOnTestStartListener.OnTestStart(false);
        }
    }
    private void                        runHTTPTest(boolean can_repeat) {
        FLog.i(tag, "runHTTPTest SSAUtil.mTestFunc=" + SSAUtil.mTestFunc);
        HTTPFragment                fragment = new HTTPFragment();
        fragment.setOnTestControlBarListener(mOnTestControlBarListener);
        mFragmentManager.beginTransaction().replace(R.id.FL_Test, fragment, "TestFragment").commitAllowingStateLoss();
        if (mOnTestStartListener != null) {
            fragment.setOnTestStartListener(mOnTestStartListener);
            mOnTestStartListener.OnTestStart(false);
        }
    }
    private void                        runVODTest(boolean canLongTermUpload) {
        FLog.i(tag, "runVODTest SSAUtil.mTestFunc=" + SSAUtil.mTestFunc);
        VODFragment                 fragment = new VODFragment();
        fragment.setOnTestControlBarListener(mOnTestControlBarListener);
        mFragmentManager.beginTransaction().replace(R.id.FL_Test, fragment, "TestFragment").commitAllowingStateLoss();
        if (mOnTestStartListener != null) {
            fragment.setOnTestStartListener(mOnTestStartListener);
            mOnTestStartListener.OnTestStart(false);
        }
    }
    /**
     * Starts a voice or idle run: fresh record and writer, history header, plan figures, SDM
     * header tags when logging, counters reset, then the first tick one second later in IDLETIME.
     */
    private void                        runVoiceTest() {

        int idleTime                =   0;

        FLog.i(tag, "runVoiceTest SSAUtil.mTestFunc=" + SSAUtil.mTestFunc);
        if (mOnTestStartListener != null) {
            mOnTestStartListener.OnTestStart(true);
        }

        mInfoVoiceTest              =   new TestInformation();
        msdmfilewriter              =   new SDMFileWriter();

        refreshUI();

        // Single tests play the start sound and write their own header; a multi test writes one
        // combined header that names the data test.
        if (SSAUtil.mTestType != 1) {
            SSAUtil.playAudio1(mActivity, R.raw.start_testing, 1500);
            if (SSAUtil.mTestFunc == 1) {
                HistoryFragment.addRecord("Voice Call Test Start.");
            } else {
                HistoryFragment.addRecord("Idle Call Test Start.");
            }

            HistoryFragment.addRecord("Count   Result   SetupTime   TrafficTime");
        } else {
            String                      strTestType;
            switch (SSAUtil.mTestFunc) {
                case 3:
                    strTestType         =   "FTP Download";
                    break;
                case 2:
                    strTestType         =   "FTP Upload";
                    break;
                case 4:
                    strTestType         =   "HTTP Test";
                    break;
                case 5:
                    strTestType         =   "VOD Test";
                    break;
                default:
                    strTestType         =   "";
                    break;
            }
            HistoryFragment.addRecord("Multi Test. (Voice/" + strTestType + ")");
            HistoryFragment.addRecord("(C: CallCount, S: SetupTime, T: TrafficTime)");
        }
        isVoiceTesting              =   true;

        // The first call is number 1.
        miRunTimes                  =   1;
        mInfoVoiceTest.set_iRunTotalCount(miRunTimes);

        miTotalCount                =   mVoiceTest.total_count;
        mInfoVoiceTest.set_iTotalCount(mVoiceTest.total_count);

        // Idle mode check

        if (SSAUtil.mTestFunc == 0) {
            // An idle test reads the idle minutes straight from preferences, even when the plan
            // holds 0 for unlimited; for example, 5 minutes gives 300 seconds here.
            idleTime                =   SSATestPreferences.getIdleDurationMin() * 60;
        } else {
            idleTime                =   mVoiceTest.idel_time;
        }

        mInfoVoiceTest.set_iIdleTime(idleTime);
        mInfoVoiceTest.set_iSetupTime(mVoiceTest.setup_time);
        mInfoVoiceTest.set_iTrafficTime(mVoiceTest.traffic_time);

        // Only single tests set progress from the call count; a multi test leaves progress to its
        // data side.
        if (SSAUtil.mTestType != 1) {
            SSAUtil.mTestTotalProgress      = mInfoVoiceTest.get_iTotalCount();
            SSAUtil.mTestProgress           = 0;
        }

        //Update UI Test Function UI Layout
        FLog.i(tag,"UI_Handler");
        UI_Handler.sendEmptyMessage(MSG_UPDATE_VOICECALL);

        //log file:SDM
        if(SSAUtil.misLogFileSave){

            // Plan main info
            TagPlanMainInfo             mTagPlanMainInfo = new TagPlanMainInfo();
            // Header tags go in a fixed order — plan main info, voice call plan, then map and
            // image info indoors — and all of them precede the call events.
            mTagPlanMainInfo.set_iNetworkType(SSAUtil.mNetworkType);
            mTagPlanMainInfo.set_strVersion(SSAUtil.getVerName(mActivity));
            // The same timestamp captured for the file name is converted by JDataFormatHelper for
            // the header.
            mTagPlanMainInfo.set_lTimeStamp(JDataFormatHelper.UTimeStampToQTimeStamp(mlcurrentTimestamp));
            msdmfilewriter.WriteAppendFile(mTagPlanMainInfo, SSAUtil.mstrVoiceLogFullFileName);
            FLog.e(tag,"SSAUtil.mstrVoiceLogFullFileName(1):"+SSAUtil.mstrVoiceLogFullFileName.toString());

            // Voice call plan
            TagVoiceCallPlan            callPlan = new TagVoiceCallPlan();
            callPlan.set_strVersion(         SSAUtil.getVerName(mActivity) );
            callPlan.set_lTimeStamp(       JDataFormatHelper.UTimeStampToQTimeStamp(mlcurrentTimestamp) );
            callPlan.set_strPhoneModel(      Build.MODEL );
            callPlan.set_strCallNumber(      mVoiceTest.call_number );
            FLog.e(tag,"mVoiceTest.call_type ="+mVoiceTest.call_type);
            callPlan.set_iCallType(          mVoiceTest.call_type );
            callPlan.set_iTotalCount(        mVoiceTest.total_count );
            callPlan.set_iIdleTime(          mVoiceTest.idel_time );
            callPlan.set_iSetupTime(         mVoiceTest.setup_time );
            callPlan.set_iTrafficTime(       mVoiceTest.traffic_time );
            callPlan.set_iCallKind(          mVoiceTest.call_pattern );
            msdmfilewriter.WriteAppendFile(callPlan, SSAUtil.mstrVoiceLogFullFileName);
            FLog.e(tag,"SSAUtil.mstrVoiceLogFullFileName(2):"+SSAUtil.mstrVoiceLogFullFileName.toString());

            if (SSAUtil.mMapType == 1) {
                SSAUtil.WriteSDM_TagMapInformation(mActivity, msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                SSAUtil.WriteSDM_TagImageFileInformation(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
            }
        }

        InitialCallTestValue();
        m_InfoVoiceTestArray            =   new ArrayList<>();
        // Patterns 0 and 1 dial on the first run; pattern 2 starts by waiting for an incoming
        // call.
        if(       miCallPattern == 0 || miCallPattern == 1 ){
            mbRunCallPattern            =   true;
        } else {
            mbRunCallPattern            =   false;
        }
        // The run flag is set before the first tick is posted, since a tick returns while it is
        // false.
        setFlag_RunTimer(true);
        settimer(idleTime,true);
        mRunableType                    =   enumRunableType.IDLETIME;
        // Clears an off-hook flag left over from an earlier call before the first setup phase.
        mbFlag_GotHookMsg               =   false;
        handler_voicecall.postDelayed(Runable_VoiceCall, 1000);
    }

    /**
     * Writes a history line for success, fail and drop only, padded into columns in single tests
     * and trimmed in multi tests; START and END reach only the SDM log. With logging on, it also
     * appends a TagVoiceCallEvent and updates the indoor flag icon.
     */
    private void                        WriteSDM_VoiceCallEvent(int call_count,int call_status) {
        String      stat                =   "";
        if (call_status == VOICE_CALLSTATUS_SUCCESS) {
            stat                        =   "Success";
        } else if (call_status == VOICE_CALLSTATUS_FAIL) {
            stat                        =   " Fail  ";
        } else if (call_status == VOICE_CALLSTATUS_DROP) {
            stat                        =   " Drop  ";
        }
        if(!"".equals(stat)){
            if(SSAUtil.mTestType != 1) {
                HistoryFragment.addRecord("    " + call_count + "      " + stat + "       " +
                        mInfoVoiceTest.get_iRunSetupTime() + " sec" + "          " +
                        mInfoVoiceTest.get_iRunTrafficTime() + " sec");
            } else {
                HistoryFragment.addRecord("[V] C: " + call_count + ", " + stat.trim() + ", S: " + mInfoVoiceTest.get_iRunSetupTime() + ", T: " + mInfoVoiceTest.get_iRunTrafficTime());
            }
        }
        if(!SSAUtil.misLogFileSave){
            return;
        }
        // Each event carries its own time, converted to the SDM format.
        long                        utimestamp = System.currentTimeMillis();
        long                        ltimestamp = JDataFormatHelper.UTimeStampToQTimeStamp(utimestamp);

        TagVoiceCallEvent           mTagVoiceCallEvent = new TagVoiceCallEvent();
        mTagVoiceCallEvent.set_lTimeStamp(ltimestamp);
        mTagVoiceCallEvent.set_iCallCount(call_count);
        mTagVoiceCallEvent.set_iCallStatus(call_status);
        msdmfilewriter.WriteAppendFile(mTagVoiceCallEvent, SSAUtil.mstrVoiceLogFullFileName);
        FLog.e(tag,"SSAUtil.mstrVoiceLogFullFileName(3):"+SSAUtil.mstrVoiceLogFullFileName.toString());
        setInBuildingImageFlag(call_status);
    }

    private void                        makePhoneCall() {

        // Both flags are cleared before dialling, so only messages from this call move the setup
        // phase on.
        mbFlag_GotHookMsg               =   false;
        mbFlag_GotIdleMsg               =   false;
        String callNumber               =   mVoiceTest.call_number;

        // ACTION_CALL dials the number without a dialler screen and needs the CALL_PHONE
        // permission; FLAG_ACTIVITY_NEW_TASK lets the call activity start in its own task.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + callNumber));
        startActivity(callIntent);

    }

    /**
     * Queues a redraw on UI_Handler instead of drawing directly, so callers on any thread can use
     * it.
     */
    private void                        refreshUI() {
        //更新UI , Voice test call state
        UI_Handler.sendEmptyMessage(MSG_UPDATE_VOICECALL);
    }

    /**
     * Called on every tick, even a paused one, before the phase logic. It logs GPS outdoors and
     * the serving-cell tags for the current cell type, or the serving and neighbour WiFi tags when
     * mNetworkType is 1.
     */
    private void                        recordInfo() {
        // 記錄當下的Log cell info.
        if(SSAUtil.misLogFileSave){

            FLog.e("recordInfo", "mRunableType=" + mRunableType);
            FLog.e(tag,"SSAUtil.mstrVoiceLogFullFileName(recordInfo):"+SSAUtil.mstrVoiceLogFullFileName.toString());

            if (SSAUtil.mMapType == 0) {
                SSAUtil.WriteSDM_TagGPSInfo(msdmfilewriter,SSAUtil.mstrVoiceLogFullFileName);
            }

            if (SSAUtil.mNetworkType != 1) {
                if (InfoService.IntCellNetworkType == 2) {
                    SSAUtil.WriteSDM_TagPSCInfo(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                    SSAUtil.WriteSDM_TagPSCReselection(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                }else if(InfoService.IntCellNetworkType == 3){
                    SSAUtil.WriteSDM_TagLTECA5G(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                }else if(InfoService.IntCellNetworkType == 4 ){
                    SSAUtil.WriteSDM_Tag5GNR(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                }else {
                    SSAUtil.WriteSDM_TagGSMInfo(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                    SSAUtil.WriteSDM_TagGSMReselection(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                }
            } else {
                SSAUtil.WriteSDM_TagServingWiFiInfo(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
                SSAUtil.WriteSDM_TagNeighborWiFiInfo(msdmfilewriter, SSAUtil.mstrVoiceLogFullFileName);
            }
        }
    }

    /**
     * For success, fail or drop: stores the record, logs the event with miRunTimes-1 (the counter
     * has already been advanced by the scorer), redraws, plays a sound, sleeps a second, takes a
     * snapshot and logs END with the advanced number. A result of 0 does nothing.
     */
    private void                        checkResult(int result) {

        if (result == VOICE_CALLSTATUS_SUCCESS) {
            mInfoVoiceTest.set_iCallState(VOICE_CALLSTATUS_SUCCESS);
            mInfoVoiceTest.set_iCallResult(VOICE_CALLSTATUS_SUCCESS);
            m_InfoVoiceTestArray.add(mInfoVoiceTest);
            WriteSDM_VoiceCallEvent(miRunTimes-1,VOICE_CALLSTATUS_SUCCESS);

            refreshUI();

            SSAUtil.playAudio1(mActivity, R.raw.call_success, 500);
            try {
                // The sleep blocks whichever thread runs the tick for a full second.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordInfo();
            WriteSDM_VoiceCallEvent(miRunTimes,VOICE_CALLSTATUS_END);
        } else if (result == VOICE_CALLSTATUS_FAIL) {
            mInfoVoiceTest.set_iCallState(VOICE_CALLSTATUS_FAIL);
            mInfoVoiceTest.set_iCallResult(VOICE_CALLSTATUS_FAIL);
            m_InfoVoiceTestArray.add(mInfoVoiceTest);
            WriteSDM_VoiceCallEvent(miRunTimes-1,VOICE_CALLSTATUS_FAIL);

            refreshUI();

            SSAUtil.playAudio1(mActivity, R.raw.call_fail, 500);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordInfo();
            WriteSDM_VoiceCallEvent(miRunTimes,VOICE_CALLSTATUS_END);
        } else if (result == VOICE_CALLSTATUS_DROP) {
            mInfoVoiceTest.set_iCallState(VOICE_CALLSTATUS_DROP);
            mInfoVoiceTest.set_iCallResult(VOICE_CALLSTATUS_DROP);
            m_InfoVoiceTestArray.add(mInfoVoiceTest);
            WriteSDM_VoiceCallEvent(miRunTimes-1, VOICE_CALLSTATUS_DROP);

            refreshUI();

            SSAUtil.playAudio1(mActivity, R.raw.call_drop, 500);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordInfo();
            WriteSDM_VoiceCallEvent(miRunTimes,VOICE_CALLSTATUS_END);
        }
        // Every non-zero result advances the progress bar by one call.
        if (result != 0) {
            SSAUtil.mTestProgress++;
        }
    }

    /**
     * Tallies the results and writes a summary. A multi test then calls stopTest, which also stops
     * the data side; a single test plays the stop sound and notifies the listener. State 9999 is
     * set last, so the next redraw shows "Test Stop" and delivers the log.
     */
    private void                        endVoiceTest() {
        isVoiceTesting                  =   false;

        countResult();

        if(SSAUtil.mTestType == 1){
            HistoryFragment.addRecord("[V] Total : " + mInfoVoiceTest.get_iRunTotalCount() +
                    ", Succ : " + mInfoVoiceTest.get_iSuccessCall() +
                    ", Fail : " + mInfoVoiceTest.get_iFailCall() +
                    ", Drop : " + mInfoVoiceTest.get_iDropCall());

            stopTest();
        }else {
            SSAUtil.playAudio1(mActivity, R.raw.stop_testing, 0);

            HistoryFragment.addRecord("Total : " + mInfoVoiceTest.get_iRunTotalCount() +
                    ", Succ : " + mInfoVoiceTest.get_iSuccessCall() +
                    ", Fail : " + mInfoVoiceTest.get_iFailCall() +
                    ", Drop : " + mInfoVoiceTest.get_iDropCall());

            isTesting = false;
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (mOnTestStartListener != null) {
                mOnTestStartListener.OnTestStop();
            }
        }

        if (SSAUtil.mTestType           ==  2) {
            mbFlag_Scenario_Wating      =   false;
        }

        mInfoVoiceTest.set_iCallState(9999);
    }

    private void                        CheckCallPattern(){
        // Pattern 1 dials on odd runs, pattern 2 dials on even runs
        if(          miCallPattern == 1){
            // For example, pattern 1 on run 3 gives 3 % 2 = 1 and dials, while pattern 2 on run 3
            // waits for an incoming call.
            if(miRunTimes%2 == 0 ){
                mbRunCallPattern            =   false;
            }else{
                mbRunCallPattern            =   true;
            }
        }else if(    miCallPattern == 2){
            if(miRunTimes%2 == 0 ){
                mbRunCallPattern            =   true;
            }else{
                mbRunCallPattern            =   false;
            }
        }
    }
    /**
     * Counts idle seconds up by one per tick with no limit of its own; the caller decides when the
     * test ends.
     */
    private void                        CountIdleTime_IdleMode() {
        mInfoVoiceTest.set_iRunIdleTime(++miIdleTime_IdleMode);
        refreshUI();

        handler_voicecall.postDelayed(Runable_VoiceCall, 1000);
    }
    /**
     * Rebuilds the tallies from the stored results; with a null list they stay at zero. A
     * category's running count is copied onto the live record only when that category has at least
     * one call.
     */
    private static void countResult() {
        miSuccessCall = 0;
        miDropCall = 0;
        miFailCall = 0;
        miPending = 0;

        if(m_InfoVoiceTestArray == null) return;
        for (int i = 0, n = m_InfoVoiceTestArray.size(); i < n; i++) {
            int result = m_InfoVoiceTestArray.get(i).get_iCallResult();
            switch (result) {
                case VOICE_CALLSTATUS_SUCCESS:
                    miSuccessCall++;
                    mInfoVoiceTest.set_iSuccessCall(miSuccessCall);
                    break;
                case VOICE_CALLSTATUS_DROP:
                    miDropCall++;
                    mInfoVoiceTest.set_iDropCall(miDropCall);
                    break;
                case VOICE_CALLSTATUS_FAIL:
                    miFailCall++;
                    mInfoVoiceTest.set_iFailCall(miFailCall);
                    break;
                case VOICE_CALLSTATUS_PENDING:
                    miPending++;
                    break;
            }
        }

    }
    /**
     * While time remains, subtracts one second and shows the elapsed idle time, for example idle
     * 10 with 7 left shows 3. At zero, while a call cycle is set, it arms the setup countdown and
     * sets mbFirstRun so the setup branch dials once; a tick is posted only on these two paths.
     */
    private void                        CountIdleTime() {
        if(mitimer > 0){
            settimer(1,false);

            int idle_time = mVoiceTest.idel_time;
            mInfoVoiceTest.set_iRunIdleTime(idle_time-mitimer);
            refreshUI();

            if(!mbflag_phonecall){
                setPhoneCallFlag(true);
            }
            handler_voicecall.postDelayed(Runable_VoiceCall, 1000);

        }else{
            if(mbflag_phonecall){
                settimer(mVoiceTest.setup_time,true);
                mRunableType = enumRunableType.SETUPTIME;
                mbFirstRun = true;
                handler_voicecall.postDelayed(Runable_VoiceCall, 1000);
            }

        }
    }
    /**
     * With call-by-call and the total-time option, unused setup seconds are added to the traffic
     * time. For example, setup 30 answered after 8 gives 30 - 8 = 22 extra, so traffic 60 becomes
     * 82.
     */
    private void                        RunTrafficTime() {
        int traffic_time =  mVoiceTest.traffic_time;
        //將setup time加進traffic time
        if(miCallType == 2 && mVoiceTest.mtom_total_time){
            mMtoMTrafficTime = traffic_time + (mVoiceTest.setup_time - mInfoVoiceTest.get_iRunSetupTime());
            settimer(mMtoMTrafficTime,true);
        }else{
            settimer(traffic_time,true);
        }
        mRunableType = enumRunableType.TRAFFICTIME;
        handler_voicecall.postDelayed(Runable_VoiceCall, 1000);

        //deal with last times not get 回應狀態
        mbFlag_GotRingingMsg            = false;
        mbFlag_GotIdleMsg               = false;
    }
    /**
     * Returns true while setup goes on or once the call has moved to traffic, and false when the
     * call failed in setup; both false paths have already advanced miRunTimes. A run that does not
     * dial answers as soon as ringing is seen.
     */
    private boolean                     CountSetupTime() {
        boolean isDrop = false;
        if(mitimer > 0){
            if(!mbRunCallPattern){

                if(mbFlag_GotRingingMsg){
                    answerCall();
                    RunTrafficTime();
                    return true;
                }
            }else{

                // Elapsed setup is setup_time - mitimer, for example 30 - 24 = 6. An off-hook seen
                // in the first five seconds does not yet move the call to traffic.
                if(mVoiceTest.setup_time - mitimer >= 5){
                    if (mbFlag_GotHookMsg) {
                        RunTrafficTime();
                        return true;
                    }
                }

                // Off-hook followed by idle during setup means the call ended before traffic, so
                // it counts as a failed run.
                if(mbFlag_GotHookMsg && mbFlag_GotIdleMsg){
                    miRunTimes += 1;
                    return false;
                }
            }

            settimer(1,false);
            int setup_time  =   mVoiceTest.setup_time;
            mInfoVoiceTest.set_iRunSetupTime(setup_time-mitimer);
            refreshUI();

            if(!mbflag_phonecall){
                setPhoneCallFlag(true);
            }
            handler_voicecall.postDelayed(Runable_VoiceCall, 1000);
            // true here only means the setup phase continues.
            isDrop                      =   true;
        }else{
            // Setup ran out: the call is hung up and the run counts as failed.
            endCall();
            miRunTimes                  += 1;
        }
        return isDrop;
    }
    /**
     * Returns 0 while the call runs, DROP or FAIL when the call ends before the traffic time runs
     * out, and SUCCESS or FAIL once the timer is used up.
     */
    private int                         CountTrafficTime_CallbyCall() {
        int                         ret             =   0;
        if (mitimer > 0) {
            if(mbFlag_GotIdleMsg == true){
                mbFlag_GotIdleMsg       =   false;
                mInfoVoiceTest.set_iRunTrafficTime(mPhoneStateReceiver.getDuration());

                // The call ended before the traffic time ran out
                int                 result          =   VOICE_CALLSTATUS_FAIL;
                // get_iTrafficTime is the planned traffic time, so any plan above 0 scores an
                // early hang-up as a drop, and a plan of 0 scores it as a fail.
                if(mInfoVoiceTest.get_iTrafficTime() > 0){
                    result              =   VOICE_CALLSTATUS_DROP;
                }
                miRunTimes              +=  1;
                // With total time on and calls left, mTotalTimeHandler waits out the remaining
                // seconds and then resets for the next call; no tick is posted meanwhile.
                if(miRunTimes <= miTotalCount && mVoiceTest.mtom_total_time){
                    mTotalTimeHandler.sendEmptyMessage(0);
                }else if (!mbflag_phonecall) {
                    setPhoneCallFlag(true);
                }
                return result;
            }
            settimer(1,false);
            int traffic_time;

            // The running figure counts against the extended time when total time is on.
            if(mVoiceTest.mtom_total_time){
                traffic_time = mMtoMTrafficTime;
            }else{
                traffic_time = mVoiceTest.traffic_time;
            }
            mInfoVoiceTest.set_iRunTrafficTime(traffic_time - mitimer);
            refreshUI();

            if (!mbflag_phonecall) {
                setPhoneCallFlag(true);
            }
            handler_voicecall.postDelayed(Runable_VoiceCall, 1000);

        } else {
            // The first tick after time runs out hangs up, waits 5 s and marks idle as seen; the
            // next tick reads the real duration and scores the call.
            if(mbflag_phonecall){
                if(!mbFlag_GotIdleMsg){
                    endCall();
                    handler_voicecall.postDelayed(Runable_VoiceCall, 5000);
                    mbFlag_GotIdleMsg               =   true;
                    return 0;
                }
                mInfoVoiceTest.set_iRunTrafficTime(mPhoneStateReceiver.getDuration());
                if(mInfoVoiceTest.get_iTrafficTime() > 0){
                    ret                 =   VOICE_CALLSTATUS_SUCCESS;
                }else{
                    ret                 =   VOICE_CALLSTATUS_FAIL;
                }
                miRunTimes              +=  1;
            }
        }
        return ret;
    }
    /**
     * Counts talk seconds up until the idle message arrives. The first tick after it only waits 5
     * s; the next one scores the call as a drop when traffic time was planned and as a fail
     * otherwise.
     */
    private int                         CountTrafficTime_Continous() {
        int                             ret             =   0;
        if (mbFlag_GotIdleMsg == true) {
            if (mbFlag_WaitForLog) {
                mbFlag_WaitForLog       =   false;
                handler_voicecall.postDelayed(Runable_VoiceCall, 5000);
                return ret;
            }
            mbFlag_GotIdleMsg           =   false;
            if (mInfoVoiceTest.get_iTrafficTime() > 0) {
                ret                     =   VOICE_CALLSTATUS_DROP;
            } else {
                ret                     =   VOICE_CALLSTATUS_FAIL;
            }
            miRunTimes                  +=  1;
            mbFlag_WaitForLog           =   true;
        } else {
            mInfoVoiceTest.set_iRunTrafficTime(++miTrafficTimer);
            refreshUI();
            handler_voicecall.postDelayed(Runable_VoiceCall, 1000);
        }
        return ret;
    }
    /**
     * Once all calls are done, stops the timer and ends the test. Otherwise it builds a new record
     * for the next call, resets the per-call counters, arms the idle countdown and queues the next
     * tick with the record in START state.
     */
    private int                         ReSetPhoneCall() {
        if (miRunTimes                  >   miTotalCount) {
            mInfoVoiceTest.set_iCallState(9999);

            setPhoneCallFlag(false);
            settimer(0,true);
            setFlag_RunTimer(false);
            endVoiceTest();
            return CALLTEST_STOP;
        }

        miTotalCount                    =   mVoiceTest.total_count;
        mInfoVoiceTest                  =   new TestInformation();
        mInfoVoiceTest.set_iRunTotalCount(miRunTimes);
        mInfoVoiceTest.set_iTotalCount(mVoiceTest.total_count);
        mInfoVoiceTest.set_iIdleTime(mVoiceTest.idel_time);
        mInfoVoiceTest.set_iSetupTime(mVoiceTest.setup_time);
        mInfoVoiceTest.set_iTrafficTime(mVoiceTest.traffic_time);

        refreshUI();

        InitialPhoneCallValue();

        mbFlag_GotIdleMsg               =   false;
        settimer(mVoiceTest.idel_time,true);
        mRunableType                    = enumRunableType.IDLETIME;
        mInfoVoiceTest.set_iCallState(VOICE_CALLSTATUS_START);
        handler_voicecall.postDelayed(Runable_VoiceCall, 1000);
        return 0;
    }

    /**
     * One tick of the voice loop. Pause is honoured only in the idle phase, where a worker thread
     * redraws every second until the pause ends or the run flag clears, then posts the loop again.
     */
    private Runnable Runable_VoiceCall = new Runnable() {
        @Override
        public void run() {

            if (!isVoiceTesting) return;
            if (!mbFlag_RunTimer) return;

            if(mRunableType == enumRunableType.IDLETIME){
                if(isPauseTest) {
                    new Thread() {
                        @Override
                        public void run() {
                            while ((mRunableType == enumRunableType.IDLETIME)
                                && (isPauseTest)
                                && (mbFlag_RunTimer)) {
                                refreshUI();
                                try {
                                    sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!mbFlag_RunTimer) return;
                            handler_voicecall.postDelayed(Runable_VoiceCall, 1000);
                        }
                    }.start();
                    return;
                }
            }

            // The snapshot is taken on every tick, before the phase logic.
            recordInfo();

            switch (mRunableType) {
                case IDLETIME:
                    // State 2001 shows once at the start; later idle ticks show 2002.
                    if(mbFirstRun){
                        mInfoVoiceTest.set_iCallState(2001);
                        refreshUI();
                        mbFirstRun = false;
                    }else{
                        mInfoVoiceTest.set_iCallState(2002);
                    }

                    // An unlimited idle test counts forever and ends only through a stop.
                    if (SSAUtil.mTestFunc           ==  0 &&
                       SSATestPreferences.getIdleSetting() == 1) {
                        CountIdleTime_IdleMode();
                    } else {
                        switch (miCallType) {
                            // A limited idle test ends on the tick where the counter has passed
                            // the idle time; with 300 s it ends when the counter reads 301.
                            case 0:
                                if(miIdleTime_IdleMode > mInfoVoiceTest.get_iIdleTime()){
                                    endVoiceTest();
                                }
                                CountIdleTime_IdleMode();
                                break;
                            case 1:
                                CountIdleTime();
                                break;
                            case 2:
                                CountIdleTime();
                                break;
                        }
                    }


                    break;
                case TRAFFICTIME:
                    switch (miCallType) {
                        case 0:
                            if(miIdleTime_IdleMode > mInfoVoiceTest.get_iIdleTime()){
                                endVoiceTest();
                            }
                            break;
                        case 1:
                            int     ret = 0;
                            // A non-zero result is scored, then the next call is set up unless the
                            // last one is done.
                            ret          = CountTrafficTime_Continous();
                            checkResult(ret);
                            // miRunTimes has already been advanced by the scorer, so passing the
                            // total means the last call is finished.
                            if (miRunTimes > miTotalCount) {
                                endVoiceTest();
                            } else {
                                if (ret != 0) {
                                    ReSetPhoneCall();
                                }
                            }
                            break;
                        case 2:
                            int     iRet = CountTrafficTime_CallbyCall();
                            checkResult(iRet);
                            if (miRunTimes > miTotalCount) {
                                endVoiceTest();
                            } else {
                                // While mTotalTimeHandler is counting down the leftover time, it
                                // calls ReSetPhoneCall itself, so the loop does not reset here.
                                if (iRet != 0 && !mTotalTimeHandler.hasMessages(0)) {
                                    ReSetPhoneCall();
                                }
                            }
                            break;
                    }
                    break;
                case SETUPTIME:
                    // 2003 marks setup; runs that wait for an incoming call replace it with 2004.
                    mInfoVoiceTest.set_iCallState(2003);
                    switch (miCallType) {
                        case 0:
                            if(miIdleTime_IdleMode > mInfoVoiceTest.get_iIdleTime()){
                                endVoiceTest();
                            }
                            break;
                        case 1:
                            CheckCallPattern();
                            if(mbRunCallPattern){
                                // mbFirstRun is set by CountIdleTime before each setup phase, so
                                // the start event, sounds and dial happen once per call.
                                if (mbFirstRun) {
                                    mInfoVoiceTest.set_iCallState(2003);
                                    SSAUtil.playAudio1(mActivity, R.raw.call_start, 1500);
                                    SSAUtil.playAudio1(mActivity, R.raw.dialing, 1500);

                                    WriteSDM_VoiceCallEvent(miRunTimes,VOICE_CALLSTATUS_START);
                                    makePhoneCall();

                                    mbFirstRun              =   false;
                                }
                                // A false result is a failed call; miRunTimes has already been
                                // advanced inside CountSetupTime.
                                if (!CountSetupTime()) {
                                    checkResult(VOICE_CALLSTATUS_FAIL);
                                    ReSetPhoneCall();
                                }
                            }else{
                                mInfoVoiceTest.set_iCallState(2004);
                                if (!CountSetupTime()) {
                                    checkResult(VOICE_CALLSTATUS_FAIL);
                                    ReSetPhoneCall();
                                }
                            }
                            break;
                        case 2:
                            CheckCallPattern();
                            if(mbRunCallPattern){
                                if (mbFirstRun) {
                                    mInfoVoiceTest.set_iCallState(2003);
                                    SSAUtil.playAudio1(mActivity, R.raw.call_start, 1500);
                                    SSAUtil.playAudio1(mActivity, R.raw.dialing, 1500);

                                    WriteSDM_VoiceCallEvent(miRunTimes,VOICE_CALLSTATUS_START);
                                    makePhoneCall();

                                    mbFirstRun              =   false;
                                }
                                if (!CountSetupTime()) {
                                    checkResult(VOICE_CALLSTATUS_FAIL);
                                    ReSetPhoneCall();
                                }
                            } else {

                                mInfoVoiceTest.set_iCallState(2004);
                                if (!CountSetupTime()) {
                                    checkResult(VOICE_CALLSTATUS_FAIL);
                                    ReSetPhoneCall();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }

            // Redraws after every phase, including the one that has just ended the test.
            refreshUI();

        }
    };

    /**
     * Waits out the leftover traffic time of a call-by-call run, one second per message. msg.what
     * starts at 0 and grows each step as the waited count; for example, 3 seconds left shows 1 and
     * 2 and then resets. No loop tick is queued meanwhile, and ReSetPhoneCall restarts the loop.
     */
    private Handler     mTotalTimeHandler            =   new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(!isVoiceTesting){
                return;
            }
            mitimer--;
            msg.what++;
            if(mitimer > 0){
                TV_IdleTime.setText(msg.what+"(Wating Time)");
                mTotalTimeHandler.sendEmptyMessageDelayed(msg.what, 1000);
            }else{
                ReSetPhoneCall();
                ShowVoiceTestInfo(mInfoVoiceTest);
                if(!mbflag_phonecall){
                    setPhoneCallFlag(true);
                }
            }
        }
    };

    /**
     * The three setters share the class lock.
     */
    private static  synchronized    void            setFlag_RunTimer        (boolean isRun) {
        mbFlag_RunTimer                 =   isRun;
    }
    /**
     * isset true assigns the value and false subtracts it; for example, settimer(1,false) turns 5
     * into 4.
     */
    private static  synchronized    void            settimer                (int value, boolean isset) {

        if(isset){
            mitimer                     =   value;
        }else{
            mitimer -=                  value;
        }
    }
    private static  synchronized    void            setPhoneCallFlag        (boolean isFlagSet) {
        mbflag_phonecall                =   isFlagSet;
    }

    /**
     * Resets the counters for the whole run; InitialPhoneCallValue below resets only the per-call
     * ones.
     */
    private void                        InitialCallTestValue() {
        miTrafficTimer                  =   0;
        miIdleTime_IdleMode             =   0;
        miSuccessCall                   =   0;
        miDropCall                      =   0;
        miFailCall                      =   0;
        miPending                       =   0;
    }
    private void                        InitialPhoneCallValue() {
        miTrafficTimer                  =   0;
        miIdleTime_IdleMode             =   0;
    }

    private static                      void ShowVoiceTestInfo(TestInformation testInfo) {

        try {
            // Once a limited idle test has run past its idle time, only the stop state is redrawn.
            if (testInfo == null ||
                (miIdleTime_IdleMode    >   mInfoVoiceTest.get_iIdleTime() &&
                SSATestPreferences.getIdleSetting()   ==  0 &&
                testInfo.get_iCallState() != 9999)) {
                return;
            }
            // Everything below draws from this clone of the given record.
            final TestInformation   testinfo = testInfo.clone();

            // Voice tests show run against planned figures; idle tests show only the idle time, or
            // ∞ when unlimited.
            if(SSAUtil.mTestFunc != 0){
                TV_TotalCount.setText(String.valueOf(testinfo.get_iRunTotalCount())+ " / " + String.valueOf(testinfo.get_iTotalCount()));
                TV_SetupTime.setText(String.valueOf(testinfo.get_iRunSetupTime()) + " / " + String.valueOf(testinfo.get_iSetupTime()));
                TV_TrafficTime.setText(String.valueOf(testinfo.get_iRunTrafficTime()) + " / " + String.valueOf(testinfo.get_iTrafficTime()));
                TV_IdleTime.setText(String.valueOf(testinfo.get_iRunIdleTime()) + " / " + String.valueOf(testinfo.get_iIdleTime()));
            } else {
                if (SSATestPreferences.getIdleSetting() == 0) {
                    TV_IdleTime.setText(String.valueOf(testinfo.get_iRunIdleTime()) + " / " + String.valueOf(testinfo.get_iIdleTime()));
                } else {
                    TV_IdleTime.setText("\u221e");
                }
                TV_TotalCount.setText("-");
                TV_TrafficTime.setText("-");
                TV_SetupTime.setText("-");
            }

            // Refreshes the tallies before the ratios are taken.
            countResult();
            int successRatio, dropRatio, failRatio;

            if (SSAUtil.mTestFunc != 0) {
                int totalCount                  =   m_InfoVoiceTestArray.size();
                if (totalCount           >   0) {
                    // Success, drop and fail are each divided by the number of stored results.
                    successRatio                =   (miSuccessCall > 0 ? (miSuccessCall * 100 / totalCount) : 0);

                    // Integer division floors the ratios: 3 successes and 1 drop out of 4 give 75%
                    // and 25%, and 1 out of 3 gives 33%.
                    dropRatio                   =   (miDropCall > 0 ? (miDropCall * 100 / totalCount) : 0);
                    failRatio                   =   (miFailCall > 0 ? (miFailCall * 100 / totalCount) : 0);

                    TV_SuccessCall.setText(String.valueOf(miSuccessCall) + "(" + String.valueOf(successRatio) + "%)");
                    TV_DropCall.setText (String.valueOf(miDropCall)    + "(" + String.valueOf(dropRatio)       + "%)");
                    TV_FailCall.setText (String.valueOf(miFailCall)    + "(" + String.valueOf(failRatio)       + "%)");
                    TV_Pending.setText  (String.valueOf(miPending));
                } else {
                    TV_SuccessCall.setText("0(0%)");
                    TV_DropCall.setText("0(0%)");
                    TV_FailCall.setText("0(0%)");
                    TV_Pending.setText("0(0%)");

                }
            } else {
                TV_SuccessCall.setText("-");
                TV_DropCall.setText("-");
                TV_FailCall.setText("-");
                TV_Pending.setText("-");
            }
            // States 2001 to 2004 come from the loop and 9999 from the stop paths; any other
            // value, such as START from ReSetPhoneCall, shows "-".
            int iCallState                      =   testinfo.get_iCallState();
            String                  strCallState;

            switch (iCallState) {
                case 2001:
                    strCallState                =   "Test Start.";
                    break;
                case 2002:
                    strCallState                =   "Idle State.";
                    break;
                case 2003:
                    strCallState                =   "Call Orignation.";
                    break;
                case 2004:
                    strCallState                =   "Call Termination.";
                    break;
                case 9999:
                    strCallState                =   "Test Stop";
                    break;
                default:
                    strCallState                =   "-";
            }

            // An indoor single test publishes its state to the floor plan.
            if(SSAUtil.mMapType == 1 && SSAUtil.mTestType != 1)
                FloorPlanFragment.currentTestState = strCallState;

            TV_FileInfo.setText(mstrCallType);
            TV_Throughput.setText("-");
            TV_Throughput2.setText("-");
            TV_ThroughputPeak.setText("-");

            if (!isPauseTest) {
                TV_CallState.setText(strCallState);
                TV_CallState.setBackgroundColor(0xffdcddde);
            } else {
                TV_CallState.setText("Call Pause");
                // While paused, the background alternates red and grey with the parity of the
                // current second, so it only changes when a redraw happens.
                TV_CallState.setBackgroundColor(System.currentTimeMillis() / 1000 % 2 == 0 ? 0xff990000 : 0xff666666);
            }

            // Only single tests drive the progress bar from here and publish the record as
            // SSAUtil.mTestInformation; a multi test leaves both to its data side.
            if(SSAUtil.mTestType != 1){
                if (SSAUtil.mTestFunc           ==  0) {
                    if (SSATestPreferences.getIdleSetting() == 0) {
                        mProgressBar_Testing.setMax(testinfo.get_iIdleTime());
                        mProgressBar_Testing.setProgress(testinfo.get_iRunIdleTime());
                    } else {
                        mProgressBar_Testing.setProgress(0);
                    }
                } else {
                    mProgressBar_Testing.setProgress(SSAUtil.mTestProgress);
                }
                SSAUtil.mTestInformation    =   testinfo;
            }

            // Stop state together with a pending request hands the log on once.
            if ((iCallState == 9999) && isReturnLogData) {
                returnLogData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows data-test figures. Timed-out calls count as successes, shown as "InCom"; for example,
     * 8 complete and 2 incomplete out of 10 shows 10(Com:8 InCom:2)(100%). A null record draws
     * nothing, and exceptions are only printed.
     */
    private static                      void ShowTestInfo(final TestInformation testInfo) {
        if (testInfo == null)   return;

        try {
            final TestInformation   testinfo = testInfo.clone();
            int                     runTotalCount           =   testinfo.get_iRunTotalCount();
            int                     successCall             =   testinfo.get_iSuccessCall() + testinfo.get_iTimeOutCall();
            int                     dropCall                =   testinfo.get_iDropCall();
            int                     failCall                =   testinfo.get_iFailCall();
            FLog.i(tag, "iFailCall=" + failCall);
            int                     pending                 =   testinfo.get_iPending();
            int                     successRatio            =   0;
            int                     dropRatio               =   0;
            int                     failRatio               =   0;
            int                     pendingRatio            =   0;
            if (runTotalCount       >   0) {
                 successRatio       =   (successCall    >   0 ? (successCall    *   100 / testinfo.get_iRunTotalCount()     ) : 0);
                 dropRatio          =   (dropCall       >   0 ? (dropCall       *   100 / runTotalCount                     ) : 0);
                 failRatio          =   (failCall       >   0 ? (failCall       *   100 / runTotalCount                     ) : 0);
                 pendingRatio       =   (pending        >   0 ? (pending        *   100 / runTotalCount                     ) : 0);
            }
            String                  strFileInfo;

            // The file-info line depends on the mode: file info for FTP (2 and 3), site URL for
            // HTTP and video (4 and 5), test type for 1, and "-" otherwise.
            int                     test_type               =   testinfo.get_iTestMode();

            switch (test_type) {
                case 2:
                case 3:
                    strFileInfo         =   testinfo.get_strFileInfo();
                    break;
                case 5:
                    strFileInfo         =   testinfo.get_strSiteUrl();
                    break;
                case 4:
                    strFileInfo         =   testinfo.get_strSiteUrl();
                    break;
                case 1:
                    strFileInfo         =   testinfo.get_strTestType();
                    break;
                default:
                    strFileInfo         =   "-";
                    break;
            }

            int                     iCallState              =   testinfo.get_iCallState();
            String                  strCallState            =   SSAUtil.getCallStateString(iCallState, test_type);
            Log.i(tag,"==> strCallState : "+strCallState);
            if(SSAUtil.mMapType == 1)
                FloorPlanFragment.currentTestState = strCallState;
            // A multi test writes the second column; other tests write the first.
            if(SSAUtil.mTestType == 1) {
                TV_TotalCount2.setText      (String.valueOf( testinfo.get_iRunTotalCount()  )  +   " / " + String.valueOf( testinfo.get_iTotalCount() ));

                TV_IdleTime2.setText        (String.valueOf( testinfo.get_iRunIdleTime())  + " / " + String.valueOf( testinfo.get_iIdleTime() ));
                TV_SetupTime2.setText       (String.valueOf( testinfo.get_iRunSetupTime()) +  " / " + String.valueOf( testinfo.get_iSetupTime() ));
                TV_TrafficTime2.setText     (String.valueOf( testinfo.get_iRunTrafficTime()) + " / " + String.valueOf( testinfo.get_iTrafficTime() ));

                if (runTotalCount > 0) {
                    TV_SuccessCall2.setText(successCall + "(Com:" + testinfo.get_iSuccessCall() + " InCom:" + testinfo.get_iTimeOutCall() + ")(" + String.valueOf(successRatio) + "%)");
                    TV_DropCall2.setText(String.valueOf(dropCall) + "(" + String.valueOf(dropRatio) + "%)");
                    TV_FailCall2.setText(String.valueOf(failCall) + "(" + String.valueOf(failRatio) + "%)");
                    TV_Pending2.setText(String.valueOf(pending) + "(" + String.valueOf(pendingRatio) + "%)");
                }   else {
                    TV_SuccessCall2.setText("0(0%)");
                    TV_DropCall2.setText("0(0%)");
                    TV_FailCall2.setText("0(0%)");
                    TV_Pending2.setText("0(0%)");
                }

                TV_FileInfo2.setText          (strFileInfo  );
                PB_FileInfo2.setProgress(testinfo.get_iProgress());
                FLog.e(tag,"testInfo.get_strAvgThroughput()="+testinfo.get_strAvgThroughput());
                TV_Throughput2.setText        ( testinfo.get_strAvgThroughput() );

                TV_ThroughputPeak.setText       ( testinfo.get_strPeakThroughput());

                if (!isPauseTest) {
                    TV_CallState2.setText       ( strCallState   );
                    TV_CallState2.setBackgroundColor(0x00000000);
                }   else {
                    TV_CallState2.setText       ( "Call Pause"   );
                    TV_CallState2.setBackgroundColor(System.currentTimeMillis() / 1000 % 2 == 0 ? 0xff990000 : 0xff666666);
                }
            }   else {
                TV_TotalCount.setText       (String.valueOf( testinfo.get_iRunTotalCount()  ) +   " / " + String.valueOf( testinfo.get_iTotalCount() ));

                TV_IdleTime.setText         (String.valueOf( testinfo.get_iRunIdleTime()  )    + " / " + String.valueOf( testinfo.get_iIdleTime() ));
                TV_SetupTime.setText        (String.valueOf( testinfo.get_iRunSetupTime() )    + " / " + String.valueOf( testinfo.get_iSetupTime() ));
                TV_TrafficTime.setText      (String.valueOf( testinfo.get_iRunTrafficTime() )  + " / " + String.valueOf( testinfo.get_iTrafficTime() ));

                if (runTotalCount > 0) {
                    TV_SuccessCall.setText(successCall + "(Com:" + testinfo.get_iSuccessCall() + " InCom:" + testinfo.get_iTimeOutCall() + ")(" + String.valueOf(successRatio) + "%)");
                    TV_DropCall.setText(String.valueOf(dropCall) + "(" + String.valueOf(dropRatio) + "%)");
                    TV_FailCall.setText(String.valueOf(failCall) + "(" + String.valueOf(failRatio) + "%)");
                    TV_Pending.setText(String.valueOf(pending) + "(" + String.valueOf(pendingRatio) + "%)");
                }   else {
                    TV_SuccessCall.setText("0(0%)");
                    TV_DropCall.setText("0(0%)");
                    TV_FailCall.setText("0(0%)");
                    TV_Pending.setText("0(0%)");
                }

                TV_FileInfo.setText         (strFileInfo);
                PB_FileInfo.setProgress(testinfo.get_iProgress());
                FLog.e(tag,"testInfo.get_strCurThroughput()="+testinfo.get_strCurThroughput());
                TV_Throughput.setText       (testinfo.get_strCurThroughput());
                FLog.e(tag,"testInfo.get_strAvgThroughput()="+testinfo.get_strAvgThroughput());
                TV_Throughput2.setText      (testinfo.get_strAvgThroughput());

                TV_ThroughputPeak.setText       ( testinfo.get_strPeakThroughput());

                if (!isPauseTest) {
                    TV_CallState.setText    ( strCallState   );
                    TV_CallState.setBackgroundColor(0xffdcddde);
                }   else {
                    TV_CallState.setText    ( "Call Pause"   );
                    TV_CallState.setBackgroundColor(System.currentTimeMillis() / 1000 % 2 == 0 ? 0xff990000 : 0xff666666);
                }
            }

            // The bar uses the shared totals that the running test sets.
            mProgressBar_Testing.setMax(SSAUtil.mTestTotalProgress);
            mProgressBar_Testing.setProgress(SSAUtil.mTestProgress);

            if (iCallState == 9999 && isReturnLogData) {
                returnLogData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the hidden getITelephony method through reflection and asks it to end the call.
     * NoSuchMethodError is caught along with exceptions, and any failure is only printed.
     */
    private static                      void endCall() {
        try {
            TelephonyManager tm = InfoService.mTelephonyManager;
            Class               c = TelephonyManager.class;
            Method m = c.getDeclaredMethod("getITelephony", (Class[]) null);
            m.setAccessible(true);
            ITelephony          telephonyService = (ITelephony) m.invoke(tm,
                    (Object[]) null);
            telephonyService.endCall();
        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
    }
    /**
     * Answers the ringing call through the same reflective ITelephony path as endCall; any failure
     * is only printed.
     */
    private void                        answerCall() {
        TelephonyManager            tm = InfoService.mTelephonyManager;
        try {
            Class               c = TelephonyManager.class;
            Method m = c.getDeclaredMethod("getITelephony", (Class[]) null);
            m.setAccessible(true);
            ITelephony          tep = (ITelephony) m.invoke(tm, (Object[]) null);
            tep.answerRingingCall();   // 接聽來電 ITelephony ver.
        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * If the page goes away mid-test, this runs the same shutdown as stopTest before the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {

        if (isTesting) {
            isTesting                   =   false;
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            MapTab.isInBuildingTestStart =   false;

            if (SSAUtil.mTestType ==  2) {
                mbFlag_Scenario_RunTest =   false;
                mbFlag_Scenario_Wating  =   false;
            }

            if (SSAUtil.mTestType == 1) {
                stopVoiceTest();
            }

            switch (SSAUtil.mTestFunc) {
                case 0:
                    stopVoiceTest();
                    break;
                case 1:
                    stopVoiceTest();
                    break;
                case 2:
                case 3:
                    stopFTPTest();
                    break;
                case 4:
                    stopHTTPTest();
                    break;
                case 5:
                    stopVODTest();
                    break;
            }
        }

        super.onDestroy();
    }

    /**
     * Prepares the FTP upload file behind a progress dialog and then shows the FTP confirmation.
     * doInBackground runs on a worker thread, and onPostExecute back on the main thread.
     */
    class DownloadSpeedTestFile extends AsyncTask<Void, Integer, Boolean>{

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(getActivity(), getString(R.string.AutoCall_FTP_Preparing_UL), false);
            FLog.v("DownloadSpeedTestFile", "onPreExecute");
        }

        @Override
        protected Boolean doInBackground(Void... p) {

            FLog.v("DownloadSpeedTestFile", "doInBackground opening file:" + SSAApplication.DIR_APP + "SpeedTest/upload");


            File                      stFile = new File(SSAApplication.DIR_APP + "SpeedTest/upload");

            FLog.v("DownloadSpeedTestFile", "doInBackground opened file:" + SSAApplication.DIR_APP + "SpeedTest/upload");


            // "upload" is made a directory itself, and the test file goes inside it.
            stFile.getParentFile().mkdirs();
            stFile.mkdirs();

            // A download needs no file, so it succeeds at once.
            if (!mIsThruputUpload) {
                return true;
            }

            stFile = new File(stFile, "random5000x5000.jpg");

            FLog.v("DownloadSpeedTestFile", "stFile.length:" + stFile.length());

            // Only a missing file is written; an existing one is reused at whatever length it has.
            if (stFile.exists() == false) {
                OutputStream            output = null;
                try {
                    String                  mFilename   =   stFile.getAbsolutePath();
                    FLog.i("DownloadSpeedTestFile", "mFilename:"+mFilename);
                    output              =   new FileOutputStream(mFilename);
                    byte[]                  data        =   new byte[1024];
                    // 5 * 6 * 1024 = 30,720 blocks of 1024 zero bytes, or 31,457,280 bytes (30
                    // MiB). Cancelling stops the loop early and leaves a shorter file.
                    int                     len         =   5 * 6 * 1024;
                    while (len-- > 0 && !isCancelled()) {
                        output.write(data, 0, data.length);
                        FLog.i("DownloadSpeedTestFile", "stFile lenght:"+ stFile.length());
                    }
                } catch (Exception e) {
                    Log.e("DownloadTask", "Exception:" + e.toString());
                    return false;
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if(!stFile.exists()){
                    return false;
                }
                // The file length becomes the upload size shown in the dialog.
                mFTPFileSizeBytes   = (int) stFile.length();
            } else {
                mFTPFileSizeBytes   = (int) stFile.length();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isDownloadSucc) {
            Tools.closeProgressDialog();

            // An upload shows the FTP dialog only when the file is ready, and an error otherwise;
            // a download always shows the dialog.
            if (mIsThruputUpload) {
                if (isDownloadSucc)
                    showFTPInfo(true);
                else
                    Tools.showAlertDialog(getActivity(), getString(R.string.AutoCall_FTP_Error_No_File));

            } else {
                showFTPInfo(false);
            }
        }
    }

    /**
     * Writes an indoor position tag to the voice log, only when logging is on and the map is
     * indoor.
     */
    public static void setIndoorPosition(int x, int y) {
        if(!SSAUtil.misLogFileSave)
            return;
        if (SSAUtil.mMapType != 1)
            return;

        SSAUtil.WriteSDM_TagIndoorPositionInfo(msdmfilewriter,x,y,SSAUtil.mstrVoiceLogFullFileName);
        FLog.e(tag,"SSAUtil.mstrVoiceLogFullFileName(setIndoorPosition):"+ SSAUtil.mstrVoiceLogFullFileName.toString());
    }
    /**
     * Sets the floor-plan flag icon for a success or a fail indoors; drops and other codes leave
     * the current flag as it is.
     */
    public static void setInBuildingImageFlag(int result) {
        if (SSAUtil.mMapType == 1) {
            if (result == VOICE_CALLSTATUS_SUCCESS) {
                FloorPlanImage.currentFlag = R.drawable.ic_flag_success;
            } else if (result == VOICE_CALLSTATUS_FAIL) {
                FloorPlanImage.currentFlag = R.drawable.ic_flag_fail;
            }
        }
    }

    /**
     * Voice and idle tests hand over the voice log, and other tests the data log. The flag is
     * cleared only when the file exists, so a missing file is retried on a later stop redraw.
     */
    private static void returnLogData() {
        String                  strPath;
        if (SSAUtil.mTestFunc == 1 || SSAUtil.mTestFunc == 0){
            strPath          =   SSAUtil.mstrVoiceLogFullFileName;
        }else {
            strPath                             =   SSAUtil.mstrLogFullFileName;
        }
        if (new File(strPath).exists()) {
            isReturnLogData                     =   false;
            IndexActivity.fnGetLogData(strPath);
        }
    }

    /**
     * Each message runs one scenario step: it sets mTestFunc from the step, makes a new log name,
     * stores the plan where that test reads it and calls runTest. A waiter thread then polls
     * mbFlag_Scenario_Wating every second and posts the next step 2.5 s after it clears.
     */
    private Handler     handler_Scenario            =   new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(mbFlag_Scenario_RunTest){

                // Past the last step, the runner stops and the indoor test flag is cleared.
                if(mCurrentScenarioIndex >= SSAUtil.mScenarioTest.size()) {
                    mbFlag_Scenario_RunTest     =   false;
                    mbFlag_Scenario_Wating      =   false;
                    if(SSAUtil.mMapType         ==  1)
                        MapTab.isInBuildingTestStart      =   false;
                    return;
                }
                ScenarioParser.Test test        =   SSAUtil.mScenarioTest.get(mCurrentScenarioIndex);
                SSAUtil.mTestFunc               =   test.type;
                setLogFileName();
                switch (SSAUtil.mTestFunc) {
                    case 0:
                    case 1:
                        // Each step's type must match its plan class, or the cast throws.
                        mVoiceTest              =   (ScenarioParser.VoiceTest) test;
                        break;
                    case 2:
                    case 3:
                        FTPFragment.mFTPTest    =   (ScenarioParser.FTPTest) test;
                        break;
                    case 4:
                        HTTPFragment.mHTTPTest  =   (ScenarioParser.HTTPTest) test;
                        break;
                    case 5:
                        VODFragment.mVODTest    =   (ScenarioParser.VODTest) test;
                        break;
                }
                runTest();

                // The index moves on only after the step has started, which keeps runTest seeing 0
                // on the first step.
                mCurrentScenarioIndex++;
                mbFlag_Scenario_Wating          =   true;

                new Thread(){
                    @Override
                    public void run() {
                        while (mbFlag_Scenario_Wating) {
                            try {
                                sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handler_Scenario.sendEmptyMessageDelayed(0, 2500);
                    }
                }.start();
            }
        }
    };

    /**
     * Blinks the start icons every 500 ms while a test runs and holds the pause icon while paused.
     * currentIC starts at 0, so the first run shows the start icon. Once testing stops, it
     * restores btn_start and the default notice.
     */
    Runnable taskStartIcon          =   new Runnable() {

        int                 currentIC = 0;

        @Override
        public void run() {

            if (isPauseTest && isTesting) {
                handler_startIcRun.postDelayed(taskStartIcon, 500);
                CallTestTab.setAllStartIcons(R.drawable.ic_record_flash_pause);
                return;
            }

            if (currentIC == R.drawable.ic_record_flash_start) {
                CallTestTab.setAllStartIcons(R.drawable.ic_record_flash_pause);
                currentIC               =   R.drawable.ic_record_flash_pause;
            }   else {
                CallTestTab.setAllStartIcons(R.drawable.ic_record_flash_start);
                currentIC               =   R.drawable.ic_record_flash_start;
            }

            if (isTesting)      handler_startIcRun.postDelayed(taskStartIcon, 500);
            else {
                CallTestTab.setAllStartIcons(R.drawable.btn_start);
                MapActivity.setDefaultNotify();
            }
        }
    };
}
