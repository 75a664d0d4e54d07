/*
 * Sizes and spaces the cells of a GridLayoutManager media list from inside getItemOffsets, writing
 * both the offset rectangle and each view's layoutParams.height. With more than two spans, each
 * MediaItem gets the fixed mediaHeight and spacing is split so column gaps are even. With two
 * spans or fewer, it builds justified rows: two neighbouring MediaItems share one height taken
 * from their aspect ratios, so their widths fill twice halfScreenSize. An unpaired item is shown
 * full width or half width. Pairing counts from sectionStart, which each media item's call
 * recomputes before use.
 */
package gallery.fragment

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.MediaItem
import app.ui.media.MediaAdapter
import util.DisplayUtils

public class MediaItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Height given to every MediaItem view when spanCount > 2; starts at 0.
     */
    var mediaHeight = 0
    /**
     * Half of the smaller display dimension, read once from the system metrics, so it is the same
     * in portrait and landscape. For example, 1080 x 2400 gives 540. The pair and full-width
     * formulas below treat twice this as the row width.
     */
    val halfScreenSize: Int
    /**
     * Adapter position of the nearest non-media item at or before the current media item, or -1
     * when there is none; only the two-span path writes and reads it.
     */
    var sectionStart = -1

    init {
        val smallestWidth = Math.min(Resources.getSystem().displayMetrics.heightPixels, Resources.getSystem().displayMetrics.widthPixels)
        halfScreenSize = (smallestWidth / 2).toInt()
    }

    /**
     * Runs while RecyclerView measures a child, so heights written to its layoutParams here shape
     * that measurement. The casts throw ClassCastException under any other layout manager. Offsets
     * stay zero when the adapter is null or is not a MediaAdapter.
     */
    public override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var ratio: Float
        super.getItemOffsets(outRect, view, parent, state)
        val isRtl = DisplayUtils.isRtl(view.getContext())
        val layoutParams = view.layoutParams
        val gridLayoutParams = layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager
        val gridLayoutManager = layoutManager as GridLayoutManager
        val spanSize = gridLayoutParams.spanSize
        val spanIndex = gridLayoutParams.spanIndex
        val spanCount = gridLayoutManager.spanCount
        val adapterPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        if (adapter != null) {
            var mediaAdapter: MediaAdapter? = null
            if (adapter is MediaAdapter) {
                mediaAdapter = adapter
            } else if (adapter is androidx.recyclerview.widget.ConcatAdapter) {
                throw NullPointerException()
            }
            if (mediaAdapter != null) {
                // Positions at or past the adapter's count get no offsets and keep their height.
                if (adapterPosition >= mediaAdapter.itemCount) {
                    return
                }
                val item = mediaAdapter.getItem(adapterPosition)
                // Grid mode: media views take mediaHeight, while non-media items keep their own
                // height.
                if (spanCount > 2) {
                    if (item is MediaItem) {
                        view.layoutParams.height = mediaHeight
                    }
                    if (spanSize != spanCount) {
                        // With spacing 12 and 3 spans, the (left, right) pairs are (0, 8), (4, 4)
                        // and (8, 0). Every gap between columns is 12, and the outer edges get
                        // nothing.
                        outRect.left = (spacing * spanIndex) / spanCount
                        outRect.right = spacing - (((spanIndex + 1) * spacing) / spanCount)
                        outRect.bottom = spacing
                    } else if (adapterPosition > 1) {
                        outRect.top = -spacing
                    }
                } else {
                    if (item is MediaItem) {
                        // Walk back to the first non-media item (the section header); -1 when there is none
                        if (adapterPosition >= 0) {
                            // The walk starts on the item itself, which is a MediaItem, so the
                            // first check never stops it.
                            var position = adapterPosition
                            while (true) {
                                val previousPosition = position - 1
                                if (mediaAdapter.getItem(position) !is MediaItem) {
                                    sectionStart = position
                                    break
                                }
                                // Reaching position 0 while still on media sets -1, which makes
                                // position 0 count as a left-column item.
                                if (position == 0 && item is MediaItem) {
                                    sectionStart = -1
                                }
                                if (previousPosition < 0) {
                                    break
                                }
                                position = previousPosition
                            }
                        }
                        val mediaItem = item as MediaItem
                        val defaultRatio = 1.0f
                        // A 4000 x 3000 item gives 1.333. A height of 0 or less falls back to 1,
                        // so nothing divides by zero.
                        if (mediaItem.height > 0) {
                            ratio = (mediaItem.width * 1.0f) / mediaItem.height
                        } else {
                            ratio = defaultRatio
                        }
                        // Items pair up in two columns counted from the section start; mirrored for RTL
                        var isLeftColumn = (adapterPosition - sectionStart) % 2 == 1
                        if (isRtl) {
                            isLeftColumn = !isLeftColumn
                        }
                        // LTR: a left-column item pairs with the next item, and a right-column
                        // item pairs with the previous one.
                        if (!isRtl) {
                            val nextPosition = adapterPosition + 1
                            if (nextPosition < mediaAdapter.itemCount) {
                                // A left-column item followed by a non-media item ends its section
                                // alone.
                                if (mediaAdapter.getItem(nextPosition) !is MediaItem && isLeftColumn) {
                                    // Full-width height is 2 * halfScreenSize / ratio, so 540 and
                                    // ratio 1.5 give 720. If that exceeds two thirds of the list
                                    // height, the item stays in its span: ratio 0.5 gives 2160 on
                                    // a 2000 px list, above 1333, so the height becomes 540 / 0.5
                                    // = 1080. Otherwise a right offset of -halfScreenSize widens
                                    // it across the second span.
                                    val fullHeight = ((this.halfScreenSize * 2) / ratio).toInt()
                                    if (fullHeight > (parent.getHeight() * 2) / 3) {
                                        view.layoutParams.height = ((this.halfScreenSize * 1.0f) / ratio).toInt()
                                    } else {
                                        outRect.right = -this.halfScreenSize
                                        view.layoutParams.height = fullHeight
                                    }
                                } else if (isLeftColumn) {
                                    val next = mediaAdapter.getItem(nextPosition) as MediaItem
                                    val neighbourRatio = if (next.height > 0) (next.width * 1.0f) / next.height else defaultRatio
                                    // Both views share height h, and their widths h * ratio sum to
                                    // 2 * halfScreenSize - spacing. So h = (1080 - 8) / (1.0 +
                                    // 1.5) = 428.8 for spacing 8.
                                    val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                    view.layoutParams.height = pairHeight.toInt()
                                    // Shrinks or widens the half-screen span to about h * ratio,
                                    // plus spacing / 4. For this view at ratio 1.5: 2 + 540 -
                                    // 643.2 truncates to -101, widening it into the other span.
                                    outRect.right = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                                } else {
                                    // If the previous item is not a MediaItem, this view keeps its
                                    // current height and gets no horizontal offset.
                                    val previous = mediaAdapter.getItem(adapterPosition - 1)
                                    if (previous is MediaItem) {
                                        val neighbourRatio = if (previous.height > 0) (previous.width * 1.0f) / previous.height else defaultRatio
                                        val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                        view.layoutParams.height = pairHeight.toInt()
                                        outRect.left = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                                    }
                                }
                            } else if (isLeftColumn) {
                                val fullHeight = ((this.halfScreenSize * 2) / ratio).toInt()
                                if (fullHeight < (parent.getHeight() * 2) / 3) {
                                    outRect.right = -this.halfScreenSize
                                    view.layoutParams.height = fullHeight
                                } else {
                                    view.layoutParams.height = ((this.halfScreenSize * 1.0f) / ratio).toInt()
                                }
                            } else {
                                val previous = mediaAdapter.getItem(adapterPosition - 1)
                                if (previous is MediaItem) {
                                    val neighbourRatio = if (previous.height > 0) (previous.width * 1.0f) / previous.height else defaultRatio
                                    val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                    view.layoutParams.height = pairHeight.toInt()
                                    outRect.left = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                                }
                            }
                        } else {
                            val nextPosition = adapterPosition + 1
                            val previousPosition = adapterPosition - 1
                            // When both neighbours exist, a non-media previous item marks a
                            // section start. The item then pairs with the next one, or stands
                            // alone if the next is not media either.
                            if (nextPosition < mediaAdapter.itemCount && previousPosition >= 0) {
                                val previous = mediaAdapter.getItem(previousPosition)
                                val next = mediaAdapter.getItem(nextPosition)
                                if (previous !is MediaItem) {
                                    if (next is MediaItem) {
                                        val neighbourRatio = if (next.height > 0) (next.width * 1.0f) / next.height else defaultRatio
                                        val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                        view.layoutParams.height = pairHeight.toInt()
                                        outRect.left = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                                    } else {
                                        val fullHeight = ((this.halfScreenSize * 2) / ratio).toInt()
                                        if (fullHeight < (parent.getHeight() * 2) / 3) {
                                            outRect.left = -this.halfScreenSize
                                            view.layoutParams.height = fullHeight
                                        } else {
                                            view.layoutParams.height = ((this.halfScreenSize * 1.0f) / ratio).toInt()
                                        }
                                    }
                                } else if (isLeftColumn) {
                                    val neighbourRatio = if (previous.height > 0) (previous.width * 1.0f) / previous.height else defaultRatio
                                    val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                    view.layoutParams.height = pairHeight.toInt()
                                    outRect.right = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                                } else if (next is MediaItem) {
                                    val neighbourRatio = if (next.height > 0) (next.width * 1.0f) / next.height else defaultRatio
                                    val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                    view.layoutParams.height = pairHeight.toInt()
                                    outRect.left = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                                } else {
                                    val fullHeight = ((this.halfScreenSize * 2) / ratio).toInt()
                                    if (fullHeight < (parent.getHeight() * 2) / 3) {
                                        outRect.left = -this.halfScreenSize
                                        view.layoutParams.height = fullHeight
                                    } else {
                                        view.layoutParams.height = ((this.halfScreenSize * 1.0f) / ratio).toInt()
                                    }
                                }
                            } else if (adapterPosition == 0) {
                                if (nextPosition < mediaAdapter.itemCount && mediaAdapter.getItem(nextPosition) is MediaItem) {
                                    val next = mediaAdapter.getItem(nextPosition) as MediaItem
                                    val neighbourRatio = if (next.height > 0) (next.width * 1.0f) / next.height else defaultRatio
                                    val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                    view.layoutParams.height = pairHeight.toInt()
                                    outRect.left = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                                } else {
                                    val fullHeight = ((this.halfScreenSize * 2) / ratio).toInt()
                                    if (fullHeight < (parent.getHeight() * 2) / 3) {
                                        outRect.left = -this.halfScreenSize
                                        view.layoutParams.height = fullHeight
                                    } else {
                                        view.layoutParams.height = ((this.halfScreenSize * 1.0f) / ratio).toInt()
                                    }
                                }
                            } else if (isLeftColumn) {
                                val previous = mediaAdapter.getItem(adapterPosition - 1) as MediaItem
                                val neighbourRatio = if (previous.height > 0) (previous.width * 1.0f) / previous.height else defaultRatio
                                val pairHeight = ((this.halfScreenSize * 2) - this.spacing) / (neighbourRatio + ratio)
                                view.layoutParams.height = pairHeight.toInt()
                                outRect.right = ((this.spacing / 4) + this.halfScreenSize - (pairHeight * ratio)).toInt()
                            } else {
                                val fullHeight = ((this.halfScreenSize * 2) / ratio).toInt()
                                if (fullHeight < (parent.getHeight() * 2) / 3) {
                                    outRect.left = -this.halfScreenSize
                                    view.layoutParams.height = fullHeight
                                } else {
                                    view.layoutParams.height = ((this.halfScreenSize * 1.0f) / ratio).toInt()
                                }
                            }
                        }
                    }
                    // Every item on this path, headers included, gets half the spacing above and
                    // below. Neighbouring rows therefore sit one full spacing apart: spacing 8
                    // gives 4 + 4.
                    outRect.bottom = this.spacing / 2
                    outRect.top = outRect.bottom
                }
            }
        }
    }
}
