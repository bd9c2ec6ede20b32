package com.evlara.tiku.ui.widget.calendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Month view (the platform CalendarView inside) reporting taps as [Calendar] days. */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnCalendarSelectListener {
        fun onCalendarOutOfRange(calendar: Calendar?)
        fun onCalendarSelect(calendar: Calendar, isClick: Boolean)
    }

    private val month = android.widget.CalendarView(context)
    private var listener: OnCalendarSelectListener? = null

    init {
        addView(month, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        month.date = System.currentTimeMillis() // the platform view may start at the epoch (January 1970)
        month.setOnDateChangeListener { _, year, m, day -> listener?.onCalendarSelect(Calendar(year, m + 1, day), true) }
    }

    fun setOnCalendarSelectListener(l: OnCalendarSelectListener?) {
        listener = l
    }
}
