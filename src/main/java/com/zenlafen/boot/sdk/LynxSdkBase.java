package com.zenlafen.boot.sdk;

import android.app.Activity;

/**
 * What the engine calls on a channel SDK bridge.
 */
public abstract class LynxSdkBase {
    /**
     * Whether resuming the main activity shows a hot-start ad.
     */
    protected boolean isShowHotSplash = true;
    /**
     * The platform name read at init.
     */
    protected String ptName;

    public interface RewardAdCall {
        void call(boolean success);
    }

    public abstract void init(Activity activity);

    public abstract void login(boolean isRealLogin, Runnable action);

    public abstract void openAd(String adPos, RewardAdCall rewardAdCall);

    public abstract void showBanner();

    public abstract void showRewardVideoAd(RewardAdCall rewardAdCall);

    public abstract void showInterstitialAd(RewardAdCall rewardAdCall);

    public abstract void showExitGame();

    public abstract void showMoreGame();

    public abstract void showSplashAd();

    public abstract void showSplashIntersAd();

    public abstract void showPrivacyPolicy();

    public abstract void showUserAgreement();
}
