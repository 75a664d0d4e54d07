package solsarex.ui;

import app.cutout.dialog.CancelOperateDialog;

/// Holds an `SolsaRex2DialogFragment` (`host`) together with the
/// `CancelOperateDialog` (`callbacks`) it listens to.
public final class DialogBinding implements CancelOperateDialog.CancelOperateListener {
    public final SolsaRex2DialogFragment host;
    public final CancelOperateDialog callbacks;

    /**
     * Keeps both ends of the cancel dialog link together; neither reference is checked for null.
     */
    public DialogBinding(
            SolsaRex2DialogFragment host,
            CancelOperateDialog callbacks) {
        this.host = host;
        this.callbacks = callbacks;
    }
}
