/*
 * Binds the home channel list with one layout per type. Type 0 shows a header text, and types 1
 * and 2 show a paper or article row from the item's data title and desc. Null values show as empty
 * text, and other view types bind nothing.
 */
package com.evlara.tiku.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evlara.tiku.R
import com.evlara.tiku.model.CenterSection

/** Home channels: type 0 channel header, 1 paper row, 2 article row. */
class CenterAdapter(data: ArrayList<CenterSection>) : BaseMultiItemQuickAdapter<CenterSection, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_center_header)
        addItemType(1, R.layout.item_center_paper)
        addItemType(2, R.layout.item_center_article)
    }

    override fun convert(helper: BaseViewHolder, item: CenterSection) {
        when (helper.itemViewType) {
            0 -> helper.setText(R.id.centerHeader, item.header ?: "")
            1 -> {
                helper.setText(R.id.centerPaperTitle, item.data?.title ?: "")
                helper.setText(R.id.centerPaperDesc, item.data?.desc ?: "")
            }
            2 -> {
                helper.setText(R.id.centerArticleTitle, item.data?.title ?: "")
                helper.setText(R.id.centerArticleDesc, item.data?.desc ?: "")
            }
        }
    }
}
