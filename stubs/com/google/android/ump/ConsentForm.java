package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform SDK's ConsentForm, which is not served here.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError formError);
    }
}
