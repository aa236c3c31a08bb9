/*
 * Exercises AppShortcuts under Robolectric. The tests cover adding shortcuts with and without
 * icons and with a missing one, removing one by id, a tap that goes through the redirect activity
 * to the launch activity, and a tap recorded before Initialize that is replayed later.
 */
package com.priterex.essentialkit.appshortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppShortcutsTest {

    private Activity activity;
    private AppShortcuts shortcuts;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shortcuts = new AppShortcuts(activity);
        // clickListener and launchedShortcut are static and outlive a test, so they are cleared
        // first; otherwise a leftover tap could be replayed into this test.
        AppShortcuts.clickListener = null;
        AppShortcuts.launchedShortcut = null;
    }

    @Test
    public void addPushesShortcutWithRedirectIntentAndIcon() {
        // Serves a 2x2 PNG at raw/my_icon_2, the name Add derives from "My-Icon 2.png": extension
        // dropped, lower-cased, dash and space turned into underscores.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri iconUri = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/my_icon_2");
        shadowOf(activity.getContentResolver()).registerInputStream(iconUri, new ByteArrayInputStream(png.toByteArray()));

        shortcuts.Add(new AppShortcutItem("play", "Play", "Start a game", "My-Icon 2.png"));
        shortcuts.Add(new AppShortcutItem("shop", "Shop", "Open the shop", ""));
        // No stream is registered for none.png, so Add throws a RuntimeException wrapping
        // FileNotFoundException and no third shortcut is added.
        RuntimeException missingIcon = assertThrows(RuntimeException.class, () -> shortcuts.Add(new AppShortcutItem("quit", "Quit", "Leave", "none.png")));

        assertTrue(missingIcon.getCause() instanceof FileNotFoundException);
        // Read through the platform ShortcutManager to see what was actually pushed, in the order
        // added.
        List<ShortcutInfo> added = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, added.size());
        ShortcutInfo play = added.get(0);
        // Id, short label and long label come from identifier, title and subtitle.
        assertEquals("play: Play, Start a game", play.getId() + ": " + play.getShortLabel() + ", " + play.getLongLabel());
        // Each shortcut intent targets the redirect activity and carries the id under
        // IDENTIFIER_KEY.
        assertEquals(AppShortcutRedirectActivity.class.getName(), play.getIntent().getComponent().getClassName());
        assertEquals("play", play.getIntent().getStringExtra(AppShortcuts.IDENTIFIER_KEY));
        assertNotNull(play.getIcon());
        // An empty icon name gives no icon at all.
        assertNull(added.get(1).getIcon());
    }

    @Test
    public void removeDropsOnlyThatShortcut() {
        shortcuts.Add(new AppShortcutItem("play", "Play", "Start a game", ""));
        shortcuts.Add(new AppShortcutItem("shop", "Shop", "Open the shop", ""));

        shortcuts.Remove("play");

        List<ShortcutInfoCompat> left = ShortcutManagerCompat.getDynamicShortcuts(activity);
        assertEquals(1, left.size());
        assertEquals("shop", left.get(0).getId());
    }

    @Test
    public void tapReachesListenerAndOpensLaunchActivity() {
        // Declares GameActivity with a MAIN/LAUNCHER filter so getLaunchIntentForPackage in the
        // redirect activity returns an intent for it.
        ComponentName game = new ComponentName(activity.getPackageName(), "com.example.GameActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        shortcuts.Initialize(clicks::add);
        shortcuts.Add(new AppShortcutItem("play", "Play", "Start a game", ""));

        Intent tap = ShortcutManagerCompat.getDynamicShortcuts(activity).get(0).getIntent();
        // Confirms the shortcut intent resolves to a declared activity before launching it.
        assertNotNull(activity.getPackageManager().resolveActivity(tap, 0));
        // setup runs onCreate, which records the tap, starts the launch activity and finishes.
        Activity redirect = Robolectric.buildActivity(AppShortcutRedirectActivity.class, tap).setup().get();

        // The listener was already set, so the tap is delivered without idling the looper.
        assertEquals(List.of("play"), clicks);
        assertEquals(game, shadowOf(redirect).getNextStartedActivity().getComponent());
        assertTrue(redirect.isFinishing());
    }

    @Test
    public void tapBeforeInitializeIsReplayedAfter100Ms() {
        // Records a tap while no listener is set.
        AppShortcuts.setLaunchedShortcut("shop");
        shortcuts.Initialize(clicks::add);

        // Initialize replays the pending tap 100 ms later on the main looper, so nothing arrives
        // at 99 ms and one more millisecond delivers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(clicks.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("shop"), clicks);
    }
}
