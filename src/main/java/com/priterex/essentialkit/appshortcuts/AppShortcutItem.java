/*
 * Plain holder for one shortcut's id, labels and icon file name; an empty icon name adds the
 * shortcut without an icon.
 */
package com.priterex.essentialkit.appshortcuts;

public class AppShortcutItem {

    public String identifier;
    public String title;
    public String subtitle;
    public String iconFileName;

    public AppShortcutItem(String identifier, String title, String subtitle, String iconFileName) {
        this.identifier = identifier;
        this.title = title;
        this.subtitle = subtitle;
        this.iconFileName = iconFileName;
    }
}
