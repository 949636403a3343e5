/*
 * Shows a live camera preview with a text panel of GPS, Wi-Fi and serving-cell readings over it,
 * and saves each shot as a PNG with that panel drawn onto the photo. A handler refreshes the panel
 * every 500 ms from static fields of InfoService. Each refresh also writes signal values and the
 * last cell or Wi-Fi title and info back into static fields of OutdoorFragment. The back camera is
 * opened in onResume when one exists and released in onPause, and the picture callback,
 * tap-to-focus and flash toggle all work on that open camera. onCreateView must run first, since
 * it fills the static activity, action bar and root view that the other methods read.
 */
package com.Ralvimex.Camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.CallTest.FTPFragment;
import com.Ralvimex.CallTest.VODFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.Map.MapInfoFragment;
import com.Ralvimex.Map.MapTab;
import com.Ralvimex.Map.OutdoorFragment;
import com.Ralvimex.Network.CellGraphFragment;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakePicureFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    public static final String Log_Tag = "TakePicureFragment";

    Camera mCamera;
    private SurfaceView surfaceView;
    private CameraPreview mPreview;
    private Camera.PictureCallback mPicture;
    /**
     * Held statically, so it is shared by every instance and replaced by each onCreateView.
     */
    private static View rootView;
    private ImageView IV_Take_Picture, IV_Picture_Preview, IV_flashlight;
    static ImageView IV_focus_rectangle;

    private Context context;
    public static ActionBar mActionBar;
    /**
     * Text colour for the overlay panel, copied from MapInfoFragment when the views are found and
     * applied on each phone refresh.
     */
    public static int mTextColor;
    /**
     * Static so the static setActionBar can use it; it holds null until the first onCreateView.
     */
    private static AppCompatActivity mActivity;
    private FragmentManager mFragmentManager;
    private File pictureFile;
    private View container;

    private Button switchCamera;
    private boolean cameraFront = false;
    /**
     * Cell ID and PSC seen on the previous refresh, -1 before the first one, compared with fresh
     * values to set isCellChanged.
     */
    private int cell_id = -1;
    private int psc = -1;

    /**
     * Recomputed on every refresh: isCellChanged when Cell ID or PSC differ from the previous
     * refresh, isCellWiFiChanged when the last cell or Wi-Fi title differs from its value before
     * that refresh.
     */
    public static boolean isCellChanged = false, isCellWiFiChanged = false;

    private TextView TV_CellWiFiInfo;
    private FrameLayout FL_Cameralayout;
    public CellGraphFragment F_CellGraph;
    public int mMarkTerm;

    private float mCurrentThroughput = 0;

    public static final String KEY_CAMERA_MARK = "CAMERA_MARK";
    /**
     * Matched against OutdoorFragment.mMarkTerm in updateCellWiFiInfo to pick which reading is
     * appended to the cell or Wi-Fi info text.
     */
    public static final int MARK_RSSI = 0;
    public static final int MARK_RSCP = 1;
    public static final int MARK_EcIo = 2;
    public static final int MARK_RSRP = 3;
    public static final int MARK_RSRQ = 4;
    public static final int MARK_SINR = 5;
    public static final int MARK_Throughput = 6;


    // Flash
    private static final int Flash_Off = 0;
    /**
     * Each tap on the flash icon moves Off to On to Auto and back to Off; Flash_Status outlives
     * camera release so initFlashMode can reapply it after the camera is reopened.
     */
    private static final int Flash_On = 1;
    private static final int Flash_Auto = 2;
    private int Flash_Status = Flash_Off;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container is kept only for its id, which the picture
        // list later replaces.
        rootView = inflater.inflate(R.layout.fragment_camera_take_picture, null);
        this.container = container;
        context = getActivity();
        mActivity = (AppCompatActivity) context;
        mFragmentManager = mActivity.getSupportFragmentManager();
        mActionBar = mActivity.getSupportActionBar();

        // Order matters: findViews needs the context and fragment manager set above, initial
        // starts the loop that writes into views findViews found, and setActionBar reads the
        // static action bar set just before.
        findViews();
        initial();
        setActionBar();
        return rootView;
    }

    /**
     * Builds the preview view over the layout's SurfaceView, wires the click and touch listeners,
     * creates the picture callback once and finds the info panel and cell graph fragment.
     */
    private void findViews() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        mPreview = new CameraPreview(context, surfaceView);
        FL_Cameralayout = (FrameLayout) rootView.findViewById(R.id.FL_Cameralayout);
        FL_Cameralayout.addView(mPreview);
        mPreview.setKeepScreenOn(true);
        // Touches on the preview reach onTouch, which turns them into focus areas.
        mPreview.setOnTouchListener(this);

        mPicture = getPictureCallback();

        IV_Take_Picture = (ImageView) rootView.findViewById(R.id.IV_Take_Picture);
        IV_Take_Picture.setOnClickListener(this);
        IV_flashlight = (ImageView) rootView.findViewById(R.id.IV_flashlight);
        IV_flashlight.setOnClickListener(this);
        IV_Picture_Preview = (ImageView) rootView.findViewById(R.id.IV_Picture_Preview);
        // The thumbnail stays hidden until fnSetPicturePreview shows a saved picture.
        IV_Picture_Preview.setVisibility(View.GONE);
        IV_Picture_Preview.setOnClickListener(this);
        IV_focus_rectangle = (ImageView) rootView.findViewById(R.id.IV_focus_rectangle);

        TV_CellWiFiInfo = (TextView) rootView.findViewById(R.id.TV_CellWiFiInfo);
        // The text takes the colour the map's text has for the current map type.
        mTextColor = MapInfoFragment.mTextColor;
        F_CellGraph =   (CellGraphFragment)mFragmentManager.findFragmentById(R.id.F_CellGraph);

        // The panel is hidden only when the stored setting is false; a setting never written
        // counts as true.
        if(SSAApplication.mSettings.getBoolean("_DISPLAY_NETWORK", true)) {
            TV_CellWiFiInfo.setVisibility(View.VISIBLE);
        } else TV_CellWiFiInfo.setVisibility(View.GONE);
    }

    /**
     * Self-rescheduling loop: each message refreshes the panel and posts the next one 500 ms
     * later, so once initial sends the first message it runs until onDestroyView removes pending
     * messages.
     */
    private Handler mInfoUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            updateCellWiFiInfo();
            mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500L);
        }
    };

    private void initial() {
        mInfoUpdateHandler.sendEmptyMessage(0);
    }

    public static void fnRefreshData() {
    }

    /**
     * Static so other code can restore this screen's action bar; it relies on mActionBar and
     * mActivity from onCreateView and asks the activity to rebuild its options menu after the menu
     * id is set.
     */
    public static void setActionBar() {
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(R.string.Title_Camera);
        mActionBar.setIcon(R.drawable.ic_camera_roll);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        MapActivity.mCurrentMenu = 51;
        mActivity.invalidateOptionsMenu();
    }

    // find front camera
    private int findFrontFacingCamera() {
        // Scans camera ids in order and returns the first front-facing one, or -1 when none
        // exists; on a match it also sets cameraFront to true.
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                cameraFront = true;
                break;
            }
        }
        return cameraId;
    }

    // find back camera
    private int findBackFacingCamera() {
        // Mirror of findFrontFacingCamera for the back camera; on a match it sets cameraFront to
        // false, so after onResume calls both the flag is false whenever a back camera exists.
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                cameraFront = false;
                break;
            }
        }
        return cameraId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; the code below still runs, and with no back camera found mCamera stays null.
        if (!hasCamera(context)) {
            Toast.makeText(context, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show();
        }
        // A camera is opened only when none is held, as on first resume and after onPause released
        // it.
        if (mCamera == null) {
            //if the front facing camera does not exist
            if (findFrontFacingCamera() < 0) {
                Toast.makeText(context, "No front facing camera found.", Toast.LENGTH_LONG).show();
                if (switchCamera != null) switchCamera.setVisibility(View.GONE);
            }
            int backCameraId = findBackFacingCamera();
            if (backCameraId >= 0) {
                // The back camera is the one opened here; the front camera lookup only decides
                // whether to show a toast.
                mCamera = Camera.open(backCameraId);  // 後置攝影機
                // The preview starts before the camera is handed to the preview view, and the
                // stored flash state is applied last because it needs the open camera's
                // parameters.
                mCamera.startPreview();
                mPreview.setCamera(mCamera);
                initFlashMode();
            }
        }
        // 重新回到程式時，重新讀取圖片
        fnSetPicturePreview(pictureFile);
    }

    @Override
    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mPreview.setCamera(null);
            mCamera.release();
            // The preview is stopped and detached from the view before release; clearing mCamera
            // lets onResume reopen it and keeps the shutter button from using a released camera.
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removing every pending message ends the 500 ms loop, so it no longer writes into the
        // views once they are gone.
        mInfoUpdateHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The camera's preview stops while it takes a picture, so each exit of the picture callback
     * calls this to restart it and hand the camera back to the preview view.
     */
    private void resetCam() {
        mCamera.startPreview();
        mPreview.setCamera(mCamera);
    }

    private boolean hasCamera(Context context) {
        //check if the device has camera
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the saved image by drawing the captured photo over the camera layout's drawing cache
     * and then the info panel's drawing cache on top, so the file holds the photo plus the
     * readings shown at capture time.
     */
    private Camera.PictureCallback getPictureCallback() {
        Camera.PictureCallback picture = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                //make a new picture file
                pictureFile = getOutputMediaFile();

                // The image bytes delivered by takePicture are decoded into a full bitmap before
                // any drawing.
                Bitmap tmpBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // ********** ********** 繪製圖片 ********** **********
                // 取得行動網路資訊
                TV_CellWiFiInfo.setDrawingCacheEnabled(true);
                // The panel's cache as drawn on screen; it can be null, which the draw below
                // checks before using it.
                Bitmap txt_bmp = TV_CellWiFiInfo.getDrawingCache();

                // 取得相機畫面的Bitmap，並將TxtBitmap的資訊覆蓋到此Bitmap上
                FL_Cameralayout.setDrawingCacheEnabled(true);
                // This cache bitmap is the canvas of the final picture, so the saved image has the
                // size of the on-screen layout rather than the sensor.
                Bitmap bmp = FL_Cameralayout.getDrawingCache();

                // 修正圖片拍攝後會自動將圖片旋轉90度的bug
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                // Only an image wider than tall is turned 90 degrees; e.g. a 4000 by 3000 decode
                // becomes 3000 by 4000, while a portrait decode is kept as is.
                if (tmpBitmap.getWidth() > tmpBitmap.getHeight()) {
                    tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
                }
                // end 修正圖片拍攝後會自動將圖片旋轉90度的bug

                // 統一圖片大小
                Bitmap sizedBitmap = Bitmap.createScaledBitmap(tmpBitmap, bmp.getWidth(), bmp.getHeight(), true);

                // 覆蓋Bitmap
                Canvas canvas = new Canvas(bmp);
                // The photo is scaled to the layout's width and height and drawn at the origin,
                // covering the preview pixels, then the panel goes on top at offset 40, 200.
                canvas.drawBitmap(sizedBitmap, 0, 0, new Paint());
                if (txt_bmp != null) canvas.drawBitmap(txt_bmp, 40, 200, new Paint());

                // write the bytes in file
                if (pictureFile == null) {
                    // With no file, because the folder could not be created, nothing is written,
                    // but the panel cache is still turned off and the preview restarted before
                    // returning.
                    TV_CellWiFiInfo.setDrawingCacheEnabled(false);
                    resetCam();
                    return;
                } else {
                    try {
                        FileOutputStream fos = new FileOutputStream(pictureFile);
                        // PNG is lossless, so the quality argument has no effect on the output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        // Puts the new file in the thumbnail and asks the media scanner to index
                        // it.
                        fnSetPicturePreview(pictureFile);
                        fos.flush();
                        fos.close();

                        // 釋放Cache
                        tmpBitmap.recycle();
                        // The toast names only the file, not its folder.
                        Toast.makeText(context, "Picture saved: " + pictureFile.getName(), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        Toast.makeText(context, "Picture could not be saved.", Toast.LENGTH_LONG).show();
                    }
                }
                // Reached after both a successful save and an IOException, so the panel cache is
                // released and the preview restarted either way.
                TV_CellWiFiInfo.setDrawingCacheEnabled(false);
                resetCam();
            }
        };

        return picture;
    }

    /**
     * Does nothing for null, as in onResume before any picture was taken; otherwise decodes the
     * file into the thumbnail, shows it and broadcasts a media-scan intent for the file's URI.
     */
    private void fnSetPicturePreview(File pictureFile) {
        if(pictureFile != null) {
            //display the picture
            IV_Picture_Preview.setImageBitmap(BitmapFactory.decodeFile(pictureFile.getAbsolutePath()));
            IV_Picture_Preview.setVisibility(View.VISIBLE);

            //here call the media scanning
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(pictureFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Create a File for saving an image
     **/
    private static File getOutputMediaFile() {

        // Pictures go in an "SSA Pictures" folder under SSAApplication.DIR_APP, created on first
        // use; null is returned when it cannot be created.
        File dir = new File(SSAApplication.DIR_APP, "SSA Pictures");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name carries local time down to the second, so two shots within the same second get
        // the same name and writing the later one replaces the earlier file.
        File mediaFile = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".png");

        return mediaFile;
    }

    /**
     * Rebuilds the panel text each tick from InfoService and, as side effects, stores readings in
     * OutdoorFragment.mSignal, updates OutdoorFragment's last title, info and current type, and
     * sets this class's change flags. The text is the GPS block, then the Wi-Fi block when Wi-Fi
     * is connected, then the serving cell block.
     */
    private void updateCellWiFiInfo() {

        String WiFi = "", GSM_WCDMA_LTE = "";
        // The title before this refresh, compared at the end to tell whether it changed.
        String mLastCellWiFiTitle_Temp = OutdoorFragment.mLastCellWiFiTitle;

        // At most two decimals with no forced digits: 12.3456 prints as 12.35 and 3.0 as 3.
        final DecimalFormat df_thrp = new DecimalFormat("##.##");

        // Wi-Fi訊號資訊
        if (InfoService.isWiFiNetworkConnect) {
            // A channel of -1 prints as empty.
            WiFi = "Wi-Fi\n" +
                    "SSID: " + InfoService.WiFi_SSID + "\n" +
                    "BSSID: " + InfoService.WiFi_BSSID + "\n" +
                    "RSSI: " + InfoService.WiFi_RSSI + "\n" +
                    "Channel: " + (InfoService.WiFi_Channel == -1 ? "" : InfoService.WiFi_Channel) + "\n" +
                    "\n";
            // The cell block below overwrites the title for network types 1, 2 and 3 and always
            // overwrites the current type, so these Wi-Fi values last only for other types.
            OutdoorFragment.mLastCellWiFiTitle = "Wi-Fi " + InfoService.WiFi_SSID + " [ " + InfoService.WiFi_BSSID + " ]";
            OutdoorFragment.mLastCellWiFiInfo = InfoService.WiFi_SSID + " : " + InfoService.WiFi_RSSI + " ( dBm )";
            OutdoorFragment.mCurrentCellWiFiType = "WiFi";
        }

        // 紀錄各項參數數值至OutdoorFragment.mSignal
        OutdoorFragment.mSignal.put("Rx-WiFi", InfoService.WiFi_RSSI);

        // Network types follow the numbering given further down (1 GSM, 2 WCDMA, 3 LTE); readings
        // that don't fit the current type, and readings equal to zero, are stored as -999.
        if (InfoService.IntCellNetworkType == 2) {
            OutdoorFragment.mSignal.put("Ec/Io", InfoService.Cell_EcIo == 0? -999:InfoService.Cell_EcIo);
            OutdoorFragment.mSignal.put("RSCP(3G)", InfoService.Cell_RSCP == 0? -999:InfoService.Cell_RSCP);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
        } else if (InfoService.IntCellNetworkType == 1) {
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
        } else if (InfoService.IntCellNetworkType == 3) {
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", InfoService.LTE_RSRP == 0? -999:InfoService.LTE_RSRP);
            OutdoorFragment.mSignal.put("RSRQ(4G)", InfoService.LTE_RSRQ == 0? -999:InfoService.LTE_RSRQ);
            // SNR arrives in tenths and integer division drops the fraction: 125 is stored as 12,
            // while the panel shows 12.5.
            OutdoorFragment.mSignal.put("SINR(4G)", InfoService.LTE_SNR == 0? -999:(int)(InfoService.LTE_SNR/10));
        } else {
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
        }
        // RSSI is stored as read, with no -999 substitution.
        OutdoorFragment.mSignal.put("RSSI", InfoService.Cell_RSSI);

        // Stays 0 for any test type other than 1 and 3.
        float tpAvgRate = 0.0f;
        // Type 1 scales FTPFragment's rate by 8 over 1024, so 1536 gives 12.0; type 3 divides
        // VODFragment's byte rate by 1024, so 2048 gives 2.0.
        if (MapTab.mTestType == 1) {
            // Current Throughput
            tpAvgRate = (FTPFragment.mfCurrentDataRate * 8) / 1024;
        } else if (MapTab.mTestType == 3) {
            float tpAvg = VODFragment.micuurent_ByteRate;
            tpAvgRate = tpAvg / 1024;
        }
        // The cast truncates, so 12.9 is stored as 12.
        OutdoorFragment.mSignal.put("Throughput", (int) tpAvgRate);

        // GSM, WCDMA, LTE, NR 型態 ==> 0:None, 1:GSM, 2:WCDMA, 3:LTE, 4:NR
        StringBuilder header_GSM_WCDMA_LTE_Title = new StringBuilder();
        StringBuilder header_GSM_WCDMA_LTE = new StringBuilder();

        // Serving Cell Info
        header_GSM_WCDMA_LTE_Title.append(InfoService.Current_GSM_WCDMA_LTE_NR + "\n");
        // Replaces any Wi-Fi type set above with the serving cell's type.
        OutdoorFragment.mCurrentCellWiFiType = InfoService.Current_GSM_WCDMA_LTE_NR;

        // 紀錄當前手機連到的Cell並設定mLastCellWiFiTitle、mLastCellWiFiInfo
        if (InfoService.IntCellNetworkType == 1) {
            // GSM uses the cell ID for both the title and the info.
            OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " " + InfoService.Cell_Id;
            OutdoorFragment.mLastCellWiFiInfo = "" + InfoService.Cell_Id;
        } else if (InfoService.IntCellNetworkType == 2) {
            // WCDMA uses the PSC when known and falls back to the cell ID, printing -- when that
            // is -1 too.
            if (InfoService.Cell_PSC != -1) {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " " +
                        (InfoService.Cell_PSC == -1 ? "--" : InfoService.Cell_PSC);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_PSC == -1 ? "--" : InfoService.Cell_PSC);
            } else {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " " +
                        (InfoService.Cell_Id == -1 ? "--" : InfoService.Cell_Id);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_Id == -1 ? "--" : InfoService.Cell_Id);
            }
        } else if (InfoService.IntCellNetworkType == 3) {
            // LTE uses the PCI when known and falls back to the LCI, printing -- when that is -1
            // too.
            if (InfoService.Cell_PCI != -1) {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " " +
                        (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI);
            } else {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " " +
                        (InfoService.Cell_LCI == -1 ? "--" : InfoService.Cell_LCI);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_LCI == -1 ? "--" : InfoService.Cell_LCI);
            }
        }

        // Cell ID and LAC are listed for every type except LTE, including when no network type is
        // reported.
        if (InfoService.IntCellNetworkType != 3) {
            header_GSM_WCDMA_LTE.append("Cell ID: " + InfoService.Cell_Id + "\n");
            header_GSM_WCDMA_LTE.append("LAC: " + InfoService.Cell_LAC + "\n");
        }


        if (InfoService.IntCellNetworkType == 2){
            header_GSM_WCDMA_LTE.append("PSC: " + (InfoService.Cell_PSC != -1 ? InfoService.Cell_PSC : "--") +  "\n");

            // UMTS資訊(SC,Ec/Io,RNC ID)
            header_GSM_WCDMA_LTE.append("RSCP (Ec/Io): " + InfoService.Cell_RSCP + " (" + InfoService.Cell_EcIo + ")\n");
            header_GSM_WCDMA_LTE.append("RNC ID: " + InfoService.Cell_RNC + "\n");
        } else if (InfoService.IntCellNetworkType == 3){
            // An exception while building these lines is caught and ignored, keeping the lines
            // appended before it.
            try {
                // LTE資訊(ECI, TAC, PCI, RSRP, SINR)
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_ECI) + ": " + InfoService.Cell_ECI + "\n");
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_TAC) + ": " + InfoService.LTE_TAC + "\n");
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_LCI) + ": " + (InfoService.Cell_LCI == -1 ? "--" : InfoService.Cell_LCI)  + "\n");
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_PCI) + ": " + (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI)  + "\n");
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_RSSI) + ": " + InfoService.Cell_RSSI + "\n");
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_RSRQ) + ": " + (InfoService.LTE_RSRQ != -1 ? InfoService.LTE_RSRQ : "--") + "\n");
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_RSRP) + ": " + InfoService.LTE_RSRP + "\n");
                // SNR in tenths shown with one decimal, e.g. 125 as 12.5.
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Cell_Active_SINR) + ": " + (new DecimalFormat("##.#").format(InfoService.LTE_SNR / 10.0)) + "\n");
                header_GSM_WCDMA_LTE.append(mActivity.getResources().getString(R.string.Network_Report_Throughput) + ": " + df_thrp.format(tpAvgRate) + "\n");
            } catch (Exception e) {
            }
        }

        // Non-LTE types show RSSI last; LTE lists it in its own block above.
        if (InfoService.IntCellNetworkType != 3) {
            header_GSM_WCDMA_LTE.append("RSSI: " + InfoService.Cell_RSSI + "\n");
        }

        // 依標記項目更新mLastCellWiFiInfo的數值
        OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + " : ";
        // After the separator, the reading chosen by OutdoorFragment.mMarkTerm is appended; an
        // unmatched mark leaves the info ending in the separator.
        switch (OutdoorFragment.mMarkTerm) {
            case MARK_RSSI:
                OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + InfoService.Cell_RSSI + " ( dBm )";
                break;

            case MARK_RSCP:
                // Outside 3G the RSCP and Ec/Io marks show a literal 0 in place of a reading.
                if(InfoService.isCellNetworkType3G) OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + InfoService.Cell_RSCP + " ( dBm )";
                else OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + "0" + " ( dBm )";
                break;

            case MARK_EcIo:
                if(InfoService.isCellNetworkType3G) OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + InfoService.Cell_EcIo + " ( dB )";
                else OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + "0" + " ( dB )";
                break;

            case MARK_RSRP:
                OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + InfoService.LTE_RSRP;
                break;

            case MARK_RSRQ:
                OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + InfoService.LTE_RSRQ;
                break;

            case MARK_SINR:
                OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + (new DecimalFormat("##.#").format(InfoService.LTE_SNR / 10.0));
                break;

            case MARK_Throughput:
                // Uses the throughput computed above, so it reads 0 when the test type is neither
                // 1 nor 3.
                OutdoorFragment.mLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiInfo + df_thrp.format(tpAvgRate) + " ( Mbps )";
                break;

            default:
                break;
        }

        GSM_WCDMA_LTE = header_GSM_WCDMA_LTE_Title.toString() + header_GSM_WCDMA_LTE.toString();

        String GPS = "";
        StringBuilder GPS_builder = new StringBuilder();
        GPS_builder.append(InfoService.SimOperatorName + "\n");
        // Without a last location the coordinates print as 0.
        if(InfoService.mLastLocation != null){
            GPS_builder.append(mActivity.getResources().getString(R.string.Map_SiteInfo_GPS_Longitude) + ": " + InfoService.mLastLocation.getLongitude() + "\n");
            GPS_builder.append(mActivity.getResources().getString(R.string.Map_SiteInfo_GPS_Latitude) + ": " + InfoService.mLastLocation.getLatitude() + "\n");
        } else {
            GPS_builder.append(mActivity.getResources().getString(R.string.Map_SiteInfo_GPS_Longitude) + ": " + " 0 \n");
            GPS_builder.append(mActivity.getResources().getString(R.string.Map_SiteInfo_GPS_Latitude) + ": " + " 0 \n");
        }
        GPS_builder.append("\n");
        GPS = GPS_builder.toString();

        // Order on screen: GPS block, then Wi-Fi block when present, then the cell block.
        TV_CellWiFiInfo.setText(GPS + WiFi + GSM_WCDMA_LTE);

        // 平板的部分，文字的特殊效果不易察看，設定為黑色文字
        if(!SSAApplication.isTablet) {
            // On phones red text gets a white shadow and green a black one, while other colours
            // keep whatever shadow was set earlier; tablets ignore mTextColor and use larger black
            // text.
            if (mTextColor == Color.RED) TV_CellWiFiInfo.setShadowLayer(5, 2, 2, Color.WHITE);
            else if (mTextColor == Color.GREEN) TV_CellWiFiInfo.setShadowLayer(5, 2, 2, Color.BLACK);
            TV_CellWiFiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            TV_CellWiFiInfo.setTextColor(mTextColor);
        } else {
            TV_CellWiFiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            TV_CellWiFiInfo.setTextColor(Color.BLACK);
        }

        // Compared with the title captured at the start, so only a change made during this refresh
        // sets the flag.
        isCellWiFiChanged = !OutdoorFragment.mLastCellWiFiTitle.equals(mLastCellWiFiTitle_Temp);
        // The first refresh compares against -1, so the flag is true unless both readings are also
        // -1.
        isCellChanged = cell_id != InfoService.Cell_Id || psc != InfoService.Cell_PSC;
        // Kept for the next refresh's comparison.
        cell_id = InfoService.Cell_Id;
        psc = InfoService.Cell_PSC;
    }

    /**
     * Advances the cycle Off to On to Auto to Off, swaps the icon and applies the new mode at
     * once, so it needs an open camera; on devices without a flash the tap changes nothing.
     */
    private void setFlashMode() {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            Camera.Parameters p = mCamera.getParameters();

            switch (Flash_Status) {
                case Flash_Off:
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    Flash_Status = Flash_On;
                    IV_flashlight.setImageResource(R.drawable.flashlight_on);
                    break;

                case Flash_On:
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    Flash_Status = Flash_Auto;
                    IV_flashlight.setImageResource(R.drawable.flashlight_auto);
                    break;

                case Flash_Auto:
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    IV_flashlight.setImageResource(R.drawable.flashlight_off);
                    Flash_Status=Flash_Off;
                    break;
            }
            mCamera.setParameters(p);
        }
    }

    /**
     * Applies the stored state unchanged to a freshly opened camera, so the mode chosen before a
     * pause returns after resume.
     */
    private void initFlashMode() {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            Camera.Parameters p = mCamera.getParameters();
            switch (Flash_Status) {
                case Flash_Off:
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;

                case Flash_On:
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;

                case Flash_Auto:
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
            }
            mCamera.setParameters(p);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IV_Take_Picture:
                // Ignored while no camera is open; shutter and raw callbacks come from the preview
                // view and the final image goes to mPicture.
                if(mCamera != null) mCamera.takePicture(mPreview.shutterCallback, mPreview.rawCallback, mPicture);
                break;

            // Opens the picture list with selection turned off and adds it to the back stack so
            // Back returns here, then switches the title and menu id for it.
            case R.id.IV_Picture_Preview:
                PictureListFragment F_PictureList = new PictureListFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("selection", false);
                F_PictureList.setArguments(bundle);
                // Replaces whatever sits in the container passed to onCreateView, which is this
                // fragment.
                mFragmentManager.beginTransaction().addToBackStack(null).replace(container.getId(), F_PictureList).commit();
                mActionBar.setTitle(R.string.Title_Camera_Roll);
                MapActivity.mCurrentMenu = MapActivity.MENU_CAMERA_IMAGE_LIST;
                mActivity.invalidateOptionsMenu();
                break;

            case R.id.IV_flashlight:
                setFlashMode();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each event is reported as a click first; only the finger lifting sets a focus area.
        v.performClick();
        if (event.getAction() == MotionEvent.ACTION_UP){
            if(event.getAction() == MotionEvent.ACTION_UP){
                float x = event.getX();
                float y = event.getY();
                // Touch major and minor size the focus rectangle centred on the touch; e.g. x 540
                // with major 60 gives left 510 and right 570.
                float tDegree = event.getTouchMajor();
                float tDistance = event.getTouchMinor();
                IV_focus_rectangle.setImageResource(R.drawable.touch_screen);
                // The indicator is centred on the touch by subtracting half its own size.
                IV_focus_rectangle.setX(event.getX() - IV_focus_rectangle.getWidth()/2);
                IV_focus_rectangle.setY(event.getY() - IV_focus_rectangle.getHeight()/2);
                IV_focus_rectangle.setVisibility(View.VISIBLE);
                submitFocusAreaRect(new Rect((int)(x-tDegree/2), (int)(y-tDistance/2), (int)(x+tDegree/2), (int)(y+tDistance/2)));
            }
        }
        // Every event is consumed, whatever its action.
        return true;
    }

    /**
     * Needs an open camera. Returns early on devices reporting zero focus areas; otherwise
     * converts the view rectangle to the camera's focus grid and starts one autofocus run on it.
     */
    private void submitFocusAreaRect(Rect touchRect) {
        Camera.Parameters cameraParameters = mCamera.getParameters();

        if (cameraParameters.getMaxNumFocusAreas() == 0) {
            return;
        }

        // Convert from View's width and height to +/- 1000
        Rect focusArea = new Rect();
        // Maps view pixels onto the camera's -1000..1000 focus grid. The multiply comes before the
        // divide so integer math keeps its precision. Example: a layout 1080 wide with left = 270
        // gives 270*2000/1080 - 1000 = -500.
        // Values are clamped to the grid and the area is kept non-empty.
        focusArea.set(clampFocus(touchRect.left * 2000 / FL_Cameralayout.getWidth() - 1000),
                clampFocus(touchRect.top * 2000 / FL_Cameralayout.getHeight() - 1000),
                clampFocus(touchRect.right * 2000 / FL_Cameralayout.getWidth() - 1000),
                clampFocus(touchRect.bottom * 2000 / FL_Cameralayout.getHeight() - 1000));
        // When right sits at the 1000 edge, left moves down instead of right moving up; e.g. both
        // clamped to 1000 end as left 999, right 1000.
        if (focusArea.right <= focusArea.left) {
            if (focusArea.right < 1000) focusArea.right = focusArea.left + 1;
            else focusArea.left = focusArea.right - 1;
        }
        if (focusArea.bottom <= focusArea.top) {
            if (focusArea.bottom < 1000) focusArea.bottom = focusArea.top + 1;
            else focusArea.top = focusArea.bottom - 1;
        }

        // Submit focus area to camera
        List<Camera.Area> focusList = new ArrayList<Camera.Area>();
        // A single area at weight 1000, the top of the Camera.Area weight range.
        Camera.Area focusArea1 = new Camera.Area(focusArea, 1000);
        focusList.add(focusArea1);

        // Auto mode is set along with the areas so the autoFocus call below uses them.
        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        cameraParameters.setFocusAreas(focusList);

        mCamera.setParameters(cameraParameters);
        mCamera.autoFocus(mPreview.myAutoFocusCallback);
    }

    /**
     * Keeps a value within -1000 to 1000; e.g. -1200 becomes -1000 and 500 stays 500.
     */
    private static int clampFocus(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
