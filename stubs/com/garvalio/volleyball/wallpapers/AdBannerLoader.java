/*
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads and hides the ad layout.
 */
package com.garvalio.volleyball.wallpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
