package com.priterex.essentialkit.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
    private FakeAppUpdateManager play;
    private MockedStatic<AppUpdateManagerFactory> factory;
    private final List<Object> results = new ArrayList<>();
    private final IOnPromptUpdateComplete promptCallback = new IOnPromptUpdateComplete() {
        public void onDownloadProgressUpdate(float progress) { results.add(progress); }
        public void onFailure(ErrorInfo error) { results.add(error); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        updater = new AppUpdater(activity);
        play = new FakeAppUpdateManager(activity);
    }

    @After
    public void tearDown() {
        if (factory != null) factory.close();
    }

    private void usePlayStandIn() {
        factory = Mockito.mockStatic(AppUpdateManagerFactory.class);
        factory.when(() -> AppUpdateManagerFactory.create(Mockito.any())).thenReturn(play);
    }

    private AlertDialog promptWithUpdate(boolean forced) {
        usePlayStandIn();
        play.setUpdateAvailable(42);
        updater.promptUpdate(new PromptUpdateOptions("New version", "Please update", forced), promptCallback);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestUpdateInfoReportsPlaysInfo() {
        usePlayStandIn();
        play.setUpdateAvailable(42);
        updater.requestUpdateInfo((info, error) -> results.add(info));
        shadowOf(Looper.getMainLooper()).idle();

        UpdateInfo info = (UpdateInfo) results.get(0);
        assertEquals(activity.getPackageName(), info.packageName);
        assertEquals(UpdateStatus.UpdateAvailable, info.status);
        assertEquals(42, info.availableVersionCode);
        assertTrue(info.isImmediateUpdateAllowed);
    }

    @Test
    public void lookupFailureReachesBothCallbacks() {
        updater.requestUpdateInfo((info, error) -> { results.add(info); results.add(error); });
        updater.promptUpdate(new PromptUpdateOptions("New version", "Please update", false), promptCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(results.get(0));
        ErrorInfo error = (ErrorInfo) results.get(1);
        assertEquals(AppUpdaterErrorCode.UpdateInfoNotAvailable, error.code);
        assertTrue(error.description, error.description.contains("-9"));
        assertEquals(AppUpdaterErrorCode.UpdateInfoNotAvailable, ((ErrorInfo) results.get(2)).code);
    }

    @Test
    public void promptUpdateShowsAlertAndUpdateOpensStore() {
        AlertDialog dialog = promptWithUpdate(false);
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        assertEquals("New version", shadowOf(dialog).getTitle().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals(List.of(0f), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReportsUpdateCancelled() {
        click(promptWithUpdate(false), DialogInterface.BUTTON_NEGATIVE);

        assertEquals(AppUpdaterErrorCode.UpdateCancelled, ((ErrorInfo) results.get(0)).code);
    }

    @Test
    public void forcedUpdateHasNoCancelAndStaysOpen() {
        AlertDialog dialog = promptWithUpdate(true);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertTrue(dialog.isShowing());
        assertEquals(List.of(0f), results);
    }

    @Test
    public void promptWithoutUpdateReportsUpdateNotAvailable() {
        usePlayStandIn();
        play.setUpdateNotAvailable();
        updater.promptUpdate(new PromptUpdateOptions("New version", "Please update", false), promptCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppUpdaterErrorCode.UpdateNotAvailable, ((ErrorInfo) results.get(0)).code);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void getStatusPutsDownloadedFirst() {
        assertEquals(UpdateStatus.UpdateDownloaded, updater.getStatus(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.DOWNLOADED));
        assertEquals(UpdateStatus.UpdateNotAvailable, updater.getStatus(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN));
        assertEquals(UpdateStatus.UpdateAvailable, updater.getStatus(UpdateAvailability.UPDATE_AVAILABLE, InstallStatus.UNKNOWN));
        assertEquals(UpdateStatus.UpdateInProgress, updater.getStatus(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, InstallStatus.DOWNLOADING));
        assertEquals(UpdateStatus.Unknown, updater.getStatus(UpdateAvailability.UNKNOWN, InstallStatus.UNKNOWN));
    }
}
