package com.evlara.tiku.ui.widget.calendarview

/** A calendar day; [month] is 1-based. */
class Calendar(var year: Int = 0, var month: Int = 0, var day: Int = 0) {
    val timeInMillis: Long
        get() = java.util.Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis
}
