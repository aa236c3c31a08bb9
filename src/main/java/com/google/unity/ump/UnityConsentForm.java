/*
 * Keeps an activity and a callback. show posts to the UI thread a request to load and show the
 * consent form if one is required, and passes in a listener whose dismissal later reaches the
 * callback off the UI thread.
 */
package com.google.unity.ump;

import android.app.Activity;

import com.google.android.ump.UserMessagingPlatform;

public class UnityConsentForm {

    private final Activity activity;
    /**
     * Package-private and mutable so it can be changed after show; null means the dismissal is
     * dropped.
     */
    UnityConsentFormCallback callback;

    public UnityConsentForm(Activity activity, UnityConsentFormCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    // Unity calls this from its own thread.
    public void show() {
        activity.runOnUiThread(() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormDismissedListener(this)));
    }
}
