/*
 * Drives AppUpdater against the app-update library's FakeAppUpdateManager, which is put in place
 * by statically mocking AppUpdateManagerFactory.create. The tests cover the info lookup, the
 * failure path when no manager is mocked, the dialog's buttons, forced prompts, the no-update case
 * and the status mapping. Callback values are gathered in one list in arrival order.
 */
package com.priterex.essentialkit.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    private Activity activity;
    private AppUpdater updater;
    /**
     * Opened only by usePlay and closed in tearDown, because a Mockito static mock stays active on
     * its thread until it is closed.
     */
    private MockedStatic<AppUpdateManagerFactory> factory;
    private final List<Object> results = new ArrayList<>();
    /**
     * Puts progress floats and error codes into results so a test can compare the whole sequence.
     */
    private final IOnPromptUpdateComplete promptCallback = new IOnPromptUpdateComplete() {
        public void onDownloadProgressUpdate(float progress) { results.add(progress); }
        public void onFailure(ErrorInfo error) { results.add(error.code); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        updater = new AppUpdater(activity);
    }

    @After
    public void tearDown() {
        if (factory != null) factory.close();
    }

    /** Hands AppUpdater app-update's own Play stand-in, with or without an update. */
    private void usePlay(boolean updateAvailable) {
        FakeAppUpdateManager play = new FakeAppUpdateManager(activity);
        // 42 is the version code the fake offers, which requestUpdateInfoReportsPlaysInfo checks.
        if (updateAvailable) play.setUpdateAvailable(42); else play.setUpdateNotAvailable();
        // Only create is stubbed; other static factory methods return mock defaults.
        factory = Mockito.mockStatic(AppUpdateManagerFactory.class);
        factory.when(() -> AppUpdateManagerFactory.create(Mockito.any())).thenReturn(play);
    }

    private AlertDialog prompt(boolean forced) {
        updater.promptUpdate(new PromptUpdateOptions("New version", "Please update", forced), promptCallback);
        // Idles so the lookup finishes and any dialog is shown before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        // Clicks, then idles so that listeners posted to the main looper run.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestUpdateInfoReportsPlaysInfo() {
        usePlay(true);
        updater.requestUpdateInfo((info, error) -> results.add(info));
        shadowOf(Looper.getMainLooper()).idle();

        UpdateInfo info = (UpdateInfo) results.get(0);
        assertEquals(activity.getPackageName(), info.packageName);
        assertEquals(UpdateStatus.UpdateAvailable, info.status);
        assertEquals(42, info.availableVersionCode);
        // The fake allows an immediate update whenever one is available.
        assertTrue(info.isImmediateUpdateAllowed);
    }

    @Test
    public void lookupFailureReachesBothCallbacks() {
        // No usePlay here, so the real factory is used and the lookup fails.
        updater.requestUpdateInfo((info, error) -> { results.add(info); results.add(error); });
        prompt(false);

        // Failure gives null info, then an UpdateInfoNotAvailable error whose description carries
        // the library's error code -9, and the prompt reports the same code.
        assertNull(results.get(0));
        ErrorInfo error = (ErrorInfo) results.get(1);
        assertEquals(AppUpdaterErrorCode.UpdateInfoNotAvailable, error.code);
        assertTrue(error.description, error.description.contains("-9"));
        assertEquals(AppUpdaterErrorCode.UpdateInfoNotAvailable, results.get(2));
    }

    @Test
    public void promptUpdateShowsAlertAndUpdateOpensStore() {
        usePlay(true);
        AlertDialog dialog = prompt(false);
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());

        // Update opens the store page by market URL, reports progress 0 and closes the dialog.
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(List.of(0f), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReportsUpdateCancelled() {
        usePlay(true);
        // Cancel is reported as UpdateCancelled.
        click(prompt(false), AlertDialog.BUTTON_NEGATIVE);

        assertEquals(List.of(AppUpdaterErrorCode.UpdateCancelled), results);
    }

    @Test
    public void forcedUpdateHasNoCancelAndStaysOpen() {
        usePlay(true);
        AlertDialog dialog = prompt(true);
        // A forced prompt hides Cancel and cannot be cancelled with back or an outside tap.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // Update still opens the store and reports 0, but the dialog stays showing.
        assertTrue(dialog.isShowing());
        assertEquals(List.of(0f), results);
    }

    @Test
    public void promptWithoutUpdateReportsUpdateNotAvailable() {
        usePlay(false);

        // With no update there is no dialog, and the callback gets UpdateNotAvailable.
        assertNull(prompt(false));
        assertEquals(List.of(AppUpdaterErrorCode.UpdateNotAvailable), results);
    }

    @Test
    public void getStatusPutsDownloadedFirst() {
        // getStatus(availability, installStatus): a DOWNLOADED install status wins even when no
        // update is available; otherwise the availability value decides, so developer-triggered in
        // progress gives UpdateInProgress and UNKNOWN gives Unknown.
        assertEquals(UpdateStatus.UpdateDownloaded, updater.getStatus(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.DOWNLOADED));
        assertEquals(UpdateStatus.UpdateNotAvailable, updater.getStatus(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0));
        assertEquals(UpdateStatus.UpdateAvailable, updater.getStatus(UpdateAvailability.UPDATE_AVAILABLE, 0));
        assertEquals(UpdateStatus.UpdateInProgress, updater.getStatus(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, 0));
        assertEquals(UpdateStatus.Unknown, updater.getStatus(UpdateAvailability.UNKNOWN, 0));
    }
}
