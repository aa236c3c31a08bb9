package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Play Games' SnapshotsClient: the player's saved games are the files in the app's
 * files folder "snapshots", each named by its unique name.
 */
public class SnapshotsClient {

    private final Context context;

    SnapshotsClient(Context context) {
        this.context = context;
    }

    /**
     * Ignores forceReload, unlike Play Games, which then bypasses its cache.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        File[] files = new File(context.getFilesDir(), "snapshots").listFiles();
        if (files == null) {
            return Tasks.forException(new FileNotFoundException("No saved games folder."));
        }
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(files)));
    }
}
