/*
 * Shows the URL from the launch intent in a WebView with JavaScript and DOM storage enabled. The
 * toolbar title starts empty and follows each page's title. Back walks the page history before
 * leaving, and the WebView is destroyed with the activity.
 */
package com.evlara.tiku.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evlara.tiku.R
import com.evlara.tiku.repository.ApiCenter

/** Shows a web page; the toolbar title follows the page title and back steps back in the page first. */
class WebActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context, url: String) {
            ctx.startActivity(Intent(ctx, WebActivity::class.java).putExtra("url", url))
        }

        /** type 2: someone's note, read-only, as the server renders it. */
        fun start(ctx: Context, id: String, type: Int) {
            // Type 2 turns the id into the server's note page URL, and any other type uses id
            // itself as the URL.
            start(ctx, if (type == 2) ApiCenter.BASE_URL + "/v1/web/note?id=" + id else id)
        }
    }

    private lateinit var web: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val title = setupBar("")
        web = findViewById(R.id.webView)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, t: String?) {
                title.text = t ?: ""
            }
        }
        // A missing url extra loads a blank page.
        web.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }

    override fun onBackPressed() {
        if (web.canGoBack()) web.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        web.destroy()
        super.onDestroy()
    }
}
