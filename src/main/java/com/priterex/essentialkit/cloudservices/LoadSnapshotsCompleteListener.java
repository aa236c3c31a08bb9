/*
 * Filters loaded saved-game snapshot metadata, drops entries whose unique name is in ignoredNames,
 * and hands the rest to an ILoadSnapshotsListener. A failed task reports only the exception
 * message through onFailure.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoadSnapshotsCompleteListener implements OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>> {
    public final String[] ignoredNames;
    public final ICloudServices.ILoadSnapshotsListener listener;

    public LoadSnapshotsCompleteListener(String[] ignoredNames, ICloudServices.ILoadSnapshotsListener listener) {
        this.ignoredNames = ignoredNames;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
        if (task.isSuccessful()) {
            SnapshotMetadataBuffer snapshotMetadataBuffer = task.getResult().get();
            // Wrapped as a list only for contains, which scans the ignored names once per
            // snapshot.
            List<String> ignoredNameList = Arrays.asList(this.ignoredNames);
            ArrayList<SnapshotMetadata> snapshots = new ArrayList<>();
            for (SnapshotMetadata snapshotMetadata : snapshotMetadataBuffer) {
                if (ignoredNameList.contains(snapshotMetadata.getUniqueName())) {
                    Logger.debug("Skipping the snapshotmeta as its ignored : " + snapshotMetadata.getUniqueName());
                } else {
                    // freeze copies each entry out of the buffer, so the listed snapshots stay
                    // usable after the buffer is closed below.
                    snapshots.add(snapshotMetadata.freeze());
                }
            }
            this.listener.onSuccess(snapshots);
            // The buffer is closed only after the listener returns, and the frozen copies are
            // unaffected by the close.
            snapshotMetadataBuffer.close();
            return;
        }
        this.listener.onFailure(task.getException().getMessage());
    }
}
