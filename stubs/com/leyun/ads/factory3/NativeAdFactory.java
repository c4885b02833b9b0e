// Stand-in for the ad SDK's native ad factory.
package com.leyun.ads.factory3;

public class NativeAdFactory extends BaseAdFactory {
    public static final class Companion {
        private static final NativeAdFactory S_INSTANCE = new NativeAdFactory();

        public static NativeAdFactory getS_INSTANCE() {
            return S_INSTANCE;
        }
    }
}
