package d.a.a;

import android.util.Log;
import android.view.View;

import com.evlara.note.SimpleCallsActivity;
import com.evlara.note.view.RichEditorNew;

/**
 * Receives text from RichEditorNew.d_2 on behalf of one SimpleCallsActivity, which is fixed at
 * construction.
 */
public class RichEditorHtmlListener implements RichEditorNew.d_2 {
    public final SimpleCallsActivity activity;

    public RichEditorHtmlListener(SimpleCallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String string) {
        // This hides activity.c before logging, so it is gone even when the text is empty.
        activity.c.setVisibility(View.GONE);
        Log.i("rex", "text:" + string);
    }
}
