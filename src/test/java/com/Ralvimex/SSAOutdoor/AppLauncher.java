package com.Ralvimex.SSAOutdoor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric (its host here): IndexActivity, its checks, then the map
 * screen. Prints each screen's view tree and saves a screenshot of it in target/.
 * Run with: mvn test-compile exec:exec
 */
public final class AppLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("launcher finished, ok=" + result.wasSuccessful());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            AppStart.grantPermissions();
            Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
            show(index, "index");
            Intent next = AppStart.runIndex();
            System.out.println("IndexActivity started " + (next == null ? "nothing" : next.getComponent().getClassName()));
            if (next != null) show(AppStart.start(next).get(), "map");
        }

        private static void show(Activity activity, String name) throws Exception {
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("=== " + activity.getClass().getSimpleName());
            dump(root, "");
            if (root.getWidth() > 0) {
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                File out = new File(System.getProperty("launcher.dir", "target"), "screen_" + name + ".png");
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                System.out.println("screenshot written to " + out);
            }
        }

        private static void dump(View v, String indent) {
            if (v.getVisibility() == View.GONE) return;
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
