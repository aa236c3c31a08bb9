package com.google.unity.ump;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/** Hands the consent form's dismissal to a background thread. */
final class UnityConsentForm$1 implements ConsentForm.OnConsentFormDismissedListener {
    final UnityConsentForm this$0;

    UnityConsentForm$1(UnityConsentForm form) {
        this.this$0 = form;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        new Thread(new _$$Lambda$UnityConsentForm$1$sO2Ci5ytAR2vL0P2W_UhWifl_WI(this, formError)).start();
    }
}
