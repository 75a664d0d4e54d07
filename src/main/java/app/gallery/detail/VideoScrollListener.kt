/*
 * Ties horizontal scrolling of a video thumbnail strip to the host fragment's playback time. While
 * paused, each scroll turns the strip's pixel offset into a fraction of totalThumbWidth and shows
 * that fraction of videoDuration as the current time. Once scrolling goes idle, seeking ends and
 * the time layout is shown after a delay.
 */
package app.gallery.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util3.DateFormatter
import kotlin.math.abs

class VideoScrollListener(val host: CameraDetailFragment) :
    RecyclerView.OnScrollListener() {

    // 在这里处理滑动完成后在底部显示时间位置
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            host.isSeeking = false
            if (host.isPaused && host.isFirstLoad.not()) {
                host.mVideoTimeLayout.postDelayed(
                    CameraDetailFragment.ShowTimeRunnable(1, host),
                    400
                )
            }
        }
    }

    /**
     * 滑动所进行的处理
     * 1. 设置视频播放时间
     * 2. 将视频的时间与底部的时间进行联动
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as LinearLayoutManager
        val first = manager.findFirstVisibleItemPosition()
        val view = manager.findViewByPosition(first)
        // Position 0 is measured by its own left edge. Later positions add half the screen width
        // plus whole items, e.g. half 540, item 100, first 3, left -30 gives 540+200+30=770, a
        // ratio of 0.385 against a totalThumbWidth of 2000.
        val offset = if (view == null) {
            0
        } else if (first < 1) {
            abs(view.left)
        } else {
            host.mVideoThumbView.mHalfScreenWidth + (first - 1) * host.mVideoThumbView.mItemWidth + abs(
                view.left
            )
        }
        val ratio = offset * 1.0f / host.totalThumbWidth
        if (host.isPaused) {
            val fragment = host.getCurrentFragment()
            if (fragment != null) {
                fragment.mImageView.visibility = View.GONE
                fragment.videoView?.setVolume(ratio)
            }
            host.mVideoCurrentTimeView.text =
                DateFormatter.formatDuration((host.videoDuration * ratio).toLong())
        }
    }
}
