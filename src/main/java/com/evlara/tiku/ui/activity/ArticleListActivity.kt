/*
 * Builds one tab per category name passed in the intent. Each tab's page is an ArticlePageFragment
 * that loads that category's articles from HttpRepository page by page and opens ArticleActivity
 * on a tap. The category list gives both the page count and the titles, so its order fixes the tab
 * order.
 */
package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.model.Article
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.evlara.tiku.ui.fragment.BaseListFragment
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout

/** Articles by category: one tab and one paged list per category; a tap opens ArticleActivity. */
class ArticleListActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity, categories: ArrayList<String>) {
            activity.startActivity(Intent(activity, ArticleListActivity::class.java).putStringArrayListExtra("categories", categories))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_list)
        setupBar("文章")
        // With no extra the list is empty, so the pager has no pages and the tab bar stays blank.
        val categories = intent.getStringArrayListExtra("categories") ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.articlePager)
        // Only the page being shown is resumed; the other pages are held at the started state.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // getItem runs only when the pager has no fragment for that position yet.
            override fun getItem(position: Int): Fragment = ArticlePageFragment.create(categories[position])
            override fun getCount(): Int = categories.size
            override fun getPageTitle(position: Int): CharSequence = categories[position]
        }
        findViewById<TabLayout>(R.id.articleTab).setupWithViewPager(pager)
    }

    class ArticlePageFragment : BaseListFragment<Article>() {
        companion object {
            /**
             * The category travels in arguments, so a fragment that the system recreates still
             * knows which category to load.
             */
            fun create(category: String) = ArticlePageFragment().apply {
                arguments = Bundle().apply { putString("category", category) }
            }
        }

        /**
         * The next page to request. It starts at 1 and goes back to 1 on refresh.
         */
        private var page = 1

        override fun generateAdapter(): CommQuickAdapter<Article> =
            object : CommQuickAdapter<Article>(R.layout.item_article_layout, dataSet) {
                override fun convert(helper: BaseViewHolder, item: Article) {
                    helper.setText(R.id.itemArticleTitle, item.title ?: "")
                    helper.setText(R.id.itemArticleTime, Utils.fmtYMD(item.created_at))
                }
            }.apply {
                setOnItemClickListener { _, _, position ->
                    ArticleActivity.start(requireContext(), dataSet[position].uuid)
                }
            }

        override fun generateEmptyTxt(): String = "暂无文章"

        override fun loadData(refresh: Boolean) {
            if (refresh) page = 1
            HttpRepository.fetchArticles(arguments?.getString("category") ?: "", page) {
                // A reply that arrives after the fragment is detached is dropped.
                if (context == null) return@fetchArticles
                addData(refresh, it)
                // The page number moves on only when the reply has items. For example, if pages 1
                // and 2 are full and page 3 comes back empty, page stays at 3 and is asked for
                // again on the next load-more.
                if (it.isNotEmpty()) page++
            }
        }
    }
}
