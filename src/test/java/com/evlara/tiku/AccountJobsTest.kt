package com.evlara.tiku

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evlara.tiku.common.CircularDialog
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.getSp
import com.evlara.tiku.model.User
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.*
import com.evlara.tiku.ui.fragment.AccountFragment
import com.evlara.tiku.ui.fragment.FocusPageFragment
import com.evlara.tiku.ui.fragment.HomeFragment
import com.evlara.tiku.ui.fragment.UpgradeDialogFragment
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Account jobs from the main screen, through the app's screens and HttpRepository, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val demo = "demo@tiku.example"

    @Before fun clean() {
        startServer()
        stub.server.StubServer.reset()
        HttpRepository.logout { }
        App.activityStack.clear()
        ShadowToast.reset()
    }

    private fun mainScreen(): CenterActivity = Robolectric.buildActivity(CenterActivity::class.java).setup().get()

    private inline fun <reified F : Fragment> page(main: CenterActivity): F {
        waitFor { main.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return main.supportFragmentManager.fragments.first { it is F } as F
    }

    private fun <A : Activity> open(from: Activity, cls: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun View.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.click(id: Int) = window.decorView.click(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    private fun awaitToast(msg: String) = waitFor { toast() == msg }

    /** Waits for a confirm dialog (CircularDialog) and returns it. */
    private fun awaitDialog(): Dialog {
        waitFor { ShadowDialog.getShownDialogs().any { it is CircularDialog && it.isShowing } }
        return ShadowDialog.getShownDialogs().last { it is CircularDialog && it.isShowing }
    }

    private fun Dialog.confirm() = assertTrue(findViewById<View>(R.id.submit).performClick())

    private fun logIn(account: String = demo, pwd: String = "123456") {
        var user: User? = null
        HttpRepository.login(account, pwd) { user = it }
        waitFor { user != null }
    }

    private fun LoginActivity.submit(name: String, pwd: String) {
        findViewById<EditText>(R.id.nameEt).setText(name)
        findViewById<EditText>(R.id.pwdEt).setText(pwd)
        click(R.id.loginTv)
    }

    @Test fun logIn_checksFieldsAndPassword_keepsUserAndUpdatesAccountPage() {
        val main = mainScreen()
        val account = page<AccountFragment>(main)
        assertEquals("请先登录账户", account.text(R.id.userNick))
        account.requireView().click(R.id.userNick)
        val login = open(main, LoginActivity::class.java)
        login.submit("", "123456"); assertEquals("账户或密码不得为空", toast())
        login.submit(demo, ""); assertEquals("账户或密码不得为空", toast())
        login.submit("demo", "123456"); assertEquals("邮箱地址无效", toast())
        login.submit(demo, "bad"); awaitToast("账户密码错误")
        assertFalse(HttpRepository.userLogined())
        login.submit(demo, "123456")
        waitFor { login.isFinishing }
        assertEquals("u_demo", HttpRepository.fetchUser()?.uuid)
        assertTrue(App.ctx.fetchPref("cnf_user_token", "").isNotEmpty())
        assertEquals("演示用户", account.text(R.id.userNick))
        assertEquals(View.VISIBLE, account.requireView().findViewById<View>(R.id.logout).visibility)
    }

    @Test fun register_forgetPassword_logOut() {
        val main = mainScreen()
        val account = page<AccountFragment>(main)
        account.requireView().click(R.id.userNick)
        val login = open(main, LoginActivity::class.java)
        login.click(R.id.regTv)
        val reg = open(login, LoginActivity::class.java)
        reg.submit("new@tiku.example", "abcdef")
        awaitDialog().confirm()
        assertTrue(reg.isFinishing)
        val again = Robolectric.buildActivity(LoginActivity::class.java, reg.intent).setup().get()
        again.submit("new@tiku.example", "x"); awaitToast("账号已存在")
        // forgot password: empty, unknown address (screen stays), known address (screen closes)
        login.click(R.id.forgetPassword)
        val forget = open(login, ForgetPasswordActivity::class.java)
        forget.click(R.id.submit); assertEquals("邮箱不得为空", toast())
        forget.findViewById<EditText>(R.id.emailEt).setText("nobody@tiku.example")
        forget.click(R.id.submit); awaitDialog().confirm()
        assertFalse(forget.isFinishing)
        forget.findViewById<EditText>(R.id.emailEt).setText(demo)
        forget.click(R.id.submit); awaitDialog().confirm()
        assertTrue(forget.isFinishing)
        // the new account logs in; log out from the account page
        login.submit("new@tiku.example", "abcdef")
        waitFor { login.isFinishing }
        assertEquals("new", account.text(R.id.userNick))
        // Home page: an account without categories is sent to pick them
        assertEquals(CategoryListActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        account.requireView().click(R.id.logout)
        awaitDialog().confirm()
        assertFalse(HttpRepository.userLogined())
        assertEquals("", App.ctx.fetchPref("cnf_user_token", ""))
        assertEquals("请先登录账户", account.text(R.id.userNick))
    }

    @Test fun checkIn_needs15MinutesOfStudy_onceADay() {
        logIn()
        val account = page<AccountFragment>(mainScreen())
        waitFor { account.text(R.id.task_summary) == "今日未签到" }
        TiKuManager.saveNoteLog(15 * 60 * 1000L - 1)
        account.requireView().click(R.id.panel_left)
        val refused = awaitDialog()
        assertTrue(refused.findViewById<TextView>(R.id.msg).text.contains("今日已学了14分钟"))
        refused.dismiss()
        TiKuManager.saveNoteLog(1)
        account.requireView().click(R.id.panel_left)
        awaitToast("打卡成功，积分+5")
        assertEquals("今日已签到", account.text(R.id.task_summary))
        assertEquals(View.VISIBLE, account.requireView().findViewById<View>(R.id.checkInFlag).visibility)
        account.requireView().click(R.id.panel_left); assertEquals("今日已打卡", toast())
        var second: String? = null
        HttpRepository.checkIn { _, msg -> second = msg }
        waitFor { second == "今日已打卡" }
        var days: List<Int>? = null
        HttpRepository.fetchCheckInDays { l -> days = l.map { it.date } }
        waitFor { days == listOf(TiKuManager.dayOf(System.currentTimeMillis())) }
        // a new main screen learns the day is done from the server; opening the Account tab loads the points
        val main = mainScreen()
        val fresh = page<AccountFragment>(main)
        waitFor { fresh.text(R.id.task_summary) == "今日已签到" }
        main.findViewById<ViewPager>(R.id.centerPager).currentItem = 2
        waitFor { fresh.text(R.id.goldCount) == "5 积分" }
    }

    @Test fun editProfile_nicknameTextAndAvatar() {
        logIn()
        val main = mainScreen()
        page<AccountFragment>(main).requireView().click(R.id.userNick)
        val user = open(main, UserActivity::class.java)
        fun input(row: Int, value: String) {
            user.click(row)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val dialog = user.supportFragmentManager.fragments.last { it is DialogFragment }
            dialog.requireView().findViewById<EditText>(R.id.dialogInput).setText(value)
            dialog.requireView().click(R.id.dialogInputConfirm)
        }
        input(R.id.nickNameGroup, "小明")
        waitFor { user.text(R.id.nickName) == "小明" }
        input(R.id.profileGroup, "每天一套题")
        waitFor { user.text(R.id.profile) == "每天一套题" }
        val turned = Robolectric.buildActivity(UserActivity::class.java).setup()
        turned.get().click(R.id.nickNameGroup)
        turned.recreate() // a rotation with the dialog open: the restored copy closes
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(turned.get().supportFragmentManager.fragments.none { it is DialogFragment })
        assertEquals("用户信息更新成功", toast())
        user.click(R.id.avatarGroup)
        val pick = shadowOf(user).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, pick.intent.component?.className)
        val img = File(user.cacheDir, "face.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(img))))
        waitFor { HttpRepository.fetchUser()!!.avatar.orEmpty().startsWith(startServer()) }
        assertArrayEquals(img.readBytes(), URL(HttpRepository.fetchUser()!!.avatar).readBytes())
        // the server kept all three edits
        var saved: User? = null
        HttpRepository.fetchUserByUid("u_demo") { saved = it }
        waitFor { saved != null }
        assertEquals(listOf("小明", "每天一套题", HttpRepository.fetchUser()!!.avatar), listOf(saved!!.nickName, saved!!.profile, saved!!.avatar))
        user.click(R.id.forgetPassword)
        assertEquals(ForgetPasswordActivity::class.java.name, shadowOf(user).nextStartedActivity.component?.className)
    }

    @Test fun points_follows_profile_about() {
        logIn()
        var done = false
        HttpRepository.checkIn { ok, _ -> done = ok }
        waitFor { done }
        val gold = Robolectric.buildActivity(GoldActivity::class.java).setup().get()
        waitFor { gold.dataSet.isNotEmpty() && gold.text(R.id.toolTitle).endsWith("）") }
        assertEquals("我的积分（${gold.dataSet.sumOf { it.count }}）", gold.text(R.id.toolTitle))
        assertTrue(gold.dataSet.any { it.reason == "每日打卡" && it.count == 5 })
        val profile = Robolectric.buildActivity(ProfileActivity::class.java,
            Intent().putExtra("uid", "u_teacher")).setup().get()
        waitFor { profile.text(R.id.profileName) == "王老师" && profile.text(R.id.profileFocus) == "+ 关注" }
        profile.click(R.id.profileFocus)
        waitFor { profile.text(R.id.profileFocus) == "已关注" }
        val focus = Robolectric.buildActivity(FocusActivity::class.java).setup().get()
        val pager = focus.findViewById<ViewPager>(R.id.focusPager)
        waitFor { focus.supportFragmentManager.fragments.any { it is FocusPageFragment } }
        val mine = focus.supportFragmentManager.fragments.first { it is FocusPageFragment } as FocusPageFragment
        waitFor { mine.dataSet.map { it.uuid } == listOf("u_teacher") }
        profile.click(R.id.profileFocus)
        waitFor { profile.text(R.id.profileFocus) == "+ 关注" }
        var still: Boolean? = null
        HttpRepository.checkIfFocused("u_teacher") { still = it }
        waitFor { still == false }
        pager.currentItem = 1
        waitFor { focus.supportFragmentManager.fragments.count { it is FocusPageFragment } == 2 }
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("版本 ${BuildConfig.VERSION_NAME}", about.text(R.id.aboutVersion))
    }

    @Test fun versionCheck_upgradeDownload_clearCache_nightMode() {
        val screen = Robolectric.buildActivity(CenterActivity::class.java).setup()
        waitFor { page<HomeFragment>(screen.get()).childFragmentManager.findFragmentByTag("upgrade")?.view != null }
        screen.recreate() // a rotation with the dialog open: the restored copy closes, Home asks again
        val main = screen.get()
        val home = page<HomeFragment>(main)
        waitFor { home.childFragmentManager.fragments.count { it is UpgradeDialogFragment } == 1 &&
            (home.childFragmentManager.findFragmentByTag("upgrade") as UpgradeDialogFragment).upgrade != null }
        val offer = home.childFragmentManager.findFragmentByTag("upgrade")!!.requireView()
        offer.click(R.id.goUpgrade)
        offer.click(R.id.upgradeNextTime) // closed while the download goes on
        waitMs(1500)
        val account = page<AccountFragment>(main)
        account.requireView().click(R.id.checkVersion)
        waitFor { account.childFragmentManager.findFragmentByTag("upgrade") != null }
        val dialog = account.childFragmentManager.findFragmentByTag("upgrade") as UpgradeDialogFragment
        assertEquals("是否升级到1.3.0版本?", dialog.requireView().findViewById<TextView>(R.id.upgradeTitle).text)
        dialog.requireView().click(R.id.goUpgrade)
        waitFor(10000) { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(main).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        dialog.requireView().click(R.id.upgradeNextTime)
        // the installed version is already the server's: no dialog
        shadowOf(main.packageManager).getInternalMutablePackageInfo(main.packageName).versionCode = 30
        ShadowToast.reset()
        account.requireView().click(R.id.checkVersion)
        awaitToast("当前已是最新版本")
        account.requireView().click(R.id.clearCache); assertEquals("缓存清理完成", toast())
        // night mode: saved, and every open screen comes back in the other theme
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        account.requireView().click(R.id.themeModeSwitchGroup)
        assertTrue(main.getSp("cnf_mode_night", false))
        waitFor { App.activityStack.none { it === main || it === about } }
        assertEquals(2, App.activityStack.size)
    }
}
