/*
 * Tests LynxSdkChannel on a Robolectric main activity whose page methods record what was opened.
 * setUp resets the ad configuration, the login switch, the shown-ad lists and the rewarded-ad flag
 * before building a new activity and channel, because those singletons outlive each test. Time on
 * the main looper moves only through idle, so tests can check delayed ads just before and just
 * after they are due.
 */
package com.zenlafen.boot.sdk.channel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.leyun.ads.R;
import com.leyun.ads.component.LeyunSplashActivity;
import com.leyun.ads.factory3.BannerAdFactory;
import com.leyun.ads.factory3.IntersAdFactory;
import com.leyun.ads.factory3.RewardAdFactory;
import com.leyun.ads.manager.LeyunAdConfSyncManager;
import com.leyun.user.UserCenterManager;
import com.zenlafen.boot.LynxNative;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LynxSdkChannelTest {
    /** The engine's main activity, which holds the privacy policy and user agreement pages. */
    public static class MainActivity extends Activity {
        /**
         * Package-private so tests read it directly; the page methods append in call order.
         */
        final List<String> pages = new ArrayList<>();

        public void showPrivacyPolicyPage() {
            pages.add("privacy");
        }

        public void showUserAgreementPage() {
            pages.add("agreement");
        }
    }

    private final List<Boolean> calls = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LynxSdkChannel channel;

    @Before
    public void setUp() {
        // Passing null puts back the configuration the tests rely on by default, such as the
        // 20-second banner interval.
        LeyunAdConfSyncManager.Companion.getS_INSTANCE().updateConf(null);
        UserCenterManager.getInstance().setLoginFails(false);
        IntersAdFactory.Companion.getS_INSTANCE().shown.clear();
        BannerAdFactory.Companion.getS_INSTANCE().shown.clear();
        RewardAdFactory.Companion.getS_INSTANCE().closedEarly = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        channel = new LynxSdkChannel();
        // init runs before every test, so LynxNative already holds the platform flag and activity.
        channel.init(activity);
    }

    private void login() {
        channel.login(true, () -> calls.add(true));
    }

    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the newest shown entry as text, like HOT_START_INTERS_AD hot-inters-1, or null when
     * none was shown.
     */
    private String lastInterstitial() {
        List<?> shown = IntersAdFactory.Companion.getS_INSTANCE().shown;
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).toString();
    }

    /**
     * Takes the next started activity and returns its placement extra, so each call consumes one
     * intent.
     */
    private String startedSplash() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getStringExtra(LeyunSplashActivity.EXTRA_PLACEMENT_ID);
    }

    @Test
    public void initHandsThePlatformFlagToNative() {
        assertEquals("leyun", LynxNative.ptFlag);
        assertEquals(activity, LynxNative.callBackActivity);
    }

    @Test
    public void resumingTheMainActivityShowsHotStartAds() {
        login();
        // The first resume starts the splash after a second; the second resume shows the hot-start
        // interstitial instead.
        controller.pause().resume();
        idle(1000);
        assertEquals("splash-hot-1", startedSplash());
        controller.pause().resume();
        idle(0);
        assertEquals("HOT_START_INTERS_AD hot-inters-1", lastInterstitial());

        // Resuming any other activity must show neither ad, even after two seconds.
        Robolectric.buildActivity(Activity.class).setup().pause().resume();
        idle(2000);
        assertNull(startedSplash());
        assertEquals(1, IntersAdFactory.Companion.getS_INSTANCE().shown.size());
        // Destroying the main activity is expected to log unAttach under the ad library's tag.
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("LeyunAds").stream().anyMatch(log -> log.msg.contains("unAttach")));
    }

    @Test
    public void loginRunsTheActionAndSetsUpTheAds() {
        login();
        assertEquals(List.of(true), calls);
        channel.showInterstitialAd(null);
        idle(0);
        assertEquals("INTERS_AD inters-1", lastInterstitial());
    }

    @Test
    public void failedLoginShowsADialogThatRetries() {
        // With login failing, the action is held back and a retry dialog is shown.
        UserCenterManager.getInstance().setLoginFails(true);
        login();
        assertTrue(calls.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        UserCenterManager.getInstance().setLoginFails(false);
        // Clicking retry once login can succeed closes the dialog and runs the action exactly
        // once.
        dialog.findViewById(R.id.re_call).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true), calls);
    }

    @Test
    public void openAdShowsWhatThePositionControls() {
        login();
        calls.clear();
        // 1001 shows the plain interstitial and 1002 reports success; both callbacks get true.
        channel.openAd("1001", calls::add);
        idle(0);
        assertEquals("INTERS_AD inters-1", lastInterstitial());
        channel.openAd("1002", calls::add);
        idle(0);
        assertEquals(List.of(true, true), calls);
    }

    @Test
    public void openAdShowsNothingForAnOffOrUnknownPosition() {
        login();
        calls.clear();
        channel.openAd("1003", calls::add);
        channel.openAd("9999", calls::add);
        idle(0);
        assertTrue(calls.isEmpty());
        assertNull(lastInterstitial());
        // The channel logs adControl is null for at least one of these positions.
        assertTrue(ShadowLog.getLogsForTag("LynxSdk").stream().anyMatch(log -> log.msg.startsWith("adControl is null")));
    }

    @Test
    public void bannerRefreshesAtTheConfiguredIntervalOrTenSeconds() {
        login();
        List<?> shown = BannerAdFactory.Companion.getS_INSTANCE().shown;
        channel.showBanner();
        // One millisecond before the default 20-second refresh only the first banner is out; at 20
        // s the second appears.
        idle(19999);
        assertEquals(1, shown.size());
        idle(1);
        assertEquals(2, shown.size());

        // An empty configuration falls back to ten seconds: one banner now plus one refresh, four
        // in all.
        LeyunAdConfSyncManager.Companion.getS_INSTANCE().updateConf("{}");
        channel.showBanner();
        idle(10000);
        assertEquals(4, shown.size());
    }

    @Test
    public void rewardedVideoRewardsOrFailsWithAToast() {
        login();
        calls.clear();
        // A fully watched video gives true; closing early gives false and shows a failure toast.
        channel.showRewardVideoAd(calls::add);
        idle(0);
        assertEquals(List.of(true), calls);
        RewardAdFactory.Companion.getS_INSTANCE().closedEarly = true;
        channel.showRewardVideoAd(calls::add);
        idle(0);
        assertEquals(List.of(true, false), calls);
        assertEquals("视频播放失败!", ShadowToast.getTextOfLatestToast());

        // With an empty adConf list a fresh channel has no rewarded ad, so it reports false and
        // shows the second toast.
        LeyunAdConfSyncManager.Companion.getS_INSTANCE().updateConf("{\"adConf\":[]}");
        LynxSdkChannel unconfigured = new LynxSdkChannel();
        unconfigured.init(activity);
        unconfigured.login(true, () -> { });
        unconfigured.showRewardVideoAd(calls::add);
        idle(0);
        assertEquals(List.of(true, false, false), calls);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void interstitialShowsOneAtATime() {
        login();
        calls.clear();
        channel.showInterstitialAd(calls::add);
        // Requested while the first is showing, this one is dropped: its callback never adds null
        // and only one ad is recorded.
        channel.showInterstitialAd(success -> calls.add(null));
        idle(0);
        assertEquals(List.of(true), calls);
        assertEquals(1, IntersAdFactory.Companion.getS_INSTANCE().shown.size());
    }

    @Test
    public void splashAdFallsBackToNativeThenToNothing() {
        // No login needed; the splash starts only once 1000 ms of looper time have passed.
        channel.showSplashAd();
        idle(999);
        assertNull(startedSplash());
        idle(1);
        assertEquals("splash-hot-1", startedSplash());

        // With only a native splash entry configured, that placement is used instead.
        LeyunAdConfSyncManager.Companion.getS_INSTANCE().updateConf(
                "{\"adConf\":[{\"adType\":\"NATIVE_SPLASH_HOT_START_AD\",\"placementId\":\"native-splash\"}]}");
        channel.showSplashAd();
        idle(1000);
        assertEquals("native-splash", startedSplash());

        // With no entries at all, no splash is started.
        LeyunAdConfSyncManager.Companion.getS_INSTANCE().updateConf("{}");
        channel.showSplashAd();
        idle(1000);
        assertNull(startedSplash());
    }

    @Test
    public void splashInterstitialShowsTheHotStartEntry() {
        login();
        // Shows the same hot-start interstitial entry used on resume.
        channel.showSplashIntersAd();
        idle(0);
        assertEquals("HOT_START_INTERS_AD hot-inters-1", lastInterstitial());
    }

    @Test
    public void exitAnsweredNoKeepsPlaying() {
        channel.showExitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreGamesOpensThePage() {
        channel.showMoreGame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page opened is the more-games address that UserCenterManager exposes.
        assertEquals(UserCenterManager.MORE_GAMES_URL, intent.getDataString());
    }

    @Test
    public void privacyPolicyAndAgreementOpenTheMainActivityPages() {
        channel.showPrivacyPolicy();
        channel.showUserAgreement();
        assertEquals(List.of("privacy", "agreement"), activity.pages);
    }

    @Test
    public void aMainActivityWithoutThePageOnlyLogs() {
        // A plain Activity lacks the page methods, so both calls only log NoSuchMethodException
        // instead of throwing.
        LynxSdkChannel plain = new LynxSdkChannel();
        plain.init(Robolectric.buildActivity(Activity.class).setup().get());
        plain.showPrivacyPolicy();
        plain.showUserAgreement();
        assertTrue(ShadowLog.getLogsForTag("LynxSdk").stream().anyMatch(log -> log.msg.contains("NoSuchMethodException")));
    }
}
