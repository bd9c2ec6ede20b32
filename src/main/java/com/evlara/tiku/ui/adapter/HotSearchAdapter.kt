/*
 * Builds the search page's suggestion list from HotSearchBean rows. Heading rows label hot words
 * or history, and word rows hold a nested three-column grid. Tapping a word calls onWord with it.
 * The history heading's clear action calls onClear and shows only when the next row has words.
 */
package com.evlara.tiku.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.model.HotSearchBean

/** Hot words and search history: title rows (the history title has a clear action) and word grids. */
class HotSearchAdapter(
    private val activity: Activity,
    private val data: List<HotSearchBean>,
    private val onWord: (String) -> Unit,
    private val onClear: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both heading kinds share one layout, and every other type is treated as a word grid.
     */
    private fun isHead(type: Int) = type == HotSearchBean.TYPE_HEAD || type == HotSearchBean.TYPE_HEAD_HISTORY

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (isHead(viewType)) R.layout.item_hot_search_head else R.layout.item_hot_search_words
        val v = LayoutInflater.from(activity).inflate(layout, parent, false)
        // The words layout root is a RecyclerView whose grid manager is set once per created
        // holder.
        if (v is RecyclerView) v.layoutManager = GridLayoutManager(activity, 3)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val v = holder.itemView
        if (isHead(item.type)) {
            v.findViewById<TextView>(R.id.hotTitle)!!.text = item.word
            v.findViewById<TextView>(R.id.hotClear)!!.apply {
                // The clear action shows only on the history heading when the following row holds
                // at least one word, so empty history hides it. The listener is attached to every
                // heading but can only be tapped while visible.
                visibility = if (item.type == HotSearchBean.TYPE_HEAD_HISTORY && position + 1 < data.size
                    && data[position + 1].words.isNotEmpty()) View.VISIBLE else View.GONE
                setOnClickListener { onClear() }
            }
        } else {
            (v as RecyclerView).adapter = WordAdapter(item.words ?: emptyList())
        }
    }

    private inner class WordAdapter(val words: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = words.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hot_word, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).apply {
                text = words[position]
                // The click reports the word bound at this position.
                setOnClickListener { onWord(words[position]) }
            }
        }
    }
}
