package com.evlara.tiku.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evlara.tiku.R
import com.evlara.tiku.ui.fragment.AccountFragment
import com.evlara.tiku.ui.fragment.HomeFragment
import com.evlara.tiku.ui.fragment.NoteFragment
import com.google.android.material.tabs.TabLayout

/**
 * Main screen: Home, Notes and Account pages with tabs at the bottom.
 */
class CenterActivity : BaseActivity() {
    /**
     * Order must match the pages list below.
     */
    private val titles = listOf("首页", "笔记", "我的")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_center)
        // The instances are built once and handed back by getItem, so events reach these same
        // objects.
        val pages = listOf<Fragment>(HomeFragment(), NoteFragment(), AccountFragment())
        val pager = findViewById<ViewPager>(R.id.centerPager)!!
        // All three pages stay alive, so every page receives events from the start.
        // Pages are told when they are shown (setUserVisibleHint): the Account page reloads its history then.
        pager.offscreenPageLimit = pages.size - 1
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.centerTabs)!!.setupWithViewPager(pager)
    }

    /** Back on another page returns to the home page first. */
    override fun onBackPressed() {
        val pager = findViewById<ViewPager>(R.id.centerPager)!!
        // Back on the home page leaves the screen; on any other page it only switches to home.
        if (pager.currentItem != 0) pager.currentItem = 0 else super.onBackPressed()
    }
}
