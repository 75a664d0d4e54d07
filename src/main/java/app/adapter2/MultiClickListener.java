package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.promotion.AdCallback;
import app.promotion.LoadingDialogFragment;
import app.promotion.ProgressView;
import app.promotion.RewardCallback;
import app.promotion.RewardTask;

import belbenor.cutout.backgroundchanger.R;
import belbenor.cutout.editor.activity.SettingActivity;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import promo.PreferenceUtils;
import callback.RemoveAdListener;

/// Click listener shared by two kinds of views, chosen by `type`:
/// 0 — an `ItemAdapter` cell (`target` is the adapter, `data` the view holder);
/// otherwise — the buttons of the coins dialog (`target` is the dialog,
/// `data` the `RewardTask`).
/// Methods (1):
/// - onClick(View) — switch over `type` and run the matching handler
public final class MultiClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object data;

    public MultiClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 is the item cell; any other value is treated as the coins dialog, so target and
        // data must match the type or the casts throw.
        switch (this.type) {
            case 0: {
                ItemAdapter adapter = (ItemAdapter) this.target;
                ItemAdapter.ItemViewHolder viewHolder = (ItemAdapter.ItemViewHolder) this.data;
                // Select the item unless the listener handled the click.
                if (!adapter.listener.onItemClick(viewHolder.getAdapterPosition())) {
                    adapter.select(viewHolder.getAdapterPosition());
                }
                return;
            }
            default:
                // Close takes priority so it always dismisses the dialog.
                if (view.getId() == R.id.iv_close) {
                    ((LoadingDialogFragment) this.target).dismiss();
                    return;
                }

                // For any button but close the task is needed; a null task returns before dismiss,
                // leaving the dialog open.
                RewardTask task = (RewardTask) this.data;
                if (task == null) {
                    return;
                }

                WeakReference<FragmentActivity> activityRef = task.activityRef;
                String placementKey = task.placementKey;
                boolean isVip = task.isVip;
                RemoveAdListener callback = task.callback;
                int coins = task.coins;

                // After either branch, and for any other button, dismiss is called on the dialog.
                if (view.getId() == R.id.layout_get_coins) {
                    // The activity is held weakly; if it is gone nothing is loaded, but dismiss still
                    // runs below.
                    if (activityRef.get() != null) {
                        // The same AtomicBoolean goes to both callbacks, so they share one state.
                        AtomicBoolean closeFlag = new AtomicBoolean(false);
                        AdCallback adCallback = new AdCallback(closeFlag);

                        LoadingDialogFragment.Builder builder =
                                new LoadingDialogFragment.Builder(0);
                        builder.params.cancelable = true;
                        builder.params.cancelOnTouchOutside = false;
                        builder.params.dimAmount = 0.5F;
                        builder.callback = adCallback;
                        builder.progressView = new ProgressView();
                        LoadingDialogFragment loading = new LoadingDialogFragment(builder);

                        // The tag is the activity's canonical class name plus "_Loading", e.g.
                        // "a.MainActivity" gives "a.MainActivity_Loading".
                        loading.show(
                                activityRef.get().getSupportFragmentManager(),
                                activityRef.get().getClass().getCanonicalName() + "_Loading"
                        );
                        // Held weakly so the reward callback does not keep the dialog reachable
                        // after it is dismissed.
                        WeakReference<LoadingDialogFragment> dialogRef =
                                new WeakReference<>(loading);

                        AdsHelper helper = AdsHelper.Companion.getInstance(
                                activityRef.get().getApplication()
                        );
                        Context applicationContext = activityRef.get().getApplicationContext();
                        RewardCallback rewardCallback = new RewardCallback(
                                dialogRef,
                                activityRef,
                                closeFlag,
                                placementKey,
                                isVip,
                                callback,
                                coins,
                                task.context
                        );
                        // Loading starts only when at least one rewarded ad entry exists; the
                        // iterator starts at the first.
                        if (!helper.rewardedAds.isEmpty()) {
                            helper.loadRewardedAd(
                                    applicationContext,
                                    helper.rewardedAds.listIterator(),
                                    400,
                                    rewardCallback
                            );
                        }
                    }
                } else if (view.getId() == R.id.layout_coins_enough) {
                    // Spends 50 coins, e.g. 120 becomes 70, stored under "ads_coins"; the
                    // remove-ads flag is set in the same step.
                    coins -= 50;
                    PreferenceUtils.put(task.context, "ads_coins", coins);
                    PreferenceUtils.put(task.context, "is_remove_ads", Boolean.TRUE);
                    // callback.owner must be a SettingActivity, or the cast throws
                    // ClassCastException.
                    if (callback != null) {
                        ((SettingActivity) callback.owner).onAdsRemoved();
                    }
                }
                ((LoadingDialogFragment) this.target).dismiss();
                return;
        }
    }
}
