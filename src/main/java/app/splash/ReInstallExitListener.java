/*
 * Dialog button handler that closes the app with no other action. finishAffinity finishes the
 * activities of this task affinity, then System.exit(0) ends the process.
 */
package app.splash;

import android.content.DialogInterface;

import net.fenvaro.android.xmlparser.activity.ReInstallActivity;

public final class ReInstallExitListener implements DialogInterface.OnClickListener {

    public final ReInstallActivity activity;

    public ReInstallExitListener(ReInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReInstallActivity activity = this.activity;
        final int i = ReInstallActivity.REQUEST_CODE;
        activity.finishAffinity();
        System.exit(0);
    }
}
