/*
 * Receives looked-up update details; on failure, updateInfo is null and error is set.
 */
package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnRequestUpdateInfoComplete {

    void onComplete(UpdateInfo updateInfo, ErrorInfo error);
}
