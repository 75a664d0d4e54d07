// Stand-in for the vendor promotion library's exit-dialog gift manager (the vendor's gift server is
// not to be had here): gifts are disabled, so the exit dialog shows only its cancel and exit buttons.
package sd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class GiftManager {
    public static ArrayList<GiftItem> mainGifts;
    public static ArrayList<GiftItem> sideGifts;
    public static int mainGiftIndex;
    public static String imageBaseUrl = "";

    private GiftManager() {
    }

    public static boolean isGiftDisabled(Context context) {
        return mainGifts == null && sideGifts == null;
    }

    public static String getCampaignId() {
        return "";
    }

    /** Opens the gift's store page, with the referrer appended to it. */
    public static void openGiftLink(Activity activity, String packageName, String referrer) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + referrer)));
    }
}
