/*
 * Generic completion callback that receives a result and an ErrorInfo together.
 */
package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnComplete<T> {

    void onComplete(T result, ErrorInfo error);
}
