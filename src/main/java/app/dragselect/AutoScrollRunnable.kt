package app.dragselect

/**
 * Runs the auto scrolling part of the drag select
 */
class AutoScrollRunnable(val dragSelectTouchListener: DragSelectTouchListener) : Runnable {

    /**
     * While scrollingUp or scrollingDown is set, this re-posts itself with no delay and scrolls
     * scrollSpeed pixels each step. It stops once both flags are cleared.
     */
    override fun run() {
        if (dragSelectTouchListener.recyclerView != null && dragSelectTouchListener.recyclerView!!.height != dragSelectTouchListener.recyclerHeight) {
            // The recycler view's height changed: remember it and skip this scroll step
            dragSelectTouchListener.recyclerHeight = dragSelectTouchListener.recyclerView!!.height
            // Re-posts while a scroll flag is still set, so scrolling continues on the next step.
            if (dragSelectTouchListener.scrollingUp || dragSelectTouchListener.scrollingDown) {
                dragSelectTouchListener.handler.postDelayed(this, 0L)
            }
            return
        }

        if (dragSelectTouchListener.scrollingUp) {
            dragSelectTouchListener.recyclerView?.scrollBy(0, -dragSelectTouchListener.scrollSpeed)
            dragSelectTouchListener.handler.postDelayed(this, 0L)
        } else if (dragSelectTouchListener.scrollingDown) {
            dragSelectTouchListener.recyclerView?.scrollBy(0, dragSelectTouchListener.scrollSpeed)
            dragSelectTouchListener.handler.postDelayed(this, 0L)
        }
    }
}
