package d.a.a;

import android.util.Log;
import android.view.View;

import com.evlara.note.SimpleCallsActivity;
import com.evlara.note.view.RichEditorNew;

/**
 * Receives text as RichEditorNew.HtmlListener for one SimpleCallsActivity, which is fixed at
 * construction.
 */
public class RichEditorHtmlListener implements RichEditorNew.HtmlListener {
    public final SimpleCallsActivity activity;

    public RichEditorHtmlListener(SimpleCallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHtml(String string) {
        // This hides activity.loadingView before logging, so it is gone even when the text is empty.
        activity.loadingView.setVisibility(View.GONE);
        Log.i("rex", "text:" + string);
    }
}
