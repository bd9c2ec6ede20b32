/*
 * Builds the account page: user header, daily check-in, today's study time, recent exam history,
 * gold count and settings rows. Data comes from HttpRepository, RoomRepository and TiKuManager
 * through callbacks, and each callback writes straight into views found by synthetic ids.
 * onViewCreated wires every click and builds the history list, and loadData fills it when the page
 * is visible. The history list is the shared examHistorySet, which the adapter, the item spacing
 * and the reload all use. Events from dealEvent and visibility changes from setUserVisibleHint
 * trigger partial or full reloads after the view exists.
 */
package com.evlara.tiku.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.saveSp
import com.evlara.tiku.common.toast
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.model.ExamHistory
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.AboutActivity
import com.evlara.tiku.ui.activity.CardHistoryActivity
import com.evlara.tiku.ui.activity.ExamActivity
import com.evlara.tiku.ui.activity.FocusActivity
import com.evlara.tiku.ui.activity.GoldActivity
import com.evlara.tiku.ui.activity.LoginActivity
import com.evlara.tiku.ui.activity.PaperCustomActivity
import com.evlara.tiku.ui.activity.ReportActivity
import com.evlara.tiku.ui.activity.StatisticsActivity
import com.evlara.tiku.ui.activity.UserActivity
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.fragment_personal.*
import kotlinx.android.synthetic.main.fragment_personal.view.*

class AccountFragment : BaseFragment() {

    // A login change redraws the header and logout row, an exam-history event forces a reload even
    // when the list already has items, and a study-duration update is applied only while the view
    // exists, since loadTime writes to a view.
    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        when (event.type) {
            "login_state_change" -> {
                loadUserMsg()
                configLogin()
            }
            "notify_exam_history_change" -> {
                loadExamHistory(true)
            }
            "update_study_duration" -> if (view != null) loadTime()
        }
    }

    // When logged out, the logout row is hidden and the check-in display is reset to not checked
    // in, so a previous user's check-in does not remain on screen.
    private fun configLogin() {
        when {
            HttpRepository.userLogined() -> {
                logout.visibility = View.VISIBLE
            }
            else -> {
                logout.visibility = View.GONE
                refreshCheckIn(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.userNick.setOnClickListener {
            showUserCenter()
        }

        view.userAvatar.setOnClickListener {
            showUserCenter()
        }

        view.panel_right.setOnClickListener {
            StatisticsActivity.start(context!!)
        }

        loadUserMsg()

        view.knowledge.setOnClickListener {
            CardHistoryActivity.start(context!!)
        }

        // Tapping the whole row flips the switch, which runs the checked-change listener set below
        // exactly as a direct tap would.
        view.themeModeSwitchGroup.setOnClickListener {
            val checked = !themeModeSwitch.isChecked
            themeModeSwitch.isChecked = checked
        }
        // The listener is removed before the saved night-mode value is applied, so restoring it
        // does not save it again or recreate every activity; only later user changes reach the
        // listener.
        themeModeSwitch.setOnCheckedChangeListener(null)
        themeModeSwitch.isChecked = getContext()!!.getSp("cnf_mode_night", false)
        themeModeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            context!!.saveSp("cnf_mode_night", isChecked)
            App.activityStack.forEach {
                it.recreate()
            }
        }
        /**
         * 打卡
         */
        HttpRepository.hasCheckIn {
            refreshCheckIn(it)
        }

        view.panel_left.setOnClickListener {
            // When the local record already shows today's check-in, a toast is shown and no
            // request is sent.
            if (HttpRepository.hasCheckInLocal()) {
                it!!.context!!.toast("今日已打卡")
                return@setOnClickListener
            }
            val mmdd = TimeMemory.getYYMMDD()

            // The stored duration is in milliseconds and is reduced to whole minutes, so 900000 ms
            // gives 15 and may check in, while 899999 ms gives 14 and shows the "study 15 minutes"
            // dialog.
            val duration = TiKuManager.fetchDurationByDay(mmdd)
                    .let {
                        (it / 1000 / 60)
                    }
            if (duration >= 15) {
                // The server's tips are always shown, but the check-in display changes only when
                // ok is true.
                HttpRepository.checkIn { ok: Boolean, tips: String ->
                    getContext()!!.toast(tips)
                    if (ok) {
                        refreshCheckIn(ok)
                    }
                }
            } else {
                alertConfirm(it.context, String.format("今日已学了%d分钟\n学满15分钟才可以打卡哦", duration)) {

                }
            }
        }

        HttpRepository.fetchCheckInDays { }

        /**
         * 登出
         */
        view.logout.setOnClickListener {
            // The dialog callback gets true only on confirm; after logout completes, the page
            // scrolls back to the top.
            alertConfirm(context!!, "是否退出登陆?") {
                if (it) {
                    HttpRepository.logout {
                        scrollGroup.smoothScrollTo(0, 0)
                    }
                }
            }
        }

        view.clearCache.setOnClickListener {
            ApiCenter.clearCache()
            context!!.toast("缓存清理完成")
        }

        view.checkVersion.setOnClickListener {
            /**
             * 检查升级
             */
            HttpRepository.fetchUpgrade {
                // A null result does nothing; a dialog appears only when the server's versionCode
                // is greater than the installed package code, otherwise a toast says the app is up
                // to date.
                if (it != null) {
                    if (it.versionCode > Utils.packageCode(getContext()!!)) {
                        val upgradeDialogFragment = UpgradeDialogFragment(it)
                        upgradeDialogFragment.show(childFragmentManager, "upgrade")
                    } else {
                        context!!.toast("当前已是最新版本")
                    }
                }
            }
        }

        view.feedback.setOnClickListener {
            ReportActivity.start(context!!, ReportActivity.TYPE_NORMAL)
        }
        view.personal_collection.setOnClickListener {
            PaperCustomActivity.start(context!!, 1)
        }
        view.personal_wrong.setOnClickListener {
            PaperCustomActivity.start(context!!, 2)
        }
        view.personal_focus.setOnClickListener {
            FocusActivity.start(context!!)
        }

        view.goldCount.setOnClickListener {
            GoldActivity.start(context!!)
        }

        view.about.setOnClickListener {
            AboutActivity.start(context!!)
        }

        versiontxt.text = String.format("当前版本 (%s)", Utils.versionName(context!!))


        view.paper_history_rcv.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // Horizontal spacing gives the first card 24dp on the left and the last card 24dp on
            // the right, with 12dp everywhere else.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                var dp24: Int = 0
                var dp12: Int = 0
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Pixel sizes are computed once, on the first offset request, and reused for
                    // later items.
                    if (dp24 == 0) {
                        dp24 = Utils.dp2px(context, 24f)
                        dp12 = Utils.dp2px(context, 12f)
                    }
                    val childAdapterPosition = parent.getChildAdapterPosition(view)
                    // The branches are checked in order, so when the set holds one item (size - 1
                    // = 0) it takes the first branch and gets 24dp left and 12dp right.
                    when (childAdapterPosition) {
                        0 -> {
                            outRect.left = dp24
                            outRect.right = dp12
                        }
                        examHistorySet.size - 1 -> {
                            outRect.left = dp12
                            outRect.right = dp24
                        }
                        else -> {
                            outRect.left = dp12
                            outRect.right = dp12
                        }
                    }
                }
            })
        }

        // The adapter holds examHistorySet itself, so loadExamHistory refills that same list in
        // place and only needs to notify the adapter.
        view.paper_history_rcv.adapter = object : CommQuickAdapter<ExamHistory>(R.layout.item_paper_history, examHistorySet) {
            override fun convert(helper: BaseViewHolder, item: ExamHistory) {
                helper.setText(R.id.paperImg, item.title)
                // The progress bar's max is the item's total, so progress 3 of total 10 fills
                // three tenths and shows "（3/10）".
                helper.setText(R.id.pageNum, String.format("（%d/%d）", item.progress, item.total))

                helper.getView<ProgressBar>(R.id.paperProgress)
                        .apply {
                            max = item.total
                            progress = item.progress
                        }
            }
        }.apply {
            // The position indexes examHistorySet directly, which matches the adapter because both
            // use the same list.
            setOnItemClickListener { adapter, view, position ->
                ExamActivity.start(view.context, examHistorySet[position].uuid)
            }

            setEmptyView(LayoutInflater.from(view.paper_history_rcv.context)
                    .inflate(R.layout.include_empty_layout, null)
                    .apply {
                        findViewById<TextView>(R.id.empty_text).setText("暂无记录，赶快去做题吧")
                        setPadding(0, Utils.dp2px(context, 40f), 0, Utils.dp2px(context, 40f))
                        background = ContextCompat.getDrawable(context!!, R.drawable.bg_shape_card_round)
                    })

        }

        view.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.appColor))
        // The spinner is cleared right after the loads are started, without waiting for their
        // callbacks.
        view.swipeRefresh.setOnRefreshListener {
            loadData()
            swipeRefresh.isRefreshing = false
        }
        configLogin()
        // When the page is already visible as its view is made, it loads here, because
        // setUserVisibleHint skips loading while there is no view.
        if (userVisibleHint) loadData()
    }

    // Shared by the adapter, the item spacing and the click handler; it is only ever cleared and
    // refilled, never replaced, so they all keep seeing the same list.
    val examHistorySet = mutableListOf<ExamHistory>()

    private fun loadCacheSize() {

    }

    // Study time is read synchronously, while history and gold count arrive later through
    // callbacks.
    private fun loadData() {
        loadCacheSize()
        loadTime()
        loadExamHistory(false)
        loadGoldCount()
    }

    private fun loadExamHistory(forceLoad: Boolean) {
        // An unforced load is skipped when history is already present, so visibility changes do
        // not query the database again; events pass true to refresh anyway.
        if (!forceLoad && examHistorySet.isNotEmpty()) {
            return
        }
        RoomRepository.fetchExamHistoryList {
            examHistorySet.apply {
                clear()
                addAll(it)
            }
            paper_history_rcv.adapter?.notifyDataSetChanged()
        }

    }

    private fun loadGoldCount() {
        HttpRepository.fetchGoldCount(HttpRepository.fetchUserId()) { count ->
            context?.let {
                goldCount.text = "$count 积分"
            }
        }
    }

    private fun loadTime() {
        val mmdd = TimeMemory.getYYMMDD()
        // The duration is turned from milliseconds into whole seconds: under 60 it is shown in
        // seconds, for example "45秒", and otherwise in whole minutes.
        val duration = TiKuManager.fetchDurationByDay(mmdd) / 1000
        val durationText = when {
            duration < 60 -> {
                String.format("%d秒", duration)
            }
            else -> {
                // Integer division drops the rest, so 125 seconds shows as "2分钟".
                String.format("%d分钟", duration / 60)
            }
        }
        val summary = String.format("今日已学%s", durationText)
        task_summary_2.text = summary
    }

    private fun loadUserMsg() {
        val user = HttpRepository.fetchUser()
        // With no user, the avatar is loaded without an address and the nick asks the user to log
        // in; otherwise both come from the stored user.
        when (user) {
            null -> {
                userAvatar.loadAvatar("")
                userNick.text = "请先登录账户"
            }
            else -> {
                userAvatar.loadAvatar(user.avatar)
                userNick.text = HttpRepository.fetchNickName()
            }
        }
    }

    // True means today's check-in is done: it shows the checked-in text and the flag icon.
    fun refreshCheckIn(checkedIn: Boolean) {
        task_summary.text = when (checkedIn) {
            true -> {
                "今日已签到"
            }
            else -> {
                "今日未签到"
            }
        }
        checkInFlag.visibility = if (checkedIn) View.VISIBLE else View.GONE
    }


    private fun showUserCenter() {
        // Tapping the avatar or nick opens login when no user is stored, otherwise the user
        // center.
        val user = HttpRepository.fetchUser()
        if (user == null) {
            LoginActivity.start(context!!, LoginActivity.TYPE_LOGIN)
            return
        }
        UserActivity.start(context!!)
    }

    // Data is reloaded each time this page becomes visible to the user, which refreshes study time
    // and history together; shown before its view exists, it loads once the view is made.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            loadData()
        }
    }

}
