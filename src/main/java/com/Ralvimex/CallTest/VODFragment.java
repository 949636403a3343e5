/*
 * Runs a repeated video-on-demand streaming test. Each attempt counts down an idle phase, then a
 * setup phase in which a MediaPlayer prepares the selected URL, then a traffic phase that measures
 * bytes received each second; it then records the outcome and starts the next attempt until the
 * configured count is reached. A Handler re-posts one Runnable every second: mRunableType selects
 * the phase, mitimer holds the seconds left, and the player's listeners report back through the
 * static flags miVODResul and isComplete. Start-up goes onCreateView, then a HEAD check of the
 * URL, then a short delayed hand-off that flips the status panel and calls StartTesting.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.CallTest.TestInfoFragment.OnTestControlBarListener;
import com.Ralvimex.CallTest.TestInfoFragment.OnTestStartListener;
import com.Ralvimex.InfoService;
import com.Ralvimex.Map.FloorPlanImage;
import com.Ralvimex.Rotate3d.DisplayNextView;
import com.Ralvimex.Rotate3d.Rotate3dAnimation;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.autocall.TestInformation;
import com.Ralvimex.sdm.JDataFormatHelper;
import com.Ralvimex.sdm.SDMFileWriter;
import com.Ralvimex.sdm.TagPlanMainInfo;
import com.Ralvimex.sdm.TagThroughput;
import com.Ralvimex.sdm.TagVODCallEvent;
import com.Ralvimex.sdm.TagVODCallPlan;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implements the surface callbacks so the player can draw on the video SurfaceView, the
 * flip-animation callback, and click handling for the start, stop and pause buttons. Almost all
 * state is static and shared with TestInfoFragment, HistoryFragment and SSAUtil, so the static
 * UI_Handler can reach it without an instance.
 */
public class VODFragment extends Fragment implements SurfaceHolder.Callback, DisplayNextView.OnDisplayNextViewListener, View.OnClickListener
{
    /**
     * Phase of the current attempt. Runable_VODCall switches on it each tick, and UI_Handler uses
     * it to choose which elapsed-time figure to show.
     */
    public enum enumRunableType
    {IDLETIME, SETUPTIME, TRAFFICTIME}
    private static FrameLayout FL_TestStatus;
    private static AppCompatActivity mActivity;
    /**
     * Message codes for UI_Handler: MSG_UPDATE_VOD redraws the labels and MSG_STOP_VOD_TEST ends a
     * running test.
     */
    public static final int MSG_UPDATE_VOD = 4097;
    public static final int MSG_START_VOD_TEST = 4098;
    public static final int MSG_STOP_VOD_TEST = 4099;
    /**
     * The views are static so the static UI_Handler can update them; they point at the views from
     * the most recent findViews call.
     */
    private static TextView TV_Progress, TV_URL, TV_State, TV_Time, TV_Count, TV_Detail;
    private static ProgressBar PB_Progress;
    private static CallTestGraph Graph;
    private static RelativeLayout RL_Video;
    /**
     * The single player used by every attempt. checkVideo recreates it, and it is released and set
     * to null on destroy, on stop, or when a player callback fires after the timer flag was
     * cleared.
     */
    private static MediaPlayer mMediaPlayer;
    static SSAUtil mSSAUtil;
    private static enumRunableType mRunableType = enumRunableType.IDLETIME;
    /**
     * While false, each tick returns at once, pause-wait threads exit without re-posting, and
     * player callbacks release the player instead of playing. It is written only through the
     * synchronized setFlag_RunTimer.
     */
    private static boolean mbFlag_RunTimer = true;
    /**
     * Set true at every phase change so that the first tick of the new phase does that phase's
     * one-time entry work.
     */
    private static boolean mbFirstRun = true;
    /**
     * Device-wide received byte totals from TrafficStats at this tick and the previous one; their
     * difference is the bytes received during the last second.
     */
    private static long mlcurrent_TotalRxBytes, mlprevious_TotalRxBytes;
    /**
     * Throughput in kilobits per second: the average over the traffic phase so far and the rate
     * for the last second.
     */
    public static float miaverage_ByteRate, micuurent_ByteRate,UID;
    /**
     * mitimer is the seconds left in the current phase; mitotalByte and mitotalTime sum the bytes
     * and seconds of the traffic phase for the average.
     */
    private static int mitimer, mitotalByte, mitotalTime;
    private static String mstrWebSiteURL;
    /**
     * The test configuration. It must be assigned before the view is created, because initial and
     * onHiddenChanged read url_selected from it.
     */
    public static ScenarioParser.VODTest mVODTest;
    public static SDMFileWriter msdmfilewriter;
    /**
     * Counters and timings of the whole test. It is replaced in checkVideo and StartTesting, and
     * published to SSAUtil.mTestInformation on every refresh.
     */
    private static TestInformation mTestInformation = new TestInformation();
    /**
     * State code that getVODActivityCallStateString turns into the state label, for example 5003
     * shows as SETUP and 9999 as END.
     */
    private static int miVODState = 0;
    /**
     * Result of the current prepare: 0 while waiting, 2 after onPrepared, 1 after a failed
     * setDataSource or prepare or after onError. CountSetupTime polls it every tick.
     */
    private static int miVODResul = 0;
    /**
     * Outcome code written with each call event. Codes 3, 4, 5 and 7 map to Complete, Incomplete,
     * Fail and Drop in the history text; other codes write only the log record.
     */
    private static int miCallState = 8;
    /**
     * Set by onCompletion and cleared in onPrepared; when CountTrafficTime sees it, the attempt
     * ends as a success.
     */
    private static boolean isComplete = false;
    private static boolean isTesting = false;
    /**
     * Playback position saved when the surface goes away, re-applied with seekTo after the next
     * start, and reset to 0 for each attempt.
     */
    private static int mPlayPos = 0;
    private static boolean isResume = false;
    private SurfaceHolder mSFHolder;
    private SurfaceView mSFVVideo;
    private static OnTestControlBarListener mOnTestControlBarListener;
    private static OnTestStartListener mOnTestStartListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_calltest_vod, null);
        // findViews must run before initial, because initial reads mSFVVideo and checkVideo writes
        // TV_Progress and PB_Progress.
        findViews(view);
        initial();
        return view;
    }

    public void setOnTestStartListener(OnTestStartListener onTestStartListener)
    {
        mOnTestStartListener = onTestStartListener;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // On becoming visible again, the URL is re-read from the configuration, and a test that is
        // still running flips the status panel with changeMain(1).
        if (!hidden)
        {
            mstrWebSiteURL = mVODTest.url_selected;
            if (isTesting) changeMain(1);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy()
    {
        // No further tick may reach the released player.
        handler_VODCall.removeCallbacks(Runable_VODCall);
        if (mMediaPlayer != null)
        {
            // stop is only valid once the player has started; release is valid in every state.
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    private void findViews(View sourceView)
    {
        FL_TestStatus = sourceView.findViewById(R.id.FL_TestStatus);
        TV_Progress = sourceView.findViewById(R.id.TV_Progress);
        PB_Progress = sourceView.findViewById(R.id.PB_Progress);
        TV_URL = sourceView.findViewById(R.id.TV_URL);
        TV_State = sourceView.findViewById(R.id.TV_State);
        TV_Time = sourceView.findViewById(R.id.TV_Time);
        TV_Count = sourceView.findViewById(R.id.TV_Count);
        TV_Detail = sourceView.findViewById(R.id.TV_Detail);
        Graph = sourceView.findViewById(R.id.Graph);
        mSFVVideo = sourceView.findViewById(R.id.SV);
        RL_Video = sourceView.findViewById(R.id.RL_Video);

        // All three control buttons route to onClick, which only forwards them to the control-bar
        // listener.
        sourceView.findViewById(R.id.IB_Start).setOnClickListener(this);
        sourceView.findViewById(R.id.IB_Stop).setOnClickListener(this);
        sourceView.findViewById(R.id.IB_Pause).setOnClickListener(this);
    }

    private void initial()
    {
        // The cast throws ClassCastException unless the hosting context is an AppCompatActivity;
        // mVODTest must also be non-null here.
        mActivity = (AppCompatActivity) this.getContext();
        mstrWebSiteURL = mVODTest.url_selected;
        mSFHolder = mSFVVideo.getHolder();
        mSFHolder.addCallback(this);

        // checkVideo starts the whole start-up chain (player, announcement, URL check, then
        // testing), not only the player.
        checkVideo();

        // Screen always light
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Discards any existing player and builds a fresh one with its listeners. It then resets the
     * test information and log writer, announces the test, and launches the URL check whose
     * success begins testing.
     */
    private void checkVideo()
    {
        if (mMediaPlayer != null)
        {
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {

            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Result 2 is picked up by CountSetupTime on its next tick, which switches the
                // attempt to the traffic phase.
                isComplete = false;
                miVODResul = 2;
                // If the test was stopped while the prepare was pending, the player is released
                // instead of started.
                if (!mbFlag_RunTimer)
                {
                    if (mMediaPlayer != null)
                    {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    return;
                }

                // While the test is paused, a background thread checks once a second and starts
                // playback only after the pause lifts. It releases the player instead if the test
                // was stopped in the meantime.
                if (TestInfoFragment.isPauseTest)
                {
                    new Thread()
                    {
                        public void run()
                        {
                            while (TestInfoFragment.isPauseTest && mbFlag_RunTimer)
                            {
                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            if (!mbFlag_RunTimer)
                            {
                                if (mMediaPlayer != null)
                                {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                                return;
                            }
                            mMediaPlayer.start();
                            // Resumes from the saved position; for example, a surface destroyed at
                            // 42000 ms makes playback continue from 42000 ms instead of the
                            // beginning.
                            if (mPlayPos > 0) mMediaPlayer.seekTo(mPlayPos);
                            isResume = false;
                        }
                    }.start();
                }
                else
                {
                    mMediaPlayer.start();
                    if (mPlayPos > 0) mMediaPlayer.seekTo(mPlayPos);
                    isResume = false;
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // Returning true tells MediaPlayer the error was handled, so OnCompletionListener
                // is not called afterwards. After a stop, the error only releases the player.
                if (!mbFlag_RunTimer)
                {
                    if (mMediaPlayer != null)
                    {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    return true;
                }

                // Result 1 makes CountSetupTime count a failure on its next tick. CountTrafficTime
                // never reads miVODResul, so an error during traffic leaves the attempt running
                // until its timer expires as Incomplete.
                if (!isResume)
                {
                    Log.e("vod", "fail 2");
                    miVODResul = 1;
                }

                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {

            @Override
            public void onCompletion(MediaPlayer mp)
            {
                isComplete = true;
            }
        });

        mTestInformation = new TestInformation();
        msdmfilewriter = new SDMFileWriter();
        refreshAutoCallUI();

        // For test type 1, the start sound and history header are skipped and only
        // TestInfoFragment.runMultiVoiceTest is set.
        if (SSAUtil.mTestType != 1)
        {
            SSAUtil.playAudio2(mActivity, R.raw.start_testing, 1500);
            HistoryFragment.addRecord("Streaming Test.");
            HistoryFragment.addRecord("(C: CallCount, S: SetupTime, T: TrafficTime)");
        }
        else
        {
            TestInfoFragment.runMultiVoiceTest = true;
        }

        TV_Progress.setText("Initialize");
        PB_Progress.setProgress(0);
        // Testing begins only if the URL answers 200; otherwise the progress text stays as set and
        // no timer is started.
        new checkVideoExistTask().execute();
    }

    /**
     * Resets the per-test counters and progress, writes the plan header records once per test when
     * log saving is on, then starts the first attempt.
     */
    private void StartTesting()
    {
        isTesting = true;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTestInformation = new TestInformation();
        miVODResul = 0;
        mitimer = 0;

        miVODState = 0;
        mbFirstRun = true;

        // The overall progress total is the configured count; each finished attempt adds one to
        // mTestProgress.
        SSAUtil.mTestTotalProgress = mVODTest.total_count;
        SSAUtil.mTestProgress = 0;

        // Header records go before any per-tick records. Map and image records are written only
        // for map type 1.
        if (SSAUtil.misLogFileSave)
        {
            writeSDM_PlanMainInfo(getActivity());
            if (SSAUtil.mMapType == 1)
            {
                SSAUtil.WriteSDM_TagMapInformation(getActivity(), msdmfilewriter, SSAUtil.mstrLogFullFileName);
                SSAUtil.WriteSDM_TagImageFileInformation(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }
            writeSDM_VODCallPlan(getActivity());
        }

        StartNewVODTEST();
    }

    /**
     * Entry point of every attempt, and also of the end of the test once the run count reaches the
     * configured total. The throughput figures and graph are cleared per attempt.
     */
    private void StartNewVODTEST()
    {
        mPlayPos = 0;
        miaverage_ByteRate = 0.0f;
        micuurent_ByteRate = 0.0f;
        mitotalByte = 0;
        mitotalTime = 0;
        Graph.clear();

        int iRunCount = mTestInformation.get_iRunTotalCount();
        // The count is checked before it is incremented. With total_count 3, the call after the
        // third attempt sees 3 >= 3 and ends the test.
        if (iRunCount >= mVODTest.total_count)
        {
            isTesting = false;
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setFlag_RunTimer(false);
            TestInfoFragment.isTesting = false;

            miVODState = 9999;
            refreshAutoCallUI();
            SSAUtil.playAudio2(mActivity, R.raw.stop_testing, 1500);
            TV_Progress.setText("Initialize");
            PB_Progress.setProgress(0);
            if (SSAUtil.mTestType == 1)
            {
                TestInfoFragment.UI_Handler.sendEmptyMessage(4103);
            }

            HistoryFragment.addRecord("Site: " + mstrWebSiteURL);
            HistoryFragment.addRecord("[S] TC:" + mTestInformation.get_iRunTotalCount()
                    + ",Com:" + mTestInformation.get_iSuccessCall()
                    + ",Incom:" + mTestInformation.get_iTimeOutCall()
                    + ",Fail:" + mTestInformation.get_iFailCall()
                    + ",Drop:" + mTestInformation.get_iDropCall());

            if (SSAUtil.mTestType == 2)
            {
                TestInfoFragment.mbFlag_Scenario_Wating = false;
            }

            if (mOnTestStartListener != null)
                mOnTestStartListener.OnTestStop();

            // End of test: the timer flag is cleared, so no tick is posted again, the summary goes
            // to history, the listener is told and the video container is emptied.
            RL_Video.removeAllViews();

            return;
        }

        // Incremented before the attempt runs, so history lines and log records written during it
        // carry its 1-based number.
        mTestInformation.set_iRunTotalCount(iRunCount + 1);

        InitialTestInfo();
        InitialVOD();

        refreshAutoCallUI();
        // The idle countdown is seeded from the configured idle time, and the first tick runs one
        // second later.
        settimer(mTestInformation.get_iIdleTime(),true);

        handler_VODCall.postDelayed(Runable_VODCall, 1000);
    }

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the fragment.
     */
    private Handler handler_VODCall = new Handler();
    /**
     * One tick per second. Each phase method re-posts it, or hands off to StartNewVODTEST, which
     * posts it for the next attempt; when the test ends nothing re-posts it and the chain stops.
     */
    private Runnable Runable_VODCall = new Runnable()
    {
        public void run()
        {
            if (!mbFlag_RunTimer) return;
            // A pause is honoured only in the idle and setup phases; the traffic phase keeps
            // counting. A background thread waits out the pause while still refreshing the UI,
            // then re-posts the tick.
            if ((mRunableType != enumRunableType.TRAFFICTIME) && TestInfoFragment.isPauseTest)
            {
                new Thread()
                {
                    public void run()
                    {
                        while ((mRunableType != enumRunableType.TRAFFICTIME) && TestInfoFragment.isPauseTest && mbFlag_RunTimer)
                        {
                            refreshAutoCallUI();
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if (!mbFlag_RunTimer) return;
                        handler_VODCall.postDelayed(Runable_VODCall, 1000);
                    }
                }.start();
                return;
            }

            // Sampled on every tick, in every phase, so the first traffic tick measures the bytes
            // received during the last second of setup.
            mlprevious_TotalRxBytes = mlcurrent_TotalRxBytes;
            mlcurrent_TotalRxBytes = TrafficStats.getTotalRxBytes();

            // When log saving is on, the location and radio records are written once per tick.
            recordInfo();

            switch (mRunableType)
            {
                case IDLETIME:
                {
                    // The first idle tick sets state 2002, which the state label shows as "-".
                    // Later idle ticks set 5002 (IDLE) in CountIdleTime.
                    if (mbFirstRun)
                    {
                        mbFirstRun = false;
                        miVODState = 2002;
                        refreshAutoCallUI();
                    }

                    CountIdleTime();
                }
                break;

                case SETUPTIME:
                {
                    // Setup entry: it plays the call-start sound, shows SETUP and begins the
                    // asynchronous prepare; CountSetupTime then polls the result each tick.
                    if (mbFirstRun)
                    {
                        mbFirstRun = false;
                        refreshAutoCallUI();
                        SSAUtil.playAudio2(mActivity, R.raw.call_start, 1500);
                        miVODState = 5003;
                        RunVODConnect();
                    }

                    CountSetupTime();
                }
                break;

                case TRAFFICTIME:
                {
                    // Example: 131072 bytes in the first second gives a current rate of
                    // 131072/1024*8 = 1024 Kbps, drawn as 1.0 on the graph. With 65536 bytes the
                    // next second, the average is 196608/2/1024*8 = 768 Kbps.
                    mitotalTime = mitotalTime + 1;
                    float igetByteRate = (float) (mlcurrent_TotalRxBytes - mlprevious_TotalRxBytes);
                    mitotalByte = (int) (mitotalByte + igetByteRate);
                    miaverage_ByteRate = ((float) mitotalByte / mitotalTime) / 1024.0f * 8.0f;
                    micuurent_ByteRate = (igetByteRate / 1024.0f) * 8.0F;
                    Graph.addValue(micuurent_ByteRate / 1024.0f, miaverage_ByteRate / 1024.0f);

                    // Written on every traffic tick, so the log holds the running totals second by
                    // second.
                    WriteSDM_TagThroughput(msdmfilewriter);

                    if (mbFirstRun)
                    {
                        mbFirstRun = false;
                        miVODState = 5004;
                    }

                    CountTrafficTime();
                }
                break;
            }

            refreshAutoCallUI();
        }
    };

    /**
     * Chooses the records to write from the map and network types. Map type 0 adds GPS, network
     * type 1 writes Wi-Fi serving and neighbour records, and otherwise the cell network type picks
     * the records: 2 writes PSC info and reselection, 3 writes LTE CA, and any other value writes
     * GSM info and reselection.
     */
    private void recordInfo()
    {
        if (SSAUtil.misLogFileSave)
        {
            if (SSAUtil.mMapType == 0)
            {
                SSAUtil.WriteSDM_TagGPSInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }

            if (SSAUtil.mNetworkType == 1)
            {
                SSAUtil.WriteSDM_TagServingWiFiInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                SSAUtil.WriteSDM_TagNeighborWiFiInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
            }
            else
            {
                if (InfoService.IntCellNetworkType == 2)
                {
                    SSAUtil.WriteSDM_TagPSCInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                    SSAUtil.WriteSDM_TagPSCReselection(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                }
                else if(InfoService.IntCellNetworkType == 3)
                {
                    SSAUtil.WriteSDM_TagLTECA(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                }
                else
                {
                    SSAUtil.WriteSDM_TagGSMInfo(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                    SSAUtil.WriteSDM_TagGSMReselection(msdmfilewriter, SSAUtil.mstrLogFullFileName);
                }
            }
        }
    }

    private void changeMain(int position)
    {
        applyRotation(FL_TestStatus, position);
    }

    /**
     * Rotates the container about its centre from 0 to -80 degrees over 300 ms with acceleration
     * and keeps the end pose. DisplayNextView receives the animation end along with the position
     * and this fragment as its listener.
     */
    private void applyRotation(ViewGroup container, int position)
    {
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, -80, centerX, centerY, 100.0f, true);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(container, position, this));
        container.startAnimation(rotation);
    }

    @Override
    public void onDisplayNextView(int position)
    {
    }

    /**
     * reset returns the player to the idle state, so setDataSource is allowed even after a
     * previous attempt played. prepareAsync returns at once, and the result arrives later through
     * onPrepared or onError. Any exception thrown here marks the attempt as failed.
     */
    private void RunVODConnect()
    {
        try
        {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mstrWebSiteURL);
            mMediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            Log.e("vod", "fail 1");
            miVODResul = 1;
            e.printStackTrace();
        }
    }

    /**
     * With an idle time of 5, the timer starts at 5; ticks one to five bring it down to 0 while
     * the shown idle time goes 1 to 5, and the sixth tick moves to setup. Idle therefore takes one
     * tick more than configured.
     */
    private void CountIdleTime()
    {
        if (mitimer > 0)
        {
            settimer(1, false);
            miVODState = 5002;
            int iIdleTime = mTestInformation.get_iIdleTime();
            mTestInformation.set_iRunIdleTime(iIdleTime - mitimer);
            mTestInformation.set_strSiteUrl(mstrWebSiteURL);
            handler_VODCall.postDelayed(Runable_VODCall, 1000);
        }
        else
        {
            // The setup timer is seeded, and mbFirstRun makes the next tick start the connection.
            settimer(mTestInformation.get_iSetupTime(), true);
            mRunableType = enumRunableType.SETUPTIME;
            mbFirstRun = true;
            handler_VODCall.postDelayed(Runable_VODCall, 1000);
        }
    }

    /**
     * The prepare result is checked before the countdown. Prepared moves to traffic, failed counts
     * a Fail and starts the next attempt, and pending counts down. When the timer expires, the
     * attempt counts as a Fail.
     */
    private void CountSetupTime()
    {
        if (mitimer > 0)
        {
            if (miVODResul == 2)
            {
                settimer(mTestInformation.get_iTrafficTime(), true);
                mRunableType = enumRunableType.TRAFFICTIME;
                mbFirstRun = true;
            }
            else if (miVODResul == 1)
            {
                // Two event records are written: code 5 adds the Fail history line and floor-plan
                // flag, and code 9 writes only the log record with the updated counts.
                miCallState = 5;
                mTestInformation.set_iFailCall(mTestInformation.get_iFailCall() + 1);

                WriteSDM_TagVODCallEvent(msdmfilewriter);
                miCallState = 9;
                WriteSDM_TagVODCallEvent(msdmfilewriter);
                refreshAutoCallUI();

                Log.e("test", "fail 4");
                SSAUtil.playAudio2(mActivity, R.raw.call_fail, 3000);

                StartNewVODTEST();
                SSAUtil.mTestProgress = SSAUtil.mTestProgress + 1;
                return;
            }
            else
            {
                settimer(1, false);
                int iataltime = mTestInformation.get_iSetupTime();
                mTestInformation.set_iRunSetupTime(iataltime - mitimer);
            }
            // Only the prepared and still-waiting cases post the next tick here; the failure path
            // continues through StartNewVODTEST.
            handler_VODCall.postDelayed(Runable_VODCall, 1000);
        }
        else
        {
            // The timed-out prepare is cancelled, so a late onPrepared can neither start playback
            // in the next idle phase nor count the next setup as prepared.
            mMediaPlayer.reset();
            // Timeout while preparing counts and logs exactly like an error reported by the
            // player.
            miCallState = 5;
            mTestInformation.set_iFailCall(mTestInformation.get_iFailCall() + 1);

            WriteSDM_TagVODCallEvent(msdmfilewriter);
            miCallState = 9;

            WriteSDM_TagVODCallEvent(msdmfilewriter);
            refreshAutoCallUI();

            Log.e("test", "fail3");
            SSAUtil.playAudio2(mActivity, R.raw.call_fail, 3000);

            SSAUtil.mTestProgress = SSAUtil.mTestProgress + 1;
            StartNewVODTEST();
        }
    }

    /**
     * Playback that completes before the traffic window ends is a success (code 3, Complete). A
     * window that runs out first is a timeout (code 4, Incomplete). Both play the success sound
     * and set the success flag on the floor plan.
     */
    private void CountTrafficTime()
    {
        if (mitimer > 0)
        {
            if (isComplete)
            {
                miCallState = 3;
                // Playback is stopped before the attempt is counted; the next RunVODConnect reset
                // prepares the player again.
                mMediaPlayer.stop();
                mTestInformation.set_iSuccessCall(mTestInformation.get_iSuccessCall() + 1);
                refreshAutoCallUI();

                WriteSDM_TagVODCallEvent(msdmfilewriter);
                miCallState = 9;
                WriteSDM_TagVODCallEvent(msdmfilewriter);

                SSAUtil.playAudio2(mActivity, R.raw.call_success, 2000);

                SSAUtil.mTestProgress = SSAUtil.mTestProgress + 1;
                StartNewVODTEST();

                return;
            }

            // While the window is still open, the timer counts down and the shown traffic time and
            // throughput text are updated.
            settimer(1, false);
            setVODInfo();
            refreshAutoCallUI();
            handler_VODCall.postDelayed(Runable_VODCall, 1000);
        }
        else
        {
            miCallState = 4;
            mMediaPlayer.stop();
            mTestInformation.set_iTimeOutCall(mTestInformation.get_iTimeOutCall() + 1);
            refreshAutoCallUI();

            WriteSDM_TagVODCallEvent(msdmfilewriter);
            miCallState = 9;
            WriteSDM_TagVODCallEvent(msdmfilewriter);

            SSAUtil.playAudio2(mActivity, R.raw.call_success, 2000);

            SSAUtil.mTestProgress = SSAUtil.mTestProgress + 1;
            StartNewVODTEST();
        }
    }

    /**
     * Example: traffic time 30 with 25 seconds left shows 5 s, and the rates give "1024.0 Kbps /
     * 768.0 Kbps". String.format uses the default locale, so the decimal separator may be a comma.
     */
    private void setVODInfo()
    {
        try
        {
            int iTrafficTime = mTestInformation.get_iTrafficTime();

            mTestInformation.set_iRunTrafficTime(iTrafficTime - mitimer);
            mTestInformation.set_strThroughput(String.format("%.1f", micuurent_ByteRate) + " Kbps"
                    + " / " + String.format("%.1f", miaverage_ByteRate) + " Kbps");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static so that pause-wait background threads can call it. It copies the state into the test
     * information, shares that with SSAUtil and posts to both UI handlers, so the views change on
     * the handlers' thread.
     */
    private static void refreshAutoCallUI()
    {
        if (mTestInformation == null) return;
        mTestInformation.set_iCallState(miVODState);
        SSAUtil.mTestInformation = mTestInformation;

        Message msg = new Message();
        msg.what = 4101;
        TestInfoFragment.UI_Handler.sendMessage(msg);

        Message msg2 = new Message();
        msg2.what = MSG_UPDATE_VOD;
        UI_Handler.sendMessage(msg2);
    }

    /**
     * Copies the configured limits into the test information at every attempt and zeroes the
     * elapsed-time counters so the UI starts from 0.
     */
    private void InitialTestInfo()
    {
        mTestInformation.set_iTestMode(5);
        mTestInformation.set_iTotalCount(mVODTest.total_count);
        mTestInformation.set_iIdleTime(mVODTest.idel_time);
        mTestInformation.set_iSetupTime(mVODTest.setup_time);
        mTestInformation.set_iTrafficTime(mVODTest.traffic_time);
        mTestInformation.set_iRunIdleTime(0);
        mTestInformation.set_iRunSetupTime(0);
        mTestInformation.set_iRunTrafficTime(0);
        mTestInformation.set_strFileInfo("-");
        mTestInformation.set_strThroughput("-");
    }

    /**
     * Every attempt starts in the idle phase with no prepare result. The timer flag is switched
     * back on here, so after a stop only a new StartNewVODTEST lets ticks run again.
     */
    private void InitialVOD()
    {
        mRunableType = enumRunableType.IDLETIME;
        miVODResul = 0;

        setFlag_RunTimer(true);
        mbFirstRun = true;
    }

    private static synchronized void setFlag_RunTimer(boolean flag)
    {
        mbFlag_RunTimer = flag;
    }

    /**
     * With set true the timer is replaced; otherwise the value is subtracted, for example
     * settimer(1, false) takes 5 to 4. It is synchronized on the class because the tick and the
     * stop handler both write it.
     */
    private static synchronized void settimer(int timer, boolean set)
    {
        if (set)
        {
            mitimer = timer;
        }
        else
        {
            mitimer = mitimer - timer;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.e("vod", "surfaceChanged");
        if (mMediaPlayer == null) return;
        if (mSFHolder == null) return;

        // The player is re-attached to the surface whenever it changes size or format.
        mMediaPlayer.setDisplay(mSFHolder);
        if (mMediaPlayer != null && (mRunableType == enumRunableType.TRAFFICTIME))
        {
        }
    }

    /**
     * Attaches the new surface to the player; if playback is already running in the traffic phase,
     * the current position is noted.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.e("vod", "surfaceCreated");
        if (mMediaPlayer == null) return;
        if (mSFHolder == null) return;

        mMediaPlayer.setDisplay(mSFHolder);
        if (mMediaPlayer != null && (mRunableType == enumRunableType.TRAFFICTIME) && isTesting)
            if (mMediaPlayer.isPlaying())
            {
                mPlayPos = mMediaPlayer.getCurrentPosition();
            }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The position is saved before the display is detached, so the next start in onPrepared
        // can seek back to it.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mPlayPos = mMediaPlayer.getCurrentPosition();
        }
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
        Log.e("vod", "surfaceDestroyed");
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground off it, which keeps
     * the network request off the main thread as Android requires.
     */
    class checkVideoExistTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            TV_Progress.setText("Reading *.mp4 File Size");
            PB_Progress.setProgress(66);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            return isVideoExist(mstrWebSiteURL);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if (result)
            {
                TV_Progress.setText("Reading Play Time");
                PB_Progress.setProgress(100);
                startHandler.sendEmptyMessage(0);
            }
        }

        // HEAD request; the video counts as present only on a 200 answer
        private boolean isVideoExist(String u)
        {
            boolean flag = false;

            try
            {
                // setFollowRedirects is static and applies to every later HttpURLConnection in the
                // process; here it means any redirect answer counts as not present.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
                c.setRequestMethod("HEAD");

                // Any exception, such as a malformed URL or no connection, leaves the result
                // false.
                if (c.getResponseCode() == HttpURLConnection.HTTP_OK) flag = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return flag;
        }
    }

    /**
     * Writes the plan header with the network type, app version and current time in the log's
     * timestamp format.
     */
    private static void writeSDM_PlanMainInfo(Context context)
    {
        if (!SSAUtil.misLogFileSave) return;

        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());
        TagPlanMainInfo tpmi = new TagPlanMainInfo();
        tpmi.set_iNetworkType(SSAUtil.mNetworkType);
        tpmi.set_strVersion(SSAUtil.getVerName(context));
        tpmi.set_lTimeStamp(lTimeStamp);
        msdmfilewriter.WriteAppendFile(tpmi, SSAUtil.mstrLogFullFileName);
    }

    /**
     * Writes the streaming plan: total count, idle time, setup time (stored as access time) and
     * the configured URL.
     */
    private static void writeSDM_VODCallPlan(Context context)
    {
        if (!SSAUtil.misLogFileSave) return;

        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagVODCallPlan tvidcp = new TagVODCallPlan();
        tvidcp.set_strVersion(SSAUtil.getVerName(context));
        tvidcp.set_lTimeStamp(lTimeStamp);
        tvidcp.set_iTotalCount(mVODTest.total_count);
        tvidcp.set_iIdleTime(mVODTest.idel_time);
        tvidcp.set_iAccessTime(mVODTest.setup_time);
        tvidcp.set_strVODSiteAddress(mVODTest.url_selected);
        msdmfilewriter.WriteAppendFile(tvidcp, SSAUtil.mstrLogFullFileName);
    }

    /**
     * A history line is added for codes 3, 4, 5 and 7 whether or not logging is on, for example
     * "[S] 2, Fail" for test type 1 and " 2: Fail" otherwise. The log record and the floor-plan
     * flag are written only with logging on.
     */
    private static void WriteSDM_TagVODCallEvent(SDMFileWriter msdmfilewriter)
    {
        String result = "";
        if (miCallState == 3)
            result = "Complete";
        else if (miCallState == 4)
            result = "Incomplete";
        else if (miCallState == 7)
            result = "Drop";
        else if (miCallState == 5)
            result = "Fail";

        if (!"".equals(result))
        {
            if (SSAUtil.mTestType == 1)
                HistoryFragment.addRecord("[S] " + mTestInformation.get_iRunTotalCount() + ", " + result);
            else
                HistoryFragment.addRecord(" " + mTestInformation.get_iRunTotalCount() + ": " + result);
        }

        if (!SSAUtil.misLogFileSave) return;

        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());

        TagVODCallEvent tvodce = new TagVODCallEvent();
        tvodce.set_lTimeStamp(lTimeStamp);
        tvodce.set_iCallCount(mTestInformation.get_iRunTotalCount());
        tvodce.set_strSiteAddress(mstrWebSiteURL);
        tvodce.set_iSuccessCount(mTestInformation.get_iSuccessCall());
        tvodce.set_iTimeoutCount(mTestInformation.get_iTimeOutCall());
        tvodce.set_iFailCount(mTestInformation.get_iFailCall());
        tvodce.set_iDropCount(mTestInformation.get_iDropCall());
        tvodce.set_iCallState(miCallState);
        msdmfilewriter.WriteAppendFile(tvodce, SSAUtil.mstrLogFullFileName);

        setInBuildingImageFlag(miCallState);
    }

    /**
     * Last logged throughput in bits per second; it changes only while log saving is on.
     */
    public static int throught=0;
    private static void WriteSDM_TagThroughput(SDMFileWriter msdmfilewriter)
    {
        if (!SSAUtil.misLogFileSave) return;

        long lTimeStamp = JDataFormatHelper.UTimeStampToQTimeStamp(System.currentTimeMillis());
        TagThroughput tt = new TagThroughput();
        tt.set_lTimeStamp(lTimeStamp);
        tt.set_lLoadBytes(mitotalByte);
        tt.set_lLoadTime(mitotalTime * 1000);
        // Bits per second over the phase: 196608 bytes in 2 s gives round(196608*8/2) = 786432.
        // The load time is written in milliseconds.
        tt.set_lThroughput(Math.round((mitotalByte * 8.0F) / mitotalTime));
        msdmfilewriter.WriteAppendFile(tt, SSAUtil.mstrLogFullFileName);

        throught=(int)tt.get_lThroughput();
    }

    /**
     * Records an indoor position only when log saving is on and map type 1 is active.
     */
    public static void setIndoorPosition(final int iX, final int iY)
    {
        if (!SSAUtil.misLogFileSave) return;
        if (SSAUtil.mMapType != 1) return;
        SSAUtil.WriteSDM_TagIndoorPositionInfo(msdmfilewriter, iX, iY, SSAUtil.mstrLogFullFileName);
    }

    /**
     * Codes 3 and 4 both set the success flag, 7 the drop flag and 5 the fail flag; any other code
     * leaves the current flag unchanged.
     */
    public static void setInBuildingImageFlag(int iCallState)
    {
        if (SSAUtil.mMapType == 1)
        {
            switch (iCallState)
            {
                case 3:
                case 4:
                    FloorPlanImage.currentFlag = R.drawable.ic_flag_success;
                    break;
                case 7:
                    FloorPlanImage.currentFlag = R.drawable.ic_flag_drop;
                    break;
                case 5:
                    FloorPlanImage.currentFlag = R.drawable.ic_flag_fail;
                    break;
                default:
                    break;
            }
        }
    }

    // VOD UI Handler
    public static Handler UI_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UPDATE_VOD:
                    // Uses the static views, so findViews must have run before any update message
                    // is handled.
                    TV_URL.setText(mstrWebSiteURL);
                    TV_State.setText(getVODActivityCallStateString(mTestInformation.get_iCallState()));
                    TV_Count.setText(mTestInformation.get_iRunTotalCount() + " / " + mTestInformation.get_iTotalCount());
                    TV_Detail.setText(mTestInformation.get_strThroughput());

                    switch (mRunableType)
                    {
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
                    break;

                case MSG_STOP_VOD_TEST:
                    // Acts only while the timer flag is on, so a second stop, or a stop after the
                    // test ended by itself, does nothing.
                    if (mbFlag_RunTimer)
                    {
                        isTesting = false;
                        TestInfoFragment.isTesting = false;
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        // The player is gone if the fragment was destroyed first, and stop is
                        // only valid once it has started, not while idle or preparing.
                        if (mMediaPlayer != null)
                        {
                            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }

                        settimer(0, true); //timer reset

                        SSAUtil.playAudio2(mActivity, R.raw.stop_testing, 1500);
                        // Clearing the flag makes any queued tick return at once and any
                        // pause-wait thread exit without re-posting.
                        setFlag_RunTimer(false);
                        miVODState = 9999; //END
                        refreshAutoCallUI();

                        HistoryFragment.addRecord("Site: " + mstrWebSiteURL);
                        HistoryFragment.addRecord("[S] TC:" + mTestInformation.get_iRunTotalCount()
                                + ",Com:" + mTestInformation.get_iSuccessCall()
                                + ",Incom:" + mTestInformation.get_iTimeOutCall()
                                + ",Fail:" + mTestInformation.get_iFailCall()
                                + ",Drop:" + mTestInformation.get_iDropCall());

                        if (mOnTestStartListener != null)
                            mOnTestStartListener.OnTestStop();
                        RL_Video.removeAllViews();
                    }
                break;
            }

            super.handleMessage(msg);
        }
    };

    public void setOnTestControlBarListener(OnTestControlBarListener onTestControlBarListener)
    {
        mOnTestControlBarListener = onTestControlBarListener;
    }

    @Override
    public void onClick(View view)
    {
        // The buttons only forward to the control-bar listener; without a listener, clicks do
        // nothing.
        switch (view.getId())
        {
            case R.id.IB_Start:
                if (mOnTestControlBarListener != null)
                    mOnTestControlBarListener.OnTestControlBarStart(true);
                break;

            case R.id.IB_Stop:
                if (mOnTestControlBarListener != null)
                    mOnTestControlBarListener.OnTestControlBarStop(true);
                break;

            case R.id.IB_Pause:
                if (mOnTestControlBarListener != null)
                    mOnTestControlBarListener.OnTestControlBarPause(true);
                break;
        }
    }

    /**
     * Codes not listed here, including 0 and 2002, are shown as "-".
     */
    private static String getVODActivityCallStateString(int iVODState)
    {
        String iCallStateString = "-";

        switch (iVODState)
        {
            case 5001:
                iCallStateString = "START";
                break;

            case 5002:
                iCallStateString = "IDLE";
                break;

            case 5003:
                iCallStateString = "SETUP";
                break;

            case 5004:
                iCallStateString = "TRAFFIC";
                break;

            case 9999:
                iCallStateString = "END";
                break;

            default:
                break;
        }
        return iCallStateString;
    }

    /**
     * Message 0 fills the progress bar and schedules message 1 after 500 ms. Message 1, or any
     * other value, flips the status panel and starts testing.
     */
    private Handler startHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                PB_Progress.setProgress(100);
                startHandler.sendEmptyMessageDelayed(1, 500);
            }
            else
            {
                changeMain(1);
                StartTesting();
            }
        }
    };
}
