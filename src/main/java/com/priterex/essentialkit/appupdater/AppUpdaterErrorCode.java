/*
 * Codes placed in ErrorInfo.code for update lookups and prompts.
 */
package com.priterex.essentialkit.appupdater;

public enum AppUpdaterErrorCode {
    Unknown,
    UpdateNotAvailable,
    UpdateInProgress,
    UpdateInfoNotAvailable,
    UpdateCancelled
}
