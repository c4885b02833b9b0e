// Stand-in for the ad SDK's app helper: ends the game.
package com.leyun.core.tool;

import android.app.Activity;

public class AppTool {
    public static void exitGameProcess(Activity activity) {
        activity.finishAffinity();
        System.exit(0);
    }
}
