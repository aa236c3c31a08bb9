/*
 * Marker type for a task's listener; it declares no methods and may be passed as null.
 */
package com.priterex.essentialkit.taskservices;

public interface ITaskListener {
}
