package com.evlara.tiku.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evlara.tiku.R
import com.evlara.tiku.common.bindDecoration
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 基础列表页，将载入更多、刷新能力全部封装进入
 */
abstract class BaseListActivity<T>:BaseActivity() {

    /**
     * 源数据，通过该数组渲染adapter
     */
    var dataSet: MutableList<T> = ArrayList()
    /**
     * adapter，当前页面用以渲染当前数据的adapter
     */
    var listAdapter: CommQuickAdapter<T>? = null

    /**
     * 添加数据
     * @param isRefresh Boolean 刷新，true-表示下拉刷新，false-表示加载更多
     * @param data List<T> 待刷新到内存源数据中的数据集合
     */
    fun addData(isRefresh: Boolean, data: List<T>){
        // On refresh the old rows are dropped before the new page is appended, so a refresh never
        // mixes stale and fresh items, and an ended load-more may ask again; the spinner is
        // stopped only when pull-to-refresh is enabled.
        if(isRefresh){
            dataSet.clear()
            listAdapter?.loadMoreComplete()
            if(enableRefresh()){
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
        dataSet.addAll(data)
        // On the load-more path an empty page marks the end so the adapter stops asking for more.
        if (!isRefresh) {
            listAdapter?.loadMoreComplete()
            if (data.isEmpty()) {
                listAdapter?.loadMoreEnd()
            }
        }
        // The whole list is redrawn because the rows were both cleared and appended in one call.
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * 清空源数据并刷新
     */
    fun clearData(){
        dataSet.clear()
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * loadMoreEnd-没有更多数据了
     */
    fun loadMoreEnd(){
        listAdapter?.loadMoreEnd()
    }

    /**
     * 移除数组中指定位置的数据
     * @param index Int
     */
    fun removeSpecial(index: Int){
        // An index past the end is ignored rather than throwing; a negative index is not guarded
        // here.
        if (index>=dataSet.size){
            return
        }
        dataSet.removeAt(index)
        listAdapter?.notifyItemRemoved(index)
    }

    /**
     * 启用下拉刷新，默认启用
     * @return Boolean true-启用下拉刷新，false-不启用下拉刷新
     */
    open fun enableRefresh():Boolean{
        return true
    }

    /**
     * 启用间隙装饰，默认启用
     *
     */
    open fun enableDecoration():Boolean{
        return true
    }

    /**
     * The layout must be set before any findViewById, and the adapter must exist before the
     * load-more listener and empty view are attached to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_list_layout)
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.toolTitle).text = generateTitle()
        // The refresh listener is registered only when refreshing is enabled, so a subclass
        // returning false never receives loadData(true) from a pull.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = enableRefresh()
        if(findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled){
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
                loadData(true)
            }
        }
        val rcv = findViewById<RecyclerView>(R.id.rcv)
        val manager = LinearLayoutManager(this)
        manager.orientation = (LinearLayoutManager.VERTICAL)
        rcv.layoutManager = manager
        listAdapter = generateAdapter()
        if(enableDecoration()){
            rcv.bindDecoration(this)
        }
        listAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadData(false)
        },rcv)
        val emptyView = LayoutInflater.from(rcv.context).inflate(R.layout.include_empty_layout,null)
        emptyView.findViewById<TextView>(R.id.empty_text).text = generateEmptyTxt()
        listAdapter!!.emptyView = emptyView
        rcv.adapter = listAdapter
        // The first page is requested as a refresh, so dataSet starts from empty.
        loadData(true)
    }

    /**
     * 加载数据
     * @param refresh Boolean true-刷新，false-加载更多
     */
    abstract fun loadData(refresh: Boolean)

    /**
     * 指定默认的页面标题
     * @return String 标题文案
     */
    abstract fun generateTitle():String

    /**
     * 指定当前的页面适配器
     * @return CommQuickAdapter<T> 适配器
     */
    abstract fun generateAdapter():CommQuickAdapter<T>

    /**
     * 指定当前页面默认的空文案，默认为暂无数据
     */
    open fun generateEmptyTxt():String = "暂无数据"
}
