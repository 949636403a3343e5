package com.Ralvimex.sdm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Byte and time-stamp conversions of the SDM and RFM log formats. Every multi-byte value is kept
 * low byte first: the flag {@code true} that the callers pass means little-endian, and the
 * methods without a flag use the same order.
 * A "Q" time stamp counts milliseconds since the GPS epoch (1980-01-06 00:00 UTC) and fits the
 * 48 bits of a record header; a "U" time stamp is Unix time in milliseconds.
 */
public class JDataFormatHelper {
    private static final long GPS_EPOCH_MS = 315964800000L;

    private static long readLE(byte[] buf, int off, int len) {
        long v = 0;
        for (int i = len - 1; i >= 0; i--) v = (v << 8) | (buf[off + i] & 0xFF);
        return v;
    }

    private static long readBE(byte[] buf, int off, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (buf[off + i] & 0xFF);
        return v;
    }

    private static long read(byte[] buf, int off, int len, boolean littleEndian) {
        return littleEndian ? readLE(buf, off, len) : readBE(buf, off, len);
    }

    private static void write(long v, byte[] buf, int off, int len, boolean littleEndian) {
        for (int i = 0; i < len; i++) {
            buf[off + (littleEndian ? i : len - 1 - i)] = (byte) (v >>> (8 * i));
        }
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static int buf2ToInt(byte[] buf, int off, boolean littleEndian) {
        return (int) read(buf, off, 2, littleEndian);
    }

    public static int buf4ToInt(byte[] buf, int off, boolean littleEndian) {
        return (int) read(buf, off, 4, littleEndian);
    }

    public static int buf4ToIntSigned(byte[] buf, int off, boolean littleEndian) {
        return (int) read(buf, off, 4, littleEndian);
    }

    public static long buf8ToLong(byte[] buf, int off, boolean littleEndian) {
        return read(buf, off, 8, littleEndian);
    }

    public static double buf8ToDouble(byte[] buf, int off) {
        return Double.longBitsToDouble(readLE(buf, off, 8));
    }

    public static void IntToBuf1(int v, byte[] buf, int off, boolean littleEndian) {
        buf[off] = (byte) v;
    }

    public static void IntToBuf2(int v, byte[] buf, int off, boolean littleEndian) {
        write(v, buf, off, 2, littleEndian);
    }

    public static void IntToBuf4(int v, byte[] buf, int off, boolean littleEndian) {
        write(v, buf, off, 4, littleEndian);
    }

    public static void LongToBuf4(long v, byte[] buf, int off) {
        write(v, buf, off, 4, true);
    }

    public static void LongToBuf6(long v, byte[] buf, int off) {
        write(v, buf, off, 6, true);
    }

    public static void LongToBuf8(long v, byte[] buf, int off) {
        write(v, buf, off, 8, true);
    }

    public static void DoubleToBuf8(double v, byte[] buf, int off) {
        write(Double.doubleToLongBits(v), buf, off, 8, true);
    }

    public static long UTimeStampToQTimeStamp(long unixMillis) {
        return (unixMillis - GPS_EPOCH_MS) & 0xFFFFFFFFFFFFL;
    }

    public static long QTimeStampToUTimeStamp(long q) {
        return q + GPS_EPOCH_MS;
    }

    public static String QTimeStampToString(long q) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(QTimeStampToUTimeStamp(q)));
    }
}
