/*
 * Turns drag gestures on a RecyclerView into item selection, reporting each change through a
 * SelectionHandler, and auto-scrolls the list while the finger is in a band at its top or bottom
 * edge. onInterceptTouchEvent claims a gesture only while dragActive is set and the adapter has
 * items, and on each such event caches the view, its height and the band bounds. RecyclerView then
 * sends the rest of the gesture to onTouchEvent. On ACTION_MOVE, onTouchEvent starts or stops the
 * shared AutoScrollRunnable through the scroll flags and the Handler, then selects items either by
 * toggling or by range. ACTION_UP or ACTION_CANCEL ends the drag through stopDragSelection.
 */
package app.dragselect

import android.content.Context
import android.os.Handler
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import belbenor.cutout.backgroundchanger.R


class DragSelectTouchListener(context: Context, mediaSelectionListener: SelectionHandler) : RecyclerView.OnItemTouchListener {

    /**
     * Created with the constructing thread's Looper. The runnable re-posts itself on this same
     * handler, so removeCallbacks here stops the whole scroll loop.
     */
    val handler: Handler = Handler()
    /**
     * Reads this listener's recyclerView, recyclerHeight, scroll flags and scrollSpeed on every
     * step, so those fields are its only input.
     */
    val autoScroller: AutoScrollRunnable = AutoScrollRunnable(this)
    val selector: SelectionHandler = mediaSelectionListener

    /**
     * Set by onInterceptTouchEvent. While it is null, the runnable's scrollBy calls are skipped.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Height seen at the last intercept or scroll step. When the view's height differs, the
     * runnable stores the new value and skips one scroll.
     */
    var recyclerHeight: Int = 0
    /**
     * Nothing in this class sets it to true. While it is false, onInterceptTouchEvent returns
     * false and no drag is handled.
     */
    var dragActive: Boolean = false

    /**
     * Lowest and highest positions touched in range mode since the last return to startPosition. A
     * value of -1 is treated as unset and is replaced by the first position reached.
     */
    var rangeMin: Int = 0
    var rangeMax: Int = 0
    /**
     * Anchor of range mode: everything between it and the finger gets selected.
     */
    var startPosition: Int = 0

    /**
     * Height in pixels of each auto-scroll band; a value below 0 turns auto-scroll off.
     */
    var hotspotHeight: Int = 0
    /**
     * Band bounds in y within the view. Example: measuredHeight 1000 and hotspotHeight 50 give a
     * top band of 0..50 and a bottom band of 950..1000.
     */
    var topHotspotEnd: Int = 0
    var bottomHotspotStart: Int = 0
    var bottomHotspotEnd: Int = 0

    /**
     * Entering one band clears the other flag, so at most one of the two is true. The runnable
     * keeps re-posting while either is set.
     */
    var scrollingUp: Boolean = false
    var scrollingDown: Boolean = false
    var autoScrolling: Boolean = false

    /**
     * 1 selects ranges from the start position, 2 toggles each item passed over
     */
    var selectionMode: Int = 0

    /**
     * Pixels scrolled per runnable step. Steps are re-posted with no delay, so the actual speed
     * follows how often the handler runs them.
     */
    var scrollSpeed: Int = 0

    /**
     * Adapter position handled by the last ACTION_MOVE, or -1 before any. Moves within the same
     * item are ignored, so each item is handled once per entry.
     */
    var lastPosition: Int = 0

    init {
        selectionMode = 1
        lastPosition = -1

        scrollSpeed = 15
        hotspotHeight = context.resources.getDimensionPixelSize(
            R.dimen.defaultHotspotHeight
        )
    }

    override fun onTouchEvent(recyclerView1: RecyclerView, motionEvent: MotionEvent) {
        val action = motionEvent.action
        val adapterPosition: Int
        // The position is -1 when no child is under the finger; both selection modes then skip the
        // event.
        val view = recyclerView1.findChildViewUnder(motionEvent.x, motionEvent.y)
        adapterPosition = if (view != null) recyclerView1.getChildAdapterPosition(view) else -1
        val y = motionEvent.y

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                if (hotspotHeight > -1) {
                    if (y >= 0 && y <= topHotspotEnd) {
                        scrollingDown = false
                        // Only the first event inside the band starts scrolling; later moves
                        // within it leave the running loop alone.
                        if (!scrollingUp) {
                            scrollingUp = true
                            // Removing before posting keeps a single chain of the runnable alive.
                            // Two chains would each scroll by scrollSpeed.
                            handler.removeCallbacks(autoScroller)
                            handler.postDelayed(autoScroller, 0)

                            if (!autoScrolling) {
                                autoScrolling = true
                            }
                        }
                    } else if (y >= bottomHotspotStart && y <= bottomHotspotEnd) {
                        scrollingUp = false
                        if (!scrollingDown) {
                            scrollingDown = true
                            handler.removeCallbacks(autoScroller)
                            handler.postDelayed(autoScroller, 0)

                            if (!autoScrolling) {
                                autoScrolling = true
                            }
                        }
                    } else if (scrollingUp || scrollingDown) {
                        // The finger has left both bands, so the loop stops and the flags are
                        // cleared so the runnable cannot re-post.
                        handler.removeCallbacks(autoScroller)

                        if (autoScrolling) {
                            autoScrolling = false
                        }

                        scrollingUp = false
                        scrollingDown = false
                    }
                }

                // Toggle mode flips each newly entered item, so dragging back over an item flips
                // it again.
                if (selectionMode == 2 && adapterPosition != -1) {
                    if (lastPosition == adapterPosition) return
                    lastPosition = adapterPosition
                    val selected = !selector.isSelected(adapterPosition)
                    selector.setSelected(adapterPosition, selected)
                } else if (selectionMode == 1 && adapterPosition != -1 && lastPosition != adapterPosition) {
                    // Range mode first widens the touched range, then selects from the start to
                    // the finger and deselects the rest of the range.
                    lastPosition = adapterPosition
                    // range select

                    // check if we need to init our range start/end
                    if (rangeMin == -1) {
                        rangeMin = adapterPosition
                    }
                    if (rangeMax == -1) {
                        rangeMax = adapterPosition
                    }

                    if (adapterPosition > rangeMax) {
                        rangeMax = adapterPosition
                    }
                    if (adapterPosition < rangeMin) {
                        rangeMin = adapterPosition
                    }

                    // Trace with startPosition 5 and range 5..5. Moving to 8 sets rangeMax to 8
                    // and selects 5..8. Moving back to 6 selects 5..6 and deselects 7..8. Moving
                    // to 3 sets rangeMin to 3, selects 3..5 and deselects 6..8. The range only
                    // shrinks on a return to startPosition.
                    val currentStartPosition = startPosition
                    val currentRangeMin = rangeMin
                    val currentRangeMax = rangeMax

                    if (currentStartPosition == adapterPosition) {
                        // revert everything back as it was. We are back at the start position.
                        if (currentRangeMin <= currentRangeMax) {
                            for (i in currentRangeMin..currentRangeMax) {
                                if (i != currentStartPosition) {
                                    selector.setSelected(
                                        i,
                                        false
                                    )
                                }
                            }
                        }
                    } else if (adapterPosition < currentStartPosition) {
                        // new selection is above the start
                        // select from the new position down to the start
                        if (adapterPosition <= currentStartPosition) {
                            for (i in adapterPosition..currentStartPosition) {
                                selector.setSelected(
                                    i,
                                    true
                                )
                            }
                        }

                        // Remove down min to up min
                        if (currentRangeMin > -1 && currentRangeMin < adapterPosition) {
                            for (i in currentRangeMin until adapterPosition) {
                                if (i != currentStartPosition) {
                                    selector.setSelected(
                                        i,
                                        false
                                    )
                                }
                            }
                        }

                        // Remove down max to start
                        if (currentRangeMax > -1 && currentStartPosition + 1 <= currentRangeMax) {
                            for (i in (currentStartPosition + 1)..currentRangeMax) {
                                selector.setSelected(
                                    i,
                                    false
                                )
                            }
                        }
                    } else {
                        // new selection is downwards / below the start
                        if (currentStartPosition <= adapterPosition) {
                            for (i in currentStartPosition..adapterPosition) {
                                selector.setSelected(
                                    i,
                                    true
                                )
                            }
                        }

                        if (currentRangeMax > -1 && currentRangeMax > adapterPosition) {
                            if (adapterPosition + 1 <= currentRangeMax) {
                                for (i in (adapterPosition + 1)..currentRangeMax) {
                                    if (i != currentStartPosition) {
                                        selector.setSelected(
                                            i,
                                            false
                                        )
                                    }
                                }
                            }
                        }

                        // Clears everything above the start left from an earlier upward drag. The
                        // loop is empty when currentRangeMin equals startPosition.
                        if (currentRangeMin > -1) {
                            for (i in currentRangeMin until currentStartPosition) {
                                selector.setSelected(
                                    i,
                                    false
                                )
                            }
                        }
                    }

                    // Back at the start position: collapse the range to it
                    if (startPosition == lastPosition) {
                        rangeMin = lastPosition
                        rangeMax = lastPosition
                    }
                }
            }
            // Lifting or cancelling stops scrolling and ends the drag; the selection made so far
            // is kept.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopDragSelection()
            else -> {
            }
        }
    }

    /**
     * Clears dragActive so the next gesture is not intercepted, and clears both flags so the
     * runnable cannot re-post itself.
     */
    fun stopDragSelection() {
        dragActive = false
        scrollingUp = false
        scrollingDown = false
        handler.removeCallbacks(autoScroller)

        if (autoScrolling) {

            autoScrolling = false
        }
    }

    override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
        val adapter = recyclerView.adapter
        // An absent or empty adapter disables the drag, since there is nothing to select.
        val noAdapter = adapter == null || adapter.itemCount == 0
        // Returning true claims the gesture, so RecyclerView delivers its following events to
        // onTouchEvent instead of handling them itself.
        val should = dragActive && !noAdapter

        if (should) {
            this.recyclerView = recyclerView
            this.recyclerHeight = recyclerView.height

            if (hotspotHeight > -1) {
                topHotspotEnd = 0 + hotspotHeight
                bottomHotspotStart = recyclerView.measuredHeight - hotspotHeight - 0
                bottomHotspotEnd = recyclerView.measuredHeight - 0
            }
        }

        // An ACTION_UP seen here ends the drag directly.
        if (should && motionEvent.action == MotionEvent.ACTION_UP) {
            stopDragSelection()
        }

        return should
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }
}
