package com.bumptech.glide.manager;

import androidx.exifinterface.media.ExifInterface;

/** The app's MIME check: whether a file of this type carries EXIF data that can be read. */
public class f_2 {
    protected f_2() {
    }

    public static boolean m(String mimeType) {
        return mimeType != null && ExifInterface.isSupportedMimeType(mimeType);
    }
}
