package com.google.unity.ump;

import com.google.android.ump.FormError;

/**
 * Runnable that forwards a consent form dismissal, with its optional error, to the form's
 * callback, if one is set.
 */
public final class _$$Lambda$UnityConsentForm$1$sO2Ci5ytAR2vL0P2W_UhWifl_WI implements Runnable {
    public final UnityConsentForm$1 f$0;
    public final FormError f$1;

    public _$$Lambda$UnityConsentForm$1$sO2Ci5ytAR2vL0P2W_UhWifl_WI(UnityConsentForm$1 dismissedListener, FormError formError) {
        this.f$0 = dismissedListener;
        this.f$1 = formError;
    }

    @Override
    public final void run() {
        // The callback is read when this runs, not when it was built, so a callback cleared in
        // between is skipped.
        if (this.f$0.this$0.callback != null) {
            this.f$0.this$0.callback.onConsentFormDismissed(this.f$1);
        }
    }
}
