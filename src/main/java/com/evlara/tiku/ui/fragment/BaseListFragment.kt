/*
 * Shared base for paged list screens. A subclass supplies the adapter, the empty-state text and
 * loadData. onActivityCreated wires the RecyclerView, load-more and empty view, then asks for the
 * first page as a refresh. Loaded pages come back through addData, which edits dataSet and drives
 * listAdapter's load-more state.
 */
package com.evlara.tiku.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.bindDecoration
import com.evlara.tiku.ui.adapter.CommQuickAdapter

abstract class BaseListFragment<T> : BaseFragment() {

    /**
     * Null until onActivityCreated, so earlier addData or clearData calls only change dataSet.
     */
    var listAdapter: CommQuickAdapter<T>? = null
    var dataSet = mutableListOf<T>()

    /**
     * A refresh replaces the whole list and lets an ended load-more ask again. Otherwise the page
     * is appended and the load-more state is closed. An empty page marks the end, so no further
     * load-more is fired.
     */
    fun addData(refresh: Boolean, data: List<T>) {
        if (refresh) {
            dataSet.clear()
            listAdapter?.loadMoreComplete()
        }
        dataSet.addAll(data)

        if (!refresh) {
            listAdapter?.loadMoreComplete()
            if (data.isEmpty()) {
                listAdapter?.loadMoreEnd()
            }
        }
        listAdapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_list_layout, container, false)
    }

    /**
     * Leaves the load-more state as it is, unlike a refresh through addData.
     */
    fun clearData() {
        dataSet.clear()
        listAdapter?.notifyDataSetChanged()
    }

    abstract fun loadData(refresh: Boolean)
    abstract fun generateAdapter(): CommQuickAdapter<T>
    abstract fun generateEmptyTxt(): String

    open fun enableDecoration(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        rcv.layoutManager = LinearLayoutManager(requireActivity())
        listAdapter = generateAdapter()
        if (enableDecoration()) {
            // Requires the RecyclerView's context to be an Activity, since it is cast directly.
            rcv.bindDecoration(rcv.context as Activity)
        }
        // Scrolling to the end calls loadData(false), whose page should arrive via addData(false,
        // ...).
        listAdapter!!.setOnLoadMoreListener({
            loadData(false)
        }, requireView().findViewById<RecyclerView>(R.id.rcv))
        val empty = LayoutInflater.from(rcv.context).inflate(R.layout.include_empty_layout, null)
        val emptyTxt = empty.findViewById<TextView>(R.id.empty_text)
        emptyTxt.text = generateEmptyTxt()
        
        listAdapter!!.setEmptyView(empty)
        rcv.adapter = listAdapter
        loadData(true)
    }

    fun removeSpecial(i: Int) {
        // Indices at or past the end are ignored. A valid removal notifies just that row rather
        // than the whole list.
        if (i >= dataSet.size) {
            return
        }
        dataSet.removeAt(i)
        listAdapter?.notifyItemRemoved(i)
    }
}
