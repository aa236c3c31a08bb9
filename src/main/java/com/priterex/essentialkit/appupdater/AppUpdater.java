/*
 * Checks Google Play for a newer version of the app and either reports its state or prompts the
 * user with a dialog that opens the store page. Both public entry points go through
 * requestUpdateInfoInternal, which fetches AppUpdateInfo asynchronously and hands either the info
 * or an ErrorInfo to a completion callback. promptUpdate shows the dialog only when an update is
 * available and otherwise reports an error code from getErrorCodeForPromptUpdate.
 * requestUpdateInfo converts the info into an UpdateInfo whose status comes from getStatus.
 * registerInstallListener wires download progress to an AppUpdateManager and keeps its listener in
 * a field so the listener can unregister itself.
 */
package com.priterex.essentialkit.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.priterex.essentialkit.utilities.ApplicationUtil;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

public class AppUpdater implements IFeature {

    /**
     * Held in a field so the listener's own lambda can unregister it once the download reaches
     * DOWNLOADED.
     */
    InstallStateUpdatedListener installStateUpdatedListener = null;
    Activity context;

    public AppUpdater(Activity context) {
        this.context = context;
    }

    /**
     * Shows the update dialog once update info says an update is available; any other
     * availability, or a failed lookup, reaches callback.onFailure instead.
     */
    public void promptUpdate(PromptUpdateOptions options, IOnPromptUpdateComplete callback) {
        requestUpdateInfoInternal((appUpdateInfo, error) -> {
            if (appUpdateInfo != null && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                triggerWithAlert(appUpdateInfo.packageName(), options, callback);
            else if (appUpdateInfo != null)
                callback.onFailure(new ErrorInfo(getErrorCodeForPromptUpdate(appUpdateInfo.updateAvailability()), "No update to prompt for."));
            else
                callback.onFailure(error);
        });
    }

    /**
     * Exactly one callback argument is non-null: the info on success, or an UpdateInfoNotAvailable
     * error carrying the exception message when there is one.
     */
    private void requestUpdateInfoInternal(IOnComplete<AppUpdateInfo> completeTrigger) {
        getAppUpdateInfoTask().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                completeTrigger.onComplete(task.getResult(), null);
            } else {
                Exception ex = task.getException();
                completeTrigger.onComplete(null, new ErrorInfo(AppUpdaterErrorCode.UpdateInfoNotAvailable,
                        ex != null ? ex.getMessage() : "Failed fetching update info."));
            }
        });
    }

    final void triggerWithAlert(String packageName, PromptUpdateOptions options, IOnPromptUpdateComplete callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog));
        alertDialogBuilder.setTitle(options.title);
        alertDialogBuilder.setMessage(options.message);
        // A forced update cannot be dismissed by back or an outside touch, and it gets no Cancel
        // button below.
        alertDialogBuilder.setCancelable(!options.isForceUpdate);
        // Shared by both dialog modes: it dismisses only a non-forced dialog, opens the store
        // page, then reports progress 0; this path reports no later progress.
        DialogInterface.OnClickListener onUpdate = (dialog, which) -> {
            if (!options.isForceUpdate) {
                dialog.dismiss();
            }
            ApplicationUtil.openStorePage(context, packageName);
            callback.onDownloadProgressUpdate(0f);
        };
        alertDialogBuilder.setPositiveButton("Update", onUpdate);
        if (!options.isForceUpdate) {
            alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                // Cancel reports UpdateCancelled, and the dialog closes through the builder's
                // default button handling.
                callback.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled, "Update cancelled."));
            });
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // AlertDialog closes itself after any button, so a forced update's button is rebound.
        if (options.isForceUpdate)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onUpdate.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE));
    }

    public void requestUpdateInfo(IOnRequestUpdateInfoComplete callback) {
        requestUpdateInfoInternal((appUpdateInfo, error) -> {
            // The allowed flag comes from isUpdateTypeAllowed(IMMEDIATE), and the last UpdateInfo
            // field is always an empty string here.
            if (appUpdateInfo != null)
                callback.onComplete(new UpdateInfo(appUpdateInfo.packageName(), getStatus(appUpdateInfo.updateAvailability(), appUpdateInfo.installStatus()), appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE),
                        appUpdateInfo.availableVersionCode(), appUpdateInfo.totalBytesToDownload(), ""), null);
            else
                callback.onComplete(null, error);
        });
    }

    private Task<AppUpdateInfo> getAppUpdateInfoTask() {
        // A new AppUpdateManager is created for every request.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        return appUpdateManager.getAppUpdateInfo();
    }

    /**
     * Return update status.
     *
     * @param updateAvailability update availability reported by Play
     * @param installStatus install status reported by Play
     * @return the matching update status
     */
    final UpdateStatus getStatus(int updateAvailability, int installStatus) {
        // Install status wins over availability: UPDATE_AVAILABLE together with DOWNLOADED yields
        // UpdateDownloaded, not UpdateAvailable.
        if (installStatus == InstallStatus.DOWNLOADED) {
            return UpdateStatus.UpdateDownloaded;
        } else {
            switch (updateAvailability) {
                case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                    return UpdateStatus.UpdateNotAvailable;
                case UpdateAvailability.UPDATE_AVAILABLE:
                    return UpdateStatus.UpdateAvailable;
                case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                    return UpdateStatus.UpdateInProgress;
                default:
                    return UpdateStatus.Unknown;
            }
        }
    }

    /**
     * promptUpdate calls this only when availability is not UPDATE_AVAILABLE, so that value has no
     * case here.
     */
    final AppUpdaterErrorCode getErrorCodeForPromptUpdate(int updateAvailability) {
        switch (updateAvailability) {
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                return AppUpdaterErrorCode.UpdateNotAvailable;
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                return AppUpdaterErrorCode.UpdateInProgress;
            default:
                return AppUpdaterErrorCode.Unknown;
        }
    }

    final void registerInstallListener(AppUpdateManager appUpdateManager, final boolean showPopupOnComplete, final IOnPromptUpdateComplete callback) {
        installStateUpdatedListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADING) {
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytes = state.totalBytesToDownload();
                // Progress is a fraction of total bytes, e.g. 5,000,000 of 20,000,000 gives 0.25.
                callback.onDownloadProgressUpdate((float) bytesDownloaded / totalBytes);
            } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
                callback.onDownloadProgressUpdate(1f);
                // After the final progress of 1, the listener removes itself; completeUpdate
                // installs the downloaded update only when showPopupOnComplete is set.
                appUpdateManager.unregisterListener(installStateUpdatedListener);
                if (showPopupOnComplete) {
                    appUpdateManager.completeUpdate();
                }
            }
        };
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    public String getFeatureName() {
        return "In App Update";
    }
}
