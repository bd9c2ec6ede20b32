/*
 * Shows the cards of one word deck as a swipeable stack and records how each item is judged. A
 * deck arrives as a serialized intent extra, either passed directly or fetched by uuid first.
 * loadData filters and orders the deck's items into dataSet, which the adapter and the swipe
 * callback share. Each swipe hides the hint labels and saves a state for the item, and pausing
 * saves the deck's history and posts an update event.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.ItemTouchHelper

import com.evlara.tiku.R
import com.evlara.tiku.common.DialogUtil
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.model.WordItem
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.evlara.tiku.ui.widget.CornerLabelView
import com.evlara.tiku.ui.widget.ItemTouchHelperCallback
import com.evlara.tiku.ui.widget.OnSlideListener
import com.evlara.tiku.ui.widget.SlideLayoutManager

import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus

class CardActivity: BaseActivity() {

    companion object {
        /**
         * Stores the deck under the "knowledge" key, the same key fetchKnowledge reads back.
         */
        fun start(ctx: Context, wordCard: WordCard) {
            val intent = Intent(ctx, CardActivity::class.java)
            intent.putExtra("knowledge", wordCard)
            ctx.startActivity(intent)
        }

        /**
         * Shows a progress dialog while fetching; a null result only shows a toast, and any other
         * result reopens the screen through the deck overload.
         */
        fun start(ctx: Context, uuid: String) {
            DialogUtil.showProgress(ctx)
            HttpRepository.fetchCard(uuid) {

                DialogUtil.dismissProgress(200)
                if (it == null) {
                    ctx.toast("服务器繁忙，请稍后再试")
                } else {
                    start(ctx, it)
                }
            }
        }
    }

    override fun specialToolBarColor(): Int {
        return R.color.topic_background_color
    }

    private var mItemTouchHelperCallback: ItemTouchHelperCallback<WordItem>? = null
    private var mItemTouchHelper: ItemTouchHelper? = null

    private var dataSet: MutableList<WordItem> = ArrayList()

    /**
     * Yields null when the extra is absent or not a WordCard, and callers then skip their work.
     */
    fun fetchKnowledge(): WordCard? {
        return intent.getSerializableExtra("knowledge") as? WordCard
    }

    fun loadData() {
        val knowledge = fetchKnowledge()
        if (knowledge != null) {
            dataSet.clear()
            // Keeps items never marked known or marked unknown at least as often as known; for
            // example right 0 wrong 0 and right 2 wrong 3 stay, while right 3 wrong 1 is dropped.
            var lists = knowledge.content.filter { (it.rightCount == 0 || it.wrongCount >= it.rightCount) }
            // Lists of zero or one item are kept as they are; longer ones go oldest lastModify
            // first.
            lists = if (lists.size <= 1) {
                lists
            } else {
                lists.sortedBy { it.lastModify }
            }
            dataSet.addAll(lists)
            findViewById<RecyclerView>(R.id.rcv)?.adapter?.notifyDataSetChanged()
            // With nothing left to study, the confirm dialog closes the screen.
            if (dataSet.isEmpty()) {
                alertConfirm(this@CardActivity, "当前卡片组已全部学习完") {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_layout)
        val lp = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        val rcv = findViewById<RecyclerView>(R.id.rcv)
        rcv.adapter = object : CommQuickAdapter<WordItem>(R.layout.item_topic_layout, dataSet) {
            override fun convert(helper: BaseViewHolder, item: WordItem) {
                helper.setText(R.id.title, item.data)
                val pageNum = helper.getView<CornerLabelView>(R.id.pageNum)
                // Counts down from the list size, so in a list of 5 position 0 shows 5 and the
                // last card shows 1.
                pageNum.text1 = "${dataSet.size - helper.adapterPosition}"
                helper.setText(R.id.flag, String.format("已掌握%d次，不认识%d次", item.rightCount, item.wrongCount))
            }
        }
        val callback = object : OnSlideListener<WordItem> {
            override fun onSliding(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {
                // Opacity grows three times as fast as the slide ratio and is capped at 1, so
                // ratio 0.2 gives 0.6 and ratio 0.5 gives 1; at ratio 0 both branches run and both
                // labels end hidden.
                if (ratio >= 0) {
                    findViewById<TextView>(R.id.fuzzy).alpha = 0f
                    findViewById<TextView>(R.id.hold).alpha = run {
                        val alpha = 3 * ratio
                        if (alpha > 1f) {
                            1f
                        } else {
                            alpha
                        }
                    }
                }
                if (ratio <= 0f) {
                    findViewById<TextView>(R.id.hold).alpha = 0f
                    findViewById<TextView>(R.id.fuzzy).alpha = (ratio * -3).coerceAtMost(1f)
                }
            }

            // Resets both hint labels so the next card starts with no hint shown.
            override fun onSlided(viewHolder: RecyclerView.ViewHolder?, item: WordItem, direction: Int) {
                findViewById<TextView>(R.id.fuzzy).alpha = 0f
                findViewById<TextView>(R.id.hold).alpha = 0f
                val knowledge = fetchKnowledge()
                if (knowledge != null) {
                    // A LEFT swipe records the item with state 1, every other direction with -1.
                    if (direction == ItemTouchHelper.LEFT) {
                        RoomRepository.saveCardState(knowledge, item.uuid,1)
                    } else {
                        RoomRepository.saveCardState(knowledge, item.uuid,-1)
                    }
                }
            }

            // The dialog's boolean picks between reloading the deck from the intent extra and
            // closing the screen.
            override fun onClear() {
                alertConfirm(
                    this@CardActivity, "恭喜，当前卡片组已全部浏览完毕，是否需要重新浏览?"
                ) {
                    if (it) {
                        loadData()
                    } else {
                        finish()
                    }
                }
            }
        }
        // The callback gets the adapter together with the very list the adapter renders, so both
        // work on one dataSet.
        mItemTouchHelperCallback = ItemTouchHelperCallback(rcv.adapter!!, dataSet, callback)
        mItemTouchHelper = ItemTouchHelper(mItemTouchHelperCallback!!)
        mItemTouchHelper!!.attachToRecyclerView(rcv)
        // The layout manager takes the already attached touch helper, so the helper must be built
        // first.
        rcv.layoutManager = SlideLayoutManager(rcv, mItemTouchHelper!!)
        // Runs after the adapter is set, so its notifyDataSetChanged reaches a live adapter.
        loadData()
    }

    override fun onPause() {
        super.onPause()
        // Does nothing when no deck extra is present; otherwise it saves history and posts the
        // deck's uuid.
        fetchKnowledge()?.run {
            RoomRepository.saveCardHistory(this)
            EventBus.getDefault().post(MsgEvent("notify_word_card_update", uuid))
        }
    }
}
