/*
 * Hosts the notes screen: a search icon that opens SearchActivity, a back icon, and a ViewPager of
 * three NotePageFragment pages. A TabLayout is linked to the pager, and its tabs are replaced by
 * three fixed titles.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import androidx.fragment.app.FragmentPagerAdapter

import com.evlara.tiku.R
import com.evlara.tiku.ui.activity.SearchActivity
import com.google.android.material.tabs.TabLayout

class NoteFragment : BaseFragment() {
    /**
     * Held on the fragment instance rather than the view, so pages outlive a view rebuild.
     */
    var fragments = mutableListOf<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_note, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.noteSearch).setOnClickListener {
            SearchActivity.start(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener {
            activity?.onBackPressed()
        }
        // Three pages are created once (a recreated view keeps them): the first with true, the
        // second with false, and the third with false plus an extra true flag. Their order must
        // match titleList below.
        if (fragments.isEmpty()) {
            fragments.add(NotePageFragment.create(true))
            fragments.add(NotePageFragment.create(false))
            fragments.add(NotePageFragment.create(false, true))
        }
        // getItem returns the stored instances. The child manager keeps its fragments, so getItem
        // is consulted only for positions it does not already hold.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // The limit counts pages on each side of the current one, so with three pages all of them
        // stay loaded.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        // The adapter defines no page titles, so the tabs created by setupWithViewPager are
        // cleared and rebuilt with text. They match pages by position.
        requireView().findViewById<TabLayout>(R.id.tabelayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        requireView().findViewById<TabLayout>(R.id.tabelayout).removeAllTabs()
        val titleList = listOf("我的", "全部", "热门")
        titleList.forEach {
            requireView().findViewById<TabLayout>(R.id.tabelayout).let { tabLayout ->
                tabLayout.addTab(tabLayout.newTab().setText(it))
            }

        }

    }
}
