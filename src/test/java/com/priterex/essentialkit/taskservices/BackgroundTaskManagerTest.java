/*
 * Tests BackgroundTaskManager against a Robolectric activity and a test WorkManager whose
 * executors stay real, so workers run on their own threads while the test polls their state.
 * Runtime tasks finish once the shared completed flag turns true. Proxy tasks report through a
 * listener that appends to the events list. The work helper looks up WorkInfo by unique name, or
 * by the manager's tag when no name is given.
 */
package com.priterex.essentialkit.taskservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskManagerTest {

    private Activity activity;
    private BackgroundTaskManager manager;
    /**
     * Written by the test thread and read by worker threads through the task lambda, so it is
     * volatile.
     */
    private volatile boolean completed;
    private final IRunningTask task = () -> completed;
    /**
     * Listener callbacks arrive from worker threads while the test reads the list, so the list is
     * synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final IBackgroundProcessingListener listener = new IBackgroundProcessingListener() {
        public void onBegin() { events.add("begin"); }
        public void onRequestBackgroundTimeExtension() { events.add("extension"); }
        public void onExpiry() { events.add("expiry"); }
        public void onCancel() { events.add("cancel"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PRESERVE_EXECUTORS keeps the real executors, so work does not run inline and every check
        // must poll.
        WorkManagerTestInitHelper.initializeTestWorkManager(activity, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        manager = new BackgroundTaskManager(activity);
    }

    @After
    public void tearDown() {
        completed = true; // lets a cancelled runtime worker's loop end
        WorkManagerTestInitHelper.closeWorkDatabase();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times with a 10 ms sleep, about five seconds in all. Each round idles
        // the main looper so that callbacks posted there run. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The work queued under that name, or with no name the only work queued. */
    private WorkInfo work(String name) throws Exception {
        WorkManager workManager = WorkManager.getInstance(activity);
        // get(0) throws when nothing matches, so call this only after queueing. The future's get()
        // blocks until the lookup finishes.
        return (name == null ? workManager.getWorkInfosByTag("EssentialKit.BackgroundTaskManager") : workManager.getWorkInfosForUniqueWork(name)).get().get(0);
    }

    private boolean is(String name, WorkInfo.State state) throws Exception {
        return work(name).getState() == state;
    }

    @Test
    public void runtimeTaskSucceedsOnceCompleted() throws Exception {
        manager.queueTask(task);
        await(() -> is(null, WorkInfo.State.RUNNING));

        completed = true;

        await(() -> is(null, WorkInfo.State.SUCCEEDED));
    }

    @Test
    public void delayedTaskWaitsForItsDelayThenLeavesCache() throws Exception {
        // The flag is set before queueing, so the worker can succeed as soon as the delay is met.
        completed = true;
        manager.queueTask("delayed", task, new BackgroundTaskOptions(false, 5), null);
        assertNotNull(RuntimeTaskDetailsCache.getTaskDetails("delayed"));
        // Idling twenty times gives the work a chance to start; the assert then shows that the
        // delay still holds it enqueued.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.ENQUEUED, work("delayed").getState());

        // Marks the initial delay as met through the test driver, so the test does not wait out
        // the real delay.
        WorkManagerTestInitHelper.getTestDriver(activity).setInitialDelayMet(work("delayed").getId());

        await(() -> is("delayed", WorkInfo.State.SUCCEEDED));
        assertNull(RuntimeTaskDetailsCache.getTaskDetails("delayed"));
    }

    @Test
    public void proxyTaskRequestsExtensionsUntilCancelled() throws Exception {
        manager.queueProxyTask("proxy", listener);
        await(() -> events.size() >= 4);
        // Begin comes first, followed by at least three extension requests while the task is still
        // live.
        assertEquals(List.of("begin", "extension", "extension", "extension"), events.subList(0, 4));

        manager.cancelTask("proxy");

        // Checked without polling, so cancelTask must deliver onCancel and clear the cache before
        // it returns. Only the work state changes later.
        assertEquals("cancel", events.get(events.size() - 1));
        assertNull(ProxyTaskDetailsCache.getDetails("proxy"));
        await(() -> is("proxy", WorkInfo.State.CANCELLED));
        assertFalse(events.contains("expiry"));
    }

    @Test
    public void cancelAllTasksStopsEveryTaskAndExpiresProxy() throws Exception {
        manager.queueTask("runtime", task, new BackgroundTaskOptions(false, 0), null);
        manager.queueProxyTask("expiring", listener);
        // Waits until the proxy worker has begun, so cancelAllTasks hits a running proxy.
        await(() -> events.contains("begin"));

        manager.cancelAllTasks();

        await(() -> is("expiring", WorkInfo.State.CANCELLED) && is("runtime", WorkInfo.State.CANCELLED));
        await(() -> events.contains("expiry"));
        // Expiry must fire exactly once, even though two tasks were cancelled.
        assertEquals(1, Collections.frequency(events, "expiry"));
    }

    @Test
    public void workersFailWithoutTaskDetails() {
        // The id has no cached details. Each worker's doWork runs directly on the test thread and
        // must fail, and both workers read the same TASK_ID key.
        Data unknown = new Data.Builder().putString(RuntimeTaskWorker.TASK_ID, "unknown").build();
        assertEquals(Result.failure(), TestListenableWorkerBuilder.from(activity, RuntimeTaskWorker.class).setInputData(unknown).build().doWork());
        assertEquals(Result.failure(), TestListenableWorkerBuilder.from(activity, ProxyTaskWorker.class).setInputData(unknown).build().doWork());
    }
}
