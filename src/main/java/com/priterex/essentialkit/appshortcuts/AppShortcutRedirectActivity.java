package com.priterex.essentialkit.appshortcuts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by every shortcut: records which one was tapped, then opens the app's launch activity.
 */
public class AppShortcutRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the launch activity starts, so the tapped identifier is already set when
        // the app comes up.
        AppShortcuts.setLaunchedShortcut(getIntent().getStringExtra(AppShortcuts.IDENTIFIER_KEY));
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Null when the package has no launcher activity; the redirect then only finishes.
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
        // Finishes in both cases, so this activity never stays open.
        finish();
    }
}
