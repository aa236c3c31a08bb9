/*
 * Walks through every feature on a Robolectric activity the way Unity would. It adds and removes
 * shortcuts and replays a tap, then looks up and prompts an update, first through the real factory
 * and then through the library's fake. It lists saved games while skipping one name, shows and
 * dismisses the consent form, and runs one runtime task and one proxy task. Results go to standard
 * output through print, and each wait pumps the main looper through idleUntil.
 */
package com.priterex.essentialkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.unity.ump.UnityConsentForm;
import com.priterex.essentialkit.appshortcuts.*;
import com.priterex.essentialkit.appupdater.*;
import com.priterex.essentialkit.cloudservices.*;
import com.priterex.essentialkit.taskservices.*;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays Unity's part: calls every job on an Activity and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class EssentialKitExample {

    /**
     * Prefixes each line so the example's output stands out in the test log.
     */
    static void print(Object line) {
        System.out.println("example: " + line);
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, roughly five seconds in all; if the
        // condition never holds it returns quietly, and nothing fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppShortcuts shortcuts = new AppShortcuts(activity);
        // Registers the tap listener that the redirect activity reaches later.
        shortcuts.Initialize(id -> print("shortcut tapped: " + id));
        // Encodes a 2x2 PNG and serves it at raw/play_icon, the name that Add derives from
        // "Play-Icon.png" by dropping the extension, lower-casing and turning the dash into an
        // underscore.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse("android.resource://" + activity.getPackageName() + "/raw/play_icon"), new ByteArrayInputStream(png.toByteArray()));
        shortcuts.Add(new AppShortcutItem("play", "Play", "Start a game", "Play-Icon.png"));
        // An empty icon name adds the shortcut without an icon.
        shortcuts.Add(new AppShortcutItem("shop", "Shop", "Open the shop", ""));
        // Opens the redirect activity with the second shortcut's intent, as a tap on "shop" would,
        // so the listener prints shop.
        Robolectric.buildActivity(AppShortcutRedirectActivity.class, ShortcutManagerCompat.getDynamicShortcuts(activity).get(1).getIntent()).setup();
        // Removing "play" leaves only "shop" for the printout below.
        shortcuts.Remove("play");
        ShortcutManagerCompat.getDynamicShortcuts(activity).forEach(s -> print("shortcut left: " + s.getId()));

        AppUpdater updater = new AppUpdater(activity);
        IOnPromptUpdateComplete prompt = new IOnPromptUpdateComplete() {
            public void onDownloadProgressUpdate(float progress) { print("update progress: " + progress); }
            public void onFailure(ErrorInfo error) { print("prompt failed: " + error); }
        };
        // The library's fake manager, offering version code 42.
        FakeAppUpdateManager play = new FakeAppUpdateManager(activity);
        play.setUpdateAvailable(42);
        for (boolean fake : new boolean[]{false, true}) { // Play Store first, which this machine lacks
            // CALLS_REAL_METHODS keeps the real factory on the first pass, so the lookup fails and
            // both callbacks report UpdateInfoNotAvailable; on the second pass create returns the
            // fake, so the info shows version 42 and a dialog appears.
            try (MockedStatic<AppUpdateManagerFactory> factory = Mockito.mockStatic(AppUpdateManagerFactory.class, Mockito.CALLS_REAL_METHODS)) {
                if (fake) factory.when(() -> AppUpdateManagerFactory.create(Mockito.any())).thenReturn(play);
                updater.requestUpdateInfo((info, error) -> print("update info: " + info + ", error: " + error));
                updater.promptUpdate(new PromptUpdateOptions("New version", "Please update", false), prompt);
                // Delivers this pass's lookup and prompt results before the next pass.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Presses Update on the dialog from the second pass, which opens the store page and
        // reports progress 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started intent, so its data string is the market URL.
        print("store opened: " + shadowOf(activity).getNextStartedActivity().getDataString());

        // Three saved games, named autosave, slot1 and slot2, exist as files under
        // filesDir/snapshots; the load skips autosave, so slot1 and slot2 are printed in some
        // order.
        File folder = new File(activity.getFilesDir(), "snapshots");
        folder.mkdirs();
        for (String name : new String[]{"autosave", "slot1", "slot2"}) new File(folder, name).createNewFile();
        new CloudServices(activity).loadSnapshots(new String[]{"autosave"}, new ICloudServices.ILoadSnapshotsListener() {
            public void onSuccess(List<SnapshotMetadata> snapshots) { snapshots.forEach(s -> print("save: " + s.getUniqueName())); }
            public void onFailure(String error) { print("saves failed: " + error); }
        });

        // Shared flag, set by the consent callback and then reused as the runtime task's
        // completion check.
        boolean[] done = {false};
        new UnityConsentForm(activity, error -> { print("consent dismissed, error: " + error); done[0] = true; }).show();
        // Dismissal fires the listener, but the callback runs on a new thread, so the flag is
        // awaited rather than assumed.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idleUntil(() -> done[0]);

        // Sets up a test WorkManager that keeps real executors, before the task manager is
        // created.
        WorkManagerTestInitHelper.initializeTestWorkManager(activity, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        BackgroundTaskManager tasks = new BackgroundTaskManager(activity);
        // done[0] is already true here, so the task is complete at its first check; false keeps it
        // off the calling thread, and 0 means no delay.
        tasks.queueTask("save", () -> done[0], new BackgroundTaskOptions(false, 0), null);
        // The "save" entry leaves the cache once the task has finished, and this waits for that.
        idleUntil(() -> RuntimeTaskDetailsCache.getTaskDetails("save") == null);
        print("runtime task done");
        // Counts extension requests; only the first three are printed, and the wait below ends
        // once three have arrived.
        int[] extensions = {0};
        tasks.queueProxyTask("proxy", new IBackgroundProcessingListener() {
            public void onBegin() { print("proxy task began"); }
            public void onRequestBackgroundTimeExtension() { if (++extensions[0] <= 3) print("proxy task extension"); }
            public void onExpiry() { print("proxy task expired"); }
            public void onCancel() { print("proxy task cancelled"); }
        });
        idleUntil(() -> extensions[0] >= 3);
        // Cancels the proxy task by id after three extensions.
        tasks.cancelTask("proxy");
        // Closes the test WorkManager's database at the end of the run.
        WorkManagerTestInitHelper.closeWorkDatabase();
    }
}
