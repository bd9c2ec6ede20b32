/*
 * Builds the home screen: a header with study shortcuts, a calendar, a short task list, review
 * counts and a countdown target, above a RecyclerView of home-page channels fetched through
 * HttpRepository. loadPaper flattens the server model into centerSets, which the CenterAdapter
 * shares, and refreshes the list in place. dealEvent reacts to EventBus messages by type string
 * and refreshes single parts of the header; delayTask and loadSpecialTask post some of those same
 * types. adapter and headView are set in onViewCreated, so list and header updates depend on the
 * view having been created first.
 */
package com.evlara.tiku.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evlara.tiku.R
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.Utils
import com.evlara.tiku.model.CenterSection
import com.evlara.tiku.model.EventType
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.TodoBean
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.activity.ArticleActivity
import com.evlara.tiku.ui.activity.ArticleListActivity
import com.evlara.tiku.ui.activity.CardActivity
import com.evlara.tiku.ui.activity.CardListActivity
import com.evlara.tiku.ui.activity.CategoryListActivity
import com.evlara.tiku.ui.activity.CountDownEditActivity
import com.evlara.tiku.ui.activity.ExamActivity
import com.evlara.tiku.ui.activity.LoginActivity
import com.evlara.tiku.ui.activity.NoteCenterActivity
import com.evlara.tiku.ui.activity.PaperCenterActivity
import com.evlara.tiku.ui.activity.ReviewListActivity
import com.evlara.tiku.ui.activity.SearchActivity
import com.evlara.tiku.ui.activity.TodoActivity
import com.evlara.tiku.ui.activity.WebActivity
import com.evlara.tiku.ui.adapter.CenterAdapter
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.evlara.tiku.ui.widget.calendarview.Calendar
import com.evlara.tiku.ui.widget.calendarview.CalendarView
import com.chad.library.adapter.base.BaseViewHolder

import java.io.File

import org.greenrobot.eventbus.EventBus

class HomeFragment : BaseFragment() {

    /**
     * Assigned only in onViewCreated; code that touches it before then would fail on the
     * uninitialized lateinit.
     */
    lateinit var adapter: CenterAdapter
    /**
     * Kept so that dealEvent can find the task list inside the header; it stays null until
     * onViewCreated runs.
     */
    var headView: View? = null
    /**
     * The same list instance is handed to CenterAdapter, so it must be changed in place rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    var centerSets: ArrayList<CenterSection> = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Import a knowledge card from the selected CSV file
            EventType.REQ_PICK_CSV -> {
                // When data or its Uri is null, listOfNotNull gives an empty list and the branch
                // does nothing further.
                ImStateContext.scanFiles = listOfNotNull(data?.data?.let { Utils.uriToFile(requireContext(), it).path })
                if (ImStateContext.scanFiles.isNotEmpty()) {
                    val file = File(ImStateContext.scanFiles[0])
                    val card = Utils.readKnowledgeFromCSV(file)
                    // readKnowledgeFromCSV returns null when it cannot build a card, which leads
                    // to a short toast and an early return.
                    if (card == null) {
                        Toast.makeText(requireContext(), "操纵失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The card is prepared in RoomRepository first, and only the knowledge object
                    // it passes back is opened in CardActivity.
                    RoomRepository.prepareCard(card) { knowledge ->
                        CardActivity.start(requireContext(), knowledge)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.searchView).setOnClickListener {
            SearchActivity.start(requireContext())
        }
        // The title needs a logged-in user; otherwise the login screen opens instead of the
        // category list.
        requireView().findViewById<AppCompatTextView>(R.id.tikuTitle).setOnClickListener {
            if (!HttpRepository.userLogined()) {
                LoginActivity.start(requireContext(), LoginActivity.TYPE_LOGIN)
                return@setOnClickListener
            }
            CategoryListActivity.start(requireContext() as Activity)
        }
        // The unit, title and time views all open the same countdown editor.
        requireView().findViewById<TextView>(R.id.targetUnit).setOnClickListener {
            CountDownEditActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.targetTitle).setOnClickListener {
            CountDownEditActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.targetTime).setOnClickListener {
            CountDownEditActivity.start(requireContext())
        }

        val localAdapter = CenterAdapter(centerSets)
        val headView = LayoutInflater.from(requireContext()).inflate(R.layout.home_task_layout, null)
        headView.findViewById<View>(R.id.leftReview).setOnClickListener {
            ReviewListActivity.start(headView.context)
        }
        headView.findViewById<View>(R.id.leftControl).setOnClickListener {
            CardListActivity.start(headView.context)
        }
        // A long press opens the system picker for text files, and the result comes back to
        // onActivityResult under REQ_PICK_CSV.
        headView.findViewById<View>(R.id.leftControl).setOnLongClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("text/*").addCategory(Intent.CATEGORY_OPENABLE), EventType.REQ_PICK_CSV)
            true
        }
        headView.findViewById<View>(R.id.rightControl).setOnClickListener {
            NoteCenterActivity.start(headView.context)
        }
        headView.findViewById<View>(R.id.rightTodo).setOnClickListener {
            TodoActivity.start(headView.context)
        }
        headView.findViewById<View>(R.id.studyRegular).setOnClickListener {
            WebActivity.start(headView.context, "file:///android_asset/weekly/index.html")
        }

        val todayView = headView.findViewById<TextView>(R.id.today)
        todayView.text = Utils.fmtYMDNow()
        headView.findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            // Only selections made by the user (isClick) change the date label and reload that
            // day's review and task data; other selections are ignored.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                if (isClick) {
                    val today = headView.findViewById<TextView>(R.id.today);
                    today.text = Utils.fmtYMD(calendar.timeInMillis)
                    loadSpecialTask(calendar.timeInMillis)
                }
            }
        })
        this.headView = headView
        localAdapter.setHeaderView(headView)
        this.adapter = localAdapter

        // Every click is gated on login. Sections then dispatch by type: 0 is a channel header
        // (item_type 1 opens that category's paper center, 2 opens the article list with a fixed
        // set of topics), 1 opens an exam and 2 an article by uuid. A missing data or uuid does
        // nothing.
        localAdapter.setOnItemClickListener { _, _, position ->
            if (!HttpRepository.userLogined()) {
                LoginActivity.start(requireContext(), LoginActivity.TYPE_LOGIN)
                return@setOnItemClickListener
            }
            val item = centerSets[position]
            when(item.type) {
                0 -> {
                    if (item.item_type == 1) {
                        PaperCenterActivity.start(requireActivity(), item.categoryId, item.header)
                    } else if (item.item_type == 2) {
                        ArticleListActivity.start(
                            requireActivity(),
                            arrayListOf("新闻热词", "经济新闻", "科技新闻", "时事新闻", "校园生活", "职场双语")
                        )
                    }
                }
                1 -> {
                    item.data?.uuid?.let { ExamActivity.start(requireContext(), it) }
                }
                2 -> {
                    item.data?.uuid?.let { ArticleActivity.start(requireContext(), it) }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcvRoot).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rcvRoot).adapter = adapter
        // Pull-to-refresh reloads the page and forces a log upload without the previous-day sync.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            loadPaper(true)
            syncLog(true)
        }
        loadPaper(true)
        HttpRepository.fetchUpgrade {
            // The upgrade dialog appears only when the server's versionCode is strictly greater
            // than the installed package code.
            if (it != null && it.versionCode > Utils.packageCode(requireContext())) {
                UpgradeDialogFragment(it).show(childFragmentManager, "upgrade")
            }
        }
        // The header refresh messages are posted half a second after setup rather than straight
        // away.
        Handler(Looper.getMainLooper()).postDelayed({
            delayTask()
        }, 500)
    }

    private fun delayTask() {
        // The messages carry no data, so dealEvent falls back to today's date for the review and
        // task updates. update_study_duration has no branch in dealEvent here.
        EventBus.getDefault().post(MsgEvent("update_study_duration"))
        EventBus.getDefault().post(MsgEvent("notify_task_update"))
        EventBus.getDefault().post(MsgEvent("notify_review_update"))
        EventBus.getDefault().post(MsgEvent("notify_target_update"))
    }


    /**
     * The callback stops the refresh spinner whatever the outcome. A null model leaves the current
     * list untouched. Each channel becomes one type-0 section followed by one section per item,
     * whose type is copied from item_type. For example, channel A with 2 items and channel B with
     * none give 4 entries: A, its 2 items, then B.
     */
    private fun loadPaper(refresh: Boolean) {
        HttpRepository.fetchHomePage(refresh) { model ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            if (model != null) {
                val result = mutableListOf<CenterSection>()
                model.channel.forEach {
                    val group = CenterSection()
                    group.type = 0
                    group.header = it.title
                    group.item_type = it.item_type
                    group.paperType = it.paper_type
                    group.categoryId = it.category_id
                    result.add(group)
                    it.items.forEach { item ->
                        val section = CenterSection()
                        section.type = item.item_type
                        section.data = item
                        result.add(section)
                    }
                }
                // The new list is built fully before the shared list is cleared and refilled, so
                // the adapter never sees a half-built list.
                centerSets.clear()
                centerSets.addAll(result)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun dealEvent(msg: MsgEvent<*>) {
        // Messages that arrive while the fragment is detached are dropped, because the branches
        // below need a context and a view.
        if (context == null) return
        if (msg.type == "login_state_change") {
            EventBus.getDefault().post(MsgEvent("update_study_duration"))
            val user = HttpRepository.userLogined()
            if (user) {
                // After login, fetchCategories is read directly. An empty result sends the user to
                // choose categories; otherwise the home page reloads. The non-forced log sync
                // follows in both cases.
                val paper = HttpRepository.fetchCategories()
                if (paper.isEmpty()) {
                    CategoryListActivity.start(requireContext() as Activity)
                } else {
                    loadPaper(true)
                }
                syncLog()
            }
        } else if (msg.type == "update_user_category") {
            loadPaper(true)
        } else if (msg.type == "notify_review_update") {
            val date = msg.data?.toString()
            loadReviewData(date)
        } else if (msg.type == "notify_exam_history_change") {
            // The message data is cast to String, and an empty uuid is ignored. Otherwise the exam
            // progress is synced and the whole list is redrawn.
            val uuid = msg.data as String
            if (uuid.isEmpty()) {
                return
            }
            RoomRepository.syncExamHistoryProgress(true)
            adapter.notifyDataSetChanged()
        } else if (msg.type == "notify_task_update") {
            // The date comes from the message when loadSpecialTask posted it, or from TimeMemory
            // for today.
            val date: String = msg.data?.toString() ?: TimeMemory.getYYMMDD().toString()
            HttpRepository.fetchTodayTodoList(date, 2) {
                if (headView != null) {
                    val taskSimpleList = headView!!.findViewById<RecyclerView>(R.id.taskSimpleList)
                    if (taskSimpleList != null) {
                        taskSimpleList.layoutManager = LinearLayoutManager(taskSimpleList.context)
                        val yAdapter = object :
                            CommQuickAdapter<TodoBean>(R.layout.item_task_simple_layout, it) {
                            override fun convert(helper: BaseViewHolder, item: TodoBean) {
                                helper.setText(R.id.taskTitle, item.title)
                                val iconView = helper.getView<TextView>(R.id.taskFlag)
                                // Completed items get the complete icon and missed items the
                                // cross, both with an empty progress label. Any other item shows
                                // the in-progress label, and resource 0 clears the flag
                                // background.
                                val value = if (item.hasComplete()) {
                                    helper.setText(R.id.taskProgress, "")
                                    R.drawable.icon_complete
                                } else if (item.hasMiss()) {
                                    helper.setText(R.id.taskProgress, "")
                                    R.drawable.icon_x
                                } else {
                                    helper.setText(R.id.taskProgress, "进行中")
                                    0
                                }
                                iconView.setBackgroundResource(value)
                            }
                        }
                        // The empty state hides its image and uses smaller text to fit the compact
                        // header list.
                        val emptyView = LayoutInflater.from(taskSimpleList.context).inflate(
                            R.layout.include_empty_layout,
                            null
                        )
                        emptyView.findViewById<ImageView>(R.id.empty_image).visibility = View.GONE
                        val text = emptyView.findViewById<TextView>(R.id.empty_text)
                        text.textSize = 12F;
                        text.text = "还没有任务，快去添加吧"
                        yAdapter.setEmptyView(emptyView)
                        taskSimpleList.adapter = yAdapter
                    }
                }
            }
        } else if (msg.type == "notify_target_update") {
            loadTargetTask()
        }
    }

    private fun loadReviewData(date: String?) {
        // A null date falls back to today's date key. The view shows both the total review count
        // and today's count from the same task object.
        val reviewTask = RoomRepository.fetchDailyReviewTask(date ?: Utils.generateYYMMDD())
        requireView().findViewById<TextView>(R.id.todayReviewNum).text = "${reviewTask.totalReviewCount}"
        requireView().findViewById<TextView>(R.id.todayReviewNumHas).text = "${reviewTask.todayReviewCount}"
    }

    private fun loadSpecialTask(timeMillis: Long) {
        // Both posts carry the chosen day's date key, which dealEvent uses in place of today.
        EventBus.getDefault().post(MsgEvent("notify_review_update", Utils.generateYYMMDD(timeMillis)))
        EventBus.getDefault().post(MsgEvent("notify_task_update", Utils.generateYYMMDD(timeMillis)))
    }

    private fun loadTargetTask() {
        val targetTask =  HttpRepository.fetchCountDownTask()
        // Without a countdown task the title is cleared, the time view shows a placeholder label
        // and the unit is hidden.
        if (targetTask == null) {
            val title = requireView().findViewById<TextView>(R.id.targetTitle)
            title.text = ""
            val time = requireView().findViewById<TextView>(R.id.targetTime)
            time.text = "学习目标"
            val u = requireView().findViewById<TextView>(R.id.targetUnit)
            u.visibility = View.GONE
        } else {
            val time = requireView().findViewById<TextView>(R.id.targetTime)
            // Whole days left until the target date
            val day = Math.max(0L, targetTask.date - System.currentTimeMillis()) / 24 / 60 / 60 / 1000
            // Integer division drops partial days. A target 36 hours ahead gives 129,600,000 ms,
            // which is 1 day, and a past target is clamped to 0.
            time.text = "${day}"
            val title = requireView().findViewById<TextView>(R.id.targetTitle)
            title.text = String.format("%s倒计时", targetTask.name)
            val u = requireView().findViewById<TextView>(R.id.targetUnit)
            u.visibility = View.VISIBLE
        }
    }

    /**
     * A forced sync only uploads the log. Otherwise the previous day is synced first, the log is
     * uploaded after it, and study duration is refreshed last, so the steps run in order through
     * nested callbacks.
     */
    private fun syncLog(force:Boolean = false) {
        if (force) {
            HttpRepository.uploadLog {  }
        } else {
            HttpRepository.syncLastDay {
                HttpRepository.uploadLog {
                    EventBus.getDefault().post(MsgEvent("update_study_duration"))
                }
            }
        }
    }
}
