/*
 * Publishes and removes dynamic launcher shortcuts for an activity and relays shortcut taps to a
 * listener. Each shortcut carries an intent aimed at AppShortcutRedirectActivity, with the
 * shortcut identifier stored under IDENTIFIER_KEY. setLaunchedShortcut records an identifier and
 * notifies the listener if one is set. A tap can be recorded before Initialize supplies a
 * listener, so Initialize replays any recorded identifier after a 100 ms delay. The listener and
 * the launched identifier are static, so every instance shares them.
 */
package com.priterex.essentialkit.appshortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.priterex.essentialkit.utilities.ApplicationUtil;
import com.priterex.essentialkit.utilities.StringUtil;
import com.priterex.essentialkit.utilities.common.annotations.RunOnUiThread;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppShortcuts implements IFeature {

    /**
     * Static so that setLaunchedShortcut, which has no instance, reaches the listener registered
     * through Initialize.
     */
    public static IAppShortcutClickListener clickListener = null;
    public static final String IDENTIFIER_KEY = "identifier";

    public static void setLaunchedShortcut(String withIdentifier) {
        launchedShortcut = withIdentifier;
        if (clickListener != null) {
            clickListener.onClick(withIdentifier);
        }
    }

    /**
     * Last identifier passed to setLaunchedShortcut; Initialize replays it whenever it is non-null
     * at registration time.
     */
    static String launchedShortcut = null;
    private final String ACTION_APP_SHORTCUT_OPEN = "com.priterex.appshortcuts.OPEN";

    private Context context;

    public AppShortcuts(Activity withContext) {
        context = withContext;
    }

    @RunOnUiThread
    public void Add(AppShortcutItem appShortcut) {
        // The explicit component means a tap always opens AppShortcutRedirectActivity, and the
        // identifier extra tells it which shortcut was used.
        Intent intent = new Intent(context, AppShortcutRedirectActivity.class);
        intent.setAction(ACTION_APP_SHORTCUT_OPEN);
        intent.putExtra(IDENTIFIER_KEY, appShortcut.identifier);

        Uri iconUri = null;
        if (!StringUtil.isNullOrEmpty(appShortcut.iconFileName)) {
            // The icon name is lowercased, stripped of its extension by StringUtil, and hyphens
            // and spaces become underscores to match a raw resource name, e.g. "My-Icon.PNG"
            // becomes raw/my_icon under this package.
            String fileName = StringUtil.getFileNameWithoutExtension(appShortcut.iconFileName.toLowerCase());
            fileName = fileName.replace("-", "_");
            fileName = fileName.replace(" ", "_");
            iconUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + fileName);
        }

        // Add shortcut.
        ShortcutInfoCompat.Builder shortcutInfoBuilder = new ShortcutInfoCompat.Builder(context, appShortcut.identifier)
                .setShortLabel(appShortcut.title).setLongLabel(appShortcut.subtitle)
                .setIntent(intent);

        if (iconUri != null) {
            // The resource is read through the content resolver and closed by try-with-resources;
            // a failed open escapes as an unchecked RuntimeException instead of producing a
            // shortcut without an icon.
            try (InputStream iconStream = context.getContentResolver().openInputStream(iconUri)) {
                shortcutInfoBuilder.setIcon(IconCompat.createWithBitmap(BitmapFactory.decodeStream(iconStream)));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // pushDynamicShortcut adds or updates by identifier, so calling Add again with the same
        // identifier replaces that shortcut.
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfoBuilder.build());
    }

    public void Initialize(IAppShortcutClickListener listener) {
        clickListener = listener;
        if (launchedShortcut != null) {
            // The replayed callback is posted with a 100 ms delay instead of running inside
            // Initialize.
            ApplicationUtil.fireAfterDelay(new Runnable() {
                @Override
                public void run() {
                    clickListener.onClick(launchedShortcut);
                }
            }, 100);
        }
    }

    @RunOnUiThread
    public void Remove(String shortcutIdentifier) {
        // removeDynamicShortcuts takes a list, so the single identifier is wrapped in one.
        ArrayList<String> identifierList = new ArrayList<>();
        identifierList.add(shortcutIdentifier);
        ShortcutManagerCompat.removeDynamicShortcuts(context, identifierList);
    }

    @Override
    public String getFeatureName() {
        return "App Shortcuts";
    }

}
