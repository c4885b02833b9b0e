// Stand-in for the ad SDK's hot-start strategy: a splash ad (0) and a hot-start interstitial (1) in
// turn, and nothing (-1) once unAttach is called.
package com.leyun.ads.factory3;

import android.app.Activity;
import android.util.Log;

public class HotStartStrategyControl {
    private boolean attached = true;
    private int count;

    public HotStartStrategyControl(Activity activity) {
    }

    public int nextStrategy() {
        return attached ? count++ % 2 : -1;
    }

    public void unAttach() {
        attached = false;
        Log.d("LeyunAds", "hot start strategy unAttach");
    }
}
