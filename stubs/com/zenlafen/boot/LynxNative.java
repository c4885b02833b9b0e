// Stand-in for the game engine's native bridge: keeps and logs what it is handed.
package com.zenlafen.boot;

import android.app.Activity;
import android.util.Log;

public class LynxNative {
    private static final String TAG = "LynxNative";
    public static Activity callBackActivity;
    public static String ptFlag;

    public static void registerNxCallBack(Activity activity) {
        callBackActivity = activity;
        Log.d(TAG, "registerNxCallBack " + activity);
    }

    public static void setNxPtFlag(String flag) {
        ptFlag = flag;
        Log.d(TAG, "setNxPtFlag " + flag);
    }
}
