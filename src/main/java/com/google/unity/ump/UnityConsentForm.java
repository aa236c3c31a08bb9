package com.google.unity.ump;

import android.app.Activity;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Shows the consent form for Unity. Declares no anonymous class, since UnityConsentForm$1 is its
 * dismissal listener.
 */
public class UnityConsentForm {

    private final Activity activity;
    UnityConsentFormCallback callback;

    public UnityConsentForm(Activity activity, UnityConsentFormCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Unity calls this from its own thread; the form is shown on the activity's UI thread.
     */
    public void show() {
        activity.runOnUiThread(() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new UnityConsentForm$1(this)));
    }
}
