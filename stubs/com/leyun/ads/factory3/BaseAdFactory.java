// Stand-in for what the ad SDK's factories share: the entries they are set up with, and the ads
// they show, which are logged and kept in shown. An ad is shown when an entry of its type is set up.
package com.leyun.ads.factory3;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.leyun.ads.AdType;
import com.leyun.ads.core.conf.AdChannelGameDTO;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdFactory {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected List<AdChannelGameDTO> entries = new ArrayList<>();
    public final List<AdChannelGameDTO> shown = new ArrayList<>();

    public void initFactory(List<AdChannelGameDTO> list) {
        entries = list;
    }

    protected boolean show(AdType adType) {
        AdChannelGameDTO entry = entries.stream().filter(e -> e.getAdType() == adType).findFirst().orElse(null);
        Log.d("LeyunAds", entry == null ? "no entry for " + adType : "show " + entry);
        return entry != null && shown.add(entry);
    }

    /**
     * Shows the ad, then, as the player leaves it, runs closed, or failed when none was shown.
     */
    protected void showThen(AdType adType, Runnable closed, Runnable failed) {
        handler.post(show(adType) ? closed : failed);
    }
}
