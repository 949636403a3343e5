package com.Ralvimex.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.RouteTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndoorEditorsTest {
    private static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void saveAs(String name) {
        androidx.appcompat.app.AlertDialog dialog = AppStart.dialog();
        ((EditText) dialog.findViewById(R.id.ET_FileName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anImageIsDrawnUndoneAndSavedThenARouteIsMarkedOnIt() throws Exception {
        MainActivity main = ScenarioPlanTest.openConfig(ConfigTab.CONFIG_IMAGEEDIT);
        ImageEditFragment images = (ImageEditFragment) main.getSupportFragmentManager().findFragmentById(R.id.F_ImageEdit);
        View root = images.getView();
        ImageEditView canvas = root.findViewById(R.id.IEV);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(canvas.getGlobalVisibleRect(shown));
        assertTrue("the canvas takes the room the tools leave", shown.height() > root.getHeight() * 2 / 3);
        root.findViewById(R.id.B_Line).performClick();
        drag(canvas, 10, 10, 100, 100);
        root.findViewById(R.id.B_Rectangle).performClick();
        drag(canvas, 20, 20, 80, 60);
        root.findViewById(R.id.B_Door).performClick();
        drag(canvas, 50, 50, 50, 50);
        List<?> strokes = AppStart.field(canvas, "mStrokes");
        assertEquals(3, strokes.size());
        root.findViewById(R.id.B_Undo).performClick();
        assertEquals(2, strokes.size());

        root.findViewById(R.id.B_Save).performClick();
        saveAs("Lobby");
        File png = new File(ImageEditFragment.DIR_IMAGE, "Lobby.png");
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertNotNull(saved);

        ((ConfigTab) main.findViewById(R.id.Tab_Config)).selected(ConfigTab.CONFIG_ROUTEEDIT);
        ShadowLooper.idleMainLooper();
        RouteEditFragment routes = (RouteEditFragment) main.getSupportFragmentManager().findFragmentById(R.id.F_RouteEdit);
        routes.getView().findViewById(R.id.B_OpenImage).performClick();
        ShadowLooper.idleMainLooper();
        ImageListFragment list = (ImageListFragment) main.getSupportFragmentManager().findFragmentByTag("ImageList");
        android.widget.ListView files = list.getView().findViewById(R.id.LV_List);
        assertEquals(1, files.getAdapter().getCount());
        list.onItemClick(files, null, 0, 0);
        AppStart.choose(0);

        RouteEditView route = routes.getView().findViewById(R.id.REV);
        routes.getView().findViewById(R.id.B_Mark).performClick();
        for (float[] p : new float[][]{{30, 30}, {60, 40}, {90, 80}}) drag(route, p[0], p[1], p[0], p[1]);
        List<?> marks = AppStart.field(route, "mMarkPoints");
        assertEquals(3, marks.size());
        routes.getView().findViewById(R.id.B_Undo).performClick();
        assertEquals(2, marks.size());
        routes.getView().findViewById(R.id.B_Save).performClick();
        saveAs("LobbyRoute");

        File ir = new File(RouteEditFragment.DIR_ROUTE, "LobbyRoute.ir");
        try (DataInputStream in = new DataInputStream(new FileInputStream(ir))) {
            byte[] len = new byte[4];
            in.readFully(len);
            byte[] image = new byte[RouteTools.byteToInt(len)];
            in.readFully(image);
            assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
            in.readFully(len);
            byte[] points = new byte[RouteTools.byteToInt(len)];
            in.readFully(points);
            assertEquals(2, new String(points).split("\\|").length);
        }

        routes.getView().findViewById(R.id.B_Undo).performClick();
        assertEquals(1, marks.size());
        routes.getView().findViewById(R.id.B_OpenRoute).performClick();
        ShadowLooper.idleMainLooper();
        list = (ImageListFragment) main.getSupportFragmentManager().findFragmentByTag("ImageList");
        files = list.getView().findViewById(R.id.LV_List);
        list.onItemClick(files, null, 0, 0);
        AppStart.choose(0);
        assertEquals("the saved route is read back", 2, ((List<?>) AppStart.field(route, "mMarkPoints")).size());

        routes.getView().findViewById(R.id.B_OpenRoute).performClick();
        ShadowLooper.idleMainLooper();
        list = (ImageListFragment) main.getSupportFragmentManager().findFragmentByTag("ImageList");
        list.onItemClick(list.getView().findViewById(R.id.LV_List), null, 0, 0);
        AppStart.choose(1);
        assertEquals(0, new File(RouteEditFragment.DIR_ROUTE).list().length);
    }
}
