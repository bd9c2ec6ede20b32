/*
 * Builds the exam's answer sheet and reacts to its buttons. start hands the callbacks to the
 * constructor and the Exam to the arguments bundle, then shows the dialog. onViewCreated reads the
 * Exam back and merges detail entries that share a title. It numbers every section in one run
 * across all groups and feeds header and grid items to AnswerSheetAdapter. onStart then fits the
 * window to the bottom of the screen.
 */
package com.evlara.tiku.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.model.AnswerSheetItem
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.PaperGroup
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.ui.adapter.AnswerSheetAdapter

/**
 * Bottom-sheet dialog listing every section of the exam grouped under its title. The three
 * callbacks are each followed by dismiss(). A copy that the system restores has lost them, and
 * closes.
 */
class AnswerSheetFragment(
    private val switchIndex: (String) -> Unit = {},
    private val resetPaper: () -> Unit = {},
    private val submit: () -> Unit = {}
) : DialogFragment() {

    // Set only in onViewCreated after the restore check, so a restored copy never assigns it.
    lateinit var exam: Exam

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_answer_sheet, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return dismiss()
        // Requires start (or an equivalent caller) to have stored an Exam under "exam"; the
        // non-null cast fails otherwise.
        exam = arguments?.getSerializable("exam") as Exam
        requireView().findViewById<RecyclerView>(R.id.answerSheetRcv).layoutManager = LinearLayoutManager(context)
        val adapterData = mutableListOf<AnswerSheetItem>()

        // keyList keeps titles in first-seen order while map collects their sections, e.g. details
        // titled A, B, A give group A (sections of the first and third entries) then group B.
        val map = mutableMapOf<String, MutableList<PaperSection>>()
        val keyList = mutableListOf<String>()
        exam.detail.forEach {
            if (!map.containsKey(it.title)) {
                map[it.title] = mutableListOf()
                keyList.add(it.title)
            }
            map[it.title]!!.addAll(it.section)
        }
        // Numbering continues across groups: if A holds 3 sections and B holds 2, A gets 1–3 and B
        // gets 4–5. The numbers are written into the Exam's own section objects.
        var index = 1
        keyList.forEach {
            // Each title yields exactly two adapter rows: a type 0 header carrying the title, then
            // a type 1 row carrying all of that title's sections.
            adapterData.add(AnswerSheetItem().apply {
                type = 0
                headTxt = it
            })
            val item = AnswerSheetItem().apply {
                type = 1
            }
            val list = map[it]
            list?.forEach { section ->
                section.index = index
                index++
            }
            item.section = list
            adapterData.add(item)
        }
        val adapter = AnswerSheetAdapter(adapterData) { uuid ->
            switchIndex(uuid)
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.answerSheetRcv).adapter = adapter
        requireView().findViewById<ImageView>(R.id.answerSheetClose).setOnClickListener {
            dismiss()
        }
        // Only the label changes for an exam that already has a result; tapping still runs the
        // same submit callback.
        if (exam.hasCheckResult()) {
            requireView().findViewById<TextView>(R.id.answerSubmit).text = "考试报告"
        }
        requireView().findViewById<TextView>(R.id.answerSubmit).setOnClickListener {
            submit()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.answerRestart).setOnClickListener {
            resetPaper()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after the dialog is created, which the non-null assertions rely on.
        val window = dialog!!.window!!
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is 90% of the screen, e.g. 2000 px gives 1800 px.
        attributes.height = (Utils.getScreenHeight(requireActivity()) * 0.9).toInt()
        attributes.windowAnimations = R.style.BottomDialogAnimation
        window.attributes = attributes
        // Swaps the default dialog background for a transparent one, so only the inflated layout
        // paints.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        fun start(fMgr: FragmentManager,
                  exam: Exam,
                  selectedUuid: (String) -> Unit,
                  resetPaper: () -> Unit,
                  submit: () -> Unit) {
            val f = AnswerSheetFragment(selectedUuid, resetPaper, submit)
            val bundle = Bundle().apply {
                putSerializable("exam", exam)
            }
            f.arguments = bundle
            f.show(fMgr, "answerSheet")
        }
    }
}
