/*
 * Writes debug messages to the Android log, under a fixed tag unless one is passed.
 */
package com.zenlafen.boot.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "LynxSdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
