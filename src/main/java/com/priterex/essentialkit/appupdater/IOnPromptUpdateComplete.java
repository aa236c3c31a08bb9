/*
 * Reports an update prompt's progress, or its failure as an ErrorInfo.
 */
package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnPromptUpdateComplete {

    void onDownloadProgressUpdate(float progress);

    void onFailure(ErrorInfo error);
}
