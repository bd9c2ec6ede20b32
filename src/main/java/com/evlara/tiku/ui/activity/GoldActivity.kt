/*
 * Lists the user's points history page by page. On every refresh it also fetches the points total
 * and writes it into the toolbar title.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.model.Gold
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Points: the total in the title, the paged history below. */
class GoldActivity : BaseListActivity<Gold>() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, GoldActivity::class.java))
        }
    }

    /**
     * The next history page, reset to 1 on refresh.
     */
    private var page = 1

    override fun generateTitle(): String = "我的积分"

    override fun generateEmptyTxt(): String = "暂无积分记录"

    override fun generateAdapter(): CommQuickAdapter<Gold> =
        object : CommQuickAdapter<Gold>(R.layout.item_gold_layout, dataSet) {
            override fun convert(helper: BaseViewHolder, item: Gold) {
                helper.setText(R.id.goldReason, item.reason ?: "")
                helper.setText(R.id.goldTime, Utils.fmtYMD(item.created_at))
                // Counts of zero or more get an explicit plus sign, and negative counts already
                // carry a minus: 5 shows +5, 0 shows +0, and -3 shows -3.
                helper.setText(R.id.goldNum, if (item.count >= 0) "+${item.count}" else "${item.count}")
            }
        }

    override fun loadData(refresh: Boolean) {
        // The total is fetched only on refresh, so load-more leaves the title unchanged. The total
        // and the history are two separate requests.
        if (refresh) {
            page = 1
            HttpRepository.fetchGoldCount(HttpRepository.fetchUserId()) {
                // Replaces the title set by generateTitle, finding the view by id.
                findViewById<TextView>(R.id.toolTitle).text = "我的积分（$it）"
            }
        }
        HttpRepository.fetchGoldHistory(page) {
            addData(refresh, it)
            // Advances only when the page had records, so an empty reply is requested again next
            // time.
            if (it.isNotEmpty()) page++
        }
    }
}
