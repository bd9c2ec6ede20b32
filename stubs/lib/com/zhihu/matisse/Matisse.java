/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), written from the app's calls: only
 * the members the app uses. Picking is handed to the system picker (ACTION_GET_CONTENT).
 */
package com.zhihu.matisse;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Set;

/** Entry point: Matisse.from(activity).choose(types)...forResult(requestCode). */
public final class Matisse {

    private final WeakReference<Activity> mActivity;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity.get();
    }
}
