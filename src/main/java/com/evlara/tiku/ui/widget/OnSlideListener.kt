package com.evlara.tiku.ui.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Card swipe events. ratio runs from -1 to 1 (positive toward a LEFT swipe); direction is
 * ItemTouchHelper.LEFT (4) or RIGHT (8), 0 while the card is at rest.
 */
interface OnSlideListener<T> {
    fun onSliding(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int)
    fun onSlided(viewHolder: RecyclerView.ViewHolder?, item: T, direction: Int)
    /** Every card has been swiped away. */
    fun onClear()
}
