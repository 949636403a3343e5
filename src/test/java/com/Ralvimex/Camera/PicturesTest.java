package com.Ralvimex.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.Ralvimex.Radio;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    @Rule
    public Servers.Ftp ftp = new Servers.Ftp();

    private static void ok() {
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the map's options menu as it stands. */
    private static void menu(MapActivity map, int id) {
        android.view.MenuItem item = AppStart.optionsMenu(map).findItem(id);
        org.junit.Assert.assertNotNull("menu item shown", item);
        map.onOptionsItemSelected(item);
    }

    @Test
    public void picturesAreTakenWithTheNetworkTextListedSharedUploadedAndDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        AppStart.grantPermissions();
        Radio.lteCells();
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        map.findViewById(R.id.B_Outdoor_Camera).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        TakePicureFragment camera = (TakePicureFragment) map.getSupportFragmentManager().findFragmentById(R.id.F_Outdoor);
        camera.getView().findViewById(R.id.IV_Take_Picture).performClick();
        Thread.sleep(1100);
        camera.getView().findViewById(R.id.IV_Take_Picture).performClick();
        ShadowLooper.idleMainLooper();
        File pictures = new File(SSAApplication.DIR_APP, "SSA Pictures");
        String[] taken = pictures.list((d, n) -> n.startsWith("IMG_") && n.endsWith(".png"));
        assertEquals(2, taken.length);
        assertEquals("the network text shows on the picture", 0xff, android.graphics.Color.alpha(
                ((android.widget.TextView) camera.getView().findViewById(R.id.TV_CellWiFiInfo)).getCurrentTextColor()));

        assertTrue(camera.getView().findViewById(R.id.IV_Picture_Preview).isShown());
        camera.getView().findViewById(R.id.IV_Picture_Preview).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = map.findViewById(R.id.GV_Gallery);
        assertEquals(2, grid.getAdapter().getCount());

        menu(map, R.id.Menu_ImageSort);
        AppStart.choose(2);
        ok();
        menu(map, R.id.Menu_ImageSelect);
        ShadowLooper.idleMainLooper();
        menu(map, R.id.Menu_ImageListUpload);
        assertEquals(map.getString(R.string.AutoCall_Please_choose_file), AppStart.message(AppStart.dialog()));

        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.CB_Selected)).setChecked(true);
        ((CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.CB_Selected)).setChecked(true);

        menu(map, R.id.Menu_ImageListUpload);
        AppStart.choose(0);
        Intent chooser = shadowOf(map).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        ftp.start();
        SSAApplication.mSettings.edit().putString("DataServer_ServerIP", "127.0.0.1").putString("DataServer_Path", "")
                .putString("DataServer_UserID", Servers.FTP_USER).putString("DataServer_PW", Servers.FTP_PASSWORD).commit();
        menu(map, R.id.Menu_ImageListUpload);
        AppStart.choose(1);
        ok();
        for (int i = 0; i < 100 && ftp.root().list().length < 2; i++) Thread.sleep(100);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ftp.root().list((d, n) -> n.endsWith(".png")).length);
        assertEquals(map.getString(R.string.AutoCall_Report_FTPUploadSuccess), AppStart.message(AppStart.dialog()));

        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.CB_Selected)).setChecked(true);
        menu(map, R.id.Menu_ImageListDelete);
        ok();
        assertEquals(1, pictures.list().length);
    }
}
