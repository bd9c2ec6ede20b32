package com.evlara.tiku.ui.adapter

import android.view.View
import android.widget.ImageView

import com.evlara.tiku.model.Comment
import com.evlara.tiku.ui.activity.ProfileActivity

/** A tap on a commenter's avatar opens that user's profile. */
class AvatarClickListener(private val view: ImageView, private val comment: Comment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens the profile of the comment's author, using the bound avatar's context.
        ProfileActivity.start(view.context, comment.uid)
    }
}
