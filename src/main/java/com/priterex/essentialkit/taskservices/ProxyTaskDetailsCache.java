/*
 * Static registry that maps task ids to proxy task details and is shared by every caller in the
 * process.
 */
package com.priterex.essentialkit.taskservices;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProxyTaskDetailsCache {

    /**
     * Synchronized so that threads can add, get and remove at the same time; adding an existing id
     * replaces its details, and an unknown id reads as null.
     */
    private static final Map<String, BackgroundProcessingTaskDetails> tasks = Collections.synchronizedMap(new HashMap<>());

    public static void add(String taskId, BackgroundProcessingTaskDetails details) {
        tasks.put(taskId, details);
    }

    public static BackgroundProcessingTaskDetails getDetails(String taskId) {
        return tasks.get(taskId);
    }

    public static void remove(String taskId) {
        tasks.remove(taskId);
    }
}
