package com.Ralvimex.utils;

import android.content.Context;

import com.Ralvimex.SSAOutdoor.R;

import java.util.Calendar;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class AES {

    // we need a secret key to en/de-crypt
    // so you need to make same keys to de-crypt what you en-crypt
    public static String getAESKey(Context mContext) {
        String mNotKey = " " + mContext.getString(R.string.Company_Key) + " ";
        // Create the key from the company key plus the current UTC time.
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(mCal.getTimeInMillis() - TimeZone.getDefault().getRawOffset());
        return mNotKey.substring(0, 2) + Tools.mSimpleDateFormat.format(mCal.getTime()) + mNotKey.substring(2, mNotKey.length());
    }
    public static String getAESKey(Context mContext, long time) {
        String mNotKey = " " + mContext.getString(R.string.Company_Key) + " ";
        // Create the key from the company key plus the given time.
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(time);
        return mNotKey.substring(0, 2) + Tools.mSimpleDateFormat.format(mCal.getTime()) + mNotKey.substring(2, mNotKey.length());
    }

    /**
     * Encode the data in AES
     * @param seed The key
     * @param cleartext The plaintext that you want to encode
     * @return Return the ciphertext
     */
    public static String encode(String seed, String cleartext) {
        try {
            KeyGenerator kgen = null;
            kgen = KeyGenerator.getInstance("AES");

            kgen.init(128);
            byte[] rawKey = kgen.generateKey().getEncoded();
            byte[] bytes = seed.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(bytes, "AES");
            Cipher cipher = null;
            cipher = Cipher.getInstance("AES");
            byte[] result = null;

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            result = cipher.doFinal(cleartext.getBytes());
            return asHex(result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * According to the key go to decrypt the data
     * @param seed The key
     * @param encrypted The ciphertext to be decrypted
     * @return Plain text
     */
    public static String decode(String seed, String encrypted) {
        try {
            KeyGenerator kgen = null;
            kgen = KeyGenerator.getInstance("AES");

            kgen.init(128);
            byte[] rawKey = kgen.generateKey().getEncoded();
            byte[] bytes = seed.getBytes();
            EncodingUtils.getBytes(seed, "utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] result = cipher.doFinal(hexToBytes(encrypted.toCharArray()));
            String mResult = new String(result);
            return mResult;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Convert byte to hex string
     * @param buf Byte data
     * @return Hex string
     */
    public static String asHex(byte buf[]) {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;
        for (i = 0; i < buf.length; i++) {
            if (((int) buf[i] & 0xff) < 0x10)
                strbuf.append("0");
            strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
        }
        return strbuf.toString();
    }

    // Convert hex to byte array
    public static byte[] hexToBytes(char[] hex) {
        int length = hex.length / 2;
        byte[] raw = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            int value = (high << 4) | low;
            if (value > 127)
                value -= 256;
            raw[i] = (byte) value;
        }
        return raw;
    }
}
