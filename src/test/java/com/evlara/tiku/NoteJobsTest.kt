/*
 * Drives the note screens under Robolectric against the stub: the 我的, 全部 and 热门 lists, writing and
 * editing a note, praise, share, delete, comments, and where each part of a note row leads. Every
 * activity is built through open(), which records its controller so that close() destroys it after
 * the test, even when an assertion failed. pages() returns the NoteFragment's three page fragments
 * once all have views, and row() and tap() reach into a page's list by note uuid. Popups and
 * dialogs are read through Robolectric shadows: moreMenu finds the ListView in the latest popup,
 * and confirmDialog clicks the latest dialog's submit.
 */
package com.evlara.tiku

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evlara.tiku.common.fetchPrefInt
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.Note
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.*
import com.evlara.tiku.ui.adapter.CommentAdapter
import com.evlara.tiku.ui.fragment.CommentFragment
import com.evlara.tiku.ui.fragment.NoteFragment
import com.evlara.tiku.ui.fragment.NotePageFragment
import com.lzy.ninegrid.NineGridView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Note jobs: lists, edit, praise/delete/share, comments, opening notes; then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class NoteJobsTest {
    /**
     * Controllers of every activity a test built, destroyed in close().
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before fun clean() {
        startServer()
        stub.server.StubServer.reset()
    }

    /**
     * runCatching keeps one failed destroy from skipping the rest.
     */
    @After fun close() = started.forEach { runCatching { it.destroy() } }

    private fun <A : Activity> open(c: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(c, intent).also { started.add(it) }.setup().get()

    /**
     * A fixed 800 ms wait for results that no condition can wait on, such as a page that comes
     * back empty.
     */
    private fun settle() = waitMs(800)

    /** The three note pages (我的, 全部, 热门) of the NoteFragment of [a]. */
    private fun pages(a: FragmentActivity): List<NotePageFragment> {
        val nf = a.supportFragmentManager.fragments.first { it is NoteFragment } as NoteFragment
        // Waits until all three pages exist and have views. Tests destructure the list in the
        // order mine, all, hot.
        waitFor { nf.fragments.size == 3 && nf.fragments.all { it.view != null } }
        return nf.fragments.map { it as NotePageFragment }
    }

    private fun NotePageFragment.ids() = dataSet.map { it.uuid }

    /**
     * The adapter position is the uuid's index in dataSet. laidOut makes sure that position has a
     * bound holder.
     */
    private fun NotePageFragment.row(uuid: String): View =
        laidOut(requireView().findViewById(R.id.noteRcv)).findViewHolderForAdapterPosition(ids().indexOf(uuid))!!.itemView

    /**
     * The assert checks that performClick returned true, meaning the view had a click listener
     * that ran.
     */
    private fun View.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())

    private fun pullToRefresh(p: NotePageFragment) = pullDown(p.requireView().findViewById(R.id.refreshLayout))

    private fun confirmDialog() = assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit).performClick())

    /**
     * Sharing starts an ACTION_CHOOSER that wraps the intent carrying the text. This takes the
     * next started activity, so it must be called right after the share tap.
     */
    private fun sharedText(a: Activity): String? {
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    private fun moreMenu(row: View): ListView {
        row.tap(R.id.more)
        // The more button opens a popup window. Its ListView is searched for in the popup's view
        // tree.
        return findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
    }

    /**
     * Depth first: returns v if it is a ListView, otherwise the first match among its children in
     * order, or null.
     */
    private fun findList(v: View): ListView? =
        v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    /**
     * Menu entries as their toString text, in adapter order.
     */
    private fun ListView.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    @Test fun noteListsMineAllHotWithImageGrid() {
        login("teacher@tiku.example", "654321")
        var saved: Note? = null
        // A note with access 1 and two image urls on the stub's file route is created before the
        // page opens, so it is the newest in 全部.
        HttpRepository.createNote(Note().apply {
            qid = "q_py_2"; pid = "e_ncre_py"; content = "图"; access = 1; uid = HttpRepository.fetchUserId()
            images = arrayListOf(startServer() + "/v1/file/a.png", startServer() + "/v1/file/b.png")
        }) { saved = it }
        waitFor { saved != null }
        val main = open(CenterActivity::class.java)
        val (mine, all, hot) = pages(main)
        waitFor { mine.dataSet.size == 4 && all.dataSet.size == 3 && hot.dataSet.size == 3 }
        assertTrue(mine.ids().contains("n_teacher_3")) // private: only in the author's own list
        assertEquals(listOf(saved!!.uuid, "n_teacher_2", "n_teacher_1"), all.ids()) // newest first
        assertEquals("n_teacher_1", hot.ids()[0]) // most praised first
        // Two image urls give two grid cells. A note without images has no nineGrid view in its
        // row at all.
        val grid = all.row(saved!!.uuid).findViewById<NineGridView>(R.id.nineGrid)
        assertEquals(2, grid.childCount)
        assertNull(all.row("n_teacher_1").findViewById<View>(R.id.nineGrid))
    }

    @Test fun writeAndEditNoteOfQuestion() {
        login("demo@tiku.example", "123456")
        val center = open(NoteCenterActivity::class.java)
        val mine = pages(center)[0]
        EditActivity.start(center, "q_cet4_3", "e_cet4_2023") // as ExamActivity does
        // EditActivity is built from the intent that start() queued on center.
        val edit = open(EditActivity::class.java, shadowOf(center).nextStartedActivity)
        settle()
        edit.findViewById<EditText>(R.id.noteContent).setText("第一版")
        val switch = edit.findViewById<SwitchCompat>(R.id.toolSwitch)
        // The switch starts checked. One click makes it 私有 and stores 2 in cnf_note_public; its
        // default is 1.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertEquals("私有", switch.text)
        assertEquals(2, App.ctx.fetchPrefInt("cnf_note_public", 1))
        assertTrue(edit.findViewById<TextView>(R.id.toolBarRight).performClick())
        waitFor { edit.isFinishing }
        waitFor { mine.dataSet.size == 1 } // update_note_list
        assertEquals(2, mine.dataSet[0].access)
        assertEquals("第一版", mine.dataSet[0].content)

        // Opening the same qid and pid loads the saved text, and the switch starts unchecked after
        // the private save.
        val again = open(EditActivity::class.java, Intent(center, EditActivity::class.java).putExtra("qid", "q_cet4_3").putExtra("pid", "e_cet4_2023"))
        waitFor { again.findViewById<EditText>(R.id.noteContent).text.toString() == "第一版" }
        val sw = again.findViewById<SwitchCompat>(R.id.toolSwitch)
        assertFalse(sw.isChecked)
        again.findViewById<EditText>(R.id.noteContent).setText("第二版")
        // Saving the same question again updates the one note instead of adding a second. Toggling
        // back sets access to 1.
        sw.performClick()
        again.findViewById<TextView>(R.id.toolBarRight).performClick()
        waitFor { again.isFinishing }
        waitFor { mine.dataSet.firstOrNull()?.content == "第二版" }
        assertEquals(1, mine.dataSet.size)
        assertEquals(1, mine.dataSet[0].access)

        // With an empty qid and pid, EditActivity finishes at once.
        EditActivity.start(center, "", "")
        assertTrue(open(EditActivity::class.java, shadowOf(center).nextStartedActivity).isFinishing)
    }

    @Test fun praiseShareAndDeleteNotes() {
        login("teacher@tiku.example", "654321")
        val center = open(NoteCenterActivity::class.java)
        val (mine, all) = pages(center)
        waitFor { mine.dataSet.size == 3 && all.dataSet.size == 2 }
        all.row("n_teacher_1").tap(R.id.notePraise)
        // praised flips in the local data right away. praise_num changes only after a refresh
        // reloads the server's count: 3 to 4, then back to 3 after unpraise.
        waitFor { all.dataSet.first { it.uuid == "n_teacher_1" }.praised }
        pullToRefresh(all)
        waitFor { all.dataSet.firstOrNull { it.uuid == "n_teacher_1" }?.praise_num == 4 }
        all.row("n_teacher_1").tap(R.id.notePraise)
        waitFor { !all.dataSet.first { it.uuid == "n_teacher_1" }.praised }
        pullToRefresh(all)
        waitFor { all.dataSet.firstOrNull { it.uuid == "n_teacher_1" }?.praise_num == 3 }

        // The share text is the stub's web url for the note, and reading it shows the stub serves
        // that page.
        val link = startServer() + "/v1/web/note?id=n_teacher_1"
        all.row("n_teacher_1").tap(R.id.noteShare)
        assertEquals(link, sharedText(center))
        assertTrue(URL(link).readText().contains("stimulate"))
        val menu = moreMenu(all.row("n_teacher_1"))
        // The 转发 menu entry shares the same link as the share button.
        menu.performItemClick(null, menu.items().indexOf("转发"), 0)
        assertEquals(link, sharedText(center))

        // Delete works both from the row's button and from the 删除 menu, and each needs the
        // dialog's confirm. Afterwards 我的 holds only n_teacher_1, and 全部 matches after a refresh.
        mine.row("n_teacher_2").tap(R.id.delete)
        confirmDialog()
        waitFor { !mine.ids().contains("n_teacher_2") }
        val menu2 = moreMenu(mine.row("n_teacher_3"))
        menu2.performItemClick(null, menu2.items().indexOf("删除"), 0)
        confirmDialog()
        waitFor { mine.ids() == listOf("n_teacher_1") }
        pullToRefresh(all)
        waitFor { all.ids() == listOf("n_teacher_1") }

        // Logged out, a praise fails with the 操作失败 toast and the praised flag stays false.
        HttpRepository.logout {}
        all.row("n_teacher_1").tap(R.id.notePraise)
        waitFor { ShadowToast.getTextOfLatestToast() == "操作失败" }
        assertFalse(all.dataSet[0].praised)
    }

    @Test fun commentsAddDeleteAndAvatar() {
        login("demo@tiku.example", "123456")
        val center = open(NoteCenterActivity::class.java)
        val (_, all, hot) = pages(center)
        waitFor { all.dataSet.size == 2 && hot.dataSet.size == 2 }
        // The comment dialog is a child fragment of the page with the tag comment. The wait covers
        // its view being created.
        all.row("n_teacher_1").tap(R.id.comment)
        waitFor { all.childFragmentManager.findFragmentByTag("comment")?.view != null }
        val dialog = all.childFragmentManager.findFragmentByTag("comment") as CommentFragment
        val v = dialog.requireView()
        v.findViewById<EditText>(R.id.commentInput).setText("写得好")
        v.tap(R.id.commentSend)
        val rcv = v.findViewById<RecyclerView>(R.id.commentRcv)
        val comments = (rcv.adapter as CommentAdapter).data
        waitFor { comments.size == 1 }
        assertEquals("写得好", comments[0].content)
        // Sending one comment raises comment_num in both 全部 and 热门, and the row's count text shows
        // it.
        assertEquals(1, all.dataSet.first { it.uuid == "n_teacher_1" }.comment_num)
        assertEquals(1, hot.dataSet.first { it.uuid == "n_teacher_1" }.comment_num)
        assertEquals("1", all.row("n_teacher_1").findViewById<TextView>(R.id.comment).text)

        val row = laidOut(rcv).findViewHolderForAdapterPosition(0)!!.itemView
        // Tapping a commenter's avatar makes center start ProfileActivity with that user's uid.
        row.tap(R.id.userAvatar)
        val profile = shadowOf(center).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profile.component?.className)
        assertEquals("u_demo", profile.getStringExtra("uid"))
        row.tap(R.id.commentDel)
        confirmDialog()
        waitFor { comments.isEmpty() } // the new comment was not loaded a second time by load more
        assertEquals(0, all.dataSet.first { it.uuid == "n_teacher_1" }.comment_num)
        // After a refresh the server's count still reads 0.
        pullToRefresh(all)
        settle()
        assertEquals(0, all.dataSet.first { it.uuid == "n_teacher_1" }.comment_num)
    }

    @Test fun openOthersNoteSourceAuthorAndOwnNote() {
        login("demo@tiku.example", "123456")
        val center = open(NoteCenterActivity::class.java)
        val all = pages(center)[1]
        waitFor { all.dataSet.size == 2 }
        all.row("n_teacher_1").performClick()
        val web = open(WebActivity::class.java, shadowOf(center).nextStartedActivity)
        // Tapping the row of another author's note opens WebActivity on the note's web url.
        val url = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals(startServer() + "/v1/web/note?id=n_teacher_1", url)
        assertTrue(URL(url).readText().contains("stimulate"))

        // The source button opens ExamActivity with only the note's question in sectionIds, and
        // the answer sheet is hidden.
        all.row("n_teacher_1").tap(R.id.source)
        waitFor { shadowOf(center).peekNextStartedActivity() != null }
        val exam = shadowOf(center).nextStartedActivity
        assertEquals(ExamActivity::class.java.name, exam.component?.className)
        assertEquals(arrayListOf("q_cet4_1"), exam.getSerializableExtra("sectionIds"))
        val source = open(ExamActivity::class.java, exam) // the one question, view-only
        assertEquals(View.GONE, source.findViewById<View>(R.id.answerSheet).visibility)

        // The author's profile page lists their notes but leaves out the private one.
        all.row("n_teacher_1").tap(R.id.avatar)
        val profile = open(ProfileActivity::class.java, shadowOf(center).nextStartedActivity)
        val theirs = profile.supportFragmentManager.fragments.first { it is NotePageFragment } as NotePageFragment
        waitFor { theirs.dataSet.size == 2 }
        assertFalse(theirs.ids().contains("n_teacher_3")) // private note of the author

        HttpRepository.logout {}
        login("teacher@tiku.example", "654321")
        val own = open(NoteCenterActivity::class.java)
        val mine = pages(own)[0]
        waitFor { mine.dataSet.size == 3 }
        // For the user's own note, tapping the row opens EditActivity for its question instead of
        // the web page.
        mine.row("n_teacher_1").performClick()
        val edit = shadowOf(own).nextStartedActivity
        assertEquals(EditActivity::class.java.name, edit.component?.className)
        assertEquals("q_cet4_1", edit.getStringExtra("qid"))
    }

    @Test fun pagingAfterRefreshAndPagesAfterViewRecreation() {
        login()
        // Creates one note through the repository and waits for its callback before the next call.
        fun write(n: Int) {
            var saved: Note? = null
            HttpRepository.createNote(Note().apply { qid = "q_own_$n"; pid = "e_cet4_2023"; content = "第${n}条"; uid = HttpRepository.fetchUserId() }) { saved = it }
            waitFor { saved != null }
        }
        (1..20).forEach { write(it) } // one full page
        val center = open(NoteCenterActivity::class.java)
        val (mine, all) = pages(center)
        val rcv = mine.requireView().findViewById<RecyclerView>(R.id.noteRcv)
        waitFor { laidOut(rcv); mine.dataSet.size == 20 }
        settle() // page 2 came back empty: the list has ended
        write(21)
        pullToRefresh(mine)
        waitFor { laidOut(rcv); mine.dataSet.size == 21 } // after the refresh, page 2 is asked for again

        val fm = center.supportFragmentManager
        val nf = fm.fragments.first { it is NoteFragment } as NoteFragment
        pullToRefresh(all) // the reply comes after the pages' views are gone
        // Detaching NoteFragment destroys the pages' views, and settle lets the pending refresh
        // reply arrive while they are gone. Attaching again must rebuild all three pages and the
        // pager adapter.
        fm.beginTransaction().detach(nf).commitNow()
        settle()
        fm.beginTransaction().attach(nf).commitNow()
        assertEquals(3, nf.fragments.size)
        assertEquals(3, nf.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }

    @Test fun rulesAccessLabelsOwnActionsAndCounts() {
        // Not logged in: the 我的 page shows the empty view 暂无笔记.
        val guest = pages(open(NoteCenterActivity::class.java))
        waitFor { guest[1].dataSet.size == 2 }
        settle()
        // After layout, the empty view is the list's first child.
        val empty = guest[0].requireView().findViewById<RecyclerView>(R.id.noteRcv).let { laidOut(it).getChildAt(0) }
        assertEquals("暂无笔记", empty.findViewById<TextView>(R.id.empty_text).text)

        login("teacher@tiku.example", "654321")
        val (mine, all) = pages(open(NoteCenterActivity::class.java))
        waitFor { mine.dataSet.size == 3 && all.dataSet.size == 2 }
        // In 我的 the access label reads 私有 or 公开. In 全部 it is hidden, while the delete button stays
        // visible to the note's author.
        assertEquals("私有", mine.row("n_teacher_3").findViewById<TextView>(R.id.access).text)
        assertEquals("公开", mine.row("n_teacher_1").findViewById<TextView>(R.id.access).text)
        assertNotEquals(View.VISIBLE, all.row("n_teacher_1").findViewById<View>(R.id.access).visibility)
        assertEquals(View.VISIBLE, all.row("n_teacher_1").findViewById<View>(R.id.delete).visibility)
        assertEquals(listOf("转发", "删除"), moreMenu(all.row("n_teacher_1")).items())

        // The asserts come straight after each post, so the pages handle these events on the
        // posting thread. comment_delete on a count of 0 leaves 0, not -1, and comment_new then
        // adds one.
        EventBus.getDefault().post(MsgEvent("comment_delete", "n_teacher_1"))
        assertEquals(0, all.dataSet.first { it.uuid == "n_teacher_1" }.comment_num)
        EventBus.getDefault().post(MsgEvent("comment_new", "n_teacher_1"))
        assertEquals(1, all.dataSet.first { it.uuid == "n_teacher_1" }.comment_num)

        HttpRepository.logout {}
        login("demo@tiku.example", "123456")
        val other = pages(open(NoteCenterActivity::class.java))[1]
        waitFor { other.dataSet.size == 2 }
        // For another user, the delete button is gone and the menu holds only 转发.
        assertEquals(View.GONE, other.row("n_teacher_1").findViewById<View>(R.id.delete).visibility)
        assertEquals(listOf("转发"), moreMenu(other.row("n_teacher_1")).items())
    }
}
