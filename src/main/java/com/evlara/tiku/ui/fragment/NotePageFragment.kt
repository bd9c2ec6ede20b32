/*
 * Shows a paged list of notes in a RecyclerView, shaped by the flags that create stores in the
 * arguments bundle. loadNoteList asks HttpRepository for either search results or a note list, and
 * each callback goes through handlerNote, which changes dataSet and notifies NoteAdapter. The
 * adapter is built on that same dataSet, so every change to the list must be followed by a notify
 * call. Bus events passed to dealEvent either reload the list or adjust one note's comment count.
 * Through ISearch, startSearch and reset drive the list when the fragment is in search mode.
 */
package com.evlara.tiku.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evlara.tiku.R
import com.evlara.tiku.common.ISearch
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.Note
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.EditActivity
import com.evlara.tiku.ui.activity.WebActivity
import com.evlara.tiku.ui.adapter.NoteAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlin.math.max

class NotePageFragment : BaseFragment(), ISearch {

    /**
     * Built in onViewCreated, so calls made before then reach it through ?. and do nothing.
     */
    var noteAdapter: NoteAdapter? = null
    /**
     * Read only in search mode. startSearch compares against it to skip repeated queries, and
     * reset empties it.
     */
    var keyWord = ""

    companion object {
        /**
         * The bundle keys written here are read back in dealEvent, onViewCreated and loadNoteList.
         * An empty specialUid is passed on to fetchNoteList unchanged.
         */
        fun create(
            isMe: Boolean,
            isHot: Boolean  = false,
            isSearch: Boolean = false,
            specialUid: String = ""
        ): Fragment {
            val fragment = NotePageFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMe", isMe)
            bundle.putBoolean("isHot", isHot)
            bundle.putBoolean("isSearch", isSearch)
            bundle.putString("specialUid", specialUid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This same instance is handed to NoteAdapter. Assigning a new list here would leave the
     * adapter rendering the old one.
     */
    var dataSet: MutableList<Note> = mutableListOf()

    /**
     * update_note_list always reloads from the first page. A login change reloads only the isMe
     * list.
     */
    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        when (event.type) {
            "update_note_list" -> {
                loadNoteList(true)
            }
            "login_state_change" -> {
                if (arguments?.getBoolean("isMe") == true) {
                    loadNoteList(true)
                }
            }
            "comment_new" -> {
                // Finds the first note whose uuid matches the event data. If there is no match,
                // pos stays -1 and nothing changes.
                val qId = event.data
                var pos = -1
                for ((index, note) in dataSet.withIndex()) {
                    if (note.uuid == qId) {
                        pos = index
                        break
                    }
                }
                if (pos > -1) {
                    dataSet[pos].comment_num++
                    noteAdapter?.notifyItemChanged(pos)
                }
            }
            "comment_delete" -> {
                val qId = event.data
                var pos = -1
                for ((index, note) in dataSet.withIndex()) {
                    if (note.uuid == qId) {
                        pos = index
                        break
                    }
                }
                if (pos > -1) {
                    // Clamped so the count cannot go below zero: a count of 0 stays 0 instead of
                    // becoming -1.
                    dataSet[pos].comment_num = max(0, dataSet[pos].comment_num - 1)
                    noteAdapter?.notifyItemChanged(pos)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.item_note_single_layout, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.noteRcv).apply {
            layoutManager = LinearLayoutManager(this@NotePageFragment.context!!)
        }
        // When arguments are missing, isMe defaults to false here and in loadNoteList.
        noteAdapter = NoteAdapter(
            context as Activity, childFragmentManager, dataSet, arguments?.getBoolean("isMe") ?: false,
            praiseCallBack = { pos, note ->
                val op = if (note.praised) -1 else 1
                HttpRepository.praiseNote(note.uuid, op) {
                    // The request sent -1 for an already praised note and 1 otherwise. Only on
                    // success is the local flag flipped. For example, a praised note sends -1 and
                    // then shows as not praised.
                    if (it) {
                        note.praised = !note.praised
                        noteAdapter?.notifyItemChanged(pos)
                    } else {
                        context?.toast("操作失败")
                    }
                }
            },
            deleteNote = { _,note ->
                context?.alertConfirm("确认删除该笔记?") {
                    // Nothing is deleted unless the user confirms the dialog and the server
                    // reports success.
                    if (it) {
                        HttpRepository.deleteNote(note.uuid) {
                            if (it) {
                                // Removed by id: the list may have been refreshed or paged since
                                // the delete was asked for.
                                dataSet.removeAll { n -> n.uuid == note.uuid }
                                noteAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        ).apply {
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // Notes the user may edit open in EditActivity. That means every note in the
                    // isMe list, or any note whose uid equals the current user id. All other notes
                    // open in WebActivity by uuid with mode 2.
                    if (arguments?.getBoolean("isMe") == true || dataSet[position].uid == HttpRepository.fetchUserId()) {
                        EditActivity.start(context!!, dataSet[position].qid, dataSet[position].pid)
                    } else {
                        WebActivity.start(context!!, dataSet[position].uuid, 2)
                    }
                }
            }
            // The adapter shows this layout whenever dataSet is empty.
            setEmptyView(LayoutInflater.from(context!!).inflate(R.layout.include_empty_layout, null).also {
                it.findViewById<TextView>(R.id.empty_text).text = "暂无笔记"
            })
            // Load-more requests the next page with isRefresh false, so handlerNote appends
            // instead of replacing.
            setOnLoadMoreListener({
                loadNoteList(false)
            }, requireView().findViewById(R.id.noteRcv))
        }
        requireView().findViewById<RecyclerView>(R.id.noteRcv).adapter = noteAdapter
        // The initial load is a refresh, so it fills dataSet from the first page.
        loadNoteList(true)
        // In search mode pull-to-refresh is disabled. New results come from startSearch instead.
        if (isSearch()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                loadNoteList(true)
            }
        }
    }

    override fun startSearch(keyWord: String) {
        // Resending the current keyword does nothing. A new keyword reloads from the first page,
        // replacing the old results.
        if (this.keyWord == keyWord) return
        this.keyWord = keyWord
        loadNoteList(true)
    }

    /**
     * On refresh the list is replaced, an ended load-more may ask again and the pull-to-refresh
     * spinner (if the view is still there) is stopped; on a later page the new items are appended
     * and an empty page ends load-more.
     */
    private fun handlerNote(isRefresh: Boolean, list: List<Note>) {
        if (isRefresh) {
            dataSet.clear()
            noteAdapter?.loadMoreComplete()
        }
        // view is null-checked because the callback may arrive after the view is gone.
        if (isRefresh) {
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        }
        dataSet.addAll(list)
        // Paging calls signal the end or completion of the page they asked for.
        if (!isRefresh) {
            if (list.isEmpty()) {
                noteAdapter?.loadMoreEnd()
            } else {
                noteAdapter?.loadMoreComplete()
            }
        }
        // A full notify covers both the cleared-and-refilled case and the appended case.
        noteAdapter?.notifyDataSetChanged()
    }

    private fun isSearch(): Boolean {
        return arguments?.getBoolean("isSearch") ?: false
    }

    private fun loadNoteList(isRefresh: Boolean) {
        // Without a context, for example once the fragment is detached, no request is made.
        if (context == null) return
        if (isSearch()) {
            HttpRepository.searchNote(isRefresh, keyWord) {
                handlerNote(isRefresh, it)
            }
            return
        }
        // Arguments passed in order: isMe, then 0 for the isMe list and 1 otherwise, then isHot,
        // then specialUid defaulting to "".
        HttpRepository.fetchNoteList(
            isRefresh,
            arguments?.getBoolean("isMe") ?: false,
            if (arguments?.getBoolean("isMe") == true) 0 else 1,
            arguments?.getBoolean("isHot") ?: false,
            arguments?.getString("specialUid") ?: "") {
            handlerNote(isRefresh, it)
        }
    }

    /**
     * Goes through the refresh path with an empty list. That clears dataSet, stops the spinner and
     * reopens load-more without any request.
     */
    override fun reset() {
        keyWord = ""
        handlerNote(true, emptyList())
    }
}
