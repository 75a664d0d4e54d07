/*
 * Bottom toolbar for a detail screen that inflates its own layout and routes taps on its share,
 * edit, delete and more areas through one DetailClickListener built around the bar. Subclasses can
 * swap the layout through getLayoutID, but init calls it before any subclass field is initialized,
 * so an override must not rely on such fields.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import belbenor.cutout.backgroundchanger.R

import callback.BottomBarCallback
import helper.DetailClickListener

open class DetailBottomControlBar(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet, 0) {
    var mCallback: BottomBarCallback? = null
    val mShareLayout: ViewGroup
    val mEditLayout: ViewGroup
    val mEditAdIcon: View
    val mDeleteLayout: ViewGroup
    val mMoreLayout: ViewGroup

    /**
     * Whatever layout is returned must contain every id looked up in init, or a null lands in a
     * non-null field and construction throws.
     */
    open fun getLayoutID(): Int {
        return R.layout.view_bottom_controll_bar
    }

    init {
        val detailClickListener = DetailClickListener(this)
        View.inflate(context, getLayoutID(), this)
        mShareLayout = findViewById(R.id.bottom_control_share)
        mShareLayout.setOnClickListener(detailClickListener)
        mEditLayout = findViewById(R.id.bottom_control_edit)
        mEditLayout.setOnClickListener(detailClickListener)
        mEditAdIcon = findViewById<View>(R.id.bottom_control_edit_ad_icon)
        mDeleteLayout = findViewById(R.id.bottom_control_delete)
        mDeleteLayout.setOnClickListener(detailClickListener)
        mMoreLayout = findViewById(R.id.bottom_control_more)
        mMoreLayout.setOnClickListener(detailClickListener)
    }

    companion object {
        const val defaultValue = 0
    }
}
