/*
 * Contract for loading saved-game metadata minus some names, with a listener that gets the
 * remaining list or an error message.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.List;

public interface ICloudServices {

    void loadSnapshots(String[] ignoredNames, ILoadSnapshotsListener listener);

    interface ILoadSnapshotsListener {

        void onSuccess(List<SnapshotMetadata> snapshots);

        void onFailure(String error);
    }
}
