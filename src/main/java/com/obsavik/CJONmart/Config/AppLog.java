/*
 * Thin static wrappers over android.util.Log that write info, debug, error and warning lines under
 * the single CJONmart tag.
 */
package com.obsavik.CJONmart.Config;

import android.util.Log;

/**
 * The app's log, all under one tag.
 */
public class AppLog {
    private static final String TAG = "CJONmart";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
