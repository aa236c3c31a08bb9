/*
 * Static registry of runtime task details by id; the example treats a null entry for an id as the
 * sign that the task has finished.
 */
package com.priterex.essentialkit.taskservices;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RuntimeTaskDetailsCache {

    /**
     * Synchronized map: a repeated id overwrites the earlier entry, and a missing id reads as
     * null.
     */
    private static final Map<String, RuntimeTaskDetails> tasks = Collections.synchronizedMap(new HashMap<>());

    public static void AddTask(String taskId, RuntimeTaskDetails details) {
        tasks.put(taskId, details);
    }

    public static RuntimeTaskDetails getTaskDetails(String taskId) {
        return tasks.get(taskId);
    }

    public static void removeTask(String taskId) {
        tasks.remove(taskId);
    }
}
