// Stand-in for the ad SDK's interstitial factory.
package com.leyun.ads.factory3;

import android.app.Activity;
import android.util.Log;

import com.leyun.ads.AdType;

public class IntersAdFactory extends BaseAdFactory {
    public static final class Companion {
        private static final IntersAdFactory S_INSTANCE = new IntersAdFactory();

        public static IntersAdFactory getS_INSTANCE() {
            return S_INSTANCE;
        }

        public interface PubIntersAdListener {
            void onFailed();

            void onClosed();
        }
    }

    public void startAutoRefresh(Activity activity) {
        Log.d("LeyunAds", "preload interstitials " + entries);
    }

    public void loadAndShowIntersAd(Activity activity, AdType adType, Companion.PubIntersAdListener listener) {
        showThen(adType, listener::onClosed, listener::onFailed);
    }
}
