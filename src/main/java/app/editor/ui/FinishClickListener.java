/*
 * Dialog button handler that finishes the editor first and then dismisses the clicked dialog,
 * whatever button index arrives.
 */
package app.editor.ui;

import android.content.DialogInterface;

public final class FinishClickListener implements DialogInterface.OnClickListener {

    public final EditorFragment activity;

    public FinishClickListener(EditorFragment editor) {
        activity = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
        dialogInterface.dismiss();
    }
}
