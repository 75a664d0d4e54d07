package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SquareImageView : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    // Measures with the width spec for both dimensions to keep the view square
    override fun onMeasure(i: Int, i2: Int) {
        // Height always follows the width constraint; the parent's height spec is never consulted.
        super.onMeasure(i, i)
    }
}
