/*
 * Pads every RecyclerView item equally on all four sides by a pixel amount converted once from dp.
 */
package com.garvalio.volleyball.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves the same space, given in dp, around each grid item. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // dp times screen density, rounded: 4 dp at density 2.0 gives 8 px.
        this.spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own offset, so the gap between two items is twice the
        // spacing.
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
