/*
 * Binds Note items into a two-type list, picking a text-only layout or an image-grid layout by
 * item type. convert fills each row's views and wires its clicks: the author's profile, the source
 * exam, the comment sheet and a share chooser are opened directly, while praise and delete are
 * passed to the two callbacks given at construction. Ownership is checked against
 * HttpRepository.fetchUserId() on every bind, so delete controls appear only on the current user's
 * notes. The access label instead depends on the isMe flag fixed when the adapter is built.
 */
package com.evlara.tiku.ui.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow

import androidx.fragment.app.FragmentManager

import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.model.Note
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.ExamActivity
import com.evlara.tiku.ui.activity.ProfileActivity
import com.evlara.tiku.ui.fragment.CommentFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridView
import com.lzy.ninegrid.preview.NineGridViewClickAdapter

class NoteAdapter(
    val ctx: Activity,
    val fMgr: FragmentManager,
    data: List<Note>,
    val isMe: Boolean,
    val praiseCallBack: (Int, Note) -> Unit,
    val deleteNote: (Int, Note) -> Unit
) : BaseMultiItemQuickAdapter<Note, BaseViewHolder>(
    data
) {

    /**
     * Type 0 rows use the plain layout and type 1 rows use the layout holding the nine-grid, which
     * convert fills at its end; a Note's item type must be one of these two values to get a
     * registered layout.
     */
    init {
        addItemType(0, R.layout.item_note_layout)
        addItemType(1, R.layout.item_note_image1_layout)
    }


    /**
     * Runs for every bind, including recycled holders, so each branch sets visibility and
     * listeners explicitly and never leaves a previous note's state on the row.
     */
    override fun convert(helper: BaseViewHolder, item: Note) {
        val content = helper.getView<TextView>(com.kukuc.oolse.R.id.noteContent)
        if (TextUtils.isEmpty(item.content))
            content.visibility = View.GONE
        else {
            content.visibility = View.VISIBLE
            content.text = item.content
        }

        helper.setText(com.kukuc.oolse.R.id.nickName, item.user_name)

        val userAvatar = helper.getView<ImageView>(com.kukuc.oolse.R.id.avatar)
        userAvatar.loadAvatar(item.user_avatar)
        userAvatar.setOnClickListener {
            // Does nothing when the avatar already sits inside a ProfileActivity, so tapping it
            // there does not stack another profile screen.
            if (userAvatar.context is ProfileActivity) return@setOnClickListener
            ProfileActivity.start(userAvatar.context, item.uid)
        }
        helper.setText(R.id.createdAt, Utils.getNewChatTime(item.created_at))
        val sourceTextView = helper.getView<TextView>(R.id.source)
        sourceTextView.text = String.format("@%s", item.paper_name)

        sourceTextView.setOnClickListener {
            // Opens the exam with a one-element question list holding only this note's qid, and
            // passes the same qid as the question to show.
            ExamActivity.start(
                sourceTextView.context,
                item.pid, arrayListOf(item.qid), qid = item.qid
            )
        }

        val deleteView = helper.getView<View>(R.id.delete)
        // With fetchUserId() returning 7 and item.uid 7, delete is shown; for any other uid it is
        // hidden and its listener cleared, so a recycled row cannot delete a note it no longer
        // shows.
        if (HttpRepository.fetchUserId() == item.uid) {
            deleteView.visibility = View.VISIBLE
            deleteView.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it matches
                // the row's current position after inserts or removals.
                deleteNote(helper.adapterPosition, item)
            }
        } else {
            deleteView.visibility = View.GONE
            deleteView.setOnClickListener(null)
        }

        val more = helper.getView<ImageView>(R.id.more)
        more.setOnClickListener {
            // The first entry is always present and the second is added only for the owner's
            // notes; the click handler below matches by text rather than index, so the order can
            // vary safely.
            val list = arrayListOf("转发")
            if (item.uid == HttpRepository.fetchUserId()) list.add("删除")
            val listPopupWindow = ListPopupWindow(more.context).apply {
                val value = TypedValue()
                // The theme attribute is resolved each time the popup opens, so its background
                // color follows the current theme.
                ctx.theme.resolveAttribute(R.attr.base_background_second, value, true)
                setBackgroundDrawable(
                    ColorDrawable(
                        value.data
                    )
                )
                setAdapter(ArrayAdapter(more.context, R.layout.item_simple_1, list))
                // Width is a fixed pixel value; height wraps the one or two entries.
                width = 340
                height = ListPopupWindow.WRAP_CONTENT
                isModal = true
                setOnItemClickListener { _, _, index, _ ->
                    if (list[index] == "转发") {
                        val uri = String.format(
                            "%s/v1/web/note?id=%s",
                            com.evlara.tiku.repository.ApiCenter.BASE_URL,
                            item.uuid
                        )
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_TEXT, uri)
                        intent.type = "text/plain"
                        ctx.startActivity(Intent.createChooser(intent, "分享"))
                    } else if (list[index] == "删除") {
                        deleteNote(helper.adapterPosition, item)
                    }
                    // Dismisses the popup after either entry has been handled.
                    dismiss()
                }

                anchorView = more
            }

            listPopupWindow.show()
        }

        // The access label is visible only when isMe is true; access 1 gets the public style and
        // any other value the private style.
        helper.setVisible(R.id.access, isMe)
        if (isMe) {
            val access = helper.getView<TextView>(R.id.access)
            access.text = if (item.access == 1) "公开" else "私有"
            access.setBackgroundResource(if (item.access == 1) R.drawable.bg_shape_access_public else R.drawable.bg_shape_access_private)
        }
        val notePraise = helper.getView<ImageView>(R.id.notePraise)
        // The icon reflects item.praised only at bind time, so it changes only when the row is
        // bound again with an updated value.
        notePraise.setImageResource(if (item.praised) R.drawable.icon_praised else R.drawable.icon_praise)
        notePraise.setOnClickListener {
            praiseCallBack(helper.adapterPosition, item)
        }

        helper.getView<ImageView>(R.id.noteShare).setOnClickListener {

            // Builds the same note URL as the popup's first entry, keyed by the note's uuid.
            val uri = String.format(
                "%s/v1/web/note?id=%s",
                com.evlara.tiku.repository.ApiCenter.BASE_URL,
                item.uuid
            )
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, uri)
            intent.type = "text/plain"
            ctx.startActivity(Intent.createChooser(intent, "分享"))
        }

        val comment = helper.getView<TextView>(com.kukuc.oolse.R.id.comment)
        comment.text = item.comment_num.toString()

        comment.setOnClickListener {
            CommentFragment.create(item.uuid, fMgr)
        }

        if (helper.itemViewType == 1) {

            val nineGridView = helper.getView<NineGridView>(R.id.nineGrid)


            val adapter = object : NineGridViewClickAdapter(
                nineGridView.context, item.images
                    .filter {
                        // Only entries starting with "http" become grid images, so the grid can
                        // show fewer images than item.images or none; each URL serves as both
                        // thumbnail and full-size image.
                        it.startsWith("http")
                    }.map {
                        ImageInfo().apply {
                            bigImageUrl = it
                            thumbnailUrl = it
                        }
                    }
            ) {

            }

            nineGridView.setAdapter(adapter)
        }
    }
}
