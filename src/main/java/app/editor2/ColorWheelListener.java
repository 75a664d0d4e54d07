/*
 * Forwards each hue change from the popup's colour wheel to its picker view, so the picker follows
 * the wheel's current hue.
 */
package app.editor2;

import com.fenvaro.cutoutbackgroud.view.ColorWheelView;

public final class ColorWheelListener implements ColorWheelView.OnColorChangedListener {
    public final ColorPickerPopup owner;

    public ColorWheelListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onHueChanged(float hue) {
        this.owner.colorPicker.setHue(hue);
    }
}
