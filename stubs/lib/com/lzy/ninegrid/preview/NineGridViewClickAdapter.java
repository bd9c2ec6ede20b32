/*
 * Stand-in for NineGridView (com.lzy.ninegrid), written from the app's calls: only the members
 * the app uses. Images are loaded with Glide.
 */
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.List;

/** Grid adapter whose click shows the big image in the system's image viewer. */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        String url = imageInfo.get(index).getBigImageUrl();
        if (url == null) return;
        // The library opens its own preview of all the images; here only the clicked big image
        // goes to the system viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*");
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no viewer installed: the click does nothing
        }
    }
}
