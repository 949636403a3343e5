/*
 * Runs the launch screen that decides whether the user may enter the app. onCreate picks a layout,
 * checks Google Play services and asks for permissions; once every permission is granted, startAPP
 * starts InfoService, reads a device identifier into the static mDeviceId and launches
 * CheckRegisterStateTask. That task checks registration against the server, or falls back to a
 * local certificate file, and onPostExecute turns the status code into a dialog or a delayed
 * message to MainHandler. MainHandler copies sample assets, may start a thread that sends customer
 * info and a network report, then opens the map or register screen and finishes this activity. The
 * static fields context, mSettings and mDeviceId are shared with the static report and upload
 * helpers, so those helpers rely on onCreate, setView and startAPP having run.
 */
package com.Ralvimex.SSAOutdoor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.Ralvimex.CallTest.SSAUtil;
import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.utils.AES;
import com.Ralvimex.utils.CellDataTools;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.FTPTools;
import com.Ralvimex.utils.HttpConn;
import com.Ralvimex.utils.PermissionUtils;
import com.Ralvimex.utils.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexActivity extends AppCompatActivity  implements DialogInterface.OnClickListener {

    //=== 手機使用資訊 ===//
    static final String TAG = "IndexActivity";
    /**
     * Assigned in startAPP and used there only to read the device identifier on releases before
     * Android Q.
     */
    TelephonyManager mTelephonyManager;
    /**
     * Static, so it outlives this activity; set in startAPP only when
     * PermissionUtils.canAccessPhone allows it, otherwise it keeps its earlier value (null in a
     * fresh process). It is sent as "imei" to the server, compared with the local certificate and
     * used in report file names.
     */
    public static String mDeviceId;

    //=== 檢查註冊狀態碼 ===//
    public static final int CHECK_STATE_PASS = 0;           //檢查註冊通過, 可以順暢地使用app
    /**
     * Leads to a dialog titled with mUnpassReason; OK sends MainHandler message 0 (register
     * screen) and Cancel finishes the activity.
     */
    public static final int CHECK_STATE_UNPASS = 1;         //檢查註冊無法進入app
    /**
     * Clears the "rcode_submit" preference and goes straight to the register screen through
     * message 0.
     */
    public static final int CHECK_STATE_UNREGISTER = 2;     //未註冊
    /**
     * Handled in onPostExecute by a dialog whose only button finishes the activity.
     */
    public static final int CHECK_STATE_NOINTERNET = 3;     //沒網路
    /**
     * Entry is allowed, but when mIsExpiredDeadlineIn14 is set the user first sees mWarningMessege
     * and must press OK.
     */
    public static final int CHECK_IN_EXTRA_DAYS = 4;        //檢查註冊通過, 但註冊文件快過期
    /**
     * Set when fewer than EXTRA_EXPIRE_DAYS whole days remain before the deadline; onPostExecute
     * reads it only in the CHECK_IN_EXTRA_DAYS branch.
     */
    private boolean mIsExpiredDeadlineIn14 = false;

    //=== LastLogin ===//
    private static String mLast_login = "";
    /**
     * Static login flag, cleared at the start of every onPostExecute and set true only for a
     * CHECK_STATE_PASS result.
     */
    private static boolean mIs_login;

    //=== 開啟註冊畫面 Or 地圖畫面 ===//
    private static Context context;
    /**
     * When true, a PASS result sends CHECK_NEED_TO_UPDATE instead of message 1, so the update
     * prompt appears before the map.
     */
    private boolean mNeedUpdate = false;
    /**
     * Text of the near-expiry warning, formatted in the background with the number of remaining
     * days plus one.
     */
    String mWarningMessege = "";

    //=== SSA 軟體更新 ===//
    private String mVersion = "";
    /**
     * Together with mVersion, fills the two placeholders of the update dialog text in
     * onPostExecute.
     */
    private String mCurrentVersion;
    /**
     * Set by DownloadTask to the full path of the downloaded package, which is also the file
     * startAPP deletes.
     */
    private String mFilename = "";
    private String mUpdateSSATitle = "";
    private String mUpdateSSAContent = "";
    /**
     * Message code for MainHandler, kept apart from 0 (register screen) and 1 (map screen) so
     * handleMessage can tell the update prompt from navigation.
     */
    public static final int CHECK_NEED_TO_UPDATE = 5;

    //=== Permission ===//
    private static SharedPreferences mSettings;
    /**
     * Must match the code checked in onRequestPermissionsResult; a result with any other code gets
     * the exit dialog.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;   // 權限的RequestCode
    /**
     * File name of the downloaded update under SSAApplication.DIR_APP; startAPP removes any copy
     * left from an earlier download on each start.
     */
    private final String APP_FILENAME = "relioc";
    /**
     * Title of the CHECK_STATE_UNPASS dialog; doInBackground first sets an "unknown" reason and
     * then overwrites it in each failing branch, so an exception keeps the last reason set.
     */
    private String mUnpassReason = "";
    /**
     * Warning threshold in days, compared with the whole days left before the deadline in both the
     * online and the local-file paths.
     */
    public static final int EXTRA_EXPIRE_DAYS = 14;

    // 確認有取得 Google Play services APK
    int PLAY_SERVICES_RESOLUTION_REQUEST = 9000; // Google Play services 的錯誤代碼(自定義)

    /*
     * 函示名稱: onCreate
     * 函數功能：Android blueprint called
     * 函示參數：Bundle savedInstanceState
     * 函示回傳值：none
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reset on each creation so that a PASS result leads to the map unless something sets it
        // again before onPostExecute.
        mNeedUpdate = false;        //註冊使用

        // 判定為平板款
        if (Tools.isTablet(this)) {
            // Tablets are locked to landscape with the landscape layout, everything else to
            // portrait; both layouts must contain R.id.TV_Ver for setView.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_index_land);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_index);
        }

        // Static context used by the background task and by the static fnGetNetworkData, so it
        // points at the most recently created IndexActivity.
        context = IndexActivity.this;
        super.onCreate(savedInstanceState);

        // 確認有取得 Google Play services APK
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // On SUCCESS, setView runs and then startAPP runs at once only if all permissions are
        // already held; otherwise onRequestPermissionsResult starts it. Any other result skips
        // both, so the app does not continue past this screen.
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // Only errors the user can resolve get the Play services dialog; for other errors
                // nothing is shown.
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
        } else {
            // 實作 Google Play services API 元件
            setView();
            // 檢查並詢問權限 (可能需要重啟APP)
            if (checkAndRequestPermissions()) startAPP();
        }
    }

    /**
     * Holds the time of the last successful online check, or the certificate file's modification
     * time in the offline path, formatted with Tools.mSimpleDateFormat; empty until the task sets
     * it.
     */
    public static String getLastLogin() {
        return mLast_login;
    }

    /**
     * True only after the last registration check ended with CHECK_STATE_PASS.
     */
    public static boolean isLogin() {
        return mIs_login;
    }

    private void setView() {

        // Fills the static mSettings, which fnGetNetworkData later reads for company, user name
        // and email; the same preference file name is opened again inside CheckRegisterStateTask.
        mSettings = getSharedPreferences(getString(R.string.Company) + getString(R.string.AppName), Context.MODE_PRIVATE);

        // show the verion
        TextView tv_Ver = (TextView) findViewById(R.id.TV_Ver);
        String pkName = this.getPackageName();
        String verName = "";
        // If the package lookup fails, verName stays empty and the version label shows nothing.
        try {
            verName = this.getPackageManager().getPackageInfo(pkName, PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_Ver.setText(verName);

    }

    /*
     * 函示名稱: startAPP
     * 函數功能：開啟APP相關功能
     *         1. 刪除舊版本安裝檔(APK)
     *         2. 啟用位置服務及App相關資訊收集及服務
     *         3. 取得IMEI
     *         4. 自動跳轉頁面
     * 函示參數：none
     * 函示回傳值：none
     */
    private void startAPP() {
        // Removes an update package left by DownloadTask so an old file is not offered or reused.
        File apk = new File(SSAApplication.DIR_APP + APP_FILENAME);
        if (apk.exists()) {
            apk.delete();
        }

        // Starts InfoService only when it is not already running. From Android O
        // startForegroundService is used, which requires the service to promote itself to the
        // foreground; both paths send the startInfoService action.
        if (!InfoService.isServiceRunning(this, InfoService.class.getCanonicalName())) {
            Intent she;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                she = new Intent(this, InfoService.class);
                she.setAction(SSAApplication.startInfoService);
                startForegroundService(she);
            } else {
                she = new Intent(this, InfoService.class);
                she.setAction(SSAApplication.startInfoService);
                startService(she);
            }
            FLog.i(TAG, "InfoService 服務已重新啟動!!");
        } else {
            FLog.i(TAG, "InfoService 服務運行中 ...");
        }

        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Without phone access mDeviceId is left unchanged and may stay null; the registration
        // body then carries a null imei.
        if (PermissionUtils.canAccessPhone(this)) {
            //Android 29版以前取得IMEI
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Android Q the telephony device id is read directly.
                mDeviceId = mTelephonyManager.getDeviceId();
            }
            //Android 29版取得ANDROID_ID
            else {
                // From Android Q, the ANDROID_ID setting is used instead, read through the static
                // context.
                mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        FLog.i(TAG, "mDevicedId=" + mDeviceId);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FLog.i(TAG, "手機螢幕解析度=" + dm.widthPixels + "x" + dm.heightPixels);
        // Screen size is published to MainActivity's static fields; the registration check then
        // starts on a background thread, and its result decides which screen opens.
        MainActivity.SSA_HEIGHT = dm.heightPixels;
        MainActivity.SSA_WIDTH = dm.widthPixels;

        // 執行上傳檢查註冊碼資訊
        new CheckRegisterStateTask().execute();

    }

    // 執行註冊檢查資訊
    class CheckRegisterStateTask extends AsyncTask<Void, Void, Integer> {

        // 因為註冊後會有時間延遲, 所以預留比較必要的時間
        private long startTime = 0;
        // 計算時間差
        private long delay = 0;

        /**
         * Shadows the outer static mSettings; assigned in doInBackground and read in
         * onPostExecute, and stays null if doInBackground returns before assigning it, which the
         * null check there allows for.
         */
        private SharedPreferences mSettings;

        @Override
        protected void onPreExecute() {
            // Start of the minimum splash time; doInBackground sets it again just before the
            // network request.
            startTime = System.currentTimeMillis();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // With registration turned off, every launch passes without network or file checks.
            if (!SSAApplication.usedRegistration) {
                return CHECK_STATE_PASS;
            } else {
                /* client 端 */
                // 取得SSA權限設定
                SSAApplication.mAppAccessControl.setAccess(context, "SSA Outdoor", mDeviceId);
                SSAApplication.mAppAccessControl.setDevice(context, "SSA Outdoor", mDeviceId);
                SSAApplication.mAppAccessControl.setOwner(context, "SSA Outdoor", mDeviceId);
                try {
                    // 本地註冊碼
                    String localRegCode = "";

                    // 初始化相關參數
                    mSettings = getSharedPreferences(getString(R.string.Company) + getString(R.string.AppName), Context.MODE_PRIVATE);
                    // The stored register code is only passed on when writing the certificate
                    // file; the request body always sends an empty register_code.
                    localRegCode = mSettings.getString("register_code", "");
                    // Default reason kept if an exception ends the try block before a more
                    // specific reason is set.
                    mUnpassReason = getString(R.string.Register_Unpass_Unknown);
                    startTime = System.currentTimeMillis();

                    // 檢查註冊碼是否上傳成功
                    FLog.i(TAG, "KEY_REQ_SUBMIT=" + mSettings.getBoolean("req_submit", false));

                    // 取得軟體版本
                    String swVersion = "V" + SSAUtil.getVerName(context);

                    // 佈署資訊至Server端
                    JSONObject Body = new JSONObject();
                    // JSON request body: app name, device id, "V"-prefixed version name and an
                    // empty register code.
                    Body.put("appname", "SSA Outdoor");                // App名稱
                    Body.put("imei", mDeviceId);                    // IMEI / ANDROID_ID
                    Body.put("sw_version", swVersion);      // App版本號
                    Body.put("register_code", "");          // 註冊碼
                    String content = Body.toString();
                    // 檢查網路狀態
                    if (Tools.checkInternet(IndexActivity.this)) {

                        // An empty reply is treated as failure and leads to the local certificate
                        // file check with a decryption-error reason.
                        String content_decode = HttpConn.postNewCheckState(AES.getAESKey(IndexActivity.this), content);
                        if (!"".equals(content_decode)) {
                            JSONObject resultObject = new JSONObject(content_decode);
                            FLog.i(TAG, "resultObj.toString=" + resultObject.toString());
                            // Only state "1" counts as registered; any other value sends the user
                            // to the register screen, even when a local certificate exists.
                            if ("1".equals(resultObject.getString("state"))) {
                                // server端認定註冊有效 -> 更新本地端資訊註冊文件
                                RegisterActivity.setCertificationFile(IndexActivity.this, mDeviceId, resultObject.getString("deadline"), localRegCode, SSAApplication.mAppAccessControl.getSWRight(), SSAApplication.mAppAccessControl.getFUNCRight(), SSAApplication.mAppAccessControl.getDeviceRight(), SSAApplication.mAppAccessControl.getOwnerAccess());
                                mSettings.edit().putBoolean("req_submit", false).commit();
                                // 填寫使用者註冊資料值
                                mSettings.edit().putString("company", resultObject.getString("company")).putString("username", resultObject.getString("username")).putString("email", resultObject.getString("email")).commit();
                                // 檢查是否超過期限有效日
                                String deadLine = resultObject.getString("deadline");
                                // A deadline of "0" means no expiry. Otherwise a deadline that is
                                // not after the current time fails: a deadline equal to the
                                // current time is already refused.
                                if (!"0".equals(deadLine) && !Tools.mSimpleDateFormat.parse(deadLine).after(Calendar.getInstance().getTime())) {
                                    mUnpassReason = getString(R.string.Register_Unpass_Expired_Online);
                                    return CHECK_STATE_UNPASS;
                                } else {
                                    // 註冊方式
                                    mLast_login = Tools.mSimpleDateFormat.format(Calendar.getInstance().getTime());
                                    // 未過期
                                    if (!"0".equals(deadLine)) {
                                        // 計算剩餘有效日
                                        Date deadline = Tools.mSimpleDateFormat.parse(deadLine);
                                        Date now = Calendar.getInstance().getTime();
                                        // Integer division drops any partial day: 10 days and 20
                                        // hours left gives 10, fewer than 14, so the warning shows
                                        // 10 + 1 = 11 days.
                                        int days = Math.round((deadline.getTime() - now.getTime()) / (1000 * 60 * 60 * 24));
                                        // 剩餘有效日在14天以內
                                        if (days < EXTRA_EXPIRE_DAYS) {
                                            // 要設定警告訊息
                                            mWarningMessege = String.format(getString(R.string.Register_14Days_Alarm), days + 1);
                                            mIsExpiredDeadlineIn14 = true;
                                        }
                                    }
                                    return CHECK_STATE_PASS;
                                }
                            }
                            // 其他狀態: 要求註冊
                            else {
                                // Any server state other than "1" asks for registration.
                                mUnpassReason = getString(R.string.Register_Reason_Register);
                                return CHECK_STATE_UNREGISTER;
                            }
                        } else {
                            // Reached only when the reply is empty; execution continues to the
                            // local file check below.
                            FLog.e(TAG, "resultObj: null");
                            // server端回覆狀態碼錯誤的原因
                            mUnpassReason = getString(R.string.Register_Unpass_Dec_Err);
                        }
                    }

                    // Server端回覆狀態碼錯誤，或尚未連線
                    File file = new File(ConfigSettings.DIR_APP);
                    // mkdirs returns false when the directory already exists, so its result is not
                    // checked.
                    boolean isDirectoryCreated = file.mkdirs();
                    // Local certificate file written by RegisterActivity.setCertificationFile.
                    file = new File(file, "certi.ssao");
                    // 找不到資訊登入文件
                    if (!file.exists()) {
                        // Without a certificate file the user must register.
                        return CHECK_STATE_UNREGISTER;
                    } else {
                        //最近一次登入日期
                        long dateMillis = file.lastModified();
                        // The file's modification time serves both as the last login time and as
                        // an input to AES.getAESKey below, so decoding depends on that timestamp.
                        Date date = new Date(dateMillis);
                        mLast_login = Tools.mSimpleDateFormat.format(date).toString();
                        //從資訊註冊文件取得註冊資料
                        InputStreamReader isr = null;
                        BufferedReader br = null;
                        String certiData = "";
                        // Both flags start true and change only if the first line of the file
                        // holds data.
                        boolean isExpired = true;
                        boolean isWrongImei = true;
                        String deadLine = "";
                        isr = new InputStreamReader(new FileInputStream(file));
                        br = new BufferedReader(isr);
                        // Only the first line of the file is read; the encrypted certificate is
                        // expected on a single line.
                        certiData = br.readLine();
                        br.close();
                        isr.close();
                        // 註冊碼存在
                        if (!"".equals(certiData)) {
                            // 將資訊註冊文件的註冊資料解密
                            certiData = AES.decode(AES.getAESKey(IndexActivity.this, dateMillis), certiData);
                            if ("".equals(certiData)) {
                                //註冊資料解密失敗
                                mUnpassReason = getString(R.string.Register_Unpass_Dec_Err);
                                return CHECK_STATE_UNPASS;
                            }
                            JSONObject localCertiData = new JSONObject(certiData);
                            FLog.i(TAG, "local certiData=" + certiData);
                            // The device id must match the "imei" stored when the certificate was
                            // written.
                            isWrongImei = !mDeviceId.equals(localCertiData.getString("imei"));
                            // 註冊有效日
                            deadLine = localCertiData.getString("deadline");
                            FLog.e(TAG, "local deadLine=" + deadLine);
                            FLog.e(TAG, "local Calendar.getInstance().getTime()=" + Calendar.getInstance().getTime().toString());
                            // A "0" deadline never expires; any other deadline strictly before the
                            // current time marks the file as expired.
                            isExpired = !"0".equals(deadLine) && Tools.mSimpleDateFormat.parse(deadLine).before(Calendar.getInstance().getTime());
                        }
                        // 計算註冊碼有效日是否結束
                        if ("0".equals(deadLine)) {
                            // An unlimited deadline returns PASS here, before the isWrongImei and
                            // isExpired checks below are reached.
                            return CHECK_STATE_PASS;
                        } else {
                            // 計算剩餘多少天的註冊碼有效日
                            Date deadline = Tools.mSimpleDateFormat.parse(deadLine);
                            Date now = Calendar.getInstance().getTime();
                            // Same whole-day count as the online path: 3 days and 5 hours left
                            // gives 3, so the warning says 4 days.
                            int days = Math.round((deadline.getTime() - now.getTime()) / (1000 * 60 * 60 * 24));
                            // 剩餘有效日在14天內
                            if (days < EXTRA_EXPIRE_DAYS) {
                                // 要設定警告訊息
                                mWarningMessege = String.format(getString(R.string.Register_14Days_Alarm), days + 1);
                                // Unlike the online path, this path also clears the warning and
                                // the flag when 14 or more days remain.
                                mIsExpiredDeadlineIn14 = true;
                            } else {
                                mWarningMessege = "";
                                mIsExpiredDeadlineIn14 = false;
                            }
                            // 註冊碼UID不符合
                            if (isWrongImei) {
                                // A device id mismatch is checked before expiry, so it decides the
                                // reason when both apply.
                                mUnpassReason = getString(R.string.Register_Unpass_IMEI_Mismatch);
                                return CHECK_STATE_UNPASS;
                            }
                            // 已經過期
                            if (isExpired) {
                                // If the deadline has not passed, the file's modification time
                                // must be less than 14 days old: written 10 days ago gives
                                // CHECK_IN_EXTRA_DAYS, written 20 days ago falls through to
                                // CHECK_STATE_UNPASS even though the deadline is still ahead.
                                mUnpassReason = getString(R.string.Register_Unpass_Expired_Local);
                                return CHECK_STATE_UNPASS;
                            } else if (dateMillis + 14 * (1000 * 60 * 60 * 24) > now.getTime()) {
                                //in 2 weeks
                                return CHECK_IN_EXTRA_DAYS;
                            }
                            // 本地資訊註冊文件超過14天未更新
                            return CHECK_STATE_UNPASS;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the request, JSON handling, date parsing or file reading ends
                    // here, and the task reports CHECK_STATE_UNPASS.
                    e.printStackTrace();
                }
                // 發生例外，無法確認註冊狀態
                return CHECK_STATE_UNPASS;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Cleared first so isLogin reports true only after a PASS result.
            mIs_login = false;
            // 檢查註冊之延遲進入相關設定
            delay = 1500 - (System.currentTimeMillis() - startTime);
            delay = delay <= 1000 ? 1000 : delay;
            // MainHandler 訊息: 1 = 進入地圖畫面, 0 = 進入註冊畫面
            switch (result) {
                case CHECK_STATE_PASS:
                    // 註冊碼有效日通過，准予進入。
                    mIs_login = true;
                    // A pending update is offered before entering the map; the texts are prepared
                    // here for MainHandler's dialog.
                    if (mNeedUpdate) {
                        //是否需要更新SSA (need to update)
                        mUpdateSSATitle = getString(R.string.Register_UpdateSSA_Title);
                        mUpdateSSAContent = String.format(getString(R.string.Register_UpdateSSA_Content), mCurrentVersion, mVersion);
                        // MainHandler shows the update dialog for this code instead of navigating.
                        MainHandler.sendEmptyMessageDelayed(CHECK_NEED_TO_UPDATE, delay);
                    } else {    //Don't need to update
                        // Message 1 opens MapActivity after the delay.
                        MainHandler.sendEmptyMessageDelayed(1, delay);
                    }
                    break;
                // OK sends message 0 at once to reach the register screen; Cancel closes this
                // activity.
                case CHECK_STATE_UNPASS:
                    // 註冊碼及有效日都不准予進入
                    new AlertDialog.Builder(IndexActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mUnpassReason)
                            .setMessage(R.string.Register_Unpass)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> MainHandler.sendEmptyMessage(0))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> IndexActivity.this.finish()).show();
                    Tools.closeProgressDialog();
                    break;
                // Clears "rcode_submit" in the task's preferences before the register screen
                // opens.
                case CHECK_STATE_UNREGISTER:
                    // 註冊碼非法
                    if (mSettings != null) {
                        mSettings.edit().putBoolean("rcode_submit", false).commit();
                    }
                    MainHandler.sendEmptyMessage(0);
                    Tools.closeProgressDialog();
                    break;
                // With this status the only way out is to close the activity.
                case CHECK_STATE_NOINTERNET:    // 沒網路且找不到資訊註冊文件
                    new AlertDialog.Builder(IndexActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(R.string.Register_NoInternet)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> IndexActivity.this.finish()).show();
                    Tools.closeProgressDialog();
                    break;
                case CHECK_IN_EXTRA_DAYS:       //in 2 weeks
                    // With the near-expiry flag set, the map opens only after the warning's OK
                    // button, using the same delay.
                    if (mIsExpiredDeadlineIn14) {
                        new AlertDialog.Builder(IndexActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setMessage(mWarningMessege)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> MainHandler.sendEmptyMessageDelayed(1, (long) delay)).show();
                        Tools.closeProgressDialog();
                    } else {
                        MainHandler.sendEmptyMessageDelayed(1, delay);
                    }
                    break;
            }
        }
    }

    // 執行軟體更新
    public void downloadNewSSA() {
        // The dialog must exist before the task starts, because DownloadTask.onPreExecute shows it
        // and later callbacks update and dismiss it; the string passed to execute is opened as the
        // download URL.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.A_message));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // execute this when the downloader must be fired
        final DownloadTask downloadTask = new DownloadTask(this);
        downloadTask.execute("");
        // Cancelling the dialog cancels the download, which returns an empty path, and opens the
        // map after 500 ms.
        mProgressDialog.setOnCancelListener(dialogInterface -> {
            downloadTask.cancel(true);   //cancel the task
            MainHandler.sendEmptyMessageDelayed(1, 500);
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button on a dialog using this listener leads to the exit prompt, whose OK releases
        // InfoService, stops it and exits the app.
        dialog.dismiss();
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_failed)
                .setTitle(R.string.Exit_SSA)
                .setPositiveButton(R.string.OK, (dialog1, which1) -> {
                    InfoService.release();
                    stopService(new Intent(this, InfoService.class));
                    SSAApplication.exit();
                })
                .create()
                .show();
    }

    // 檢查並要求使用者允許權限
    private boolean checkAndRequestPermissions() {

        // 確定權限狀態
        int accessFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location, phone-state and storage permissions are checked; CAMERA is not requested here.
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 權限列表
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Returning false tells callers not to start the app yet; onRequestPermissionsResult
            // calls startAPP once everything is granted.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    // 權限詢問後的回傳值處理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FLog.d("IndexActivity", "requestCode=" + requestCode);
        // Only results for the request code sent by checkAndRequestPermissions are evaluated.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Every permission is first assumed granted, so any permission missing from this
            // result keeps GRANTED; CAMERA, never requested, passes this check unless the system
            // reports it.
            Map<String, Integer> perms = new HashMap<>();
            // needed permissions
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            FLog.d("IndexActivity", "grantResults len= " + grantResults.length);
            // Fill with results 取得權限回傳結果
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // Relies on permissions and grantResults having the same length and order, as
                    // the platform delivers them.
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check all needed permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
                    // All four permissions granted, so startup continues here instead of in
                    // onCreate.
                    FLog.i("IndexActivity", "permissions granted");
                    startAPP();
                } else {
                    // If the system allows a rationale for any of the four permissions, the user
                    // may try again; otherwise the only choice is to exit.
                    FLog.d("IndexActivity", "Some permissions are not granted ask again ");
                    //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                    //                 shouldShowRequestPermissionRationale will return true
                    //提示用戶菊絕了，解釋為什麼要授予這個權限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        // One listener serves both buttons and tells them apart by which: positive
                        // requests the permissions again, negative shows the exit prompt.
                        showDialogOK(getResources().getString(R.string.permission_rationale_all), (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    checkAndRequestPermissions();//agin request permission
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // quit the app.
                                    new AlertDialog.Builder(IndexActivity.this).setMessage(R.string.permission_failed).setTitle(R.string.Exit_SSA).setPositiveButton(R.string.OK, (dialog1, which1) -> SSAApplication.exit()).create().show();
                                    break;
                            }
                        });
                    }
                    //permission is denied (and never ask again is on)
                    //therefore quit the app
                    else {
                        // Reached when no rationale may be shown, typically after the user chose
                        // not to be asked again; the only option exits the app.
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.permission_failed)
                                .setTitle(R.string.Exit_SSA)
                                .setPositiveButton(R.string.OK, (dialog, which) -> SSAApplication.exit())
                                .create()
                                .show();
                    }
                }
            }
        } else {
            // Any other request code gets the exit prompt and is also passed to the superclass.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.permission_failed)
                    .setTitle(R.string.Exit_SSA)
                    .setPositiveButton(R.string.OK, (dialog, which) -> SSAApplication.exit())
                    .create()
                    .show();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // The same listener is attached to both OK and Cancel, so the caller must check the button
        // id.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.OK, okListener).setNegativeButton(R.string.Cancel, okListener).create().show();
    }

    private void toActivity(boolean isLogin) {
        // true opens MapActivity and false opens RegisterActivity; finishing afterwards removes
        // the launch screen from the back stack.
        Intent intent = null;
        if (isLogin) {
            intent = new Intent(this, MapActivity.class);
        } else {
            intent = new Intent(this, RegisterActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        IndexActivity.this.finish();
    }

    /**
     * 複製資料夾
     *
     * @param path  ( Asset )複製來源路徑
     * @param dir   ( Asset )複製來源路徑
     */
    private void copyAssets(String path, String dir) {

        // 取得應用程式檔案夾中存放資產的資料夾（靜態資源）
        AssetManager assetMgr = getAssets();
        String[] paths = null;
        // 爬出資料夾下的檔案 (固定會給予一個 list物件)
        try {
            // An empty path lists the top-level folder itself; otherwise path and dir are joined
            // with "/".
            paths = assetMgr.list(!"".equals(path) ? path + "/" + dir : dir);
        } catch (IOException e) {
            Log.e(TAG, "Failed to get asset file list.", e);
        }
        // 逐一取出檔案名並複製
        for (String name : Objects.requireNonNull(paths)) {
            // filePath is the asset folder being copied, and each name is a file or subfolder
            // inside it.
            String filePath = !"".equals(path) ? path + "/" + dir : dir;
            InputStream in = null;
            OutputStream out = null;
            // 如果可以取得子目錄列表，則視為子目錄處理（未必正確，所以使用try catch語句搞定）
            try {
                // 執行遞迴以複製子目錄
                if (Objects.requireNonNull(assetMgr.list(filePath + "/" + name)).length > 0) {
                    copyAssets(filePath, name);
                    continue;
                }
                // 如果這是一個檔案，則進行複製動作
                in = assetMgr.open(filePath + "/" + name);
                // Destination drops the "sample/" prefix: for copyAssets("sample", "maps")
                // filePath is "sample/maps", so files go under DIR_APP + "maps", while top-level
                // "sample" files go under DIR_APP + "sample".
                File out_item = new File(SSAApplication.DIR_APP + filePath.replace("sample/", ""));
                if (!out_item.exists()) {
                    boolean isDirectoryCreated = out_item.mkdirs();
                }
                out_item = new File(out_item, name);
                // 如果檔案已存在，則不進行複製
                if (out_item.exists()) {
                    continue;
                }
                out = new FileOutputStream(out_item);
                copyFile(in, out);
            } catch (IOException e) {
                Log.e(TAG, "Failed to copy asset file: " + filePath + "/" + name, e);
            } finally {
                // Both streams are closed here for every entry, including the skipped and failed
                // ones; close errors are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    // 確認下載的安裝檔與目前安裝的 App 為同一套件且簽章相同
    private boolean hasSameSignature(String apkPath) {
        // Returns false when the archive cannot be parsed, has no signatures, or declares a
        // different package name than this app.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so order does not matter but every signer must
            // match on both sides.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until end of stream; the caller owns and closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * Builds a JSON status report (user, device, location, serving cell and neighbouring cells)
     * only while InfoService reports a mobile connection, writes it under StatusReport and hands
     * it to UploadTask. It runs on the thread started by MainHandler and reads the static
     * mSettings and context.
     */
    public static void fnGetNetworkData() {

        if (InfoService.isMobileNetworkConnect) {
            // Type code from InfoService: 1 to 4 select 2G, 3G, 4G and 5G fields below; any other
            // value leaves NetWorkData empty and no report is written.
            int intCellNetworkType = InfoService.IntCellNetworkType;
            JSONObject jObjAll = null;
            JSONObject jObjUser = null;
            JSONObject jObj = null;
            JSONObject jObjNetSub = null;
            JSONArray jArryCellData = null;

            boolean haveDataFlag = false;

            try {
                jObjAll = new JSONObject();

                //取得使用者資訊
                jObjUser = new JSONObject();
                try {
                    // Missing preference values default to empty strings; an exception here only
                    // leaves fields out.
                    jObjUser.put("company", mSettings.getString("company", ""));
                    jObjUser.put("username", mSettings.getString("username", ""));
                    jObjUser.put("email", mSettings.getString("email", ""));
                } catch (Exception ex) {
                }
                jObjAll.put("UserInfo", jObjUser);
                //device info
                jObj = new JSONObject();
                try {
                    // versionName is written as the text "null" when the package has none;
                    // versionCode is stored as a string.
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (pi != null) {
                        String versionName = pi.versionName == null ? "null" : pi.versionName;
                        String versionCode = pi.versionCode + "";

                        jObj.put("versionName", versionName);
                        jObj.put("versionCode", versionCode);
                    }
                } catch (Exception e) {
                    FLog.e(TAG, "an error occured when collect package info", e);
                }
                // Copies every static field of android.os.Build by reflection; a field whose value
                // cannot be read or is null throws inside the per-field try and is left out.
                Field[] fields = Build.class.getDeclaredFields();
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);
                        jObj.put(field.getName(), field.get(null).toString());
                        FLog.d(TAG, field.getName() + " : " + field.get(null));
                    } catch (Exception e) {
                        FLog.e(TAG, "an error occured when collect crash info", e);
                    }
                }
                // The device id is added after the Build fields, so an "imei" entry replaces any
                // field of that name.
                jObj.put("imei", mDeviceId);
                jObjAll.put("DeviceInfo", jObj);
                //位置
                jObj = new JSONObject();
                try {
                    // If InfoService has no last location yet, the exception is swallowed and
                    // LocationInfo stays an empty object.
                    jObj.put("Latitude", String.valueOf(InfoService.mLastLocation.getLatitude()));
                    jObj.put("Longitude", String.valueOf(InfoService.mLastLocation.getLongitude()));
                } catch (Exception ex) {
                }
                jObjAll.put("LocationInfo", jObj);
                // GSM Network Info
                jObjNetSub = new JSONObject();
                // 已知網路類型即視為有資料 (即使後續填值失敗也會產生報告)
                switch (intCellNetworkType) {
                    case 1: { //GSM
                        //NetworkTypeCode=1
                        haveDataFlag = true;
                        jObjNetSub.put("NetworkType", "2G");
                        jObjNetSub.put("MCC", InfoService.Cell_MCC);
                        jObjNetSub.put("MNC", InfoService.Cell_MNC);
                        jObjNetSub.put("Cell ID", InfoService.Cell_Id);
                        jObjNetSub.put("ARFCN", InfoService.Cell_ARFCN);
                        jObjNetSub.put("LAC", InfoService.Cell_LAC);
                        jObjNetSub.put("BER", InfoService.Cell_BER);
                        jObjNetSub.put("RSSI", InfoService.Cell_RSSI);
                    }
                    break;
                    case 2: { //UMTS
                        //NetworkTypeCode=2
                        haveDataFlag = true;
                        jObjNetSub.put("NetworkType", "3G");
                        jObjNetSub.put("MCC", InfoService.Cell_MCC);
                        jObjNetSub.put("MNC", InfoService.Cell_MNC);
                        jObjNetSub.put("Cell ID", InfoService.Cell_Id);
                        jObjNetSub.put("LAC", InfoService.Cell_LAC);
                        jObjNetSub.put("PSC", InfoService.Cell_PSC);
                        jObjNetSub.put("UARFCN", InfoService.Cell_UARFCN);
                        jObjNetSub.put("RRC State", InfoService.Cell_RRC_State);
                        jObjNetSub.put("SNR", InfoService.Cell_SNR);                   // rssnr
                        jObjNetSub.put("RSSI", InfoService.Cell_RSSI);                 // ss
                        jObjNetSub.put("RSCP", InfoService.Cell_RSCP);
                        jObjNetSub.put("EcIo", InfoService.Cell_EcIo);
                        jObjNetSub.put("RNC", InfoService.Cell_RNC);
                    }
                    break;
                    case 3: { //LTE
                        //NetworkTypeCode=3
                        haveDataFlag = true;
                        jObjNetSub.put("NetworkType", "4G");
                        jObjNetSub.put("MCC", InfoService.Cell_MCC);
                        jObjNetSub.put("MNC", InfoService.Cell_MNC);
                        jObjNetSub.put("ECI", InfoService.Cell_ECI);
                        jObjNetSub.put("PCI", InfoService.Cell_PCI);
                        jObjNetSub.put("RNC", InfoService.Cell_RNC);
                        jObjNetSub.put("eNBID", InfoService.LTE_ENB);
                        jObjNetSub.put("LAC", InfoService.Cell_LAC);
                        jObjNetSub.put("RSSI", InfoService.Cell_RSSI);                 // ss
                        jObjNetSub.put("RSRP", InfoService.LTE_RSRP);                  // dbm
                        jObjNetSub.put("RSRQ", InfoService.LTE_RSRQ);
                        jObjNetSub.put("TAC", InfoService.LTE_TAC);
                        jObjNetSub.put("CQI", InfoService.LTE_CQI);
                        jObjNetSub.put("SINR", InfoService.LTE_SNR);
                        jObjNetSub.put("LCI", InfoService.Cell_LCI);
                        //SS
                        jObjNetSub.put("ssRSRP", InfoService.NR_SsRsrp);               // dBm
                        jObjNetSub.put("ssRSRQ", InfoService.NR_SsRsrq);               // dB
                        jObjNetSub.put("ssSINR", InfoService.NR_SsSinr);               // SINR
                    }
                    break;
                    // Code 4 reports 5G values: NR cell and area codes plus CSI and SS signal
                    // measures.
                    case 4: {
                        haveDataFlag = true;
                        jObjNetSub.put("NetworkType", "5G");
                        jObjNetSub.put("MCC", InfoService.Cell_MCC);
                        jObjNetSub.put("MNC", InfoService.Cell_MNC);
                        jObjNetSub.put("PCI", InfoService.Cell_PCI);
                        jObjNetSub.put("TAC", InfoService.NR_TAC);
                        jObjNetSub.put("NCI", InfoService.NR_NCI);
                        //CSI
                        jObjNetSub.put("csiRSRP", InfoService.NR_CsiRsrp);
                        jObjNetSub.put("csiRSRQ", InfoService.NR_CsiRsrq);
                        jObjNetSub.put("csiSINR", InfoService.NR_CsiSinr);
                        //SS
                        jObjNetSub.put("ssRSRP", InfoService.NR_SsRsrp);               // dBm
                        jObjNetSub.put("ssRSRQ", InfoService.NR_SsRsrq);               // dB
                        jObjNetSub.put("ssSINR", InfoService.NR_SsSinr);               // SINR
                    }
                    break;
                }
                // NetWorkData is always added, empty when the type code matched no case.
                jObjAll.put("NetWorkData", jObjNetSub);
                //周邊基站資訊
                jArryCellData = new JSONArray();
                // Each neighbouring-cell entry from InfoService is converted to JSON; the current
                // signal strength is appended as the last element.
                for (String cellData : InfoService.ListCellData) {
                    jArryCellData.put(CellDataTools.CellInfoToJson(cellData));
                }
                //訊號強度狀態
                jArryCellData.put(CellDataTools.CellInfoToJson(InfoService.SignalStrength));

                jObjAll.put("CellData", jArryCellData);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A report is written only when a network type matched; an exception after that still
            // leaves the partly built jObjAll to be written.
            if (jObjAll != null && haveDataFlag) {

                // Reports go into a StatusReport folder under the app directory.
                File exportDir = new File(SSAApplication.DIR_APP + "/StatusReport");
                Timestamp nowTs = new Timestamp(System.currentTimeMillis());
                // 產生下載檔的時間標記 (yyyyMMddHHmmss)
                String strTs = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(nowTs);
                String filename;
                File file;
                FLog.i(TAG, "mDeviceId=" + mDeviceId);
                // Name combines the device id with a yyyyMMddHHmmss timestamp, so reports from one
                // device differ by the second they were made.
                filename = "Status_Report_" + mDeviceId + "_" + strTs + ".data";
                FLog.i(TAG, "filename =" + filename);
                //產生該目錄
                boolean isDirectoryCreated = exportDir.mkdirs();
                // mkdirs returns false when the folder already exists, so its result is not
                // checked before creating the file.
                file = new File(exportDir, filename);
                try {
                    // The whole report is written in UTF-8 and the file closed before the upload
                    // task receives it.
                    PrintStream ps = new PrintStream(new FileOutputStream(file), false, "UTF-8");
                    ps.print(jObjAll.toString());
                    ps.flush();
                    ps.close();
                    // UploadTask deletes the file after its upload attempt.
                    new UploadTask().execute(file);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // 上傳 Log 檔案
    public static void fnGetLogData(String log) {
        // Uploads the log only if the file exists; unlike UploadTask, this task leaves the file in
        // place.
        File logData = new File(log);
        if (logData.exists()) {
            try {
                new UploadLogDataTask().execute(logData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FLog.i(TAG, "fnGetBTSData (UploadLogDataTask())");
        }
    }

    // 刪除資料
    private static void delFile(File[] deleteFiles) {
        // Files that are already gone are skipped; each delete result is only logged.
        for (File file : deleteFiles) {
            if (file.exists()) {
                if (file.delete()) {
                    FLog.i(TAG, file.getName() + " is Deleted!!");
                } else {
                    FLog.i(TAG, "Delete operation is failed.");
                }
            }
        }
    }

    // 上傳Log資料
    static class UploadLogDataTask extends AsyncTask<File, Void, Boolean> {
        @Override
        protected Boolean doInBackground(File... params) {
            // Logs in to the FTP log folder; if login fails nothing is uploaded and the files are
            // kept.
            boolean isLogin = FTPTools.FTPLogin("ftp.vendor.example", "guest", "FTP_PASSWORD", "/SSA_Outdoor/Log");
            if (isLogin) {
                for (File file : params) {
                    if (file.exists()) {
                        // FTP 上傳
                        FTPTools.FTPUpload(file);
                    }
                }
                // Logs out once after all files have been sent.
                FTPTools.FTPLogout();
            } else {
                return false;
            }
            return true;
        }
    }

    // 上傳網路資料
    static class UploadTask extends AsyncTask<File, Void, Boolean> {
        @Override
        protected Boolean doInBackground(File... params) {
            // Uses the NetworkData folder on the FTP server; if login fails the report files are
            // not deleted.
            boolean isLogin = FTPTools.FTPLogin("ftp.vendor.example", "guest", "FTP_PASSWORD", "/SSA_Outdoor/NetworkData");
            if (isLogin) {
                for (File file : params) {
                    if (file.exists()) {
                        // FTP 上傳
                        FTPTools.FTPUpload(file);
                    }
                    // The report is deleted right after the upload attempt, whether or not the
                    // upload happened.
                    file.delete();
                }
                // Closes the session after every file has been handled.
                FTPTools.FTPLogout();
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Shared by downloadNewSSA, which builds it, and DownloadTask, which shows, updates and
     * dismisses it.
     */
    ProgressDialog mProgressDialog;

    // 處理檢查軟體更新的最後回報進入點
    private Handler MainHandler = new Handler() {

        // Code 5 shows the update prompt; every other code (0 or 1) copies the assets, may start
        // the background reporting thread and then navigates.
        @Override
        public void handleMessage(Message msg) {
            // 檢查是否有更新資料
            if (msg.what == IndexActivity.CHECK_NEED_TO_UPDATE) {
                // 詢問是否資料下載並更新軟體
                new AlertDialog.Builder(IndexActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(mUpdateSSATitle)
                        .setMessage(mUpdateSSAContent)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> downloadNewSSA())
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            // 不更新則直接進入地圖畫面
                            MainHandler.sendEmptyMessageDelayed(1, 500);
                        }).show();
                // The progress dialog is closed while the update prompt waits for the user.
                Tools.closeProgressDialog();
            } else {
                // 複製 Asset 資料夾
                copyAssets("", "sample");
                // Customer info and the network report are sent only while the "update_cust_info"
                // preference is false and InfoService reports Wi-Fi or mobile; the network calls
                // run on a separate thread.
                if (!SSAApplication.mSettings.getBoolean("update_cust_info", false) && (InfoService.isMobileNetworkConnect || InfoService.isWiFiNetworkConnect)) {
                    Thread thread = new Thread(() -> {
                        //更新客戶資訊
                        SSAApplication.mAppAccessControl.setUpdateCustInfoFormHTTP(context, "SSA Outdoor", mDeviceId);
                        //取得網路相關資料
                        fnGetNetworkData();
                    });
                    thread.start();
                }
                // 使用註冊功能，訊息 1 進入地圖畫面，否則進入註冊畫面。
                if (SSAApplication.usedRegistration) {
                    // With registration in use, message 1 opens the map and message 0 the register
                    // screen.
                    toActivity(msg.what == 1);
                } else {
                    // 未使用註冊功能，直接進入地圖畫面
                    toActivity(true);
                }
                // Runs after toActivity has started the next screen and finished this one.
                Tools.closeProgressDialog();
            }
        }
    };

    // 執行檔案下載假設不成功則跳至MainHandler
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * This field shadows the outer static context and holds the activity passed to the
         * constructor.
         */
        private Context context;

        DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog prepared in downloadNewSSA, which must be built before execute is
            // called.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String filePath) {
            mProgressDialog.dismiss();
            // An empty path covers a non-200 reply, cancellation, a signature mismatch and any
            // exception; the user gets a toast and the map opens after 500 ms.
            if ("".equals(filePath)) {
                Toast.makeText(context, "Download error: " + filePath, Toast.LENGTH_LONG).show();
                MainHandler.sendEmptyMessageDelayed(1, 500);
            } else {
                // Android 7.0 (API 24) 以後
                Uri path;
                Intent promptInstall;
                // From Android N the installer gets a content URI from the FileProvider with this
                // authority, plus read permission; older releases use a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(context, "com.Ralvimex.SSAOutdoor.fileProvider", new File(filePath));
                    promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    path = Uri.fromFile(new File(filePath));
                    promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The package-archive MIME type directs the intent to the system installer.
                promptInstall.setDataAndType(path, "application/vnd.android.package-archive");
                startActivity(promptInstall);
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            // A partial wake lock keeps the CPU running during the download; it is released in the
            // finally block on every path.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wl.acquire();
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                mFilename = SSAApplication.DIR_APP + APP_FILENAME;
                FLog.e("DownloadTask", "mFilename:" + mFilename);

                // expect HTTP 200 OK, so we don't mistakenly save error report, instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply returns before any file is written, so an error page is
                    // never saved as the package.
                    Log.e("DownloadTask", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                    return "";
                }
                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // Writes to the fixed path DIR_APP + APP_FILENAME, replacing any earlier download.
                output = new FileOutputStream(mFilename);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // A cancelled download leaves a partial file, which startAPP deletes on
                        // the next launch.
                        return "";
                    }
                    // Progress is a whole percentage: 2048 of 8192 bytes gives 25; with an unknown
                    // length (-1) no progress is published.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // Closed before the signature check so the archive is complete on disk; setting it
                // to null stops finally from closing it again.
                output.close();
                output = null;
                // A package with a different name or signer is deleted and reported as a failed
                // download.
                if (!hasSameSignature(mFilename)) {
                    Log.e("DownloadTask", "Package verification failed");
                    new File(mFilename).delete();
                    return "";
                }
                return mFilename;
            } catch (Exception e) {
                String msg = "Exception:" + e.toString();
                Log.e("DownloadTask", msg);
                return "";
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
                // Released after the streams and connection are closed, on success, failure and
                // cancellation alike.
                wl.release();
            }
        }
    }

    @Override
    public void onResume() {
        // Logs each resume; no state is refreshed here.
        FLog.i(TAG, "--- onResume ---");
        super.onResume();
    }
}
