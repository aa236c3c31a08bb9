/*
 * Checks that a shown consent form's dismissal reaches the callback on a thread other than the
 * main one, and that a runnable whose form callback was cleared does nothing.
 */
package com.google.unity.ump;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnityConsentFormTest {

    @Test
    public void dismissingTheFormReachesCallbackOffUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch dismissed = new CountDownLatch(1);
        // One-element array so the lambda can record which thread ran the callback.
        Thread[] callbackThread = new Thread[1];
        UnityConsentForm form = new UnityConsentForm(activity, error -> {
            callbackThread[0] = Thread.currentThread();
            dismissed.countDown();
        });

        // Calls show from its own thread, as Unity does, and joins it so the UI-thread post is
        // queued before the looper is idled.
        Thread unity = new Thread(form::show);
        unity.start();
        unity.join();
        // Running the main looper executes the posted load, which puts up the form as the latest
        // alert dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // This idle delivers the dismissal, but the callback runs on a new thread, so the latch
        // wait below covers that handoff.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dismissed.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), callbackThread[0]);
    }

    @Test
    public void clearedCallbackIsSkipped() {
        UnityConsentForm form = new UnityConsentForm(null, error -> { throw new AssertionError("called"); });
        // Builds the runnable directly with a null error, bypassing the platform.
        Runnable dismissal = new ConsentFormDismissedRunnable(new ConsentFormDismissedListener(form), null);

        form.callback = null;
        // Must return without calling the callback, which would throw AssertionError.
        dismissal.run();
    }
}
