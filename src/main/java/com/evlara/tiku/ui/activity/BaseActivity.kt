package com.evlara.tiku.ui.activity

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.evlara.tiku.R
import com.evlara.tiku.common.StatusBarUtil
import com.evlara.tiku.common.getSp
import com.evlara.tiku.model.MsgEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of every screen: day/night theme from cnf_mode_night, status bar colour, EventBus events
 * handed to dealEvent.
 */
open class BaseActivity : AppCompatActivity() {

    /** Run when the permissions asked for by alertPermission are granted. */
    var pendingPermission: (() -> Unit)? = null

    /** Colour resource of the status bar. */
    open fun specialToolBarColor(): Int = R.color.appColor

    /** A screen with a full image background: light icons on a black bar. */
    open fun enableImageBarMode(): Boolean = false

    open fun dealEvent(event: MsgEvent<*>) {}

    /**
     * Delivered on the main thread; subclasses override dealEvent, not this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceived(event: MsgEvent<*>) {
        dealEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, before any view is inflated.
        setTheme(if (getSp("cnf_mode_night", false)) R.style.TiKu_Night else R.style.TiKu_Day)
        super.onCreate(savedInstanceState)
        if (enableImageBarMode()) {
            StatusBarUtil.StatusBarDarkMode(this)
            window.statusBarColor = Color.BLACK
        } else {
            window.statusBarColor = ContextCompat.getColor(this, specialToolBarColor())
        }
        // EventBus throws on a second register of the same object, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The callback is taken and cleared first, so it runs at most once and a denied request
        // drops it.
        val onGranted = pendingPermission ?: return
        pendingPermission = null
        // An empty result (an interrupted request) counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) onGranted()
    }
}
