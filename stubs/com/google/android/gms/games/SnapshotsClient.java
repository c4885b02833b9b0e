// Stand-in for Play Games' saved-games client. Saved games are held in memory per account and name.
// A commit made on an older version than the saved one is kept as a conflict, which the next open
// reports until resolveConflict saves the copy it is given. A snapshot handed to commitAndClose or
// resolveConflict is closed, and committing it again fails. setOffline makes open, commit and
// resolveConflict fail.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    private static final Map<String, Snapshot> saved = new HashMap<>();
    private static final Map<String, Snapshot> conflicts = new HashMap<>();
    private static volatile boolean offline;
    private final String accountId;

    SnapshotsClient(String accountId) {
        this.accountId = accountId;
    }

    public static void setOffline(boolean value) {
        offline = value;
    }

    private static <T> Task<T> offlineError() {
        return Tasks.forException(new Exception("Network error: the saved games server can't be reached"));
    }

    /**
     * conflictPolicy is ignored, so any stored conflict is always reported; Play Games resolves
     * conflicts itself under its automatic policies and reports them only under the manual one.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        synchronized (saved) {
            if (offline) {
                return offlineError();
            }
            String key = accountId + "/" + name;
            Snapshot server = saved.get(key);
            if (server == null) {
                if (!createIfNotFound) {
                    return Tasks.forException(new Exception("No saved game named " + name));
                }
                server = new Snapshot(key, new byte[0], -1, 0);
                saved.put(key, server);
            }
            Snapshot conflicting = conflicts.get(key);
            if (conflicting != null) {
                return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict(key, server.copy(), conflicting.copy())));
            }
            return Tasks.forResult(new DataOrConflict<>(server.copy(), null));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (saved) {
            if (offline) {
                return offlineError();
            }
            if (snapshot.closed) {
                return Tasks.forException(new IllegalStateException("Snapshot is already closed"));
            }
            snapshot.closed = true;
            int current = saved.get(snapshot.key).version;
            Snapshot committed = new Snapshot(snapshot.key, snapshot.getSnapshotContents().readFully(),
                    change.getPlayedTimeMillis(), current + 1);
            if (snapshot.version < current) {
                conflicts.put(snapshot.key, committed);
            } else {
                saved.put(snapshot.key, committed);
            }
            return Tasks.forResult(committed.getMetadata());
        }
    }

    /**
     * Does nothing and leaves the snapshot open, unlike Play Games, which discards the changes and
     * closes it.
     */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (saved) {
            if (offline) {
                return offlineError();
            }
            conflicts.remove(conflictId);
            snapshot.version = saved.get(conflictId).version + 1;
            saved.put(conflictId, snapshot.copy());
            snapshot.closed = true;
            return Tasks.forResult(new DataOrConflict<>(snapshot.copy(), null));
        }
    }

    /**
     * allowAddButton and allowDelete are ignored here, while Play Games uses them to offer adding
     * and deleting saved games on its screen.
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putExtra("title", title).putExtra("maxSnapshots", maxSnapshots));
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
