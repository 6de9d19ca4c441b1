package com.drarotra;

import android.util.Log;

/**
 * Writes the plug-in's messages to Android's log under the "DraroTra" tag.
 */
public class Logger {
	public enum LOG_LEVEL { VERBOSE, DEBUG, WARNING, ERROR }

	private final static String LOG_TAG = "DraroTra";

	public static void log(LOG_LEVEL level, String message) {
		switch(level) {
			case VERBOSE: Log.v(LOG_TAG, message); break;
			case DEBUG: Log.d(LOG_TAG, message); break;
			case WARNING: Log.w(LOG_TAG, message); break;
			default: Log.e(LOG_TAG, message); break;
		}
	}
}
