/*
 * Plays the engine for two CloudServices instances, phone and tablet, on one activity: each stores
 * values, syncs and prints every user and external-data callback, then the signed-in player
 * changes and both sync again.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.priterex.android.essentialkit.common.ByteBuffer;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ISyncronizeListener;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does the engine's part: creates CloudServices with its activity, stores values, syncs, and prints
 * what comes back. Run with: mvn -B test -Dtest=CloudServicesExample
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesExample {
    /**
     * Built through setup so it is resumed and can host the fragment that shows the sign-in
     * screen.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CloudServices device(String name) {
        CloudServices cloud = new CloudServices(activity);
        cloud.setUserChangedListener(playerId -> System.out.println(name + " user changed: " + playerId));
        cloud.setExternalDataChangedListener((reason, keys, oldData) ->
                System.out.println(name + " external data changed: " + reason + " keys " + Arrays.toString(keys) + " old " + oldData));
        return cloud;
    }

    /**
     * Idling the main looper runs the queued fragment transaction, so any sign-in intent has been
     * started by the time it is checked.
     */
    private void sync(String name, CloudServices cloud) {
        cloud.syncronize(new ISyncronizeListener() {
            @Override
            public void onSuccess() {
                System.out.println(name + " sync succeeded: " + cloud.getSnapshot());
            }

            @Override
            public void onFailure(String error) {
                System.out.println(name + " sync failed: " + error);
            }
        });
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Null when this sync started no sign-in screen.
        if (signIn != null) {
            System.out.println("sign-in screen shown, picking player-1");
            // The result reaches ConnectorFragment.onActivityResult, whose listener in GoogleAuth
            // reads the account from this intent.
            shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                    new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player-1"));
        }
    }

    @Test
    public void run() throws Exception {
        CloudServices phone = device("phone");
        phone.setBool("tutorialDone", true);
        phone.setLong("coins", 1200);
        phone.setDouble("volume", 0.75);
        phone.setString("name", "Ada");
        phone.setByteArray("avatar", new ByteBuffer(new byte[] {7, 8, 9}));
        // The last entry reads a key never set, printing the default for a missing long.
        System.out.println("bool " + phone.getBool("tutorialDone") + ", long " + phone.getLong("coins") + ", double "
                + phone.getDouble("volume") + ", string " + phone.getString("name") + ", bytes "
                + Arrays.toString(phone.getByteArray("avatar").getBytes()) + ", missing long " + phone.getLong("gems"));
        sync("phone", phone);

        // A short pause so the tablet's writes come at a later clock time than the phone's.
        Thread.sleep(5);
        CloudServices tablet = device("tablet");
        tablet.setString("name", "Tablet Ada");
        tablet.setLong("level", 3);
        sync("tablet", tablet);

        System.out.println("switching to player-2 in the Play Games app");
        // After the switch the tablet's next sync runs for player-2 instead of player-1.
        GoogleSignIn.switchAccount("player-2");
        sync("tablet", tablet);
        tablet.setString("name", "Bea");
        sync("tablet", tablet);
        Thread.sleep(5);
        // The phone syncs last, after the tablet has renamed player-2's data to Bea.
        sync("phone", phone);
        // A very large interval keeps background syncing of these instances quiet once the example
        // ends.
        for (CloudServices cloud : new CloudServices[] {phone, tablet}) {
            cloud.setSyncInterval(1e9f);
        }
    }
}
