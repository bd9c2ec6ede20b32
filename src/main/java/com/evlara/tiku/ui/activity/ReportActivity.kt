/*
 * Collects a feedback report. Categories fetched for the int extra, TYPE_NORMAL if it is missing,
 * fill a three-column grid, with the first one selected at the start. A tap changes the selection
 * and passes the new choice to the adapter through update. onSubmit sends the entered text, the
 * selected category's uuid and the current user id through HttpRepository, shows the returned
 * message, and closes the screen only on success.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Report
import com.evlara.tiku.model.ReportCategory
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.ReportAdapter
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity: BaseActivity() {
    lateinit var adapter: ReportAdapter
    var selectedCategory:ReportCategory? = null
    fun onSubmit(view: View){
        // Does nothing until categories have loaded; after an empty category list selectedCategory
        // stays null, so submitting has no effect.
        if(selectedCategory != null){
            HttpRepository.createReport(Report(reportContent.text.toString(),
                selectedCategory!!.uuid,HttpRepository.fetchUserId())){success,msg->
                toast(this,msg)
                if(success){
                    this.finish()
                }
            }
        }
    }
    companion object {
        fun start(context: Context,type: Int) {
            context.startActivity(Intent(context,ReportActivity::class.java).apply {
                putExtra("type",type)
            })
        }
        const val TYPE_QUESTION = -1
        const val TYPE_NORMAL = -2
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        toolTitle.text = "问题反馈"
        backImg.setOnClickListener {
            onBackPressed()
        }
        val rcv = findViewById<RecyclerView>(R.id.reportRcv)
        rcv.layoutManager = GridLayoutManager(this,3)
        HttpRepository.fetchReportCategory(intent.getIntExtra("type",TYPE_NORMAL)){rps->
            if(rps.isEmpty()){
                // An empty list leaves the grid without an adapter and leaves selectedCategory
                // null.
                return@fetchReportCategory
            }
            selectedCategory = rps[0]
            adapter = ReportAdapter(R.layout.item_report_layout, rps)
            adapter.setOnItemClickListener{_, _, position ->
                adapter.getItem(position)?.let {
                    selectedCategory = it
                    adapter.update(it)
                }

            }
            rcv.adapter = adapter
        }
        reportContent.requestFocus()
    }
}
