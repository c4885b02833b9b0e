/*
 * Runs work on the main thread: at once when already there, else posted through a main-looper
 * handler. init must run first, since both posting paths use that handler.
 */
package com.zenlafen.boot.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
