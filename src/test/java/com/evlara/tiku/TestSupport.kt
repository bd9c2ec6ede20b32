package com.evlara.tiku

import android.os.Looper
import org.junit.Assert.fail
import com.evlara.tiku.repository.HttpRepository
import org.robolectric.Shadows.shadowOf

/** Starts the API stand-in (stubs/server) once per JVM and points the app at it (system property tiku.api.url). */
fun startServer(): String = serverUrl

private val serverUrl: String by lazy { stub.server.StubServer.start().also { System.setProperty("tiku.api.url", it) } }

/** Runs the main looper until [cond] holds; fails the test after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMs ms")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Logs in through HttpRepository (a seed account of the stand-in by default) and waits for the reply. */
fun login(account: String = "demo@tiku.example", pw: String = "123456") {
    var ok = false
    HttpRepository.login(account, pw) { ok = it != null }
    waitFor { ok }
}
