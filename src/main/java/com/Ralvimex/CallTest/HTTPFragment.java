/*
 * Runs a repeated web-page load test in a WebView and logs each attempt. startHTTPTest parses the
 * site list into per-site counters and writes the plan tags. StartNewHTTPTEST then picks the next
 * selected site and starts a one-second tick runnable. The tick counts down an idle period, then a
 * setup period during which UI_Handler loads the page. WebView callbacks or the setup countdown
 * set miHTTPResul; the next tick records success, timeout or fail, computes throughput and starts
 * the next attempt. This repeats until total_count times the selected-site count is reached or
 * MSG_STOP_HTTP_TEST clears mbFlag_RunTimer. Most state is static, shared by the tick, UI_Handler
 * and the WebView callbacks.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.Map.FloorPlanImage;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.autocall.TestInformation;
import com.Ralvimex.sdm.JDataFormatHelper;
import com.Ralvimex.sdm.SDMFileWriter;
import com.Ralvimex.sdm.TagHTTPCallEvent;
import com.Ralvimex.sdm.TagHTTPCallPlan;
import com.Ralvimex.sdm.TagPlanMainInfo;
import com.Ralvimex.sdm.TagThroughput;
import com.Ralvimex.utils.FLog;

import java.util.ArrayList;
import java.util.HashMap;

public class HTTPFragment extends Fragment implements View.OnClickListener {
    private static final String tag = "HTTPFragment";
    /**
     * Message codes for UI_Handler, which has cases for MSG_LOADWEB, MSG_UPDATE_HTTP and
     * MSG_STOP_HTTP_TEST.
     */
    public static final int MSG_UPDATE_HTTP = 0x1001;
    public static final int MSG_START_HTTP_TEST = 0x1002;
    public static final int MSG_STOP_HTTP_TEST = 0x1003;
    public static final int MSG_LOADWEB = 0x1004;
    /**
     * Values of miHTTPResul; 0 means the current attempt has no result yet, and InitialHTTP
     * restores 0 before each attempt.
     */
    private final int HTTP_FAIL = 1;
    private final int HTTP_SUCCESS = 2;
    private final int HTTP_TIMEOUT = 3;

    private static TextView TV_TestWebSite;
    private static TextView TV_State;
    private static TextView TV_ConnectTime;
    private static TextView TV_AccessTime;
    private static TextView TV_Throughput;
    private static TextView TV_Total;
    private static TextView TV_Succ;
    private static TextView TV_Fail;

    private static WebView WV;
    private static boolean mbFirstRun = true;
    private boolean mbHTTPConnected = false;
    /**
     * Wall-clock and device-wide received-byte baselines, taken in RunHTTPConnect just before the
     * page load; onPageFinished and onReceivedError subtract them to get this attempt's load time
     * and bytes.
     */
    private static long mLastTimeMS = System.currentTimeMillis();
    private static long mTotalLoadedTimeMS;
    /**
     * Running totals across all attempts of a run, zeroed when the views are found and summed in
     * WriteSDM_TagThroughput.
     */
    private static long mAccumLoadTimeMS;
    private static long mLastRXbyte=0;
    private static long mTotalRXbyte;
    private static long mAccumRXbyte;
    private static float mThroughputRX = 0.0F;

    public static SDMFileWriter msdmfilewriter;
    public static ScenarioParser.HTTPTest mHTTPTest;

    private static TestInformation mTestInformation = new TestInformation();

    /**
     * Cleared by MSG_STOP_HTTP_TEST; the tick and the pause-polling thread check it and stop
     * rescheduling once it is false.
     */
    private static boolean mbFlag_RunTimer = true;
    /**
     * Seconds left in the current idle or setup countdown, changed only through settimer.
     */
    private static int mitimer;
    /**
     * UI state code turned into text by getHTTPActivityCallStateString: 4001 start, 4002 idle,
     * 4003 connecting, 4004 OK, 4005 fail, 4006 timeout, 9999 end.
     */
    private static int miHTTPState = 0;
    private static int miHTTPResul = 0;
    /**
     * Position in the site list for the current pass; after StartNewHTTPTEST increments it,
     * miwebRun-1 is the index of the site under test.
     */
    private static int miwebRun = 0;
    /**
     * setWebInfo overwrites this with the length of the flag list, counting unselected entries
     * too.
     */
    private int miwebCount = 5;
    private int miCallSucces = 0;
    private int miCallTimeout = 0;
    private int miCallFail = 0;

    private static String[] mstrWebSelected;
    private static String[] mstrWebSiteURL;
    private static String mstrTestedSiteURL;
    private enumRunableType mRunableType = enumRunableType.IDLETIME;
    /**
     * Log state for call events: 8 at setup start, 3 success, 4 incomplete (timeout), 5 fail, 7
     * drop, 9 attempt end.
     */
    private static int miCallState = 8;
    /**
     * Last load progress from the WebChromeClient; CountSetupTime uses a nonzero value to class an
     * expired setup as timeout rather than fail.
     */
    private int mWebProgress = 0;
    private static int micuurent_ByteRate = 0;
    private static long mlcurrentTimestamp;

    /**
     * Number of flags that parse as true; multiplied by total_count it gives the run's attempt
     * total.
     */
    private static int selectedNum = 0;
    // 連線類型
    public enum enumRunableType
    {
        IDLETIME,
        SETUPTIME,
        TRAFFICTIME;
    }

    private static AppCompatActivity mActivity;
    private Handler handler_HTTPCall = new Handler();
    /**
     * Per selected URL, four counters: index 0 round number, 1 complete, 2 incomplete, 3 fail,
     * each starting at 0. A URL listed twice shares one entry.
     */
    private static HashMap<String, ArrayList<Integer>> mSiteRecord = new HashMap<>();

    public HTTPFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calltest_http, null);
        findViews(view);
        // initial() also starts the test, so a run begins as soon as the view is created.
        initial();
        return view;
    }

    private static TestInfoFragment.OnTestStartListener mOnTestStartListener;
    public void setOnTestStartListener(TestInfoFragment.OnTestStartListener listener) {
        mOnTestStartListener = listener;
    }

    private void findViews(View view) {
        TV_TestWebSite = (TextView) view.findViewById(R.id.TV_TestWebSite);
        TV_State = (TextView) view.findViewById(R.id.TV_State);
        TV_ConnectTime = (TextView) view.findViewById(R.id.TV_ConnectTime);
        TV_AccessTime = (TextView) view.findViewById(R.id.TV_AccessTime);
        TV_Throughput = (TextView) view.findViewById(R.id.TV_Throughput);
        TV_Total = (TextView) view.findViewById(R.id.TV_Total);
        TV_Succ = (TextView) view.findViewById(R.id.TV_Succ);
        TV_Fail = (TextView) view.findViewById(R.id.TV_Fail);

        WV = (WebView) view.findViewById(R.id.WV);

        View IB_Start = view.findViewById(R.id.IB_Start);
        IB_Start.setOnClickListener(this);
        View IB_Stop = view.findViewById(R.id.IB_Stop);
        IB_Stop.setOnClickListener(this);
        View IB_Pause = view.findViewById(R.id.IB_Pause);
        IB_Pause.setOnClickListener(this);

        // Cumulative throughput totals restart each time the view is built, so the throughput tag
        // covers only this run.
        mAccumRXbyte = 0;
        mAccumLoadTimeMS = 0;
    }

    private void initial() {
        // Requires the host context to be an AppCompatActivity; the cast throws otherwise.
        mActivity = (AppCompatActivity) getContext();

        WebSettings webSettings = WV.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);

        WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is ignored once the attempt has failed.
                if(miHTTPResul==HTTP_FAIL)
                    return;
                mWebProgress = newProgress;
                super.onProgressChanged(view, newProgress);
            }
        });

        WV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ignores finishes after a failure or while idle, so a page from an earlier
                // attempt that finishes after the next attempt has returned to idle is not
                // counted.
                if(miHTTPResul == HTTP_FAIL||mRunableType==enumRunableType.IDLETIME)
                    return;
                miHTTPResul = HTTP_SUCCESS;
                mbHTTPConnected = true;
                // Load time and bytes are measured from the baselines set in RunHTTPConnect.
                // TrafficStats counts all received bytes on the device, so other traffic in that
                // window is included.
                mTotalLoadedTimeMS = System.currentTimeMillis() - mLastTimeMS;

                mTotalRXbyte = TrafficStats.getTotalRxBytes() - mLastRXbyte;
                FLog.v(tag, "Finished loading mTotalLoadedTimeMS: "+mTotalLoadedTimeMS+"  .mTotalRXbyte:"+mTotalRXbyte);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the first error during setup counts; errors after a result or outside setup
                // are ignored. This callback also reports sub-resource errors, so one failed
                // resource fails the attempt.
                if(miHTTPResul != 0 || mRunableType != enumRunableType.SETUPTIME)
                    return;
                miHTTPResul = HTTP_FAIL;

                mTotalLoadedTimeMS = System.currentTimeMillis() - mLastTimeMS;
                mTotalRXbyte = TrafficStats.getTotalRxBytes() - mLastRXbyte;
                FLog.i(tag, "Finished loading mTotalLoadedTimeMS: "+mTotalLoadedTimeMS+"  .mTotalRXbyte:"+mTotalRXbyte);
                super.onReceivedError(view, request, error);
            }
        });

        startHTTPTest();

        // Keeps the screen on for the run; the flag is cleared when the run ends or is stopped.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void startHTTPTest() {
        miwebRun = 0;
        // A fresh TestInformation and SDMFileWriter per run, so a new run starts its counters from
        // zero.
        mTestInformation = new TestInformation();
        msdmfilewriter = new SDMFileWriter();

        refreshAutoCallUI();

        if(SSAUtil.mTestType != 1)
        {
            SSAUtil.playAudio2(mActivity, R.raw.start_testing, 1500);

            HistoryFragment.addRecord("Http Call Test.");
            HistoryFragment.addRecord("(C: CallCount, S: SetupTime, T: TrafficTime)");
        }
        else
        {
            TestInfoFragment.runMultiVoiceTest = true;
        }

        mTestInformation.set_iRunTotalCount(0);

        // Must run before the plan tag and the progress total below, because both rely on
        // selectedNum and the parsed lists it fills.
        setWebInfo();

        if (SSAUtil.misLogFileSave){
            writeSDM_PlanMainInfo(getActivity());

            if(SSAUtil.mMapType == 1)
            {
                SSAUtil.WriteSDM_TagMapInformation(getActivity(), msdmfilewriter, SSAUtil.mstrLogFullFileName);
                SSAUtil.WriteSDM_TagImageFileInformation(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }

            writeSDM_HTTPCallPlan(getActivity());
        }

        // For the progress bar
        SSAUtil.mTestTotalProgress = mHTTPTest.total_count*selectedNum;
        SSAUtil.mTestProgress = 0;

        StartNewHTTPTEST();
    }

    /**
     * Splits both comma lists and pairs them by position, so the URL list needs at least as many
     * entries as the flag list. Any flag other than "true" (case-insensitive) is unselected;
     * "true,false,true" gives selectedNum 2 and miwebCount 3.
     */
    private void setWebInfo(){
        mSiteRecord.clear();
        mstrWebSelected=mHTTPTest.selected.split(",");
        mstrWebSiteURL=mHTTPTest.options.split(",");
        selectedNum = 0;
        miwebCount = 0;
        for(int a=0;a < mstrWebSelected.length;a++){
            if(Boolean.parseBoolean(mstrWebSelected[a])){
                selectedNum +=1;

                ArrayList<Integer> record = new ArrayList<>();

                record.add(0);
                record.add(0);
                record.add(0);
                record.add(0);

                mSiteRecord.put(mstrWebSiteURL[a],record);
            }
            miwebCount+=1;
        }
    }

    /**
     * Ends the run when the attempt count reaches total_count times selectedNum. With no site
     * selected that product is 0, so the run ends at once and the skipping recursion below is
     * never reached.
     */
    private void StartNewHTTPTEST() {
        int iRunTotalCount = mTestInformation.get_iRunTotalCount();
        if (iRunTotalCount >= (mHTTPTest.total_count*selectedNum)) {
            TestInfoFragment.isTesting = false;
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            miCallState = 8;
            miHTTPState = 9999;
            refreshAutoCallUI();
            SSAUtil.playAudio2(mActivity, R.raw.stop_testing, 1500);

            if(SSAUtil.mTestType == 1)
            {
                TestInfoFragment.UI_Handler.sendEmptyMessage(4103);
            }

            // Summaries follow the HashMap's iteration order, not the order of the site list.
            for(String mKey : mSiteRecord.keySet()){
                HistoryFragment.addRecord("Site: "+mKey);
                HistoryFragment.addRecord("[H] Total:"+mSiteRecord.get(mKey).get(0)+", Com:"+mSiteRecord.get(mKey).get(1)+", InCom:"+ mSiteRecord.get(mKey).get(2)+", Fail:"+ mSiteRecord.get(mKey).get(3));
            }

            if(SSAUtil.mTestType == 2)
            {
                TestInfoFragment.mbFlag_Scenario_Wating=false;
            }

            if(mOnTestStartListener!=null)
            {
                mOnTestStartListener.OnTestStop();
            }
            return;
        }

        // After a full pass over the list, wraps to the first site and resets the pass counters.
        if (miwebRun >= miwebCount) {
            miwebRun = 0;
            miCallSucces = 0;
            miCallFail = 0;
            miCallTimeout = 0;
        }

        // Skips unselected entries by recursion; since at least one site is selected here, it
        // stops within one pass.
        if(!Boolean.parseBoolean(mstrWebSelected[miwebRun])){
            miwebRun+=1;
            StartNewHTTPTEST();
            return;
        }

        FLog.e(tag, "StartNewHTTPTEST  mstrWebSelected["+ miwebRun +"]="+ mstrWebSelected[miwebRun]);
        // Counts the attempt and advances miwebRun before any state or logging reads it, so from
        // here miwebRun-1 is this site.
        iRunTotalCount++;
        mTestInformation.set_iRunTotalCount(iRunTotalCount);
        miwebRun+=1;
        InitialTestInfo();

        InitialHTTP();

        refreshAutoCallUI();
        // Every attempt begins with the idle countdown; the first tick runs a second later.
        settimer(mTestInformation.get_iIdleTime(), true); // 初始時間
        handler_HTTPCall.postDelayed(Runable_HTTPCall, 1000);
    }

    /**
     * One-second tick. A set result is handled before the phase countdowns. Each continuing path
     * reposts the tick, and a run end or a cleared mbFlag_RunTimer breaks the chain.
     */
    private Runnable Runable_HTTPCall = new Runnable() {
        @Override
        public void run() {
            if(mbFlag_RunTimer==false)
                return;

            // While paused in idle, no tick is queued; a background thread refreshes the UI once a
            // second and reposts the tick when the pause ends. Pause has no effect during setup.
            if (TestInfoFragment.isPauseTest && mRunableType == enumRunableType.IDLETIME) {
                Thread Idle_Pause = new Thread() {
                    @Override
                    public void run() {
                        while (TestInfoFragment.isPauseTest && mRunableType == enumRunableType.IDLETIME && mbFlag_RunTimer) {
                            refreshAutoCallUI();
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if(mbFlag_RunTimer==false)
                            return;

                        handler_HTTPCall.postDelayed(Runable_HTTPCall, 1000);
                    }
                };
                Idle_Pause.start();
                return;
            }

            // Logs state 3, which adds to the site's complete count, before the throughput tag and
            // the state 9 end event.
            if (miHTTPResul == HTTP_SUCCESS)        //Load Pass
            {
                SSAUtil.mTestProgress++;
                miCallSucces++;
                mTestInformation.set_iSuccessCall(mTestInformation.get_iSuccessCall() + 1);
                miCallState = 3;
                WriteSDM_TagHTTPCallEvent(msdmfilewriter);

                miHTTPState = 4004;
                refreshAutoCallUI();
                SSAUtil.playAudio2(mActivity, R.raw.call_success, 2000);
                // Holds the handler's thread for one second after the success sound starts, before
                // logging radio info.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recordInfo();

                // Kbit/s = bytes / 1024 * 8 * 1000 / ms; for example 512000 bytes in 2000 ms gives
                // 500 * 8 * 1000 / 2000 = 2000. A zero byte count or time gives 0 instead of a
                // division by zero.
                if (mTotalRXbyte == 0 || mTotalLoadedTimeMS == 0)
                    mThroughputRX = 0.0F;
                else
                    mThroughputRX = (((float) mTotalRXbyte / 1024.0F) * 8.0F * 1000.0F / (float) mTotalLoadedTimeMS);               //計算Kbit/s

                FLog.i(tag, "HTTP_SUCCESS ThroughputRX="+mThroughputRX);
                FLog.i(tag, "HTTP_SUCCESS InfoService.ThroughputRX="+InfoService.ThroughputRX);

                WriteSDM_TagThroughput();

                miCallState = 9;
                WriteSDM_TagHTTPCallEvent(msdmfilewriter);
                StartNewHTTPTEST();
                return;
            }

            if (miHTTPResul == HTTP_FAIL)        //Load Fail
            {
                SSAUtil.mTestProgress++;
                miCallFail++;
                mTestInformation.set_iFailCall(mTestInformation.get_iFailCall() + 1);
                miCallState = 5;
                WriteSDM_TagHTTPCallEvent(msdmfilewriter);

                miHTTPState = 4005;
                refreshAutoCallUI();
                SSAUtil.playAudio2(mActivity, R.raw.call_fail, 3000);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recordInfo();

                miCallState = 9;

                if (mTotalRXbyte == 0 || mTotalLoadedTimeMS == 0)
                    mThroughputRX = 0.0F;
                else
                    mThroughputRX = (((float) mTotalRXbyte / 1024.0F) * 8.0F * 1000.0F / (float) mTotalLoadedTimeMS);               //計算Kbit/s

                FLog.v(tag, "HTTP_FAIL ThroughputRX="+mThroughputRX);

                WriteSDM_TagThroughput();

                miCallState = 9;
                WriteSDM_TagHTTPCallEvent(msdmfilewriter);
                StartNewHTTPTEST();
                return;
            }

            // Timeout means the setup countdown ran out after the page had reported progress; it
            // is logged as state 4 and counted as incomplete.
            if (miHTTPResul == HTTP_TIMEOUT)        //Load timeout
            {
                SSAUtil.mTestProgress++;
                miCallTimeout++;
                mTestInformation.set_iTimeOutCall(mTestInformation.get_iTimeOutCall() + 1);
                miCallState = 4;
                WriteSDM_TagHTTPCallEvent(msdmfilewriter);

                miHTTPState = 4006;
                refreshAutoCallUI();
                SSAUtil.playAudio2(mActivity, R.raw.call_success, 2000);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recordInfo();

                miCallState = 9;

                if (mTotalRXbyte == 0 || mTotalLoadedTimeMS == 0)
                    mThroughputRX = 0.0F;
                else
                    mThroughputRX = (((float) mTotalRXbyte / 1024.0F) * 8.0F * 1000.0F / (float) mTotalLoadedTimeMS);               //計算Kbit/s

                FLog.v(tag, "HTTP_TIMEOUT ThroughputRX="+mThroughputRX);

                WriteSDM_TagThroughput();

                WriteSDM_TagHTTPCallEvent(msdmfilewriter);
                StartNewHTTPTEST();
                // Stops the unfinished page only after StartNewHTTPTEST has reset the result and
                // returned to idle, so onPageFinished ignores any finish this causes.
                WV.stopLoading();
                return;
            }


            // No result yet, so the current phase advances; TRAFFICTIME has no case.
            switch (mRunableType) {
                case IDLETIME: {
                    if (mbFirstRun) {
                        mbFirstRun = false;
                        miHTTPState = 4001;
                        refreshAutoCallUI();
                    }
                    CountIdleTime();
                    break;
                }
                case SETUPTIME: {
                    if (mbFirstRun) {
                        mbFirstRun = false;
                        refreshAutoCallUI();
                        SSAUtil.playAudio2(mActivity, R.raw.call_start, 1500);
                        miHTTPState = 4003;
                        // The page load runs through UI_Handler; CountIdleTime has already set the
                        // setup countdown.
                        UI_Handler.sendEmptyMessage(MSG_LOADWEB);

                    }
                    CountSetupTime();
                    break;
                }
            }

            // Refreshes the UI and logs radio info after each tick that had no result.
            refreshAutoCallUI();
            recordInfo();
        }
    };

    /**
     * Appends location and radio tags only when logging is on. GPS is written when mMapType is 0.
     * With mNetworkType 1, serving and neighbour Wi-Fi are written. Otherwise the cell network
     * type picks PSC, LTE CA, or GSM tags.
     */
    private void recordInfo(){
        if (SSAUtil.misLogFileSave) {
            if(SSAUtil.mMapType == 0)
            {
                SSAUtil.WriteSDM_TagGPSInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }

            if(SSAUtil.mNetworkType != 1)
            {
                if(InfoService.IntCellNetworkType==2){
                    SSAUtil.WriteSDM_TagPSCInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                    SSAUtil.WriteSDM_TagPSCReselection(msdmfilewriter, SSAUtil.mstrLogFullFileName);

                }else if(InfoService.IntCellNetworkType==3){
                    SSAUtil.WriteSDM_TagLTECA(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                }else{
                    SSAUtil.WriteSDM_TagGSMInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                    SSAUtil.WriteSDM_TagGSMReselection(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                }
            }
            else
            {
                SSAUtil.WriteSDM_TagServingWiFiInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                SSAUtil.WriteSDM_TagNeighborWiFiInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }
        }
    }

    /**
     * A static handler shared by all instances; it acts on the static views and state of whichever
     * fragment last built its views.
     */
    public static Handler UI_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOADWEB:
                    RunHTTPConnect();
                    break;
                case MSG_UPDATE_HTTP:
                    refreshHTTPUI();
                    break;
                case MSG_STOP_HTTP_TEST:
                    // A second stop is ignored, so the summaries, sound and listener call are not
                    // repeated.
                    if(mbFlag_RunTimer==false)
                        return;
                    TestInfoFragment.isTesting = false;
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Zeroing the timer and clearing mbFlag_RunTimer make the next tick, or the
                    // pause-polling thread, return without rescheduling.
                    settimer(0, true);
                    SSAUtil.playAudio2(mActivity, R.raw.stop_testing, 1500);
                    setFlag_RunTimer(false);
                    miHTTPState = 9999;
                    refreshAutoCallUI();
                    for(String mKey : mSiteRecord.keySet()){
                        HistoryFragment.addRecord("Site: "+mKey);
                        HistoryFragment.addRecord("[H] Total:"+mSiteRecord.get(mKey).get(0)+", Com:"+mSiteRecord.get(mKey).get(1)+", InCom:"+ mSiteRecord.get(mKey).get(2)+", Fail:"+ mSiteRecord.get(mKey).get(3));
                    }

                    if(mOnTestStartListener!=null)
                    {
                        mOnTestStartListener.OnTestStop();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Resets this attempt's measurements and takes the time and byte baselines just before
     * loadUrl, so the measurement covers only this page.
     */
    private static void RunHTTPConnect() {
        mTotalLoadedTimeMS = 0;
        mTotalRXbyte = 0;
        mThroughputRX = 0.0F;

        mLastRXbyte = TrafficStats.getTotalRxBytes();
        mLastTimeMS = System.currentTimeMillis();

        FLog.v("RunHTTPConnect", "To load mstrWebSiteURL[miwebRun-1]:"+mstrWebSiteURL[miwebRun-1]);

        WV.loadUrl(mstrWebSiteURL[miwebRun-1]);
    }

    /**
     * Counts down one second per tick. Example with idle 5: the first tick leaves mitimer 4 and
     * run idle time 1. At 0, the attempt switches to setup with mitimer set to the setup time, and
     * mbFirstRun is set so the next tick starts the load. State 8 is logged with no history line.
     */
    private void CountIdleTime() {
        if (mitimer > 0) {
            settimer(1, false);
            miHTTPState = 4002;
            int iIdleTime = mTestInformation.get_iIdleTime();
            mTestInformation.set_iRunIdleTime(iIdleTime - mitimer);
            handler_HTTPCall.postDelayed(Runable_HTTPCall, 1000);
        } else {
            settimer(mTestInformation.get_iSetupTime(), true);// 初始時間
            mRunableType = enumRunableType.SETUPTIME;
            mbFirstRun = true;
            mWebProgress = 0;
            miCallState = 8;
            WriteSDM_TagHTTPCallEvent(msdmfilewriter);

            handler_HTTPCall.postDelayed(Runable_HTTPCall, 1000);
        }
    }

    /**
     * Counts the setup period down like the idle one. Example with setup 10: after ten ticks
     * mitimer is 0; any progress gives timeout, none gives fail, and the reposted tick then
     * handles that result.
     */
    private void CountSetupTime() {
        // Returns without reposting once a result is set; the tick normally handles a set result
        // before calling here.
        if (miHTTPResul == HTTP_SUCCESS || miHTTPResul == HTTP_FAIL)
            return;

        if (mitimer > 0) {
            settimer(1, false);
            int iSetupTime = mTestInformation.get_iSetupTime();
            mTestInformation.set_iRunSetupTime(iSetupTime - mitimer);
            handler_HTTPCall.postDelayed(Runable_HTTPCall, 1000);
        } else { // 時間到時且尚未連線完成
            if (mWebProgress > 0) {
                miHTTPResul = HTTP_TIMEOUT;
            } else {
                miHTTPResul = HTTP_FAIL;
            }
            handler_HTTPCall.postDelayed(Runable_HTTPCall, 1000);
            return;
        }
    }

    /**
     * Shows the site with its 1-based position, e.g. the second entry as "url(2)"; skipped before
     * the first attempt, when miwebRun is 0.
     */
    private static void setHTTPInfo() {
        try {
            if(miwebRun-1>=0)
                mTestInformation.set_strSiteUrl(mstrWebSiteURL[miwebRun-1]+"("+String.valueOf(miwebRun)+")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the state code into the shared TestInformation, then asks TestInfoFragment
     * (message 4101) and this fragment to redraw.
     */
    private static void refreshAutoCallUI() {
        setHTTPInfo();
        mTestInformation.set_iCallState(miHTTPState);
        SSAUtil.mTestInformation = mTestInformation;
        TestInfoFragment.UI_Handler.sendEmptyMessage(4101);
        UI_Handler.sendEmptyMessage(MSG_UPDATE_HTTP);
    }

    private static void refreshHTTPUI() {
        // Read first because case 4003 also sets mstrTestedSiteURL, which the next line displays.
        String strState = getHTTPActivityCallStateString(mTestInformation.get_iCallState());

        TV_TestWebSite.setText(mstrTestedSiteURL);
        TV_State.setText(strState);
        TV_Total.setText(String.valueOf(mTestInformation.get_iRunTotalCount()));
        // The success field shows successes and timeouts as "success/timeout".
        TV_Succ.setText(mTestInformation.get_iSuccessCall() + "/" + mTestInformation.get_iTimeOutCall());
        TV_Fail.setText(String.valueOf(mTestInformation.get_iFailCall()));

        TV_ConnectTime.setText(String.valueOf(mTestInformation.get_iRunSetupTime()));
        TV_AccessTime.setText(String.valueOf(mTotalLoadedTimeMS)+"(ms)");
        TV_Throughput.setText(String.valueOf(mThroughputRX)+"(KBps)");
        mTestInformation.set_strThroughput(String.valueOf(mThroughputRX)+"(KBps)");

    }

    /* Load Web state */
    private static String getHTTPActivityCallStateString(int idata) {
        String strState = "-";
        switch (idata) {
            case 4001:
                strState = "HTTP Test Start.";
                break;
            case 4002:
                strState = "Idle(" + String.valueOf(mTestInformation.get_iRunIdleTime()) + "/"
                        + String.valueOf(mTestInformation.get_iIdleTime()) + ")";
                break;
            case 4003:
                mstrTestedSiteURL=mstrWebSiteURL[miwebRun-1];
                strState = "web connecting.(" + String.valueOf(mTestInformation.get_iRunSetupTime()) + "/"
                        + String.valueOf(mTestInformation.get_iSetupTime()) + ")";
                break;
            case 4004:
                strState = "web connect OK!!";
                break;
            case 4005:
                strState = "web connect fail!!";
                break;
            case 9999:
                strState = "HTTP Test End.";
                break;
        }
        return strState;
    }


    /* HTTP */
    private void InitialTestInfo() {
        mTestInformation.set_iTestMode(4);
        mTestInformation.set_iTotalCount(mHTTPTest.total_count*selectedNum);
        mTestInformation.set_iIdleTime(mHTTPTest.idel_time);
        mTestInformation.set_iSetupTime(mHTTPTest.setup_time);
        mTestInformation.set_iTrafficTime(mHTTPTest.traffic_time);
        mTestInformation.set_iRunIdleTime(0);
        mTestInformation.set_iRunSetupTime(0);
        mTestInformation.set_iRunTrafficTime(0);
        mTestInformation.set_strFileInfo("-");
        mTestInformation.set_strThroughput("-");
    }

    /**
     * Clears the result, returns to idle and re-arms mbFlag_RunTimer for the new attempt.
     */
    private void InitialHTTP() {
        miHTTPResul = 0;
        mRunableType = enumRunableType.IDLETIME;
        setFlag_RunTimer(true);
        mbFirstRun = true;
        mbHTTPConnected = false;
    }

    private static synchronized void setFlag_RunTimer(boolean value) {
        mbFlag_RunTimer = value;
    }

    /**
     * coverage true assigns value; false subtracts it, as the countdowns do with 1.
     */
    private static synchronized void settimer(int value, boolean coverage) {
        if (coverage) {
            mitimer = value;
        } else {
            mitimer = mitimer - value;
        }
    }

    /**
     * Writes the plan header tag with a timestamp converted by UTimeStampToQTimeStamp.
     */
    private static void writeSDM_PlanMainInfo(Context mContext) {
        if (!SSAUtil.misLogFileSave)
            return;
        long mlcurrentTimestamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());
        TagPlanMainInfo tagPlanMainInfo = new TagPlanMainInfo();
        tagPlanMainInfo.set_iNetworkType(SSAUtil.mNetworkType);
        tagPlanMainInfo.set_strVersion(SSAUtil.getVerName(mContext));
        tagPlanMainInfo.set_lTimeStamp(mlcurrentTimestamp);
        msdmfilewriter.WriteAppendFile(tagPlanMainInfo, SSAUtil.mstrLogFullFileName);
    }

    /**
     * Lists the selected URLs. The loop runs over the URL list and reads flags at the same
     * positions, so the flag list must be at least as long. selectCount equals selectedNum when
     * both lists are the same length.
     */
    private static void writeSDM_HTTPCallPlan(Context mContext) {
        if (!SSAUtil.misLogFileSave)
            return;

        ArrayList<String> mFtpTestAddr = new ArrayList<>();
        int selectCount = 0;
        for(int a=0;a < mstrWebSiteURL.length;a++){
            if(Boolean.parseBoolean(mstrWebSelected[a])){
                selectCount += 1;
                mFtpTestAddr.add(mstrWebSiteURL[a]);
            }
        }

        long mlcurrentTimestamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());
        TagHTTPCallPlan tagHTTPCallPlan = new TagHTTPCallPlan();
        tagHTTPCallPlan.set_lTimeStamp(mlcurrentTimestamp);
        tagHTTPCallPlan.set_strVersion(SSAUtil.getVerName(mContext));
        tagHTTPCallPlan.set_iTotalCount(mHTTPTest.total_count*selectedNum);
        tagHTTPCallPlan.set_iSiteCount(selectCount);
        tagHTTPCallPlan.set_iIdleTime(mHTTPTest.idel_time);
        tagHTTPCallPlan.set_iAccessTime(mHTTPTest.setup_time);
        tagHTTPCallPlan.set_strSiteAddress(mFtpTestAddr);
        msdmfilewriter.WriteAppendFile(tagHTTPCallPlan, SSAUtil.mstrLogFullFileName);

    }


    /**
     * Last cumulative throughput from WriteSDM_TagThroughput, in bits per second.
     */
    public static int throught = 0;

    /**
     * Cumulative bits/s = total bytes * 8 * 1000 / total ms; 250000 bytes over 1000 ms gives
     * 2000000. The totals grow only when logging is on, since the method returns before adding
     * otherwise.
     */
    private static void WriteSDM_TagThroughput() {
        if (!SSAUtil.misLogFileSave)
            return;
        long mlcurrentTimestamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());
        TagThroughput mTagThroughput = new TagThroughput();
        mTagThroughput.set_lTimeStamp(mlcurrentTimestamp);
        mAccumRXbyte += mTotalRXbyte;
        mAccumLoadTimeMS += mTotalLoadedTimeMS;
        mTagThroughput.set_lLoadBytes(Math.round(mAccumRXbyte));
        mTagThroughput.set_lLoadTime(mAccumLoadTimeMS);
        mTagThroughput.set_lThroughput(Math.round((float) mAccumRXbyte * 8.0F * 1000.0F / (float) mAccumLoadTimeMS));
        msdmfilewriter.WriteAppendFile(mTagThroughput, SSAUtil.mstrLogFullFileName);
        throught= (int) mTagThroughput.get_lThroughput();
    }

    /**
     * States 3, 4 and 5 bump the site's counter and add a history line; 7 adds only a line, and 8
     * and 9 only write the log tag. Uses miwebRun-1, so it must run after StartNewHTTPTEST
     * advanced it for this attempt.
     */
    private static void WriteSDM_TagHTTPCallEvent(SDMFileWriter msdmfilewriter) {
        String reason="";
        if (miCallState==3){
            int succCount = mSiteRecord.get(mstrWebSiteURL[miwebRun-1]).get(1)+1;
            mSiteRecord.get(mstrWebSiteURL[miwebRun-1]).set(1,succCount);
            reason="Succ.";
        }else if(miCallState==4){
            int inComCount = mSiteRecord.get(mstrWebSiteURL[miwebRun-1]).get(2)+1;
            mSiteRecord.get(mstrWebSiteURL[miwebRun-1]).set(2,inComCount);
            reason="Incom.";
        }else if(miCallState==7){
            reason="Drop";
        }else if(miCallState==5){
            int failCount = mSiteRecord.get(mstrWebSiteURL[miwebRun-1]).get(3)+1;
            mSiteRecord.get(mstrWebSiteURL[miwebRun-1]).set(3,failCount);
            reason="Fail";
        }
        if(!"".equals(reason)){
            // Round number = run count divided by selectedNum, rounded up; run 5 with 2 sites
            // gives 2 + 1 = 3.
            int tmp = (mTestInformation.get_iRunTotalCount()%selectedNum)>0?1:0;
            int totalCount = mTestInformation.get_iRunTotalCount()/selectedNum+tmp;
            mSiteRecord.get(mstrWebSiteURL[miwebRun-1]).set(0,totalCount);
            if(SSAUtil.mTestType == 1){
                HistoryFragment.addRecord("[H] "+totalCount+", "+reason+"("+mTestInformation.get_iRunSetupTime()+" sec):"+mstrWebSiteURL[miwebRun-1]);
            }else{
                HistoryFragment.addRecord(" "+totalCount+", "+reason+"("+mTestInformation.get_iRunSetupTime()+" sec):"+mstrWebSiteURL[miwebRun-1]);
            }

        }


        if (!SSAUtil.misLogFileSave)
            return;
        long mlcurrentTimestamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());
        TagHTTPCallEvent mTagHTTPCallEvent = new TagHTTPCallEvent();
        mTagHTTPCallEvent.set_lTimeStamp(mlcurrentTimestamp);
        mTagHTTPCallEvent.set_iCallCount(mTestInformation.get_iRunTotalCount());
        mTagHTTPCallEvent.set_iSiteNumber(miwebRun);
        mTagHTTPCallEvent.set_strSiteAddress(mstrWebSiteURL[miwebRun-1]);
        mTagHTTPCallEvent.set_iSuccessCount(mTestInformation.get_iSuccessCall());
        mTagHTTPCallEvent.set_iTimeoutCount(mTestInformation.get_iTimeOutCall());
        mTagHTTPCallEvent.set_iFailCount(mTestInformation.get_iFailCall());
        mTagHTTPCallEvent.set_iDropCount(mTestInformation.get_iDropCall());
        mTagHTTPCallEvent.set_iCallState(miCallState);
        // Only the end event carries the load time; other states log 0.
        if (miCallState == 9) {
            FLog.v(tag, "mTotalLoadedTimeMS:"+mTotalLoadedTimeMS);
            mTagHTTPCallEvent.set_iAccessTime((int)mTotalLoadedTimeMS);
            FLog.v(tag, "get_iAccessTime:"+mTagHTTPCallEvent.get_iAccessTime());
        } else {
            FLog.v(tag, "miCallState!=TagHTTPCallEvent.STATE_CALLEND");
            mTagHTTPCallEvent.set_iAccessTime(0);
        }

        msdmfilewriter.WriteAppendFile(mTagHTTPCallEvent, SSAUtil.mstrLogFullFileName);

        // Reached only when logging is on, so the floor-plan flag changes only then.
        setInBuildingImageFlag(miCallState);
    }

    /**
     * Writes the indoor position only when logging is on and the indoor map type (1) is active.
     */
    public static void setIndoorPosition(int mStartX, int mStartY) {
        if (!SSAUtil.misLogFileSave)
            return;

        if(SSAUtil.mMapType != 1)
            return;

        SSAUtil.WriteSDM_TagIndoorPositionInfo(msdmfilewriter, mStartX, mStartY, SSAUtil.mstrLogFullFileName);
    }

    /**
     * In indoor map mode, success and incomplete share the success flag; states without a case
     * leave the current flag unchanged.
     */
    public static void setInBuildingImageFlag(int miCallState)
    {
        if(SSAUtil.mMapType == 1)
        {
            if (miCallState == 3 || miCallState == 4) {
                FloorPlanImage.currentFlag = R.drawable.ic_flag_success;
            } else if (miCallState == 5) {
                FloorPlanImage.currentFlag = R.drawable.ic_flag_fail;
            } else if (miCallState == 7) {
                FloorPlanImage.currentFlag = R.drawable.ic_flag_drop;
            }
        }
    }

    private static TestInfoFragment.OnTestControlBarListener mOnTestControlBarListener;
    public void setOnTestControlBarListener(TestInfoFragment.OnTestControlBarListener listener) {
        mOnTestControlBarListener = listener;
    }

    /**
     * The buttons only forward to the control-bar listener; with none set, a click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.IB_Start:
            {
                if(mOnTestControlBarListener!=null)
                {
                    mOnTestControlBarListener.OnTestControlBarStart(true);
                }
                break;
            }

            case R.id.IB_Stop:
            {
                if(mOnTestControlBarListener!=null)
                {
                    mOnTestControlBarListener.OnTestControlBarStop(true);
                }
                break;
            }

            case R.id.IB_Pause:
            {
                if(mOnTestControlBarListener!=null)
                {
                    mOnTestControlBarListener.OnTestControlBarPause(true);
                }
                break;
            }
        }
    }

}
