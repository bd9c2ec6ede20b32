/*
 * Stand-in for NineGridView (com.lzy.ninegrid), written from the app's calls: only the members
 * the app uses. Images are loaded with Glide.
 */
package com.lzy.ninegrid;

import java.io.Serializable;

/** One image of the grid: the thumbnail shown in the grid and the big image behind it. */
public class ImageInfo implements Serializable {

    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
