/*
 * Top bar for a selection mode that shows a selected-count title and forwards taps on its cancel
 * and select-all buttons to an optional SelectTopCallback. The child views are looked up in
 * onFinishInflate, so the lateinit fields and setSelectCount can only be used after inflation.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import belbenor.cutout.backgroundchanger.R

import callback.SelectTopCallback

class SelectTopView : RelativeLayout, View.OnClickListener {
    lateinit var titleView: AppCompatTextView
    lateinit var selectAllButton: AppCompatImageView
    lateinit var cancelButton: AppCompatImageView
    var selectCallback: SelectTopCallback? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.select_cancel -> {
                selectCallback?.onCancel()
            }
            R.id.select_all -> {
                // A tap while selected clears the selected state itself, but selecting all leaves
                // isSelected as it is; nothing in this view sets it to true.
                if (selectAllButton.isSelected) {
                    selectAllButton.isSelected = false
                    selectCallback?.onDeselectAll()
                } else {
                    selectCallback?.onSelectAll()
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.select_title)
        selectAllButton = findViewById(R.id.select_all)
        cancelButton = findViewById(R.id.select_cancel)
        cancelButton.setOnClickListener(this)
        selectAllButton.setOnClickListener(this)
    }

    /**
     * Fills the count, converted to text, into the title's format string; 3 becomes "3".
     */
    fun setSelectCount(count: Int) {
        this.titleView.text = context.getString(R.string.other_project_music_eq_selected_s, count.toString())
    }
}
