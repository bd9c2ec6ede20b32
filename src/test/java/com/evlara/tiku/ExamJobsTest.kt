/*
 * Exercises taking a paper end to end with Robolectric. A PaperCenterActivity host starts
 * ExamActivity, which is built from the captured intent. Helpers then reach into its nested
 * RecyclerViews, groups outside and questions inside, to tap options, open the answer-sheet dialog
 * and find text. The tests follow answers into ScoreActivity and back, into locally stored history
 * and wrong counts, into the favourite and wrong lists of PaperCustomActivity, and into
 * ExamSettingActivity preferences. One test covers plain grading on PaperSection and Exam. Before
 * each test the server is reset, the user is logged out, the paper's wrong counts are cleared and
 * the database instance is dropped.
 */
package com.evlara.tiku

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.saveSp
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.calcPosition
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.activity.*
import com.evlara.tiku.ui.adapter.ExamAdapter
import com.evlara.tiku.ui.widget.RecyclerViewFitWebView
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Taking a paper: exam screen, answer sheet and score, history, favourites/wrong set, settings, shortcuts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExamJobsTest {
    /**
     * Paper id used by most tests; its questions appear below as q_cet4_1 to q_cet4_5, numbered 1
     * to 5 on the answer sheet.
     */
    private val cet4 = "e_cet4_2023"

    @Before fun clean() {
        startServer()
        stub.server.StubServer.reset()
        HttpRepository.logout {}
        RoomRepository.clearExamHistoryWrongCount(cet4)
        com.evlara.tiku.repository.AppDatabase.sInstance = null // a fresh local database for each test
    }

    /**
     * Advances the main looper in 50 ms steps rather than one jump, so callbacks posted during one
     * step run in later steps: 1500 ms gives 30 steps and 300 ms gives 6.
     */
    private fun settle(ms: Long = 1500) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /**
     * A paper centre for category c_cet4; the tests use it only as the activity that starts exam
     * screens.
     */
    private fun host(): Activity = Robolectric.buildActivity(PaperCenterActivity::class.java,
        Intent().putExtra("categoryId", "c_cet4")).setup().get()

    /** Runs [start] (a starter of ExamActivity) and builds the started exam screen. */
    private fun open(h: Activity, start: () -> Unit): ActivityController<ExamActivity> {
        // Emptying the queue first guarantees that the intent taken below is the one caused by
        // start.
        while (shadowOf(h).nextStartedActivity != null) Unit // screens started before
        start()
        waitFor { shadowOf(h).peekNextStartedActivity() != null }
        // setup carries the exam screen through to resumed; settle then lets the questions load
        // and lay out before callers read its views.
        return Robolectric.buildActivity(ExamActivity::class.java, shadowOf(h).nextStartedActivity).setup().also { settle() }
    }

    /**
     * An empty id list opens the whole paper, while a list of question ids opens only those, as a
     * favourites or wrong set.
     */
    private fun openCet4(ids: ArrayList<String> = arrayListOf()): ActivityController<ExamActivity> =
        host().let { h -> open(h) { ExamActivity.start(h, cet4, ids) } }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun ExamActivity.text(id: Int) = v<TextView>(id).text.toString()
    /**
     * The outer list's calcPosition gives the group on screen, and that item's inner examRcvSub
     * holds the group's questions; this throws if the item is not laid out.
     */
    private fun ExamActivity.sub(): RecyclerView =
        v<RecyclerView>(R.id.examRcv).layoutManager!!.findViewByPosition(v<RecyclerView>(R.id.examRcv).calcPosition())!!.findViewById(R.id.examRcvSub)
    /**
     * The inner list's current position picks the question page; sub() and page() are re-read on
     * each call, so they follow page changes.
     */
    private fun ExamActivity.page(): View = sub().layoutManager!!.findViewByPosition(sub().calcPosition())!!

    /** Taps option [i] of the question on screen. */
    private fun ExamActivity.tap(i: Int) {
        page().findViewById<RecyclerView>(R.id.optionRcv).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        settle()
    }

    /**
     * Group g and section s are both zero-based, so q(1, 0) is the first question of the second
     * group.
     */
    private fun ExamActivity.q(g: Int, s: Int): PaperSection = exam!!.detail[g].section[s]

    /**
     * The click shows a dialog fragment tagged answerSheet; 300 ms of settling lets it attach
     * before its view is read.
     */
    private fun ExamActivity.sheet(): View {
        v<View>(R.id.answerSheet).performClick()
        settle(300)
        return (supportFragmentManager.findFragmentByTag("answerSheet") as DialogFragment).requireView()
    }

    /**
     * Collects the text of every TextView depth-first in child order, including hidden views and
     * TextView subclasses.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first search for a TextView with exactly this text. A failed child search throws,
     * runCatching swallows it and the loop moves on. A successful one returns from find itself
     * through the lambda's non-local return.
     */
    private fun find(root: View, text: String): View {
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) runCatching { return find(root.getChildAt(i), text) }
        throw AssertionError("no view with text $text")
    }

    /**
     * Presses the submit button of the newest dialog, with the id taken from the com.kukuc.oolse R
     * class, then settles for 300 ms.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(com.kukuc.oolse.R.id.submit).performClick().also { settle(300) }

    @Test fun paperFromPaperCenterShowsGroupsChoicesAndDescriptionPage() {
        val h = host()
        val rcv = h.v<RecyclerView>(R.id.rcv)
        // The list fills after a request, so both the data and the first row's holder are waited
        // on before the click.
        waitFor { (h as PaperCenterActivity).dataSet.isNotEmpty() }
        waitFor { rcv.findViewHolderForAdapterPosition(0) != null }
        val exam = open(h) { rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }.get()
        assertEquals("2023年6月大学英语四级真题（第一套）", exam.text(R.id.examTitle))
        assertEquals("一、词汇与语法", exam.text(R.id.examSelection))
        assertTrue(exam.page().findViewById<TextView>(R.id.questionTitle).text.startsWith("1. The new policy"))
        // A max of 5 with progress 1 means the first of five questions is on screen; progress
        // follows the current question, not the answers given.
        assertEquals(5, exam.v<ProgressBar>(R.id.examProgress).max)
        assertEquals(1, exam.v<ProgressBar>(R.id.examProgress).progress)
        assertEquals("下一题", exam.text(R.id.nextQuestion))
        exam.tap(0) // a single choice moves on at once
        assertEquals(setOf(0), exam.q(0, 0).userAnswerSet)
        // Inner position 1 is the second question of the first group, so a single choice advanced
        // the screen by itself.
        assertEquals(1, exam.sub().calcPosition())
        assertEquals(2, exam.v<ProgressBar>(R.id.examProgress).progress)
        // The next button moves to the third question, index 2, which takes several picks.
        exam.v<View>(R.id.nextQuestion).performClick(); settle()
        exam.tap(0); exam.tap(2) // multiple choice keeps both
        assertEquals(setOf(0, 2), exam.q(0, 2).userAnswerSet)
        exam.v<View>(R.id.nextQuestion).performClick(); settle()
        assertEquals("二、阅读理解", exam.text(R.id.examSelection))
        // Outer position 1 is the reading group; its summary WebView holds the passage that the
        // page's blanks belong to.
        val web = exam.v<RecyclerView>(R.id.examRcv).layoutManager!!.findViewByPosition(1)!!.findViewById<RecyclerViewFitWebView>(R.id.summary)
        val page = shadowOf(web).lastLoadDataWithBaseURL
        // The passage is loaded as data with a base URL and must link the exam stylesheet and
        // script and carry the section_1 element.
        assertTrue(page.data.contains("css/exam.css") && page.data.contains("js/exam.js") && page.data.contains("id=\"section_1\""))
        assertEquals(null, shadowOf(web).lastLoadedUrl) // calls wait for the page
        shadowOf(web).webViewClient.onPageFinished(web, "file:///android_asset/") // queued setParentPos/refreshAllSection run now
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:refreshAllSection("))
        exam.tap(1) // the page marks blank 1, then the next question is centred
        assertEquals(setOf(1), exam.q(1, 0).userAnswerSet)
        assertEquals("javascript:adjustToCenter(1)", shadowOf(web).lastLoadedUrl)
        (shadowOf(web).getJavascriptInterface("android") as ExamAdapter.jsCall).nativeGoSpecialSection(1, 1)
        settle()
        // Bridge call (1, 1) landed on inner index 0 and (1, 2) below lands on index 1, so the
        // second argument is one-based; a row with nothing on screen leaves the position
        // unchanged.
        assertEquals(0, exam.sub().calcPosition())
        assertEquals("javascript:adjustToCenter(0)", shadowOf(web).lastLoadedUrl)
        (shadowOf(web).getJavascriptInterface("android") as ExamAdapter.jsCall).nativeGoSpecialSection(1, 2)
        settle()
        assertEquals(1, exam.sub().calcPosition())
        // On the paper's last question the next button switches from its next-question label to
        // the answer-sheet label.
        assertEquals("答题卡", exam.text(R.id.nextQuestion))
        (shadowOf(web).getJavascriptInterface("android") as ExamAdapter.jsCall).nativeGoSpecialSection(2, 1) // no row 2 on screen
        settle()
        assertEquals(1, exam.sub().calcPosition())
    }

    @Test fun answerSheetJumpsResetsAndSubmitsToScore() {
        val c = openCet4()
        c.get().sheet()
        c.recreate(); settle() // a rotation with the sheet open: the restored copy closes
        assertNull(c.get().supportFragmentManager.findFragmentByTag("answerSheet"))
        val exam = c.get()
        exam.tap(1)
        var sheet = exam.sheet()
        // The sheet lists both group titles and numbers 1 to 5, with numbering carried on from the
        // first group into the second.
        assertTrue(texts(sheet).containsAll(listOf("一、词汇与语法", "二、阅读理解", "1", "2", "3", "4", "5")))
        // Number 4 is the first question of the second group, so tapping it switches the group
        // title on the exam screen.
        find(sheet, "4").performClick(); settle()
        assertEquals("二、阅读理解", exam.text(R.id.examSelection))
        // answerRestart clears every pick, so the earlier pick on question 1 is gone afterwards.
        exam.sheet().findViewById<View>(R.id.answerRestart).performClick(); settle()
        assertTrue(exam.q(0, 0).userAnswerSet.isEmpty())
        exam.tap(1) // q4 right
        sheet = exam.sheet(); find(sheet, "1").performClick(); settle()
        exam.tap(1) // q1 wrong
        exam.sheet().findViewById<View>(R.id.answerSubmit).performClick(); settle()
        val started = shadowOf(exam).nextStartedActivityForResult
        // The score screen is started for a result with request code 9999, and the same intent is
        // replayed to build ScoreActivity.
        assertEquals(9999, started.requestCode)
        val score = Robolectric.buildActivity(ScoreActivity::class.java, started.intent).setup().get()
        // One right answer scores 4 here, and the summary splits the five questions as 1 right, 1
        // wrong and 3 unanswered.
        assertEquals("4", score.findViewById<TextView>(R.id.scorePoints).text.toString())
        assertEquals("答对 1 题    答错 1 题    未答 3 题", score.findViewById<TextView>(R.id.scoreSummary).text.toString())
        settle(300)
        // Tapping number 5 in the score grid finishes the score screen with a result.
        find(score.findViewById(R.id.scoreRcv), "5").performClick()
        assertTrue(score.isFinishing)
        // Robolectric does not pass the result back by itself, so the score screen's result code
        // and intent are delivered by hand.
        shadowOf(exam).receiveResult(started.intent, shadowOf(score).resultCode, shadowOf(score).resultIntent)
        settle()
        // The result moved the exam to q_cet4_5, and question 1 keeps the wrong state 2 set at
        // submission.
        assertEquals("q_cet4_5", exam.exam!!.fetchCurrentQuestionId(exam.v<RecyclerView>(R.id.examRcv).calcPosition(), exam.sub().calcPosition()))
        assertEquals(2, exam.q(0, 0).answerState)
    }

    @Test fun historySavedOnLeavingRestoredOnReopenAndListed() {
        login()
        var c = openCet4()
        c.get().tap(1) // q1 wrong
        c.get().tap(1) // q2 right
        c.get().sheet().findViewById<View>(R.id.answerSubmit).performClick(); settle()
        // Leaving after submitting stores the history with the default auto-save setting; the
        // controller then takes the screen through to destroyed.
        c.get().onBackPressed()
        assertTrue(c.get().isFinishing)
        c.pause().stop().destroy()
        var hist: List<com.evlara.tiku.model.ExamHistory> = emptyList()
        RoomRepository.fetchExamHistoryList { hist = it }
        // One history row: two answered questions out of five give progress 2 of total 5.
        assertEquals(listOf(2 to 5), hist.map { it.progress to it.total })
        // The one wrong answer, to question 1, puts one question into today's review task.
        assertEquals(1, RoomRepository.fetchDailyReviewTask(TiKuManager.dayOf(System.currentTimeMillis()).toString()).todayReviewCount)
        // With auto-restore off, reopening asks in a dialog, and confirm accepts the restore.
        RuntimeEnvironment.getApplication().saveSp("cnf_auto_restore_history", false)
        c = openCet4()
        confirm() // "检测到历史记录，是否需要恢复?"
        val exam = c.get()
        // Question 1 comes back with its pick, option 1, and the wrong state 2.
        assertEquals(setOf(1), exam.q(0, 0).userAnswerSet)
        assertEquals(2, exam.q(0, 0).answerState)
        find(exam.sheet(), "1").performClick(); settle()
        val pick = exam.page().findViewById<RecyclerView>(R.id.optionRcv).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(ContextCompat.getColor(exam, R.color.h7_wrong_bg), // the restored wrong pick is drawn
            (pick.findViewById<TextView>(R.id.optionText).background as GradientDrawable).color!!.defaultColor)
        // The label shows the question's wrong count, one after the single wrong submission.
        assertEquals("做错 1 次", exam.text(R.id.wrongLabel))
        assertEquals(View.VISIBLE, exam.v<View>(R.id.wrongLabel).visibility)
        // Two next taps reach the third question, which is then answered before leaving.
        exam.v<View>(R.id.nextQuestion).performClick(); settle()
        exam.v<View>(R.id.nextQuestion).performClick(); settle()
        exam.tap(0)
        // With auto-save off, leaving asks first; confirming saves, so q_cet4_3 shows up in the
        // paper's stored JSON.
        RuntimeEnvironment.getApplication().saveSp("cnf_auto_save_history", false)
        exam.onBackPressed()
        confirm() // "是否保存您的做题记录?"
        var json = ""
        RoomRepository.fetchExamHistory(cet4) { json = it }
        assertTrue(json.contains("q_cet4_3"))
        c.pause().stop().destroy()
        RuntimeEnvironment.getApplication().saveSp("cnf_auto_save_history", true)
        RuntimeEnvironment.getApplication().saveSp("cnf_auto_restore_history", true)
        openCet4(arrayListOf("q_cet4_1")).get().onBackPressed() // a favourites/wrong set of the paper
        RoomRepository.fetchExamHistory(cet4) { json = it }
        assertTrue(json.contains("q_cet4_3")) // the subset left the whole paper's history alone
        val main = Robolectric.buildActivity(CenterActivity::class.java).setup().get()
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.centerPager).currentItem = 2 // the Account page
        // find throws until the account page shows the 2/5 progress text, and runCatching turns
        // that into the waited condition.
        waitFor { runCatching { find(main.window.decorView, "（2/5）") }.isSuccess }
    }

    @Test fun starredAndWrongQuestionsOpenOnTheirOwn() {
        login()
        val h = host()
        ExamActivity.start(h, cet4)
        waitFor { shadowOf(h).peekNextStartedActivity() != null }
        // Only create has run, so no questions are laid out yet, and the star button shows the
        // load-failure toast instead.
        val early = Robolectric.buildActivity(ExamActivity::class.java, shadowOf(h).nextStartedActivity).create().get()
        early.v<View>(R.id.collectionExamGroup).performClick() // before the questions are laid out
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast())
        val c = openCet4()
        val exam = c.get()
        exam.v<View>(R.id.collectionExamGroup).performClick()
        // Starring is checked through HttpRepository, polling until the question is in the paper's
        // collection.
        waitFor { HttpRepository.isExistedCollection(cet4, "q_cet4_1") }
        exam.tap(1) // q1 wrong, moves to q2
        exam.v<View>(R.id.collectionExamGroup).performClick()
        waitFor { HttpRepository.isExistedCollection(cet4, "q_cet4_2") }
        exam.tap(0) // q2 wrong
        exam.sheet().findViewById<View>(R.id.answerSubmit).performClick(); settle()
        exam.onBackPressed(); c.pause().stop().destroy()
        // Both list types, 1 and 2, must show one row for the paper with a two-question count, and
        // opening it must load exactly q_cet4_1 and q_cet4_2.
        for (type in listOf(1, 2)) {
            val list = Robolectric.buildActivity(PaperCustomActivity::class.java, Intent().putExtra("type", type)).setup().get()
            val rcv = list.v<RecyclerView>(R.id.rcv)
            waitFor { list.dataSet.isNotEmpty() && rcv.findViewHolderForAdapterPosition(0) != null }
            assertTrue(texts(rcv.findViewHolderForAdapterPosition(0)!!.itemView).containsAll(listOf("2023年6月大学英语四级真题（第一套）", "2题")))
            val only = open(list) { rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }.get()
            assertEquals(listOf("q_cet4_1", "q_cet4_2"), only.exam!!.detail.flatMap { g -> g.section.map { it.uuid } })
            if (type == 1) { // unstar the question on screen (the last answered one, restored)
                val cur = only.fetchCurrentSectionItem()!!.uuid
                waitFor { HttpRepository.isExistedCollection(cet4, cur) }
                only.v<View>(R.id.collectionExamGroup).performClick()
                waitFor { !HttpRepository.isExistedCollection(cet4, cur) }
            }
        }
        // a one-question set keeps the answer sheet (a note's source hides it: NoteJobsTest)
        assertEquals(View.VISIBLE, openCet4(arrayListOf("q_cet4_4")).get().v<View>(R.id.answerSheet).visibility)
    }

    @Test fun settingsChangeTheExamBackground() {
        val exam = openCet4().get()
        val bg = exam.v<ImageView>(R.id.examBackground)
        exam.v<View>(R.id.setting).performClick()
        val set = Robolectric.buildActivity(ExamSettingActivity::class.java, shadowOf(exam).nextStartedActivity).setup().get()
        // Opens the image-source dialog and clicks row i: row 0 clears the background, row 1 opens
        // MatisseActivity and row 2 asks for a URL, as the steps below show.
        fun pick(i: Int) {
            set.v<View>(R.id.imageSelect).performClick(); settle(300)
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, i, i.toLong()); settle(300)
        }
        pick(2)
        val input = set.supportFragmentManager.findFragmentByTag("imageUrl") as DialogFragment
        input.requireView().findViewById<EditText>(R.id.dialogInput).setText("https://example.com/bg.png")
        input.requireView().findViewById<View>(R.id.dialogInputConfirm).performClick()
        assertEquals("https://example.com/bg.png", set.fetchPref("cnf_exam_background_image", ""))
        // An 8x8 PNG in the cache dir is the file returned as the picker's selection, so the
        // preference must become its absolute path.
        val png = File(set.cacheDir, "bg.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        pick(1)
        val matisse = shadowOf(set).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, matisse.intent.component!!.className)
        // The picker's result is delivered by hand with RESULT_OK and a single file URI.
        shadowOf(set).receiveResult(matisse.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(png))))
        assertEquals(png.absolutePath, set.fetchPref("cnf_exam_background_image", ""))
        // Each switch starts on, and one click turns it off; the key is read with a default of
        // true, so only a stored false passes.
        val keys = mapOf(R.id.blurAction to "cnf_exam_background_image_blur_enable", R.id.autoSaveAction to "cnf_auto_save_history",
            R.id.autoRestoreAction to "cnf_auto_restore_history", R.id.screenOnAction to "cnf_keep_screen_on")
        keys.forEach { (id, key) ->
            set.v<View>(id).findViewById<SwitchCompat>(R.id.key).performClick()
            assertFalse(set.getSp(key, true))
        }
        set.onBackPressed()
        // After the settings close, the exam screen's background view must end up holding the
        // chosen image.
        waitFor(8000) { bg.drawable != null }
        // Row 0 clears the choice, and after leaving again the background view has no drawable.
        pick(0)
        set.onBackPressed(); settle(300)
        assertNull(bg.drawable)
    }

    @Test fun noteAndReportShortcutsOfTheExam() {
        val exam = openCet4().get()
        exam.v<View>(R.id.makeNote).performClick()
        val note = shadowOf(exam).nextStartedActivity
        assertEquals(EditActivity::class.java.name, note.component!!.className)
        // The note editor is given the question on screen as qid and the paper as pid.
        assertEquals("q_cet4_1" to cet4, note.getStringExtra("qid") to note.getStringExtra("pid"))
        exam.v<View>(R.id.reportExam).performClick()
        val report = shadowOf(exam).nextStartedActivity
        // The report screen is opened with type -1.
        assertEquals(ReportActivity::class.java.name to -1, report.component!!.className to report.getIntExtra("type", 0))
    }

    @Test fun answerRulesAndGrading() {
        val single = PaperSection().apply { solution = arrayListOf(1) }
        // A single choice holds at most one pick: toggling 1 after 0 replaces it, and toggling 1
        // again leaves nothing picked.
        single.toggleAnswer(0); single.toggleAnswer(1)
        assertEquals(setOf(1), single.userAnswerSet)
        single.toggleAnswer(1)
        assertFalse(single.hasUserOption())
        val multi = PaperSection().apply { solution = arrayListOf(0, 2) }
        multi.toggleAnswer(0)
        assertEquals(2, multi.checkAnswerState()) // partial pick is wrong
        multi.toggleAnswer(2)
        // State 1, right, needs the picks to equal the solution exactly, so the extra pick 3 turns
        // it back to 2, wrong.
        assertEquals(1, multi.checkAnswerState())
        multi.toggleAnswer(3)
        assertEquals(2, multi.checkAnswerState())
        // This section has a pick and state 1 but no solution.
        val text = PaperSection().apply { userAnswerSet.add(0); answerState = 1 }
        val exam = Exam().apply { detail = arrayListOf(com.evlara.tiku.model.PaperGroup().apply { section = arrayListOf(single, multi, text) }) }
        // Grading gives single 0 because it has no pick and multi 2 for its extra pick, and it
        // leaves the third section at 1.
        exam.checkResult()
        assertEquals(listOf(0, 2, 1), listOf(single, multi, text).map { it.answerState })
        multi.userAnswerSet.remove(3); exam.checkResult()
        assertEquals(2, multi.answerState) // graded state stays until reset
        exam.reset()
        assertEquals(listOf(0, 0, 1), listOf(single, multi, text).map { it.answerState }) // only choices are reset
        assertTrue(multi.userAnswerSet.isEmpty())
    }

    @Test fun wrongCountsReviewRecordAndWrongSetGrouping() {
        // Builds history JSON with Gson from PaperDetailHistory entries, each with a uuid, a state
        // and the pick 0.
        fun h(vararg s: Pair<String, Int>) = com.google.gson.Gson().toJson(s.map { (u, st) ->
            com.evlara.tiku.model.PaperDetailHistory().apply { uuid = u; answerState = st; userAnswerSet = hashSetOf(0) } })
        val first = h("a1" to 2, "a2" to 1)
        // saveExamHistoryMeta takes the previous and the new history JSON; the next line shows
        // that a question already wrong before is not counted again.
        RoomRepository.saveExamHistoryMeta("c", "P", "pa", "[]", first)
        RoomRepository.saveExamHistoryMeta("c", "P", "pa", first, h("a1" to 2, "a2" to 2)) // a1 still wrong: not counted again
        // Paper pb has only a right answer, so it adds no wrong counts and is absent from the
        // wrong set below.
        RoomRepository.saveExamHistoryMeta("c", "Q", "pb", "[]", h("b1" to 1))
        RoomRepository.clearExamHistoryWrongCount("pa")
        // a3 never appears in any history, so its count is 0.
        assertEquals(listOf(1, 1, 0), listOf("a1", "a2", "a3").map { RoomRepository.fetchExamHistoryWrongCount("pa", it) })
        // Saving from an empty previous history counts a1 as wrong again, raising it to 2.
        RoomRepository.saveExamHistoryMeta("c", "P", "pa", "[]", h("a1" to 2))
        assertEquals(2, RoomRepository.fetchExamHistoryWrongCount("pa", "a1"))
        var set: List<com.evlara.tiku.model.CollectionList> = emptyList()
        RoomRepository.fetchExamWrongSet { set = it }
        // The wrong set groups wrong question ids by paper: only pa, holding a1 and a2.
        assertEquals(listOf("pa" to setOf("a1", "a2")), set.map { it.id to it.ids.toSet() })
        val day = TiKuManager.dayOf(System.currentTimeMillis()).toString()
        // Today's review task holds the two wrong questions of pa.
        assertEquals(2, RoomRepository.fetchDailyReviewTask(day).todayReviewCount)
        RoomRepository.clearExamHistoryWrongCount("pa")
    }
}
