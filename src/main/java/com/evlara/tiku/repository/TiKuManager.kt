package com.evlara.tiku.repository

import android.os.Handler
import android.os.Looper
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.save
import com.evlara.tiku.model.TKLog
import com.evlara.tiku.ui.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.*

/**
 * Study-time bookkeeping: every finished exam or note session is one log, kept as a JSON list in
 * the pref cnf_study_logs until it is uploaded (sent) by HttpRepository.uploadLog.
 */
object TiKuManager {

    /** type "exam" / "note"; mediaId = paper uuid of an exam log; day = yyyyMMdd; duration in ms. */
    class StudyLog(
        var uuid: String = "", var type: String = "exam", var mediaId: String = "",
        var start: Long = 0, var duration: Long = 0, var day: Int = 0, var sent: Boolean = false
    )

    private const val KEY = "cnf_study_logs"

    /** Read afresh each time (SharedPreferences keeps the string in memory). */
    private fun logs(): MutableList<StudyLog> = try {
        // Gson yields null for an empty string and throws on malformed JSON; both cases fall back
        // to an empty list, so callers never see null.
        Gson().fromJson<MutableList<StudyLog>>(
            App.ctx.fetchPref(KEY, ""), object : TypeToken<MutableList<StudyLog>>() {}.type
        )
    } catch (e: Exception) {
        null
    } ?: ArrayList()

    private fun store(list: List<StudyLog>) = App.ctx.save(KEY, Gson().toJson(list))

    // Day number in the device's default time zone; Locale.US keeps the digits ASCII, so toInt
    // does not fail.
    fun dayOf(time: Long): Int = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(time)).toInt()

    fun saveDurationLog(examUuid: String, ms: Long) = addLog("exam", examUuid, ms)

    fun saveNoteLog(ms: Long) = addLog("note", "", ms)

    private fun addLog(type: String, mediaId: String, ms: Long) {
        // Zero or negative durations are dropped, so no empty log is stored.
        if (ms <= 0) return
        val now = System.currentTimeMillis()
        // Start is back-dated by ms, but day comes from the end time, so a session across midnight
        // counts wholly on the day it ended.
        store(logs().apply { add(StudyLog(UUID.randomUUID().toString(), type, mediaId, now - ms, ms, dayOf(now))) })
    }

    fun fetchDurationByDay(yyyymmdd: Int): Long = logs().filter { it.day == yyyymmdd }.sumOf { it.duration }

    /** (yyyyMMdd, ms) for the last [days] days, oldest first, today last. */
    fun fetchDurationDays(days: Int): List<Pair<Int, Long>> = (days - 1 downTo 0).map {
        // For days = 7, it runs 6 down to 0: today minus 6 comes first, today last.
        val day = dayOf(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -it) }.timeInMillis)
        day to fetchDurationByDay(day)
    }

    fun fetchUnsentLogs(): List<StudyLog> = logs().filter { !it.sent }

    fun markSent(uuids: Collection<String>) {
        // Uuids not found are ignored; logs are kept, only their flag changes.
        store(logs().onEach { if (uuids.contains(it.uuid)) it.sent = true })
    }

    /** Adds server logs (log_type 2 = note, else exam; meta = duration ms) missing locally. */
    fun mergeLogs(list: List<TKLog>) {
        val logs = logs()
        val known = logs.map { it.uuid }.toHashSet()
        // Server logs without a uuid are skipped, and uuids already stored are not added twice.
        list.filter { it.uuid != null && !known.contains(it.uuid) }.forEach {
            // Merged logs are stored as sent, so they are never uploaded back.
            logs.add(StudyLog(it.uuid, if (it.log_type == 2) "note" else "exam", it.media_id ?: "",
                it.timestamp, it.meta.toLong(), if (it.day > 0) it.day else dayOf(it.timestamp), true))
        }
        store(logs)
    }

    /** Nothing local to scan beyond loading the log store; cb runs on the main thread. */
    fun checkLocalDocument(cb: () -> Unit) {
        logs()
        // Posted even when called on the main thread, so cb always runs after this call returns.
        Handler(Looper.getMainLooper()).post { cb() }
    }
}
