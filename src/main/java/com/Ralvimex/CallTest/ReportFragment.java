/*
 * Loads a recorded test log on a background task, sorts its tags into plan, event, cell, WiFi,
 * throughput and map lists, writes a text dump, and shows a pager of plan, test info, map or
 * indoor image, and event pages. onCreateView must run first, since it binds the views and fills
 * the static icon tables; setReport then resets the data and starts the read, which ends on the UI
 * thread in setViews, changeNetwork and changeMark. Network and mark choices from the pick dialogs
 * live in static fields, which the static icon lookups read together with thresholds from
 * settings. capture exports pages as PNG files, and can also mail them.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.Config.MapLegendFragment;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.SDMFile;
import com.Ralvimex.sdm.Tag5GNR;
import com.Ralvimex.sdm.TagFTPCallEvent;
import com.Ralvimex.sdm.TagFTPCallPlan;
import com.Ralvimex.sdm.TagGPSInfo;
import com.Ralvimex.sdm.TagGSMInfo;
import com.Ralvimex.sdm.TagGSMReselection;
import com.Ralvimex.sdm.TagGSMReselectionData;
import com.Ralvimex.sdm.TagHTTPCallEvent;
import com.Ralvimex.sdm.TagHTTPCallPlan;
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
import com.Ralvimex.sdm.TagPSCReselectionData;
import com.Ralvimex.sdm.TagPlanMainInfo;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagThroughput;
import com.Ralvimex.sdm.TagUploadServerPlan;
import com.Ralvimex.sdm.TagVODCallEvent;
import com.Ralvimex.sdm.TagVODCallPlan;
import com.Ralvimex.sdm.TagVoiceCallEvent;
import com.Ralvimex.sdm.TagVoiceCallPlan;
import com.Ralvimex.sdm.TagWiFiInfo;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.Tools;
import com.Ralvimex.view.FragmentPageAdapter;
import com.Ralvimex.view.OptionsAlertDialog;
import com.Ralvimex.view.SSAViewPager;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

/**
 * Fields split into per-report data, which each setReport rebuilds, and public static display
 * state and icon tables, which the static lookups below read without an instance, so the last
 * created view and the last loaded report set them for every caller.
 */
public class ReportFragment extends Fragment {

    private static final String TAG = "ReportFragment";
    private Context context;

    private ActionBar mActionBar;

    /**
     * Static, so it holds the host of the most recently created view; saveToDiskOnUiThread posts
     * to it and SendEmailTask passes it to FileProvider, and the cast in onCreateView requires an
     * AppCompatActivity host.
     */
    private static AppCompatActivity mActivity;

    /**
     * Root of the report page; its drawing cache is the bitmap that saveToDisk writes, so whatever
     * it shows at capture time is what lands in the PNG.
     */
    private LinearLayout LL_ReportPage;
    /**
     * Pager holding mFragmentList; the export tasks move it page by page through onProgressUpdate
     * before each capture.
     */
    private SSAViewPager VP_ReportPages;
    /**
     * Indicator bound to the pager; setViews reads its current item to keep the same page open
     * after the pages are rebuilt.
     */
    private CirclePageIndicator VP_ReportIndicator;

    private FragmentManager mFragmentManager;
    /**
     * Page order set by setViews: 0 plan, 1 test info, 2 map or indoor image, 3 events. The export
     * tasks capture one file per entry, and saveToDisk finds the map page by comparing an entry
     * with mReportMapFragment.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>(); // save  new Fragments
    /**
     * After setViews at most one of these two is non-null, depending on mTagMapInformation;
     * changeNetwork and changeMark refresh whichever exists once its isInitial flag is set.
     */
    private ReportMapFragment mReportMapFragment;
    private ReportImageFragment mReportImageFragment;

    // Report Plan
    private int mPlanLayout;
    /**
     * Last plan tag in the file (voice, FTP, HTTP or video); a later plan tag replaces an earlier
     * one, together with mTestType, mStartTime and the plan layout.
     */
    private TagSDM mTagCallPlan;
    /**
     * First GPS tag of the file; stays null when the file has none.
     */
    private TagGPSInfo mStartTagGPSInfo;
    /**
     * Last GPS tag read; both GPS tags are handed to the plan page.
     */
    private TagGPSInfo mEndTagGPSInfo;

    // test type name
    private String mTestType = "";

    /**
     * Display name of the plan's network, chosen from network_type when the plan main info tag is
     * read.
     */
    private String mNetwork = "";

    /**
     * Time string of the plan tag; the end time comes from the file's last tag of any kind.
     */
    private String mStartTime = "";

    private String mEndTime = "";

    // call event
    private int mCallEventLogCode;
    /**
     * Event tags of every test kind, in file order; passed to the test info page together with the
     * event log code.
     */
    private ArrayList<TagSDM> mTagCallEvent;

    // Network type from the plan: 0:WCDMA, 1:WiFi, 3:LTE, 4:5G, others:GSM
    private int mNetworkType;
    /**
     * Serving cell tags of all generations (2G, 3G, LTE, LTE CA, 5G) in file order, in one list.
     */
    private ArrayList<TagSDM> mTagCellInfos;
    private ArrayList<TagWiFiInfo> mTagWiFiInfos;
    /**
     * Holds only the throughput tags read while FTP counting is active, after the adjustment made
     * in ReadSDMTask.
     */
    private ArrayList<TagThroughput> mTagThroughputs;

    // map display type
    public static final int MARK_Evt = 0;

    /**
     * These values are stored in mMarkTerm. pickMark turns them into rows of its dialog and
     * changeMark turns a chosen row back into a mark, with separate tables for 4G, 5G and the
     * rest, so a new mark needs entries in both places.
     */
    public static final int MARK_RSSI = 1;
    public static final int MARK_RSCP = 2;
    public static final int MARK_EcIo = 3;

    public static final int MARK_RSRP = 4;
    public static final int MARK_RSRQ = 5;
    public static final int MARK_SINR = 6;

    public static final int MARK_Throughput = 7;

    public static final int MARK_RX_WIFI = 8;

    public static final int MARK_PCI = 9;

    public static final int MARK_CSI_RSRP = 10;
    public static final int MARK_CSI_RSRQ = 11;
    public static final int MARK_CSI_SINR = 12;

    public static final int MARK_SS_RSRP = 13;
    public static final int MARK_SS_RSRQ = 14;
    public static final int MARK_SS_SINR = 15;

    /**
     * When mTestType matches this through endsWith, the mark dialogs leave out the Event row, so
     * pickMark lowers the preselected row by one and changeMark raises the chosen row by one to
     * reuse the tables of other tests.
     */
    public static final String TEST_TYPE_IDLE = "Idle Test";//空闲测试

    /**
     * Set by ReadSDMTask when a serving cell tag of that generation is read, and cleared by
     * setReport; together they choose which rows pickNetwork lists and how a row index maps to a
     * network term.
     */
    private boolean isSDM_2G = false;
    private boolean isSDM_3G = false;
    private boolean isSDM_4G = false;
    private boolean isSDM_5G = false;

    // plan info
    private TagPlanMainInfo mTagPlanMainInfo;
    /**
     * Raw network type from the plan main info tag, numbered as on mNetworkType; 1 selects the
     * WiFi-only mark lists in pickMark and changeMark and the Rx-WiFi label.
     */
    private int network_type = 0;

    // GPS & map information
    private ArrayList<TagSDM> mMapInfo;
    /**
     * Map information tag; when present with an ISO type other than 2, setViews shows the indoor
     * image page instead of the outdoor map.
     */
    private TagMapInformation mTagMapInformation;
    /**
     * Indoor image data tags handed to the indoor image page.
     */
    private ArrayList<TagImageFileInformation> mTagImageFileInformations;
    /**
     * Indoor positions plus event, throughput, cell and WiFi tags in file order; GPS tags go only
     * to mMapInfo, and indoor positions only here.
     */
    private ArrayList<TagSDM> mImageMapInfo;
    /**
     * One map per qualifying event, pairing it with the most recent serving and neighbour cell and
     * WiFi tags seen before it in the file.
     */
    private ArrayList<HashMap<String, TagSDM>> mEventInfo;

    /**
     * Seven icons per generation, indexed by color: 0 gray, 1 red, 2 pink, 3 orange, 4 yellow, 5
     * green, 6 blue, filled in findViews. The 5G tables reuse the LTE icons.
     */
    public static int[] signalDrawable = new int[7];
    public static int[] signal3GDrawable = new int[7];
    public static int[] signal4GDrawable = new int[7];
    public static int[] signal5GDrawable = new int[7];
    /**
     * Decoded bitmap forms of the same icons, for the indoor image page.
     */
    public static Bitmap signalBitmapInBuilding[] = new Bitmap[7];
    public static Bitmap signal3GBitmapInBuilding[] = new Bitmap[7];
    public static Bitmap signal4GBitmapInBuilding[] = new Bitmap[7];
    public static Bitmap signal5GBitmapInBuilding[] = new Bitmap[7];
    /**
     * Thresholds per signal term, parsed by setSignalRange. The lookups read 12 values as seven
     * bands: one at or below range[0], five bands (range[2k-1], range[2k]] for k from 1 to 5, and
     * one above range[11].
     */
    public static HashMap<String, int[]> mRangeValues = new HashMap<String, int[]>();
    /**
     * Per signal term, the color index (0 to 6) used for each of the seven bands; the default
     * 0,1,2,3,4,5,6 maps band k to color k.
     */
    public static HashMap<String, int[]> mSignalDrawables = new HashMap<String, int[]>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page fragments are added to and removed from the activity's fragment manager, not
        // from a child manager of this fragment.
        mFragmentManager = getActivity().getSupportFragmentManager();
        View view = inflater.inflate(R.layout.fragment_calltest_report, null);
        context = getActivity();
        mActivity = (AppCompatActivity) getActivity();
        // findViews also refills the static icon tables by decoding resources, so it needs the
        // fragment attached; setReport relies on the views it binds.
        findViews(view);
        return view;
    }

    public void setActionBar(ActionBar bar) {
        mActionBar = bar;
    }

    /**
     * Binds the three views and fills every static icon table; the bitmap tables are decoded again
     * from the resources on each call.
     */
    private void findViews(View view) {
        LL_ReportPage = (LinearLayout) view.findViewById(R.id.LL_ReportPage);
        VP_ReportPages = (SSAViewPager) view.findViewById(R.id.VP_ReportPages);
        VP_ReportIndicator = (CirclePageIndicator) view.findViewById(R.id.VP_ReportIndicator);
        // Index 0 is gray, which the lookups also return when a value falls in no band.
        signalDrawable[0] = R.drawable.signal_gray;
        signalDrawable[1] = R.drawable.signal_red;
        signalDrawable[2] = R.drawable.signal_pink;
        signalDrawable[3] = R.drawable.signal_orange;
        signalDrawable[4] = R.drawable.signal_yellow;
        signalDrawable[5] = R.drawable.signal_green;
        signalDrawable[6] = R.drawable.signal_blue;

        signal3GDrawable[0] = R.drawable.signal_wcdma_gray;
        signal3GDrawable[1] = R.drawable.signal_wcdma_red;
        signal3GDrawable[2] = R.drawable.signal_wcdma_pink;
        signal3GDrawable[3] = R.drawable.signal_wcdma_orange;
        signal3GDrawable[4] = R.drawable.signal_wcdma_yellow;
        signal3GDrawable[5] = R.drawable.signal_wcdma_green;
        signal3GDrawable[6] = R.drawable.signal_wcdma_blue;

        signal4GDrawable[0] = R.drawable.signal_lte_gray;
        signal4GDrawable[1] = R.drawable.signal_lte_red;
        signal4GDrawable[2] = R.drawable.signal_lte_pink;
        signal4GDrawable[3] = R.drawable.signal_lte_orange;
        signal4GDrawable[4] = R.drawable.signal_lte_yellow;
        signal4GDrawable[5] = R.drawable.signal_lte_green;
        signal4GDrawable[6] = R.drawable.signal_lte_blue;

        signal5GDrawable[0] = R.drawable.signal_lte_gray;
        signal5GDrawable[1] = R.drawable.signal_lte_red;
        signal5GDrawable[2] = R.drawable.signal_lte_pink;
        signal5GDrawable[3] = R.drawable.signal_lte_orange;
        signal5GDrawable[4] = R.drawable.signal_lte_yellow;
        signal5GDrawable[5] = R.drawable.signal_lte_green;
        signal5GDrawable[6] = R.drawable.signal_lte_blue;

        signalBitmapInBuilding[0] = drawableToBitmap(R.drawable.signal_gray);
        signalBitmapInBuilding[1] = drawableToBitmap(R.drawable.signal_red);
        signalBitmapInBuilding[2] = drawableToBitmap(R.drawable.signal_pink);
        signalBitmapInBuilding[3] = drawableToBitmap(R.drawable.signal_orange);
        signalBitmapInBuilding[4] = drawableToBitmap(R.drawable.signal_yellow);
        signalBitmapInBuilding[5] = drawableToBitmap(R.drawable.signal_green);
        signalBitmapInBuilding[6] = drawableToBitmap(R.drawable.signal_blue);

        signal3GBitmapInBuilding[0] = drawableToBitmap(R.drawable.signal_wcdma_gray);
        signal3GBitmapInBuilding[1] = drawableToBitmap(R.drawable.signal_wcdma_red);
        signal3GBitmapInBuilding[2] = drawableToBitmap(R.drawable.signal_wcdma_pink);
        signal3GBitmapInBuilding[3] = drawableToBitmap(R.drawable.signal_wcdma_orange);
        signal3GBitmapInBuilding[4] = drawableToBitmap(R.drawable.signal_wcdma_yellow);
        signal3GBitmapInBuilding[5] = drawableToBitmap(R.drawable.signal_wcdma_green);
        signal3GBitmapInBuilding[6] = drawableToBitmap(R.drawable.signal_wcdma_blue);

        signal4GBitmapInBuilding[0] = drawableToBitmap(R.drawable.signal_lte_gray);
        signal4GBitmapInBuilding[1] = drawableToBitmap(R.drawable.signal_lte_red);
        signal4GBitmapInBuilding[2] = drawableToBitmap(R.drawable.signal_lte_pink);
        signal4GBitmapInBuilding[3] = drawableToBitmap(R.drawable.signal_lte_orange);
        signal4GBitmapInBuilding[4] = drawableToBitmap(R.drawable.signal_lte_yellow);
        signal4GBitmapInBuilding[5] = drawableToBitmap(R.drawable.signal_lte_green);
        signal4GBitmapInBuilding[6] = drawableToBitmap(R.drawable.signal_lte_blue);

        signal5GBitmapInBuilding[0] = drawableToBitmap(R.drawable.signal_lte_gray);
        signal5GBitmapInBuilding[1] = drawableToBitmap(R.drawable.signal_lte_red);
        signal5GBitmapInBuilding[2] = drawableToBitmap(R.drawable.signal_lte_pink);
        signal5GBitmapInBuilding[3] = drawableToBitmap(R.drawable.signal_lte_orange);
        signal5GBitmapInBuilding[4] = drawableToBitmap(R.drawable.signal_lte_yellow);
        signal5GBitmapInBuilding[5] = drawableToBitmap(R.drawable.signal_lte_green);
        signal5GBitmapInBuilding[6] = drawableToBitmap(R.drawable.signal_lte_blue);

        // Term 0 means no network has been chosen yet; setViews then maps it to report network 2,
        // the same as 2G.
        mNetworkTerm = 0;
        mNetworkTermStr = "";
    }

    /**
     * Resets the parsed data and the network flags so that pickNetwork offers only the networks
     * found in the new file, then starts the read. mNetworkTerm goes back to 0, which no row maps
     * to, so the changeNetwork call at the end of the read always rebuilds the pages.
     */
    public void setReport(File file) {
        mTagPlanMainInfo = null;
        mTagCallPlan = null;
        mTagCallEvent = null;
        mTagCellInfos = null;
        mTagWiFiInfos = null;
        mTagThroughputs = null;

        mStartTagGPSInfo = null;
        mEndTagGPSInfo = null;
        mTagMapInformation = null;
        mTagImageFileInformations = null;
        mImageMapInfo = null;
        mEventInfo = null;
        mMapInfo = null;

        mNetworkTerm = 0;
        isSDM_2G = false;
        isSDM_3G = false;
        isSDM_4G = false;
        isSDM_5G = false;

        // Closes any progress dialog left open before ReadSDMTask's onPreExecute shows its own.
        Tools.closeProgressDialog();
        // AsyncTask runs the parse on a background thread and its onPostExecute on the UI thread,
        // where the pages are built.
        new ReadSDMTask().execute(file);
    }

    /**
     * Offers three exports: row 0 saves only the current page, row 1 saves every page and mails
     * them, row 2 saves every page. Each export writes into its own folder under
     * SSAApplication.DIR_APP.
     */
    public void capture() {
        String[] options = {
                getString(R.string.AutoCall_Report_ImageCapture),
                getString(R.string.AutoCall_Report_SendEmail),
                getString(R.string.AutoCall_Report_SaveToDisk)
        };
        new OptionsAlertDialog(getActivity()).setTitle(android.R.drawable.ic_dialog_info, R.string.AutoCall_Report_ScreenCapture)
                .setOptions(options,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        // Image Capture
                                        File dir = new File(SSAApplication.DIR_APP + "ImageCapture");
                                        dir.mkdirs();
                                        // false: capture only the page on screen.
                                        new SaveTask(false).execute(dir);
                                        break;
                                    case 1: // Send Email
                                        File dir1 = new File(SSAApplication.DIR_APP + "SendEmail");
                                        dir1.mkdirs();
                                        new SendEmailTask().execute(dir1);
                                        break;
                                    case 2:
                                        File dir2 = new File(SSAApplication.DIR_APP + "SaveToDisk");
                                        dir2.mkdirs();
                                        // true: step through and capture every page.
                                        new SaveTask(true).execute(dir2);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setNegativeButton().show();
    }

    /**
     * Writes the page on screen to a file named IMG_, then fourteen digits from year to second,
     * then .png, and returns that File, or null if anything throws. It reads views, so it must run
     * on the UI thread; the tasks reach it through saveToDiskOnUiThread.
     */
    private File saveToDisk(File dir) {
        File file = null;
        try {
            long time = System.currentTimeMillis();
            Timestamp ts = new Timestamp(time);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            String strTime = dateFormat.format(ts);
            String fileName = "IMG_" + strTime + ".png";

            // The layout's drawing cache gives the whole report page as one bitmap.
            LL_ReportPage.setDrawingCacheEnabled(true);
            Bitmap Bmp = LL_ReportPage.getDrawingCache();

            dir.mkdirs();
            FLog.e(TAG, "dir getAbsolutePath=" + dir.getAbsolutePath());
            FLog.e(TAG, "dir getName=" + dir.getName());
            file = new File(dir, fileName);
            FLog.e(TAG, "file getAbsolutePath=" + file.getAbsolutePath());
            FLog.e(TAG, "file getName=" + file.getName());

            // On the map page the map comes from GoogleMap.snapshot, which hands its bitmap back
            // later through MapSnapshotReadyCallback. In that case this method returns the File
            // before anything is written, and the callback turns off the caches.
            if (mFragmentList.get(VP_ReportPages.getCurrentItem()) == mReportMapFragment
                    && mReportMapFragment != null) {
                mReportMapFragment.mMap
                        .snapshot(new MapSnapshotReadyCallback(file, Bmp));
            } else {
                // Other pages are written at once as PNG; the quality of 100 has no effect, since
                // PNG is lossless.
                FileOutputStream fos = new FileOutputStream(file);

                Bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                Bmp.recycle();
                // Turning the cache off releases it, so the next capture draws the page as it
                // looks at that moment.
                LL_ReportPage.setDrawingCacheEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an empty fragment list where get throws, gives null, which
            // both tasks treat as an error and stop on.
            file = null;
        }

        return file;

    }

    /**
     * Runs saveToDisk on the UI thread, where the page may be drawn and the map snapshot taken,
     * and waits for its result. The export tasks call it from their background threads.
     */
    private File saveToDiskOnUiThread(File dir) {
        FutureTask<File> save = new FutureTask<File>(() -> saveToDisk(dir));
        mActivity.runOnUiThread(save);
        try {
            // get blocks the calling thread until the UI thread has run saveToDisk. When called on
            // the UI thread itself, runOnUiThread runs the task at once, so the call does not wait
            // on itself. An interruption or a failure inside the task yields null.
            return save.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // draws the map snapshot and the info overlay onto the page capture before saving it
    class MapSnapshotReadyCallback implements GoogleMap.SnapshotReadyCallback {
        /**
         * The File to write and the page capture that receives the map; both come from saveToDisk.
         */
        private File file;
        private Bitmap bmp;

        public MapSnapshotReadyCallback(File file, Bitmap bmp) {
            this.file = file;
            this.bmp = bmp;
        }

        /**
         * Draws the map snapshot at the top-left corner of the page capture, then draws the map
         * page's info panel over it so the panel stays on top, and writes the result as PNG.
         */
        @Override
        public void onSnapshotReady(Bitmap snapshot) {
            mReportMapFragment.RL_Info.setDrawingCacheEnabled(true);
            Bitmap bitmap = mReportMapFragment.RL_Info.getDrawingCache();

            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(snapshot, 0, 0, new Paint());
            canvas.drawBitmap(bitmap, 0, 0, new Paint());

            try {
                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // After writing, the page bitmap is recycled and both drawing caches are turned
                // off. A failure here is only printed, and the export has already counted the file
                // as saved.
                bmp.recycle();
                bmp = null;
                mReportMapFragment.RL_Info.setDrawingCacheEnabled(false);
                LL_ReportPage.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the pages from the values stored by the last read; used after the network or the
     * mark changes.
     */
    private void setViewsByType() {
        setViews(mCallEventLogCode, mNetworkType, mPlanLayout);
    }

    /**
     * Rebuilds all pages from the current fields: type is the event log code, networkType the
     * plan's raw network type, and planLayout the layout for the plan page.
     */
    private void setViews(int type, int networkType, int planLayout) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragmentList) {
            fragmentTransaction.remove(fragment);
        }
        // commit schedules the removal instead of running it at once; the list is cleared right
        // away so the new pages start from an empty list.
        fragmentTransaction.commit();      // remove Fragments
        mFragmentList.clear();

        // report plan
        mFragmentList.add(ReportPlanFragment.newInstance(planLayout,
                mStartTagGPSInfo, mEndTagGPSInfo, mTagCallPlan));

        // map the selected network to the plan network type
        int report_network;
        // A WiFi plan always reports network 1. Otherwise term 4 gives 4, term 3 gives 3, term 2
        // gives 0, and term 1 or 0 gives 2, which matches the plan numbering of 0 WCDMA, 3 LTE, 4
        // 5G and other values GSM.
        if (networkType == 1) {
            report_network = 1;
        } else {
            if (mNetworkTerm == 4)
                report_network = 4;
            else if (mNetworkTerm == 3)
                report_network = 3;
            else if (mNetworkTerm == 2)
                report_network = 0;
            else
                report_network = 2;
        }

        // test info
        mFragmentList
                .add(ReportTestInfoFragment.newInstance(mTestType, mNetwork,
                        mStartTime, mEndTime, mTagCallEvent, type,
                        report_network, mTagCellInfos,
                        mTagWiFiInfos, mTagThroughputs, mMarkTerm));

        // map
        if (mReportImageFragment != null) {
            // Both map fragments are dropped and nulled before one is created again, so after this
            // call only the one in mFragmentList exists.
            mFragmentManager.beginTransaction().remove(mReportImageFragment).commit();
            mReportImageFragment = null;
        }
        if (mReportMapFragment != null) {
            mFragmentManager.beginTransaction().remove(mReportMapFragment).commit();
            mReportMapFragment = null;
        }
        // No map information, or ISO type 2, gives the outdoor map page; any other ISO type gives
        // the indoor image page.
        if (mTagMapInformation != null && mTagMapInformation.get_iISOType() != 2) {
            mReportImageFragment = ReportImageFragment.newInstance(
                    mTagMapInformation, mTagImageFileInformations,
                    mImageMapInfo, VP_ReportPages);
            mFragmentList.add(mReportImageFragment);
        } else {
            mReportMapFragment = ReportMapFragment.newInstance(mMapInfo, VP_ReportPages);
            mFragmentList.add(mReportMapFragment);
        }

        mFragmentList.add(ReportEventFragment.newInstance(type, networkType, mEventInfo));
        // A new adapter is set each time, so the pager drops its old pages and builds the new
        // list.
        VP_ReportPages.setAdapter(new FragmentPageAdapter(mFragmentManager, mFragmentList, "TestReport"));
        VP_ReportPages.setVisibility(View.VISIBLE);
        // The indicator's page survives the rebuild, so a network or mark change keeps the user on
        // the same page. When isOpenReport is true, page 1 (test info) opens instead and the flag
        // is cleared, so this happens once each time the flag is set.
        int currentItem = VP_ReportIndicator.getCurrentItem();
        if (isOpenReport) {
            isOpenReport = false;
            currentItem = 1;
        }
        VP_ReportIndicator.setViewPager(VP_ReportPages);
        VP_ReportIndicator.notifyDataSetChanged();
        FLog.i(TAG, "ReportFragment > VP_ReportPages > mCurrentPage =" + currentItem);
        VP_ReportIndicator.setCurrentItem(currentItem);
    }

    /**
     * Empties the page list, hides the pager and forgets the map information; the other parsed
     * lists stay until the next setReport.
     */
    public void clear() {
        mFragmentList.clear();
        VP_ReportPages.setAdapter(new FragmentPageAdapter(mFragmentManager,
                mFragmentList, "TestReport"));
        VP_ReportPages.setVisibility(View.GONE);
        VP_ReportIndicator.notifyDataSetChanged();
        mTagMapInformation = null;
    }

    /**
     * Shows the mark choices for the current network term with the current mark preselected. A
     * mark not offered for that term falls back to Event, the mark is turned into a row index, and
     * PickListener holds the row until OK hands it to changeMark.
     */
    public void pickMark() {
        CharSequence[] chars = null;
        OnClickListener listener = null;
        int type = mMarkTerm;
        int networkterm = mNetworkTerm;

        // 4G
        if (networkterm == 3) {
            // For example RSCP, a 3G mark, is not offered here, so switching to 4G while RSCP is
            // selected preselects Event.
            if (type != MARK_Evt && type != MARK_RSSI && type != MARK_RSRP
                    && type != MARK_RSRQ && type != MARK_SINR
                    && type != MARK_SS_RSRP && type != MARK_SS_RSRQ
                    && type != MARK_SS_SINR && type != MARK_Throughput) {
                type = MARK_Evt;
            }
            // This moves the 4G signal marks onto their rows: RSRP 4 becomes row 2, RSRQ 5 becomes
            // row 3, SINR 6 becomes row 4, SS-RSRP 13 to SS-SINR 15 become rows 5 to 7, and
            // Throughput 7 becomes the last row, 8.
            if (type == MARK_Throughput) {
                type = 8;
            } else if (type >= MARK_SS_RSRP) {
                type -= 8;
            } else if (type >= MARK_RSRP) {
                type -= 2;
            }
            if (TEST_TYPE_IDLE.endsWith(mTestType)) {
                // Idle tests leave out Event, so every row moves up by one.
                chars = new CharSequence[]{
                        getResources().getString(R.string.Network_Cell_Active_RSSI),
                        getResources().getString(R.string.Network_Cell_Active_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_SINR),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_SS_SINR)
                };
                // Worked case: RSRP is row 2, and in the idle list row 1. Event becomes -1, which
                // setSingleChoiceItems shows as no preselected row; pressing OK without a tap
                // sends -1, and changeMark adds one to reach Event.
                type--;
            } else {
                chars = new CharSequence[]{
                        getResources().getString(R.string.Network_Cell_Active_EVENT),
                        getResources().getString(R.string.Network_Cell_Active_RSSI),
                        getResources().getString(R.string.Network_Cell_Active_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_SINR),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_SS_SINR),
                        getResources().getString(R.string.Network_Report_Throughput),
                };
            }
            // The listener starts at the preselected row, so pressing OK without a tap keeps the
            // current mark.
            listener = new PickListener(type);
        }
        // 5G
        else if (networkterm == 4) {
            // For 5G only Event, the CSI and SS marks and Throughput are offered; any other mark
            // falls back to Event.
            if (type != MARK_Evt && type != MARK_CSI_RSRP && type != MARK_CSI_RSRQ
                    && type != MARK_CSI_SINR && type != MARK_SS_RSRP
                    && type != MARK_SS_RSRQ && type != MARK_SS_SINR && type != MARK_Throughput) {
                type = MARK_Evt;
            }
            if (TEST_TYPE_IDLE.endsWith(mTestType)) {
                chars = new CharSequence[]{
                        getResources().getString(R.string.Network_Cell_Active_CSI_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_CSI_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_CSI_SINR),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_SS_SINR)
                };
                // The idle list has no Event row, so the preselected index is lowered by one.
                type--;
            } else {
                chars = new CharSequence[]{
                        getResources().getString(R.string.Network_Cell_Active_EVENT),
                        getResources().getString(R.string.Network_Cell_Active_CSI_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_CSI_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_CSI_SINR),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRP),
                        getResources().getString(R.string.Network_Cell_Active_SS_RSRQ),
                        getResources().getString(R.string.Network_Cell_Active_SS_SINR),
                        getResources().getString(R.string.Network_Report_Throughput),
                };
            }
            listener = new PickListener(type);
        }
        // 2G / 3G / WiFi
        else {
            // 2G, 3G and WiFi offer Event, RSSI, RSCP, Ec/Io and Throughput; any other mark falls
            // back to Event.
            if (type != MARK_Evt && type != MARK_RSSI && type != MARK_RSCP
                && type != MARK_EcIo && type != MARK_Throughput) {
                type = MARK_Evt;
            }

            // RSSI 1, RSCP 2 and Ec/Io 3 already equal their rows; Throughput 7 becomes row 4.
            if (type == MARK_Throughput) {
                type -= 3; // move Throughput to the end of list
            }

            if (TEST_TYPE_IDLE.endsWith(mTestType)) {
                chars = new CharSequence[]{
                    getResources().getString(R.string.Network_Cell_Active_RSSI),
                    getResources().getString(R.string.Network_Cell_Active_RSCP),
                    getResources().getString(R.string.Network_Cell_Active_EcIo)
                };
                // In a WiFi plan the idle list has RSSI only.
                if (network_type == 1) {
                    chars = new CharSequence[]{
                        getResources().getString(R.string.Network_Cell_Active_RSSI)
                    };
                }
                type--;
            } else {
                chars = new CharSequence[]{
                    getResources().getString(R.string.Network_Cell_Active_EVENT),
                    getResources().getString(R.string.Network_Cell_Active_RSSI),
                    getResources().getString(R.string.Network_Cell_Active_RSCP),
                    getResources().getString(R.string.Network_Cell_Active_EcIo),
                    getResources().getString(R.string.Network_Report_Throughput),
                };
                // WiFi plan
                if (network_type == 1) {
                    // A WiFi plan offers Event, RSSI and Throughput only.
                    chars = new CharSequence[]{
                        getResources().getString(R.string.Network_Cell_Active_EVENT),
                        getResources().getString(R.string.Network_Cell_Active_RSSI),
                        getResources().getString(R.string.Network_Report_Throughput),
                    };
                }
            }
            listener = new PickListener(type);
        }

        FLog.v(TAG, "#####pickMark##### chars:" + chars.toString());

        // The same listener serves both row taps and OK, telling them apart by the sign of which;
        // Cancel has no listener and changes nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.Network_Mark_Selection))
                .setSingleChoiceItems(chars, type, listener)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    // network term: 1 = 2G, 2 = 3G, 3 = 4G, 4 = 5G
    private int getNetworkTypeFromSelection(int which) {
        // Turns a row of the pickNetwork list into a network term. Absent networks have no row, so
        // the same row can mean different terms. With 2G and 4G present, row 1 is 3 (4G); with 3G
        // and 4G present, row 0 is 2 (3G). With 2G, 3G and 4G all present, row 3 gives 4; with 4G
        // and 5G alone, rows 1 and 3 give 4. Any combination not named below, including no flags
        // at all, gives 1. The result is never 0.
        if (isSDM_2G && isSDM_3G && isSDM_4G) {
            // Rows 0, 1 and 2 give terms 1, 2 and 3.
            return which + 1;
        } else if (isSDM_2G && !isSDM_3G && isSDM_4G) {
            // 2G and 4G: row 0 is 2G, any other row is 4G.
            return which == 0 ? 1 : 3;
        } else if (isSDM_2G && isSDM_3G && !isSDM_4G) {
            // 2G and 3G: row 0 is 2G, any other row is 3G.
            return which == 0 ? 1 : 2;
        } else if (!isSDM_2G && isSDM_3G && isSDM_4G) {
            return which == 0 ? 2 : 3;
        } else if (!isSDM_2G && isSDM_3G && !isSDM_4G) {
            // 3G alone: every row gives 3G.
            return 2;
        } else if (!isSDM_2G && !isSDM_3G && isSDM_4G) {
            // With 5G present too, row 1 is 5G, and row 3 is the 5G plan's request.
            return isSDM_5G && (which == 1 || which == 3) ? 4 : 3;
        } else if (!isSDM_2G && !isSDM_3G && !isSDM_4G && isSDM_5G) {
            // 5G alone: every row gives 5G.
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * The inverse of getNetworkTypeFromSelection: gives the row to preselect for a network term. A
     * term of 4 maps to row 3, its place when 2G, 3G and 4G are all present, and to 5G's own row
     * when neither 2G nor 3G is. Negative terms and combinations not named give row 0.
     */
    private int getSelectionFromNetworkType(int type) {
        // A negative term preselects row 0.
        if (type < 0) {
            return 0;
        } else if (type == 4) {
            // Without 2G and 3G, 5G follows 4G in row 1, or stands alone in row 0.
            return isSDM_2G || isSDM_3G ? type - 1 : (isSDM_4G ? 1 : 0);
        } else if (isSDM_2G && isSDM_3G && isSDM_4G) {
            // All three present: terms 1, 2 and 3 sit at rows 0, 1 and 2.
            return type - 1;
        } else if ((isSDM_2G && !isSDM_3G && isSDM_4G)
                || (isSDM_2G && isSDM_3G && !isSDM_4G)) {
            // Two of 2G, 3G and 4G with 2G among them: term 1 is row 0, anything else is row 1.
            return (type == 1) ? 0 : 1;
        } else if (!isSDM_2G && isSDM_3G && isSDM_4G) {
            // 3G and 4G: term 2 is row 0, anything else is row 1.
            return type == 2 ? 0 : 1;
        } else {
            return 0;
        }

    }

    /**
     * Lists 2G, 3G, 4G and 5G in that order, each only if the loaded file had a serving cell tag
     * of that generation, so the same row can mean different networks; getSelectionFromNetworkType
     * and getNetworkTypeFromSelection translate between rows and terms.
     */
    public void pickNetwork() {
        FLog.v(TAG, "#####pickNetwork#####");
        List<CharSequence> listchars = new ArrayList<CharSequence>();
        if (isSDM_2G) {
            listchars.add(getResources().getString(R.string.Network_2G));
        }
        if (isSDM_3G) {
            listchars.add(getResources().getString(R.string.Network_3G));
        }
        if (isSDM_4G) {
            listchars.add(getResources().getString(R.string.Network_4G));
        }
        if (isSDM_5G) {
            listchars.add(getResources().getString(R.string.Network_5G));
        }
        // Without cell tags of any generation there is nothing to choose, so a message dialog is
        // shown instead.
        if (listchars.size() == 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(
                            getResources().getString(R.string.AutoCall_Report_OnlyWIFI))
                    .setPositiveButton(android.R.string.ok, null).show();
        } else {
            FLog.v(TAG, "#####listchars:" + listchars.toString());
            CharSequence[] chars = listchars.toArray(new CharSequence[listchars
                    .size()]);
            // Logging the array itself prints its type and identity hash, not its items; the
            // length is logged on the next line.
            FLog.v(TAG, "#####chars:" + chars.toString());
            FLog.v(TAG, "#####chars.length:" + chars.length);
            // The listener starts at the preselected row, so pressing OK without a tap applies the
            // current network again.
            int index = getSelectionFromNetworkType(mNetworkTerm);
            OnClickListener listener = new PickNetworkListener(index);

            new AlertDialog.Builder(getActivity())
                    .setTitle(
                            getResources().getString(R.string.Network_TYPE_SELECTION))
                    .setSingleChoiceItems(chars, index, listener)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /**
     * Shared by the list and the OK button. A row tap arrives with which at 0 or above and only
     * remembers the row; OK arrives as DialogInterface.BUTTON_POSITIVE, a negative constant, and
     * applies the remembered row.
     */
    class PickNetworkListener implements OnClickListener {
        private int index = -1;

        public PickNetworkListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FLog.v(TAG, "PickNetworkListener which:" + which);
            if (which >= 0) {
                index = which;
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                changeNetwork(index);
            }
        }
    }

    /**
     * Same pattern as PickNetworkListener, but OK hands the remembered row to changeMark.
     */
    class PickListener implements OnClickListener {
        private int index = -1;

        public PickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                changeMark(index);
            }
        }
    }

    /**
     * type is a row of the network list and is converted to a term from 1 to 4. The pages are
     * rebuilt only when the term changes, but the label is always reset and any initialised map
     * page is redrawn.
     */
    private void changeNetwork(int type) {
        type = getNetworkTypeFromSelection(type);
        if (mNetworkTerm != type) {
            mNetworkTerm = type;
            setViewsByType();
        }
        FLog.v(TAG, "mNetworkTerm type:" + mNetworkTerm);

        // The label follows the term; getNetworkTypeFromSelection only yields 1 to 4, so the
        // default branch would leave the label as it was.
        switch (mNetworkTerm) {
            case 1:
                mNetworkTermStr = getResources().getString(R.string.Network_2G);
                break;
            case 2:
                mNetworkTermStr = getResources().getString(R.string.Network_3G);
                break;
            case 3:
                mNetworkTermStr = getResources().getString(R.string.Network_4G);
                break;

            case 4:
                mNetworkTermStr = getResources().getString(R.string.Network_5G);
                break;

            default:
                break;
        }
        // setMap runs only once the page reports isInitial, so a page that is still being created
        // is left alone.
        if (mReportImageFragment != null && mReportImageFragment.isInitial) {
            mReportImageFragment.setMap();
        }
        if (mReportMapFragment != null && mReportMapFragment.isInitial) {
            mReportMapFragment.setMap();
        }
    }

    /**
     * type is a row of the mark list. Idle tests add one to undo the missing Event row. The row is
     * then translated with the table for the current term: 4G, 5G, or for any other term the 2G/3G
     * table, or the WiFi table for a WiFi plan. A row with no case is kept unchanged as the mark.
     */
    private void changeMark(int type) {
        if (TEST_TYPE_IDLE.endsWith(mTestType))
            type++;
        FLog.v(TAG, "changeMark type:" + type);
        switch (mNetworkTerm) {
            // 4G rows are Event, RSSI, RSRP, RSRQ, SINR, SS RSRP, SS RSRQ, SS SINR and Throughput;
            // for example row 2 gives MARK_RSRP, which is 4.
            case 3:
                switch (type) {
                    case 0:
                        type = MARK_Evt;
                        break;
                    case 1:
                        type = MARK_RSSI;
                        break;
                    case 2:
                        type = MARK_RSRP;
                        break;
                    case 3:
                        type = MARK_RSRQ;
                        break;
                    case 4:
                        type = MARK_SINR;
                        break;
                    case 5:
                        type = MARK_SS_RSRP;
                        break;
                    case 6:
                        type = MARK_SS_RSRQ;
                        break;
                    case 7:
                        type = MARK_SS_SINR;
                        break;
                    case 8:
                        type = MARK_Throughput;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (type) {
                    case 0:
                        type = MARK_Evt;
                        break;
                    case 1:
                        type = MARK_CSI_RSRP;
                        break;
                    case 2:
                        type = MARK_CSI_RSRQ;
                        break;
                    case 3:
                        type = MARK_CSI_SINR;
                        break;
                    case 4:
                        type = MARK_SS_RSRP;
                        break;
                    case 5:
                        type = MARK_SS_RSRQ;
                        break;
                    case 6:
                        type = MARK_SS_SINR;
                        break;
                    case 7:
                        type = MARK_Throughput;
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Not a WiFi plan: rows 0 to 3 equal their marks and row 4 is Throughput.
                if (network_type != 1) {
                    switch (type) {
                        case 0:
                            type = MARK_Evt;
                            break;
                        case 1:
                            type = MARK_RSSI;
                            break;
                        case 2:
                            type = MARK_RSCP;
                            break;
                        case 3:
                            type = MARK_EcIo;
                            break;
                        case 4:
                            type = MARK_Throughput;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (type) {
                        case 0:
                            type = MARK_Evt;
                            break;
                        case 1:
                            type = MARK_RSSI;
                            break;
                        case 2:
                            type = MARK_Throughput;
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
        // Only a changed mark rebuilds the pages and resets mMarkTermStr. That label is the key
        // the icon lookups use in mRangeValues and mSignalDrawables, so a label with no entry
        // there leaves the lookups without thresholds.
        if (mMarkTerm != type) {
            mMarkTerm = type;
            switch (mMarkTerm) {
                case MARK_Evt:
                    mMarkTermStr = "Event";
                    break;
                case MARK_RSSI:
                    // In a WiFi plan, RSSI is labeled Rx-WiFi so that its own thresholds are used.
                    if (network_type == 1) {
                        mMarkTermStr = "Rx-WiFi";
                    } else {
                        mMarkTermStr = "RSSI";
                    }
                    break;
                case MARK_RSCP:
                    mMarkTermStr = "RSCP(3G)";
                    break;
                case MARK_EcIo:
                    mMarkTermStr = "Ec/Io";
                    break;
                case MARK_RSRP:
                    mMarkTermStr = "RSRP(4G)";
                    break;
                case MARK_RSRQ:
                    mMarkTermStr = "RSRQ(4G)";
                    break;
                case MARK_SINR:
                    mMarkTermStr = "SINR(4G)";
                    break;
                case MARK_Throughput:
                    mMarkTermStr = "Throughput";
                    break;

                case MARK_CSI_RSRP:
                    mMarkTermStr = "CSI_RSRP(5G)";
                    break;
                case MARK_CSI_RSRQ:
                    mMarkTermStr = "CSI_RSRQ(5G)";
                    break;
                case MARK_CSI_SINR:
                    mMarkTermStr = "CSI_SINR(5G)";
                    break;
                case MARK_SS_RSRP:
                    mMarkTermStr = "SS_RSRP(5G)";
                    break;
                case MARK_SS_RSRQ:
                    mMarkTermStr = "SS_RSRQ(5G)";
                    break;
                case MARK_SS_SINR:
                    mMarkTermStr = "SS_SINR(5G)";
                    break;
                default:
                    break;
            }
            setViewsByType();
        }
        // The map pages are refreshed even when the mark is unchanged.
        if (mReportImageFragment != null && mReportImageFragment.isInitial) {
            mReportImageFragment.setMap();
        }
        if (mReportMapFragment != null && mReportMapFragment.isInitial) {
            mReportMapFragment.setMap();
        }
    }

    /**
     * Loads thresholds and color indices for every term in MapLegendFragment.SignalTerm from the
     * app settings, keyed Signal_<term> and SignalDrawable_<term>, and falls back to the defaults.
     * Each value is a comma list of integers; an entry that is not an integer makes
     * Integer.parseInt throw out of this method. Existing entries are replaced, not merged.
     */
    private static void setSignalRange() {
        for (int i = 0; i < MapLegendFragment.SignalTerm.length; i++) {
            String str = SSAApplication.mSettings.getString("Signal_"
                            + MapLegendFragment.SignalTerm[i],
                    MapLegendFragment.SignalTermDefaultValue[i]);
            String arr[] = str.split(",");
            int nrr[] = new int[arr.length];
            for (int j = 0; j < arr.length; j++) {
                nrr[j] = Integer.parseInt(arr[j]);
            }
            mRangeValues.put(MapLegendFragment.SignalTerm[i], nrr);

            // The color default maps band k to color k, from gray for the lowest band to blue for
            // the highest.
            str = SSAApplication.mSettings.getString("SignalDrawable_"
                            + MapLegendFragment.SignalTerm[i],
                    "0,1,2,3,4,5,6");
            String arr_signal_drawable[] = str.split(",");
            nrr = new int[arr_signal_drawable.length];
            for (int j = 0; j < arr_signal_drawable.length; j++) {
                nrr[j] = Integer.parseInt(arr_signal_drawable[j]);
            }
            mSignalDrawables.put(MapLegendFragment.SignalTerm[i], nrr);
        }
    }

    /**
     * Returns the icon resource for a value under the current mark label. Missing thresholds
     * trigger one reload from settings. 5G, 4G and 3G go to their own tables; any other network
     * type uses the plain icons here, where a missing or short table is caught and gives gray.
     */
    public static int getSignalDrawable(int rssi, int networkType) {
        String mark = mMarkTermStr;
        int range[] = mRangeValues.get(mark);
        int drawable[] = mSignalDrawables.get(mark);

        if (range == null || drawable == null) {
            FLog.e(TAG, "getSignalDrawable mMarkTermStr:" + mMarkTermStr);
            setSignalRange();
            range = mRangeValues.get(mark);
            drawable = mSignalDrawables.get(mark);
        }

        if (networkType == 4) {
            return get5GSignalDrawable(rssi, mark);
        } else if (networkType == 3) {
            return get4GSignalDrawable(rssi, mark);
        } else if (networkType == 2) {
            return get3GSignalDrawable(rssi, mark);
        }

        try {
            // Worked case, with thresholds -110,-110,-100,-100,-90,-90,-85,-85,-80,-80,-75,-75 and
            // the default colors: -95 is neither at or below -110 nor in (-110,-100], but is in
            // (-100,-90], so it falls in band 2 and gets color 2, pink. A value in a gap between
            // range[2k] and range[2k+1] matches no band and gets gray.
            if (rssi <= range[0]) {
                return signalDrawable[drawable[0]];

            } else if (rssi > range[1] && rssi <= range[2]) {
                return signalDrawable[drawable[1]];

            } else if (rssi > range[3] && rssi <= range[4]) {
                return signalDrawable[drawable[2]];

            } else if (rssi > range[5] && rssi <= range[6]) {
                return signalDrawable[drawable[3]];

            } else if (rssi > range[7] && rssi <= range[8]) {
                return signalDrawable[drawable[4]];

            } else if (rssi > range[9] && rssi <= range[10]) {
                return signalDrawable[drawable[5]];

            } else if (rssi > range[11]) {
                return signalDrawable[drawable[6]];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return R.drawable.signal_gray;
    }

    /**
     * Same bands on the 3G icons. This method neither reloads nor guards, so setSignalRange must
     * already have filled the mark's entry, as ReadSDMTask does. No match returns the 3G gray
     * icon.
     */
    public static int get3GSignalDrawable(int rscp, String mark) {
        int range[] = mRangeValues.get(mark);
        int drawable[] = mSignalDrawables.get(mark);

        if (rscp <= range[0]) {
            return signal3GDrawable[drawable[0]];

        } else if (rscp > range[1] && rscp <= range[2]) {
            return signal3GDrawable[drawable[1]];

        } else if (rscp > range[3] && rscp <= range[4]) {
            return signal3GDrawable[drawable[2]];

        } else if (rscp > range[5] && rscp <= range[6]) {
            return signal3GDrawable[drawable[3]];

        } else if (rscp > range[7] && rscp <= range[8]) {
            return signal3GDrawable[drawable[4]];

        } else if (rscp > range[9] && rscp <= range[10]) {
            return signal3GDrawable[drawable[5]];

        } else if (rscp > range[11]) {
            return signal3GDrawable[drawable[6]];
        }
        return signal3GDrawable[0];
    }

    /**
     * Same bands on the LTE icons, without reload or guard; no match returns the plain gray icon.
     */
    public static int get4GSignalDrawable(int rsrp, String mark) {
        int range[] = mRangeValues.get(mark);
        int drawable[] = mSignalDrawables.get(mark);

        if (rsrp <= range[0]) {
            return signal4GDrawable[drawable[0]];

        } else if (rsrp > range[1] && rsrp <= range[2]) {
            return signal4GDrawable[drawable[1]];

        } else if (rsrp > range[3] && rsrp <= range[4]) {
            return signal4GDrawable[drawable[2]];

        } else if (rsrp > range[5] && rsrp <= range[6]) {
            return signal4GDrawable[drawable[3]];

        } else if (rsrp > range[7] && rsrp <= range[8]) {
            return signal4GDrawable[drawable[4]];

        } else if (rsrp > range[9] && rsrp <= range[10]) {
            return signal4GDrawable[drawable[5]];

        } else if (rsrp > range[11]) {
            return signal4GDrawable[drawable[6]];
        }

        return signalDrawable[0];
    }

    /**
     * Same bands on the 5G table, which holds the LTE icons; no match returns the plain gray icon.
     */
    public static int get5GSignalDrawable(int SS_rsrp, String mark) {
        int range[] = mRangeValues.get(mark);
        int drawable[] = mSignalDrawables.get(mark);

        if (SS_rsrp <= range[0]) {
            return signal5GDrawable[drawable[0]];

        } else if (SS_rsrp > range[1] && SS_rsrp <= range[2]) {
            return signal5GDrawable[drawable[1]];

        } else if (SS_rsrp > range[3] && SS_rsrp <= range[4]) {
            return signal5GDrawable[drawable[2]];

        } else if (SS_rsrp > range[5] && SS_rsrp <= range[6]) {
            return signal5GDrawable[drawable[3]];

        } else if (SS_rsrp > range[7] && SS_rsrp <= range[8]) {
            return signal5GDrawable[drawable[4]];

        } else if (SS_rsrp > range[9] && SS_rsrp <= range[10]) {
            return signal5GDrawable[drawable[5]];

        } else if (SS_rsrp > range[11]) {
            return signal5GDrawable[drawable[6]];
        }

        return signalDrawable[0];
    }

    /**
     * Bitmap form for the indoor image page: 4G and 3G get their own sets, and every other network
     * type, 5G included, gets the plain set.
     */
    public static Bitmap getSignalResourceInBuilding(int rssi, int networkType) {
        String mark = mMarkTermStr;
        if (networkType == 3) {
            return get4GSignalResourceInBuilding(rssi, mark);
        } else if (networkType == 2) {
            return get3GSignalResourceInBuilding(rssi, mark);
        } else {
            return getSignalResourceInBuilding(rssi);
        }
    }

    /**
     * Same bands as getSignalDrawable on the plain bitmaps, keyed by the current mark label,
     * without a reload; no match returns the gray bitmap.
     */
    public static Bitmap getSignalResourceInBuilding(int rssi) {
        String mark = mMarkTermStr;
        int range[] = mRangeValues.get(mark);
        int drawable[] = mSignalDrawables.get(mark);

        if (rssi <= range[0]) {
            return signalBitmapInBuilding[drawable[0]];
        } else if (rssi > range[1] && rssi <= range[2]) {
            return signalBitmapInBuilding[drawable[1]];
        } else if (rssi > range[3] && rssi <= range[4]) {
            return signalBitmapInBuilding[drawable[2]];
        } else if (rssi > range[5] && rssi <= range[6]) {
            return signalBitmapInBuilding[drawable[3]];
        } else if (rssi > range[7] && rssi <= range[8]) {
            return signalBitmapInBuilding[drawable[4]];
        } else if (rssi > range[9] && rssi <= range[10]) {
            return signalBitmapInBuilding[drawable[5]];

        } else if (rssi > range[11]) {
            return signalBitmapInBuilding[drawable[6]];
        }
        return signalBitmapInBuilding[0];

    }

    /**
     * Same bands on the 3G bitmaps; no match returns the 3G gray bitmap.
     */
    public static Bitmap get3GSignalResourceInBuilding(int rscp, String mark) {
        int range[] = mRangeValues.get(mark);
        int drawable[] = mSignalDrawables.get(mark);

        if (rscp <= range[0]) {
            return signal3GBitmapInBuilding[drawable[0]];

        } else if (rscp > range[1] && rscp <= range[2]) {
            return signal3GBitmapInBuilding[drawable[1]];

        } else if (rscp > range[3] && rscp <= range[4]) {
            return signal3GBitmapInBuilding[drawable[2]];

        } else if (rscp > range[5] && rscp <= range[6]) {
            return signal3GBitmapInBuilding[drawable[3]];

        } else if (rscp > range[7] && rscp <= range[8]) {
            return signal3GBitmapInBuilding[drawable[4]];

        } else if (rscp > range[9] && rscp <= range[10]) {
            return signal3GBitmapInBuilding[drawable[5]];

        } else if (rscp > range[11]) {
            return signal3GBitmapInBuilding[drawable[6]];
        }
        return signal3GBitmapInBuilding[0];
    }

    /**
     * Same bands on the LTE bitmaps; no match returns the LTE gray bitmap.
     */
    public static Bitmap get4GSignalResourceInBuilding(int rsrp, String mark) {
        int range[] = mRangeValues.get(mark);
        int drawable[] = mSignalDrawables.get(mark);

        if (rsrp <= range[0]) {
            return signal4GBitmapInBuilding[drawable[0]];

        } else if (rsrp > range[1] && rsrp <= range[2]) {
            return signal4GBitmapInBuilding[drawable[1]];

        } else if (rsrp > range[3] && rsrp <= range[4]) {
            return signal4GBitmapInBuilding[drawable[2]];

        } else if (rsrp > range[5] && rsrp <= range[6]) {
            return signal4GBitmapInBuilding[drawable[3]];

        } else if (rsrp > range[7] && rsrp <= range[8]) {
            return signal4GBitmapInBuilding[drawable[4]];

        } else if (rsrp > range[9] && rsrp <= range[10]) {
            return signal4GBitmapInBuilding[drawable[5]];

        } else if (rsrp > range[11]) {
            return signal4GBitmapInBuilding[drawable[6]];
        }

        return signal4GBitmapInBuilding[0];
    }

    /**
     * Decodes a drawable resource's raw bytes into a bitmap; it needs the fragment attached for
     * getResources, and BitmapFactory returns null for data it cannot decode.
     */
    private Bitmap drawableToBitmap(int id) {
        InputStream is = getResources().openRawResource(id);
        Bitmap mBitmap = BitmapFactory.decodeStream(is);
        return mBitmap;
    }

    // 读取测试记录
    class ReadSDMTask extends AsyncTask<File, Void, Void> {
        /**
         * Event log code handed to the pages. It stays 0xD222, the voice event code, when the file
         * has no event tags; otherwise it is the code of the last event tag read.
         */
        private int callEventLogCode = 0xD222;
        /**
         * Layout for the plan page; voice unless a plan tag changes it.
         */
        private int planLayout = R.layout.fragment_calltest_report_voiceplan;

        /**
         * Latest serving and neighbour cell and WiFi tags seen so far in the scan; addMapInfo
         * copies them into each event record, so an event read before any cell tag gets null.
         */
        private TagSDM mServingCell = null;
        private TagSDM mNeighborCell = null;
        private TagSDM mServingWiFi = null;
        private TagSDM mNeighborWiFi = null;

        @Override
        protected void onPreExecute() {
            // INVISIBLE keeps the pager's space in the layout while it is hidden.
            VP_ReportPages.setVisibility(View.INVISIBLE);
            Tools.showProgressDialog(getActivity(), getString(R.string.AutoCall_loading));
        }

        @Override
        protected Void doInBackground(File... params) {
            // The thresholds load on this thread before the new pages make any icon lookup.
            setSignalRange();

            SDMFile file = new SDMFile();
            File sdmfile = params[0];
            // The tags are then handled strictly in file order, which the start and end GPS tags,
            // the latest cell snapshots and the throughput state all depend on.
            file.readFromFile(sdmfile);
            mTagCallEvent = new ArrayList<TagSDM>();
            mTagCellInfos = new ArrayList<TagSDM>();
            mTagWiFiInfos = new ArrayList<TagWiFiInfo>();
            mTagThroughputs = new ArrayList<TagThroughput>();
            mEventInfo = new ArrayList<HashMap<String, TagSDM>>();
            mTagImageFileInformations = new ArrayList<TagImageFileInformation>();
            mImageMapInfo = new ArrayList<TagSDM>();

            mMapInfo = new ArrayList<TagSDM>();
            ArrayList<String> strs = new ArrayList<String>();

            // Throughput adjustment state: mTPcount counts kept throughput tags since the last FTP
            // state 9, save_Throughput holds a derived first value waiting to be subtracted, and
            // while isTPcount is true throughput tags are not kept.
            int mTPcount = 0;
            long save_Throughput = 0;

            boolean isTPcount = true;
            for (int i = 0; i < file.m_tagArray.size(); i++) {
                TagSDM tagsdm = file.m_tagArray.get(i);
                FLog.e(TAG, "tagsdm.get_iLogCode= "
                        + Integer.toHexString(tagsdm.get_iLogCode()));
                // Tags with codes not listed below are neither stored nor written to the text
                // dump.
                switch (tagsdm.get_iLogCode()) {
                    case 0x1014:
                        mMapInfo.add(tagsdm);

                        // The first GPS tag stays the start; every GPS tag replaces the end.
                        if (mStartTagGPSInfo == null) {
                            mStartTagGPSInfo = (TagGPSInfo) tagsdm;
                        }
                        mEndTagGPSInfo = (TagGPSInfo) tagsdm;

                        TagGPSInfo gpsInfo = mEndTagGPSInfo;
                        // Each dump entry starts with @ and the record name, followed by :ID= and
                        // ,field=value lines, each ending in CRLF.
                        strs.add("@GPS" + "\r\n:ID=0x1014" + "\r\n,TimeStamp="
                                + gpsInfo.get_lTimeStamp() + "\r\n,time="
                                + gpsInfo.get_strTime() + "\r\n,Longitude="
                                + gpsInfo.get_lLonglitude() + "\r\n,Latitude="
                                + gpsInfo.get_lLatitude() + "\r\n,head="
                                + gpsInfo.get_strHead() + "\r\n,Speed="
                                + gpsInfo.get_strSpeed() + "\r\n,Source="
                                + gpsInfo.get_iSource() + "\r\n,Data_ind="
                                + gpsInfo.get_iData_ind() + "\r\n");
                        break;
                    case 0xD107:
                        mTagImageFileInformations.add((TagImageFileInformation) tagsdm);
                        TagImageFileInformation iFileInf = (TagImageFileInformation) tagsdm;
                        strs.add("@Indoor File Information" + "\r\n:ID=0xD107"
                                + "\r\n,TimeStamp=" + iFileInf.get_lTimeStamp()
                                + "\r\n,Image File Data Length="
                                + iFileInf.get_bImageFileData().length + "\r\n");
                        break;
                    case 0xD103:
                        // Indoor positions feed only the image page list, not mMapInfo.
                        mImageMapInfo.add(tagsdm);
                        TagIndoorPositionInfo indPosInf = (TagIndoorPositionInfo) tagsdm;
                        strs.add("@Indoor Position Information"
                                + "\r\n:ID=0xD103" + "\r\n,TimeStamp="
                                + indPosInf.get_lTimeStamp() + "\r\n,X Axis="
                                + indPosInf.get_dXAxis() + "\r\n,Y Axis="
                                + indPosInf.get_dYAxis() + "\r\n");
                        break;
                    case 0xD102:
                        // If the file has several map information tags, the last one wins.
                        mTagMapInformation = (TagMapInformation) tagsdm;
                        strs.add("@Map Information" + "\r\n:ID=0xD102"
                                + "\r\n,TimeStamp=" + mTagMapInformation.get_lTimeStamp()
                                + "\r\n,Version=" + mTagMapInformation.get_strVersion()
                                + "\r\n,System Type=" + mTagMapInformation.get_iSystemType()
                                + "\r\n,ISO Type=" + mTagMapInformation.get_iISOType()
                                + "\r\n,Indoor Building Name="
                                + mTagMapInformation.get_strIndoorBuildingName()
                                + "\r\n,Reserved=" + mTagMapInformation.get_iReserved()
                                + "\r\n,Indoor Image Name="
                                + mTagMapInformation.get_strIndoorImageName()
                                + "\r\n,Indoor Image Width="
                                + mTagMapInformation.get_iIndoorImageWidth()
                                + "\r\n,Indoor Image Height="
                                + mTagMapInformation.get_iIndoorImageHeight()
                                + "\r\n,Indoor Floor="
                                + mTagMapInformation.get_strIndoorFloor()
                                + "\r\n,Indoor Image Size="
                                + mTagMapInformation.get_iIndoorImageSize() + "\r\n");
                        break;

                    case 0xD204:
                        mTagPlanMainInfo = (TagPlanMainInfo) tagsdm;
                        // Sets the network name and a first mark and label for the plan: Rx-WiFi
                        // for WiFi, CSI_RSRP for 5G, RSSI otherwise. onPostExecute later sets the
                        // mark again through changeMark.
                        network_type = mTagPlanMainInfo.get_iNetworkType();
                        if (network_type == 0) {
                            mNetwork = getResources().getString(R.string.Network_TYPE_WCDMA);
                        } else if (network_type == 1) {
                            mNetwork = getResources().getString(R.string.Network_TYPE_WIFI);
                        } else if (network_type == 3) {
                            mNetwork = getResources().getString(R.string.Network_TYPE_LTE);
                        } else if (network_type == 4) {
                            mNetwork = getResources().getString(R.string.Network_TYPE_5G);
                        } else {
                            mNetwork = getResources().getString(R.string.Network_TYPE_GSM);
                        }
                        if (network_type != 1) {
                            mMarkTermStr = "RSSI";
                        } else {
                            mMarkTermStr = "Rx-WiFi";
                        }
                        if (network_type == 4) {
                            mMarkTermStr = "CSI_RSRP(5G)";
                            mMarkTerm = MARK_CSI_RSRP;
                        } else {
                            mMarkTerm = MARK_RSSI;
                        }
                        strs.add("@Plan Main Info" + "\r\n:ID=0xD204"
                                + "\r\n,TimeStamp=" + mTagPlanMainInfo.get_lTimeStamp()
                                + "\r\n,Version=" + mTagPlanMainInfo.get_strVersion()
                                + "\r\n,Network Type=" + mTagPlanMainInfo.get_iNetworkType()
                                + "\r\n");
                        break;

                    case 0xD221:
                        planLayout = R.layout.fragment_calltest_report_voiceplan;
                        mTagCallPlan = tagsdm;
                        mTestType = "Voice Test";
                        TagVoiceCallPlan callPlan = (TagVoiceCallPlan) tagsdm;
                        int mCallType = callPlan.get_iCallType();
                        // Call type 0 marks the voice plan as an idle test, which changes the mark
                        // dialogs.
                        if (mCallType == 0) {
                            mTestType = TEST_TYPE_IDLE;
                        }
                        mStartTime = tagsdm.get_lTimeString();
                        strs.add("@Voice Call Plan" + "\r\n:ID=0xD221"
                                + "\r\n,TimeStamp=" + callPlan.get_lTimeStamp()
                                + "\r\n,Version=" + callPlan.get_strVersion()
                                + "\r\n,Phone Model="
                                + callPlan.get_strPhoneModel()
                                + "\r\n,Call Number="
                                + callPlan.get_strCallNumber()
                                + "\r\n,Call Type=" + callPlan.get_iCallType()
                                + "\r\n,Total Count="
                                + callPlan.get_iTotalCount()
                                + "\r\n,Idle Time=" + callPlan.get_iIdleTime()
                                + "\r\n,Setup Time="
                                + callPlan.get_iSetupTime()
                                + "\r\n,Traffic Time="
                                + callPlan.get_iTrafficTime()
                                + "\r\n,Call Kind=" + callPlan.get_iCallKind()
                                + "\r\n,Call Kind Enable="
                                + callPlan.get_iCallKindEnable() + "\r\n");
                        break;
                    case 0xD222:
                        callEventLogCode = 0xD222;
                        mTagCallEvent.add(tagsdm);
                        TagVoiceCallEvent callEvent = (TagVoiceCallEvent) tagsdm;
                        int main_event = callEvent.get_iCallStatus();
                        // Only call status 2, 3 and 5 are recorded as events with cell snapshots;
                        // every voice event still goes to both map lists.
                        if (main_event == 5 || main_event == 3 || main_event == 2) {
                            addMapInfo(tagsdm);
                        }
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        strs.add("@Voice Call Event" + "\r\n:ID=0xD222"
                                + "\r\n,TimeStamp=" + callEvent.get_lTimeStamp()
                                + "\r\n,Call Count=" + callEvent.get_iCallCount()
                                + "\r\n,Call Status="
                                + callEvent.get_iCallStatus() + "\r\n");
                        break;
                    case 0xD231:
                        planLayout = R.layout.fragment_calltest_report_ftpplan;
                        mTagCallPlan = tagsdm;
                        TagFTPCallPlan ftpCallPlan = (TagFTPCallPlan) tagsdm;
                        // Target 0 names a download test, and any other value an upload test.
                        mTestType = 0 == ftpCallPlan.get_iTarget() ? "FTP Download Test" : "FTP Upload Test";
                        mStartTime = tagsdm.get_lTimeString();
                        // The FTP password is written as asterisks, not as its value.
                        strs.add("@FTP Call Plan" + "\r\n:ID=0xD231"
                                + "\r\n,TimeStamp="
                                + ftpCallPlan.get_lTimeStamp() + "\r\n,Version="
                                + ftpCallPlan.get_strVersion() + "\r\n,Target="
                                + ftpCallPlan.get_iTarget() + "\r\n,Total Count="
                                + ftpCallPlan.get_iTotalCount()
                                + "\r\n,Idle Time=" + ftpCallPlan.get_iIdleTime()
                                + "\r\n,Setup Time="
                                + ftpCallPlan.get_iSetupTime()
                                + "\r\n,Traffic Time="
                                + ftpCallPlan.get_iTrafficTime()
                                + "\r\n,Upload MByte="
                                + ftpCallPlan.get_iUploadMByte()
                                + "\r\n,Pending Check="
                                + ftpCallPlan.get_iPendingCheck()
                                + "\r\n,Pending Kbyte="
                                + ftpCallPlan.get_iPendindKbyte()
                                + "\r\n,Pending Sec="
                                + ftpCallPlan.get_iPendingSec()
                                + "\r\n,FTP Host Name="
                                + ftpCallPlan.get_strFTPHostName()
                                + "\r\n,FTP ID=" + ftpCallPlan.get_strFTPID()
                                + "\r\n,FTP Password="
                                + "******"
                                + "\r\n,FTP File Name="
                                + ftpCallPlan.get_strFTPFileName()
                                + "\r\n,Sub-directory="
                                + ftpCallPlan.get_strSubdirectory() + "\r\n");

                        break;
                    case 0xD232:
                        callEventLogCode = 0xD232;
                        mTagCallEvent.add(tagsdm);
                        TagFTPCallEvent ftpEventList = (TagFTPCallEvent) tagsdm;
                        // The first switch sets throughput counting: state 9 restarts it and
                        // clears the adjustment, and states 2, 4, 5, 6, 7, 8 and 10 let the
                        // throughput tags that follow be kept. The second switch records states 3
                        // to 7 and 10 as events; state 3 does not touch the counting.
                        switch (ftpEventList.get_iCallState()) {
                            case 9:
                                isTPcount = true;
                                mTPcount = 0;
                                save_Throughput = 0;
                                break;

                            case 2:
                            case 8:
                            case 5:
                            case 6:
                            case 7:
                            case 4:
                            case 10:
                                isTPcount = false;
                                break;
                        }
                        switch (ftpEventList.get_iCallState()) {
                            case 5:
                            case 6:
                            case 7:
                            case 4:
                            case 10:
                            case 3:
                                addMapInfo(tagsdm);
                                break;
                        }
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        strs.add("@FTP Call Event" + "\r\n:ID=0xD232"
                                + "\r\n,TimeStamp="
                                + ftpEventList.get_lTimeStamp()
                                + "\r\n,Call Count="
                                + ftpEventList.get_iCallCount()
                                + "\r\n,Success Count="
                                + ftpEventList.get_iSuccessCount()
                                + "\r\n,Timeut Count="
                                + ftpEventList.get_iTimeoutCount()
                                + "\r\n,Fail Count="
                                + ftpEventList.get_iFailCount()
                                + "\r\n,Drop Count="
                                + ftpEventList.get_iDropCount()
                                + "\r\n,Pend Count="
                                + ftpEventList.get_iPendCount()
                                + "\r\n,Up Down Link="
                                + ftpEventList.get_iUpDownLink()
                                + "\r\n,Call State="
                                + ftpEventList.get_iCallState() + "\r\n");
                        break;

                    case 0xD202:
                        TagThroughput tagTH = (TagThroughput) tagsdm;

                        FLog.d("SDMTAG_THROUGHPUT", "get_lThroughput="
                                + tagTH.get_lThroughput());
                        FLog.d("SDMTAG_THROUGHPUT", "get_lLoadBytes="
                                + tagTH.get_lLoadBytes());
                        FLog.d("SDMTAG_THROUGHPUT", "isTPcount=" + isTPcount);
                        // Counting changes only on FTP event tags, so in files without them
                        // throughput tags are not kept in mTagThroughputs or the dump, although
                        // they still reach the map lists.
                        if (isTPcount == false) {

                            FLog.e("SDMTAG_THROUGHPUT", "get_lLoadTime="
                                    + tagTH.get_lLoadTime());
                            // Worked case: the first kept tag after state 9 reports 0 and 125000
                            // load bytes, so it becomes 1000000 and is saved. If the next tag
                            // reports 3000000, it becomes 2000000 and the saved value clears; a
                            // next tag at or below 1000000 is left as is, and the saved value
                            // waits. The tag objects are changed in place, so the map lists see
                            // the adjusted values too.
                            if (mTPcount == 0) {
                                if (tagTH.get_lThroughput() == 0) {
                                    tagTH.set_lThroughput(tagTH.get_lLoadBytes() * 8);
                                    save_Throughput = tagTH.get_lThroughput();
                                }
                            } else if (save_Throughput != 0) {
                                if (tagTH.get_lThroughput() > save_Throughput) {
                                    tagTH.set_lThroughput(tagTH.get_lThroughput()
                                            - save_Throughput);
                                    save_Throughput = 0;
                                }
                            }
                            mTPcount++;
                            mTagThroughputs.add(tagTH);
                            strs.add("@Throughput" + "\r\n:ID=0xD202"
                                    + "\r\n,TimeStamp="
                                    + tagTH.get_lTimeStamp()
                                    + "\r\n,Throughput="
                                    + tagTH.get_lThroughput()
                                    + "\r\n,Current Actual Load Time="
                                    + tagTH.get_lLoadTime()
                                    + "\r\n,Current Load Bytes="
                                    + tagTH.get_lLoadBytes() + "\r\n");
                        }

                        mMapInfo.add(tagsdm);
                        mImageMapInfo.add(tagsdm);
                        break;
                    case 0xD203:
                        TagUploadServerPlan up = (TagUploadServerPlan) tagsdm;
                        // Only written to the dump; the password appears as asterisks.
                        strs.add("@Upload Server Plan" + "\r\n:ID=0xD203"
                                + "\r\n,TimeStamp=" + up.get_lTimeStamp()
                                + "\r\n,Version=" + up.get_strVersion()
                                + "\r\n,Enable=" + up.get_iEnable()
                                + "\r\n,Server IP=" + up.get_strServerIP()
                                + "\r\n,User ID=" + up.get_strUserID()
                                + "\r\n,Password=" + "******"
                                + "\r\n,Port number=" + up.get_iPortNumber() + "\r\n");
                        break;

                    case 0xD241:
                        planLayout = R.layout.fragment_calltest_report_httpplan;
                        mTagCallPlan = tagsdm;
                        mTestType = "HTTP Test";
                        mStartTime = tagsdm.get_lTimeString();
                        TagHTTPCallPlan httpCallPlan = (TagHTTPCallPlan) tagsdm;
                        strs.add("@HTTP Call Plan" + "\r\n:ID=0xD241"
                                + "\r\n,TimeStamp="
                                + httpCallPlan.get_lTimeStamp()
                                + "\r\n,Version="
                                + httpCallPlan.get_strVersion()
                                + "\r\n,Total Count="
                                + httpCallPlan.get_iTotalCount()
                                + "\r\n,Site Count="
                                + httpCallPlan.get_iSiteCount()
                                + "\r\n,Idle Time="
                                + httpCallPlan.get_iIdleTime()
                                + "\r\n,Access Time="
                                + httpCallPlan.get_iAccessTime()
                                + "\r\n,Site address="
                                + httpCallPlan.get_strSiteAddress().toString() + "\r\n");

                        break;
                    case 0xD242:
                        callEventLogCode = 0xD242;
                        mTagCallEvent.add(tagsdm);
                        TagHTTPCallEvent httpEventList = (TagHTTPCallEvent) tagsdm;
                        // HTTP events in states 3, 4, 5, 7 and 10 are recorded with cell
                        // snapshots, and video events below follow the same states.
                        switch (httpEventList.get_iCallState()) {
                            case 3:
                            case 5:
                            case 7:
                            case 4:
                            case 10:
                                addMapInfo(tagsdm);
                                break;
                        }
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        strs.add("@HTTP Call Event" + "\r\n:ID=0xD242"
                                + "\r\n,TimeStamp="
                                + httpEventList.get_lTimeStamp()
                                + "\r\n,Call Count="
                                + httpEventList.get_iCallCount()
                                + "\r\n,Site Number="
                                + httpEventList.get_iSiteNumber()
                                + "\r\n,Site address="
                                + httpEventList.get_strSiteAddress()
                                + "\r\n,Success Count="
                                + httpEventList.get_iSuccessCount()
                                + "\r\n,Timeut Count="
                                + httpEventList.get_iTimeoutCount()
                                + "\r\n,Fail Count="
                                + httpEventList.get_iFailCount()
                                + "\r\n,Drop Count="
                                + httpEventList.get_iDropCount()
                                + "\r\n,Call State="
                                + httpEventList.get_iCallState() + "\r\n");
                        break;

                    case 0xD251:
                        planLayout = R.layout.fragment_calltest_report_vodplan;
                        mTagCallPlan = tagsdm;
                        mTestType = "Video Test";
                        mStartTime = tagsdm.get_lTimeString();
                        TagVODCallPlan vodCallPlan = (TagVODCallPlan) tagsdm;
                        strs.add("@Video Call Plan" + "\r\n:ID=0xD251"
                                + "\r\n,TimeStamp=" + vodCallPlan.get_lTimeStamp()
                                + "\r\n,Version=" + vodCallPlan.get_strVersion()
                                + "\r\n,Total Count="
                                + vodCallPlan.get_iTotalCount()
                                + "\r\n,Idle Time=" + vodCallPlan.get_iIdleTime()
                                + "\r\n,Access Time="
                                + vodCallPlan.get_iAccessTime()
                                + "\r\n,Video Site address="
                                + vodCallPlan.get_strVODSiteAddress() + "\r\n");
                        break;
                    case 0xD252:
                        callEventLogCode = 0xD252;
                        mTagCallEvent.add(tagsdm);
                        TagVODCallEvent vodEventList = (TagVODCallEvent) tagsdm;
                        switch (vodEventList.get_iCallState()) {
                            case 3:
                            case 5:
                            case 7:
                            case 4:
                            case 10:
                                addMapInfo(tagsdm);
                                break;
                        }
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        strs.add("@Video Call Event" + "\r\n:ID=0xD252"
                                + "\r\n,TimeStamp="
                                + vodEventList.get_lTimeStamp()
                                + "\r\n,Call Count="
                                + vodEventList.get_iCallCount()
                                + "\r\n,Site address="
                                + vodEventList.get_strSiteAddress()
                                + "\r\n,Success Count="
                                + vodEventList.get_iSuccessCount()
                                + "\r\n,Timeut Count="
                                + vodEventList.get_iTimeoutCount()
                                + "\r\n,Fail Count="
                                + vodEventList.get_iFailCount()
                                + "\r\n,Drop Count="
                                + vodEventList.get_iDropCount()
                                + "\r\n,Call State="
                                + vodEventList.get_iCallState() + "\r\n");
                        break;

                    case 0xD291:
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        // The newest serving WiFi tag; the events read after it pair with it.
                        mServingWiFi = tagsdm;
                        mTagWiFiInfos.add((TagWiFiInfo) tagsdm);
                        TagWiFiInfo wifiInfo = (TagWiFiInfo) tagsdm;
                        strs.add("@Serving WIFI Information" + "\r\n:ID=0xD291"
                                + "\r\n,TimeStamp=" + wifiInfo.get_lTimeStamp()
                                + "\r\n,SSID=" + wifiInfo.get_strSSID()
                                + "\r\n,BSSID=" + wifiInfo.get_strBSSID()
                                + "\r\n,Capability=" + wifiInfo.get_strCapability()
                                + "\r\n,MAC Address="
                                + wifiInfo.get_strMACAddress()
                                + "\r\n,IP Address=" + wifiInfo.get_strIPAdress()
                                + "\r\n,Link Speed=" + wifiInfo.get_iLinkSpeed()
                                + "\r\n,RSSI=" + wifiInfo.get_iRSSI()
                                + "\r\n,Frequency=" + wifiInfo.get_iFrequency()
                                + "\r\n,Channel=" + wifiInfo.get_iChannel() + "\r\n");
                        break;
                    case 0xD292:
                        // Neighbour WiFi and cell tags are not stored in any list; they reach only
                        // the events, through addMapInfo, and the dump.
                        mNeighborWiFi = tagsdm;
                        StringBuffer wifiBuffer = new StringBuffer();
                        TagNeighborWiFiInfo neighborWifiInfo = (TagNeighborWiFiInfo) tagsdm;
                        for (TagNeighborWiFiInfoData info : neighborWifiInfo
                                .get_NeighborWiFiInformationData()) {
                            wifiBuffer.append(",SSID=" + info.get_strSSID()
                                    + "\r\n,BSSID=" + info.get_strBSSID()
                                    + "\r\n,Capability=" + info.get_strCapability()
                                    + "\r\n,RSSI=" + info.get_iRSSI()
                                    + "\r\n,Frequency=" + info.get_iFrequency()
                                    + "\r\n,Channel=" + info.get_iChannel()
                                    + "\r\n");
                        }
                        strs.add("@Neighbor WIFI Information" + "\r\n:ID=0xD292" + "\r\n,TimeStamp="
                                + neighborWifiInfo.get_lTimeStamp() + "\r\n,Scan Count="
                                + neighborWifiInfo.get_iScanCount() + "\r\n"
                                + wifiBuffer.toString());
                        break;
                    case 0xD2A1:
                        // Each serving cell tag marks its generation as present for pickNetwork
                        // and joins both map lists and mTagCellInfos.
                        isSDM_3G = true;
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        mTagCellInfos.add((TagPSCInfo) tagsdm);
                        mServingCell = tagsdm;
                        TagPSCInfo pscInfo = (TagPSCInfo) tagsdm;
                        strs.add("@Serving PSC Information" + "\r\n:ID=0xD2A1" + "\r\n,TimeStamp="
                                + pscInfo.get_lTimeStamp() + "\r\n,MCC=" + pscInfo.get_iMCC()
                                + "\r\n,MNC=" + pscInfo.get_iMNC() + "\r\n,CID=" + pscInfo.get_iCID()
                                + "\r\n,LAC=" + pscInfo.get_iLAC() + "\r\n,PSC=" + pscInfo.get_iPSC()
                                + "\r\n,UARFCN=" + pscInfo.get_iUARFCN() + "\r\n,RSCP="
                                + pscInfo.get_iRSCP() + "\r\n,EcNo=" + pscInfo.get_iEcNo()
                                + "\r\n,RSSI=" + pscInfo.get_iRSSI() + "\r\n,Network Type="
                                + pscInfo.get_strNetwork() + "\r\n,RRC_State="
                                + pscInfo.get_strRRCState() + "\r\n");
                        break;
                    case 0xD2A2:
                        mNeighborCell = tagsdm;
                        StringBuffer pscBuffer = new StringBuffer();
                        TagPSCReselection pscRes = (TagPSCReselection) tagsdm;
                        for (TagPSCReselectionData data : pscRes.get_TagPSCReselectionData()) {
                            pscBuffer.append(",PSC=" + data.get_iPSC() + "\r\n,UARFCN="
                                    + data.get_iUARFCN() + "\r\n,RSCP=" + data.get_iRSCP()
                                    + "\r\n,EcNo=" + data.get_iEcNo() + "\r\n");
                        }
                        strs.add("@PSC Reselection List" + "\r\n:ID=0xD2A2" + "\r\n,TimeStamp="
                                + pscRes.get_lTimeStamp() + "\r\n,Scan Count="
                                + pscRes.get_iScanCount() + "\r\n" + pscBuffer.toString());
                        break;
                    case 0xD2B1:
                        isSDM_2G = true;
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        mTagCellInfos.add((TagGSMInfo) tagsdm);
                        mServingCell = tagsdm;
                        TagGSMInfo gsmInfo = (TagGSMInfo) tagsdm;
                        strs.add("@Serving GSM Information" + "\r\n:ID=0xD2B1" + "\r\n,TimeStamp="
                                + gsmInfo.get_lTimeStamp() + "\r\n,MCC=" + gsmInfo.get_iMCC()
                                + "\r\n,MNC=" + gsmInfo.get_iMNC() + "\r\n,CID=" + gsmInfo.get_iCID()
                                + "\r\n,LAC=" + gsmInfo.get_iLAC() + "\r\n,ARFCN="
                                + gsmInfo.get_iARFCN() + "\r\n,EcNo=" + gsmInfo.get_iEcNo()
                                + "\r\n,RSSI=" + gsmInfo.get_iRSSI() + "\r\n,Network Type="
                                + gsmInfo.get_strNetwork() + "\r\n,RRC_State="
                                + gsmInfo.get_strRRCState() + "\r\n");
                        break;
                    case 0xD2B2:
                        mNeighborCell = tagsdm;
                        StringBuffer gsmBuffer = new StringBuffer();
                        TagGSMReselection gsmRes = (TagGSMReselection) tagsdm;
                        for (TagGSMReselectionData data : gsmRes.get_TagGSMReselectionData()) {
                            gsmBuffer.append(",ARFCN=" + data.get_iARFCN() + "\r\n,RSSI="
                                    + data.get_iRSSI() + "\r\n,CID=" + data.get_iCID()
                                    + "\r\n,LAC=" + data.get_iLAC() + "\r\n");
                        }
                        strs.add("@GSM Reselection List" + "\r\n:ID=0xD2B2" + "\r\n,TimeStamp="
                                + gsmRes.get_lTimeStamp() + "\r\n,Scan Count="
                                + gsmRes.get_iScanCount() + "\r\n" + gsmBuffer.toString());
                        break;
                    case 0xD2BC:
                        isSDM_4G = true;
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        mTagCellInfos.add((TagLTE) tagsdm);
                        mServingCell = tagsdm;
                        TagLTE lteInfo = (TagLTE) tagsdm;
                        strs.add("@LTE Information" + "\r\n:ID=0xD2BC" + "\r\n,TimeStamp="
                                + lteInfo.get_lTimeStamp() + "\r\n,MCC=" + lteInfo.get_iMCC()
                                + "\r\n,MNC=" + lteInfo.get_iMNC() + "\r\n,CID=" + lteInfo.get_iCellID()
                                + "\r\n,PCI=" + lteInfo.get_iPCI() + "\r\n,RSRQ=" + lteInfo.get_iRSRQ()
                                + "\r\n,RSRP=" + lteInfo.get_iRSRP() + "\r\n,SINR=" + lteInfo.get_iSINR()
                                + "\r\n,TAC=" + lteInfo.get_iTAC() + "\r\n,RSSI="
                                + lteInfo.get_iRSSI() + "\r\n");
                        break;

                    case 0xD2F1:
                        isSDM_5G = true;
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        mTagCellInfos.add((Tag5GNR) tagsdm);
                        mServingCell = tagsdm;
                        Tag5GNR gnrInfo = (Tag5GNR) tagsdm;
                        strs.add("@5GNR Information" + "\r\n:ID=0xD2F1" + "\r\n,TimeStamp="
                                + gnrInfo.get_lTimeStamp() + "\r\n,Version=" + gnrInfo.getiVersion()
                                + "\r\n,MCC=" + gnrInfo.getiMCC() + "\r\n,MNC=" + gnrInfo.getiMNC()
                                + "\r\n,PCI=" + gnrInfo.getiPCI() + "\r\n,TAC=" + gnrInfo.getiTAC()
                                + "\r\n,NCI=" + gnrInfo.getiNCI() + "\r\n,NR_AFCN="
                                + gnrInfo.getiNR_AFCN() + "\r\n,CSI_RSRQ=" + gnrInfo.getiCSI_RSRQ()
                                + "\r\n,CSI_RSRP=" + gnrInfo.getiCSI_RSRP() + "\r\n,CSI_SINR="
                                + gnrInfo.getiCSI_SINR() + "\r\n,SS_RSRQ=" + gnrInfo.getiSS_RSRQ()
                                + "\r\n,SS_RSRP=" + gnrInfo.getiSS_RSRP() + "\r\n,SS_SINR="
                                + gnrInfo.getiSS_SINR() + "\r\n");
                        break;
                    case 0xD2E3:
                        // LTE CA tags, including the one that also carries SS values, count as 4G.
                        isSDM_4G = true;
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        mTagCellInfos.add((TagLTECA) tagsdm);
                        mServingCell = tagsdm;
                        TagLTECA lteCAInfo = (TagLTECA) tagsdm;
                        strs.add("@LTE CA Information" + "\r\n:ID=0xD2E3" + "\r\n,TimeStamp="
                                + lteCAInfo.get_lTimeStamp() + "\r\n,Version="
                                + lteCAInfo.get_iVersion() + "\r\n,MCC=" + lteCAInfo.get_iMCC()
                                + "\r\n,MNC=" + lteCAInfo.get_iMNC() + "\r\n,CID="
                                + lteCAInfo.get_iECI() + "\r\n,PCI=" + lteCAInfo.get_iPCI_PCell()
                                + "\r\n,RSRQ=" + lteCAInfo.get_iRSRP_PCell() + "\r\n,RSRP="
                                + lteCAInfo.get_iRSRP_PCell() + "\r\n,SINR="
                                + lteCAInfo.get_iSINR_PCell() + "\r\n,TAC="
                                + lteCAInfo.get_iTAC() + "\r\n,RSSI=" + lteCAInfo.get_iRSSI_PCell()
                                + "\r\n");
                        break;
                    case 0xD2E5:
                        isSDM_4G = true;
                        mImageMapInfo.add(tagsdm);
                        mMapInfo.add(tagsdm);
                        mTagCellInfos.add((TagLTECA5G) tagsdm);
                        mServingCell = tagsdm;
                        TagLTECA5G lteCAInfo2 = (TagLTECA5G) tagsdm;
                        strs.add("@LTE CA Information" + "\r\n:ID=0xD2E5" + "\r\n,TimeStamp="
                                + lteCAInfo2.get_lTimeStamp() + "\r\n,Version="
                                + lteCAInfo2.get_iVersion() + "\r\n,MCC=" + lteCAInfo2.get_iMCC()
                                + "\r\n,MNC=" + lteCAInfo2.get_iMNC() + "\r\n,CID="
                                + lteCAInfo2.get_iECI() + "\r\n,PCI=" + lteCAInfo2.get_iPCI_PCell()
                                + "\r\n,RSRQ=" + lteCAInfo2.get_iRSRP_PCell() + "\r\n,RSRP="
                                + lteCAInfo2.get_iRSRP_PCell() + "\r\n,SINR="
                                + lteCAInfo2.get_iSINR_PCell() + "\r\n,TAC="
                                + lteCAInfo2.get_iTAC() + "\r\n,RSSI=" + lteCAInfo2.get_iRSSI_PCell()
                                + "\r\n,SS_RSRQ=" + lteCAInfo2.getiSS_RSRQ() + "\r\n,SS_RSRP="
                                + lteCAInfo2.getiSS_RSRP() + "\r\n,SS_SINR=" + lteCAInfo2.getiSS_SINR()
                                + "\r\n");
                        break;
                }
            }
            // The end time comes from the last tag of any kind; the file must hold at least one
            // tag, since an empty array makes get(-1) throw.
            mEndTime = file.m_tagArray.get(file.m_tagArray.size() - 1).get_lTimeString();
            FLog.i(TAG, "mEndTime = " + mEndTime);
            // The dump is written from this thread before the pages are built.
            saveLog(sdmfile, strs);

            return null;
        }

        /**
         * Writes the dump to DIR_APP/log, named after the log file up to its first dot plus .txt,
         * replacing any earlier dump; drive.test.sdm gives drive.txt. A name without a dot makes
         * substring throw, which the IOException catch does not cover, and a missing log folder
         * ends in a caught IOException.
         */
        private void saveLog(File sdmfile, ArrayList<String> strs) {
            String txtfilepath = SSAApplication.DIR_APP + "log"
                    + File.separator
                    + sdmfile.getName().substring(0, sdmfile.getName().indexOf("."))
                    + ".txt";
            FLog.i(TAG, "txt log filePath = " +  txtfilepath);
            try {
                FileWriter fw = new FileWriter(txtfilepath, false);
                for (String a :
                    strs) {
                    fw.write(a);
                }
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Records an event under fixed keys together with the cell and WiFi tags current at this
         * point of the scan; any of them may be null.
         */
        private void addMapInfo(TagSDM tagSDM) {
            HashMap<String, TagSDM> eventMap = new HashMap<String, TagSDM>();
            eventMap.put("event", tagSDM);
            eventMap.put("serving_cell", mServingCell);
            eventMap.put("neighbor_cell", mNeighborCell);
            eventMap.put("serving_wifi", mServingWiFi);
            eventMap.put("neighbor_wifi", mNeighborWiFi);
            mEventInfo.add(eventMap);
        }

        @Override
        protected void onPostExecute(Void result) {
            Tools.closeProgressDialog();

            // Stores the read results for setViewsByType, and resets the mark to Event so that the
            // changeMark call below differs and rebuilds.
            mCallEventLogCode = callEventLogCode;
            mNetworkType = network_type;
            mMarkTerm = MARK_Evt;
            mPlanLayout = planLayout;
            // Builds the pages once with the plan's own values; the two calls below may rebuild
            // them again.
            setViews(callEventLogCode, network_type, planLayout);

            // the argument is the position in the network selection list
            if (isSDM_2G || isSDM_3G || isSDM_4G || isSDM_5G) {
                // Plan 0 (WCDMA) asks for row 1, plan 3 (LTE) for row 2, plan 4 (5G) for row 3,
                // and other plans for row 0; these are the rows of 3G, 4G and 5G when 2G, 3G and
                // 4G are all present. With fewer networks, getNetworkTypeFromSelection reads the
                // rows differently; for instance row 2 with only 4G gives 4G. Without cell tags
                // the term stays 0.
                if (network_type == 0) {
                    changeNetwork(1);
                } else if (network_type == 3) {
                    changeNetwork(2);
                } else if (network_type == 4) {
                    changeNetwork(3);
                } else {
                    changeNetwork(0);
                }
            }

            // the argument is the position in the mark selection list
            if (TEST_TYPE_IDLE.endsWith(mTestType)) {
                // On 4G the first mark is RSRP: row 2 normally, or row 1 for idle tests, which
                // changeMark raises to 2. Elsewhere row 1, or row 0 raised to 1, gives RSSI, or
                // CSI RSRP on 5G.
                if (mNetworkTerm == 3) {
                    changeMark(1);
                } else {
                    changeMark(0);
                }
            } else {
                if (mNetworkTerm == 3) {
                    changeMark(2);
                } else {
                    changeMark(1);
                }
            }
        }
    }  //  ReadSDMTask

    /**
     * Saves pages as PNG files on a background thread. With isAll it shows each page in turn,
     * waits for it to draw and captures it; otherwise it captures only the page on screen.
     */
    class SaveTask extends AsyncTask<File, Integer, File> {
        boolean isAll = false;

        public SaveTask(boolean isAll) {
            this.isAll = isAll;
        }

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(getActivity(), getString(R.string.AutoCall_Saving_Image));
        }

        @Override
        protected File doInBackground(File... params) {
            FLog.e(TAG, "dir[0].getAbsolutePath()=" + params[0].getAbsolutePath());
            File file = null;
            // Waits 1 s before each page and 10 s before the last one, then 2 s after it; with
            // four pages that is 15 s of waiting. A null file stops the loop, and on success the
            // pager returns to page 0.
            if (isAll) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    // publishProgress moves the pager on the UI thread; the sleep gives the page
                    // time to appear before it is captured.
                    publishProgress(i);
                    try {
                        Thread.sleep(i < mFragmentList.size() - 1 ? 1000 : 10000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    file = saveToDiskOnUiThread(params[0]);
                    if (file == null) {
                        break;
                    }
                    if (i == mFragmentList.size() - 1) {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (file != null) {
                    publishProgress(0);
                }
            } else {
                file = saveToDiskOnUiThread(params[0]);
            }

            return file;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            VP_ReportPages.setCurrentItem(params[0], false);
        }

        /**
         * The result is the last file written, or null. The map page may still be writing when
         * success is shown, since its snapshot finishes later.
         */
        @Override
        protected void onPostExecute(File result) {
            Tools.closeProgressDialog();
            Tools.showAlertDialog(getActivity(), getString(result != null ? R.string.Success
                    : R.string.Error));
        }

    }

    /**
     * Saves every page the way SaveTask does with isAll, and collects a URI for each file for one
     * share intent.
     */
    class SendEmailTask extends AsyncTask<File, Integer, File> {
        private ArrayList<Uri> files = new ArrayList<Uri>();

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(getActivity(), getString(R.string.AutoCall_Preparing));
        }

        @Override
        protected File doInBackground(File... params) {
            File file = null;
            for (int i = 0; i < mFragmentList.size(); i++) {
                publishProgress(i);
                try {
                    Thread.sleep(i < mFragmentList.size() - 1 ? 1000 : 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                file = saveToDiskOnUiThread(params[0]);
                if (file == null) {
                    break;
                }
                // From Android N, file URIs cannot be shared with other apps, so a FileProvider
                // URI is made; its authority must match a provider declared for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uriForFile = FileProvider.getUriForFile(mActivity, "com.Ralvimex.SSAOutdoor.fileProvider", file);
                    files.add(uriForFile);
                } else {
                    files.add(Uri.fromFile(file));
                }
                if (i == mFragmentList.size() - 1) {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (file != null) {
                publishProgress(0);
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            VP_ReportPages.setCurrentItem(params[0], false);
        }

        @Override
        protected void onPostExecute(File result) {
            Tools.closeProgressDialog();
            // On failure the URIs gathered so far are dropped and only an error is shown.
            if (result != null) {
                // SEND_MULTIPLE carries the file list as EXTRA_STREAM, with an empty subject and
                // type text/plain, and is offered through a chooser.
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                intent.setType("text/plain");

                getActivity().startActivity(
                        Intent.createChooser(intent, "Send Email"));
            } else {
                Tools.showAlertDialog(getActivity(), getString(R.string.Error));
            }
        }
    }


    /***
     * Variables
     ***/
    public static int mNetworkTerm = 0;
    /**
     * Label of mNetworkTerm, set by changeNetwork. mNetworkTerm is 1 for 2G, 2 for 3G, 3 for 4G, 4
     * for 5G, and 0 until a network is chosen.
     */
    public static String mNetworkTermStr;
    /**
     * Current mark, one of the MARK_ values; pickMark and changeMark translate it to and from
     * dialog rows.
     */
    public static int mMarkTerm = MARK_RSSI; // default mark
    /**
     * Key into mRangeValues and mSignalDrawables for every icon lookup.
     */
    public static String mMarkTermStr = "RSSI";
    /**
     * Read and cleared by setViews, which then opens the test info page on that rebuild.
     */
    public static boolean isOpenReport = false;


}
