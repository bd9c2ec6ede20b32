/*
 * Binds paper search results and colours each case-insensitive match of the key from setKey in the
 * paper name. setKey only stores the key, and rows use it the next time they are bound.
 */
package com.evlara.tiku.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.evlara.tiku.R
import com.evlara.tiku.model.Paper

/** Paper search results with every occurrence of the search key coloured in the name. */
class SearchAdapter(layoutResId: Int, data: MutableList<Paper>) : CommQuickAdapter<Paper>(layoutResId, data) {

    private var highlight = ""

    fun setKey(key: String) {
        highlight = key
    }

    override fun convert(helper: BaseViewHolder, item: Paper) {
        val name = item.name ?: ""
        val span = SpannableString(name)
        if (highlight.isNotEmpty()) {
            val color = ContextCompat.getColor(helper.itemView.context, R.color.appColor)
            // Each scan resumes after the end of the last match, so matches never overlap: key
            // "aa" in "aaa" colours only the first two letters.
            var i = name.indexOf(highlight, 0, true)
            while (i >= 0) {
                span.setSpan(ForegroundColorSpan(color), i, i + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                i = name.indexOf(highlight, i + highlight.length, true)
            }
        }
        helper.setText(R.id.searchTitle, span)
        // The description shows only the question count.
        helper.setText(R.id.searchDesc, "共${item.question_count}题")
    }
}
