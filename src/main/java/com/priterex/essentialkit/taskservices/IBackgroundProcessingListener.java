/*
 * Lifecycle callbacks for a proxy background task: begin, extension requests, expiry and
 * cancellation.
 */
package com.priterex.essentialkit.taskservices;

public interface IBackgroundProcessingListener {

    void onBegin();

    void onRequestBackgroundTimeExtension();

    void onExpiry();

    void onCancel();
}
