package com.Ralvimex.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Ralvimex.Config.ImageEditFragment;
import com.Ralvimex.Config.RouteEditFragment;
import com.Ralvimex.Radio;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.RouteTools;
import com.Ralvimex.view.PickImgView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {
    private static File png(String dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void route(String name) throws Exception {
        File f = new File(RouteEditFragment.DIR_ROUTE, name);
        f.getParentFile().mkdirs();
        byte[] image = RouteTools.bitmap2byte(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        byte[] marks = "5,5|20,10|35,25|".getBytes();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(RouteTools.int2Byte(image.length));
            out.write(image);
            out.write(RouteTools.int2Byte(marks.length));
            out.write(marks);
        }
    }

    @Test
    public void floorPlansArePickedShownAndDeleted() throws Exception {
        AppStart.grantPermissions();
        Radio.lteCells();
        AppStart.infoServiceRunning();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        png(ImageEditFragment.DIR_IMAGE, "lobby.png");
        png(ImageEditFragment.DIR_IMAGE, "floor2.png");
        route("lobby.ir");
        MapTab tab = map.findViewById(R.id.Tab_Map);
        MapInfoFragment info = (MapInfoFragment) map.getSupportFragmentManager().findFragmentById(R.id.F_MapInfo);
        FloorPlanFragment floor = (FloorPlanFragment) map.getSupportFragmentManager().findFragmentById(R.id.F_FloorPlan);
        String overlay = ((TextView) info.getView().findViewById(R.id.TV_CellWiFiInfo)).getText().toString();
        assertTrue(overlay, overlay.contains("101"));

        tab.onNavigationItemSelected(1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(floor.isHidden());
        tab.onFloorPlanMenuItemSelected(R.id.Menu_MapPickImage);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, info.getView().findViewById(R.id.LL_PickImg).getVisibility());
        PickImgView[] pages = AppStart.field(info, "mParts");
        pages[0].refresh();
        pages[1].refresh();
        GridView routes = pages[0].findViewById(R.id.GV_List);
        GridView images = pages[1].findViewById(R.id.GV_List);
        assertEquals(1, routes.getAdapter().getCount());
        assertEquals(2, images.getAdapter().getCount());

        View first = routes.getAdapter().getView(0, null, routes);
        info.onItemClick(routes, first, 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(floor.isHidden());
        assertTrue(AppStart.<Bitmap>field(floor.FP_Image, "mBitmap") != null);

        tab.onFloorPlanMenuItemSelected(R.id.Menu_MapPickImage);
        ShadowLooper.idleMainLooper();
        View second = images.getAdapter().getView(1, null, images);
        info.onItemLongClick(images, second, 1, 1);
        info.onPageSelected(1);
        info.onMenuItemSelected(R.id.Menu_MapDelImage);
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, new File(ImageEditFragment.DIR_IMAGE).list().length);
        assertEquals(1, images.getAdapter().getCount());
    }
}
