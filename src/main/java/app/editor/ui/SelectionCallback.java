/*
 * Applies color picker results to a background sticker's text style. A confirmed rotation goes
 * straight onto the sticker, while cancel and position events both go through updateStroke.
 */
package app.editor.ui;

import android.text.TextUtils;

import app.editor.model.Rotation;
import app.editor.model.TextStyle;
import app.editor2.ColorPickerPopup;
import app.sticker.element.BackgroundSticker;
import app.util2.AppUtils;

public final class SelectionCallback implements ColorPickerPopup.Callback {

    public final EditorFragment.StrokeListener owner;
    public final BackgroundSticker panel;
    public final TextStyle styleHolder;

    public SelectionCallback(EditorFragment.StrokeListener strokeListener, BackgroundSticker sticker, TextStyle textStyle) {
        owner = strokeListener;
        panel = sticker;
        styleHolder = textStyle;
    }

    @Override
    public void onConfirmed(Rotation rotation) {
        panel.rotationState = rotation;
    }

    /**
     * Converts the int to a hex string, stores it in fontName and re-applies the style. It acts
     * only with a sticker, a non-empty string, and either sticker visibility 8 or a selected layer
     * of type 1; the layer list is read only when visibility is not 8.
     */
    private void updateStroke(int rotation) {
        String hexColor = AppUtils.toHexColor(rotation);
        if (panel != null && !TextUtils.isEmpty(hexColor) && (
                panel.visibility == 8 || owner.editor
                        .layerList.selected.getLayerType() == 1)) {
            styleHolder.fontName = hexColor;
            panel.applyStyle(styleHolder);
        }
    }

    @Override
    public void onCancelled(int value) {
        updateStroke(value);
    }

    @Override
    public void onPositionSelected(int value) {
        updateStroke(value);
    }
}
