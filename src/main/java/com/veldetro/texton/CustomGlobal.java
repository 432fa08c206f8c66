/*
 * Holds app-wide constants and builds the storage paths for captured, cropped, temporary and
 * result images and for font and place caches. The request codes run from 1000 to 1006 in
 * sequence, with the login code set apart at 5000. The path getters only build strings; the four
 * font and place directories exist only once init has created them.
 */
package com.veldetro.texton;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CustomGlobal {
	public static final int borderSizeInDp = 10;
	public static final int borderSizeInPx = 0;

	/**
	 * Each code is one more than the previous, so inserting one shifts all later values.
	 */
	public static final int ACTIVITY_CROP = 1000;
	public static final int ACTIVITY_CAMERA = ACTIVITY_CROP + 1;
	public static final int ACTIVITY_ADDTEXT = ACTIVITY_CAMERA + 1;
	public static final int ACTIVITY_RESULT = ACTIVITY_ADDTEXT + 1;
	public static final int ACTIVITY_FACEBOOK = ACTIVITY_RESULT + 1;
	public static final int ACTIVITY_GALLERY = ACTIVITY_FACEBOOK + 1;
	public static final int ACTIVITY_PLACE = ACTIVITY_GALLERY + 1;
	public static final int ACTIVITY_FACEBOOK_LOGIN = 5000;

	/**
	 * These differ from Activity.RESULT_OK, which is -1, so they match only results set with these
	 * constants.
	 */
	public static final int RESULT_CANCEL = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_OK_ACTION = 2;

	/**
	 * Under the external cache directory, whose files the system may delete.
	 */
	public static String getCameraImagePath(Context context) {
		return context.getExternalCacheDir().getPath() + "/capture";
	}

	public static String getCropImagePath(Context context) {
		return context.getExternalCacheDir().getPath() + "/crop";
	}

	public static String getTempImagePath(Context context) {
		return context.getExternalCacheDir().getPath() + "/temp";
	}

	public static String getResultImagePath(Context context) {
		return context.getExternalCacheDir().getPath() + "/result";
	}

	/**
	 * Under the app's external files directory, kept until the app is removed.
	 */
	public static String getFontCachePath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/fonts";
	}

	public static String getUserFontCachePath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/cfonts";
	}

	public static String getUserPlaceCachePath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/place";
	}

	/**
	 * Unlike the others this sits at the root of shared external storage and does not use context.
	 */
	public static String getUserFontPath(Context context) {
		return Environment.getExternalStorageDirectory()+"/fonts";
	}
	
	/**
	 * mkdir creates only the last path element, so each directory appears only when its parent
	 * already exists.
	 */
	public static void init(Context context, int screenWidth, int screenHeight) {
		String cachePath = CustomGlobal.getFontCachePath(context);
		File copiedFontPath = new File(cachePath);
		if (!copiedFontPath.exists()) {
			copiedFontPath.mkdir();
		}

		cachePath = CustomGlobal.getUserFontCachePath(context);
		File userfontcachePath = new File(cachePath);
		if (!userfontcachePath.exists()) {
			userfontcachePath.mkdir();
		}

		cachePath = CustomGlobal.getUserFontPath(context);
		File sdCardFontPath = new File(cachePath);
		if (!sdCardFontPath.exists()) {
			sdCardFontPath.mkdir();
		}

		cachePath = CustomGlobal.getUserPlaceCachePath(context);
		File userplacecachePath = new File(cachePath);
		if (!userplacecachePath.exists()) {
			userplacecachePath.mkdir();
		}
	}
}
