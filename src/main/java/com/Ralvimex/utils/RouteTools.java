package com.Ralvimex.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The indoor route file (.ir): a 4-byte length, the PNG bytes of the floor plan, a 4-byte length,
 * then the marks as "x,y|x,y|...". Lengths are big-endian.
 */
public class RouteTools {
    public static int byteToInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static byte[] int2Byte(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static byte[] bitmap2byte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
