/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), written from the app's calls: only
 * the members the app uses. Picking is handed to the system picker (ACTION_GET_CONTENT).
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** Mime types the picker may offer. */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
