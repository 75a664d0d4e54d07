package app.editor2;

import app.editor.model.Rotation;

import com.fenvaro.cutoutbackgroud.view.BackgroundColorPickerView;

/**
 * Keeps the popup that registered it for the picker's colour callback.
 */
public final class PickerListener implements BackgroundColorPickerView.OnColorChangedListener {
    public final ColorPickerPopup owner;

    public PickerListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    /**
     * The picked state is what OK reports; the colour reaches the popup's listener as it changes.
     */
    @Override
    public final void onColorChanged(int color, Rotation state) {
        this.owner.originalColor = state;
        if (this.owner.listener != null) {
            this.owner.listener.onPositionSelected(color);
        }
    }
}
