/*
 * Shows two tabs of users. Each tab is a FocusPageFragment whose focus type comes from its page
 * position.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.evlara.tiku.R
import com.evlara.tiku.ui.fragment.FocusPageFragment
import com.google.android.material.tabs.TabLayout

/** Two pages: users I follow (focus_type 1) and users following me (2). */
class FocusActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, FocusActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_focus)
        setupBar("关注")
        // The page count comes from titles, and the order of titles must match focus types 1 and
        // 2.
        val titles = listOf("我的关注", "关注我的")
        val pager = findViewById<ViewPager>(R.id.focusPager)
        // Only the visible page is resumed.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = FocusPageFragment.create(position + 1)
            override fun getCount(): Int = titles.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.focusTab).setupWithViewPager(pager)
    }
}
