/*
 * Edits the home page countdown. It loads any stored task from RoomRepository into the name field
 * and the date picker. On save it stores the name with the end of the chosen day, posts
 * notify_target_update, and closes the screen.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import com.evlara.tiku.R
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.RoomRepository

import org.greenrobot.eventbus.EventBus

import java.util.Calendar

/** Edits the countdown target (name + day) shown on the home page. */
class CountDownEditActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CountDownEditActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_count_down_edit)
        setupBar("学习目标")
        val name = findViewById<EditText>(R.id.countDownName)
        val picker = findViewById<DatePicker>(R.id.countDownDate)
        // When no task is stored, both fields keep their defaults.
        RoomRepository.fetchCountDownTask()?.let {
            name.setText(it.name)
            val c = Calendar.getInstance().apply { timeInMillis = it.date }
            // Calendar.MONTH is zero-based, like DatePicker's month, so the value is passed
            // through unchanged.
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        }
        findViewById<TextView>(R.id.countDownSave).setOnClickListener {
            val title = name.text.toString().trim()
            // A blank or spaces-only name is refused and nothing is saved.
            if (title.isEmpty()) {
                toast("请输入目标名称")
                return@setOnClickListener
            }
            val c = Calendar.getInstance().apply {
                set(picker.year, picker.month, picker.dayOfMonth, 23, 59, 59) // end of the day, so today+10 counts 10 days left
                set(Calendar.MILLISECOND, 0)
            }
            RoomRepository.saveCountDownTask(title, c.timeInMillis)
            // Posted after the save, so receivers that re-read the task see the new one.
            EventBus.getDefault().post(MsgEvent("notify_target_update"))
            finish()
        }
    }
}
