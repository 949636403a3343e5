/*
 * Sets up process-wide state when the application starts: it detects tablet size, turns off debug
 * logging, installs the crash handler, opens the shared preferences and fills in their defaults,
 * then picks the directory for app files. The rest of the class is static constants and fields for
 * the other code to read. It also provides exit, which finishes every activity held in
 * mTotalActivity and then kills the process.
 */
package com.Ralvimex;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.CrashHandler;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.Tools;

import java.io.File;
import java.util.ArrayList;

public class SSAApplication extends Application {
    /** AccessControl 接入控制**/
    public static AppAccessControl mAppAccessControl=new AppAccessControl();
    private static final String TAG = "SSAApplication";

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public static int GENERAL_TRACKER = 0;

    public static boolean usedRegistration = false;
    /** SharedPreferences**/
    public static SharedPreferences mSettings;
    public static final String PLAN_SEPARATE = "○";
    public static final String SCENARIO_SEPARATE = "●";
    public static String DIR_APP;
    /** start or stop InfoService**/
    public static String startInfoService="com.Ralvimex.InfoService.START";
    public static String stopInfoService="com.Ralvimex.InfoService.STOP";
    public static String rawExternalStorage;

    /** tab indices**/
    public static final int TAB_NETWORK = 0;
    public static final int TAB_SPEEDTEST = 1;
    public static final int TAB_CALLTEST = 2;
    public static final int TAB_MAP = 3;
    public static final int TAB_CONFIG = 4;

    /** for distinguishing tablet**/
    public static boolean isTablet = false;
    /** tab icons**/
    public static int mTabNetworkIcon = R.drawable.ic_network;
    public static int mTabMapIcon = R.drawable.ic_outdoor;
    public static int mTabCallTestIcon = R.drawable.ic_calltest;
    /** 5G NR field tags**/
    public static final String TAG_5GNR_ssRSRP = "ssRSRP";
    public static final String TAG_5GNR_ssRSRQ = "ssRSRQ";
    public static final String TAG_5GNR_ssSINR = "ssSINR";
    public static final String TAG_5GNR_csiRSRP = "csiRSRP";
    public static final String TAG_5GNR_csiRSRQ = "csiRSRQ";
    public static final String TAG_5GNR_csiSINR = "csiSINR";
    public static final String TAG_5GNR_TAC = "TAC";
    public static final String TAG_5GNR_NCI = "NCI";

    @Override
    public void onCreate() {
        isTablet = Tools.isTablet(this);
        super.onCreate();
        FLog.DEBUG_MODE = false;
        CrashHandler.getInstance().init(getApplicationContext());
        
        setSharedPreferences();
        // From API 29, files go under the app-specific external files directory. Earlier versions
        // use an SSA Outdoor folder at the root of shared external storage and take the raw path
        // from the EXTERNAL_STORAGE variable. DIR_APP ends with a separator, so file names can be
        // appended directly.
        if (Build.VERSION.SDK_INT >= 29) {
            DIR_APP = this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "SSA Outdoor" + File.separator;
            rawExternalStorage = this.getExternalFilesDir(null).getAbsolutePath();
        } else {
            DIR_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SSA Outdoor" + File.separator;
            rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        }
        FLog.i(TAG, "DIR_APP=" + DIR_APP);
    }

    private void setSharedPreferences() {
        // Opened only once per process, under a file name joined from two string resources.
        if (mSettings == null)
            mSettings = getSharedPreferences(getString(R.string.Company) + getString(R.string.AppName), MODE_PRIVATE);
        SSATestPreferences.setInstance(mSettings);
        SSATestPreferences.setDefault();

    }

    /**
     * exit finishes every non-null entry; this class itself never adds or removes entries.
     */
    public static ArrayList<AppCompatActivity> mTotalActivity = new ArrayList<AppCompatActivity>();

    public static void exit() {
        MapActivity.cleanNotify();
        for (AppCompatActivity activity : mTotalActivity) {
            if (activity != null) {
                activity.finish();
            }
        }
        //kill process
        android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
        System.exit(0);   //返回值为0代表正常退出
    }

}
