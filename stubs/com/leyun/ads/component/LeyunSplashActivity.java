// Stand-in for the ad SDK's splash screen: started with the entry to show, it closes at once.
package com.leyun.ads.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.leyun.ads.core.conf.AdChannelGameDTO;

public class LeyunSplashActivity extends Activity {
    public static final String EXTRA_PLACEMENT_ID = "placementId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LeyunAds", "splash " + getIntent().getStringExtra(EXTRA_PLACEMENT_ID));
        finish();
    }

    public static final class Companion {
        public static void showAd(Activity activity, AdChannelGameDTO entry) {
            activity.startActivity(new Intent(activity, LeyunSplashActivity.class)
                    .putExtra(EXTRA_PLACEMENT_ID, entry.getPlacementId()));
        }
    }
}
