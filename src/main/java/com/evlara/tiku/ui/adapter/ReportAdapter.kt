/*
 * Shows report categories as chips: a selected chip is filled with the app colour, and the others
 * are outlined. Selection starts at the first category and changes through update(), which redraws
 * every row. Matching is by uuid, so a different instance with the same uuid also counts as
 * selected.
 */
package com.evlara.tiku.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.evlara.tiku.R
import com.evlara.tiku.model.ReportCategory

/** Report categories; the selected one (first by default) is filled with the app colour. */
class ReportAdapter(layoutResId: Int, data: List<ReportCategory>) : CommQuickAdapter<ReportCategory>(layoutResId, data) {

    /**
     * Taken from the list at construction, so items added later do not change the default.
     */
    private var selected: ReportCategory? = data.firstOrNull()

    fun update(category: ReportCategory) {
        selected = category
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ReportCategory) {
        val ctx = helper.itemView.context
        val on = item.uuid == selected?.uuid
        // The stroke is one dp rounded down, but never less than one pixel.
        val dp = ctx.resources.displayMetrics.density
        helper.getView<TextView>(R.id.reportName).apply {
            text = item.name
            setTextColor(if (on) Color.WHITE else ContextCompat.getColor(ctx, R.color.textColorSecond))
            background = GradientDrawable().apply {
                cornerRadius = 6 * dp
                if (on) setColor(ContextCompat.getColor(ctx, R.color.appColor))
                else setStroke(dp.toInt().coerceAtLeast(1), ContextCompat.getColor(ctx, R.color.textColorSecond))
            }
        }
    }
}
