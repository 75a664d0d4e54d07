/*
 * Bottom bar for a multi-select mode that turns taps on its share and delete areas into calls on
 * an optional BottomBarCallback. The child views come from the bar's own XML content and are
 * looked up once inflation finishes, so the lateinit fields can only be read after that point.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import belbenor.cutout.backgroundchanger.R

import callback.BottomBarCallback

class CutoutSelectBottomControlBar : LinearLayout, View.OnClickListener {
    lateinit var shareButton: View
    lateinit var shareLayout: View
    lateinit var deleteButton: View
    lateinit var deleteLayout: View
    var mCallback: BottomBarCallback? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    /**
     * Dispatches on the clicked view's id; with no callback set, or for any other id, the tap does
     * nothing.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.select_share -> {
                mCallback?.onShareClick()
            }
            R.id.select_delete -> {
                mCallback?.onDeleteClick()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        shareLayout = findViewById(R.id.select_share)
        deleteLayout = findViewById(R.id.select_delete)
        shareLayout.setOnClickListener(this)
        deleteLayout.setOnClickListener(this)
        shareButton = findViewById(R.id.select_share_btn)
        deleteButton = findViewById(R.id.select_delete_btn)
    }
}
