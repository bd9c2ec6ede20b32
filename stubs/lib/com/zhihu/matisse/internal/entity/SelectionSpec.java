/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), written from the app's calls: only
 * the members the app uses. Picking is handed to the system picker (ACTION_GET_CONTENT).
 */
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

/** Options of the current pick. */
public final class SelectionSpec {

    private static SelectionSpec sInstance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public boolean countable;
    public int maxSelectable = 1;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return sInstance;
    }

    public static SelectionSpec getCleanInstance() {
        // This builds a new object, so a SelectionSpec fetched earlier keeps its old options;
        // Matisse instead resets its one shared instance in place.
        sInstance = new SelectionSpec();
        return sInstance;
    }
}
