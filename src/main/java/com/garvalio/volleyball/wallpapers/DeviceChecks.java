/*
 * Flags devices where the app won't set the wallpaper: the build's manufacturer is matched
 * ignoring case, and the model by a case-sensitive prefix.
 */
package com.garvalio.volleyball.wallpapers;

import android.os.Build;

public final class DeviceChecks {
    private DeviceChecks() {
    }

    /** Amazon's Kindle Fire tablets don't let apps set the wallpaper. */
    public static boolean isWallpaperDisabled() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.MODEL.startsWith("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }
}
