/*
 * Enables JavaScript and injects a Bridge object as the page global editor. The bridge methods run
 * on a WebView thread, not the main one, so each reposts its arguments to the main-looper handler.
 * The listener field is read when the posted task runs, so a listener set after the page called
 * still receives that call, and a null one drops it.
 */
package com.evlara.note.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Rich-text editor: a WebView over assets/editor/editor.html whose page reports its HTML and its
 * messages through the "editor" bridge to the listeners, on the main thread.
 */
public class RichEditorNew extends WebView {

    /** Receives the editor's HTML. */
    public interface HtmlListener {
        void onHtml(String html);
    }

    /** Receives a message of the page. */
    public interface MessageListener {
        void onMessage(String s, int type, String msg);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HtmlListener htmlListener;
    private MessageListener messageListener;

    public RichEditorNew(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditorNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Added before loadUrl so the page's scripts can find editor from their first run.
        addJavascriptInterface(new Bridge(), "editor");
        loadUrl("file:///android_asset/editor/editor.html");
    }

    public void setHtmlListener(HtmlListener listener) {
        htmlListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    final class Bridge {
        @JavascriptInterface
        public void onText(final String html) {
            mainHandler.post(() -> {
                if (htmlListener != null) htmlListener.onHtml(html);
            });
        }

        @JavascriptInterface
        public void onMessage(final String s, final int type, final String msg) {
            mainHandler.post(() -> {
                if (messageListener != null) messageListener.onMessage(s, type, msg);
            });
        }
    }
}
