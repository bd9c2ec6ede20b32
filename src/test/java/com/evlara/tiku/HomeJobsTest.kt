/*
 * Drives the home, category, paper-centre, search and report screens under Robolectric against
 * StubServer, and asserts on what each screen loads and which activity it starts. Each test begins
 * from a reset stub and no session, then calls login itself when it needs an account. Activities
 * are built with Robolectric.buildActivity, and results that arrive later are awaited with waitFor
 * conditions before any assert. started() and home() wrap the two waits the tests share. Some
 * tests change StubServer's private static fields by reflection to make a request fail, then call
 * reset to restore the stub's data.
 */
package com.evlara.tiku

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.*
import com.evlara.tiku.ui.adapter.ReportAdapter
import com.evlara.tiku.ui.adapter.SearchAdapter
import com.evlara.tiku.ui.fragment.HomeFragment
import com.evlara.tiku.ui.fragment.NotePageFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.time.Duration

/** Home page, categories, paper centre, search, problem reports. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * The order is startServer, then reset of the stub's data, then logout. Every test therefore
     * starts from the stub's initial data with no session left over from the test before it.
     */
    @Before fun clean() {
        startServer()
        StubServer.reset()
        HttpRepository.logout {}
    }

    /** Waits until [a] has started an activity of class [cls]; returns its intent. */
    private fun started(a: Activity, cls: Class<*>): Intent {
        // found is set as a side effect inside the waitFor condition, so the matching intent
        // survives the wait. The !! below assumes waitFor returns only after the condition has
        // been true once.
        var found: Intent? = null
        waitFor {
            // Each nextStartedActivity call takes one intent off the shadow's queue, and the
            // sequence ends when the queue returns null. Intents for other classes are taken off
            // on the way and dropped, so a later started() call cannot find them.
            generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
                ?.also { found = it } != null
        }
        return found!!
    }

    /**
     * Builds a CenterActivity and waits until its HomeFragment is in the fragment list and
     * centerSets holds at least one row. Callers can then read the rows without a wait of their
     * own.
     */
    private fun home(): Pair<CenterActivity, HomeFragment> {
        val main = Robolectric.buildActivity(CenterActivity::class.java).setup().get()
        var home: HomeFragment? = null
        waitFor {
            // The fragment is looked up again on each round because it may not be in the fragment
            // list yet when setup returns.
            home = main.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment?
            home?.centerSets?.isNotEmpty() == true
        }
        return main to home!!
    }

    @Test fun homePageShowsChannelsOpensRowsAndKeepsRowsOnFailure() {
        login()
        val (main, home) = home()
        val rows = home.centerSets
        // demo picked c_cet4: its paper channel, then the article channel
        assertEquals(listOf("c_cet4"), rows.filter { it.type == 0 && it.item_type == 1 }.map { it.categoryId })
        // As used in this test, type 0 is a channel row (item_type 1 for papers, 2 for articles),
        // type 2 opens ArticleActivity and type 1 opens ExamActivity. The demo account must get
        // exactly two channel rows.
        assertTrue(rows.any { it.type == 1 } && rows.any { it.type == 2 } && rows.count { it.type == 0 } == 2)
        // The adapter's data must match centerSets one to one, because the click positions below
        // are indices into rows that are handed to the adapter.
        assertEquals(rows.size, home.adapter.data.size)
        // Loading the home page also stores the hot search words in the cnf_search_hot preference.
        assertTrue(fetchPref(App.ctx, "cnf_search_hot", "").contains("四级真题"))
        // Calls the adapter's item listener directly with a null view. Only the listener's
        // position-based choice of screen is tested, not the row layout.
        val click = { pos: Int -> home.adapter.onItemClickListener!!.onItemClick(home.adapter, null, pos) }
        click(rows.indexOfFirst { it.type == 0 && it.item_type == 1 })
        // A paper channel passes its categoryId on to PaperCenterActivity as an extra.
        assertEquals("c_cet4", started(main, PaperCenterActivity::class.java).getStringExtra("categoryId"))
        click(rows.indexOfFirst { it.type == 0 && it.item_type == 2 })
        started(main, ArticleListActivity::class.java)
        click(rows.indexOfFirst { it.type == 2 })
        assertEquals(rows.first { it.type == 2 }.data.uuid, started(main, ArticleActivity::class.java).getStringExtra("uuid"))
        click(rows.indexOfFirst { it.type == 1 })
        started(main, ExamActivity::class.java)

        // pull to refresh while the server fails: the old rows stay
        val before = rows.map { it.header ?: it.data.uuid }
        // Sets the stub's private channels field to null so that the next home request fails.
        // Passing null as the target works only because the field is static. StubServer.reset
        // after the check restores it for the rest of the test.
        val channels = StubServer::class.java.getDeclaredField("channels").apply { isAccessible = true }
        channels.set(null, null)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // isRefreshing is set by hand, so the wait below can see it turn false once the failed
        // reload has ended.
        swipe.isRefreshing = true
        pullDown(swipe)
        waitFor { !swipe.isRefreshing }
        // Rows are compared by header, or by uuid when a row has no header. A failed reload must
        // leave the same rows in the same order.
        assertEquals(before, home.centerSets.map { it.header ?: it.data.uuid })
        StubServer.reset()

        // After logout, the same exam row starts LoginActivity instead of ExamActivity. Which
        // screen opens therefore depends on the session at click time, not at load time.
        HttpRepository.logout {}
        click(rows.indexOfFirst { it.type == 1 })
        started(main, LoginActivity::class.java)
    }

    /**
     * Registers a fresh account and waits for the callback's ok flag before logging in with it. A
     * new account has no category picks yet.
     */
    @Test fun newUserPicksCategoriesAndHomeReloads() {
        var reg = false
        HttpRepository.register("new@tiku.example", "pw1234") { ok, _ -> reg = ok }
        waitFor { reg }
        login("new@tiku.example", "pw1234")
        val (main, home) = home()
        assertEquals(3, home.centerSets.count { it.type == 0 && it.item_type == 1 }) // no pick yet: all paper channels
        // After the login_state_change event, main must have started CategoryListActivity. The
        // test builds that activity from the captured intent.
        EventBus.getDefault().post(MsgEvent<Any>("login_state_change"))
        val cat = Robolectric.buildActivity(CategoryListActivity::class.java, started(main, CategoryListActivity::class.java)).setup().get()
        val rcv = cat.findViewById<RecyclerView>(R.id.rcv)
        // tap waits until the row has a holder, clicks it, then idles the main looper so work
        // posted by the click runs before the next tap.
        val tap = { pos: Int ->
            waitFor { rcv.findViewHolderForAdapterPosition(pos) != null }
            rcv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        tap(0); tap(2); tap(2) // c_cet4 on, c_ncre on and off again
        // cat.local holds the picked ids. Tapping the same row twice toggles it off, so only
        // c_cet4 is left.
        assertEquals(setOf("c_cet4"), cat.local)
        // The toolbar's right button saves the picks and finishes the screen. The server then
        // returns only c_cet4, and the home page drops to one paper channel.
        cat.findViewById<TextView>(R.id.toolBarRight).performClick()
        waitFor { cat.isFinishing }
        assertEquals(listOf("c_cet4"), HttpRepository.fetchCategories())
        waitFor { home.centerSets.count { it.type == 0 && it.item_type == 1 } == 1 }
    }

    @Test fun paperCentreListsCategoryPapersAndOpensOne() {
        login()
        // The title extra is shown in the toolbar, and categoryId limits which papers load.
        val intent = Intent(RuntimeEnvironment.getApplication(), PaperCenterActivity::class.java)
            .putExtra("categoryId", "c_cet4").putExtra("title", "英语四级")
        val a = Robolectric.buildActivity(PaperCenterActivity::class.java, intent).setup().get()
        waitFor { a.dataSet.isNotEmpty() }
        assertEquals("英语四级", a.findViewById<TextView>(R.id.toolTitle).text.toString())
        assertEquals(2, a.dataSet.size) // c_cet4 and its child c_cet4_vocab; no 六级/二级 papers
        val rcv = a.findViewById<RecyclerView>(R.id.rcv)
        waitFor { rcv.findViewHolderForAdapterPosition(0) != null }
        rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        started(a, ExamActivity::class.java)
    }

    /**
     * Reads the stored search history as a JSON array string; the empty default means nothing has
     * been saved.
     */
    private fun history() = fetchPref(App.ctx, "cnf_search_history", "")

    @Test fun searchPapersAndNotesWithHotWordsAndHistory() {
        login()
        var done = false
        // The home page is fetched first, so the hot words are stored before SearchActivity builds
        // its hot list.
        HttpRepository.fetchHomePage(true) { done = true }
        waitFor { done }
        val s = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val hot = s.findViewById<RecyclerView>(R.id.hotSearch)
        val input = s.findViewById<EditText>(R.id.searchInput)
        // The pager has two pages: papers at index 0 and notes at index 1, which the test switches
        // to further down.
        assertTrue(s.findViewById<ViewPager>(R.id.viewPager).adapter!!.count == 2)
        val looper = shadowOf(android.os.Looper.getMainLooper())
        input.setText("python")
        // The search runs 400 ms after the last edit. At 399 ms the hot list is still visible; one
        // more millisecond runs the search and hides it.
        looper.idleFor(Duration.ofMillis(399))
        assertEquals(View.VISIBLE, hot.visibility) // not before 400 ms
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(View.INVISIBLE, hot.visibility)
        // The paper result page is found by the searchRcv view it contains, not by its class.
        val rcv = s.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.searchRcv) != null }
            .requireView().findViewById<RecyclerView>(R.id.searchRcv)
        val ad = rcv.adapter as SearchAdapter
        waitFor { ad.data.isNotEmpty() }
        assertEquals("计算机二级Python基础练习", ad.data[0].name)
        // A holder is created and bound by hand, so the highlighted title can be read without
        // laying out the list.
        val h = ad.createViewHolder(rcv, 0).also { ad.bindViewHolder(it, 0) }
        val title = h.itemView.findViewById<TextView>(R.id.searchTitle).text as Spanned
        // There must be exactly one colour span. It covers the word as written in the name,
        // "Python", although the query was lower case "python".
        val span = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        assertEquals("Python", title.substring(title.getSpanStart(span), title.getSpanEnd(span)))
        // notes tab
        s.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        input.setText("lambda")
        looper.idleFor(Duration.ofMillis(400))
        val notes = s.supportFragmentManager.fragments.first { it is NotePageFragment } as NotePageFragment
        waitFor { notes.noteAdapter?.data?.size == 1 }
        // After two searches the history is newest first: lambda, then python.
        assertEquals("[\"lambda\",\"python\"]", history())
        // back clears the query first, which shows the hot words and history again
        s.onBackPressed()
        assertFalse(s.isFinishing)
        assertEquals("", input.text.toString())
        assertEquals(View.VISIBLE, hot.visibility)
        // "clear" empties the history
        val hh = hot.adapter!!.createViewHolder(hot, 3).also { hot.adapter!!.bindViewHolder(it, 2) }
        hh.itemView.findViewById<View>(R.id.hotClear).performClick()
        assertEquals("", history())
        s.onBackPressed()
        assertTrue(s.isFinishing)
    }

    @Test fun searchRulesHistoryCapAndEmptyQueryReset() {
        login()
        val s = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val input = s.findViewById<EditText>(R.id.searchInput)
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // Seven searches, each given the full 400 ms delay. Trace: a1 to a6 leave a6,a5,a4,a3,a2,
        // because the sixth word pushes out a1. Searching a3 again moves it to the front instead
        // of adding a copy, which gives a3,a6,a5,a4,a2.
        for (w in listOf("a1", "a2", "a3", "a4", "a5", "a6", "a3")) {
            input.setText(w)
            looper.idleFor(Duration.ofMillis(400))
        }
        // at most five, newest first, a repeated word moves to the front
        assertEquals("[\"a3\",\"a6\",\"a5\",\"a4\",\"a2\"]", history())
        // A new word on a full history drops the oldest entry, a2.
        input.setText("a7")
        looper.idleFor(Duration.ofMillis(400))
        assertEquals("[\"a7\",\"a3\",\"a6\",\"a5\",\"a4\"]", history())
        // clearing the field before the delay: no search runs, the hot list stays
        input.setText("")
        input.setText("zz")
        looper.idleFor(Duration.ofMillis(100))
        input.setText("")
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.hotSearch).visibility)
        assertFalse(history().contains("zz"))
        // leaving before the paper search replies: the late reply finds no page and does nothing
        val left = Robolectric.buildActivity(SearchActivity::class.java).setup()
        left.get().findViewById<EditText>(R.id.searchInput).setText("python")
        looper.idleFor(Duration.ofMillis(400))
        left.pause().stop().destroy()
        waitMs(800)
        // after a recreation (a rotation) the query still reaches the page on screen
        val turned = Robolectric.buildActivity(SearchActivity::class.java).setup().recreate()
        turned.get().findViewById<EditText>(R.id.searchInput).setText("python")
        looper.idleFor(Duration.ofMillis(400))
        val shown = turned.get().supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.searchRcv) != null }
        waitFor { (shown.requireView().findViewById<RecyclerView>(R.id.searchRcv).adapter as SearchAdapter).data.isNotEmpty() }
        // logged out, search asks for a login
        HttpRepository.logout {}
        // After logout, start() called with s as the launching activity must queue LoginActivity
        // on s instead of the search screen.
        SearchActivity.start(s)
        started(s, LoginActivity::class.java)
    }

    @Test fun reportProblemFromAccountPage() {
        login()
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java).putExtra("type", -2)
        val a = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        // selectedCategory stays null until the categories load. After that the first one, uuid
        // 11, is selected by default.
        waitFor { a.selectedCategory != null }
        assertEquals(listOf(11, 12, 13, 14), a.adapter.data.map { it.uuid })
        assertEquals(11, a.selectedCategory!!.uuid)
        val rcv = a.findViewById<RecyclerView>(R.id.reportRcv)
        waitFor { rcv.findViewHolderForAdapterPosition(2) != null }
        // Tapping the third row, uuid 13, moves the selection to it.
        rcv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(13, a.selectedCategory!!.uuid)
        val submit = a.findViewById<View>(R.id.reportSubmit)
        submit.performClick() // no text: the server's message, the screen stays
        // The toast only appears after the server replies, hence the wait.
        waitFor { ShadowToast.getTextOfLatestToast() == "请填写反馈内容" }
        assertFalse(a.isFinishing)
        a.findViewById<EditText>(R.id.reportContent).setText("首页加载慢")
        submit.performClick()
        // With content filled in, a successful submit finishes the activity and shows the server's
        // success text as a toast.
        waitFor { a.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
    }
}
