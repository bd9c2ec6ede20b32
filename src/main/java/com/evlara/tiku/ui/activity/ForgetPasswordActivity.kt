/*
 * Sends a password-reset request for the entered email and shows the server's reply in a confirm
 * dialog.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.HttpRepository

import kotlinx.android.synthetic.main.activity_forget_passwod.*

class ForgetPasswordActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, ForgetPasswordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_passwod)
        toolTitle.text = "密码重置"
        submit.setOnClickListener {
            val email = emailEt.text.toString()
            // Only emptiness is checked here; any other email validation is left to the server.
            if(email.isEmpty()) {
                toast("邮箱不得为空")
                return@setOnClickListener
            }
            HttpRepository.forgetPassword(email) { success: Boolean, msg: String ->
                alertConfirm(msg) {
                    // The reply message is shown whether or not the request succeeded, but the
                    // screen closes only after a success is confirmed. On failure the user stays
                    // on the form to retry.
                    if(success) {
                        finish()
                    }
                }
            }
        }
    }

}
