/*
 * A queued unit of work whose completion the task manager checks through isCompleted.
 */
package com.priterex.essentialkit.taskservices;

public interface IRunningTask {

    boolean isCompleted();
}
