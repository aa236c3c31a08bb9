package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Play Games' SnapshotMetadata: an entry of a buffer is readable only while its
 * buffer is open; freeze() gives a copy that outlives it.
 */
public class SnapshotMetadata {

    private final String uniqueName;
    private final SnapshotMetadataBuffer buffer;

    SnapshotMetadata(String uniqueName, SnapshotMetadataBuffer buffer) {
        this.uniqueName = uniqueName;
        this.buffer = buffer;
    }

    public String getUniqueName() {
        if (buffer != null && buffer.closed) {
            throw new IllegalStateException("The snapshot buffer is closed.");
        }
        return uniqueName;
    }

    public SnapshotMetadata freeze() {
        return new SnapshotMetadata(getUniqueName(), null);
    }
}
