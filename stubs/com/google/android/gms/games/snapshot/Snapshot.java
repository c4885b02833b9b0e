// Stand-in for a Play Games saved game: contents, played time, the version it was opened at, and
// whether it was closed.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    public final String key;
    public int version;
    public boolean closed;
    private final SnapshotContents contents;
    private final SnapshotMetadata metadata;

    public Snapshot(String key, byte[] bytes, long playedTime, int version) {
        this.key = key;
        this.version = version;
        this.contents = new SnapshotContents(bytes);
        this.metadata = new SnapshotMetadata(playedTime);
    }

    public Snapshot copy() {
        return new Snapshot(key, contents.readFully(), metadata.getPlayedTime(), version);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
