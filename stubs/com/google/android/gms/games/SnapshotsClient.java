package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Games' SnapshotsClient: the player's saved games are the files in the app's
 * files folder "snapshots", each named by its unique name.
 */
public class SnapshotsClient {

    private final Context context;

    SnapshotsClient(Context context) {
        this.context = context;
    }

    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        File folder = new File(context.getFilesDir(), "snapshots");
        File[] files = folder.listFiles();
        if (files == null) {
            return Tasks.forException(new FileNotFoundException("No saved games at " + folder));
        }
        List<String> uniqueNames = new ArrayList<>();
        for (File file : files) {
            uniqueNames.add(file.getName());
        }
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(uniqueNames)));
    }
}
