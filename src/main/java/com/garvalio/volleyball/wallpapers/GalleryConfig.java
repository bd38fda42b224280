/*
 * Reads the gallery id from an integer resource, so its value comes from the app's resources
 * rather than code.
 */
package com.garvalio.volleyball.wallpapers;

import android.content.Context;

public final class GalleryConfig {
    private GalleryConfig() {
    }

    /** The id of the gallery that the screen shows, as in the asset folder gallery_0. */
    public static int getGalleryId(Context context) {
        return context.getResources().getInteger(R.integer.gallery_id);
    }
}
