// Stand-in for the vendor promotion library's gift manager (cross-promoted apps from the vendor's
// server, not to be had here). It has no gifts: the lists stay null, so callers bind nothing. The
// ad-removed state is the app's own setting "is_remove_ads", which the remove-ads dialog writes.
package gift;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import java.util.ArrayList;

import promo.PreferenceUtils;

public final class GiftManager {
    public static ArrayList<GiftItem> gifts;
    public static ArrayList<GiftItem> giftList;
    public static ArrayList<GiftItem> giftItems;

    private GiftManager() {
    }

    public static boolean isAdRemoved(Context context) {
        return (Boolean) PreferenceUtils.get(context, "is_remove_ads", false);
    }

    public static boolean isAdFree(Context context) {
        return isAdRemoved(context);
    }

    /** The vendor's analytics: nothing is recorded. */
    public static void logEvent(Context context, String category, String event) {
    }

    /** There is no gift server: loading finds nothing to add. */
    public static void loadGifts(Activity activity) {
    }

    public static void updateGifts(Activity activity) {
    }

    public static void refreshGifts(Activity activity) {
    }

    public static void notifyGiftsChanged(Activity activity) {
    }

    @SuppressWarnings("unchecked")
    public static void setGifts(ArrayList<?> list) {
        gifts = (ArrayList<GiftItem>) list;
    }

    @SuppressWarnings("unchecked")
    public static void setGiftList(ArrayList<?> list) {
        giftList = (ArrayList<GiftItem>) list;
    }

    public static void saveGifts(ArrayList<?> list) {
        setGiftList(list);
    }

    /** Binding shows the view only when it holds gifts, which it never does here. */
    public static void bindGifts(Activity activity, GiftSwitchView view) {
        view.setGift(gifts);
    }

    public static void bindGiftSwitchView(Activity activity, GiftSwitchView view) {
        view.setGift(giftList);
    }

    public static void bindGiftView(Activity activity, GiftSwitchView view) {
        view.setGift(giftList);
    }

    public static void bindGiftSwitch(Activity activity, GiftSwitchView view) {
        if (view != null) view.setGift(giftList);
    }

    public static void bindGiftMenuItem(Activity activity, MenuItem item, GiftSwitchView view) {
        view.setGift(giftItems);
    }

    public static void setupGiftMenu(Activity activity, MenuItem item, GiftSwitchView view) {
        view.setGift(gifts);
    }
}
