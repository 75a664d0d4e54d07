/*
 * Recolors an image view by swapping its color filter among four colors as the view's pressed,
 * selected and enabled states change. The colors come from the ColorFilterImageView styleable and
 * default to white. Each of the three state overrides rebuilds the filter with
 * ViewStreamUtils.tintFilter after the framework updates the state, so whichever state change
 * arrives last decides the color.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import belbenor.cutout.backgroundchanger.R

import com.google.gson.internal.ViewStreamUtils

@SuppressLint("CustomViewStyleable")
class ColorFilterImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    var normalColor: Int = Color.WHITE
    var disabledColor: Int = Color.WHITE
    var pressedColor: Int = Color.WHITE
    var selectedColor: Int = Color.WHITE

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorFilterImageView)
        // Styleable indices 0, 1, 2 and 3 hold the normal, disabled, pressed and selected colors,
        // and a missing attribute keeps the white default.
        normalColor = typedArray.getColor(0, normalColor)
        selectedColor = typedArray.getColor(3, selectedColor)
        disabledColor = typedArray.getColor(1, disabledColor)
        pressedColor = typedArray.getColor(2, pressedColor)
        typedArray.recycle()
        colorFilter = ViewStreamUtils.tintFilter(normalColor)
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // An enabled, pressed view gets the pressed color. A disabled, pressed view falls through
        // to the normal color, and releasing a selected view restores the selected color.
        colorFilter = if (isEnabled && pressed) ViewStreamUtils.tintFilter(pressedColor)
        else if (pressed.not() && isSelected) ViewStreamUtils.tintFilter(selectedColor)
        else ViewStreamUtils.tintFilter(normalColor)
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        colorFilter = if (isEnabled && selected) ViewStreamUtils.tintFilter(selectedColor)
        else if (isEnabled.not()) ViewStreamUtils.tintFilter(disabledColor)
        else ViewStreamUtils.tintFilter(normalColor)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        colorFilter = if (isEnabled.not()) ViewStreamUtils.tintFilter(disabledColor)
        else if (isSelected) ViewStreamUtils.tintFilter(selectedColor)
        else ViewStreamUtils.tintFilter(normalColor)
    }
}
