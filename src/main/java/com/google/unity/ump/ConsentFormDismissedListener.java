/*
 * Receives the consent form's dismissal from the messaging platform and starts a new thread for
 * each dismissal. That thread runs ConsentFormDismissedRunnable, which forwards the error to the
 * form's callback.
 */
package com.google.unity.ump;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/** Hands the consent form's dismissal to a background thread. */
final class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    /**
     * The form whose callback field the runnable reads when the dismissal is delivered.
     */
    final UnityConsentForm form;

    ConsentFormDismissedListener(UnityConsentForm form) {
        this.form = form;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        new Thread(new ConsentFormDismissedRunnable(this, formError)).start();
    }
}
