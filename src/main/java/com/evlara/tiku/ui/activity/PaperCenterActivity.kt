/*
 * Lists the papers of one category named in the launch intent and opens ExamActivity for the
 * tapped paper's uuid. start() stores the categoryId and title extras, which generateTitle and
 * loadData read back later. The whole list comes from one request, and the adapter binds over the
 * dataSet that loadData fills.
 */
package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Intent
import com.chad.library.adapter.base.BaseViewHolder
import com.evlara.tiku.R
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter

/** Papers of one category; a tap opens the paper. */
class PaperCenterActivity : BaseListActivity<Paper>() {

    companion object {
        fun start(activity: Activity, categoryId: String, title: String) {
            activity.startActivity(Intent(activity, PaperCenterActivity::class.java)
                .putExtra("categoryId", categoryId).putExtra("title", title))
        }
    }

    override fun generateTitle() = intent.getStringExtra("title") ?: "试卷"

    override fun generateEmptyTxt() = "暂无试卷"

    override fun generateAdapter(): CommQuickAdapter<Paper> =
        object : CommQuickAdapter<Paper>(R.layout.item_paper_layout, dataSet) {
            override fun convert(helper: BaseViewHolder, item: Paper) {
                helper.setText(R.id.paperName, item.name ?: "")
                helper.setText(R.id.paperDesc, "共${item.question_count}题")
            }
        }.apply {
            setOnItemClickListener { _, _, position -> ExamActivity.start(this@PaperCenterActivity, dataSet[position].uuid) }
        }

    override fun loadData(refresh: Boolean) {
        // Only a refresh fetches anything. A load-more request ends at once because the single
        // response already holds every paper.
        if (!refresh) return loadMoreEnd()
        // A missing categoryId is sent as an empty string instead of stopping the load.
        HttpRepository.fetchPaperListByCategoryId(intent.getStringExtra("categoryId") ?: "") {
            addData(true, it)
            loadMoreEnd()
        }
    }
}
