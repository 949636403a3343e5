/*
 * Wraps Android runtime permission checks and requests for a fixed set of dangerous permissions
 * behind static helpers. Each checkAccessX method tests the grant through canAccessX, which ends
 * in hasPermission. When the permission is missing it calls requestXPermission, which passes the
 * permission, its request code and a rationale string to requestPermission. requestPermission
 * either shows a rationale dialog whose OK button starts the system request, or starts that
 * request at once. The outcome arrives later in the activity's onRequestPermissionsResult under
 * the request code, so a false return only means a request has begun or a dialog is showing; no
 * state is kept between calls.
 */
package com.Ralvimex.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.Ralvimex.SSAOutdoor.IndexActivity;
import com.Ralvimex.SSAOutdoor.R;

/**
 * Help simplify permission requests.
 */
public final class PermissionUtils {
    /**
     * Request codes start one above INITIAL_REQUEST and go up by one, so each permission group has
     * its own code. A caller tells results apart by matching the requestCode handed back to
     * onRequestPermissionsResult against these values.
     */
    public static final int CALENDAR_REQUEST = 1338;
    public static final int CAMERA_REQUEST = 1339;
    public static final int CONTACTS_REQUEST = 1340;
    public static final int LOCATION_REQUEST = 1341;
    public static final int MICROPHONE_REQUEST = 1342;
    public static final int PHONE_REQUEST = 1343;
    public static final int SENSORS_REQUEST = 1344;
    public static final int SMS_REQUEST = 1345;
    public static final int STORAGE_REQUEST = 1346;
    public static final int COARSE_LOCATION_REQUEST = 1347;


    /**
     * Used by checkAccessAll for a batch request of any caller-supplied permission array, shown
     * with the generic permission_rationale message.
     */
    public static final int INITIAL_REQUEST = 1337;

    private static final String TAG = "PermissionUtils";
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] CALENDAR_PERMS = {
            Manifest.permission.READ_CALENDAR
    };

    private static final String[] CAMERA_PERMS = {
            Manifest.permission.CAMERA
    };

    private static final String[] CONTACTS_PERMS = {
            Manifest.permission.READ_CONTACTS
    };

    private static final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final String[] MICROPHONE_PERMS = {
            Manifest.permission.RECORD_AUDIO
    };

    private static final String[] PHONE_PERMS = {
            Manifest.permission.READ_PHONE_STATE
    };

    private static final String[] SENSORS_PERMS = {
            Manifest.permission.BODY_SENSORS
    };

    private static final String[] SMS_PERMS = {
            Manifest.permission.SEND_SMS
    };

    private static final String[] STORAGE_PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each requestX helper only starts the flow and does not test whether the permission is
     * already granted; that test is done by the matching checkAccess method before it calls here.
     */
    public static void requestCalendarPermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.READ_CALENDAR, CALENDAR_REQUEST, R.string.permission_rationale_Calendar);
    }

    public static void requestCameraPermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.CAMERA, CAMERA_REQUEST, R.string.permission_rationale_Camera);
    }

    public static void requestContactsPermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.READ_CONTACTS, CONTACTS_REQUEST, R.string.permission_rationale_Contacts);
    }

    public static void requestLocationPermission(AppCompatActivity activity) {
        // Fine and coarse location are requested together in one request, so both results arrive
        // under LOCATION_REQUEST, fine first. canAccessLocation needs both to be
        // granted.
        requestPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST, R.string.permission_rationale_location);
    }

    public static void requestMicrophonePermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.RECORD_AUDIO, MICROPHONE_REQUEST, R.string.permission_rationale_Microphone);
    }

    public static void requestPhonePermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.READ_PHONE_STATE, PHONE_REQUEST, R.string.permission_rationale_Phone);
    }

    public static void requestSensorsPermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.BODY_SENSORS, SENSORS_REQUEST, R.string.permission_rationale_Sensors);
    }

    public static void requestSMSPermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.SEND_SMS, SMS_REQUEST, R.string.permission_rationale_SMS);
    }

    public static void requestStoragePermission(AppCompatActivity activity) {
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_REQUEST, R.string.permission_rationale_Storage);
    }



    /**
     * Shows a rationale dialog first when the system asks for one, otherwise requests the permission directly.
     */
    private static void requestPermission(final AppCompatActivity activity, final String permission, final int permissionRequest, int messageId) {
        // The platform returns true here after the user has denied the permission once without
        // choosing not to be asked again. On a first request it returns false, so the system
        // prompt appears with no dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The Cancel button is wired to the activity cast to IndexActivity, which must
            // therefore implement DialogInterface.OnClickListener. With any other activity class
            // this branch throws ClassCastException while the dialog is built, whereas the
            // direct-request branch works with any AppCompatActivity.
            new AlertDialog.Builder(activity)
                    .setMessage(messageId)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only OK starts the system request, and the dialog is dismissed just
                            // before it; Cancel never reaches this call.
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequest);
                        }
                    })
                    .setNegativeButton(R.string.Cancel, (IndexActivity)activity)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequest);
        }
    }
    /**
     * Array form, public so callers can batch several permissions under one request code. Only
     * permissions[0] decides whether the rationale dialog appears, so for the location pair the
     * fine-location state governs it; an empty array fails with ArrayIndexOutOfBoundsException.
     * Cancel here just dismisses the dialog, so no request is made and no result callback follows.
     */
    public static void requestPermission(final AppCompatActivity activity, final String[]  permissions, final int permissionRequest, int messageId) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            new AlertDialog.Builder(activity)
                    .setMessage(messageId)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(activity, permissions, permissionRequest);
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, permissionRequest);
        }
    }

    /**
     * The class is never instantiated outside itself and is used only through its static members.
     */
    private PermissionUtils() {}

    private boolean canAccessAll(AppCompatActivity activity) {
        return canAccessCalendar(activity) &  canAccessCamera(activity) &
                canAccessContacts(activity) & canAccessLocation(activity) &
                canAccessMicrophone(activity) & canAccessPhone(activity) &
                canAccessSensors(activity) & canAccessSMS(activity) &
                canAccessStorage(activity);
    }

    /**
     * Returns true at once when every entry of PERMS is granted. Otherwise it requests the whole
     * array, already granted entries included, under INITIAL_REQUEST and returns false, so the
     * caller must wait for the result before using any of them.
     */
    public static boolean checkAccessAll(final AppCompatActivity activity, final String[] PERMS) {
        boolean hasAccess = canAccessAll(activity,PERMS);
        if (hasAccess) return true;
        else {
            requestPermission(activity,PERMS,INITIAL_REQUEST,R.string.permission_rationale);
            return false;
        }
    }


    /**
     * The loop keeps going after a denial, so every entry is checked, and an empty array returns
     * true. Example: with {CAMERA granted, SEND_SMS denied}, hasPerms stays true after the first
     * pass and becomes false on the second.
     */
    public static boolean canAccessAll(AppCompatActivity activity, String[] PERMS) {
        boolean hasPerms=true;
        for (String perm : PERMS) {
            if (!hasPermission(activity,perm)) hasPerms = false;
        }
        return hasPerms;
    }

    /**
     * Same shape as every checkAccess method: a granted permission returns true with no side
     * effect, while a missing one starts requestCalendarPermission and returns false before any
     * answer exists.
     */
    public static boolean checkAccessCalendar(final AppCompatActivity activity) {
        boolean hasAccess = canAccessCalendar(activity);
        if (hasAccess) return true;
        else {
            requestCalendarPermission(activity);
            return false;
        }
    }

    public static boolean canAccessCalendar(Context context) {
        return hasPermission(context, Manifest.permission.READ_CALENDAR);
    }

    public static boolean checkAccessCamera(final AppCompatActivity activity) {
        boolean hasAccess = canAccessCamera(activity);
        if (hasAccess) return true;
        else {
            requestCameraPermission(activity);
            return false;
        }
    }

    public static boolean canAccessCamera(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public static boolean checkAccessContacts(final AppCompatActivity activity) {
        boolean hasAccess = canAccessContacts(activity);
        if (hasAccess) return true;
        else {
            requestContactsPermission(activity);
            return false;
        }
    }

    public static boolean canAccessContacts(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Returns false if either location permission is missing, then asks for both under
     * LOCATION_REQUEST even if one of them is already held.
     */
    public static boolean checkAccessLocation(final AppCompatActivity activity) {
        boolean hasAccess = canAccessLocation(activity);
        if (hasAccess) return true;
        else {
            requestLocationPermission(activity);
            return false;
        }

    }

    /**
     * The && stops after a denied fine-location check, so the coarse check runs only when fine
     * location is granted.
     */
    public static boolean canAccessLocation(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean checkAccessMicrophone(final AppCompatActivity activity) {
        boolean hasAccess = canAccessMicrophone(activity);
        if (hasAccess) return true;
        else {
            requestMicrophonePermission(activity);
            return false;
        }
    }

    public static boolean canAccessMicrophone(Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkAccessPhone(final AppCompatActivity activity) {
        boolean hasAccess = canAccessPhone(activity);
        if (hasAccess) return true;
        else {
            requestPhonePermission(activity);
            return false;
        }
    }

    public static boolean canAccessPhone(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkAccessSensors(final AppCompatActivity activity) {
        boolean hasAccess = canAccessSensors(activity);
        if (hasAccess) return true;
        else {
            requestSensorsPermission(activity);
            return false;
        }
    }

    public static boolean canAccessSensors(Context context) {
        return hasPermission(context, Manifest.permission.BODY_SENSORS);
    }

    public static boolean checkAccessSMS(final AppCompatActivity activity) {
        boolean hasAccess = canAccessSMS(activity);
        if (hasAccess) return true;
        else {
            requestSMSPermission(activity);
            return false;
        }
    }

    public static boolean canAccessSMS(Context context) {
        return hasPermission(context, Manifest.permission.SEND_SMS);
    }

    public static boolean checkAccessStorage(final AppCompatActivity activity) {
        boolean hasAccess = canAccessStorage(activity);
        if (hasAccess) return true;
        else {
            requestStoragePermission(activity);
            return false;
        }
    }

    public static boolean canAccessStorage(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Uses the platform Context.checkSelfPermission, added in API level 23, and compares the
     * result with PERMISSION_GRANTED, so any other result counts as not granted.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
