/*
 * Shows and logs editor messages for one SimpleCallsActivity: onMessage toasts only strings
 * containing "|", and logs every string under the tag "rex".
 */
package d.a.a;

import android.util.Log;
import android.widget.Toast;

import com.evlara.note.SimpleCallsActivity;
import com.evlara.note.view.RichEditorNew;

/**
 * Receives messages from RichEditorNew.MessageListener for one SimpleCallsActivity.
 */
public class RichEditorMessageListener implements RichEditorNew.MessageListener {
    public final SimpleCallsActivity activity;

    public RichEditorMessageListener(SimpleCallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String string, int type, String message) {
        // The null check runs first, so a null string skips the toast yet is still logged, as
        // "message:null".
        if (string != null && string.contains("|")) {
            Toast toast = Toast.makeText(activity, "message:" + string, Toast.LENGTH_SHORT);
            toast.show();
        }
        Log.i("rex", "message:" + string);
    }
}
