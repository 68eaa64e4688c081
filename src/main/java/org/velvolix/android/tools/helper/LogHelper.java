/*
 * Gates android.util.Log calls behind a global flag, off until enable() is called, and a minimum
 * level. Each method logs only when enabled and when its own level's ordinal is at least the
 * configured one, so the order DEBUG, INFO, ERROR decides what passes.
 */
package org.velvolix.android.tools.helper;

import android.util.Log;

public class LogHelper {

	public static enum LogLevel {
		DEBUG, INFO, ERROR
	}

	/**
	 * Static, so one flag and one level apply to every caller in the process.
	 */
	private static boolean enable = false;
	private static LogLevel level = LogLevel.DEBUG;

	public static void setLogLevel(LogLevel lv) {
		level = lv;
	}

	public static void enable() {
		enable = true;
	}

	public static boolean isLogEnabled() {
		return enable;
	}

	public static void disable() {
		enable = false;
	}

	public static void d(String tag, String msg) {
		// Example: with level INFO, DEBUG's ordinal 0 is below INFO's 1, so d drops its message
		// while i and e still log.
		if (enable && (LogLevel.DEBUG.ordinal() >= level.ordinal())) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable e) {
		if (enable && (LogLevel.DEBUG.ordinal() >= level.ordinal())) {
			Log.d(tag, msg, e);
		}
	}

	public static void i(String tag, String msg) {
		if (enable && (LogLevel.INFO.ordinal() >= level.ordinal())) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable e) {
		if (enable && (LogLevel.INFO.ordinal() >= level.ordinal())) {
			Log.i(tag, msg, e);
		}
	}

	public static void e(String tag, String msg) {
		if (enable && (LogLevel.ERROR.ordinal() >= level.ordinal())) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable e) {
		if (enable && (LogLevel.ERROR.ordinal() >= level.ordinal())) {
			Log.e(tag, msg, e);
		}
	}

}
