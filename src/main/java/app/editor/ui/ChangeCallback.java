/*
 * Routes color picker results into the editor controller, and skips the write when no controller
 * exists.
 */
package app.editor.ui;

import app.editor.model.Rotation;
import app.editor2.ColorPickerPopup;

public final class ChangeCallback implements ColorPickerPopup.Callback {

    public final EditorFragment.EditorProgressHandler owner;

    public ChangeCallback(EditorFragment.EditorProgressHandler editorProgressHandler) {
        this.owner = editorProgressHandler;
    }

    @Override
    public void onConfirmed(Rotation rotation) {
        if (owner.editor.editorController != null) {
            owner.editor.editorController.rotation = rotation;
        }

        // Confirm and cancel both refresh editor state afterwards, while onPositionSelected only
        // sets the color.
        owner.editor.refreshState();
    }

    @Override
    public void onCancelled(int value) {
        if (owner.editor.editorController != null) {
            // On cancel, the int that the picker passes is applied as the color.
            owner.editor.editorController.setColor(value);
        }

        owner.editor.refreshState();
    }

    @Override
    public void onPositionSelected(int value) {
        if (owner.editor.editorController != null) {
            owner.editor.editorController.setColor(value);
        }

    }
}
