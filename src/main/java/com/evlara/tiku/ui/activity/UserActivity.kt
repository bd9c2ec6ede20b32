/*
 * Shows the profile returned by HttpRepository.fetchUser and lets it be edited. onCreate fills the
 * views through loadUserInfo and wires the click handlers. Nickname and profile edits come from an
 * InputDialog. An avatar edit goes through a permission prompt and then the Matisse picker; the
 * picked image is uploaded in onActivityResult, and the returned string becomes the avatar. Every
 * edit ends in updateUserInfo, which sends the user through HttpRepository.edit and reloads the
 * views on success.
 */
package com.evlara.tiku.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import com.evlara.tiku.R
import com.evlara.tiku.common.DialogUtil
import com.evlara.tiku.common.FileUtils
import com.evlara.tiku.common.GlideEngine
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.alertPermission
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.User
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.fragment.InputDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.ui.MatisseActivity
import kotlinx.android.synthetic.main.activity_user.*

class UserActivity : BaseActivity() {

    // REQUEST_CODE_CHOOSE links the Matisse launch in onCreate to its branch in onActivityResult.
    companion object{
        fun start(ctx:Context){
            ctx.startActivity(Intent(ctx,UserActivity::class.java))
        }
        const val  REQUEST_CODE_CHOOSE = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_CODE_CHOOSE-> {
                if (resultCode == RESULT_OK) {
                    // Only the first selected Uri is used, which matches the picker's
                    // maxSelectable(1).
                    val uris = data!!.getParcelableArrayListExtra<Uri>(MatisseActivity.EXTRA_RESULT_SELECTION)
                    if (uris.isNotEmpty() ) {
                        val file = Utils.uriToFile(this, uris[0])
                        FileUtils.uploadFile(this, file) { result ->
                            runOnUiThread {
                                // An empty upload result counts as failure; any other string is
                                // stored as the new avatar value.
                                if (result.isEmpty()){
                                    toast(this, "上传失败")
                                } else {
                                    // The user is fetched again here; if it is null, the upload
                                    // result is dropped without any message.
                                    val user = HttpRepository.fetchUser()
                                    user?.also {
                                        it.avatar = result
                                        this.updateUserInfo(it)
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private fun loadUserInfo() {
        // When fetchUser returns null, the views keep whatever they showed before.
        HttpRepository.fetchUser()?.also {
            nickName.text = it.nickName
            profile.text = it.profile
            avatar.loadAvatar(it.avatar);
        }
    }

    fun updateUserInfo(user: User) {
        DialogUtil.showProgress(this)
        // The callback gets null on failure. On success, the views are reloaded from fetchUser so
        // they show the edited values.
        HttpRepository.edit(user) {
            DialogUtil.dismissProgress(200);
            toast(this, if (it == null) "用户信息更新失败" else {
                this.loadUserInfo()
                "用户信息更新成功"
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        toolTitle.text = "基本资料"
        this.loadUserInfo();
        nickNameGroup.setOnClickListener {
            val user = HttpRepository.fetchUser()
            // The user is fetched when the row is tapped, and the dialog's typed text is written
            // onto that object.
            InputDialog("请输入新昵称") {
                user?.nickName = it
                this.updateUserInfo(user!!)
            }.show(supportFragmentManager, "user")
        }
        profileGroup.setOnClickListener {
            val user = HttpRepository.fetchUser()
            InputDialog("请输入个人简介") {
                user!!.profile = it
                this.updateUserInfo(user!!)
            }.show(supportFragmentManager, "profile")
        }
        avatarGroup.setOnClickListener {
            // The picker launch is passed to alertPermission together with both storage
            // permissions.
            alertPermission("设置用户头像需要存储权限，是否允许?", {
                Matisse.from(this@UserActivity)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE)
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        forgetPassword.setOnClickListener {
            ForgetPasswordActivity.start(this)
        }
    }
}
