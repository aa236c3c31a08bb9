/*
 * Immutable result of one update lookup, handed to IOnRequestUpdateInfoComplete.
 */
package com.priterex.essentialkit.appupdater;

public class UpdateInfo {

    public final String packageName;
    public final UpdateStatus status;
    public final boolean isImmediateUpdateAllowed;
    /**
     * Version code of the offered update, for example 42 with the app-update library's fake
     * manager.
     */
    public final int availableVersionCode;
    public final long totalBytesToDownload;
    public final String releaseNotes;

    public UpdateInfo(String packageName, UpdateStatus status, boolean isImmediateUpdateAllowed,
                      int availableVersionCode, long totalBytesToDownload, String releaseNotes) {
        this.packageName = packageName;
        this.status = status;
        this.isImmediateUpdateAllowed = isImmediateUpdateAllowed;
        this.availableVersionCode = availableVersionCode;
        this.totalBytesToDownload = totalBytesToDownload;
        this.releaseNotes = releaseNotes;
    }

    @Override
    public String toString() {
        // releaseNotes is left out of the text, so "p", UpdateAvailable, true, 42 and 1024 give "p
        // UpdateAvailable immediateAllowed=true versionCode=42 bytes=1024".
        return packageName + " " + status + " immediateAllowed=" + isImmediateUpdateAllowed
                + " versionCode=" + availableVersionCode + " bytes=" + totalBytesToDownload;
    }
}
