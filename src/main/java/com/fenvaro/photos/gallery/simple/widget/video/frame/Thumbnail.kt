package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.net.Uri

/**
 * One frame to show: a video URI and the frame time in microseconds.
 */
class Thumbnail(
    var uri: Uri,
    var positionMs: Long
)
