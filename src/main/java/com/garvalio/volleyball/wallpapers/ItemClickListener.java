package com.garvalio.volleyball.wallpapers;

/**
 * A callback that receives the position of a clicked item.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
