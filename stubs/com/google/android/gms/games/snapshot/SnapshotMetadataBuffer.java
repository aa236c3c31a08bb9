package com.google.android.gms.games.snapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play Games' SnapshotMetadataBuffer.
 */
public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {

    private final List<SnapshotMetadata> entries = new ArrayList<>();
    boolean closed;

    /**
     * Unlike the library's buffer, entries here come from file names.
     */
    public SnapshotMetadataBuffer(File[] files) {
        for (File file : files) {
            entries.add(new SnapshotMetadata(file.getName(), this));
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
