/*
 * Update states used in UpdateInfo.status; getStatus ranks UpdateDownloaded ahead of any
 * availability value.
 */
package com.priterex.essentialkit.appupdater;

public enum UpdateStatus {
    Unknown,
    UpdateNotAvailable,
    UpdateAvailable,
    UpdateInProgress,
    UpdateDownloaded
}
