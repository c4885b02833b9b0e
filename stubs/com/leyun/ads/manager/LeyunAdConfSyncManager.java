// Stand-in for the ad SDK's config sync: reads the config from the asset LeyunAdConf.json, until
// updateConf hands it a config as the ad server would.
package com.leyun.ads.manager;

import com.google.gson.Gson;
import com.leyun.ads.AdType;
import com.leyun.ads.core.conf.AdChannelGameDTO;
import com.leyun.ads.core.conf.AdControlDTO;
import com.leyun.ads.core.conf.LeyunAdJsonConf;
import com.leyun.core.AndroidApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.stream.Collectors;

public class LeyunAdConfSyncManager {
    private LeyunAdJsonConf conf;

    public static final class Companion {
        private static final LeyunAdConfSyncManager S_INSTANCE = new LeyunAdConfSyncManager();

        public static LeyunAdConfSyncManager getS_INSTANCE() {
            return S_INSTANCE;
        }
    }

    /**
     * Takes this JSON as the config; null goes back to the asset.
     */
    public synchronized void updateConf(String json) {
        conf = json == null ? null : new Gson().fromJson(json, LeyunAdJsonConf.class);
    }

    private synchronized LeyunAdJsonConf conf() {
        if (conf == null) {
            try (Reader reader = new InputStreamReader(AndroidApplication.getApplication().getAssets().open("LeyunAdConf.json"))) {
                conf = new Gson().fromJson(reader, LeyunAdJsonConf.class);
            } catch (IOException e) {
                conf = new LeyunAdJsonConf();
            }
        }
        return conf;
    }

    public AdControlDTO readAdControlByCode(String code) {
        for (AdControlDTO control : conf().getAdControl()) {
            if (control.getCode().equals(code)) {
                return control;
            }
        }
        return null;
    }

    public List<AdChannelGameDTO> readCacheAdConfList() {
        return conf().getAdConf();
    }

    public List<AdChannelGameDTO> readAdConfByAdType(AdType adType) {
        return readCacheAdConfList().stream().filter(entry -> entry.getAdType() == adType).collect(Collectors.toList());
    }

    public Long obtainNextRefreshBannerIntervalTime(Long defaultTime) {
        Long time = conf().getBannerRefreshTime();
        return time != null ? time : defaultTime;
    }
}
