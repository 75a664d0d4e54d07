package gift;

import android.app.Activity;
import android.content.Context;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import java.util.ArrayList;

/**
 * Stand-in for the vendor's cross-promotion gift manager: there is no promotion server, so the
 * gift list stays null and nothing is loaded or shown.
 */
public final class GiftManager {
    public static ArrayList<GiftItem> giftList;

    public static void loadGifts(Context context) {
    }

    public static void saveGifts(ArrayList list) {
        giftList = list;
    }

    public static void setGiftList(ArrayList<GiftItem> list) {
        giftList = list;
    }

    public static void notifyGiftsChanged(Activity activity) {
    }

    public static void refreshGifts(Activity activity) {
    }

    public static void bindGiftView(Activity activity, GiftSwitchView view) {
    }

    public static void bindGiftSwitch(Activity activity, GiftSwitchView view) {
    }
}
