/*
 * Shows the about screen with the build's version name. It also defines setupBar, the toolbar
 * helper that screens call right after setContentView.
 */
package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.evlara.tiku.BuildConfig
import com.evlara.tiku.R

/** Wires the toolbar row of include_h8_toolbar (backImg closes, toolTitle shows [title]). */
internal fun Activity.setupBar(title: CharSequence): TextView {
    // Goes through onBackPressed rather than finish, so any override of back handling also applies
    // to the arrow.
    findViewById<ImageView>(R.id.backImg).setOnClickListener { onBackPressed() }
    // The title view is returned so callers can change the title later.
    return findViewById<TextView>(R.id.toolTitle).apply { text = title }
}

class AboutActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupBar looks up backImg and toolTitle, so it must come after this layout is set and
        // the layout must contain both ids.
        setContentView(R.layout.activity_about)
        setupBar("关于")
        findViewById<TextView>(R.id.aboutVersion).text = "版本 ${BuildConfig.VERSION_NAME}"
    }
}
