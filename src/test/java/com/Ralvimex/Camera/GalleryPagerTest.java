package com.Ralvimex.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.Ralvimex.CallTest.IdleTestTest;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryPagerTest {
    @Test
    public void theCallTestGalleryOpensAPictureFullSizeAndDeletesIt() throws Exception {
        AppStart.infoServiceRunning();
        File pictures = new File(SSAApplication.DIR_APP, "SSA Pictures");
        pictures.mkdirs();
        for (String name : new String[]{"IMG_20261201_100000.png", "IMG_20261201_100500.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        CallTestActivity call = IdleTestTest.open();
        call.findViewById(R.id.IB_Gallery).performClick();
        ShadowLooper.idleMainLooper();
        PictureListFragment list = (PictureListFragment) call.getSupportFragmentManager().findFragmentById(R.id.F_PictureList);
        assertFalse(list.isHidden());
        GridView grid = list.getView().findViewById(R.id.GV_Gallery);
        assertEquals(2, grid.getAdapter().getCount());

        list.onItemClick(grid, null, 1, 1);
        ShadowLooper.idleMainLooper();
        ViewPager pager = call.findViewById(R.id.VP_Pictures);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        call.onOptionsItemSelected(new RoboMenuItem(R.id.Menu_ImagePreviewDelete));
        AppStart.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pictures.list().length);
        assertEquals(1, pager.getAdapter().getCount());
    }
}
