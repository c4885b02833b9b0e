// Stand-in for the ad SDK's ad types; the interstitial ones are found by their position id.
package com.leyun.ads;

public enum AdType {
    INTERS_AD(0),
    HOT_START_INTERS_AD(Integer.MAX_VALUE),
    REWARD_AD,
    BANNER_AD,
    NATIVE_AD,
    SPLASH_HOT_START_AD,
    NATIVE_SPLASH_HOT_START_AD;

    private final Integer positionId;

    AdType() {
        this(null);
    }

    AdType(Integer positionId) {
        this.positionId = positionId;
    }

    public static AdType positionById(int id, AdType defaultType) {
        for (AdType type : values()) {
            if (type.positionId != null && type.positionId == id) {
                return type;
            }
        }
        return defaultType;
    }
}
