package com.Ralvimex.utils;

import android.util.Log;

/**
 * 專門印LOG的Tools
 */
public class FLog {
	public static final String LOG_TAG = "[SSA]";
	public static boolean DEBUG_MODE;

	public static void v(String mCls, String mMsg) {
		if (DEBUG_MODE)
			Log.v(LOG_TAG, mCls + " - " + mMsg);
	}

	public static void i(String mCls, String mMsg) {
		if (DEBUG_MODE)
			Log.i(LOG_TAG, mCls + " - " + mMsg);
	}

	public static void d(String mCls, String mMsg) {
		if (DEBUG_MODE)
			Log.d(LOG_TAG, mCls + " - " + mMsg);
	}

	public static void w(String mCls, String mMsg) {
		if (DEBUG_MODE)
			Log.w(LOG_TAG, mCls + " - " + mMsg);
	}

	public static void w(String mCls, String mMsg, Throwable mThrows) {
		if (DEBUG_MODE)
			Log.w(LOG_TAG, mCls + " - " + mMsg, mThrows);
	}

	public static void e(String mCls, String mMsg) {
		if (DEBUG_MODE)
			Log.e(LOG_TAG, mCls + " - " + mMsg);
	}

	public static void e(String mCls, String mMsg, Throwable mThrows) {
		if (DEBUG_MODE)
			Log.e(LOG_TAG, mCls + " - " + mMsg, mThrows);
	}
}
