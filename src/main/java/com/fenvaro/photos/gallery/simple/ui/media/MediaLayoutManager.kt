/*
 * Grid layout manager for media lists that can switch vertical scrolling off through
 * scrollEnabled, disables predictive item animations, and catches exceptions thrown while laying
 * out children.
 */
package com.fenvaro.photos.gallery.simple.ui.media

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context, columnCount: Int) :
    GridLayoutManager(context, columnCount) {
    private var mScrollEnabled = true
    var scrollEnabled: Boolean
        get() = mScrollEnabled
        set(flag) {
            mScrollEnabled = flag
        }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Layout failures are only logged so the list does not crash
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When scrollEnabled is false, RecyclerView treats the list as unable to scroll vertically,
     * even if the content overflows.
     */
    override fun canScrollVertically(): Boolean {
        return if (!mScrollEnabled) {
            false
        } else super.canScrollVertically()
    }

    /**
     * Returning false makes RecyclerView run simple item animations instead of predictive ones.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
