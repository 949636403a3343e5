package com.Ralvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;

import java.io.File;
import java.util.HashMap;

public class ConfigSettings {
	
	public static final String SCENARIO_SEPARATE = "●";
	public static final String PLAN_SEPARATE = "○";
	public static final String DIR_APP = SSAApplication.DIR_APP;
	public static final String FTP_DOWNLOAD_DIR = DIR_APP + "download" + File.separator;


	public static final int ActiveColor = 0xAAFF0000;

	
	public static TypedArray mLineColors = null;

	public static HashMap<String, Integer> getColorSet(Context mContext, HashMap<String, Integer> mLineColorSet, String str) {
		if (mLineColors == null) {
			mLineColors = mContext.getResources().obtainTypedArray(R.array.LineColors);
		}
		boolean isReuse = true;
		for (int i = 1; i < mLineColors.length(); i++) {
			if (!mLineColorSet.containsValue(mLineColors.getColor(i, 0))) {
				mLineColorSet.put(str, mLineColors.getColor(i, 0));
				isReuse = false;
				break;
			}
		}
		if (isReuse) {
			mLineColorSet.put(str, mLineColors.getColor((mLineColorSet.size() % (mLineColors.length() - 1)) + 1, 0));
		}
		return mLineColorSet;
	}
}
