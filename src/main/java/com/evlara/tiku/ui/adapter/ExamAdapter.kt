/*
 * Renders exam paper groups as pages, each holding a horizontal ChildRecyclerView of its questions
 * driven by QuestionAdapter. Description pages also show the group text in a WebView, and the two
 * stay in sync both ways. Selecting a question refreshes the page's answer state and scrolls the
 * page to that section, and a settled swipe recentres the page. From the page side, jsCall scrolls
 * the question list. The goNext and nextQuestion callbacks move the caller to the next question or
 * the next page.
 */
package com.evlara.tiku.ui.adapter

import android.webkit.JavascriptInterface
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.calcPosition
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.PaperGroup
import com.evlara.tiku.ui.widget.ChildRecyclerView
import com.evlara.tiku.ui.widget.RecyclerViewFitWebView
import com.evlara.tiku.ui.widget.SplitLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus

class ExamAdapter(val rcv : RecyclerView ,questions: List<PaperGroup>, private val goNext: (pos : Int, animate: Boolean) -> Unit, val nextQuestion: (groupPos: Int, questionPos: Int) -> Unit)
    : BaseMultiItemQuickAdapter<PaperGroup, BaseViewHolder>(questions) {

    init {
        addItemType(PaperGroup.TYPE_DEFAULT, R.layout.item_exam_layout)
        addItemType(PaperGroup.TYPE_DESC, R.layout.item_exam_desc_layout)
    }

    override fun convert(helper: BaseViewHolder, item: PaperGroup) {
        // Stays null on TYPE_DEFAULT rows, so every later `web?.apply` block does nothing there.
        var web: RecyclerViewFitWebView? = null
        when(helper.itemViewType) {
            PaperGroup.TYPE_DESC -> {
                web = helper.getView<RecyclerViewFitWebView>(R.id.summary).apply {
                    settings.javaScriptEnabled = true
                    // Exposes jsCall to the page's scripts under the name `android`.
                    addJavascriptInterface(jsCall(), "android")
                    // The asset base URL lets the relative js/ and css/ paths resolve to bundled
                    // files; item.desc is inserted into the body as raw HTML.
                    loadDataWithBaseURL("file:///android_asset/",
                        "<html lang=\"en-US\">\n<head>\n<script src=\"./js/jquery-2.1.4.min.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"css/exam.css\">\n</head>\n<body>\n<div class=\"exam\">${item.desc}</div>\n</body>\n<script src=\"./js/exam.js\"></script></html>",
                        "text/html", "utf-8", null)
                    // The row's adapter position is given to the page so it can pass it back as
                    // parentPos to nativeGoSpecialSection.
                    loadUrl("javascript:setParentPos(${helper.adapterPosition})")
                    loadUrl(String.format("javascript:refreshAllSection(%s)", item.generateAnswerResult()))
                }
            }
        }

        helper.getView<ChildRecyclerView>(R.id.examRcvSub).apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // A new QuestionAdapter is built on every bind, so no question state from a recycled
            // row carries over.
            adapter = QuestionAdapter(
                R.layout.fragment_exam_layout,
                item.section,
                helper.adapterPosition,
                { _, subPos ->
                    web?.apply {
                        loadUrl(
                            String.format(
                                "javascript:refreshAllSection(%s)",
                                item.generateAnswerResult()
                            )
                        )
                        // Section ids are 1-based: subPos 0 targets section_1.
                        // nativeGoSpecialSection subtracts 1 again.
                        loadUrl(String.format("javascript:goSpecialSection('section_%d')", subPos + 1))
                    }
                } ,
                { pos, animate -> // 下一题
                    // 刷新本页其余的题目
                    if (pos < item.section.size - 1) {
                        // With 3 questions, pos 1 calls nextQuestion(page, 2). Pos 2 goes to
                        // question 0 of the next page, or to (-1, -1) when this is the last page.
                        nextQuestion(helper.adapterPosition, pos + 1)
                    } else { // 到下一页
                        if (helper.adapterPosition + 1 >= mData.size) { nextQuestion(-1, -1) } // 刷新的时候判空
                        else { nextQuestion(helper.adapterPosition + 1, 0) }
                    }

                    // With 3 questions, pos 0 to 2 scroll within this page; any pos from 3 upward
                    // hands off to goNext for the next page.
                    if (pos < item.section.size) {
                        smoothScrollToPosition(pos)
                    } else {
                        goNext(helper.adapterPosition + 1, animate)
                    }
            })

            //  重置
            onFlingListener = null
            // Attaching a snap helper throws if an OnFlingListener is already set, and recycled
            // rows would otherwise stack scroll listeners from earlier binds.
            clearOnScrollListeners()

            // 限制滑动位移
            LinearSnapHelper().attachToRecyclerView(this)

            // 监听滑动状态
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Acts only once a scroll or fling has fully settled, not on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        val currentSubSectionPos = recyclerView.calcPosition()
                        // calcPosition returning -1 means there is no position, so the page is not
                        // moved.
                        if (currentSubSectionPos > -1) {
                            web?.apply {
                                this.loadUrl(
                                    String.format(
                                        "javascript:adjustToCenter(%d)",
                                        currentSubSectionPos
                                    )
                                )
                            }
                        }

                        // Posted on every settle, even when no position was found.
                        EventBus.getDefault().post(MsgEvent("notify_exam_section_change"))
                    }
                }
            })
        }
    }

    /**
     * Declared as an inner class so the bridge methods can reach rcv.
     */
    inner class jsCall {

        // Called on the web view's bridge thread, so the views are touched on the main thread; a
        // row that is no longer on screen is skipped.
        @JavascriptInterface
        fun nativeGoSpecialSection(parentPos : Int, subPos: Int) {
            // Expects the row to be a LinearLayout whose first child is a SplitLayout whose second
            // child is the list. If any cast fails, the chain yields null and nothing scrolls.
            rcv.post {
                (((rcv.findViewHolderForLayoutPosition(parentPos)?.itemView as? LinearLayout)?.getChildAt(0) as? SplitLayout)?.getChildAt(1) as? ChildRecyclerView)?.smoothScrollToPosition(subPos - 1)
            }
        }
    }
}
