/*
 * Keeps a WorkManager job alive for a background activity owned by the app. It looks up the
 * listener registered under the task ID, calls onBegin, then every 100 ms posts
 * onRequestBackgroundTimeExtension to the registering thread's Looper until the work is stopped.
 * When WorkManager stops the work, onStopped calls onExpiry if the entry still exists and then
 * removes it.
 */
package com.priterex.essentialkit.taskservices;

import android.content.Context;
import android.os.Handler;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.priterex.essentialkit.utilities.Logger;

public class ProxyTaskWorker extends Worker {

    public static final String TASK_ID = "TASK_ID";

    /**
     * Kept in a field because onStopped needs the same identifier that doWork read.
     */
    private String taskId;

    public ProxyTaskWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        Data data = getInputData();
        if (data != null) {
            taskId = data.getString(TASK_ID);
        }

        BackgroundProcessingTaskDetails taskDetails = null;
        if (taskId != null) {
            taskDetails = ProxyTaskDetailsCache.getDetails(taskId);
        }

        if (taskDetails == null) {
            Logger.error("This is a runtime task and no details exist for the taskId: " + taskId + ". This can mean the runtime is not available anymore to execute this task as it requires runtime.");
            return Result.failure();
        }

        Handler handler = new Handler(taskDetails.looper);
        IBackgroundProcessingListener listener = taskDetails.listener;
        // onBegin runs directly on the worker thread, unlike the extension requests, which are
        // posted to the registering thread's Looper.
        listener.onBegin();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Logger.debug("Proxy background task running. Requesting " + taskId);
                    listener.onRequestBackgroundTimeExtension();
                }
            }
        };
        // The loop ends only when the work is stopped, so success is returned only after a stop.
        while (!isStopped()) {
            try {
                handler.post(runnable);
                Thread.sleep(100); // lets sleep in background thread and wait.
            } catch (InterruptedException e) {
            }
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        // If cancelTask already removed the entry, details is null here and onExpiry is not
        // called.
        BackgroundProcessingTaskDetails details = ProxyTaskDetailsCache.getDetails(taskId);
        if (details != null)
            details.listener.onExpiry();

        ProxyTaskDetailsCache.remove(taskId);
    }
}
