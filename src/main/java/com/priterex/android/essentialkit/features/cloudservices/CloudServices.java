/*
 * Keeps a JSON key-value store in memory and syncs it with a Google Play Games saved-game snapshot
 * kept per player. Setters write into localSnapshot and mark it dirty. A sync signs in, opens the
 * snapshot, merges server values over local ones while reporting changed keys, then commits local
 * data and played time and closes it. Only one sync runs at a time: callers arriving mid-sync are
 * queued in syncronizeListeners and all get that sync's result. Once a sync finishes without error
 * after the initial sync has succeeded, a background thread starts further syncs every
 * syncInterval.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.priterex.android.essentialkit.common.ByteBuffer;
import com.priterex.android.essentialkit.common.ConnectorFragment;
import com.priterex.android.essentialkit.common.interfaces.IFeature;
import com.priterex.android.essentialkit.common.interfaces.IFragmentResultListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IExternalDataChangedListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IInitialiseListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IOnUserChangedListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IOpenSnapshotListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ISyncronizeListener;
import com.priterex.android.essentialkit.features.socialauth.GoogleAuth;
import com.priterex.android.essentialkit.utilities.ApplicationUtil;
import com.priterex.android.essentialkit.utilities.Logger;
import com.priterex.android.essentialkit.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServices implements IFeature {
    private final String snapshotPrefixName = "cpnp-snapshot";
    private final String TAG = CloudServices.class.getSimpleName();
    /**
     * Written into the snapshot on each commit of dirty data; DataSnapshot.getVersionCode reads 1
     * when the key is absent.
     */
    private final int CLOUD_SERVICES_VERSION_CODE = 2;
    /**
     * Marks string values that setByteArray stored as Base64, so getByteArray knows to decode them
     * rather than take the raw string bytes.
     */
    private final String BASE_64_PREFIX = "BASE64";
    /**
     * Set when a sync ends, whether it succeeded or failed; the background thread measures the
     * wait to the next sync from here.
     */
    long lastSyncronizeTimestamp;
    /**
     * Callers waiting on the sync in progress; onSyncronizeFinished answers each of them and then
     * empties the list.
     */
    List<ISyncronizeListener> syncronizeListeners;
    boolean isSyncronizing;
    /**
     * Set on each open: ServerSync by default, UserChange when the player id differs from the last
     * one, and InitialSync until a first open has succeeded.
     */
    ExternalChangeReason changeReason;
    boolean initialSyncSuccessful;
    private Context context;
    /**
     * In milliseconds, 30 s by default; the background thread uses it both as the minimum gap
     * between syncs and as its sleep length.
     */
    private long syncInterval = 30 * 1000;
    /**
     * Snapshot opened but not yet committed; closeSnapshot clears it, and openSnapshot reuses it
     * if it is still set.
     */
    private Snapshot currentOpenedSnapshot = null;
    /**
     * Start of the current played-time window, set at construction and after each successful
     * commit; the time since then is added to the snapshot's played time.
     */
    private long lastSyncTimestamp = 0;
    private DataSnapshot localSnapshot = new DataSnapshot(new JSONObject());
    /**
     * Null until the first open, so the first open is never treated as a user change.
     */
    private String previousAccountId = null;
    /**
     * Set by every setter and remove; only when it is true does closeSnapshot rewrite the snapshot
     * contents and tag.
     */
    boolean isLocalSnapshotDirty;
    /**
     * Background sync thread; onSyncronizeFinished creates it at most once.
     */
    Thread syncronizeCaller;
    private IOnUserChangedListener userChangedListener;
    private IExternalDataChangedListener externalDataChangedListener;

    public CloudServices(Context context) {
        this.syncronizeListeners = new ArrayList<ISyncronizeListener>();
        this.context = context;
        this.lastSyncTimestamp = System.currentTimeMillis();
    }

    /**
     * Commits the open snapshot with its stored played time plus sessionTimePlayed, writing
     * localSnapshot only when dirty, and reports to listener once the commit task ends. A stored
     * time of 60000 ms and a session of 30000 ms commit 90000 ms; a negative stored time counts as
     * 0.
     */
    private void closeSnapshot(long sessionTimePlayed, final ICloseSnapshotListener listener) {
        final long oldTag;
        if (currentOpenedSnapshot != null) {
            Logger.debug("Preparing to commit snapshot...");
            final Snapshot snapshot = currentOpenedSnapshot;
            long totalPlayedTimeTillNow = snapshot.getMetadata().getPlayedTime();
            Logger.debug("Past played Time : " + totalPlayedTimeTillNow + " Current Session Time : " + sessionTimePlayed);
            totalPlayedTimeTillNow = totalPlayedTimeTillNow >= 0 ? totalPlayedTimeTillNow : 0;
            totalPlayedTimeTillNow += sessionTimePlayed;
            // Kept so a failed commit can put the local tag back to what it was before this commit
            // changed it.
            oldTag = localSnapshot.getTag();
            if (isLocalSnapshotDirty) {
                Logger.debug("New changes found... committing...");
                // The commit time becomes the new tag and is written with the data, so the next
                // open finds server and local tags equal and skips the merge.
                localSnapshot.setTag(System.currentTimeMillis());
                localSnapshot.setVersionCode(CLOUD_SERVICES_VERSION_CODE);
                // The tag and version code are put into data before it is serialised, so they
                // travel inside the snapshot bytes.
                snapshot.getSnapshotContents().writeBytes(localSnapshot.data.toString().getBytes(StringUtil.CHAR_SET));
            }
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setPlayedTimeMillis(totalPlayedTimeTillNow).build();
            Logger.debug("Total Played Time - " + totalPlayedTimeTillNow + "Played time for this session - " + sessionTimePlayed);
            Logger.debug("Closing snapshot...");
            final SnapshotsClient snapshotsClient = getSnapshotClient();
            snapshotsClient.commitAndClose(snapshot, metadataChange)
                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                        @Override
                        public void onComplete(Task<SnapshotMetadata> task) {
                            Logger.debug("Finished closing snapshot...");
                            if (task.isSuccessful()) {
                                // Only a successful commit resets the played-time window and the
                                // dirty flag; after a failure both stay, so the next sync writes
                                // the data again and counts the time again.
                                lastSyncTimestamp = System.currentTimeMillis();
                                isLocalSnapshotDirty = false;
                                listener.onSuccess();
                            } else {
                                Logger.debug("Error committing to snapshot");
                                localSnapshot.setTag(oldTag);
                                // On failure the snapshot is released with discardAndClose.
                                snapshotsClient.discardAndClose(snapshot);
                                listener.onFailure(task.getException().getMessage());
                            }
                        }
                    });
            // Cleared as soon as the commit is requested, before it completes, so the next open
            // fetches a fresh snapshot.
            currentOpenedSnapshot = null;
        } else {
            // Closing with nothing open is reported as a failure.
            listener.onFailure("Open snapshot before saving.");
        }
    }

    /**
     * Stores the opened snapshot as current so closeSnapshot commits into it, merges its contents
     * into localSnapshot, and tells the external data listener which keys changed. Any exception
     * while reading or merging is passed to listener.onFailure.
     */
    private void continueOpeningSnapshot(Snapshot snapshot, IOpenSnapshotListener listener) {
        try {
            currentOpenedSnapshot = snapshot;
            // Opening the snapshot was a success and any conflicts have been resolved.
            byte[] bytes = snapshot.getSnapshotContents().readFully();
            DataSnapshot externalCopy = new DataSnapshot(bytes);

            // Until a first open has succeeded the reason is InitialSync, which overrides a
            // UserChange set by openSnapshot.
            if (!initialSyncSuccessful) {
                changeReason = ExternalChangeReason.InitialSync;
            }
            // Equal tags mean the server holds what this device last committed or merged, so the
            // merge is skipped; an initial sync always merges and notifies. When the tag key is
            // missing, each getTag call returns the current time.
            if (externalCopy.getTag() == localSnapshot.getTag() && changeReason != ExternalChangeReason.InitialSync) {
                // Local and external version is same. Not doing anything...
                localSnapshot.setTag(externalCopy.getTag());
                listener.onSuccess();
                return;
            }

            Logger.debug(String.format("Server version tag[%d] is different from local version tag[%d]",externalCopy.getTag(), localSnapshot.getTag()));

            // Computed before the merge, which would make the values equal.
            List<String> conflictingKeys = getDirtyKeys(externalCopy.data, localSnapshot.data);
            // A copy made through toString and re-parsing, so the listener gets the local data as
            // it was before the merge.
            JSONObject oldCopyBeforeServerUpdate = new JSONObject(localSnapshot.data.toString());
            Logger.debug("External Copy : " + externalCopy.data.toString());
            Logger.debug("Local Copy : " + oldCopyBeforeServerUpdate.toString());
            // Server values overwrite local ones key by key, including the tag, so the local tag
            // becomes the server's; keys held only locally are kept.
            updateLocalFromServerSnapshot(externalCopy, localSnapshot);
            Logger.debug("Updated local Copy with server copy : " + localSnapshot.data.toString());
            // The listener is told when some non-meta key differed, and always on an initial sync,
            // even with no changed keys.
            if (conflictingKeys.size() > 0 || changeReason == ExternalChangeReason.InitialSync) {
                Logger.debug("Found conflicting keys : " + conflictingKeys.size() + " Change reason : " + changeReason);
                if (externalDataChangedListener != null) {
                    externalDataChangedListener.onChange(changeReason, conflictingKeys.toArray(new String[conflictingKeys.size()]),
                            oldCopyBeforeServerUpdate);
                } else {
                    Logger.warning("No external data changed listener found. Set one with setExternalDataChangedListener");
                }
            }
            listener.onSuccess();
        } catch (Exception e) {
            Logger.error("Error while reading Snapshot. Try again later..." + e);
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Lists the keys of external whose value differs from local; a key missing from local makes
     * local.get throw, so it counts as changed. Keys held only in local are not listed. External
     * {a:1, b:2} and local {a:1} give [b]. The tag and version keys are taken out, so they are
     * never reported.
     */
    private List<String> getDirtyKeys(JSONObject external, JSONObject local) {
        List<String> dirtyKeys = new ArrayList<String>();
        Iterator<String> keys = external.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                if (!external.get(key).equals(local.get(key))) {
                    dirtyKeys.add(key);
                }
            } catch (JSONException e) {
                dirtyKeys.add(key);
            }
        }
        DataSnapshot.removeMetaKeys(dirtyKeys);
        return dirtyKeys;
    }

    /**
     * Bound to the last signed-in Google account.
     */
    private SnapshotsClient getSnapshotClient() {
        return Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    /**
     * Makes sure the player is signed in before a sync. When already signed in it succeeds at once
     * on the calling thread; otherwise GoogleAuth.Authenticate runs on the UI thread, which needs
     * context to be an Activity, and receives the opposite of interactive.
     */
    private void initialise(final IInitialiseListener listener, boolean interactive) {
        Logger.debug("Connecting...");
        final GoogleAuth googleAuth = GoogleAuth.getInstance(context);
        if (!googleAuth.isSignedIn()) {
            Runnable runnable = () -> {
                googleAuth.Authenticate(new GoogleAuth.IGoogleAuthListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                }, !interactive);
            };
            ((Activity)context).runOnUiThread(runnable);
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Opens the player's snapshot, creating it if missing, resolves any conflict and passes the
     * result to continueOpeningSnapshot. It detects an account switch by comparing the current
     * player id with the one from the previous open.
     */
    private void openSnapshot(final IOpenSnapshotListener listener) {
        Logger.debug("Opening snapshot...");

        changeReason = ExternalChangeReason.ServerSync;
        String currentAccountId = GoogleAuth.getInstance(context).getPlayerId();
        if (previousAccountId != null && !previousAccountId.equals(currentAccountId)) {
            if (userChangedListener != null) {
                userChangedListener.onChange(currentAccountId);
            }
            changeReason = ExternalChangeReason.UserChange;
            // The previous player's local data is dropped so none of it reaches the new player. Tag 0
            // is never a commit time, so the new player's server copy is always merged in.
            localSnapshot = new DataSnapshot(new JSONObject());
            localSnapshot.setTag(0);
        }
        previousAccountId = currentAccountId;

        // Each player gets their own snapshot, for example player id p1 gives "cpnp-snapshot-p1".
        final String snapshotName = snapshotPrefixName + "-" + currentAccountId;
        final SnapshotsClient snapshotsClient = getSnapshotClient();
        // A snapshot left open by an earlier sync whose close never ran is reused instead of
        // opening another.
        if (currentOpenedSnapshot != null) {
            Logger.debug("Already opened the snapshot. Yet to get saved.");
            continueOpeningSnapshot(currentOpenedSnapshot, listener);
        } else {


            try {
                snapshotsClient.open(snapshotName, true, 1)
                        .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                            @Override
                            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                if (task.isSuccessful()) {
                                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                                    if (result.isConflict()) {
                                        // There was a conflict.  Resolve it.
                                        SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                                        // The conflicting snapshot is the other copy, weighed
                                        // against conflict.getSnapshot by played time.
                                        Snapshot snapshot = conflict.getConflictingSnapshot();
                                        // Resolve between conflicts by selecting the snapshot with the longer played time.
                                        Snapshot serverSnapshot = conflict.getSnapshot();
                                        // On equal played time the server copy is kept.
                                        if (snapshot.getMetadata().getPlayedTime() <= serverSnapshot.getMetadata().getPlayedTime()) {
                                            snapshot = serverSnapshot;
                                        }
                                        snapshotsClient.resolveConflict(conflict.getConflictId(), snapshot)
                                                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                                    @Override
                                                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveTask) {
                                                        // Goes on with the snapshot the resolve opened; a failed
                                                        // resolve or a further conflict fails this sync, and the
                                                        // next open resolves again.
                                                        if (!resolveTask.isSuccessful()) {
                                                            listener.onFailure(resolveTask.getException().getMessage());
                                                        } else if (resolveTask.getResult().isConflict()) {
                                                            listener.onFailure("Another conflict came up while resolving the snapshot.");
                                                        } else {
                                                            continueOpeningSnapshot(resolveTask.getResult().getData(), listener);
                                                        }
                                                    }
                                                });
                                    } else {
                                        Snapshot snapshot = result.getData();
                                        continueOpeningSnapshot(snapshot, listener);
                                    }
                                } else {
                                    Logger.error("Error while loading: " + task.getException().getMessage());
                                    listener.onFailure(task.getException().getMessage());
                                }
                            }
                        });
            } catch (Exception e) {
                // Exceptions thrown while starting the open are reported the same way as a failed
                // open task.
                listener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Shows the Play Games saved-slot picker titled "Saved Slots" with up to 5 entries through
     * ConnectorFragment; the picker's result is ignored.
     */
    private void showSavedGamesUI() {
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
        int maxNumberOfSavedGamesToShow = 5;
        snapshotsClient.getSelectSnapshotIntent(
                "Saved Slots", true,
                true, maxNumberOfSavedGamesToShow).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ConnectorFragment.launchIntent(intent, (Activity) context, new IFragmentResultListener() {
                    @Override
                    public void onResult(int requestCode, Intent intent, boolean isSuccess) {

                    }
                });
            }
        });
    }

    /**
     * Shared entry point for manual and background syncs. Being synchronized with
     * onSyncronizeFinished means queuing and the isSyncronizing check cannot interleave with a
     * finishing sync. The listener is queued before the check, so a caller arriving mid-sync gets
     * that sync's result. The chain runs initialise, then openSnapshot, then closeSnapshot, and
     * every path ends in onSyncronizeFinished, with an error text on failure.
     */
    private synchronized void syncronizeInternal(ISyncronizeListener listener, boolean interactive) {
        if (listener != null) {
            syncronizeListeners.add(listener);
        }
        if (isSyncronizing) {
            Logger.debug("Scynronize is already progresss...");
        } else {
            isSyncronizing = true;
            Logger.debug("Started syncronizing...");
            initialise(new IInitialiseListener() {
                @Override
                public void onSuccess() {
                    openSnapshot(new IOpenSnapshotListener() {
                        @Override
                        public void onSuccess() {
                            // Set after a successful open and before the close, so the initial
                            // sync counts as done even if the commit then fails.
                            if (!initialSyncSuccessful) {
                                initialSyncSuccessful = true;
                            }
                            // Session time is the time since the last successful commit or
                            // construction; 45000 ms since then adds 45000 ms.
                            closeSnapshot(System.currentTimeMillis() - lastSyncTimestamp, new ICloseSnapshotListener() {
                                @Override
                                public void onSuccess() {
                                    onSyncronizeFinished(null);
                                }

                                @Override
                                public void onFailure(String error) {
                                    onSyncronizeFinished(error);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            onSyncronizeFinished(error);
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    onSyncronizeFinished("Unable to login to google play services : " + error);
                }
            }, interactive);
        }
    }

    /**
     * Copies every key of external into local, overwriting existing values, meta keys included; a
     * key that fails to copy is skipped.
     */
    private void updateLocalFromServerSnapshot(DataSnapshot external, DataSnapshot local) {
        Iterator<String> keys = external.data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                local.data.put(key, external.data.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getBool(String key) {
        // Missing or non-boolean values read as false.
        Logger.debug("Get bool : " + localSnapshot.data.optBoolean(key, false));
        return localSnapshot.data.optBoolean(key, false);
    }

    /**
     * Values with the Base64 prefix are decoded from the text after it; other strings give their
     * bytes in StringUtil.CHAR_SET.
     */
    public ByteBuffer getByteArray(String key) {
        ByteBuffer byteBuffer = null;
        // A key that was never set gives a buffer holding null.
        String string = localSnapshot.data.optString(key, null);
        if (string == null) {
            byteBuffer = new ByteBuffer(null);
        } else {
            byte[] value;
            if (string.startsWith(BASE_64_PREFIX)) {
                value = Base64.decode(string.substring(BASE_64_PREFIX.length()), Base64.DEFAULT);
            } else {
                value = string.getBytes(StringUtil.CHAR_SET);
            }
            byteBuffer = new ByteBuffer(value);
        }
        return byteBuffer;
    }

    public double getDouble(String key) {
        // optDouble gives NaN for a missing key.
        return localSnapshot.data.optDouble(key);
    }

    public String getFeatureName() {
        return "Cloud Services";
    }

    public long getLong(String key) {
        // A missing or non-numeric key reads as 0.
        return localSnapshot.data.optLong(key);
    }

    /**
     * The whole store as JSON text, the tag and version keys included.
     */
    public String getSnapshot() {
        return localSnapshot.data.toString();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return localSnapshot.data.optString(key);
    }

    /**
     * Gives every queued listener the same result, treating a null or empty error as success, then
     * clears the queue and the in-progress flag. The background thread starts once, after the
     * first error-free finish that follows a successful initial sync. It loops without end: when
     * syncInterval has passed since the last finish, no sync is running and the app state reads 1,
     * it starts a non-interactive sync with no listener; otherwise it sleeps a whole interval.
     * With 30 s and a finish at t=0, the check at t=0 sleeps and the sync starts at t=30.
     */
    public synchronized void onSyncronizeFinished(String error) {
        for (ISyncronizeListener listener : syncronizeListeners) {
            if (StringUtil.isNullOrEmpty(error)) {
                listener.onSuccess();
            } else {
                listener.onFailure(error);
            }
        }
        syncronizeListeners.clear();
        isSyncronizing = false;
        Logger.debug("Finished syncronizing...  Error = " + error);
        // Set on failures as well, so a failed sync also waits a whole interval before the next
        // background attempt.
        lastSyncronizeTimestamp = System.currentTimeMillis();
        if (syncronizeCaller == null && StringUtil.isNullOrEmpty(error) && initialSyncSuccessful) {
            syncronizeCaller = new Thread(() -> {
                while (true) {
                    if ((System.currentTimeMillis() - lastSyncronizeTimestamp) >= syncInterval &&
                            isSyncronizing == false &&
                            ApplicationUtil.getAppState(context) == 1) {
                        Logger.debug("Syncronizing...");
                        syncronizeInternal(null, false);
                    } else {
                        try {
                            Thread.sleep(syncInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            syncronizeCaller.start();
        }
    }

    /**
     * Removes the tag and version keys as well, so until the next commit or merge sets them,
     * getTag reads the current time.
     */
    public void removeAllKeys() {
        Iterator<String> iterator = localSnapshot.data.keys();
        // Copy the keys first so removing them does not disturb the iteration.
        List<String> keys = new ArrayList<String>();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        for (String key : keys) {
            removeKey(key);
        }
        // Marked dirty even when the store was already empty, so the next sync writes it.
        isLocalSnapshotDirty = true;
    }

    public void removeKey(String key) {
        localSnapshot.data.remove(key);
        isLocalSnapshotDirty = true;
    }

    public void setBool(String key, boolean value) {
        try {
            Logger.debug("Set bool : " + value);
            localSnapshot.data.put(key, value);
            isLocalSnapshotDirty = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bytes as Base64 text behind the prefix so getByteArray can tell them apart from
     * plain strings.
     */
    public void setByteArray(String key, ByteBuffer buffer) {
        String value = new String(Base64.encode(buffer.getBytes(), Base64.DEFAULT));

        try {
            localSnapshot.data.put(key, BASE_64_PREFIX + value);
            isLocalSnapshotDirty = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDouble(String key, double value) {
        try {
            localSnapshot.data.put(key, value);
            isLocalSnapshotDirty = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setExternalDataChangedListener(IExternalDataChangedListener listener) {
        externalDataChangedListener = listener;
    }

    public void setLong(String key, long value) {
        try {
            localSnapshot.data.put(key, value);
            isLocalSnapshotDirty = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setString(String key, String value) {
        try {
            localSnapshot.data.put(key, value);
            isLocalSnapshotDirty = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds become milliseconds, truncated: 1.5 gives 1500. The background thread uses the new
     * value at its next check and sleep.
     */
    public void setSyncInterval(float intervalInSeconds) {
        this.syncInterval = (long) (1000 * intervalInSeconds);
    }

    public void setUserChangedListener(IOnUserChangedListener listener) {
        userChangedListener = listener;
    }

    /**
     * User-started sync: interactive is true, so initialise passes false to Authenticate.
     */
    public void syncronize(ISyncronizeListener listener) {
        syncronizeInternal(listener, true);
    }
}
