package com.evlara.tiku.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Vertical split: child 0 is a top pane (at most 2/5 of the height when a second child exists,
 * may be gone), child 1 sits below it and takes the remaining height.
 */
class SplitLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val avail = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        val top = if (childCount > 0) getChildAt(0) else null
        val bottom = if (childCount > 1) getChildAt(1) else null
        var used = 0
        if (top != null && top.visibility != View.GONE) {
            val max = if (bottom == null) avail else avail * 2 / 5
            val spec = if (hMode == MeasureSpec.UNSPECIFIED) heightMeasureSpec
            else MeasureSpec.makeMeasureSpec(maxOf(0, max), MeasureSpec.AT_MOST)
            measureChild(top, widthMeasureSpec, spec)
            used = top.measuredHeight
        }
        if (bottom != null && bottom.visibility != View.GONE) {
            val spec = if (hMode == MeasureSpec.UNSPECIFIED) heightMeasureSpec
            else MeasureSpec.makeMeasureSpec(maxOf(0, avail - used), MeasureSpec.EXACTLY)
            bottom.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, bottom.layoutParams.width), spec)
            used += bottom.measuredHeight
        }
        val height = if (hMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else used + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var y = paddingTop
        for (i in 0 until minOf(childCount, 2)) {
            val c = getChildAt(i)
            if (c.visibility == View.GONE) continue
            c.layout(paddingLeft, y, paddingLeft + c.measuredWidth, y + c.measuredHeight)
            y += c.measuredHeight
        }
    }

    override fun generateDefaultLayoutParams() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
}
