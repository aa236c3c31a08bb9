/*
 * Everything kept about one queued runtime task: a Looper, the task whose completion is checked,
 * its options and a listener that may be null.
 */
package com.priterex.essentialkit.taskservices;

import android.os.Looper;

public class RuntimeTaskDetails {

    public final Looper looper;
    public final IRunningTask task;
    public final BackgroundTaskOptions options;
    public final ITaskListener listener;

    public RuntimeTaskDetails(Looper looper, IRunningTask task, BackgroundTaskOptions options, ITaskListener listener) {
        this.looper = looper;
        this.task = task;
        this.options = options;
        this.listener = listener;
    }
}
