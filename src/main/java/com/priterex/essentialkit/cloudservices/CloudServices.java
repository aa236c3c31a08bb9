/*
 * Lists the player's saved games through the Play Games snapshots client and reports the result to
 * the listener through LoadSnapshotsCompleteListener, which skips the names given as ignored.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

public class CloudServices implements ICloudServices, IFeature {

    private final Activity context;

    public CloudServices(Activity context) {
        this.context = context;
    }

    @Override
    public void loadSnapshots(String[] ignoredNames, ILoadSnapshotsListener listener) {
        // load(false) does not force a fresh fetch from the server, so cached data may be used;
        // the result arrives later on the task's complete listener.
        PlayGames.getSnapshotsClient(context).load(false)
                .addOnCompleteListener(new LoadSnapshotsCompleteListener(ignoredNames, listener));
    }

    @Override
    public String getFeatureName() {
        return "Cloud Services";
    }
}
