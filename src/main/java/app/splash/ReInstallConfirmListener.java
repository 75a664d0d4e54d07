/*
 * Dialog button handler that calls DeviceChecker.openRating with the activity. It then finishes
 * every activity in the task affinity and ends the process with System.exit(0).
 */
package app.splash;

import android.content.DialogInterface;

import net.fenvaro.android.xmlparser.activity.ReInstallActivity;

import device.DeviceChecker;

public final class ReInstallConfirmListener implements DialogInterface.OnClickListener {

    public final ReInstallActivity activity;

    public ReInstallConfirmListener(ReInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReInstallActivity activity = this.activity;
        int i = ReInstallActivity.REQUEST_CODE;
        activity.getClass();
        DeviceChecker.openRating(activity);
        activity.finishAffinity();
        // exit(0) ends the whole process, so nothing queued after this click runs in it.
        System.exit(0);
    }
}
