// Stand-in for the ad SDK's rewarded video factory.
package com.leyun.ads.factory3;

import android.app.Activity;
import android.util.Log;

import com.leyun.ads.AdType;
import com.leyun.ads.core.conf.AdChannelGameDTO;

import kotlin.jvm.functions.Function1;

public class RewardAdFactory extends BaseAdFactory {
    /** Set when the player closes the next videos before the reward. */
    public boolean closedEarly;

    public static final class Companion {
        private static final RewardAdFactory S_INSTANCE = new RewardAdFactory();

        public static RewardAdFactory getS_INSTANCE() {
            return S_INSTANCE;
        }

        public interface PubRewardVideoListener {
            void onFailed();

            void onReward(boolean isReward);
        }
    }

    public void _preloadRewardAd(Activity activity, Function1<AdChannelGameDTO, Boolean> filter) {
        for (AdChannelGameDTO entry : entries) {
            if (entry.getAdType() == AdType.REWARD_AD && filter.invoke(entry)) {
                Log.d("LeyunAds", "preload " + entry);
            }
        }
    }

    public void loadAndroidShowRewardAd(Activity activity, Companion.PubRewardVideoListener listener) {
        showThen(AdType.REWARD_AD, () -> listener.onReward(!closedEarly), listener::onFailed);
    }
}
