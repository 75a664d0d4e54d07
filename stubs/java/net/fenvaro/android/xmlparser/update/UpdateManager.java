// Stand-in for the vendor library's Play in-app update (Play services are not to be had here):
// there is never an update to install, and the user is told so.
package net.fenvaro.android.xmlparser.update;

import android.app.Activity;
import android.widget.Toast;

import belbenor.cutout.backgroundchanger.R;

public class UpdateManager {

    public void checkInAppUpdate(Activity activity) {
        Toast.makeText(activity, R.string.setting_no_update, Toast.LENGTH_SHORT).show();
    }
}
