/*
 * Stand-in for NineGridView (com.lzy.ninegrid), written from the app's calls: only the members
 * the app uses. Images are loaded with Glide.
 */
package com.lzy.ninegrid;

import android.content.Context;

import java.util.List;

/** Supplies the images of a NineGridView and handles a click on one of them. */
public abstract class NineGridViewAdapter {

    protected Context context;
    private final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /** Called when the image at index is clicked; does nothing by default. */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }
}
