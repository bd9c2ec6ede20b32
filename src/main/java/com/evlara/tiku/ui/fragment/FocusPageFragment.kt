package com.evlara.tiku.ui.fragment

import android.os.Bundle

import com.evlara.tiku.R
import com.evlara.tiku.model.User
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.ProfileActivity
import com.evlara.tiku.ui.adapter.CommQuickAdapter

/** One follow list (argument focus_type: 1 = I follow, 2 = follows me), paged; a tap opens the profile. */
class FocusPageFragment : BaseListFragment<User>() {
    companion object {
        fun create(focusType: Int): FocusPageFragment = FocusPageFragment().apply {
            arguments = Bundle().apply { putInt("focus_type", focusType) }
        }
    }

    private var page = 1
    private var shown = false

    private fun focusType(): Int = arguments?.getInt("focus_type", 1) ?: 1

    override fun generateAdapter(): CommQuickAdapter<User> =
        FocusUserAdapter(this, R.layout.item_focus_user, dataSet).apply {
            setOnItemClickListener { _, _, position ->
                ProfileActivity.start(requireContext(), dataSet[position].uuid)
            }
        }

    override fun generateEmptyTxt(): String = if (focusType() == 1) "还没有关注任何人" else "还没有人关注你"

    override fun loadData(refresh: Boolean) {
        if (refresh) page = 1
        HttpRepository.fetchFocusList(focusType(), page) {
            if (context == null) return@fetchFocusList
            addData(refresh, it)
            if (it.isNotEmpty()) page++
        }
    }

    /** Coming back (e.g. after unfollowing on a profile) reloads the list. */
    override fun onResume() {
        super.onResume()
        if (shown && listAdapter != null) loadData(true)
        shown = true
    }
}
