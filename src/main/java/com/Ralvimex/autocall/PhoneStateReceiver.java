/*
 * Watches the phone's call state and reports each change to the test screen by posting a Message
 * to the static UI_Handler of TestInfoFragment. startListen registers the listener and stores the
 * Context that later call log queries use, so it must run before getDuration. When a call returns
 * to idle, the listener waits two seconds and brings CallTestActivity forward if a test is
 * running. It then reads the newest call log entry through getDurationStatus and sends that
 * entry's duration. The same query refreshes the stored number and call time that the getters
 * return.
 */
package com.Ralvimex.autocall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.Ralvimex.CallTest.TestInfoFragment;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.utils.FLog;

/**
 * Used to monitoring telephone status related events and data,
 * and send the appropriate Message to TestInfoFragment
 *
 */
public class PhoneStateReceiver {
    private Context mcontext;

    private String mstrCalltime = "";
    private int miDuration = 0;
    private String mstrPhoneNumber = "";

    /**
     * The flag is static, so every instance shares it; startListen sets it back to true so that
     * the next IDLE report after registering is ignored rather than treated as the end of a call.
     */
    private static boolean firstrun = true;

    public void startListen(Context context)
    {
        firstrun = true;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mcontext = context;
    }

    public int getDuration()
    {
        // Runs a fresh call log query on each call and parses the returned text; when the query
        // fails, that text stays "0" and the result is 0.
        return miDuration = Integer.valueOf(getDurationStatus(mcontext));
    }

    public String getCallTime()
    {
        return mstrCalltime;
    }
    public String getPhoneNumber()
    {
        return mstrPhoneNumber;
    }

    private PhoneStateListener mCallStateListener = new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);

            String duration = "";
            // A new Message is built for each callback because a Message handed to sendMessage
            // belongs to the Handler's queue and must not be reused.
            Message handlerMessage = new Message();

            switch (state)
            {
                case TelephonyManager.CALL_STATE_RINGING:
                    handlerMessage.what = 4098;     // ringing
                    TestInfoFragment.UI_Handler.sendMessage(handlerMessage);

                    FLog.e("onCallStateChanged", "CALL_STATE_RINGING");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    handlerMessage.what = 4100;     // off hook
                    TestInfoFragment.UI_Handler.sendMessage(handlerMessage);

                    FLog.e("onCallStateChanged", "MSG_CALL_OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    FLog.e("onCallStateChanged","CALL_STATE_IDLE");

                    // the first IDLE report comes right after registering the listener
                    if (firstrun)
                        firstrun = false;
                    else
                    {
                        try{
                            // Blocks the callback thread for two seconds before it acts on the
                            // idle state; an InterruptedException here skips the activity launch,
                            // but the catch below still lets the duration report go out.
                            Thread.sleep(2000);

                            if (TestInfoFragment.isTesting) {
                                Intent intent = new Intent(mcontext, CallTestActivity.class);
                                // REORDER_TO_FRONT brings an existing CallTestActivity instance to
                                // the top instead of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                mcontext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        duration = getDurationStatus(mcontext);

                        handlerMessage.what = 4099;     // idle, arg1 carries the call duration
                        // Example: if the newest call log row has a duration of "37", arg1 becomes
                        // 37.
                        handlerMessage.arg1 = Integer.valueOf(duration);
                        TestInfoFragment.UI_Handler.sendMessage(handlerMessage);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public String getDurationStatus(Context context) {
        String duration = "0";
        Cursor cursor = null;

        try {
            String data[] = new String[] { CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DURATION,
                    CallLog.Calls.DATE };

            ContentResolver cr = context.getContentResolver();
            // Rows are sorted by date in descending order, so moveToFirst below lands on the most
            // recent call log entry.
            cursor = cr.query(CallLog.Calls.CONTENT_URI,
                    data,
                    "type=type",
                    null,
                    "date DESC");// 时间逆序


            cursor.moveToFirst();
            // The duration is read before the number and the date, so if a later read throws, the
            // method still returns this duration while the number and call time keep their earlier
            // values.
            duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
            mstrPhoneNumber = cursor.getString(cursor.getColumnIndex (CallLog.Calls.NUMBER));
            mstrCalltime = cursor.getString(cursor.getColumnIndex (CallLog.Calls.DATE));

            miDuration = Integer.valueOf(duration);
        }
        catch (Exception e) {
            try {
                e.printStackTrace();
            } catch(Exception e2){
                e2.printStackTrace();
            }
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        // The result is "0" when the query or the first read throws; the caught exception is only
        // printed.
        return duration;
    }

}
