/*
 * Shows one user's profile for the uid extra and hosts a NotePageFragment with that user's notes.
 * An asynchronous fetch fills the title, avatar, name and description. The follow button's label
 * comes from the focused field. checkIfFocused sets that field first, and each successful add or
 * delete call flips it.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evlara.tiku.R
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.fragment.NotePageFragment

/** A user's page: avatar, name, profile, follow button (not on one's own page) and their public notes. */
class ProfileActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context, uid: String) {
            ctx.startActivity(Intent(ctx, ProfileActivity::class.java).putExtra("uid", uid))
        }
    }

    /**
     * Whether the viewer follows this user. show() reads it to pick the label, and the click
     * handler reads it to choose which request to send.
     */
    private var focused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val uid = intent.getStringExtra("uid") ?: ""
        val title = setupBar("个人主页")
        HttpRepository.fetchUserByUid(uid) { user ->
            if (user == null || isFinishing) return@fetchUserByUid
            // A non-empty nickName is used first, then the account name, then "".
            val name = if (TextUtils.isEmpty(user.nickName)) user.name ?: "" else user.nickName
            title.text = name
            findViewById<ImageView>(R.id.profileAvatar).loadAvatar(user.avatar)
            findViewById<TextView>(R.id.profileName).text = name
            findViewById<TextView>(R.id.profileDesc).text =
                if (TextUtils.isEmpty(user.profile)) "这家伙很懒，什么都没有留下" else user.profile
        }
        val focus = findViewById<TextView>(R.id.profileFocus)
        // The button is hidden when nobody is logged in or when the uid is the viewer's own.
        if (!HttpRepository.userLogined() || uid == HttpRepository.fetchUserId()) {
            focus.visibility = View.GONE
        } else {
            val show = { focus.text = if (focused) "已关注" else "+ 关注" }
            HttpRepository.checkIfFocused(uid) {
                focused = it
                show()
            }
            focus.setOnClickListener {
                val cb: (Boolean) -> Unit = { ok ->
                    if (ok) {
                        // The flag flips only after the call reports success, so the label never
                        // shows a state the request failed to reach.
                        focused = !focused
                        show()
                    } else {
                        toast("操作失败")
                    }
                }
                if (focused) HttpRepository.deleteFocus(uid, cb) else HttpRepository.addFocus(uid, cb)
            }
        }
        // This runs only on first creation. After a recreate, the fragment manager restores the
        // existing fragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.profileNotes, NotePageFragment.create(false, specialUid = uid))
                .commit()
        }
    }
}
