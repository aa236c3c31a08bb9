/*
 * Checks that loadSnapshots drops ignored names, and that a failed load passes the exception
 * message to onFailure.
 */
package com.priterex.essentialkit.cloudservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Records each snapshot's unique name, or "failed: " followed by the error, so that both tests
     * compare plain strings.
     */
    private final ICloudServices.ILoadSnapshotsListener listener = new ICloudServices.ILoadSnapshotsListener() {
        public void onSuccess(List<SnapshotMetadata> snapshots) {
            for (SnapshotMetadata snapshot : snapshots) results.add(snapshot.getUniqueName());
        }

        public void onFailure(String error) {
            results.add("failed: " + error);
        }
    };

    @Test
    public void loadSnapshotsSkipsIgnoredNames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each file in filesDir/snapshots comes back from the load as a saved game with that
        // unique name.
        File folder = new File(activity.getFilesDir(), "snapshots");
        folder.mkdirs();
        for (String name : new String[]{"autosave", "slot1", "slot2"}) new File(folder, name).createNewFile();

        new CloudServices(activity).loadSnapshots(new String[]{"autosave"}, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // Sorted so that the check does not depend on listing order.
        results.sort(null);
        assertEquals(List.of("slot1", "slot2"), results);
    }

    @Test
    public void failedLoadReportsItsMessage() {
        // Feeds a failed task straight to the complete listener, and its message "Signed out"
        // becomes the failure text.
        new LoadSnapshotsCompleteListener(new String[0], listener).onComplete(Tasks.forException(new Exception("Signed out")));

        assertEquals(List.of("failed: Signed out"), results);
    }
}
