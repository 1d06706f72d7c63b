package com.evretec.kaleidoscope;

/**
 * Told of a tap on the item at a position.
 */
public interface OnItemClickListener {
    /**
     * The position is the index of the tapped item in the adapter's list.
     */
    void onItemClick(int position);
}
