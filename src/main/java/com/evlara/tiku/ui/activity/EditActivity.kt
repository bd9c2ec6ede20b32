/*
 * Edits the note for one question, passed in as qid with a pid alongside. An existing note is
 * loaded and prefilled with the cursor at its end, and the keyboard opens if the activity is still
 * usable. A toolbar switch keeps the public/private choice in the preference cnf_note_public (1
 * public, 2 private), which Save reads when it builds the Note to create; success posts
 * update_note_list and closes the screen. Foreground time is tracked by timeMemory and logged when
 * the activity is destroyed.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import com.evlara.tiku.R
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.fetchPrefInt
import com.evlara.tiku.common.isActivityEnable
import com.evlara.tiku.common.saveInt
import com.evlara.tiku.common.showKeyBoard
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.Note
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.App

import org.greenrobot.eventbus.EventBus

class EditActivity : BaseActivity() {
    var timeMemory = TimeMemory()
    private var questionId: String = ""
    /**
     * Sets the switch state and label together; once a listener is attached, a state change here
     * also writes the preference.
     */
    private fun configAccess(enable: Boolean) {
        findViewById<SwitchCompat>(R.id.toolSwitch).apply {
            isChecked = enable
            text = if (isChecked) "公开" else "私有"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        questionId = intent.getStringExtra("qid") ?: return
        // An empty question id closes the screen at once.
        if (questionId.isEmpty()) {
            finish()
            return
        }
        findViewById<AppCompatTextView>(R.id.toolTitle).text = "笔记本"
        findViewById<SwitchCompat>(R.id.toolSwitch).let { swtich ->
            swtich.setOnCheckedChangeListener(null)
            swtich.visibility = View.VISIBLE
            configAccess(App.ctx.fetchPrefInt("cnf_note_public", 1) == 1)
            swtich.setOnCheckedChangeListener { _, b ->
                App.ctx.saveInt("cnf_note_public", if (b) 1 else 2)
                swtich.text = if (b) "公开" else "私有"
            }
        }
        findViewById<TextView>(R.id.toolBarRight).let {
            it.text = "保存"
            it.setOnClickListener {
                if (questionId.isEmpty()) {
                    toast("题目不存在")
                    return@setOnClickListener
                }
                HttpRepository.createNote(Note().apply {
                    content = findViewById<EditText>(R.id.noteContent).text.toString()
                    this.qid = this@EditActivity.questionId
                    uid = HttpRepository.fetchUserId()
                    pid = intent.getStringExtra("pid")
                    // Access is read from the preference rather than from the switch; the switch
                    // listener keeps the two in step.
                    access = App.ctx.fetchPrefInt("cnf_note_public", 1)
                }) {
                    if (null == it) {
                        toast("笔记保存失败")
                    } else {
                        EventBus.getDefault().post(MsgEvent("update_note_list"))
                        toast("笔记保存成功")
                        finish()
                    }
                }
            }
        }

        HttpRepository.fetchSpecialNote(questionId) {
            if (null != it) {
                findViewById<EditText>(R.id.noteContent).setText(it.content)
                findViewById<EditText>(R.id.noteContent).setSelection(it.content.length)
                // Applying the loaded note's access goes through the switch listener, so a value
                // that differs from the current switch state also overwrites cnf_note_public.
                configAccess(it.access == 1)
            }
            // Focus and keyboard are skipped if the activity is no longer usable when the callback
            // arrives.
            if (!isActivityEnable()) return@fetchSpecialNote
            findViewById<EditText>(R.id.noteContent).requestFocus()
            showKeyBoard(findViewById<EditText>(R.id.noteContent))
        }
    }


    companion object {
        fun start(ctx: Context, qid: String, pid: String) {
            val intent = Intent(ctx, EditActivity::class.java)
            intent.putExtra("qid", qid)
            intent.putExtra("pid", pid)
            ctx.startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        timeMemory.pause()
    }

    override fun onResume() {
        super.onResume()
        // Timing starts on each resume and pauses in onPause, so acquireTime in onDestroy reflects
        // the measured foreground intervals.
        timeMemory.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        TiKuManager.saveNoteLog(timeMemory.acquireTime())
    }

}
