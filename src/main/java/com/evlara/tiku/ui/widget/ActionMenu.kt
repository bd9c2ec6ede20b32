/*
 * A settings row that shows a title and a switch, with the title, preference key and default read
 * from the ActionMenu XML attributes. The switch starts from the stored value for that key, and
 * each toggle saves the new value and then runs the block passed to bindNotify.
 */
package com.evlara.tiku.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evlara.tiku.R
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.saveSp

class ActionMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as a no-op, so toggling before bindNotify is called does nothing extra.
     */
    private var notifyChange: () -> Unit = {}

    fun bindNotify(block: () -> Unit) {
        this.notifyChange = block
    }

    private var ACTION_TITLE = ""
    private var ACTION_KEY = ""
    private var ACTION_DEFAULT_VALUE = false

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Attaching to this layout lets the title and switch be found on the returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_action_menu_layout, this, true)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ActionMenu)
        ACTION_TITLE = ta.getString(R.styleable.ActionMenu_amTitle) ?: ""
        ACTION_KEY = ta.getString(R.styleable.ActionMenu_amKey) ?: ""
        ACTION_DEFAULT_VALUE = ta.getBoolean(R.styleable.ActionMenu_amDefault, false)
        ta.recycle()

        val actionTitle = view.findViewById<TextView>(R.id.title)
        val actionKey = view.findViewById<SwitchCompat>(R.id.key)

        actionTitle.text = ACTION_TITLE
        // This is set before the listener is added, so loading the stored value neither saves it
        // again nor notifies.
        actionKey.isChecked = context.getSp(ACTION_KEY, ACTION_DEFAULT_VALUE)

        actionKey.setOnCheckedChangeListener { _, isChecked ->
            if (TextUtils.isEmpty(ACTION_KEY)) return@setOnCheckedChangeListener
            // The new value is saved before the callback, so a listener reads it.
            context.saveSp(ACTION_KEY, isChecked)
            notifyChange()
        }
    }
}
