/*
 * Builds the report for a graded Exam passed as a serializable extra. It shows points earned,
 * total points, counts of right, wrong and unanswered questions, and the answer sheet. Tapping a
 * cell finishes the screen with RESULT_OK and the question uuid. The caller receives this only if
 * it used startActivityForResult (request 9999).
 */
package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.model.AnswerSheetItem
import com.evlara.tiku.model.Exam
import com.evlara.tiku.ui.adapter.AnswerSheetAdapter

/** Score report of a graded exam; tapping a question returns its uuid (request 9999) to the exam. */
class ScoreActivity : BaseActivity() {

    companion object {
        fun start(ctx: Context, exam: Exam) {
            val intent = Intent(ctx, ScoreActivity::class.java).putExtra("exam", exam)
            // A non-Activity context cannot receive a result, so the screen starts in a new task
            // instead.
            if (ctx is Activity) ctx.startActivityForResult(intent, 9999)
            else ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        /**
         * Whole numbers print without decimals and others with one: 12.0 gives "12" and 12.25
         * gives "12.3". String.format uses the default locale, so the decimal separator can vary.
         */
        private fun fmt(v: Double) = if (v % 1.0 == 0.0) v.toLong().toString() else String.format("%.1f", v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)
        findViewById<TextView>(R.id.toolTitle)!!.text = "考试报告"
        findViewById<View>(R.id.backImg)!!.setOnClickListener { onBackPressed() }
        val exam = intent.getSerializableExtra("exam") as Exam
        val all = exam.detail.flatMap { it.section }
        // answerState 1 counts as right, 2 as wrong, and any other value as unanswered, so the
        // three counts always add up to all.size. For example, 20 questions with 15 right and 3
        // wrong leaves 2 unanswered.
        val right = all.filter { it.answerState == 1 }
        val wrong = all.count { it.answerState == 2 }
        findViewById<TextView>(R.id.scorePoints)!!.text = fmt(right.sumOf { it.score.toDouble() })
        findViewById<TextView>(R.id.scoreTotal)!!.text = "总分 ${fmt(all.sumOf { it.score.toDouble() })}"
        findViewById<TextView>(R.id.scoreSummary)!!.text =
            "答对 ${right.size} 题    答错 $wrong 题    未答 ${all.size - right.size - wrong} 题"
        // Same grouping and numbering as the answer sheet: groups merged by title, numbers run on.
        var index = 1
        // groupBy keeps titles in first-seen order and merges groups that share a title. index
        // keeps counting across blocks, so blocks of 5 and 3 are numbered 1–5 and 6–8. Setting
        // index changes the exam's own section objects.
        val items = exam.detail.groupBy { it.title }.flatMap { (title, groups) ->
            val sections = groups.flatMap { it.section }
            sections.forEach { it.index = index++ }
            listOf(AnswerSheetItem().apply { type = 0; headTxt = title },
                AnswerSheetItem().apply { type = 1; section = sections })
        }
        findViewById<RecyclerView>(R.id.scoreRcv)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AnswerSheetAdapter(items) { uuid ->
                setResult(RESULT_OK, Intent().putExtra("uuid", uuid))
                finish()
            }
        }
    }
}
