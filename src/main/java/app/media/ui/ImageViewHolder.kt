/*
 * Adds nothing to MediaViewHolder, so image rows use its binding unchanged.
 */
package app.media.ui

import android.view.View
import gallerylistener.MediaHoldListener

class ImageViewHolder(v: View, mediaHoldListener: MediaHoldListener) : MediaViewHolder(v, mediaHoldListener)
