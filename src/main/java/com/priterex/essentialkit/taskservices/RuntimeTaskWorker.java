/*
 * Waits under WorkManager for a cached IRunningTask to finish. The task ID from the input data
 * selects the RuntimeTaskDetails, and the worker polls isCompleted every 10 ms, then removes the
 * cache entry and returns. A missing ID or cache entry fails the work at once.
 */
package com.priterex.essentialkit.taskservices;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.priterex.essentialkit.utilities.Logger;

public class RuntimeTaskWorker extends Worker {

    public static final String TASK_ID = "TASK_ID";

    private boolean taskFailed = false;

    public RuntimeTaskWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        Data data = getInputData();

        taskFailed = false;
        String taskId = null;
        RuntimeTaskDetails taskDetails = null;
        if (data != null) {
            taskId = data.getString(TASK_ID);
        }

        if (taskId != null) {
            taskDetails = RuntimeTaskDetailsCache.getTaskDetails(taskId);
        }

        if (taskDetails == null) {
            Logger.error("This is a runtime task and no details exist for the taskId: " + taskId + ". This can mean the runtime is not available anymore to execute this task as it requires runtime.");
            return Result.failure();
        }

        Result result = Result.failure();

        // The task is not started here; this loop only blocks the worker thread until the task
        // reports completion.
        while (!taskDetails.task.isCompleted()) {
            try {
                Thread.sleep(10); // lets sleep in background thread and wait.
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // The entry is removed once the task completes, so a later run with the same ID finds
        // nothing and fails.
        RuntimeTaskDetailsCache.removeTask(taskId);

        if(!taskFailed){
            result = Result.success();
        }

        return result;
    }

}
