package com.Ralvimex.Network;

import android.content.Context;
import android.location.Location;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.rfm.RFMLogWriter;
import com.Ralvimex.rfm.TagCustomerReportIssue;
import com.Ralvimex.rfm.TagGPS;
import com.Ralvimex.rfm.TagRFM;
import com.Ralvimex.rfm.TagTimeStamp;
import com.Ralvimex.utils.FTPTools;

import java.io.File;
import java.util.ArrayList;

/**
 * Saves a network-issue report as an RFM file in DIR_APP/Report (time, fix, issue code and note)
 * and uploads every saved report to the ReportServer_* FTP settings; an uploaded file is removed.
 */
public class Recorder {
    public interface OnStopListener {
        void hasCollected();

        void hasSent(boolean success);

        void sdcardUnmounted();
    }

    private final Context mContext;
    private final OnStopListener mListener;
    private volatile boolean mStopped;

    public Recorder(Context context, OnStopListener listener) {
        mContext = context;
        mListener = listener;
    }

    private static File reportDir() {
        return new File(SSAApplication.DIR_APP, "Report");
    }

    public void saveActiveReport(final int code, final String note, final String phone) {
        new Thread(() -> {
            File dir = reportDir();
            if (!dir.exists() && !dir.mkdirs()) {
                mListener.sdcardUnmounted();
                return;
            }
            long now = System.currentTimeMillis();
            ArrayList<TagRFM> tags = new ArrayList<>();
            TagTimeStamp time = new TagTimeStamp();
            time.set_lTimeStamp(now);
            tags.add(time);
            Location fix = InfoService.mLastLocation;
            if (fix != null) {
                TagGPS gps = new TagGPS();
                gps.set_lLatitude((long) (fix.getLatitude() * 1000000));
                gps.set_lLonglitude((long) (fix.getLongitude() * 1000000));
                tags.add(gps);
            }
            TagCustomerReportIssue issue = new TagCustomerReportIssue();
            String message = note == null ? "" : note;
            issue.set_lTimeStamp(now);
            issue.set_strPhoneID(phone == null ? "" : phone);
            issue.set_CustomerIssueType(code);
            issue.set_iMessageLength(message.getBytes().length);
            issue.set_strMessage(message);
            tags.add(issue);
            new RFMLogWriter().WriteToFile(tags, new File(dir, "R_" + now + ".rfm").getAbsolutePath());
            mListener.hasCollected();
            if (!mStopped) tryUpload();
        }).start();
    }

    /** Uploads the saved reports; tells the listener whether all of them went. */
    public synchronized void tryUpload() {
        File[] files = reportDir().listFiles();
        if (files == null || files.length == 0) return;
        String ip = SSAApplication.mSettings.getString("ReportServer_ServerIP", "");
        String path = SSAApplication.mSettings.getString("ReportServer_Path", "");
        String user = SSAApplication.mSettings.getString("ReportServer_UserID", "");
        String pw = SSAApplication.mSettings.getString("ReportServer_PW", "");
        boolean success = !"".equals(ip) && FTPTools.FTPLogin(ip, user, pw, path);
        if (success) {
            for (File file : files) {
                if (FTPTools.FTPUpload(file)) file.delete();
                else success = false;
            }
            FTPTools.FTPLogout();
        }
        mListener.hasSent(success);
    }

    public void stop() {
        mStopped = true;
    }
}
