/*
 * Lets the user set, replace or clear the exam-screen background image and tells other screens
 * about the change when leaving. A list dialog offers three routes: clearing, picking one local
 * image through Matisse after a storage-permission prompt, or typing a URL. Each route ends in
 * notifyExamImageBackgroundChange, which saves the path under the preference key and reloads the
 * preview from that key. The examImageBackgroundChange flag, also raised by blurAction's callback,
 * decides whether onBackPressed posts an EventBus message.
 */
package com.evlara.tiku.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.evlara.tiku.R
import com.evlara.tiku.common.GlideEngine
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.alertPermission
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.save
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.ui.fragment.InputDialog

import com.bumptech.glide.Glide

import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.ui.MatisseActivity

import kotlinx.android.synthetic.main.activity_exam_setting.*

import org.greenrobot.eventbus.EventBus

class ExamSettingActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, ExamSettingActivity::class.java))
        }
    }

    /**
     * Raised by any background or blur change and never cleared; only onBackPressed reads it.
     */
    var examImageBackgroundChange = false
    private fun showImageSelectWindow() {
        val items = arrayOf(
            "删除图片背景",
            "选择本地图片",
            "设置网络图片"
        )
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("设置背景图片")
        dialog.setItems(items
        ) { _, which ->
            when (which) {
                // Indexes follow the items array; an empty string is saved, which
                // loadExamImageBackground treats as no image and so shows the placeholder
                // drawable.
                0 -> {
                    notifyExamImageBackgroundChange("")
                }
                1 -> {
                    alertPermission(
                        "选择图片需要本地存储权限，是否允许?",
                        { initImageSelect() },
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
                2 -> {
                    // The entered text is saved unchanged and later handed to Glide as the load
                    // source.
                    InputDialog("请输入图片地址(http|https)") {
                        notifyExamImageBackgroundChange(it)
                    }.show(supportFragmentManager, "imageUrl")
                }
            }
        }
        dialog.create().show()
    }

    private fun initImageSelect() {
        Matisse.from(this)
            .choose(MimeType.ofImage()).countable(true)
            .maxSelectable(1)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Matched in onActivityResult to recognise the picker's reply; with maxSelectable(1), only the
     * first returned URI matters.
     */
    val REQUEST_CODE_CHOOSE = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val results = data!!.getParcelableArrayListExtra<Uri>(MatisseActivity.EXTRA_RESULT_SELECTION)
            if (results.isNotEmpty()) {
                // The URI becomes an absolute file path so it can be stored as a string preference
                // and loaded by Glide.
                val absolutePath = Utils.uriToFile(this, results[0]).absolutePath
                notifyExamImageBackgroundChange(absolutePath)
            }
        }

    }

    private fun loadExamImageBackground() {
        val filePath = this.fetchPref("cnf_exam_background_image", "")
        // An empty preference, which is the default, means no background is set.
        if (filePath.isEmpty()) {
            image_background.setImageResource(R.drawable.icon_image_background_none)
        } else {
            Glide.with(image_background).load(filePath).into(image_background)
        }
    }

    /**
     * Saving must come before loading, because loadExamImageBackground reads the value back from
     * preferences rather than using filePath.
     */
    fun notifyExamImageBackgroundChange(filePath: String) {
        examImageBackgroundChange = true
        save("cnf_exam_background_image", filePath)
        loadExamImageBackground()
    }

    override fun onBackPressed() {
        // Subscribers are notified only if something changed during this visit.
        if (examImageBackgroundChange) {
            EventBus.getDefault().post(MsgEvent("notify_exam_image_background_change"))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_setting)
        toolTitle.text = "设置"
        imageSelect.setOnClickListener {
            showImageSelectWindow()
        }
        loadExamImageBackground()
        // Blur changes count as background changes, so they also trigger the event on back.
        blurAction.bindNotify {
            examImageBackgroundChange = true
        }
    }

}
