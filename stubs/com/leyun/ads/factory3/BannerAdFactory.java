// Stand-in for the ad SDK's banner factory.
package com.leyun.ads.factory3;

import android.app.Activity;

import com.leyun.ads.AdType;

public class BannerAdFactory extends BaseAdFactory {
    private Runnable refresh;

    public static final class Companion {
        private static final BannerAdFactory S_INSTANCE = new BannerAdFactory();

        public static BannerAdFactory getS_INSTANCE() {
            return S_INSTANCE;
        }
    }

    /**
     * Shows a banner now and a new one every refreshTime ms.
     */
    public void startAutoRefresh(Long refreshTime, Activity activity) {
        if (refresh != null) {
            handler.removeCallbacks(refresh);
        }
        refresh = () -> {
            show(AdType.BANNER_AD);
            handler.postDelayed(refresh, refreshTime);
        };
        refresh.run();
    }
}
