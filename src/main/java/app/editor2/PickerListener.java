package app.editor2;

import com.fenvaro.cutoutbackgroud.view.BackgroundColorPickerView;

/**
 * Keeps the popup that registered it for the picker's colour callback.
 */
public final class PickerListener implements BackgroundColorPickerView.OnColorChangedListener {
    public final ColorPickerPopup owner;

    public PickerListener(ColorPickerPopup owner) {
        this.owner = owner;
    }
}
