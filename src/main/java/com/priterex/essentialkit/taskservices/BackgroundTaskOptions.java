/*
 * Options for a queued task: whether it runs on the calling thread, and a start delay in seconds,
 * where 0 means no delay.
 */
package com.priterex.essentialkit.taskservices;

public class BackgroundTaskOptions {

    public boolean executeOnCallingThread;
    /** In seconds. */
    public float delay;

    public BackgroundTaskOptions(boolean executeOnCallingThread, float delay) {
        this.executeOnCallingThread = executeOnCallingThread;
        this.delay = delay;
    }
}
