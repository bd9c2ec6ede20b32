/*
 * Holds the shown progress dialog in one field, and showing another first dismisses the old one.
 */
package com.evlara.tiku.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.widget.ProgressBar

/**
 * One app-wide progress dialog.
 */
object DialogUtil {
    private var dialog: Dialog? = null
    private val handler = Handler(Looper.getMainLooper())

    fun showProgress(ctx: Context) {
        dismissProgress()
        // A non-Activity context or a closing activity gets no dialog, though the old one was
        // still dismissed.
        if (ctx !is Activity || ctx.isFinishing || ctx.isDestroyed) return
        dialog = Dialog(ctx).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(ctx))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            show()
        }
    }

    fun dismissProgress(delayMs: Long = 0) {
        val current = dialog ?: return
        // Cleared before the delayed dismiss, so a dialog shown meanwhile is not the one
        // dismissed.
        dialog = null
        // Errors thrown by dismiss are swallowed.
        handler.postDelayed({ runCatching { if (current.isShowing) current.dismiss() } }, delayMs)
    }
}
