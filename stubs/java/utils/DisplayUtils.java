// Stand-in for the vendor library's display check (not to be had here): the terms page is shown
// to an activity that is still being set up.
package utils;

import android.app.Activity;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Gifts are off: there is no gift service. */
    public static boolean isGiftEnabled() {
        return false;
    }

    public static boolean check(Activity activity) {
        return !activity.isFinishing();
    }
}
