/*
 * Serves both sign-in and sign-up from one layout, choosing the mode from an int extra that
 * defaults to login when absent. In login mode the screen links to a register-mode instance of
 * itself and to password recovery. Register mode hides the third-party and register controls and
 * relabels the main button. The main button checks that both fields are non-empty and that the
 * name is an email, hides the keyboard, then calls HttpRepository. A successful login posts a
 * login_state_change event on the default EventBus and closes the screen, while a successful
 * registration shows a confirmation dialog that closes it.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.hideSoftKeyboard
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.HttpRepository
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {
    companion object {
        const val EXTRA_TYPE = "type"
        const val TYPE_LOGIN = 1
        const val TYPE_REGISTER = 2
        /**
         * Any type other than TYPE_LOGIN gets the register layout in onCreate, but the submit
         * handler only acts when the type is exactly TYPE_LOGIN or TYPE_REGISTER.
         */
        fun start(context: Context,type: Int) {
            context.startActivity(Intent(context,LoginActivity::class.java).apply {
                putExtra(EXTRA_TYPE,type)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val type = intent.getIntExtra(EXTRA_TYPE, TYPE_LOGIN)
        if(type == TYPE_LOGIN){
            regTv.setOnClickListener {
                // Opens a new register-mode instance on top, so this login screen stays in the
                // back stack beneath it.
                LoginActivity.start(this, TYPE_REGISTER)
            }
            qqLogin.setOnClickListener {

            }
            forgetPassword.visibility = View.VISIBLE
            forgetPassword.setOnClickListener {
                ForgetPasswordActivity.start(this)
            }
        }else{
            thirdParty.visibility = View.GONE
            regTv.visibility = View.GONE
            loginTv.text = "注册"
        }

        closeLogin.setOnClickListener {
            onBackPressed()
        }
        loginTv.setOnClickListener {
            if(type == TYPE_LOGIN){
                if(nameEt.text.toString().isEmpty()||pwdEt.text.toString().isEmpty()){
                    toast(this, "账户或密码不得为空")
                }else{
                    if(!Utils.isEmail(nameEt.text.toString())){
                        toast(this, "邮箱地址无效")
                        // Returns only from the click lambda, so no request is sent and the
                        // keyboard is not hidden.
                        return@setOnClickListener
                    }
                    hideSoftKeyboard(this, this)
                    // A null user is the only failure this callback distinguishes, and it is
                    // reported as wrong credentials.
                    HttpRepository.login(nameEt.text.toString(),pwdEt.text.toString()){user ->
                        if(user == null){
                            toast(this, "账户密码错误")
                        }else{
                            toast(this, "登陆成功")
                            EventBus.getDefault().post(MsgEvent("login_state_change"))
                            finish()
                        }
                    }
                }
            }else if(type == TYPE_REGISTER){
                if(nameEt.text.toString().isEmpty()||pwdEt.text.toString().isEmpty()){
                    toast(this, "账户或密码不得为空")
                }else{
                    if(!Utils.isEmail(nameEt.text.toString())){
                        toast(this, "邮箱地址无效")
                        return@setOnClickListener
                    }
                    val activity = this
                    hideSoftKeyboard(this, activity)
                    HttpRepository.register(nameEt.text.toString(),pwdEt.text.toString()){success, message ->
                        if(!success){
                            toast(activity, message)
                        }else{
                            activity.alertConfirm("验证码链接已成功发送至注册邮箱，请登陆邮箱并点击认证链接完成注册"){
                                activity.finish()
                            }
                        }
                    }
                }
            }
        }
    }
}
