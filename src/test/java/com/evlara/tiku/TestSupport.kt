package com.evlara.tiku

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.fail
import com.evlara.tiku.repository.HttpRepository
import org.robolectric.Shadows.shadowOf

/** Starts the API stand-in (stubs/server) once per JVM and points the app at it (system property tiku.api.url). */
fun startServer(): String = serverUrl

/**
 * The first call starts the server and sets the property; every later call returns that same URL
 * without starting another.
 */
private val serverUrl: String by lazy { stub.server.StubServer.start().also { System.setProperty("tiku.api.url", it) } }

/** Runs the main looper until [cond] holds; fails the test after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        // The time check comes before idling, so the condition is always tested at least once,
        // even with a timeout of zero.
        if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMs ms")
        // Idling runs the tasks posted to the main looper; the sleep gives replies on other
        // threads time to arrive.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs the main looper for [ms] of real time, so replies from the stand-in arrive. */
fun waitMs(ms: Long) = (System.currentTimeMillis() + ms).let { end -> waitFor { System.currentTimeMillis() > end } }

/** Logs in through HttpRepository (a seed account of the stand-in by default) and waits for the reply. */
fun login(account: String = "demo@tiku.example", pw: String = "123456") {
    var ok = false
    // A null reply leaves ok false, so a failed login ends in the timeout failure of waitFor.
    HttpRepository.login(account, pw) { ok = it != null }
    waitFor { ok }
}

/** Lays [rcv] out on a tall screen, so every row is bound (and the last one asks for more). */
fun laidOut(rcv: RecyclerView): RecyclerView {
    val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
    rcv.measure(spec(720), spec(20000))
    rcv.layout(0, 0, 720, 20000)
    return rcv
}

/** A pull on [s], as the user's gesture ends: its refresh listener runs. */
fun pullDown(s: SwipeRefreshLayout) {
    // Reads the private field by reflection; if SwipeRefreshLayout renames it, getDeclaredField
    // throws NoSuchFieldException.
    val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (f.get(s) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
