/*
 * Lists the card sets stored through RoomRepository and reloads them whenever a
 * notify_word_card_update event arrives. The whole history comes back in one call, so each load
 * replaces the list and closes load-more straight away.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent

import com.evlara.tiku.R
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Card sets learnt on this device (`word` table), newest first. */
class CardHistoryActivity : BaseListActivity<WordCard>() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CardHistoryActivity::class.java))
        }
    }

    override fun generateTitle(): String = "卡片记录"

    override fun generateEmptyTxt(): String = "还没有学习过卡片"

    override fun generateAdapter(): CommQuickAdapter<WordCard> =
        object : CommQuickAdapter<WordCard>(R.layout.item_card_layout, dataSet) {
            override fun convert(helper: BaseViewHolder, item: WordCard) {
                helper.setText(R.id.cardTitle, item.title ?: "")
                // Shows holdCount over total; for example, 12 held out of 40 shows 进度 12/40.
                helper.setText(R.id.cardDesc, "进度 ${item.holdCount}/${item.total}")
            }
        }.apply {
            setOnItemClickListener { _, _, position ->
                val card = dataSet[position]
                // A stored set that carries its items opens directly (imported sets exist only here).
                if (card.content.isNullOrEmpty()) CardActivity.start(this@CardHistoryActivity, card.uuid)
                else CardActivity.start(this@CardHistoryActivity, card)
            }
        }

    override fun loadData(refresh: Boolean) {
        // The refresh flag is ignored: every load replaces the data (addData with true) and then
        // ends paging, because there is no further page.
        RoomRepository.fetchCardHistory {
            addData(true, it)
            loadMoreEnd()
        }
    }

    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        // BaseActivity's subscriber delivers events on the main thread, so the reload can touch
        // the list directly.
        if (event.type == "notify_word_card_update") loadData(true)
    }
}
