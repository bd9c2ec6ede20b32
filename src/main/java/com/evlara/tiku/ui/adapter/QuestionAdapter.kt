package com.evlara.tiku.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.evlara.tiku.R
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.model.PaperSectionOption

/**
 * One page per question of a group: "n. title" and its options. A tap toggles the option (one pick
 * for a single choice, several for multiple choice) and reports (parentPos, position) to [onSelect];
 * a single-choice pick then moves on with [goNext] (next position; past the last one the group
 * list moves to the next group). Once a question is checked, right options show green and wrong
 * picks red, and taps are ignored.
 */
class QuestionAdapter(
    layoutResId: Int,
    sections: List<PaperSection>,
    private val parentPos: Int,
    private val onSelect: (Int, Int) -> Unit,
    private val goNext: (pos: Int, animate: Boolean) -> Unit
) : CommQuickAdapter<PaperSection>(layoutResId, sections) {

    override fun convert(helper: BaseViewHolder, item: PaperSection) {
        // The position within this group gives the fallback number and is reported to onSelect and
        // goNext.
        val pos = helper.adapterPosition
        helper.setText(R.id.questionTitle, "${if (item.index > 0) item.index else pos + 1}. ${item.title ?: ""}")
        val rcv = helper.getView<RecyclerView>(R.id.optionRcv)
        rcv.layoutManager = LinearLayoutManager(rcv.context)
        rcv.adapter = object : CommQuickAdapter<PaperSectionOption>(R.layout.item_option_layout, item.option) {
            override fun convert(helper: BaseViewHolder, option: PaperSectionOption) {
                val i = helper.adapterPosition
                // (stroke, fill): right options green, wrong picks red once checked; picks blue before
                val (line, fill) = when {
                    // Correctness is checked before the pick, so a right option the user also
                    // picked shows green once graded.
                    item.answerState != 0 && item.isOptionCorrect(i) -> R.color.h7_right to R.color.h7_right_bg
                    item.answerState != 0 && item.containsUserOption(i) -> R.color.h7_wrong to R.color.h7_wrong_bg
                    item.containsUserOption(i) -> R.color.appColor to R.color.h7_pick_bg
                    else -> R.color.h7_grey to 0
                }
                helper.getView<TextView>(R.id.optionText).apply {
                    // Letters follow option position: 0 -> A, 2 -> C.
                    text = "${'A' + i}. ${option.data ?: ""}"
                    val dp = resources.displayMetrics.density
                    background = GradientDrawable().apply {
                        cornerRadius = 8 * dp
                        // The stroke is 1dp in pixels, at least 1 px so a density below 1 still
                        // draws an outline.
                        setStroke(dp.toInt().coerceAtLeast(1), ContextCompat.getColor(context, line))
                        // A fill of 0 leaves the background transparent.
                        setColor(if (fill == 0) 0 else ContextCompat.getColor(context, fill))
                    }
                }
            }
        }.apply {
            setOnItemClickListener { _, _, i ->
                if (item.answerState != 0) return@setOnItemClickListener
                item.toggleAnswer(i)
                notifyDataSetChanged()
                onSelect(parentPos, pos)
                // A single choice moves on 300 ms after a pick so the highlight is seen. Unpicking
                // does not advance, and multiple choice never advances on its own.
                if (item.isSingleChoice && item.hasUserOption()) rcv.postDelayed({ goNext(pos + 1, false) }, 300)
            }
        }
    }
}
