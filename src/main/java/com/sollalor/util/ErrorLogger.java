/*
 * Sends errors to the Android error log under one tag, with exceptions logged along with their
 * stack trace.
 */
package com.sollalor.util;

import android.util.Log;

public class ErrorLogger {

	private static final String TAG = "sollalor";

	public static void log(String message) {
		Log.e(TAG, message);
	}

	public static void log(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
