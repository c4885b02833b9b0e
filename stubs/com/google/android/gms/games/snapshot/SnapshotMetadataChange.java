// Stand-in for the metadata change committed with a saved game.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private final long playedTimeMillis;

    private SnapshotMetadataChange(long playedTimeMillis) {
        this.playedTimeMillis = playedTimeMillis;
    }

    public long getPlayedTimeMillis() {
        return playedTimeMillis;
    }

    /**
     * Sets played time only; Play Games also sets description and cover image.
     */
    public static final class Builder {
        private long playedTimeMillis = -1;

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(playedTimeMillis);
        }
    }
}
