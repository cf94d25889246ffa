/*
 * Wraps android.util.Log so that each level forwards to the platform logger only when LOG is true.
 */
package com.renvazo.helper;

public class Log {
	/**
	 * Compile-time false, so every method returns without logging; callers still build their
	 * message strings before calling.
	 */
	static final boolean LOG = false; 
	
	public static void i(String tag, String string) {
		if (LOG) android.util.Log.i(tag, string);
	}
	public static void e(String tag, String string) {
		if (LOG) android.util.Log.e(tag, string);
	}
	public static void d(String tag, String string) {
		if (LOG) android.util.Log.d(tag, string);
	}
	public static void v(String tag, String string) {
		if (LOG) android.util.Log.v(tag, string);
	}
	public static void w(String tag, String string) {
		if (LOG) android.util.Log.w(tag, string);
	}
	public static void w(String tag, Throwable string) {
		if (LOG) android.util.Log.w(tag, string);
	}
	public static void w(String tag, String string, Throwable e) {
		if (LOG) android.util.Log.w(tag, string, e);
	}
}
