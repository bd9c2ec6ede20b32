/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), written from the app's calls: only
 * the members the app uses. Picking is handed to the system picker (ACTION_GET_CONTENT).
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** Image loading used by the picker (same signatures as the library's). */
public interface ImageEngine {

    /** Loads a square thumbnail of resize x resize pixels, showing placeholder until it is ready. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Loads an image at resizeX x resizeY pixels. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
