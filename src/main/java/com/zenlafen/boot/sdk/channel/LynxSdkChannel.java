/*
 * Connects the game's native layer to an ad and user-center SDK. init stores the main activity,
 * registers native callbacks and a lifecycle hook, and reads the platform name from an asset file.
 * login must follow init because it uses the stored activity: it sets up the ad factories once
 * from the cached ad configuration, then starts a login loop. Game ad requests go through openAd,
 * which applies a per-position rule and chance to pick an interstitial or rewarded video.
 * Returning to the main activity can trigger a hot-start splash or interstitial, and outcomes
 * reach the game through RewardAdCall as true or false.
 */
package com.zenlafen.boot.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.leyun.ads.AdType;
import com.leyun.ads.R;
import com.leyun.ads.component.LeyunSplashActivity;
import com.leyun.ads.core.conf.AdChannelGameDTO;
import com.leyun.ads.core.conf.AdControlDTO;
import com.leyun.ads.core.conf.LeyunAdJsonConf;
import com.leyun.ads.factory3.BannerAdFactory;
import com.leyun.ads.factory3.HotStartStrategyControl;
import com.leyun.ads.factory3.IntersAdFactory;
import com.leyun.ads.factory3.NativeAdFactory;
import com.leyun.ads.factory3.NativeIconAdFactory;
import com.leyun.ads.factory3.RewardAdFactory;
import com.leyun.ads.manager.LeyunAdConfSyncManager;
import com.leyun.core.AndroidApplication;
import com.leyun.core.dialog.DialogTool;
import com.leyun.core.tool.AppTool;
import com.leyun.core.tool.Enhance;
import com.leyun.core.tool.ObjEmptySafety;
import com.leyun.user.UserCenter;
import com.leyun.user.UserCenterListener;
import com.leyun.user.UserCenterManager;
import com.leyun.user.result.Result;
import com.zenlafen.boot.LynxNative;
import com.zenlafen.boot.sdk.LynxSdkBase;
import com.zenlafen.boot.utils.Logger;
import com.zenlafen.boot.utils.ReflectionUtil;
import com.zenlafen.boot.utils.ThreadUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;

import kotlin.jvm.functions.Function1;

public class LynxSdkChannel extends LynxSdkBase {

    /**
     * Decides what to show each time the main activity resumes; it is created in init and released
     * when that activity is destroyed.
     */
    private HotStartStrategyControl control = null;

    /**
     * Set on the first initAd call so the ad factories are set up at most once per instance, even
     * if login runs again.
     */
    private boolean initFlag = false;

    /**
     * The activity passed to init; every ad, dialog and user-center call in this class uses it, so
     * any of them made before init pass null.
     */
    private Activity mainActivity = null;

    /**
     * Last position that openAd found a rule for; openAd is the only place that writes it.
     */
    private String currentAdPos = "";
    @Override
    public void init(Activity activity) {
        control = new HotStartStrategyControl(activity);
        ThreadUtil.init();
        LynxNative.registerNxCallBack(activity);
        // mainActivity must be set before the lifecycle hook is registered, because the callbacks
        // compare each activity against it.
        mainActivity = activity;
        ((Application) activity.getApplicationContext())
                .registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(
                                    Activity activity,
                                    Bundle savedInstanceState) {}

                            @Override
                            public void onActivityStarted(Activity activity) {}

                            @Override
                            public void onActivityResumed(Activity activity) {
                                // The hook is registered on the application and hears every
                                // activity, so resumes of any other activity are ignored and only
                                // returning to the main screen can trigger a hot-start ad.
                                if (activity != mainActivity) {
                                    return;
                                }
                                // isShowHotSplash comes from the base class; while it is false a
                                // resume shows nothing and does not advance the strategy either.
                                if (!isShowHotSplash) {
                                    return;
                                }
                                if (control != null) {
                                    // Each resume asks the control for its next step: 0 shows the
                                    // hot-start splash, 1 a hot-start interstitial, and any other
                                    // value shows nothing.
                                    int next = control.nextStrategy();
                                    Logger.d("onActivityResumed " + next);
                                    if (next == 0) { // 开屏
                                        showSplashAd();
                                    } else if (next == 1) { // 插屏
                                        showSplashIntersAd();

                                    }
                                }
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {}

                            @Override
                            public void onActivityStopped(Activity activity) {}

                            @Override
                            public void onActivitySaveInstanceState(
                                    Activity activity, Bundle outState) {}

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                if (activity != mainActivity) {
                                    return;
                                }
                                // Releases the control only when the main activity itself is
                                // destroyed.
                                if (control != null) {
                                    control.unAttach();
                                }
                            }
                        });
        // If the asset cannot be opened or parsed, the exception is caught and neither the native
        // flag nor ptName is set.
        initPtFlag();
    }

    public void initPtFlag() {
        // 读取平台名称
        try (InputStream inputStream = AndroidApplication.getApplication().getAssets().open("LeyunAdConf.json")) {
            // The JSON is parsed into the config type; the name entry of its platform map goes to
            // the native side and into ptName, which the base class declares.
            LeyunAdJsonConf leyunAdJsonConf = new Gson().fromJson(new InputStreamReader(inputStream), LeyunAdJsonConf.class);
            String ptName = (String) leyunAdJsonConf.getPlatformConf().get("name");
            Logger.d("ptName " + ptName);
            LynxNative.setNxPtFlag(ptName);
            this.ptName = ptName;
        } catch (Exception e) {

        }
    }

    @Override
    public void login(boolean isRealLogin, Runnable action) {
        // Ad setup comes before login so the factories can begin preloading while the user signs
        // in; action runs only after login succeeds.
        initAd();
        startLogin(action);
    }

    @Override
    public void openAd(String adPos, RewardAdCall rewardAdCall) {
        Logger.d("openAd adPos : " + adPos);
        // Looks up this position's rule in the synced ad configuration; an unknown position only
        // logs.
        AdControlDTO adControl = LeyunAdConfSyncManager.Companion.getS_INSTANCE().readAdControlByCode(adPos);
        if (adControl != null) {
            currentAdPos = adPos;
            String val = adControl.getValue();
            Logger.d("openAd val : " + val);
            // The value has the form "type+percent". Type "0" turns the position off, "1" shows an
            // interstitial and "2" a rewarded video. Any other type draws a number but shows
            // nothing. currentAdPos is already set even when the position is off.
            String[] parts = val.split("\\+");
            if (parts[0].equals("0")) {
                return;
            }
            Random random = new Random();
            int r = random.nextInt(100);
            // parts[1] is read only after the off check, so an off rule needs no percent; any
            // other type must carry one or the index or parse throws. For "1+30" the type is 1 and
            // the percent 30.
            int percent = Integer.parseInt(parts[1]);
            Logger.d("zack", "openAd r: " + r + " n: " + percent + " id: " +adPos);
            // r runs from 0 to 99 and the test includes percent. With percent = 30 the ad shows for 31
            // of the 100 draws, and with percent of 99 or more it shows every time.
            if (r <= percent) {
                if (parts[0].equals("1")) {
                    showInterstitialAd(rewardAdCall);
                } else if (parts[0].equals("2")) {
                    showRewardVideoAd(rewardAdCall);
                }
            }
        } else {
            Logger.d("adControl is null ");
        }
    }

    /**
     * Works from the cached configuration list: it initializes the banner, interstitial, native
     * and reward factories, starts interstitial and native icon refreshing on mainActivity, and
     * preloads rewarded ads. A null list does nothing, yet initFlag is already true, so later
     * calls still return early.
     */
    private void initAd() {
        if (initFlag) {
            return;
        }
        initFlag = true;
        LeyunAdConfSyncManager.Companion.getS_INSTANCE().readCacheAdConfList(); // 读取缓存
        ObjEmptySafety.ofNullable(LeyunAdConfSyncManager.Companion.getS_INSTANCE().readCacheAdConfList())
                .ifPresent(
                        list -> {
                            BannerAdFactory.Companion.getS_INSTANCE().initFactory(list);
                            IntersAdFactory.Companion.getS_INSTANCE().initFactory(list);
                            NativeAdFactory.Companion.getS_INSTANCE().initFactory(list);
                            RewardAdFactory.Companion.getS_INSTANCE().initFactory(list);
                            IntersAdFactory.Companion.getS_INSTANCE().startAutoRefresh(mainActivity);
                            NativeIconAdFactory.Companion.getS_INSTANCE().startAutoRefreshClickNativeAd(mainActivity);
                            NativeIconAdFactory.Companion.getS_INSTANCE().startRefreshFirstClickNativeIconAd(mainActivity);
                            // The filter passed to preloading returns true for every entry, so no
                            // configured reward source is excluded.
                            RewardAdFactory.Companion.getS_INSTANCE()._preloadRewardAd(mainActivity, new Function1<AdChannelGameDTO, Boolean>() {
                                @Override
                                public Boolean invoke(AdChannelGameDTO adChannelGameDTO) {
                                    return true;
                                }
                            });
                        });
    }

    private void startLogin(Runnable action) {
        // On success, action is posted to the UI thread through ThreadUtil rather than run on the
        // listener's calling thread.
        UserCenterManager.getInstance().doLogin(mainActivity, new UserCenterListener() {
            @Override
            public void onSuccess(int i, Result result) {
                ThreadUtil.runOnUiThread(()->{
                    Logger.d("startLogin onSuccess~~~~~");
                    action.run();
                });
            }

            @Override
            public void onFailed(int i, Result result) {
                // Failure shows a dialog with two buttons: retry dismisses it and calls startLogin
                // again with the same action, which can repeat any number of times, and exit ends
                // the game process, so action never runs on that branch.
                DialogTool.showLyDialog(mainActivity, R.layout.dialog_login_fail)
                        .setClickListen(R.id.re_call, (dialog, v) ->{
                            dialog.dismiss();
                            startLogin(action);
                        })
                        .setClickListen(R.id.exit_game, (dialog, v) -> {
                            AppTool.exitGameProcess(mainActivity);
                        });
            }
        });
    }

    @Override
    public void showBanner() {
        // The banner refresh interval comes from the synced configuration, with 10000L passed into
        // that lookup; auto refresh then starts on mainActivity with it.
        Long refreshTime = LeyunAdConfSyncManager.Companion.getS_INSTANCE().obtainNextRefreshBannerIntervalTime(10000L);
        BannerAdFactory.Companion.getS_INSTANCE()
                .startAutoRefresh(refreshTime, mainActivity);
    }

    @Override
    public void showRewardVideoAd(RewardAdCall rewardAdCall) {
        Logger.d("showRewardVideoAd~~~");
        // Loads and shows in one step; the callback gets true only from onReward(true), and false
        // from a load or play failure.
        RewardAdFactory.Companion.getS_INSTANCE().loadAndroidShowRewardAd(mainActivity, new RewardAdFactory.Companion.PubRewardVideoListener() {
            @Override
            public void onFailed() {
                Logger.d("showRewardVideoAd onFailed ");
                Toast.makeText(mainActivity, "视频播放失败!", Toast.LENGTH_SHORT).show();
                if (rewardAdCall != null) {
                    rewardAdCall.call(false);
                }
            }

            @Override
            public void onReward(boolean isReward) {
                Logger.d("showRewardVideoAd onReward ！" + isReward);
                // A false isReward shows the failure toast and calls back false, as onFailed does.
                if (isReward) {
                    if (rewardAdCall != null) {
                        rewardAdCall.call(true);
                    }
                } else {
                    Toast.makeText(mainActivity, "视频播放失败!", Toast.LENGTH_SHORT).show();
                    if (rewardAdCall != null) {
                        rewardAdCall.call(false);
                    }
                }
            }
        });
    }

    private boolean isInsShowing = false;

    @Override
    public void showInterstitialAd(RewardAdCall rewardAdCall) {
        // isInsShowing blocks a second request while one interstitial is in flight; the early
        // return skips the callback entirely, so that second caller never hears back.
        if (isInsShowing) {
            return;
        }
        isInsShowing = true;
        Logger.d("showIntersAd~~~~~~");
        // This path asks for the ad type at position id 0, while showSplashIntersAd asks at
        // Integer.MAX_VALUE.
        AdType adType = AdType.positionById(0, null);
        IntersAdFactory.Companion.getS_INSTANCE().loadAndShowIntersAd(
                mainActivity,
                adType, new IntersAdFactory.Companion.PubIntersAdListener() {

                    @Override
                    public void onFailed() {
                        isInsShowing = false;
                        Logger.d("showIntersAd onFailed~~~~");
                        if (rewardAdCall != null) {
                            rewardAdCall.call(false);
                        }
                    }

                    @Override
                    public void onClosed() {
                        // Both callbacks clear isInsShowing before reporting, so a new
                        // interstitial can be requested from inside rewardAdCall.
                        isInsShowing = false;
                        Logger.d("showIntersAd onClosed~~~~");
                        if (rewardAdCall != null) {
                            // A closed interstitial counts as success, so openAd callers get true
                            // once either ad kind finishes normally.
                            rewardAdCall.call(true);
                        }
                    }
                });
    }

    @Override
    public void showExitGame() {
        // The SDK runs its own exit flow; only a positive answer finishes the main activity and
        // then ends the process with System.exit(0), while a negative one leaves the game running.
        UserCenterManager.getInstance().exitGame(this.mainActivity, new UserCenter.ExitListener() {
            @Override
            public void result(boolean exit) {
                Logger.d("doExit~~~~~~~~");
                if (exit) {
                    mainActivity.finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void showMoreGame() {
        // Opens the user center's more-games page over mainActivity.
        UserCenterManager.getInstance().jumpLeisureSubject(mainActivity);
    }

    private boolean isSplashShowing = false;

    @Override
    public void showSplashAd() {
        // The flag only covers the one-second delay because run clears it first: two resumes
        // within a second yield one splash, while later resumes each schedule their own.
        if (isSplashShowing) {
            return;
        }
        isSplashShowing = true;
        ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showSplashAd~~~~~~~~~~~");
                        isSplashShowing = false;
                        try {
                            // Picks a random hot-start splash config; if that yields null it tries
                            // a native hot-start splash config, and with neither nothing is shown.
                            List<AdChannelGameDTO> channelGameDTOList = LeyunAdConfSyncManager.Companion.getS_INSTANCE()
                                    .readAdConfByAdType(AdType.SPLASH_HOT_START_AD);
                            AdChannelGameDTO channelGameDTO = Enhance.random(channelGameDTOList);
                            if (channelGameDTO == null) {
                                channelGameDTOList = LeyunAdConfSyncManager.Companion.getS_INSTANCE()
                                        .readAdConfByAdType(AdType.NATIVE_SPLASH_HOT_START_AD);
                                channelGameDTO = Enhance.random(channelGameDTOList);
                            }
                            if (channelGameDTO != null) { // 优先展示开屏广告
                                LeyunSplashActivity.Companion.showAd(mainActivity, channelGameDTO);
                            }
                        } catch (Exception e) {
                            isSplashShowing = false;
                        }
                    }
                },
                1000L);
    }

    @Override
    public void showSplashIntersAd() {
        // Hot-start interstitials report nothing back, as both callbacks only log, and this path
        // has no in-flight guard like isInsShowing.
        AdType adType = AdType.positionById(Integer.MAX_VALUE, null);
        Logger.d("showInterstitialAd AdType " + adType);
        IntersAdFactory.Companion.getS_INSTANCE().loadAndShowIntersAd(
                mainActivity,
                adType, new IntersAdFactory.Companion.PubIntersAdListener() {
                    @Override
                    public void onFailed() {
                        Logger.d(" showInterstitialAd onFailed");
                    }

                    @Override
                    public void onClosed() {
                        Logger.d(" showInterstitialAd onClosed");
                    }
                });
    }

    @Override
    public void showPrivacyPolicy() {
        Logger.d(" showPrivacyPolicy~~~~~~~~~~");
        try {
            // Opens the page by calling a method by name on mainActivity via reflection, so the
            // activity class must define showPrivacyPolicyPage; a failure is only logged.
            ReflectionUtil.invokeMethod(mainActivity,"showPrivacyPolicyPage");
        } catch (Exception e) {
            Logger.d(" showPrivacyPolicy " + e.toString());
        }
    }

    @Override
    public void showUserAgreement() {
        try {
            // Same reflective call for the agreement page, needing showUserAgreementPage on the
            // activity; failures here are dropped without logging.
            ReflectionUtil.invokeMethod(mainActivity,"showUserAgreementPage");
        } catch (Exception e) {

        }
    }
}
