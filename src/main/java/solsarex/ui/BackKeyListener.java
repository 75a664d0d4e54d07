package solsarex.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/// Handles the back key while the AI cutout dialog is shown. Back is consumed
/// and `SolsaRex2DialogFragment.showTipDialog()` is called; other keys are not
/// handled.
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final SolsaRex2DialogFragment outer;

    public BackKeyListener(SolsaRex2DialogFragment outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes back, so the dialog's default back handling is skipped and only
        // the tip dialog appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.outer.showTipDialog();
            return true;
        }
        return false;
    }
}
