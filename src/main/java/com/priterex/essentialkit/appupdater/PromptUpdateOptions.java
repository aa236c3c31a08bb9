/*
 * Title, message and forced flag for the update dialog; a forced prompt hides Cancel and stays
 * open after Update.
 */
package com.priterex.essentialkit.appupdater;

public class PromptUpdateOptions {

    public String title;
    public String message;
    public boolean isForceUpdate;

    public PromptUpdateOptions(String title, String message, boolean isForceUpdate) {
        this.title = title;
        this.message = message;
        this.isForceUpdate = isForceUpdate;
    }
}
