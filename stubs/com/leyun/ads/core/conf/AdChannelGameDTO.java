// Stand-in for the ad SDK's ad entry: its type and placement.
package com.leyun.ads.core.conf;

import com.leyun.ads.AdType;

public class AdChannelGameDTO {
    private AdType adType;
    private String placementId;

    public AdType getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return adType + " " + placementId;
    }
}
