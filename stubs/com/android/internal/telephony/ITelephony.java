/* Stand-in for Android's hidden telephony interface: the two calls the voice test makes, which
 * Android 15 no longer declares. The device answers them; this file only lets the code compile. */
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();

    void answerRingingCall();
}
