package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games, a sign-in and game-server service that is not served here.
 */
public class PlayGames {

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(activity);
    }
}
