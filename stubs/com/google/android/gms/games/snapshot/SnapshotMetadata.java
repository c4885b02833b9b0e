// Stand-in for a saved game's metadata: the played time in ms, -1 while unknown.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final long playedTime;

    public SnapshotMetadata(long playedTime) {
        this.playedTime = playedTime;
    }

    public long getPlayedTime() {
        return playedTime;
    }
}
