package com.evlara.tiku.ui.widget

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipes the top card (position 0) left or right: the item leaves data, which the adapter shows.
 */
class ItemTouchHelperCallback<T>(
    private val adapter: RecyclerView.Adapter<*>,
    private val data: MutableList<T>,
    private val listener: OnSlideListener<T>
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, if (viewHolder.adapterPosition == 0) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    // Swipes start from SlideLayoutManager's touch listener on the top card.
    override fun isItemViewSwipeEnabled() = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        if (position < 0 || position >= data.size) return
        val item = data.removeAt(position)
        adapter.notifyDataSetChanged()
        listener.onSlided(viewHolder, item, if (direction == ItemTouchHelper.LEFT) ItemTouchHelper.LEFT else ItemTouchHelper.RIGHT)
        if (data.isEmpty()) listener.onClear()
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return
        val threshold = recyclerView.width * getSwipeThreshold(viewHolder)
        val ratio = if (threshold > 0) (-dX / threshold).coerceIn(-1f, 1f) else 0f
        viewHolder.itemView.rotation = -ratio * 15f
        val direction = when {
            ratio > 0 -> ItemTouchHelper.LEFT
            ratio < 0 -> ItemTouchHelper.RIGHT
            else -> 0
        }
        listener.onSliding(viewHolder, ratio, direction)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.rotation = 0f
        listener.onSliding(viewHolder, 0f, 0)
    }
}
