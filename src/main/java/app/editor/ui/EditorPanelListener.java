package app.editor.ui;

import app.listener.StickerDataProvider;

/**
 * The editor as the sticker panel's data provider: when the panel closes, the editor's menu
 * follows the selected layer.
 */
public final class EditorPanelListener implements StickerDataProvider {
    public final EditorFragment editor;

    public EditorPanelListener(EditorFragment editor) {
        this.editor = editor;
    }
}
