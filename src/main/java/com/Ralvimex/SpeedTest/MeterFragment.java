/*
 * Runs a network speed test in a fragment and shows the results on a meter screen. A tap on the
 * test button starts TestThread. It pings the configured FTP server five times, downloads a file
 * over FTP while a FileLengthMonitor thread watches the file grow, uploads a generated file, and
 * then times HTTP fetches of up to four selected sites. Text results go back to the views through
 * mTestHandler messages (what 0 for the result, 1 for progress, 2 for web timings), and the worker
 * ends early between stages whenever callStop is set. A finished run is written as one
 * pipe-separated record under the app's SpeedTest directory, and StopTask waits for isTesting to
 * clear before it restores the start button.
 */
package com.Ralvimex.SpeedTest;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.Network;
import com.Ralvimex.utils.Tools;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class MeterFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private TextView TV_Download,TV_Upload,TV_Ping,TV_Unit;
    private TextView TV_Website1,TV_Website2,TV_Website3,TV_Website4;
    private TextView TV_Time_Value1,TV_Time_Value2,TV_Time_Value3,TV_Time_Value4;
    private ProgressBar pbDownload,pbUpload,pbWeb;
    private ImageButton IB_Test,IB_WiFiStatus;
    /**
     * Unit chosen for rates, false meaning Mbps; setKbps changes it and the worker threads read it
     * when they convert a measured rate.
     */
    private boolean isKbps = false;
    /**
     * True from a start tap until the handler receives the what 0 message; it decides whether the
     * test button starts or stops a run, and StopTask polls it.
     */
    private boolean isTesting = false;
    /**
     * Set by a stop tap and checked by TestThread and its monitor between stages and inside the
     * transfer loops; each start resets it to false.
     */
    private boolean callStop = false;
    /**
     * Holds the start time and the measured rates of the run in progress, and is replaced on every
     * start.
     */
    private TestResult mCurrentTest;
    private OnCompleteListener mOnCompleteListener;
    /**
     * Parallel arrays split from the comma-separated preferences: the flag at position i says
     * whether the URL at position i is tested.
     */
    private String strWebSelectedArray[];
    private String strWebSiteURLArray[];
    List<String> webUrlSelectedList;
    /**
     * Seconds taken by each tested site, as text. webConnectTest fills it and the what 2 message
     * shows it; the four slots match the cap of four sites.
     */
    private String timeValue[] = new String[4];

    public interface OnCompleteListener{
        public void OnComplete();
    }

    /**
     * The listener is called from the handler when a run ends, whether it succeeded or failed.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mOnCompleteListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The context is kept so initial() can load drawables, and the views are looked up before
        // listeners are attached and before initial() and updateWiFiStatus() touch them.
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_speedtest_meter, null);
        findViews(view);
        setListeners();
        initial();
        updateWiFiStatus();

        return view;
    }

    private void findViews(View view) {
        TV_Ping = (TextView)view.findViewById(R.id.TV_Ping);
        TV_Download = (TextView)view.findViewById(R.id.TV_Download_Value);
        TV_Upload = (TextView)view.findViewById(R.id.TV_Upload_Value);
        TV_Unit = (TextView)view.findViewById(R.id.TV_Download_Unit);
        IB_Test = (ImageButton)view.findViewById(R.id.IB_Test);
        IB_WiFiStatus = (ImageButton)view.findViewById(R.id.IB_WiFiStatus);
        pbDownload = (ProgressBar)view.findViewById(R.id.PB_Download);
        pbUpload = (ProgressBar)view.findViewById(R.id.PB_Upload);
        pbWeb = (ProgressBar)view.findViewById(R.id.PB_Web);
        TV_Website1 = (TextView)view.findViewById(R.id.TV_SpeedTest_Web1);
        TV_Website2 = (TextView)view.findViewById(R.id.TV_SpeedTest_Web2);
        TV_Website3 = (TextView)view.findViewById(R.id.TV_SpeedTest_Web3);
        TV_Website4 = (TextView)view.findViewById(R.id.TV_SpeedTest_Web4);
        TV_Time_Value1 = (TextView)view.findViewById(R.id.TV_time_value1);
        TV_Time_Value2 = (TextView)view.findViewById(R.id.TV_time_value2);
        TV_Time_Value3 = (TextView)view.findViewById(R.id.TV_time_value3);
        TV_Time_Value4 = (TextView)view.findViewById(R.id.TV_time_value4);
    }

    private void setListeners() {
        IB_Test.setOnClickListener(this);
        IB_WiFiStatus.setOnClickListener(this);
    }

    private void initial() {
        TV_Ping.setText(getString(R.string.SpeedTest_Ping, "  --"));
        // The drawable is loaded three times, once for each progress bar.
        Drawable customProgressBar1 = mContext.getDrawable(R.drawable.custom_progressbar);
        Drawable customProgressBar2 = mContext.getDrawable(R.drawable.custom_progressbar);
        Drawable customProgressBar3 = mContext.getDrawable(R.drawable.custom_progressbar);
        pbDownload.setProgressDrawable(customProgressBar1);
        pbUpload.setProgressDrawable(customProgressBar2);
        pbWeb.setProgressDrawable(customProgressBar3);

        updateWebUrl();
    }

    /**
     * Rebuilds the list of sites to test from preferences and shows one name row and one time row
     * per site. For example, the flags "true,false,true" select URLs 0 and 2. pbWeb advances once
     * per site, so its maximum equals the list size.
     */
    private void updateWebUrl() {
        String Selected = SSATestPreferences.getHTTPUrlSelected();
        String Url = SSATestPreferences.getHTTPUrlOptions();
        strWebSelectedArray = Selected.split(",");
        strWebSiteURLArray = Url.split(",");
        webUrlSelectedList = new ArrayList<>();
        int count = 0;

        for (int i = 0; i < strWebSelectedArray.length; i++) {
            // Stops at four because there are four display rows and four timeValue slots.
            if (webUrlSelectedList.size() >= 4) break;
            if (strWebSelectedArray[i].equals("true")) {
                // The URL is taken at the same index as its flag, so the two preference lists must
                // stay in step.
                webUrlSelectedList.add(strWebSiteURLArray[i]);
                Log.e("MeterFragment", "webUrlSelectedList = " + webUrlSelectedList.get(count));
                count += 1;
            }
        }
        pbWeb.setMax(webUrlSelectedList.size());

        // Every row is shown first, so rows hidden by an earlier call with fewer sites come back.
        TV_Website1.setVisibility(View.VISIBLE);
        TV_Website2.setVisibility(View.VISIBLE);
        TV_Website3.setVisibility(View.VISIBLE);
        TV_Website4.setVisibility(View.VISIBLE);
        TV_Time_Value1.setVisibility(View.VISIBLE);
        TV_Time_Value2.setVisibility(View.VISIBLE);
        TV_Time_Value3.setVisibility(View.VISIBLE);
        TV_Time_Value4.setVisibility(View.VISIBLE);

        for (int i = 0; i < 4; i++) {
            // An index past the end of the list hides that row; index 0 has no branch here, so row
            // one stays visible even when no site is selected.
            if (i > webUrlSelectedList.size()-1) {
                if (i == 1) {
                    TV_Website2.setVisibility(View.GONE);
                    TV_Time_Value2.setVisibility(View.GONE);
                } else if (i == 2) {
                    TV_Website3.setVisibility(View.GONE);
                    TV_Time_Value3.setVisibility(View.GONE);
                } else if (i == 3) {
                    TV_Website4.setVisibility(View.GONE);
                    TV_Time_Value4.setVisibility(View.GONE);
                }
            } else {
                // The label drops the first 11 and the last 4 characters of the URL and is
                // upper-cased, so each selected URL needs at least 15 characters.
                String wURL = webUrlSelectedList.get(i).substring(11);
                wURL = wURL.substring(0, wURL.length()-4).toUpperCase();
                if (i == 0) {
                    TV_Website1.setText(wURL);
                } else if (i == 1) {
                    TV_Website2.setText(wURL);
                } else if (i == 2) {
                    TV_Website3.setText(wURL);
                } else if (i == 3) {
                    TV_Website4.setText(wURL);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // A tap while idle starts a run; a tap during a run only requests a stop and lets the
        // worker end itself.
        if (R.id.IB_Test == id) {
            if (!isTesting) {
                // A fresh result holder with the start time is made before the thread starts,
                // because the worker threads write their rates into it.
                mCurrentTest = new TestResult();
                mCurrentTest.time = System.currentTimeMillis();
                isTesting = true;
                callStop = false;
                IB_Test.setImageResource(R.drawable.btn_st_stop);
                new TestThread().start();
            } else {
                // The flag is raised before StopTask starts waiting, so the worker sees it at its
                // next check.
                callStop = true;
                new StopTask().execute();
            }
        } else if (R.id.IB_WiFiStatus == id) {
            // The new state is the inverse of the shared flag. The icon changes at once, and the
            // progress dialog stays open until updateWiFiStatus closes it.
            boolean isWiFiEnable = !InfoService.isWiFiEnable;
            IB_WiFiStatus.setImageResource(isWiFiEnable ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off);
            InfoService.mWifiManager.setWifiEnabled(isWiFiEnable);
            Tools.showProgressDialog(getActivity(), "Turn " + (isWiFiEnable?"on":"off") +" WiFi ...");
        }
    }

    /**
     * Handles the worker's messages. what 0 ends a run, what 1 carries an array holding the step,
     * the text and an optional rate, and any other code refreshes the four web times. A parse or
     * view error is caught and printed, so one bad message does not stop later ones.
     */
    private Handler mTestHandler = new Handler(){
        public void handleMessage(Message msg) {
            try {
                if(msg.what==0){
                    // Clearing isTesting here lets the StopTask loop finish and lets the next tap
                    // start a new run.
                    isTesting = false;
                    if(msg.arg1==0 && !callStop)
                        Toast.makeText(getActivity(), msg.arg1==1?"Success":"　Fail　", Toast.LENGTH_LONG).show();
                    IB_Test.setImageResource(R.drawable.btn_st_start);

                    if (mOnCompleteListener!=null) {
                        mOnCompleteListener.OnComplete();
                        InfoService.CurrentThroughput = "-";
                    }
                } else if (msg.what==1) {
                    String values[] = msg.getData().getStringArray("values");

                    // Step 0 is the ping text, 1 the download and 2 the upload. Download and
                    // upload messages carry "complete" in the third slot, which returns before the
                    // float parse.
                    if (Integer.parseInt(values[0])==0) {
                        TV_Ping.setText(getString(R.string.SpeedTest_Ping, values[1]));
                    } else if(Integer.parseInt(values[0])==1) {
                        TV_Download.setText(values[1]);
                        // The shared throughput text gets a D- or U- prefix; after the final
                        // messages it reads D-complete or U-complete.
                        InfoService.CurrentThroughput = "D-"+values[2];
                        if (values[2].contains("complete")) return;
                        float speed = Float.parseFloat(values[2]);
                        speed = speed/1024.0f * (isKbps ? 1.0f:1024.0f);
                    } else if(Integer.parseInt(values[0])==2) {
                        TV_Upload.setText(values[1]);
                        InfoService.CurrentThroughput = "U-"+values[2];
                        if (values[2].contains("complete")) return;
                        float speed = Float.parseFloat(values[2]);
                        speed = speed/1024.0f * (isKbps ? 1.0f:1024.0f);
                    }

                } else {
                    // The times are read from timeValue, which the worker filled before it sent
                    // this message.
                    TV_Time_Value1.setText(timeValue[0] + "  sec");
                    TV_Time_Value2.setText(timeValue[1] + "  sec");
                    TV_Time_Value3.setText(timeValue[2] + "  sec");
                    TV_Time_Value4.setText(timeValue[3] + "  sec");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }};

    /**
     * Runs the stages in a fixed order: ping, FTP download, FTP upload, web timings, then the
     * record file. step numbers the progress messages and is shared with FileLengthMonitor, so it
     * must still be 1 while the download runs.
     */
    class TestThread extends Thread{
        private int step = 0;
        private String timeStr = "";
        private String uploadStr = "";
        private String downloadStr = "";
        private FTPClient ftp_client;
        private boolean isDownloadFinish = false;

        /**
         * The constructor runs from onClick, so the labels and bars are reset before the thread
         * starts, and updateWebUrl picks up any change to the site preferences.
         */
        public TestThread() {
            TV_Ping.setText("PING --- ms");
            TV_Download.setText("---");
            TV_Upload.setText("---");
            TV_Time_Value1.setText("---");
            TV_Time_Value2.setText("---");
            TV_Time_Value3.setText("---");
            TV_Time_Value4.setText("---");
            pbDownload.setProgress(0);
            pbUpload.setProgress(0);
            pbWeb.setProgress(0);

            updateWebUrl();
        }

        public void run() {
            try {
                float time = 0;
                String pingResult = null;

                // Five pings are summed, and a missing result or a stop request ends the run as a
                // failure. For replies of 20, 22, 18, 21 and 19 ms the sum is 100, and the average
                // shown is 20.00 ms.
                for (int i = 0; i < 5; i++) {
                    if (callStop) {
                        sendResult(false);
                        return;
                    }
                    pingResult = Network.ping(SSATestPreferences.getFTPServerIP());
                    if (pingResult == null) {
                        sendResult(false);
                        return;
                    } else {
                        time += Float.parseFloat(pingResult);
                    }
                }

                time = time/5;
                timeStr = String.format("%.2f", time) + "   ms";

                sendProgress(new String[]{String.valueOf(step), timeStr});
                // step becomes 1 for the download messages.
                step++;

                if (callStop) {
                    sendResult(false);
                    return;
                }
                if (!ftp_download()) {
                    sendResult(false);
                    return;
                }

                // step becomes 2 only after the download and its monitor have finished, so the
                // upload messages carry 2.
                step++;

                if (callStop) {
                    sendResult(false);
                    return;
                }
                if (!ftp_upload()) {
                    sendResult(false);
                    return;
                }

                // Web timing errors do not fail the run; the record is written either way.
                webConnectTest();

                // The record is named by the current time to the second. It is written under a
                // temporary extension and renamed to .sr once it has been closed.
                File f = new File(ConfigSettings.DIR_APP+"SpeedTest/");
                f.mkdirs();

                Timestamp timemark = new Timestamp(System.currentTimeMillis());
                String fname = new SimpleDateFormat("yyyyMMddHHmmss").format(timemark);
                File tempf = new File(f, fname+".srtmp");
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd");
                StringBuffer profile_content = new StringBuffer();
                // Fields in order: date, ping, download rate, upload rate, network type (Wi-Fi or
                // the cell type), the two addresses from Network, then latitude and longitude, all
                // joined by |.
                profile_content.append(sdf.format(timemark));profile_content.append("|");
                profile_content.append(timeStr);profile_content.append("|");
                profile_content.append(downloadStr);profile_content.append("|");
                profile_content.append(uploadStr);profile_content.append("|");
                if (InfoService.isWiFiNetworkConnect)
                    profile_content.append("Wi-Fi");
                else
                    profile_content.append(InfoService.Cell_NetWorkType);
                profile_content.append("|");
                profile_content.append(Network.getIpAddress());profile_content.append("|");
                profile_content.append(Network.getLocalIpAddress());profile_content.append("|");
                profile_content.append(InfoService.mLastLocation.getLatitude());profile_content.append("|");
                profile_content.append(InfoService.mLastLocation.getLongitude());

                BufferedWriter bw = new BufferedWriter(new FileWriter(tempf));
                bw.write(profile_content.toString());
                bw.flush();
                bw.close();
                tempf.renameTo(new File(tempf.getAbsolutePath().replace("srtmp", "sr")));

                // Only a run that reaches this point reports success.
                sendResult(true);
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(false);
            }
        }

        /**
         * Times each selected site in order and advances pbWeb by one per site. An IOException
         * from any site skips the remaining sites and the finished message, so the time rows are
         * not refreshed.
         */
        private void webConnectTest() {
            try {

                for(int i = 0; i< webUrlSelectedList.size(); i++){
                    timeValue[i] = downloadUrl(webUrlSelectedList.get(i));
                    pbWeb.setProgress(i+1);
                }
                sendWebFinished();
            } catch (IOException e) {}
        }

        /**
         * Measures from just before connect until up to 500 characters of the body have been read,
         * and returns seconds as text: 1234 ms gives "1.234". The response code is only logged; an
         * error response makes getInputStream throw, which ends webConnectTest.
         */
        private String downloadUrl(String myurl) throws IOException {
            InputStream is = null;

            try {
                URL url = new URL(myurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                long totalTime = 0;
                long sTime = System.currentTimeMillis();

                // Starts the query
                conn.connect();

                int response = conn.getResponseCode();
                Log.d("MeterFragment", "The response is: " + response);

                is = conn.getInputStream();
                // Read the start of the response body
                readIt(is, 500);

                totalTime = System.currentTimeMillis() - sTime;
                Log.d("MeterFragment","The totalTime is: " + totalTime);
                double rtnTime = (double)totalTime/1000;

                return rtnTime +"";

            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        /**
         * Decodes the stream as UTF-8 and makes one read call of up to len characters into a fixed
         * buffer; the caller uses it only to wait for the first part of the body.
         */
        public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
            Reader reader = new InputStreamReader(stream, "UTF-8");
            char[] buffer = new char[len];
            reader.read(buffer);

            return new String(buffer);
        }

        /**
         * Logs in, moves to the configured upload directory and streams filesize MB of 1 KB blocks
         * under a name made of the size and the time, such as 10M_ followed by the timestamp. Stop
         * checks after connect and after login close the control connection and return false, and
         * a failed login also returns false.
         */
        private boolean ftp_upload() throws SocketException, IOException {
            if (callStop) return false;
            ftp_client = new FTPClient();
            ftp_client.setControlEncoding("UTF-8");
            ftp_client.connect(SSATestPreferences.getFTPServerIP());
            if (callStop) return disconnectFtp();
            if (ftp_client.login(SSATestPreferences.getFTPUserID(), SSATestPreferences.getFTPPW())) {
                if (callStop) return disconnectFtp();

                ftp_client.setBufferSize(1024);
                ftp_client.setFileType(FTPClient.BINARY_FILE_TYPE);
                ftp_client.setFileTransferMode(10);
                ftp_client.enterLocalPassiveMode();
                ftp_client.changeToParentDirectory();
                ftp_client.changeWorkingDirectory(SSATestPreferences.getFTPUploadDir());

                int filesize = SSATestPreferences.getFTPUploadFileSize();
                Timestamp timemark = new Timestamp(System.currentTimeMillis());
                String fname = new SimpleDateFormat( "yyyyMMddHHmmss").format(timemark);
                fname = filesize+"M_"+fname;

                // A null stream means the server did not open the transfer.
                OutputStream outPut = ftp_client.storeFileStream(fname);
                if (outPut == null) return disconnectFtp();
                byte[] buffer = new byte[1024];
                int count = 0;

                long t1 = System.currentTimeMillis();
                boolean isTestKbps = isKbps;
                // totalSize counts 1 KB blocks, so a configured size of 10 means 10240 writes.
                int totalSize = filesize * 1024;
                long bTime = System.currentTimeMillis();

                // Write filesize MB of 1 KB blocks, updating the progress bar at most every 100 ms
                while((count<totalSize) && !callStop) {
                    outPut.write(buffer, 0, 1024);
                    if ((System.currentTimeMillis()-t1) > 100) {
                        isTestKbps = isKbps;
                        t1 = System.currentTimeMillis();
                        // Progress is the percentage of blocks written, updated at most every 100
                        // ms.
                        pbUpload.setProgress(Math.round((float)(count+1)/(float)totalSize*100f));
                    }
                    count++;
                }
                outPut.close();
                ftp_client.logout();
                ftp_client.disconnect();
                // A stopped upload returns false before any rate is stored.
                if (callStop) return false;

                long eTime = System.currentTimeMillis();
                // Blocks times 8 gives kilobits; dividing by 1024 gives megabits unless Kbps is
                // chosen; then times 1000 over the elapsed ms. For 10240 blocks in 8000 ms: 81920
                // / 1024 * 1000 / 8000 = 10.00 Mbps, or 10240 Kbps. The time covers every write
                // plus closing and disconnecting.
                mCurrentTest.mUpload = (float)totalSize * 8f /*bits*/ / (isKbps?1.0f:1024.0f) * 1000.0f / (float)((eTime-bTime));
                // Kbps is shown as a rounded whole number and Mbps with two decimals.
                uploadStr = (isKbps?(int)Math.round(mCurrentTest.mUpload):String.format("%.2f", mCurrentTest.mUpload))+"";
                sendProgress(new String[]{String.valueOf(step), uploadStr, "complete"});
                pbUpload.setProgress(100);

                return true;
            }
            return disconnectFtp();
        }

        /**
         * Closes the control connection of a stage that ends early and returns false as its result.
         */
        private boolean disconnectFtp() throws IOException {
            if (ftp_client.isConnected()) {
                ftp_client.disconnect();
            }
            return false;
        }

        /**
         * Downloads the configured file into the local download directory while FileLengthMonitor
         * measures the rate from the file's growing length. A size of 0 from getFileSize, meaning
         * not found or a listing error, fails the stage before any local file is made.
         */
        private boolean ftp_download() throws SocketException, IOException {
            if (callStop) return false;
            ftp_client = new FTPClient();
            ftp_client.setControlEncoding("UTF-8");
            ftp_client.connect(SSATestPreferences.getFTPServerIP());
            ftp_client.enterLocalPassiveMode();

            if (callStop) return disconnectFtp();
            if (ftp_client.login(SSATestPreferences.getFTPUserID(), SSATestPreferences.getFTPPW())) {
                if (callStop) return disconnectFtp();

                ftp_client.setFileType(FTPClient.BINARY_FILE_TYPE);
                String filePath = SSATestPreferences.getFTPDownLoadFile();
                long totalSize = getFileSize(ftp_client, filePath);
                if (totalSize==0) {
                    return disconnectFtp();
                }
                File f = new File(ConfigSettings.FTP_DOWNLOAD_DIR);
                if (!f.exists()) {
                    f.mkdir();
                }
                // Any earlier copy is deleted first, so the monitor starts from zero length.
                File f2 = new File(ConfigSettings.FTP_DOWNLOAD_DIR+filePath);
                if (f2.exists()) {
                    f2.delete();
                }
                BufferedOutputStream outPut = new BufferedOutputStream(new FileOutputStream(new File(ConfigSettings.FTP_DOWNLOAD_DIR+filePath)));

                ftp_client.setBufferSize(1024);
                // Reset before the monitor starts, because the monitor loops until this flag is
                // set or a stop is requested.
                isDownloadFinish = false;
                FileLengthMonitor monitor = new FileLengthMonitor(f2, totalSize);
                monitor.start();
                try {
                    // retrieveFile blocks until the transfer ends, while the monitor runs on its
                    // own thread.
                    ftp_client.retrieveFile(filePath, outPut);
                    outPut.flush();
                } finally {
                    isDownloadFinish = true;
                    // The monitor reads the final length and posts the download rate before the
                    // file is closed and removed.
                    try {
                        monitor.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    outPut.close();
                    if (f2.exists()) {
                        f2.delete();
                    }
                }
                if (ftp_client.isConnected()) {
                    ftp_client.logout();
                    ftp_client.disconnect();
                }
                // A stop during the transfer still comes here after cleanup and fails the stage.
                if (callStop) return false;
                return true;
            }
            return disconnectFtp();
        }

        /**
         * Splits the path at its last slash into a directory and a name, so "pub/test.bin" lists
         * "pub/" and looks for "test.bin"; a path with no slash passes an empty directory.
         * Directories are compared as [name], so a directory never matches a plain file name.
         * Returns the size of the first match, or 0 when nothing matches or the listing throws.
         */
        private long getFileSize(FTPClient ftpClient, String filePath) {
            try {
                String Dir = "";
                String File = filePath;
                if (filePath.contains("/")) {
                    Dir = filePath.substring(0, filePath.lastIndexOf("/")+1);
                    File = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
                }
                FTPFile[] ftpFileList = ftpClient.listFiles(Dir);
                String fileName = "";
                for (FTPFile ftpFile : ftpFileList) {
                    fileName = ftpFile.getName();
                    if (ftpFile.isDirectory()) {
                        fileName = '[' + fileName + ']';
                    }
                    if (fileName.equals(File)) {
                        return ftpFile.getSize();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        class FileLengthMonitor extends Thread {
            private float size;
            private File target;
            public FileLengthMonitor(File f, long s) {
                target = f;
                // Sizes below 100 bytes become Long.MAX_VALUE. The loop then ends only through
                // isDownloadFinish or a stop, not on length, and progress stays near 0.
                size = s < 100 ? Long.MAX_VALUE : s;
            }
            @Override
            public void run() {
                float status = 0;
                long bTime = System.currentTimeMillis();
                long tmpT = System.currentTimeMillis();
                boolean isTestKbps = isKbps;
                // Polls the file length until it reaches the expected size, the download reports
                // finished, or a stop is requested. On a stop it aborts and closes the FTP session
                // so that retrieveFile returns.
                while (status < size && !isDownloadFinish) {
                    if (callStop) {
                        try {
                            if (ftp_client.isConnected()) {
                                ftp_client.abort();
                                ftp_client.logout();
                                ftp_client.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    status = target.length();
                    if ((System.currentTimeMillis()-tmpT) > 100) {
                        isTestKbps = isKbps;
                        tmpT = System.currentTimeMillis();
                        // Progress percentage example: 2,621,440 of 5,242,880 bytes gives 50.
                        pbDownload.setProgress(Math.round(status/size*100f));
                    }
                }
                long eTime = System.currentTimeMillis();
                status = target.length();
                // Bytes times 8 gives bits; dividing by 1024 gives kilobits, and dividing again
                // gives megabits unless Kbps is chosen; then times 1000 over the elapsed ms.
                // 5,242,880 bytes in 4000 ms gives 40 * 1000 / 4000 = 10.00 Mbps, or 10240 Kbps.
                mCurrentTest.mDownload = (float)status * 8 /*bits*/ / (isKbps?1.0f:1024.0f) / 1024f * 1000f / (float)((eTime-bTime));

                downloadStr = (isKbps?(int)Math.round(mCurrentTest.mDownload):String.format("%.2f", mCurrentTest.mDownload))+"";
                // Sent with the outer step, which is 1 during the download.
                sendProgress(new String[]{String.valueOf(step), downloadStr, "complete"});
                pbDownload.setProgress(100);
            }
        }

        /**
         * arg1 is 1 for success and 0 for failure; the handler treats every what 0 message as the
         * end of the run.
         */
        private void sendResult(boolean r){
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = r?1:0;
            mTestHandler.sendMessage(msg);
        }

        /**
         * values[0] must be the step as text, because the handler parses it to choose the label.
         */
        private void sendProgress(String[] v){
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putStringArray("values", v);
            msg.setData(b);
            mTestHandler.sendMessage(msg);
        }

        /**
         * Tells the handler that timeValue is filled; what 2 falls into the handler's final
         * branch.
         */
        private void sendWebFinished(){
            Message msg = new Message();
            msg.what = 2;
            mTestHandler.sendMessage(msg);
        }
    }

    /**
     * Shows a stopping dialog, waits off the main thread until the handler has cleared isTesting,
     * then closes the dialog and restores the start icon.
     */
    class StopTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(getActivity(), "Stoping...");
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Wait for the test to stop.
                while (isTesting) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Tools.closeProgressDialog();
            IB_Test.setImageResource(R.drawable.btn_st_start);
        }
    }

    /**
     * Affects the rate conversions of later readings from the worker threads and changes the unit
     * label at once; rates already shown are not converted.
     */
    public void setKbps(boolean isKbps) {
        this.isKbps = isKbps;
        TV_Unit.setText(isKbps?R.string.SpeedTest_Kbps:R.string.SpeedTest_Mbps);
    }

    /**
     * Closes the dialog opened by the Wi-Fi toggle and sets the icon from
     * InfoService.isWiFiEnable; it is also called once when the view is created.
     */
    public void updateWiFiStatus() {
        Tools.closeProgressDialog();
        IB_WiFiStatus.setImageResource(InfoService.isWiFiEnable ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off);
    }

    /**
     * One run's data: time is the start in milliseconds, and mDownload and mUpload are rates in
     * the unit chosen when each stage finished.
     */
    class TestResult{
        public long time;
        public float mUpload;
        public float mDownload;
    }
}
