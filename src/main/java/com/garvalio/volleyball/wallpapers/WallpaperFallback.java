/*
 * Holds two flags, both false and never changed here, plus a method that opens the system's
 * set-wallpaper picker.
 */
package com.garvalio.volleyball.wallpapers;

import android.app.Activity;
import android.content.Intent;

/** The fallback for setting the wallpaper: the system's wallpaper picker. Off in this app. */
public final class WallpaperFallback {
    private static boolean enabled = false;
    private static boolean available = false;

    private WallpaperFallback() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void show(Activity activity) {
        // The flags aren't consulted here: the picker starts whenever this is called.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
