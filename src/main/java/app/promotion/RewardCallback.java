/*
 * Handles the two outcomes of the rewarded ad started from the coins dialog. Both first read
 * closeFlag, which AdCallback sets when the user cancels the loading dialog, and do nothing once
 * it is true. A reward closes the loading dialog, stores is_remove_ads as true and tells the
 * owning settings screen. A failure closes the dialog and shows a short no-ad message. The dialog
 * and activity are held weakly, so this callback keeps neither alive.
 */
package app.promotion;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import belbenor.cutout.backgroundchanger.R;
import belbenor.cutout.editor.activity.SettingActivity;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.CoinStore;
import callback.RemoveAdListener;
import promo.PreferenceUtils;

/// Outcome of the rewarded ad of the coins dialog: a watched ad removes ads
/// as the coins would; no ad closes the loading dialog with a message. Either
/// is dropped once the user has closed the loading dialog.
public final class RewardCallback implements AdsHelper.RewardListener {
    public final WeakReference<LoadingDialogFragment> dialogRef;
    public final WeakReference<FragmentActivity> activityRef;
    public final AtomicBoolean closeFlag;
    public final String placementKey;
    public final boolean isVip;
    public final RemoveAdListener callback;
    public final int coins;
    public final Context context;
    public CoinStore coinStore;

    public RewardCallback(WeakReference<LoadingDialogFragment> dialogRef,
                          WeakReference<FragmentActivity> activityRef, AtomicBoolean closeFlag,
                          String placementKey, boolean isVip, RemoveAdListener callback, int coins,
                          Context context) {
        this.dialogRef = dialogRef;
        this.activityRef = activityRef;
        this.closeFlag = closeFlag;
        this.placementKey = placementKey;
        this.isVip = isVip;
        this.callback = callback;
        this.coins = coins;
        this.context = context;
    }

    @Override
    public void onRewarded() {
        if (closeFlag.get()) return;
        dismissLoading();
        // This is written before the listener call, so the preference records the removal even
        // when no listener was given.
        PreferenceUtils.put(context, "is_remove_ads", Boolean.TRUE);
        if (callback != null) {
            ((SettingActivity) callback.owner).onAdsRemoved();
        }
    }

    @Override
    public void onRewardFailed(String message) {
        if (closeFlag.get()) return;
        dismissLoading();
        Toast.makeText(context, R.string.promotion_no_ad, Toast.LENGTH_SHORT).show();
    }

    private void dismissLoading() {
        // The reference is empty once the dialog has been collected, and then there is nothing to
        // close.
        LoadingDialogFragment dialog = dialogRef.get();
        if (dialog != null) {
            // Allowing state loss lets the close go through after the activity has saved its
            // state, where a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
    }
}
