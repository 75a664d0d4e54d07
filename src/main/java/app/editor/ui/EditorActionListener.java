package app.editor.ui;

import callback.SaveActionListener;

/** The editor that the result screen's edit, back and home actions work on. */
public final class EditorActionListener implements SaveActionListener {
    public final EditorFragment editorFragment;

    public EditorActionListener(EditorFragment editorFragment) {
        this.editorFragment = editorFragment;
    }
}
