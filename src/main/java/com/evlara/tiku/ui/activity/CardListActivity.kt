/*
 * Pages through HttpRepository.fetchCardList and shows each set's title and card count. A tap
 * always opens CardActivity by uuid, while the history screen can instead hand over a stored set
 * whole.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent

import com.evlara.tiku.R
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Card sets on the server, paged; a tap opens the set in CardActivity. */
class CardListActivity : BaseListActivity<WordCard>() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CardListActivity::class.java))
        }
    }

    /**
     * The next page number, reset to 1 on refresh.
     */
    private var page = 1

    override fun generateTitle(): String = "知识卡片"

    override fun generateEmptyTxt(): String = "暂无卡片"

    override fun generateAdapter(): CommQuickAdapter<WordCard> =
        object : CommQuickAdapter<WordCard>(R.layout.item_card_layout, dataSet) {
            override fun convert(helper: BaseViewHolder, item: WordCard) {
                helper.setText(R.id.cardTitle, item.title ?: "")
                helper.setText(R.id.cardDesc, "共${item.total}张")
            }
        }.apply {
            setOnItemClickListener { _, _, position ->
                CardActivity.start(this@CardListActivity, dataSet[position].uuid)
            }
        }

    override fun loadData(refresh: Boolean) {
        if (refresh) page = 1
        HttpRepository.fetchCardList(page) {
            addData(refresh, it)
            // Advances only after a non-empty reply, so an empty page is requested again on the
            // next load-more.
            if (it.isNotEmpty()) page++
        }
    }
}
