/*
 * Shows a fetched exam paper as a horizontally paging list of question groups, each holding an
 * inner list of questions, and tracks the user's position, answers, favourites and time spent. The
 * static start method fetches the paper, can cut it down to chosen section ids, and launches the
 * screen with the paper in the intent. onCreate sets up the outer list with a snap helper and a
 * scroll listener. Each time the list settles, the group title, favourite star, progress bar and
 * next-question button are refreshed. In the normal type, saved answers are restored from local
 * storage when the screen opens, and they are written back as JSON when back is pressed.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.PagerSnapHelper

import com.evlara.tiku.R
import com.evlara.tiku.common.DialogUtil
import com.evlara.tiku.common.StatusBarUtil
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.calcPosition
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.loadImg
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.PaperDetailHistory
import com.evlara.tiku.model.PaperGroup
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.adapter.ExamAdapter
import com.evlara.tiku.ui.fragment.AnswerSheetFragment
import com.evlara.tiku.ui.widget.BlurTransformation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_exam.*

import kotlin.math.min

class ExamActivity : BaseActivity() {
    /**
     * The paper being shown. It is read from the intent in onCreate, and most methods dereference
     * it with !!, so they assume onCreate has already run.
     */
    var exam: Exam? = null
    /**
     * Started in onResume and paused in onPause. Its accumulated time is logged as study duration
     * in onDestroy.
     */
    var timeMemory = TimeMemory()
    /**
     * JSON of the history as last restored, or "[]". saveHistory compares the new JSON with it to
     * detect changes, and both strings go to the meta record.
     */
    var lastRestoreHistoryStr = "[]"
    /**
     * The image bar mode is on only while a background image path is configured.
     */
    override fun enableImageBarMode(): Boolean {
        return hasImageBackground()
    }

    /**
     * Loads the configured background image into examBackground with Glide, adding a blur
     * transform when the blur preference (on by default) is set. With no image configured, the
     * view is cleared instead. Runs in onCreate and again on the background-change event.
     */
    private fun configBackground() {
        if (hasImageBackground()) {
            val req = Glide.with(this)
                .load(fetchPref(this, "cnf_exam_background_image", ""))
            if (getSp(this, "cnf_exam_background_image_blur_enable", true)) {
                req.apply(
                    RequestOptions.bitmapTransform(BlurTransformation(this, 20, 20)).override(1000, 1000)
                )
            }
            req.into(examBackground)
        } else {
            examBackground.setImageResource(0)
        }
    }

    private fun hasImageBackground(): Boolean {
        return fetchPref(this, "cnf_exam_background_image", "").isNotEmpty()
    }

    /**
     * Handles events from other screens. A section change re-syncs the star, the progress bar and
     * the next button. A background change first switches the status bar style, dark with a black
     * bar over an image and transparent and light otherwise, then reloads the background.
     */
    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        with(event) {
            when (type) {
                "notify_exam_section_change" -> {
                    refreshCollection()
                    updateProgress()
                    configNextQuestion(fetchCurrentSectionIndex())
                }
                "notify_exam_image_background_change" -> {
                    if (hasImageBackground()) {
                        StatusBarUtil.StatusBarDarkMode(this@ExamActivity)
                        ImmersionBar.with(this@ExamActivity).statusBarColor(R.color.black).init()
                    } else {
                        StatusBarUtil.transparencyBar(this@ExamActivity)
                        StatusBarUtil.StatusBarLightMode(this@ExamActivity)
                    }
                    configBackground()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Used as the current group index when scrolling settles.
     */
    fun getCurrentIndex(): Int {
        return (examRcv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    /**
     * Gives the next question as (group, question). It is the next question in the same group,
     * otherwise the first question of the next group, otherwise (-1,-1). Example with group sizes
     * [3,2]: (0,1)->(0,2), (0,2)->(1,0), (1,1)->(-1,-1). With no exam it also returns (-1,-1).
     */
    fun findNextQuestionIndex(sectionIndex: Int, qIndex: Int): Pair<Int, Int> {
        val localPaper = exam ?: return Pair(-1, -1)
        val nextQIndex: Pair<Int, Int>
        if (qIndex < localPaper.detail[sectionIndex].section.size - 1) {
            nextQIndex = Pair(sectionIndex, qIndex + 1)
        } else {
            nextQIndex = if (sectionIndex < localPaper.detail.size - 1) {
                Pair(sectionIndex + 1, 0)
            } else {
                Pair(-1, -1)
            }
        }
        return nextQIndex
    }

    /**
     * Stores the next target in the button's tag as "group#question" for the click handler in
     * onCreate to parse. The label becomes "next question", or "answer sheet" when nothing
     * follows. Any exception from an out-of-range index is printed, and the button is then left
     * unchanged.
     */
    private fun configNextQuestion(qIndex: Int) {
        try {
            val nextQIndex = findNextQuestionIndex(examRcv.calcPosition(), qIndex)
            // Example: group 1, question 3 gives "1#3". At the end of the paper the tag is
            // "-1#-1", which the click handler sends to the answer sheet.
            nextQuestion.tag = "${nextQIndex.first}#${nextQIndex.second}"
            nextQuestion.text = if (nextQIndex.first > -1 && nextQIndex.second > -1) {
                "下一题"
            } else {
                "答题卡"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the view of the current group and asks its inner examRcvSub list for its position.
     * Returns -1 when the group position is unknown, its view is not attached, or it has no inner
     * list.
     */
    private fun fetchCurrentSectionIndex(): Int {
        val currentGroupIndex = examRcv.calcPosition()
        if (currentGroupIndex < 0) {
            return -1
        }
        examRcv.layoutManager?.findViewByPosition(currentGroupIndex)?.apply {
            val subRcv = findViewById<RecyclerView>(R.id.examRcvSub)
            if (subRcv != null) {
                return subRcv.calcPosition()
            }
        }
        return -1
    }

    /**
     * Uses the same lookup as fetchCurrentSectionIndex but returns the PaperSection from
     * exam.detail. Returns null when either position cannot be resolved, which the note and
     * favourite buttons and refreshCollection treat as not ready.
     */
    fun fetchCurrentSectionItem(): PaperSection? {
        val currentGroupIndex = examRcv.calcPosition()
        if (currentGroupIndex < 0) {
            return null
        }
        var currentIndex = -1
        examRcv.layoutManager?.findViewByPosition(currentGroupIndex)?.apply {
            val subRcv = findViewById<RecyclerView>(R.id.examRcvSub)
            if (subRcv != null) {
                val position = subRcv.calcPosition()
                if (position >= 0) {
                    currentIndex = position
                }
            }
        }
        if (currentIndex < 0) {
            return null
        }
        return exam!!.detail[currentGroupIndex].section[currentIndex]
    }

    /**
     * Returns a group's inner question list only while that group's view is attached. Otherwise it
     * returns null.
     */
    private fun fetchSpecialSubRcv(groupPosition: Int): RecyclerView? {
        return examRcv.layoutManager?.findViewByPosition(groupPosition)
            ?.findViewById(R.id.examRcvSub)
    }

    /**
     * Scrolls the outer list to the group first. After a short delay, so the group's view can be
     * attached, it scrolls that group's inner list to the question. If the view is still missing,
     * the inner scroll is skipped.
     */
    private fun switchSpecialSection(groupPosition: Int, sectionPosition: Int) {
        if (groupPosition < 0) {
            return
        }
        if (groupPosition > exam!!.detail.size) {
            return
        }
        examRcv.smoothScrollToPosition(groupPosition)
        examRcv.postDelayed({
            fetchSpecialSubRcv(groupPosition)?.apply {
                smoothScrollToPosition(sectionPosition)
            }
        }, 100)
    }

    /**
     * Searches every group for the question uuid and jumps there. The fold keeps the last match in
     * paper order, so a repeated uuid lands on its final occurrence. With no match the pair stays
     * (-1,-1) and nothing scrolls.
     */
    fun switchSpecialSection(uuid: String) {
        if (TextUtils.isEmpty(uuid)) {
            return
        }
        val indexes = exam!!.detail.foldIndexed(Pair(-1, -1)) { outIndex, outAccumulator, paperGroup ->
            paperGroup.section.foldIndexed(outAccumulator) { inIndex, inAccumulator, paperSection ->
                if (uuid.equals(paperSection.uuid)) {
                    Pair(outIndex, inIndex)
                } else {
                    inAccumulator
                }
            }
        }
        if (indexes.first >= 0 && indexes.second >= 0) {
            switchSpecialSection(indexes.first, indexes.second)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request code 9999 carries a question uuid to jump to.
        if (resultCode == RESULT_OK && requestCode == 9999) {
            data?.getStringExtra("uuid")?.apply {
                switchSpecialSection(this)
            }
        }
    }

    /**
     * Order matters here. The exam must be read from the intent before the background, adapter and
     * title use it. The final post runs configNextQuestion(0) after the first layout, when
     * positions can be resolved.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WebView.setWebContentsDebuggingEnabled(true)
        setContentView(R.layout.activity_exam)
        exam = intent.getSerializableExtra("exam") as Exam
        configBackground()
        nextQuestion.setOnClickListener {
            if (nextQuestion.tag != null) {
                // Parses the "group#question" tag written by configNextQuestion. A part that is
                // not an integer throws here.
                val arr = nextQuestion.tag.toString().split("#").map { Integer.parseInt(it) }
                if (arr.size != 2) {
                    return@setOnClickListener
                }
                if (arr[0] > -1 && arr[1] > -1) {
                    switchSpecialSection(arr[0], arr[1])
                } else {
                    showAnswerSheet()
                }
            }
        }
        with(examRcv) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The first callback scrolls the outer list back to a group when it collapses
            // (isExpand false), but only for a position that is in range. The second callback is
            // ignored.
            adapter = ExamAdapter(examRcv, exam!!.detail, { groupPosition, isExpand ->
                if (!isExpand && groupPosition < exam!!.detail.size) {
                    examRcv.smoothScrollToPosition(groupPosition)
                }
            }) { _, _ ->
            }
        }
        // Makes the outer list settle on one group at a time, like a pager.
        PagerSnapHelper().attachToRecyclerView(examRcv)
        examRcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Positions are re-read only once scrolling stops, so the title, star, progress
                // and next button do not update on intermediate frames.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getCurrentIndex() >= 0) {
                        examSelection.text = exam!!.detail[getCurrentIndex()].title
                        refreshCollection()
                        updateProgress()
                    }
                    val sectionIndex = fetchCurrentSectionIndex()
                    if (sectionIndex > -1) {
                        configNextQuestion(sectionIndex)
                    }
                }
            }
        })
        // The initial title comes from group 0, so the paper must hold at least one group.
        examSelection.text = exam!!.detail[0].title
        if (!TextUtils.isEmpty(intent.getStringExtra("qid"))) { // 仅查看单个题目，隐藏部分功能
            hidePanel()
        }
        preparePaper()
        // Only the normal type restores saved answers. Other types open with the paper as passed
        // in.
        if (fetchType() == TYPE_NORMAL) {
            restoreHistory()
        }
        examRcv.post {
            configNextQuestion(0)
        }
    }

    /**
     * Hides the toolbar, the bottom menu and its divider when a single question is being viewed.
     */
    private fun hidePanel() {
        answerSheet.visibility = View.GONE
        collectionExam.visibility = View.GONE
        setting.visibility = View.GONE
        reportExam.visibility = View.GONE
        makeNote.visibility = View.GONE
        exam_bottom_menu.visibility = View.GONE
        exam_line.visibility = View.GONE
    }

    /**
     * Binds the toolbar buttons and requests this paper's favourites. The star is redrawn once the
     * favourites arrive.
     */
    private fun preparePaper() {
        examTitle.text = exam!!.name
        makeNote.setOnClickListener {
            // When no question can be resolved, a "load failed, try again later" toast is shown
            // and no editor opens.
            val slotItem = fetchCurrentSectionItem() ?: return@setOnClickListener run {
                toast(this@ExamActivity, "加载失败，请稍后再试")
            }
            EditActivity.start(this, slotItem.uuid, exam!!.uuid)
        }
        reportExam.setOnClickListener {
            ReportActivity.start(this, ReportActivity.TYPE_QUESTION)
        }
        setting.setOnClickListener {
            ExamSettingActivity.start(this)
        }
        answerSheet.setOnClickListener {
            showAnswerSheet()
        }
        // Posted so that the progress is computed after layout, because positions cannot be
        // resolved before it.
        examRcv.post {
            updateProgress()
        }
        collectionExamGroup.setOnClickListener {
            // Like the note button: with no question resolved yet, it asks the user to retry.
            val slotItem = fetchCurrentSectionItem() ?: return@setOnClickListener run {
                toast(this@ExamActivity, "加载失败，请稍后再试")
            }
            val paperUuid = exam!!.uuid
            val uuid = slotItem.uuid
            // Toggles the favourite. If it exists, it is deleted on the server and then removed
            // locally; otherwise it is added on the server and then saved locally. Local state and
            // the star change only when the server call reports success.
            if (ifExistCollection(paperUuid, uuid)) {
                HttpRepository.deleteCollection(paperUuid, uuid, 1) { result ->
                    if (result) {
                        HttpRepository.removeCollection(paperUuid, uuid)
                        refreshCollection()
                    }
                }
            } else {
                HttpRepository.collection(paperUuid, uuid) { result ->
                    if (result) {
                        HttpRepository.saveLocalCollection(paperUuid, uuid)
                        refreshCollection()
                    }
                }
            }
        }
        HttpRepository.initCollectionsByPaperId(exam!!.uuid) {
            refreshCollection()
        }

    }

    fun ifExistCollection(paperUuid: String, uuid: String): Boolean {
        return HttpRepository.isExistedCollection(paperUuid, uuid)
    }

    /**
     * Sets the star from HttpRepository's favourite set. When no question resolves, the star keeps
     * its previous image.
     */
    fun refreshCollection() {
        val slotItem = fetchCurrentSectionItem()
        if (slotItem != null) {
            if (HttpRepository.isExistedCollection(exam!!.uuid, slotItem.uuid)) {
                collectionExam.loadImg(R.drawable.icon_star_sel)
            } else {
                collectionExam.loadImg(R.drawable.icon_star_normal)
            }
        }
    }


    /**
     * Finishing is passed as the callback, so the screen closes only after saving, or after the
     * user answers the save dialog.
     */
    override fun onBackPressed() {
        saveHistory {
            finish()
        }
    }

    /**
     * Collects one PaperDetailHistory per question that has a user option, serializes them with
     * Gson, and saves them automatically or after a confirm dialog. Each path reaches the callback
     * once. On the dialog path, the callback is called from the dialog's result.
     */
    private fun saveHistory(callback: () -> Unit) {
        if (exam == null) {
            callback()
            return
        }
        var questionCount = 0
        var answeredQuestionCount = 0
        val history = arrayListOf<PaperDetailHistory>()
        exam!!.detail.forEach {
            it.section.forEach { slot ->
                if (slot.hasUserOption()) {
                    val hItem = PaperDetailHistory()
                    hItem.uuid = slot.uuid
                    hItem.answerState = slot.answerState
                    hItem.userAnswerSet = slot.userAnswerSet
                    // Questions with answerState 0 are still saved but are not counted as
                    // answered.
                    if (hItem.answerState != 0) {
                        answeredQuestionCount++
                    }
                    history.add(hItem)
                }
                if (slot.isChoice) {
                    questionCount++
                }
            }
        }
        // 数据未改变，不需要保存
        val newHistoryStr = Gson().toJson(history)
        // An unchanged history (identical JSON to what was restored), an empty one or a subset of
        // the paper (section ids given) zeroes questionCount, so nothing below is saved and the
        // callback runs at once; a subset never replaces the whole paper's history.
        if (lastRestoreHistoryStr == newHistoryStr || history.isEmpty() || !intent.getStringArrayListExtra("sectionIds").isNullOrEmpty()) {
            questionCount = 0
        }
        answeredQuestionCount = min(answeredQuestionCount, questionCount)
        if (questionCount != 0) {
            if (getSp(this, "cnf_auto_save_history", true)) {
                // newHistoryStr is passed twice, once as the history row's data and once as the
                // meta record's new string.
                realSaveHistory(exam!!, newHistoryStr, answeredQuestionCount, questionCount,lastRestoreHistoryStr, newHistoryStr, exam!!.category_id, exam!!.name)
            } else {
                alertConfirm(this, "是否保存您的做题记录?") {
                    if (it) {
                        realSaveHistory(
                            exam!!,
                            newHistoryStr,
                            answeredQuestionCount,
                            questionCount,
                            lastRestoreHistoryStr,
                            newHistoryStr,
                            exam!!.category_id,
                            exam!!.name
                        )
                    }
                    callback()
                }
                // Returns early because the dialog calls the callback; without this, it would run
                // twice.
                return
            }
        }
        callback()
    }

    /**
     * Reads this paper's saved JSON and maps it by question uuid, where a later duplicate
     * overwrites an earlier one. It then restores automatically or after the user confirms. A
     * parsing error is printed, and the paper is left as it was.
     */
    private fun restoreHistory() {
        RoomRepository.fetchExamHistory(exam!!.uuid) {
            try {
                val savedHistory =
                    Gson().fromJson<List<PaperDetailHistory>>(
                        it,
                        object : TypeToken<List<PaperDetailHistory>>() {}.type
                    )
                val map = LinkedHashMap<String, PaperDetailHistory>().apply {
                    savedHistory?.forEach { item ->
                        put(item.uuid, item)
                    }
                }
                if (map.isNotEmpty()) {
                    if (getSp(this, "cnf_auto_restore_history", true)) {
                        realRestoreHistory(map)
                    } else {
                        alertConfirm(this, "检测到历史记录，是否需要恢复?") {
                            if (it) {
                                realRestoreHistory(map)
                            } else {
                                // Declining sets the baseline to the empty list "[]".
                                lastRestoreHistoryStr = "[]"
                            }
                        }
                    }
                    // 记录下最后一次恢复时的数据，用于判断恢复后是否有改变
                    lastRestoreHistoryStr = it
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies answerState and userAnswerSet onto each question whose uuid is in the map. Saved ids
     * that are not in the paper are ignored. The fold returns the uuid of the last restored
     * question in paper order; for example, with q2 and q7 restored, the view jumps to q7.
     */
    fun realRestoreHistory(map: Map<String, PaperDetailHistory>) {
         val lastRestoredUuid =exam?.detail?.fold("") { outAccumulator, paperGroup ->
            paperGroup.section.fold(outAccumulator) { inAccumulator, paperSection ->
                if (map.containsKey(paperSection.uuid)) {
                    paperSection.answerState = map[paperSection.uuid]!!.answerState
                    paperSection.userAnswerSet = map[paperSection.uuid]!!.userAnswerSet
                    paperSection.uuid
                } else {
                    inAccumulator
                }
            }
        } ?: ""
        // Rows already bound are redrawn with the restored answers; jumping to the restored
        // question needs the list laid out first, hence the delay.
        if (!TextUtils.isEmpty(lastRestoredUuid)) {
            examRcv.adapter?.notifyDataSetChanged()
            examRcv.postDelayed({
                switchSpecialSection(lastRestoredUuid)
            }, 200)
        } else {
            examRcv.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Writes the meta record (category, name, old and new JSON) and the history row with its
     * counts. It then posts events so listeners can refresh history and review data.
     */
    fun realSaveHistory(exam: Exam, historyStr: String, answeredQuestionCount:Int, questionCount:Int, lastRestoreHistoryStr:String, newHistoryStr:String, category_id:String, name:String) {
        RoomRepository.saveExamHistoryMeta(
            category_id,
            name,
            exam.uuid,
            lastRestoreHistoryStr,
            newHistoryStr
        )
        RoomRepository.saveExamHistory(
            exam.uuid,
            exam.name,
            historyStr,
            answeredQuestionCount,
            questionCount
        )
        EventBus.getDefault().post(MsgEvent<String>("notify_exam_history_change", exam.uuid))
        EventBus.getDefault().post(MsgEvent<String>("notify_review_update"))
    }

    /**
     * Wires the answer sheet's three callbacks: jump to a question by uuid, reset the paper, and
     * show the score.
     */
    private fun showAnswerSheet() {
        if (exam == null) return
        AnswerSheetFragment.start(supportFragmentManager, exam!!, {
            switchSpecialSection(it)
        }, {
            resetPaper()
        }, {
            showScoreFragment()
        })
    }

    /**
     * exam.checkResult() runs first, then the list is redrawn and the score screen opens with the
     * same exam.
     */
    private fun showScoreFragment() {
        exam ?: return
        exam!!.checkResult()
        examRcv?.adapter?.notifyDataSetChanged()
        ScoreActivity.start(this, exam!!)
    }

    fun resetPaper() {
        // Redraws the list so that the cleared answers are shown.
        exam?.run {
            reset()
            examRcv.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The wake lock is taken on every resume while keep-screen-on (on by default) is set. onPause
     * releases it.
     */
    override fun onResume() {
        super.onResume()
        timeMemory.start()
        if (getSp(this, "cnf_keep_screen_on", true)) {
            Utils.acquireWakeLock(this)
        }
    }

    override fun onPause() {
        super.onPause()
        timeMemory.pause()
        Utils.releaseWakeLock()
    }

    /**
     * Clears this paper's wrong counts and logs the time accumulated in timeMemory. The
     * study-duration event is posted even when there is no exam.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exam != null) {
            RoomRepository.clearExamHistoryWrongCount(exam!!.uuid)
            TiKuManager.saveDurationLog(exam!!.uuid, timeMemory.acquireTime())
        }
        EventBus.getDefault().post(MsgEvent<String>("update_study_duration"))
        DialogUtil.dismissProgress()
        Utils.releaseWakeLock()
    }

    /**
     * The bar's maximum is the paper's total count. The position adds 1 to fetchCurrentProgress,
     * so a returned 2 shows 3 steps filled. The wrong-answer label is shown only when the current
     * question's stored wrong count is above zero.
     */
    private fun updateProgress() {
        examProgress.max = exam!!.fetchTotalCount()
        examProgress.progress =
            exam!!.fetchCurrentProgress(examRcv.calcPosition(), fetchCurrentSectionIndex()) + 1

        val errCount = RoomRepository.fetchExamHistoryWrongCount(
            exam!!.uuid,
            exam!!.fetchCurrentQuestionId(examRcv.calcPosition(), fetchCurrentSectionIndex())
        )
        wrongLabel.visibility = if (errCount > 0) View.VISIBLE else View.GONE
        if (errCount > 0) {
            wrongLabel.text = String.format("做错 %d 次", errCount)
        }
    }

    /**
     * A missing extra is treated as TYPE_NORMAL.
     */
    fun fetchType(): Int {
        return intent.getIntExtra("type", TYPE_NORMAL)
    }

    companion object {
        val TYPE_NORMAL = 0
        var TYPE_REVIEW = 1

        /**
         * Convenience overload with no section filter, so the whole paper is shown.
         */
        fun start(
            ctx: Context,
            uuid: String,
            type: Int = TYPE_NORMAL
        ) {
            start(ctx, uuid, arrayListOf(), type)
        }

        /**
         * Shows a progress dialog and fetches the paper. With non-empty sectionIds, it builds a
         * new Exam that keeps the uuid, name and category, with one single-question group per
         * matching question, in paper order. Example: ids {b,d} with groups A[a,b] and B[c,d] give
         * A[b] and B[d]. A null paper, or a filter matching nothing, launches nothing.
         */
        fun start(
            ctx: Context,
            uuid: String,
            sectionIds: ArrayList<String>,
            type: Int = TYPE_NORMAL,
            qid: String = ""
        ) {
            DialogUtil.showProgress(ctx)
            HttpRepository.fetchExam(uuid, {
                DialogUtil.dismissProgress(200)
                if (it != null) {
                    var realPaper = it
                    if (sectionIds.isNotEmpty()) {
                        // A set makes each membership check constant-time while scanning every
                        // question.
                        val cs = sectionIds.toSet()
                        val selectedGroup = arrayListOf<PaperGroup>()
                        it.detail.forEach { pgItem ->
                            pgItem.section.forEach { slotItem ->
                                if (cs.contains(slotItem.uuid)) {
                                    val item = PaperGroup().apply {
                                        this.desc = pgItem.desc
                                        this.title = pgItem.title
                                        this.type = pgItem.type
                                        this.uuid = pgItem.uuid
                                    }
                                    item.section = arrayListOf(slotItem)
                                    selectedGroup.add(item)
                                }
                            }
                        }
                        if (selectedGroup.isEmpty()) {
                            toast(ctx, "试卷加载失败，请稍后再试")
                            return@fetchExam
                        }
                        realPaper = Exam().apply {
                            this.uuid = it.uuid
                            this.name = it.name
                            this.category_id = it.category_id
                            this.detail = arrayListOf()
                            this.detail.addAll(selectedGroup)
                        }
                    }
                    val intent = Intent(ctx, ExamActivity::class.java)
                    intent.putExtra("exam", realPaper)
                    // Passed along so saveHistory sees a filtered paper and skips saving.
                    intent.putExtra("sectionIds", sectionIds)
                    // A non-empty qid makes onCreate hide the panel.
                    intent.putExtra("qid", qid)
                    intent.putExtra("type", type)
                    ctx.startActivity(intent)
                }
            })
        }
    }
}
