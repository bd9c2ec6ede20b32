/*
 * Binds each User row: avatar, nickname, and the profile text, or a fixed placeholder message when
 * there is no profile.
 */
package com.evlara.tiku.ui.fragment

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.model.User
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kukuc.oolse.R

class FocusUserAdapter(
    private val fragment: FocusPageFragment,
    itemLayoutId: Int,
    data: List<User>
) : CommQuickAdapter<User>(itemLayoutId, data) {

    override fun convert(helper: BaseViewHolder, item: User) {
        val imageView = helper.getView<ImageView>(R.id.userAvatar)
        imageView.loadAvatar(item.avatar)
        helper.setText(R.id.userName, item.nickName)
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
        // placeholder.
        helper.getView<TextView>(R.id.userProfile).text = if (TextUtils.isEmpty(item.profile)) "这家伙很懒，什么都没有留下" else item.profile
    }
}
