/*
 * Shows search results in a list whose kind is fixed by the type argument set in start, and runs
 * searches through the ISearch calls startSearch and reset. For papers, the reply from
 * HttpRepository goes to afterSearch, which refills the list the adapter shows and settles the
 * load-more state. For notes, the reply is gathered into noteDataSet. Tapping a paper row opens
 * ExamActivity with that paper's uuid, or LoginActivity when no user is logged in.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.Decoration
import com.evlara.tiku.common.DialogUtil
import com.evlara.tiku.common.ISearch
import com.evlara.tiku.model.Note
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.ExamActivity
import com.evlara.tiku.ui.activity.LoginActivity
import com.evlara.tiku.ui.adapter.SearchAdapter

class SearchFragment : Fragment(), ISearch {

    companion object {
        /**
         * The type stored here is read back by getSearchType.
         */
        fun start(type: Int) = SearchFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_TYPE, type)
            }
        }

        const val EXTRA_TYPE = "extra_type"
        const val TYPE_PAPER = 1
        const val TYPE_QUESTION = 2
        const val TYPE_NOTE = 3
        const val TYPE_ARTICLE = 4
    }

    var pageIndex = 0
    private var searchAdapter: SearchAdapter? = null
    /**
     * Holds the last term searched. startSearch skips a term equal to it, and reset empties it so
     * the same term can run again.
     */
    var key: String = ""
    /**
     * The adapter is given this same list object, so it must be changed in place and never
     * reassigned.
     */
    private val dataSet = mutableListOf<Paper>()
    private val noteDataSet = mutableListOf<Note>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.searchRcv).run {
            layoutManager = LinearLayoutManager(this@SearchFragment.context)
            searchAdapter = SearchAdapter(R.layout.item_search_layout, dataSet).apply {
                // The position indexes dataSet directly, so rows must match dataSet one to one.
                setOnItemClickListener { _, _, position ->
                    if (HttpRepository.userLogined()) {
                        ExamActivity.start(requireActivity(), dataSet[position].uuid)
                    } else {
                        LoginActivity.start(requireActivity(), LoginActivity.TYPE_LOGIN)
                    }
                }
                emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.include_empty, null)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.searchRcv).addItemDecoration(Decoration().apply {
            val value = TypedValue()
            // Passing true resolves references, so value.data holds the final color and not a
            // reference id.
            requireActivity().theme.resolveAttribute(R.attr.dividerBackground, value, true)
            setColor(value.data)
        })
        requireView().findViewById<RecyclerView>(R.id.searchRcv).adapter = searchAdapter
    }

    override fun startSearch(key: String) {
        // For example, calling startSearch("math") twice sends only one request until reset or a
        // different term comes in.
        if (this.key == key) return
        this.key = key
        // TYPE_QUESTION, TYPE_ARTICLE and any other value send no request.
        when (getSearchType()) {
            TYPE_PAPER -> {
                searchPaper()
            }
            TYPE_NOTE -> {
                searchNoteImp(true)
            }
        }
    }

    /**
     * Also closes the progress dialog. An empty reply ends load-more, and any other reply only
     * completes the current load.
     */
    private fun afterSearch(key: String, list: List<Paper>) {
        searchAdapter?.setKey(key)
        // The list is cleared and refilled in place because the adapter holds this same list
        // object; the view may be gone if the user left before the reply.
        dataSet.clear()
        view?.findViewById<RecyclerView>(R.id.searchRcv)?.adapter?.notifyDataSetChanged()
        dataSet.addAll(list)
        view?.findViewById<RecyclerView>(R.id.searchRcv)?.adapter?.notifyDataSetChanged()
        DialogUtil.dismissProgress()
        if (list.isEmpty()) {
            searchAdapter?.loadMoreEnd()
        } else {
            searchAdapter?.loadMoreComplete()
        }
    }

    /**
     * Without arguments this gives TYPE_PAPER. A bundle lacking the key gives 0 from getInt, which
     * matches no search branch.
     */
    private fun getSearchType() = arguments?.getInt(EXTRA_TYPE) ?: TYPE_PAPER

    private fun searchNoteImp(reset: Boolean) {
        // When reset is true, the old notes are cleared even if the reply is null or empty.
        HttpRepository.searchNote(true, key) {
            if (reset) noteDataSet.clear()
            if (!it.isNullOrEmpty()) noteDataSet += it
        }
    }

    private fun searchPaper() {
        HttpRepository.searchPaperByName(key) {
            // A null reply counts as an empty list, so the old rows are still cleared and
            // load-more ends.
            afterSearch(key, it ?: emptyList())
        }
    }

    override fun reset() {
        key = ""
        // Only the paper list is shown, so only it is cleared. noteDataSet keeps its contents.
        if (getSearchType() == TYPE_PAPER) {
            dataSet.clear()
            view?.findViewById<RecyclerView>(R.id.searchRcv)?.adapter?.notifyDataSetChanged()
        }
    }
}
