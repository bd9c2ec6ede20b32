/*
 * Binds one Comment into each list row: the avatar (loaded and given a click handler), the author
 * name, the formatted creation time and the text. It also shows a delete icon only on comments
 * whose uid equals the signed-in user id from HttpRepository.
 */
package com.evlara.tiku.ui.adapter

import android.view.View
import android.widget.ImageView

import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.model.Comment
import com.evlara.tiku.repository.HttpRepository
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kukuc.oolse.R

class CommentAdapter(layoutResId : Int, list: MutableList<Comment>, val delListener: (Int) -> Unit) :
    BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId, list) {

    override fun convert(holder: BaseViewHolder, item: Comment) {

        holder.getView<ImageView>(R.id.userAvatar).apply {
            this.loadAvatar(item.user_avatar)
            this.setOnClickListener(AvatarClickListener(this, item))
        }

        holder.setText(R.id.userName, item.user_name)
        holder.setText(com.evlara.tiku.R.id.createAt, Utils.getNewChatTime(item.created_at))
        holder.setText(R.id.comment, item.content)

        // The id is fetched again on every bind, so a change of user shows up as rows are rebound.
        val isMyComment = item.uid == HttpRepository.fetchUserId()

        holder.getView<ImageView>(com.evlara.tiku.R.id.commentDel).apply {
            // Visibility is set on every bind, in both directions, because a recycled row may
            // still carry the icon state from another comment.
            visibility = if (isMyComment) View.VISIBLE else View.GONE

            if (isMyComment) {
                // The listener is attached only for the user's own comments; a GONE view takes no
                // clicks, so a listener left over from recycling cannot fire.
                setOnClickListener(DeleteClickListener(this, this@CommentAdapter, isMyComment, holder))
            }
        }
    }


}
