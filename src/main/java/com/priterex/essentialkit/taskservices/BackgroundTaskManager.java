/*
 * Schedules work through WorkManager. Each queued task is registered in a process-wide cache under
 * a task identifier, and a one-time request carrying only that identifier is enqueued as unique
 * work under the same name. RuntimeTaskWorker and ProxyTaskWorker later look the identifier up in
 * RuntimeTaskDetailsCache or ProxyTaskDetailsCache, so the cache entry is added before enqueueing.
 * All requests share WorkerTag, which lets cancelAllTasks cancel them together. cancelTask cancels
 * one by its unique name after notifying a proxy listener.
 */
package com.priterex.essentialkit.taskservices;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.priterex.essentialkit.utilities.Logger;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BackgroundTaskManager {

    private final String WorkerTag = "EssentialKit.BackgroundTaskManager";

    private Context context;

    public BackgroundTaskManager(Activity context) {
        this.context = context;
    }

    public void queueTask(IRunningTask task) {
        // A fresh random identifier gives every call its own unique work name, so REPLACE never
        // hits an earlier request here.
        final String TaskID = UUID.randomUUID().toString();
        RuntimeTaskDetailsCache.AddTask(TaskID, new RuntimeTaskDetails(null, task, null, null));

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(RuntimeTaskWorker.class);
        Data.Builder builder = new Data.Builder();
        builder.putString(RuntimeTaskWorker.TASK_ID, TaskID);
        OneTimeWorkRequest workRequest = requestBuilder.setInputData(builder.build())
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .addTag(WorkerTag)
                .build();

        WorkManager.getInstance(context).enqueueUniqueWork(TaskID, ExistingWorkPolicy.REPLACE, workRequest);
    }

    public void queueTask(String taskID, IRunningTask task, BackgroundTaskOptions taskOptions, ITaskListener listener) {
        Looper looper = null;
        // The calling thread's Looper is captured only on request; Looper.myLooper returns null on
        // a thread without one.
        if (taskOptions.executeOnCallingThread)
            looper = Looper.myLooper();

        RuntimeTaskDetailsCache.AddTask(taskID, new RuntimeTaskDetails(looper, task, taskOptions, listener));
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(RuntimeTaskWorker.class);
        Data.Builder builder = new Data.Builder();
        builder.putString(RuntimeTaskWorker.TASK_ID, taskID);
        requestBuilder.setInputData(builder.build())
                .setInitialDelay((long) (taskOptions.delay * 1000), TimeUnit.MILLISECONDS)
                .addTag(WorkerTag); // One WorkRequest with only one tag.
        // WorkManager refuses a delayed expedited request, so only an undelayed task is expedited.
        if (taskOptions.delay <= 0)
            requestBuilder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        OneTimeWorkRequest workRequest = requestBuilder.build();

        // REPLACE cancels any earlier work under the same taskID and enqueues this request
        // instead.
        WorkManager.getInstance(context).enqueueUniqueWork(taskID, ExistingWorkPolicy.REPLACE, workRequest);
    }

    public void queueProxyTask(String taskID, IBackgroundProcessingListener listener) {
        Logger.debug("queueProxyTask with Id: " + taskID);
        // ProxyTaskWorker builds a Handler on this Looper, so this must be called from a thread
        // that has one.
        Looper looper = Looper.myLooper();
        ProxyTaskDetailsCache.add(taskID, new BackgroundProcessingTaskDetails(looper, listener));

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(ProxyTaskWorker.class);
        Data.Builder builder = new Data.Builder();
        builder.putString(ProxyTaskWorker.TASK_ID, taskID);
        OneTimeWorkRequest workRequest = requestBuilder.setInputData(builder.build())
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .addTag(WorkerTag) // One WorkRequest with only one tag.
                .build();

        // KEEP leaves existing work under the same taskID in place, even though add was already
        // called with the new details above.
        WorkManager.getInstance(context).enqueueUniqueWork(taskID, ExistingWorkPolicy.KEEP, workRequest);
    }

    public void cancelTask(String taskID) {
        // When a listener exists, it is notified and its cache entry removed before cancelling, so
        // ProxyTaskWorker.onStopped then finds no entry and skips onExpiry.
        notifyTaskCancelAndCleanup(taskID);
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelUniqueWork(taskID);
    }

    public void cancelAllTasks() {
        WorkManager workManager = WorkManager.getInstance(context);
        // Cancels by tag only, without touching either cache or calling onCancel.
        workManager.cancelAllWorkByTag(WorkerTag);
    }

    private void notifyTaskCancelAndCleanup(String taskID) {
        BackgroundProcessingTaskDetails taskDetails = ProxyTaskDetailsCache.getDetails(taskID);
        if (taskDetails != null){
            if(taskDetails.listener != null)
            {
                taskDetails.listener.onCancel();
                ProxyTaskDetailsCache.remove(taskID);
            }
        }
    }
}
