package com.evlara.tiku

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.model.ReviewHistory
import com.evlara.tiku.model.TodoBean
import com.evlara.tiku.model.WordCard
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.*
import com.evlara.tiku.ui.fragment.AccountFragment
import com.evlara.tiku.ui.fragment.HomeFragment
import com.evlara.tiku.ui.fragment.ImStateContext
import com.evlara.tiku.ui.widget.ItemTouchHelperCallback
import com.evlara.tiku.ui.widget.calendarview.CalendarView
import com.google.gson.JsonObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Calendar

/** Knowledge cards, CSV import, reviews, todos, countdown, study time and logs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LocalStudyTest {
    /**
     * Milliseconds in one day: 24*60*60*1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before fun clean() {
        startServer()
        stub.server.StubServer.reset()
        // Closing the database and nulling the singleton makes the next AppDatabase.get() open a
        // new instance instead of reusing the previous test's.
        AppDatabase.sInstance?.close()
        AppDatabase.sInstance = null
        ImStateContext.scanFiles = emptyList()
        HttpRepository.logout {}
    }

    /**
     * Runs main-looper tasks that fall due within ms of fake time, 600 ms by default.
     */
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun rows(rcv: RecyclerView): List<View> {
        // Measures and lays out at 720x1280 px, which is the 360x640dp xhdpi screen from @Config,
        // so the RecyclerView binds its visible rows. Positions without a bound holder are left
        // out by mapNotNull.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        rcv.layout(0, 0, 720, 1280)
        return (0 until rcv.adapter!!.itemCount).mapNotNull { rcv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Unlike HomeJobsTest's version, this does not wait and returns null when no intent for cls is
     * queued. Intents for other classes are still taken off the queue on the way.
     */
    private fun started(a: Activity, cls: Class<*>): Intent? =
        generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Builds CenterActivity and runs 600 ms of looper work before taking the HomeFragment. first()
     * throws if the fragment is not there by then.
     */
    private fun home(): Pair<CenterActivity, HomeFragment> {
        val main = Robolectric.buildActivity(CenterActivity::class.java).setup().get()
        idle()
        return main to main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
    }

    @Test fun cardListSwipeRoundAndHistory() {
        @Suppress("UNCHECKED_CAST")
        val cards = stub.server.StubServer::class.java.getDeclaredField("cards").apply { isAccessible = true }.get(null) as MutableList<JsonObject>
        fun addCard(n: Int) = cards.add(JsonObject().apply { addProperty("uuid", "k_more_$n"); addProperty("title", "卡片$n") })
        (1..18).forEach { addCard(it) } // 20 sets: one full page
        val more = Robolectric.buildActivity(CardListActivity::class.java).setup().get()
        waitFor { laidOut(more.findViewById(R.id.rcv)); more.dataSet.size == 20 }
        waitMs(800) // page 2 came back empty: the list has ended
        addCard(19)
        pullDown(more.findViewById(R.id.swipeRefresh))
        waitFor { laidOut(more.findViewById(R.id.rcv)); more.dataSet.size == 21 } // after the refresh, page 2 is asked for again
        // Removes the added sets, so the next list holds only the stub's own two.
        cards.removeIf { it.get("uuid").asString.startsWith("k_more_") }
        val list = Robolectric.buildActivity(CardListActivity::class.java).setup().get()
        waitFor { list.dataSet.size == 2 }
        rows(list.findViewById(R.id.rcv))[0].performClick()
        waitFor { shadowOf(list).peekNextStartedActivity() != null }
        val ctl = Robolectric.buildActivity(CardActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val card = ctl.get()
        val rcv = card.findViewById<RecyclerView>(R.id.rcv)
        assertEquals(5, rcv.adapter!!.itemCount) // the stack shows the top four
        assertEquals("5", (rows(rcv)[0].findViewById<com.evlara.tiku.ui.widget.CornerLabelView>(R.id.pageNum)).text1)
        @Suppress("UNCHECKED_CAST")
        val cb = CardActivity::class.java.getDeclaredField("mItemTouchHelperCallback").apply { isAccessible = true }
            .get(card) as ItemTouchHelperCallback<*>
        val top = rcv.findViewHolderForAdapterPosition(0)!!
        // onChildDraw is called by hand with isCurrentlyActive true, so no touch events are
        // needed. The drag is 10% of the width to the left.
        cb.onChildDraw(Canvas(), rcv, top, -rcv.width * 0.1f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        assertEquals(0.6f, card.findViewById<View>(R.id.hold).alpha, 0.01f) // left = 已掌握 fades in
        assertEquals(0f, card.findViewById<View>(R.id.fuzzy).alpha, 0.01f)
        // Five swipes: the first goes left, the other four go right. rows(rcv) lays the list out
        // again before each swipe, so position 0 has a holder for the new top card.
        for (i in 0 until 5) {
            rows(rcv)
            cb.onSwiped(rcv.findViewHolderForAdapterPosition(0)!!, if (i == 0) ItemTouchHelper.LEFT else ItemTouchHelper.RIGHT)
        }
        // Once the round ends, a dialog offers to browse again. Its submit id comes from the
        // com.kukuc.oolse R class, not the app's own.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(text(dialog.window!!.decorView, R.id.msg).contains("重新浏览"))
        dialog.findViewById<View>(com.kukuc.oolse.R.id.submit).performClick()
        assertEquals(4, rcv.adapter!!.itemCount) // the known card is left out of the new round
        // The history row then shows progress 1/5, matching one left swipe out of five cards.
        ctl.pause()
        val history = Robolectric.buildActivity(CardHistoryActivity::class.java).setup().get()
        waitFor { history.dataSet.size == 1 }
        assertEquals("进度 1/5", text(rows(history.findViewById(R.id.rcv))[0], R.id.cardDesc))
        rows(history.findViewById(R.id.rcv))[0].performClick()
        assertEquals(CardActivity::class.java.name, shadowOf(history).nextStartedActivity.component?.className)
    }

    @Test fun csvImportFromHomeLongPress() {
        val (main, home) = home()
        val csv = File(App.ctx.cacheDir, "单词.csv").apply { writeText("apple,苹果\nbanana,香蕉\n") }
        // A long press on the header's left control starts an ACTION_GET_CONTENT picker for a
        // result. The test answers it with receiveResult instead of a real picker.
        home.headView!!.findViewById<View>(R.id.leftControl).performLongClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = androidx.core.content.FileProvider.getUriForFile(main, "com.evlara.tiku.fileprovider", csv) // content://
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        val card = started(main, CardActivity::class.java)!!.getSerializableExtra("knowledge") as WordCard
        // The card title is the file name without its extension, and the two lines give two
        // entries.
        assertEquals("单词" to 2, card.title to card.content.size)
        home.headView!!.findViewById<View>(R.id.leftControl).performLongClick()
        val empty = File(App.ctx.cacheDir, "empty.csv").apply { writeText("\n") }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(empty)))
        assertEquals("操纵失败", ShadowToast.getTextOfLatestToast())
        assertNull(started(main, CardActivity::class.java))
    }

    @Test fun reviewListAndHomeCountsByDay() {
        // A paper saved now is due tomorrow; an older one is due since an hour ago.
        RoomRepository.saveExamHistoryMeta("c1", "新卷", "p_new", "", "[]")
        // A second entry is saved straight through the DAO with nextReviewTime an hour in the
        // past. It is the only entry due now, so it is the only one listed.
        AppDatabase.get().reviewHistoryDao().save(ReviewHistory().apply {
            pageId = "e_cet4_vocab"; name = "旧卷"; state = 1
            lastModify = System.currentTimeMillis() - 3 * day; nextReviewTime = System.currentTimeMillis() - 3600_000
        })
        val list = Robolectric.buildActivity(ReviewListActivity::class.java).setup().get()
        assertEquals(listOf("e_cet4_vocab"), list.dataSet.map { it.pageId })
        rows(list.findViewById(R.id.rcv))[0].performClick()
        waitFor { shadowOf(list).peekNextStartedActivity() != null }
        val exam = shadowOf(list).nextStartedActivity
        // Opening a listed entry starts ExamActivity with type TYPE_REVIEW.
        assertEquals(ExamActivity::class.java.name to ExamActivity.TYPE_REVIEW, exam.component?.className to exam.getIntExtra("type", -1))

        val (main, home) = home()
        // For today the two header counters read 1 and 1.
        assertEquals("1/1", text(main.window.decorView, R.id.todayReviewNum) + "/" + text(main.window.decorView, R.id.todayReviewNumHas))
        val cv = home.headView!!.findViewById<CalendarView>(R.id.calendarView)
        val shown = Calendar.getInstance().apply { timeInMillis = (cv.getChildAt(0) as android.widget.CalendarView).date }
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), shown.get(Calendar.YEAR))
        // The private listener is fetched by reflection and called with tomorrow's date.
        // Calendar's 0-based month is turned into the widget's 1-based month with +1. For tomorrow
        // the counters read 2 and 0.
        val pick = CalendarView::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(cv) as CalendarView.OnCalendarSelectListener
        val t = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        pick.onCalendarSelect(com.evlara.tiku.ui.widget.calendarview.Calendar(t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH)), true)
        assertEquals("2/0", text(main.window.decorView, R.id.todayReviewNum) + "/" + text(main.window.decorView, R.id.todayReviewNumHas))
    }

    @Test fun todoAddCompleteAndHomeStrip() {
        val todo = Robolectric.buildActivity(TodoActivity::class.java).setup().get()
        todo.findViewById<EditText>(R.id.todoInput).setText("背单词")
        todo.findViewById<View>(R.id.todoAdd).performClick()
        val rcv = todo.findViewById<RecyclerView>(R.id.todoRcv)
        assertEquals("背单词 进行中", text(rows(rcv)[0], R.id.todoTitle) + " " + text(rows(rcv)[0], R.id.todoState))
        rows(rcv)[0].performClick()
        assertEquals("已完成", text(rows(rcv)[0], R.id.todoState))
        val now = System.currentTimeMillis()
        // 错过 ended 500 ms ago. 明天 lies a full day ahead and so must be absent from today's home
        // strip.
        RoomRepository.saveTodo(TodoBean().apply { title = "错过"; startTime = now - 1000; endTime = now - 500 })
        RoomRepository.saveTodo(TodoBean().apply { title = "明天"; startTime = now + day; endTime = now + day })
        val (_, home) = home()
        // Maps each strip row's title and progress text to the drawable its flag was created from.
        // Progress text is empty for both rows expected here.
        val strip = rows(home.headView!!.findViewById(R.id.taskSimpleList)).associate {
            text(it, R.id.taskTitle) + ":" + text(it, R.id.taskProgress) to shadowOf(it.findViewById<View>(R.id.taskFlag).background).createdFromResId
        }
        assertEquals(mapOf("错过:" to R.drawable.icon_x, "背单词:" to R.drawable.icon_complete), strip)
        assertTrue(TodoBean().apply { endTime = now + 3600_000 }.let { !it.hasMiss() && !it.hasComplete() })
    }

    @Test fun countdownTargetOnHome() {
        val (main, _) = home()
        // With no countdown saved, the target field shows 学习目标.
        assertEquals("学习目标", text(main.window.decorView, R.id.targetTime))
        val edit = Robolectric.buildActivity(CountDownEditActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.countDownName).setText("考研")
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 10) }
        // DatePicker months are 0-based like Calendar's, so c's fields pass straight through.
        edit.findViewById<DatePicker>(R.id.countDownDate).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        edit.findViewById<View>(R.id.countDownSave).performClick()
        assertTrue(edit.isFinishing)
        // A date ten days ahead shows as 10, and 倒计时 is added after the name. The home view, built
        // before the edit, shows the change without being rebuilt.
        assertEquals("考研倒计时 10", text(main.window.decorView, R.id.targetTitle) + " " + text(main.window.decorView, R.id.targetTime))
    }

    @Test fun studyTimeCheckInStatisticsAndLogSync() {
        var user: Any? = null
        HttpRepository.login("demo@tiku.example", "123456") { user = it }
        waitFor { user != null }
        // Ten minutes of paper study are logged before home opens.
        TiKuManager.saveDurationLog("p1", 10 * 60_000L)
        val (main, _) = home()
        val account = main.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().first()
        val root = account.requireView()
        assertEquals("今日已学10分钟", text(root, R.id.task_summary_2))
        // The first tap on panel_left shows a dialog that states today's minutes.
        root.findViewById<View>(R.id.panel_left).performClick()
        assertTrue(text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.msg).startsWith("今日已学了10分钟"))
        // Five minutes of note time are added. After the second tap the local check-in flag must
        // become true.
        TiKuManager.saveNoteLog(5 * 60_000L)
        root.findViewById<View>(R.id.panel_left).performClick()
        waitFor { HttpRepository.hasCheckInLocal() }
        val stat = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        // Statistics add paper and note time: 10 + 5 = 15 minutes. The last of the seven days
        // returned is today.
        assertEquals("今日学习 15分钟", text(stat.window.decorView, R.id.statToday))
        assertEquals(15 * 60_000L, TiKuManager.fetchDurationDays(7).last().second)
        var done = false
        HttpRepository.uploadLog { done = true }
        waitFor { done }
        assertTrue(TiKuManager.fetchUnsentLogs().isEmpty())
        // Clearing cnf_study_logs wipes the local log, so today reads 0 until syncLastDay brings
        // back the 15 minutes from the server.
        com.evlara.tiku.common.save(App.ctx, "cnf_study_logs", "")
        assertEquals(0L, TiKuManager.fetchDurationByDay(TiKuManager.dayOf(System.currentTimeMillis())))
        done = false
        HttpRepository.syncLastDay { done = true }
        waitFor { done }
        assertEquals(15 * 60_000L, TiKuManager.fetchDurationByDay(TiKuManager.dayOf(System.currentTimeMillis())))
    }
}
