package com.evlara.tiku.ui.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * Card stack: up to four cards centred, each lower one smaller and further down; touching the
 * top card (position 0) starts its swipe.
 */
class SlideLayoutManager(
    private val recyclerView: RecyclerView,
    private val itemTouchHelper: ItemTouchHelper
) : RecyclerView.LayoutManager() {

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { v, event ->
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            itemTouchHelper.startSwipe(recyclerView.getChildViewHolder(v))
        }
        false
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val count = min(itemCount, MAX_SHOWN)
        val step = 14 * recyclerView.resources.displayMetrics.density
        // The bottom card is added first, so the top card (position 0) is drawn last.
        for (position in count - 1 downTo 0) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            val left = (width - w) / 2
            val top = (height - h) / 2
            layoutDecoratedWithMargins(view, left, top, left + w, top + h)
            val level = min(position, MAX_SHOWN - 2)
            view.scaleX = 1 - level * 0.08f
            view.scaleY = 1 - level * 0.08f
            view.translationY = level * step
            view.setOnTouchListener(if (position == 0) touchListener else null)
        }
    }

    companion object {
        const val MAX_SHOWN = 4
    }
}
