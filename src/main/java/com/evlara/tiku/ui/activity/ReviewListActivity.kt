/*
 * Lists papers due for review, read through RoomRepository, and starts ExamActivity in TYPE_REVIEW
 * mode with the tapped entry's pageId. The list is fetched again in full each time the activity
 * restarts.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseViewHolder
import com.evlara.tiku.R
import com.evlara.tiku.model.ReviewHistory
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Papers due for review; a tap reviews the paper (ExamActivity.TYPE_REVIEW). */
class ReviewListActivity : BaseListActivity<ReviewHistory>() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, ReviewListActivity::class.java))
        }
    }

    override fun generateTitle() = "复习列表"

    override fun generateEmptyTxt() = "暂无需要复习的试卷"

    override fun generateAdapter(): CommQuickAdapter<ReviewHistory> =
        object : CommQuickAdapter<ReviewHistory>(R.layout.item_review_layout, dataSet) {
            override fun convert(helper: BaseViewHolder, item: ReviewHistory) {
                helper.setText(R.id.reviewName, item.name ?: "")
                helper.setText(R.id.reviewCount, "答对 ${item.rightCount} 题  答错 ${item.wrongCount} 题")
                // nextReviewTime is read as epoch milliseconds and printed as a calendar day in
                // the device's time zone.
                helper.setText(R.id.reviewDate, "下次复习 " +
                    SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(item.nextReviewTime)))
            }
        }.apply {
            setOnItemClickListener { _, _, position ->
                ExamActivity.start(this@ReviewListActivity, dataSet[position].pageId, ExamActivity.TYPE_REVIEW)
            }
        }

    /**
     * Returning from another screen, such as a finished review, refetches the list because what is
     * due may have changed.
     */
    override fun onRestart() {
        super.onRestart()
        loadData(true)
    }

    override fun loadData(refresh: Boolean) {
        // Paging is not used, so load-more ends immediately.
        if (!refresh) return loadMoreEnd()
        RoomRepository.fetchReviewList {
            addData(true, it)
            loadMoreEnd()
        }
    }
}
