package com.evlara.note

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evlara.note.view.RichEditorNew
import com.evlara.tiku.R
import d.a.a.RichEditorHtmlListener
import d.a.a.RichEditorMessageListener

/**
 * Rich-text editor screen; its text and messages go to the d.a.a listeners.
 */
class SimpleCallsActivity : AppCompatActivity() {
    /** Loading view, hidden once the editor reports its text. */
    lateinit var loadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_calls)
        // The !! throws right here if the layout has no view with this id, not at first use.
        loadingView = findViewById<View>(R.id.pb)!!
        val editor = findViewById<RichEditorNew>(R.id.richEditor)!!
        // The page is already loading, but the bridge posts to the main thread, so no listener
        // call can run before onCreate returns.
        editor.setHtmlListener(RichEditorHtmlListener(this))
        editor.setMessageListener(RichEditorMessageListener(this))
    }
}
