/*
 * Checks three flows with Robolectric against the local server. First, the article list builds one
 * tab per category passed in, fills the first tab with that category's articles and opens one in
 * ArticleActivity. Second, the Home header opens the bundled weekly page in WebActivity, whose
 * back button finishes it and whose start helper builds a note URL on the API base. Third, the
 * editor screen's JavaScript bridge hides the loading view when text arrives and shows a toast for
 * one message but not another. Before each test the stub server is reset and the user is logged
 * out, so each test starts from the same state.
 */
package com.evlara.tiku

import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.evlara.note.SimpleCallsActivity
import com.evlara.note.view.RichEditorNew
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.ArticleActivity
import com.evlara.tiku.ui.activity.CenterActivity
import com.evlara.tiku.ui.fragment.HomeFragment
import com.evlara.tiku.ui.activity.ArticleListActivity
import com.evlara.tiku.ui.activity.WebActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.net.URL

/** Articles, web pages, the rich-text editor screen. */
@RunWith(RobolectricTestRunner::class)
class ArticleWebTest {
    /**
     * The Robolectric application, used as the context for explicit intents, the package manager
     * and asset access.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before fun clean() {
        startServer()
        StubServer.reset()
        HttpRepository.logout {}
    }

    @Test fun articleTabsListAndOpenOne() {
        val list = Robolectric.buildActivity(ArticleListActivity::class.java,
            Intent(app, ArticleListActivity::class.java).putStringArrayListExtra("categories", arrayListOf("新闻热词", "经济新闻"))).setup().get()
        val pager = list.findViewById<ViewPager>(R.id.articlePager)
        assertEquals(listOf("新闻热词", "经济新闻"), (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() })
        val page = list.supportFragmentManager.fragments.filterIsInstance<ArticleListActivity.ArticlePageFragment>().first()
        // The first page belongs to the first category; the test expects exactly two items for it,
        // each tagged with that category.
        waitFor { page.dataSet.size == 2 }
        assertTrue(page.dataSet.all { it.category == "新闻热词" })
        val rcv = page.requireView().findViewById<RecyclerView>(R.id.rcv)
        waitFor { rcv.findViewHolderForAdapterPosition(0) != null }
        // Clicking the first row starts ArticleActivity with that item's uuid, and the captured
        // intent is then reused to build the article screen.
        rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(page.dataSet[0].uuid, intent.getStringExtra("uuid"))
        val art = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
        // The title is filled in only once the article has loaded, so it is waited on; the body
        // only has to be non-blank.
        waitFor { art.findViewById<TextView>(R.id.articleTitle).text.toString() == page.dataSet[0].title }
        assertTrue(art.findViewById<TextView>(R.id.articleBody).text.isNotBlank())
    }

    @Test fun webPagesWeeklyAndNote() {
        val weekly = "file:///android_asset/weekly/index.html"
        // Opening and closing the asset makes the test fail early if the weekly page is not
        // packaged with the app.
        app.assets.open("weekly/index.html").close()
        val main = Robolectric.buildActivity(CenterActivity::class.java).setup().get()
        var home: HomeFragment? = null
        // Both the fragment and its header view may appear after setup, so the lookup is repeated
        // inside the condition until headView is set.
        waitFor { home = main.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment?; home?.headView != null }
        home!!.headView!!.findViewById<View>(R.id.studyRegular).performClick() // the Home header's weekly page
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(weekly, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        web.findViewById<View>(R.id.backImg).performClick()
        assertTrue(web.isFinishing)
        // start is called on the finishing activity; its intent still lands in that activity's
        // queue, and the url extra is the API base plus the note path with the id.
        WebActivity.start(web, "n_teacher_2", 2)
        val url = shadowOf(web).nextStartedActivity.getStringExtra("url")!!
        assertEquals(ApiCenter.BASE_URL + "/v1/web/note?id=n_teacher_2", url)
        // readText opens a real connection to the running server, so this checks the served page
        // and not just the URL string.
        assertTrue(URL(url).readText().contains("lambda"))
    }

    @Test fun richEditorHandsTextAndMessages() {
        val intent = Intent(app, SimpleCallsActivity::class.java)
        assertNotNull(app.packageManager.resolveActivity(intent, 0)) // declared in the manifest
        val a = Robolectric.buildActivity(SimpleCallsActivity::class.java, intent).setup().get()
        val editor = a.findViewById<RichEditorNew>(R.id.richEditor)
        // The object registered under the JavaScript name editor; the test has no type for it, so
        // its methods are reached by reflection.
        val bridge = shadowOf(editor).getJavascriptInterface("editor")!!
        // Takes the first declared method with the given name, makes it callable even if it is not
        // public, and invokes it with the arguments as given.
        fun call(name: String, vararg args: Any) = bridge.javaClass.declaredMethods.first { it.name == name }
            .apply { isAccessible = true }.invoke(bridge, *args)
        assertEquals(View.VISIBLE, a.loadingView.visibility)
        call("onText", "<p>hello</p>")
        // Idling the main looper runs whatever the call queued there before the view is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, a.loadingView.visibility)
        // A plain message shows no toast, while save|ok shows a toast reading message: followed by
        // the raw text.
        call("onMessage", "plain", 1, "m")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, ShadowToast.shownToastCount())
        call("onMessage", "save|ok", 1, "m")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("message:save|ok", ShadowToast.getTextOfLatestToast())
    }
}
