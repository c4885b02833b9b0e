/*
 * Drives a LynxSdkChannel from a Robolectric main activity through init, login, two resumes, every
 * ad call and the exit, more-games, privacy and agreement screens, printing started activities, ad
 * counts and callback results after each step. Main-looper time moves only through idle, so
 * delayed ad work runs only when the example advances the clock.
 */
package com.zenlafen.boot.sdk.channel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.leyun.ads.factory3.BannerAdFactory;
import com.leyun.ads.factory3.IntersAdFactory;
import com.zenlafen.boot.LynxNative;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Does the engine's part: its main activity starts the channel and calls it, and what each call did
 * is printed. Run with: mvn -B test -Dtest=LynxSdkChannelExample
 */
@RunWith(RobolectricTestRunner.class)
public class LynxSdkChannelExample {
    /** Stands in for the engine's main activity. */
    public static class GameActivity extends Activity {
        /**
         * The channel looks this method up by name on its activity, so its name and public,
         * no-argument form matter.
         */
        public void showPrivacyPolicyPage() {
            System.out.println("privacy policy page shown");
        }

        public void showUserAgreementPage() {
            System.out.println("user agreement page shown");
        }
    }

    private ActivityController<GameActivity> controller;

    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Drains every intent started since the last call, so each step prints only its own.
     */
    private void printStarted() {
        for (Intent intent; (intent = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            System.out.println("  started " + intent + " " + intent.getDataString() + " " + intent.getExtras());
        }
    }

    private void printAds() {
        System.out.println("  interstitials shown " + IntersAdFactory.Companion.getS_INSTANCE().shown
                + ", banners shown " + BannerAdFactory.Companion.getS_INSTANCE().shown);
    }

    @Test
    public void run() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        LynxSdkChannel channel = new LynxSdkChannel();
        channel.init(controller.get());
        System.out.println("init: platform flag " + LynxNative.ptFlag);
        channel.login(true, () -> System.out.println("login: action ran"));

        // The first resume after login starts the splash ad after a second of looper time; the
        // second shows a hot-start interstitial instead.
        controller.pause().resume();
        idle(1000);
        System.out.println("resume 1 (splash ad):");
        printStarted();
        controller.pause().resume();
        idle(0);
        System.out.println("resume 2 (hot-start interstitial):");
        printAds();

        // As the test expects, 1003 is off and 9999 unknown so neither shows an ad, while 1001
        // shows an interstitial and 1002 reports success.
        for (String position : new String[] {"1003", "1001", "1002", "9999"}) {
            System.out.println("openAd " + position + ":");
            channel.openAd(position, success -> System.out.println("  ad result " + success));
            idle(0);
        }
        channel.showBanner();
        // The default configuration refreshes the banner every 20 seconds, so two banners have
        // been shown by now.
        idle(20000);
        System.out.println("banner after 20 s:");
        printAds();
        channel.showRewardVideoAd(success -> System.out.println("rewarded video: " + success));
        channel.showInterstitialAd(success -> System.out.println("interstitial: " + success));
        idle(0);
        // Not gated on login; the splash starts once a second of looper time has passed.
        channel.showSplashAd();
        idle(1000);
        System.out.println("splash ad:");
        printStarted();

        channel.showMoreGame();
        System.out.println("more games:");
        printStarted();
        channel.showExitGame();
        // Pressing the negative button dismisses the exit dialog and the activity keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        System.out.println("exit answered no, still playing: " + !controller.get().isFinishing());
        channel.showPrivacyPolicy();
        channel.showUserAgreement();
    }
}
