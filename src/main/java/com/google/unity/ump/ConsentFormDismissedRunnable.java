/*
 * Runs on the thread the listener starts and passes the form error, which may be null, on to the
 * form's current callback.
 */
package com.google.unity.ump;

import com.google.android.ump.FormError;

public final class ConsentFormDismissedRunnable implements Runnable {
    public final ConsentFormDismissedListener dismissedListener;
    public final FormError formError;

    public ConsentFormDismissedRunnable(ConsentFormDismissedListener dismissedListener, FormError formError) {
        this.dismissedListener = dismissedListener;
        this.formError = formError;
    }

    @Override
    public final void run() {
        // The callback is read from the form at run time rather than captured earlier, so clearing
        // it after show stops delivery.
        if (this.dismissedListener.form.callback != null) {
            this.dismissedListener.form.callback.onConsentFormDismissed(this.formError);
        }
    }
}
