package com.Ralvimex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URISyntaxException;

public class FileUtils extends org.apache.commons.io.FileUtils {
	/*
	 * @description This Method will get the absolute path of file
	 * @param context an instance of current context of an application
	 * @param uri is the content or file uri of the file
	 * @return path of file
	 */
	public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception ignore) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

    public static String typefaceChecker(String mPath) {
        if (mPath == null || mPath.isEmpty()) {
            return "";
        }
        File mFile = new File(mPath);
        if (!mFile.exists() || !mFile.isFile()) {
            return "";
        }
        String mFileName = mFile.getName();
        String mFileEnd = FileUtils.getFileExt(mFileName);
        if (!mFileEnd.equalsIgnoreCase(".csv")) {
            return "";
        }
        return mFileName;
    }

	public static String getFileExt(String mFileName) {
		if (mFileName.lastIndexOf(".") == -1)
			return "";
		else
			return mFileName.substring(mFileName.lastIndexOf("."), mFileName.length());
	}
}
