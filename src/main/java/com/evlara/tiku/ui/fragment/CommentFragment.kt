/*
 * Shows a note's comments in a bottom dialog at 70% of the screen height, with paged loading,
 * posting and deletion of one's own comments. The adapter and the network callbacks share the
 * comments list, and page holds the next page to request. Posting and deleting send "comment_new"
 * or "comment_delete" MsgEvents with the note id. Each callback checks isAdded first, because a
 * response can arrive after the dialog is dismissed.
 */
package com.evlara.tiku.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Comment
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.LoginActivity
import com.evlara.tiku.ui.adapter.CommentAdapter

import org.greenrobot.eventbus.EventBus

/** Bottom sheet with a note's comments: paged list, write one, delete one's own. */
class CommentFragment : DialogFragment() {
    companion object {
        fun create(noteId: String, fm: FragmentManager) {
            CommentFragment().apply {
                // The note id travels in the arguments bundle, which is kept when the fragment is
                // recreated.
                arguments = Bundle().apply { putString("note_id", noteId) }
            }.show(fm, "comment")
        }
    }

    private val comments = mutableListOf<Comment>()
    private lateinit var adapter: CommentAdapter
    /**
     * The next page to request, reset to 1 on refresh.
     */
    private var page = 1

    private fun noteId(): String = arguments?.getString("note_id") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_comment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rcv = view.findViewById<RecyclerView>(R.id.commentRcv)
        rcv.layoutManager = LinearLayoutManager(view.context)
        // Row delete taps come back here with the row position.
        adapter = CommentAdapter(R.layout.item_comment_layout, comments) { pos -> delete(pos) }
        adapter.setOnLoadMoreListener({ load(false) }, rcv)
        adapter.setEmptyView(LayoutInflater.from(view.context).inflate(R.layout.include_empty_layout, null).also {
            it.findViewById<TextView>(R.id.empty_text).text = "暂无评论，快来抢沙发"
        })
        rcv.adapter = adapter
        view.findViewById<View>(R.id.commentClose).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.commentSend).setOnClickListener { send(view.findViewById(R.id.commentInput)) }
        load(true)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.attributes = window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // The dialog's window is ready by onStart, so it is pinned to the bottom here at full
            // width and 70% of the screen height.
            height = (resources.displayMetrics.heightPixels * 0.7).toInt()
            windowAnimations = R.style.BottomDialogAnimation
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun load(refresh: Boolean) {
        if (refresh) page = 1
        HttpRepository.fetchNoteComments(noteId(), page) {
            if (!isAdded) return@fetchNoteComments
            // A refresh empties the list before appending page 1 and resets the load-more state.
            if (refresh) {
                comments.clear()
                adapter.loadMoreComplete()
            }
            comments.addAll(it)
            if (!refresh) {
                adapter.loadMoreComplete()
                // An empty page ends paging.
                if (it.isEmpty()) adapter.loadMoreEnd()
            }
            // page advances only on a refresh or a non-empty page, so an empty load-more keeps the
            // same number. For example, a refresh loads page 1 and sets page to 2, and a load-more
            // that returns items fetches 2 and moves to 3.
            if (refresh || it.isNotEmpty()) page++
            adapter.notifyDataSetChanged()
        }
    }

    private fun send(input: EditText) {
        // When nobody is logged in, this opens the login screen and leaves the typed text in
        // place.
        if (!HttpRepository.userLogined()) {
            LoginActivity.start(requireContext(), LoginActivity.TYPE_LOGIN)
            return
        }
        val text = input.text.toString().trim()
        // Blank input is ignored without a message.
        if (text.isEmpty()) return
        val noteId = noteId()
        HttpRepository.createNoteComment(Comment().apply {
            note_id = noteId
            uid = HttpRepository.fetchUserId()
            content = text
        }) { c ->
            if (!isAdded) return@createNoteComment
            if (c == null) {
                requireContext().toast("评论失败")
                return@createNoteComment
            }
            // Name and avatar are filled from the logged-in user only where the response left them
            // empty, so the new row renders like the others.
            HttpRepository.fetchUser()?.let { u ->
                if (c.user_name.isNullOrEmpty()) c.user_name = if (u.nickName.isNullOrEmpty()) u.name else u.nickName
                if (c.user_avatar.isNullOrEmpty()) c.user_avatar = u.avatar
            }
            input.setText("")
            // The new comment goes on top without a reload, and page is left unchanged.
            comments.add(0, c)
            adapter.notifyDataSetChanged()
            EventBus.getDefault().post(MsgEvent("comment_new", noteId))
        }
    }

    private fun delete(pos: Int) {
        // Out-of-range positions are ignored. The item itself is captured, so the later removal
        // targets that comment even if the list has shifted.
        val item = comments.getOrNull(pos) ?: return
        HttpRepository.deleteNoteComment(item.uuid) {
            if (!isAdded) return@deleteNoteComment
            if (it) {
                comments.remove(item)
                adapter.notifyDataSetChanged()
                EventBus.getDefault().post(MsgEvent("comment_delete", noteId()))
            } else {
                requireContext().toast("删除失败")
            }
        }
    }
}
