/*
 * Lists the user's saved question groups, either wrong answers or favourites, chosen by an int
 * extra: 2 means wrong answers, and any other value, including the default 1, means favourites. If
 * no user is logged in, start opens the login screen instead of this one. Type 2 reads from
 * RoomRepository and then ends paging, while other types page through HttpRepository and pass the
 * refresh flag along. Tapping a row opens ExamActivity with that group's id and its question ids.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import com.evlara.tiku.R
import com.evlara.tiku.model.CollectionList
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PaperCustomActivity : BaseListActivity<CollectionList>() {
    companion object {
        fun start(context: Context, type: Int) {
            if(!HttpRepository.userLogined()){
                LoginActivity.start(context, LoginActivity.TYPE_LOGIN)
                return
            }
            val intent = Intent(
                context,
                PaperCustomActivity::class.java
            )
            intent.putExtra("type",type)
            context.startActivity(intent)
        }

    }
    private fun fetchType(): Int {
        return intent.getIntExtra("type", 1)
    }

    override fun generateAdapter(): CommQuickAdapter<CollectionList> {
        return object : CommQuickAdapter<CollectionList>(
            R.layout.item_collection_layout,
            dataSet
        ) {
            override fun convert(helper: BaseViewHolder, item: CollectionList) {
                helper.setText(R.id.name,item.title)
                // The count is the size of the item's ids list, so a group with three ids shows 3
                // followed by the suffix.
                helper.setText(R.id.count, String.format("%d题", item.ids.size))
            }

        }.apply {
            setOnItemClickListener { _, _, position ->
                val questions = dataSet[position]
                ExamActivity.start(this@PaperCustomActivity, questions.id, questions.ids as ArrayList<String>)
            }
        }
    }

    override fun generateEmptyTxt(): String {
        return if(fetchType() == 2){
            "还没有错题，赶快去做题吧"
        }else {
            "还没有收藏的题目，赶快去做题吧"
        }
    }

    override fun generateTitle(): String {
        return if(fetchType() == 2){
            "我的错题集"
        }else {
            "我的收藏"
        }
    }

    override fun loadData(isRefresh: Boolean) {
        if(fetchType() == 2){
            RoomRepository.fetchExamWrongSet{
                // Passes true whatever isRefresh is, unlike the remote branch, which forwards
                // isRefresh; loadMoreEnd then stops further paging requests.
                addData(true, it)
                loadMoreEnd()
            }
        }else {
            HttpRepository.fetchPaperCustom(isRefresh, fetchType()) {
                addData(isRefresh, it)
            }
        }
    }

}
