package com.evlara.tiku.repository

import com.evlara.tiku.model.*
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.*

/**
 * Local data over AppDatabase (main-thread queries are allowed): exam history and per-question
 * wrong counts, review schedule, word cards, todo tasks and the countdown target.
 */
object RoomRepository {

    private const val DAY = 24 * 60 * 60 * 1000L
    /** Days until the next review after the 1st, 2nd, ... review of a paper. */
    private val REVIEW_DAYS = intArrayOf(1, 2, 4, 7, 15, 30)
    private val gson = Gson()
    /** examUuid -> (question id -> wrong count), read from exam_history_meta while a paper is open. */
    private val wrongCache = HashMap<String, MutableMap<String, Int>>()
    private var synced = false

    private fun db() = AppDatabase.get()

    private fun parseHistory(json: String?): List<PaperDetailHistory> = try {
        gson.fromJson<List<PaperDetailHistory>>(json ?: "", object : TypeToken<List<PaperDetailHistory>>() {}.type)
    } catch (e: Exception) {
        null
    } ?: emptyList()

    private fun readWrongCounts(examUuid: String): MutableMap<String, Int> = try {
        gson.fromJson<MutableMap<String, Int>>(
            db().examHistoryMetaDao().findExamHistoryMetaByUuid(examUuid)?.meta ?: "",
            object : TypeToken<HashMap<String, Int>>() {}.type
        )
    } catch (e: Exception) {
        null
    } ?: HashMap()

    private fun startOfDay(yyyyMMdd: String): Long = try {
        SimpleDateFormat("yyyyMMdd", Locale.US).parse(yyyyMMdd)!!.time
    } catch (e: Exception) {
        startOfDay(TiKuManager.dayOf(System.currentTimeMillis()).toString())
    }

    // ---- exam history ----
    fun fetchExamHistory(examUuid: String, cb: (String) -> Unit) =
        cb(db().examHistoryDao().findExamHistoryByUuid(examUuid)?.data ?: "")

    fun saveExamHistory(uuid: String, name: String, json: String, answered: Int, total: Int) =
        db().examHistoryDao().save(ExamHistory().apply {
            this.uuid = uuid
            uid = HttpRepository.fetchUserId()
            title = name
            data = json
            create_at = System.currentTimeMillis()
            progress = answered
            this.total = total
        })

    /**
     * Every question graded wrong (answerState 2) in [newJson] but not in [lastJson] adds 1 to its
     * wrong count; the paper's review row gets the new right/wrong totals, and when it was due (or
     * is new) its review count (state) goes up and the next review is scheduled.
     */
    fun saveExamHistoryMeta(categoryId: String, name: String, examUuid: String, lastJson: String, newJson: String) {
        val now = System.currentTimeMillis()
        val last = parseHistory(lastJson).associate { it.uuid to it.answerState }
        val current = parseHistory(newJson)
        val counts = readWrongCounts(examUuid)
        current.filter { it.answerState == 2 && last[it.uuid] != 2 }.forEach { counts[it.uuid] = (counts[it.uuid] ?: 0) + 1 }
        db().examHistoryMetaDao().save(ExamHistoryMeta().apply {
            uuid = examUuid
            meta = gson.toJson(counts)
            updateAt = now
        })
        wrongCache[examUuid] = counts

        val dao = db().reviewHistoryDao()
        val old = dao.findByPageId(examUuid)
        val review = old ?: ReviewHistory().apply {
            pageId = examUuid
            firstModify = now
        }
        review.category_id = categoryId
        review.name = name
        review.rightCount = current.count { it.answerState == 1 }
        review.wrongCount = current.count { it.answerState == 2 }
        review.lastModify = now
        if (old == null || now >= old.nextReviewTime) {
            review.nextReviewTime = now + REVIEW_DAYS[review.state.coerceAtMost(REVIEW_DAYS.size - 1)] * DAY
            review.state++
        }
        dao.save(review)
    }

    fun fetchExamHistoryWrongCount(examUuid: String, questionId: String): Int =
        wrongCache.getOrPut(examUuid) { readWrongCounts(examUuid) }[questionId] ?: 0

    /** Drops the in-memory wrong counts of a paper (ExamActivity calls it when it closes); stored counts stay. */
    fun clearExamHistoryWrongCount(examUuid: String) {
        wrongCache.remove(examUuid)
    }

    /** One entry per paper with wrong questions: id = paper uuid, ids = question ids wrong at least once. */
    fun fetchExamWrongSet(cb: (List<CollectionList>) -> Unit) {
        val titles = LinkedHashMap<String, String>()
        db().examHistoryDao().findExamHistoryByUid(HttpRepository.fetchUserId()).forEach { titles[it.uuid] = it.title ?: "" }
        db().reviewHistoryDao().findAll().forEach { titles.getOrPut(it.pageId) { it.name ?: "" } }
        cb(titles.mapNotNull { (uuid, title) ->
            val ids = readWrongCounts(uuid).filterValues { it > 0 }.keys
            if (ids.isEmpty()) null else CollectionList().apply {
                id = uuid
                this.title = title
                this.ids = ArrayList(ids)
            }
        })
    }

    fun fetchExamHistoryList(cb: (List<ExamHistory>) -> Unit) =
        cb(db().examHistoryDao().findExamHistoryByUid(HttpRepository.fetchUserId()))

    /** Local only: makes each history row's progress match the answered questions in its data. */
    fun syncExamHistoryProgress(force: Boolean) {
        if (synced && !force) return
        synced = true
        val dao = db().examHistoryDao()
        dao.findAll().forEach { h ->
            val answered = parseHistory(h.data).count { it.answerState != 0 }.coerceAtMost(h.total)
            if (answered != h.progress) dao.save(h.apply { progress = answered })
        }
    }

    // ---- review ----
    /** total = papers due by the end of [date] (yyyyMMdd); today = papers reviewed on that day. */
    fun fetchDailyReviewTask(date: String): ReviewTask {
        val start = startOfDay(date)
        val rows = db().reviewHistoryDao().findAll()
        return ReviewTask().apply {
            totalReviewCount = rows.count { it.nextReviewTime < start + DAY }
            todayReviewCount = rows.count { it.lastModify >= start && it.lastModify < start + DAY }
        }
    }

    /** Papers due by the end of today, soonest first. */
    fun fetchReviewList(cb: (List<ReviewHistory>) -> Unit) {
        val end = startOfDay(TiKuManager.dayOf(System.currentTimeMillis()).toString()) + DAY
        cb(db().reviewHistoryDao().findAll().filter { it.nextReviewTime < end })
    }

    // ---- word cards ----
    private fun parseItems(json: String?): MutableList<WordItem> = try {
        gson.fromJson<MutableList<WordItem>>(json ?: "", object : TypeToken<ArrayList<WordItem>>() {}.type)
    } catch (e: Exception) {
        null
    } ?: ArrayList()

    /** Items learned: answered right more often than wrong (CardActivity stops showing them). */
    private fun refreshCard(card: WordCard) {
        card.total = card.content.size
        card.holdCount = card.content.count { it.rightCount > 0 && it.wrongCount < it.rightCount }
        card.json = gson.toJson(card.content)
    }

    fun prepareCard(card: WordCard, cb: (WordCard) -> Unit) {
        saveCardHistory(card)
        cb(card)
    }

    /** state 1 = known (right), -1 = not known (wrong). */
    fun saveCardState(card: WordCard, itemUuid: String, state: Int) {
        val item = card.content.firstOrNull { it.uuid == itemUuid } ?: return
        if (state > 0) item.rightCount++ else item.wrongCount++
        item.lastModify = System.currentTimeMillis()
        refreshCard(card)
    }

    fun saveCardHistory(card: WordCard) {
        val now = System.currentTimeMillis()
        if (card.uuid.isNullOrEmpty()) card.uuid = UUID.randomUUID().toString()
        if (card.createdAt == 0L) card.createdAt = now
        card.updateAt = now
        refreshCard(card)
        db().wordCardDao().save(card)
    }

    fun fetchCardHistory(cb: (List<WordCard>) -> Unit) =
        cb(db().wordCardDao().findAll().onEach { it.content = parseItems(it.json) })

    /** Fills content from json when empty and copies this device's counts onto a server card. */
    fun mergeLocalCard(card: WordCard) {
        if (card.content.isNullOrEmpty()) card.content = parseItems(card.json)
        val local = parseItems(db().wordCardDao().findByUuid(card.uuid)?.json).associateBy { it.uuid }
        card.content.forEach { item ->
            local[item.uuid]?.let {
                item.rightCount = it.rightCount
                item.wrongCount = it.wrongCount
                item.lastModify = it.lastModify
            }
        }
        refreshCard(card)
    }

    // ---- todo, countdown ----
    fun fetchTodoList(cb: (List<TodoBean>) -> Unit) = cb(db().todoBeanDao().findAll())

    fun fetchTodoListByDate(date: String): List<TodoBean> = db().todoBeanDao().findByDate(date)

    fun saveTodo(todo: TodoBean) {
        if (todo.uuid.isNullOrEmpty()) todo.uuid = UUID.randomUUID().toString()
        if (todo.date.isNullOrEmpty()) todo.date = TiKuManager.dayOf(if (todo.startTime > 0) todo.startTime else System.currentTimeMillis()).toString()
        todo.lastModify = System.currentTimeMillis()
        db().todoBeanDao().save(todo)
    }

    fun fetchCountDownTask(): CountDownTask? = db().countDownTaskDao().findByUuid("target")

    fun saveCountDownTask(name: String, date: Long) = db().countDownTaskDao().save(CountDownTask().apply {
        uuid = "target"
        this.name = name
        this.date = date
    })
}
