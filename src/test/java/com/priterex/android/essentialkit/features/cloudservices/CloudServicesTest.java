/*
 * Checks how CloudServices stores typed values, merges with the saved Play Games snapshot, settles
 * conflicts, follows a change of player and reports failures, all on one Robolectric activity.
 * device() registers each instance for tearDown and records every external-data callback as its
 * reason plus sorted keys in one shared list, which tests read by index in arrival order. Sign-in
 * screens are answered by hand through answerSignIn, and saved() and server() read a player's
 * committed snapshot back as JSON so tests can check what actually reached the server.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.priterex.android.essentialkit.common.ByteBuffer;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ISyncronizeListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {
    /**
     * Every instance made by device(), so tearDown can slow each one down.
     */
    private final List<CloudServices> devices = new ArrayList<>();
    private final List<String> changes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // A new activity per test, serving as each device's context and as host for sign-in
        // screens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Back online and with no signed-in account, so the next test begins from a known state.
        SnapshotsClient.setOffline(false);
        GoogleSignIn.switchAccount(null);
        // The background sync thread never stops; a long interval keeps it from syncing in later tests.
        for (CloudServices device : devices) {
            device.setSyncInterval(1e9f);
        }
    }

    private CloudServices device() {
        CloudServices device = new CloudServices(activity);
        device.setExternalDataChangedListener((reason, keys, oldData) -> {
            // Sorted so the recorded text does not depend on the order the keys came in.
            Arrays.sort(keys);
            changes.add(reason + Arrays.toString(keys));
        });
        devices.add(device);
        return device;
    }

    /** Starts a sync; the list gets its result, "ok" or the error, once it finishes. */
    private List<String> startSync(CloudServices device) {
        // Filled by the listener, possibly later, while a sign-in screen waits.
        List<String> result = new ArrayList<>();
        device.syncronize(new ISyncronizeListener() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onFailure(String error) {
                result.add(error);
            }
        });
        return result;
    }

    /** Answers the sign-in screen, if shown, with this player, or cancels it for null. */
    private void answerSignIn(String player) {
        // Runs pending main-thread work first so the fragment has started the sign-in intent.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request != null) {
            // A canceled result with no data leads to a failed sign-in, which
            // refusedSignInFailsTheSync checks.
            shadowOf(activity).receiveResult(request.intent, player == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    player == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, player));
        }
    }

    /** Syncs; returns "ok", the error, or "pending" while the sign-in screen waits. */
    private String sync(CloudServices device) {
        List<String> result = startSync(device);
        // Reads the list at once, so a result shows only if the sync finished before returning.
        return result.isEmpty() ? "pending" : result.get(0);
    }

    /**
     * Opens, with create false, the snapshot named after the player, the name the tests expect
     * CloudServices to save under.
     */
    private static Snapshot saved(String player) {
        return Games.getSnapshotsClient(null, new GoogleSignInAccount(player))
                .open("cpnp-snapshot-" + player, false, 1).getResult().getData();
    }

    /**
     * Decodes the saved contents as UTF-8 JSON; org.json throws if they are not JSON.
     */
    private static JSONObject server(String player) throws Exception {
        return new JSONObject(new String(saved(player).getSnapshotContents().readFully(), StandardCharsets.UTF_8));
    }

    @Test
    public void typedValuesComeBackAndMissingKeysReadDefaults() {
        CloudServices cloud = device();
        cloud.setBool("b", true);
        cloud.setLong("l", 42L);
        cloud.setDouble("d", 2.5);
        cloud.setString("s", "text");
        assertTrue(cloud.getBool("b"));
        assertEquals(42L, cloud.getLong("l"));
        assertEquals(2.5, cloud.getDouble("d"), 0);
        assertEquals("text", cloud.getString("s"));
        // A never-set key reads false, 0, NaN and the empty string for the four types.
        assertFalse(cloud.getBool("none"));
        assertEquals(0L, cloud.getLong("none"));
        assertTrue(Double.isNaN(cloud.getDouble("none")));
        assertEquals("", cloud.getString("none"));
    }

    @Test
    public void byteArraysAreStoredAsBase64AndPlainStringsReadAsTheirBytes() {
        CloudServices cloud = device();
        cloud.setByteArray("bytes", new ByteBuffer(new byte[] {1, 2, (byte) 255}));
        // Byte arrays are kept as strings with a BASE64 prefix, so getString sees the encoded
        // form.
        assertTrue(cloud.getString("bytes").startsWith("BASE64"));
        assertArrayEquals(new byte[] {1, 2, (byte) 255}, cloud.getByteArray("bytes").getBytes());
        // A plain string read as bytes comes back as its UTF-8 bytes; é alone takes two of them.
        cloud.setString("plain", "héllo");
        assertArrayEquals("héllo".getBytes(StandardCharsets.UTF_8), cloud.getByteArray("plain").getBytes());
    }

    @Test
    public void removedKeysLeaveTheSnapshot() throws Exception {
        CloudServices cloud = device();
        cloud.setLong("a", 1);
        cloud.setLong("b", 2);
        cloud.removeKey("a");
        // The snapshot JSON holds only the remaining key, and removeAllKeys leaves an empty
        // object.
        assertEquals("{\"b\":2}", cloud.getSnapshot());
        cloud.removeAllKeys();
        assertEquals("{}", cloud.getSnapshot());
    }

    @Test
    public void syncMergesServerValuesInAndCommits() throws Exception {
        CloudServices first = device();
        first.setString("a", "1");
        first.setString("shared", "one");
        List<String> result = startSync(first);
        // Started while the first sync still waits for sign-in; both must finish with ok after one
        // answer.
        List<String> queued = startSync(first);
        answerSignIn("syncing-player");
        assertEquals(List.of("ok"), result);
        assertEquals(List.of("ok"), queued);
        // A first sync onto an empty server reports InitialSync with no changed keys.
        assertEquals(List.of("InitialSync[]"), changes);
        JSONObject saved = server("syncing-player");
        assertEquals("1", saved.getString("a"));
        // The server copy carries version code 2 and the same tag as the local snapshot.
        assertEquals(2, saved.getInt(DataSnapshot.SNAPSHOT_VERSION_CODE_KEY));
        assertEquals(new JSONObject(first.getSnapshot()).getLong(DataSnapshot.SNAPSHOT_TAG_KEY), saved.getLong(DataSnapshot.SNAPSHOT_TAG_KEY));
        // Played time is written into the snapshot metadata and must not be negative.
        assertTrue(saved("syncing-player").getMetadata().getPlayedTime() >= 0);

        CloudServices second = device();
        second.setString("shared", "two");
        second.setLong("b", 2);
        List<JSONObject> oldData = new ArrayList<>();
        // Replaces the recording listener so it also keeps the local data as it was before the
        // merge.
        second.setExternalDataChangedListener((reason, keys, old) -> {
            changes.add(reason + Arrays.toString(keys));
            oldData.add(old);
        });
        // Puts the second device's sync at a later clock time than the first device's.
        Thread.sleep(2);
        // Returns ok at once, with no sign-in screen, because syncing-player is already signed in.
        assertEquals("ok", sync(second));
        // Server keys a and shared are reported because they are missing or differ locally; the
        // server's shared value wins while local-only b is sent up.
        assertEquals("InitialSync[a, shared]", changes.get(1));
        assertEquals("two", oldData.get(0).getString("shared"));
        assertEquals("one", second.getString("shared"));
        assertEquals(2, server("syncing-player").getLong("b"));

        // The first device now sees only b as changed, reported as ServerSync since it has synced
        // before.
        assertEquals("ok", sync(first));
        assertEquals("ServerSync[b]", changes.get(2));
        assertEquals(2, first.getLong("b"));
    }

    @Test
    public void refusedSignInFailsTheSync() {
        List<String> result = startSync(device());
        // Cancelling the sign-in screen ends the sync with one failure carrying the fixed login
        // error prefix.
        answerSignIn(null);
        assertEquals(1, result.size());
        assertTrue(result.get(0), result.get(0).startsWith("Unable to login to google play services : "));
    }

    @Test
    public void conflictResolvesToTheCopyWithTheLongerPlayedTime() throws Exception {
        // Signing in ahead of time lets both syncs finish without a sign-in screen.
        GoogleSignIn.switchAccount("conflicting-player");
        CloudServices longer = device();
        // Created 200 ms earlier, longer has the longer played time when both commit.
        Thread.sleep(200);
        CloudServices shorter = device();
        longer.setString("winner", "longer");
        shorter.setString("winner", "shorter");
        // Both open the same version; the shorter session commits first.
        List<String> shorterResult = new ArrayList<>();
        // This callback runs inside longer's sync, so shorter's full sync happens there; the
        // empty-list check limits that to the first callback.
        longer.setExternalDataChangedListener((reason, keys, oldData) -> {
            if (shorterResult.isEmpty()) {
                shorterResult.add(sync(shorter));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals("ok", sync(longer));
        assertEquals(List.of("ok"), shorterResult);
        // Syncing shorter again pulls in the settled copy, where longer's value won.
        assertEquals("ok", sync(shorter));
        assertEquals("longer", server("conflicting-player").getString("winner"));
        assertEquals("longer", shorter.getString("winner"));
    }

    @Test
    public void anotherPlayerSyncsIntoTheirOwnSnapshot() throws Exception {
        CloudServices cloud = device();
        List<String> users = new ArrayList<>();
        cloud.setUserChangedListener(users::add);
        cloud.setString("name", "a");
        cloud.setString("onlyA", "a");
        // The first sync signs in first-player and saves name and onlyA under that player.
        startSync(cloud);
        answerSignIn("first-player");
        // Written after that sync, and expected not to appear in second-player's save.
        cloud.setLong("unsynced", 1);
        GoogleSignIn.switchAccount("second-player");
        Thread.sleep(2);
        // A new device under second-player saves name b first.
        CloudServices other = device();
        other.setString("name", "b");
        assertEquals("ok", sync(other));

        // The next sync of cloud sees the new player: the user listener gets second-player and the
        // change is reported as UserChange for name.
        assertEquals("ok", sync(cloud));
        assertEquals(List.of("second-player"), users);
        assertEquals("UserChange[name]", changes.get(2));
        assertEquals("b", cloud.getString("name"));
        assertEquals("a", server("first-player").getString("name"));
        assertEquals("b", server("second-player").getString("name"));
        // Local keys from the old player are dropped instead of merged into the new player's data.
        assertFalse(cloud.getSnapshot().contains("onlyA"));
        assertFalse(server("second-player").has("unsynced"));
    }

    @Test
    public void unreadableServerContentsReadAsEmpty() throws Exception {
        GoogleSignIn.switchAccount("unreadable-player");
        SnapshotsClient client = Games.getSnapshotsClient(null, new GoogleSignInAccount("unreadable-player"));
        Snapshot snapshot = client.open("cpnp-snapshot-unreadable-player", true, 1).getResult().getData();
        // Plain text, not JSON, is committed so the next sync finds contents it cannot parse.
        snapshot.getSnapshotContents().writeBytes("hello".getBytes(StandardCharsets.UTF_8));
        client.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
        CloudServices cloud = device();
        cloud.setLong("a", 1);
        // The sync still succeeds and replaces them with JSON holding a.
        assertEquals("ok", sync(cloud));
        assertEquals(1, server("unreadable-player").getLong("a"));
    }

    @Test
    public void syncsInTheBackgroundAfterTheFirstGoodSync() throws Exception {
        GoogleSignIn.switchAccount("background-player");
        CloudServices cloud = device();
        cloud.setSyncInterval(0.05f);
        cloud.setLong("first", 1);
        // Background syncing is expected to start only after a successful sync like this one.
        assertEquals("ok", sync(cloud));
        cloud.setLong("later", 7);
        // Polls up to 100 times at 50 ms, about five seconds, until a background sync has saved
        // later.
        for (int i = 0; i < 100 && !server("background-player").has("later"); i++) {
            Thread.sleep(50);
        }
        assertEquals(7, server("background-player").getLong("later"));
    }

    @Test
    public void failedOpenOrCommitReportsTheErrorAndKeepsTheLastTag() throws Exception {
        GoogleSignIn.switchAccount("failing-player");
        CloudServices first = device();
        first.setLong("a", 1);
        // With the snapshot client offline, the sync fails with a network error message.
        SnapshotsClient.setOffline(true);
        assertTrue(sync(first).startsWith("Network error"));
        SnapshotsClient.setOffline(false);
        assertEquals("ok", sync(first));
        // Tag of the first device's committed save, which second must still hold after its failed
        // sync.
        long tag = server("failing-player").getLong(DataSnapshot.SNAPSHOT_TAG_KEY);

        CloudServices second = device();
        second.setLong("b", 2);
        // Going offline from inside the merge callback makes the commit that follows the merge
        // fail.
        second.setExternalDataChangedListener((reason, keys, oldData) -> SnapshotsClient.setOffline(true));
        Thread.sleep(2);
        assertTrue(sync(second).startsWith("Network error"));
        assertEquals(tag, new JSONObject(second.getSnapshot()).getLong(DataSnapshot.SNAPSHOT_TAG_KEY));
        SnapshotsClient.setOffline(false);
        assertFalse(server("failing-player").has("b"));

        // Without the listener nothing goes offline, so this retry commits b.
        second.setExternalDataChangedListener(null);
        assertEquals("ok", sync(second));
        assertEquals(2, server("failing-player").getLong("b"));
    }
}
