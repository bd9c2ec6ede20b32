package com.evlara.tiku.ui.adapter

import android.view.View
import android.widget.ImageView

import com.evlara.tiku.common.alertConfirm
import com.chad.library.adapter.base.BaseViewHolder

/** Deleting one's own comment: confirm, then hand the row position to the adapter's delListener. */
class DeleteClickListener(
    private val view: ImageView,
    private val adapter: CommentAdapter,
    private val isMine: Boolean,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A tap on someone else's comment does nothing.
        if (!isMine) return
        view.context.alertConfirm("确认删除该评论?") {
            // The position is read after confirmation. A row removed meanwhile gives -1 and is
            // skipped.
            if (it && holder.adapterPosition >= 0) adapter.delListener(holder.adapterPosition)
        }
    }
}
