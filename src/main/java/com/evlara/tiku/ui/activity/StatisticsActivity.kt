/*
 * Shows study time from TiKuManager: today's minutes, the 7-day total, and one row per day with a
 * bar scaled to the busiest day. Durations arrive in milliseconds and are floored to whole minutes
 * by dividing by 60000.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.evlara.tiku.R
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.repository.TiKuManager

/** Study time: today's total and one bar per day of the last 7 days. */
class StatisticsActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, StatisticsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        setupBar("学习统计")
        val days = TiKuManager.fetchDurationDays(7)
        val today = TiKuManager.fetchDurationByDay(TimeMemory.getYYMMDD()) / 60000
        findViewById<TextView>(R.id.statToday).text = "今日学习 ${today}分钟"
        // The milliseconds are summed before dividing, so the week total can be larger than the
        // sum of the floored daily minutes.
        findViewById<TextView>(R.id.statWeek).text = "近7日共 ${days.sumOf { it.second } / 60000}分钟"
        // The bar maximum is the largest daily minute count, kept at least 1 so an all-zero week
        // still has a valid max. The busiest day fills its bar.
        val top = days.maxOfOrNull { it.second / 60000 }?.coerceAtLeast(1L) ?: 1L
        val list = findViewById<LinearLayout>(R.id.statList)
        days.forEach { (day, ms) ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_statistics_layout, list, false)
            // day is a yyyyMMdd number. Padding to 8 digits keeps the substring calls in range,
            // and the result splits into 4 year, 2 month and 2 day digits.
            val d = day.toString().padStart(8, '0')
            val min = ms / 60000
            row.findViewById<TextView>(R.id.statDate).text = "${d.substring(0, 4)}-${d.substring(4, 6)}-${d.substring(6)}  ${min}分钟"
            row.findViewById<ProgressBar>(R.id.statBar).apply {
                max = top.toInt()
                progress = min.toInt()
            }
            list.addView(row)
        }
    }
}
