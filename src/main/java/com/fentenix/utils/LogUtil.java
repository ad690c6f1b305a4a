package com.fentenix.utils;

import android.util.Log;

public class LogUtil {
	/**
	 * All errors share one tag so they can be filtered together.
	 */
	public static final String TAG = "fentenix";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
