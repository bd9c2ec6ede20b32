/*
 * Renders the answer sheet as a vertical list of rows, each either a group heading or a nested
 * six-column grid of question cells. Each grid row gets a new CellAdapter over its group's
 * sections when bound. Cells take their colour from answerState first and the user's picks second,
 * and a tap passes the question uuid up through onPick.
 */
package com.evlara.tiku.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.model.AnswerSheetItem
import com.evlara.tiku.model.PaperSection

/**
 * Answer sheet rows: type 0 a group title, type 1 a grid of numbered question cells coloured by
 * state (unanswered / answered / right / wrong); a tap hands the question's uuid to [onPick].
 */
class AnswerSheetAdapter(private val items: List<AnswerSheetItem>, private val onPick: (uuid: String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    /**
     * The row type comes straight from the item: 0 is a heading and any other value a grid.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            if (viewType == 0) R.layout.item_answer_sheet_head else R.layout.item_answer_sheet_grid, parent, false)
        // The grid layout's root is a RecyclerView. Its 6-column manager is attached once per
        // created holder, and only the adapter changes when the row is rebound.
        if (v is RecyclerView) v.layoutManager = GridLayoutManager(parent.context, 6)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val v = holder.itemView
        // Grid rows get a fresh adapter on every bind, and null sections give an empty grid.
        // Heading rows cast their root to TextView.
        if (v is RecyclerView) v.adapter = CellAdapter(item.section ?: emptyList())
        else (v as TextView).text = item.headTxt
    }

    private inner class CellAdapter(val sections: List<PaperSection>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = sections.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_answer_sheet_cell, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val s = sections[position]
            val ctx = holder.itemView.context
            // A checked result outranks the pick, so a right or wrong answer colours the cell even
            // though it was also picked. A fill of 0 means an outlined grey cell.
            val fill = when {
                s.answerState == 1 -> ContextCompat.getColor(ctx, R.color.h7_right)
                s.answerState == 2 -> ContextCompat.getColor(ctx, R.color.h7_wrong)
                s.hasUserOption() -> ContextCompat.getColor(ctx, R.color.appColor)
                else -> 0
            }
            holder.itemView.findViewById<TextView>(R.id.sheetCell)!!.apply {
                // The sheet-wide index is used when it is positive, otherwise the 1-based position
                // inside this grid.
                text = "${if (s.index > 0) s.index else position + 1}"
                setTextColor(if (fill == 0) ContextCompat.getColor(ctx, R.color.h7_grey) else Color.WHITE)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    if (fill == 0) setStroke(2, ContextCompat.getColor(ctx, R.color.h7_grey)) else setColor(fill)
                }
                // A missing uuid is reported as an empty string.
                setOnClickListener { onPick(s.uuid ?: "") }
            }
        }
    }
}
