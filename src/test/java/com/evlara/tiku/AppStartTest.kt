/*
 * Drives the app's start-up under Robolectric. It builds the splash screen and takes the activity
 * it starts. It checks that this is CenterActivity and builds it from the same intent. It then
 * waits until instances of the home, note and account fragments are all added. Finally it prints
 * the window's visible text through a recursive walk and draws the decor view into an ARGB bitmap
 * saved as PNG under target.
 */
package com.evlara.tiku

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlara.tiku.ui.activity.CenterActivity
import com.evlara.tiku.ui.activity.SplashActivity
import com.evlara.tiku.ui.fragment.AccountFragment
import com.evlara.tiku.ui.fragment.HomeFragment
import com.evlara.tiku.ui.fragment.NoteFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Start job: splash -> main screen with its three pages; prints the screen's text and writes target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Test fun splashLeadsToMainScreen() {
        println("API stand-in: " + startServer())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The start can come after setup returns, so the queue is only peeked, which leaves the
        // intent in place, until something is there; nextStartedActivity below then removes it.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(CenterActivity::class.java.name, intent.component?.className)
        val main = Robolectric.buildActivity(CenterActivity::class.java, intent).setup().get()
        val pages = listOf(HomeFragment::class.java, NoteFragment::class.java, AccountFragment::class.java)
        // Each of the three page classes needs one added instance somewhere among the manager's
        // fragments; their order does not matter.
        waitFor { pages.all { p -> main.supportFragmentManager.fragments.any { p.isInstance(it) && it.isAdded } } }
        waitMs(1500) // lets the pages load from the stand-in
        val root = main.window.decorView
        println("Main screen text:")
        printText(root)
        // The bitmap takes the decor view's laid-out size; the qualifiers give a 360x640 dp screen
        // at xhdpi, a factor of 2, so 720 by 1280 pixels.
        val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(png))
        val file = File("target/screen.png")
        file.outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }

    private fun printText(v: View) {
        // A TextView is printed only when it and its ancestors are visible, its text has a
        // non-whitespace character and some part of it lies on screen.
        if (v is TextView && v.isShown && v.text.isNotBlank() && v.getGlobalVisibleRect(Rect())) println("  " + v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printText(v.getChildAt(i))
    }
}
