/*
 * Opens one article by the uuid given in the intent, asks HttpRepository for it, and fills in the
 * title, the category and date line, and the HTML body once the reply arrives.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.HttpRepository

/** One article: title, category and date, and the (HTML) body. */
class ArticleActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context, uuid: String) {
            // onCreate reads the extra back under the same "uuid" key.
            ctx.startActivity(Intent(ctx, ArticleActivity::class.java).putExtra("uuid", uuid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        setupBar("文章")
        // A missing extra becomes an empty uuid, which is passed on as it is.
        HttpRepository.fetchArticleByUuid(intent.getStringExtra("uuid") ?: "") {
            // The reply can arrive after the user has left, and a finishing screen's views are not
            // updated.
            if (isFinishing) return@fetchArticleByUuid
            // A null article means the load failed; the screen keeps its empty views and only a
            // toast is shown.
            if (it == null) {
                toast("加载失败，请稍后再试")
                return@fetchArticleByUuid
            }
            findViewById<TextView>(R.id.articleTitle).text = it.title ?: ""
            findViewById<TextView>(R.id.articleInfo).text = "${it.category ?: ""}  ${Utils.fmtYMD(it.created_at)}"
            // Legacy mode separates block elements with blank lines, and null content shows an
            // empty body.
            findViewById<TextView>(R.id.articleBody).text =
                HtmlCompat.fromHtml(it.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }
}
