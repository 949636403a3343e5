package com.Ralvimex.SSAOutdoor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** Starts the program as Android would: IndexActivity, then the activity its checks open. */
public final class AppStart {
    private AppStart() {
    }

    /** A device with its storage mounted and the permissions the app asks for granted. */
    public static void grantPermissions() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** What IndexActivity leaves running before the other screens open: InfoService. */
    public static void infoServiceRunning() {
        grantPermissions();
        Robolectric.buildService(com.Ralvimex.InfoService.class).create();
    }

    /** Runs IndexActivity until it starts the next activity; returns that intent. */
    public static Intent runIndex() throws InterruptedException {
        grantPermissions();
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = shadowOf(index.get()).getNextStartedActivity();
        }
        return next;
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The AppCompat alert shown last, or null. */
    public static androidx.appcompat.app.AlertDialog dialog() {
        androidx.appcompat.app.AlertDialog last = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog) last = (androidx.appcompat.app.AlertDialog) d;
        }
        return last;
    }

    public static String message(android.app.Dialog dialog) {
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** A private field of the app's object, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException inSuperclass) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The options menu as the activity and its fragments build it. */
    public static android.view.Menu optionsMenu(Activity activity) {
        android.view.Menu menu = new android.widget.PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** Picks an item of the list dialog shown last. */
    public static void choose(int option) {
        android.widget.ListView items = dialog().getListView();
        items.performItemClick(items.getChildAt(option), option, option);
        ShadowLooper.idleMainLooper();
    }
}
