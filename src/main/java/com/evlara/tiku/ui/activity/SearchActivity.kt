/*
 * Runs a search screen with a text field, two pager tabs (papers and notes) and a list of hot
 * words and search history. Each text change goes through searchResult, which waits 400 ms on a
 * main-looper Handler before searchRun calls searchPaper. searchPaper saves the term to history
 * and passes it to the current tab's fragment through ISearch. Clearing the text cancels the
 * pending run and calls reset, which shows the list again and resets the current tab. Changing
 * tabs reruns the last query at once, or resets if it is empty.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import com.evlara.tiku.R
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.save
import com.evlara.tiku.common.ISearch
import com.evlara.tiku.model.HotSearchBean
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.adapter.HotSearchAdapter
import com.evlara.tiku.ui.fragment.NotePageFragment
import com.evlara.tiku.ui.fragment.SearchFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            // Only users who are logged in reach the search screen; anyone else is sent to the
            // login screen instead.
            if (!HttpRepository.userLogined()) {
                LoginActivity.start(context, LoginActivity.TYPE_LOGIN)
            } else {
                val intent = Intent(context, SearchActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    private var handler: Handler? = null

    private var searchAdapter: FragmentPagerAdapter? = null

    // Pager fragments keyed by position, so that getItem returns the instance the pager is showing
    // and reset or searchPaper can reach it.
    private var fragmentSets = SparseArray<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                lastSearch = s.toString()
                // Both branches pass on the current text; empty text ends in the reset path of
                // searchResult.
                if (s.isEmpty()){
                    searchResult("")
                }else searchResult(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        searchInput.requestFocus()

        val tabs = listOf("试卷","笔记")
        tabs.forEach {
            tabLayout.addTab(tabLayout.newTab().apply {
                setText(it)
            })
        }

        // Keeping every page off-screen stops the pager from destroying a tab's fragment when the
        // user switches tabs.
        viewPager.offscreenPageLimit = tabs.size
        searchAdapter = object :FragmentPagerAdapter(supportFragmentManager){
            override fun getCount() = tabs.size

            override fun getItem(position: Int): Fragment {
                // Position 1 builds the notes fragment; any other position builds the paper search
                // fragment.
                if (fragmentSets[position] == null){
                    if (position == 1){
                        fragmentSets.put(position,NotePageFragment.create(false, false, true))
                    }else{
                        fragmentSets.put(position,SearchFragment.start(SearchFragment.TYPE_PAPER))
                    }
                }
                return fragmentSets[position]
            }

            // After a recreation the pager reuses the restored fragments without getItem, so the
            // cache is filled from what it shows.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { fragmentSets.put(position, it as Fragment) }

        }
        viewPager.adapter = searchAdapter
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The newly shown page gets the current query at once, without the typing delay.
            override fun onPageSelected(position: Int) {
                Log.d("sys_info","$position")
                if (lastSearch.isEmpty()) {
                    reset()
                } else {
                    searchRun.run()
                }
            }

        })
        // setupWithViewPager rebuilds the tabs from the adapter's page titles. The adapter does
        // not override getPageTitle, so the labels are set again below.
        tabLayout.setupWithViewPager(viewPager)
        (0 until tabLayout.tabCount).forEach { i ->
            tabLayout.getTabAt(i)?.apply {
                text = tabs[i]
            }
        }
        configHotSearch()
    }

    // Rebuilds the four rows each time it is called: a hot header, hot words, a history header and
    // history words. This lets the list show the latest history. If the stored hot-word JSON fails
    // to parse, that row's words stay unset.
    private fun configHotSearch(){
        hotSearch.apply {
            layoutManager = LinearLayoutManager(context)
            val dataSet = ArrayList<HotSearchBean>().apply {
                add(HotSearchBean().apply {
                    type = HotSearchBean.TYPE_HEAD
                    word = "热搜"
                })
                add(HotSearchBean().apply {
                    type = HotSearchBean.TYPE_KEY
                    val content = fetchPref(App.ctx,"cnf_search_hot","")
                    if (content.isNotEmpty()){
                        try{
                            words = Gson().fromJson(content,object :TypeToken<List<String>>(){}.type)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                })
                add(HotSearchBean().apply {
                    type = HotSearchBean.TYPE_HEAD_HISTORY
                    word = "搜索历史"
                })
                add(HotSearchBean().apply {
                    type = HotSearchBean.TYPE_HISTORY
                    words = restoreSearchHistory()
                })
            }
            // Tapping a word sets the input text, which fires the watcher and a delayed search.
            // The second callback clears the history and then rebuilds the list.
            adapter = HotSearchAdapter(this@SearchActivity,dataSet,{word ->
                searchInput.setText(word)
                searchInput.setSelection(searchInput.length())
            },{
                storeSearchHistory("")
                configHotSearch()
            })
        }
    }

    private fun reset(){
        hotSearch.visibility = View.VISIBLE
        configHotSearch()
        (searchAdapter?.getItem(viewPager.currentItem) as? ISearch)?.reset()
    }

    // The runnable reads lastSearch when it runs, so a delayed post always searches the newest
    // text.
    private val searchRun = Runnable { searchPaper(lastSearch) }

    private var lastSearch = ""

    private fun searchPaper(content:String){
        hotSearch.visibility = View.INVISIBLE
        if (content.isNotEmpty()){
            storeSearchHistory(content)
        }
        (searchAdapter?.getItem(viewPager.currentItem) as? ISearch)?.startSearch(content)
    }

    // Each non-empty change removes the pending run and posts it again. If "a" and "ab" are typed
    // 100 ms apart, only one search runs, for "ab", 400 ms after the last key.
    private fun searchResult(content: String) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        lastSearch = content
        if (content.isEmpty()) {
            handler?.removeCallbacks(searchRun)
            reset()
        } else {
            // debounce typing before searching
            handler?.apply {
                removeCallbacks(searchRun)
                postDelayed(searchRun,400)
            }
        }
    }

    // If the stored JSON cannot be parsed, the stored history is cleared and an empty list is
    // returned.
    private fun restoreSearchHistory():MutableList<String>{
        val content = fetchPref(App.ctx,"cnf_search_history","")
        if (content.isNotEmpty()){
            try{
                return Gson().fromJson(content,object :TypeToken<MutableList<String>>(){}.type)
            }catch (e:Exception){
                e.printStackTrace()
                storeSearchHistory("")
            }
        }
        return ArrayList()
    }

    // An empty word clears the history. Otherwise the word moves to the front and the list is cut
    // to five. With [a,b,c,d,e], "c" gives [c,a,b,d,e]; "f" gives [f,a,b,c,d].
    private fun storeSearchHistory(word:String){
        save(App.ctx,"cnf_search_history",if (word.isEmpty()){
            ""
        }else{
            var words = restoreSearchHistory()
            val index = words.indexOf(word)
            if (index > -1){
                words.removeAt(index)
            }
            if (words.isEmpty()){
                words.add(word)
            }else{
                words.add(0,word)
            }
            Gson().toJson(words.take(5))
        })
    }

    // A first back press with text in the field only clears it, which resets the screen through
    // the watcher. Back with an empty field leaves the screen.
    override fun onBackPressed() {
        if (searchInput.text.toString().isEmpty()){
            super.onBackPressed()
        }else{
            searchInput.setText("")
        }
    }
}
