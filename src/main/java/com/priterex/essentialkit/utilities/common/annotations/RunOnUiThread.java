package com.priterex.essentialkit.utilities.common.annotations;

/** Marks a method that the caller must run on the UI thread. */
public @interface RunOnUiThread {
}
