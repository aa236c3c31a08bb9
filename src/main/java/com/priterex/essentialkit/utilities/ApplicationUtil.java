/*
 * Small Android helpers for delayed work on the main thread and for opening a package's store
 * page.
 */
package com.priterex.essentialkit.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ApplicationUtil {

    public static void fireAfterDelay(Runnable runnable, long delayInMillis) {
        // Posts to the main Looper from whatever thread calls this, so the runnable runs on the UI
        // thread after delayInMillis.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayInMillis);
    }

    public static void openStorePage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
