// Stand-in for the ad SDK's config file LeyunAdConf.json.
package com.leyun.ads.core.conf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeyunAdJsonConf {
    private Map<String, Object> platformConf = new HashMap<>();
    private List<AdControlDTO> adControl = new ArrayList<>();
    private List<AdChannelGameDTO> adConf = new ArrayList<>();
    private Long bannerRefreshTime;

    public Map<String, Object> getPlatformConf() {
        return platformConf;
    }

    public List<AdControlDTO> getAdControl() {
        return adControl;
    }

    public List<AdChannelGameDTO> getAdConf() {
        return adConf;
    }

    public Long getBannerRefreshTime() {
        return bannerRefreshTime;
    }
}
