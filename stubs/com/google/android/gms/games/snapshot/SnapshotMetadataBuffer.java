package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play Games' SnapshotMetadataBuffer.
 */
public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {

    private final List<SnapshotMetadata> entries = new ArrayList<>();
    boolean closed;

    public SnapshotMetadataBuffer(List<String> uniqueNames) {
        for (String uniqueName : uniqueNames) {
            entries.add(new SnapshotMetadata(uniqueName, this));
        }
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return entries.iterator();
    }

    public void close() {
        closed = true;
    }
}
