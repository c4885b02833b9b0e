// Stand-in for the ad SDK's native icon factory: it only logs what it is asked to refresh.
package com.leyun.ads.factory3;

import android.app.Activity;
import android.util.Log;

public class NativeIconAdFactory {
    public static final class Companion {
        private static final NativeIconAdFactory S_INSTANCE = new NativeIconAdFactory();

        public static NativeIconAdFactory getS_INSTANCE() {
            return S_INSTANCE;
        }
    }

    public void startAutoRefreshClickNativeAd(Activity activity) {
        Log.d("LeyunAds", "refresh click native ads");
    }

    public void startRefreshFirstClickNativeIconAd(Activity activity) {
        Log.d("LeyunAds", "refresh first-click native icon ads");
    }
}
