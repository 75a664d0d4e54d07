package app.promotion;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import callback.RemoveAdListener;

/// What the coins dialog works on: the host screen, the placement, the
/// listener told when ads are removed, and the coins the user holds.
public final class RewardTask {
    public final WeakReference<FragmentActivity> activityRef;
    public final String placementKey;
    public final boolean isVip;
    public final RemoveAdListener callback;
    public final int coins;
    public final Context context;

    public RewardTask(FragmentActivity activity, String placementKey, boolean isVip,
                      RemoveAdListener callback, int coins) {
        this.activityRef = new WeakReference<>(activity);
        this.placementKey = placementKey;
        this.isVip = isVip;
        this.callback = callback;
        this.coins = coins;
        this.context = activity.getApplicationContext();
    }
}
