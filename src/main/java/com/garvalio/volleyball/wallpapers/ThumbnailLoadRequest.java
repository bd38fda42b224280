/*
 * Ties one thumbnail load to an ImageView and an asset path. The cache reads its target size
 * before decoding and calls onLoaded on the main thread.
 */
package com.garvalio.volleyball.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Shows a loaded thumbnail in its view while the view's tag still names the requested path. */
public class ThumbnailLoadRequest {
    final ImageView view;
    final String path;

    public ThumbnailLoadRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    /** The size to decode at: the view's laid-out width. */
    int getTargetSize() {
        // MATCH_PARENT and WRAP_CONTENT are negative, which the cache treats like 0: no
        // downsampling.
        return this.view.getLayoutParams() != null ? this.view.getLayoutParams().width : 0;
    }

    void onLoaded(BitmapDrawable drawable) {
        // A view re-tagged with another path since the request ignores this late result.
        if (this.path.equals(this.view.getTag())) {
            this.view.setImageDrawable(drawable);
        }
    }
}
