package app.editor.ui;

import app.overlay.AddStickerLayerView;

/**
 * The editor's side of a decorative-sticker layer: a touch that ends on the layer without a new
 * selection keeps it as the editor's sticker layer and shows its panel.
 */
public final class EditorCallback implements AddStickerLayerView.Callback {
    public final EditorFragment editor;

    public EditorCallback(EditorFragment editor) {
        this.editor = editor;
    }

    public void onStickerAction(AddStickerLayerView layer) {
        if (!editor.navigating && layer.activeChild != null) {
            editor.addStickerLayer = layer;
            editor.panelSwitcher.show(editor.addPanel);
            editor.updateUiState(true);
        }
    }
}
