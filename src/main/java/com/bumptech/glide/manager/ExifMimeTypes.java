package com.bumptech.glide.manager;

import androidx.exifinterface.media.ExifInterface;

/** The app's MIME check: whether a file of this type carries EXIF data that can be read. */
public class ExifMimeTypes {
    protected ExifMimeTypes() {
    }

    public static boolean isSupported(String mimeType) {
        return mimeType != null && ExifInterface.isSupportedMimeType(mimeType);
    }
}
