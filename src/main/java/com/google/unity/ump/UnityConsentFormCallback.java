/*
 * Receives the consent form's dismissal on a thread started for it.
 */
package com.google.unity.ump;

import com.google.android.ump.FormError;

public interface UnityConsentFormCallback {

    void onConsentFormDismissed(FormError formError);
}
