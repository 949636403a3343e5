package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.SpeedTestServer;
import com.Ralvimex.utils.Tools;

import java.util.ArrayList;

/**
 * Throughput plan editor: counts and times, download or upload, saved as a ".thruput" plan file.
 * It also sets the URLs the throughput test uses: the chosen server's (the server setting
 * "THRUPUT_serverUrl"), or, with no server, the custom FTP_CUS_* URLs.
 */
public class ThruputPlanFragment extends PlanFragment implements View.OnClickListener {

    public static final String KEY_Plan_FILENAME = "ThruputPlan_FileName";
    public static final String VALUE_Plan_FILENAME_Default = "ThruputPlan";

    /** True while the custom FTP_CUS_* URLs are used instead of a server. */
    public static boolean callTest_Customize = false;
    /** Index into mSTServers, or -1 for the automatic choice mAutoServer. */
    public static int mSelectedServer = -1;
    public static ArrayList<SpeedTestServer> mSTServers = new ArrayList<>();
    public static SpeedTestServer mAutoServer;

    private RadioButton RB_Download, RB_Upload;
    private int mIsUpload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleRid = R.string.AutoCall_Test_FTPDownload;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_config_thruputplan, null);
        mCurrentFileType = ".thruput";
        mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_Plan_FILENAME, VALUE_Plan_FILENAME_Default);
        findViews(mView);
        RB_Download.setOnClickListener(this);
        RB_Upload.setOnClickListener(this);
        setValues();
        toGetThruputServers();
        return mView;
    }

    @Override
    public void findViews(View mView) {
        super.findViews(mView);
        RB_Download = (RadioButton) mView.findViewById(R.id.RB_ThruputDownload);
        RB_Upload = (RadioButton) mView.findViewById(R.id.RB_ThruputUpload);
    }

    @Override
    public void onClick(View v) {
        mIsUpload = v.getId() == R.id.RB_ThruputUpload ? SSATestPreferences.VALUE_THRUPUT_UL : SSATestPreferences.VALUE_THRUPUT_DL;
        RB_Download.setChecked(mIsUpload == SSATestPreferences.VALUE_THRUPUT_DL);
        RB_Upload.setChecked(mIsUpload == SSATestPreferences.VALUE_THRUPUT_UL);
    }

    public void setEditable(boolean status) {
        ET_TotalCount.setEnabled(status);
        ET_IdleTime.setEnabled(status);
        ET_TrafficTime.setEnabled(status);
        RB_Download.setClickable(status);
        RB_Upload.setClickable(status);
    }

    public boolean IsUploadSet() {
        return mIsUpload == SSATestPreferences.VALUE_THRUPUT_UL;
    }

    /** Reads the server list from the settings, picks the automatic server and sets the URLs. */
    public static void toGetThruputServers() {
        mSTServers.clear();
        String url = SSAApplication.mSettings.getString(SSATestPreferences.KEY_THRUPUT + SSATestPreferences.KEY_THRUPUT_SERVER_URL, "");
        if (!"".equals(url)) mSTServers.add(new SpeedTestServer(url, "", url, 0, 0, "", ""));
        if (mSelectedServer >= mSTServers.size()) mSelectedServer = -1;
        mAutoServer = Tools.isCommonlyUsedServer ? Tools.mCommonlyUsedServer : (mSTServers.isEmpty() ? null : mSTServers.get(0));
        SpeedTestServer server = mSelectedServer != -1 ? mSTServers.get(mSelectedServer) : mAutoServer;
        callTest_Customize = server == null;
        if (callTest_Customize) {
            SSATestPreferences.setThruputUrl(SSATestPreferences.getFTPCUSServerIPUpload());
            SSATestPreferences.setThruputUrlDownload(SSATestPreferences.getFTPCUSServerIPDownload());
        } else {
            SSATestPreferences.setThruputUrl(server.Url);
            SSATestPreferences.setThruputUrlDownload(server.Url);
        }
    }

    /** Forgets the commonly used server and chooses again. */
    public static void refreshGetThruputServers() {
        Tools.setDefault_CommonlyUsedServer(null);
        mSelectedServer = -1;
        toGetThruputServers();
    }

    @Override
    public void setValues() {
        mIsUpload = SSATestPreferences.getThruputIsUpload();
        boolean upload = mIsUpload == SSATestPreferences.VALUE_THRUPUT_UL;
        ET_TotalCount.setText(String.valueOf(upload ? SSATestPreferences.getThruputULTotalCount() : SSATestPreferences.getThruputTotalCount()));
        ET_IdleTime.setText(String.valueOf(upload ? SSATestPreferences.getThruputULIdleTime() : SSATestPreferences.getThruputIdleTime()));
        ET_TrafficTime.setText(String.valueOf(upload ? SSATestPreferences.getThruputULTrafficTime() : SSATestPreferences.getThruputTrafficTime()));
        RB_Download.setChecked(!upload);
        RB_Upload.setChecked(upload);
    }

    @Override
    public void setValues(String values) {
        String[] v = values.split(SSAApplication.PLAN_SEPARATE, -1);
        mIsUpload = Integer.parseInt(v[3]);
        boolean upload = mIsUpload == SSATestPreferences.VALUE_THRUPUT_UL;
        ET_TotalCount.setText(upload ? v[4] : v[0]);
        ET_IdleTime.setText(upload ? v[5] : v[1]);
        ET_TrafficTime.setText(upload ? v[6] : v[2]);
        RB_Download.setChecked(!upload);
        RB_Upload.setChecked(upload);
    }

    @Override
    public String getConfirmValues() {
        String values = ET_TotalCount.getText() + SSAApplication.PLAN_SEPARATE + ET_IdleTime.getText()
                + SSAApplication.PLAN_SEPARATE + ET_TrafficTime.getText();
        return values + SSAApplication.PLAN_SEPARATE + mIsUpload + SSAApplication.PLAN_SEPARATE + values;
    }

    private static int number(CharSequence text, int fallback) {
        return InfoService.isInteger(text.toString()) ? Integer.parseInt(text.toString()) : fallback;
    }

    @Override
    protected void saveFileChoice() {
        mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_Plan_FILENAME, VALUE_Plan_FILENAME_Default);
        super.saveFileChoice();
    }

    @Override
    public void save(String newFileName) {
        int count = number(ET_TotalCount.getText(), 1), idle = number(ET_IdleTime.getText(), 0),
                traffic = number(ET_TrafficTime.getText(), 1);
        if (IsUploadSet()) {
            SSATestPreferences.saveThruputConfig(SSATestPreferences.getThruputTotalCount(), SSATestPreferences.getThruputIdleTime(),
                    SSATestPreferences.getThruputTrafficTime(), mIsUpload, count, idle, traffic);
        } else {
            SSATestPreferences.saveThruputConfig(count, idle, traffic, mIsUpload, SSATestPreferences.getThruputULTotalCount(),
                    SSATestPreferences.getThruputULIdleTime(), SSATestPreferences.getThruputULTrafficTime());
        }
        SSAApplication.mSettings.edit().putString(KEY_Plan_FILENAME, newFileName).commit();
        toGetThruputServers();
        super.save(SSATestPreferences.getThruputPlan(), newFileName + ".thruput");
    }

    @Override
    public void triggerSaveAction() {
        saveFileChoice();
    }
}
