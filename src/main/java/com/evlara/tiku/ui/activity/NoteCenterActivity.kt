package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evlara.tiku.ui.fragment.NoteFragment

/** Note centre: the NoteFragment (mine / all / hot) on a screen of its own. */
class NoteCenterActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, NoteCenterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the FragmentManager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            // Placed in the window content, with no layout of its own.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, NoteFragment()).commit()
        }
    }
}
