/*
 * One target object serves two callbacks. As a popup-menu listener, the target is a
 * CameraDetailFragment whose current media item gets the chosen action. As an ad callback, it is a
 * RewardHolder whose reward adds coins in preferences. Only the method matching the target's real
 * type can run without a cast failure.
 */
package app.gallery.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import belbenor.cutout.backgroundchanger.R;

import app.ads.AdCallback;
import app.ads.RewardListener;
import app.ads.event.AdEvent;
import app.common.CoinStore;
import app.core.ContextActions;
import app.dialog.MediaDetailDialog;
import app.gallery.media.MediaUtils;
import app.gallery.model.MediaItem;
import promo.PreferenceUtils;
import app.promotion.RewardCallback;
import app.promotion.RewardHolder;

import kotlin.jvm.internal.Reflection;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener, AdCallback {
    public final Object target;

    public MenuItemClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onResult(AdEvent adEvent) {
        RewardListener listener = (RewardListener) this.target;
        if (listener != null) {
            RewardHolder holder = (RewardHolder) listener;
            RewardCallback callback = holder.callback;
            int coins = callback.coins + 10;
            PreferenceUtils.put(callback.context, "ads_coins", coins);
            CoinStore coinStore = holder.callback.coinStore;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        CameraDetailFragment fragment = (CameraDetailFragment) this.target;
        MediaItem mediaItem = fragment.getCurrentItem();
        // Without a current item every menu choice is ignored, but the click is still reported as
        // handled.
        if (mediaItem != null) {
            Integer itemId;
            // A null menu item gives a null id, which matches none of the four actions below, so
            // nothing runs.
            if (menuItem == null) {
                itemId = null;
            } else {
                itemId = menuItem.getItemId();
            }
            // Ids are tested in this order: set-as, info, rename, print. An id that matches none
            // of them falls through with no action.
            if (itemId == null || itemId.intValue() != R.id.cgallery_detail_action_setAs) {
                if (itemId == null || itemId.intValue() != R.id.cgallery_detail_action_info) {
                    if (itemId == null || itemId.intValue() != R.id.cgallery_detail_action_rename) {
                        if (itemId != null && itemId.intValue() == R.id.cgallery_detail_action_print) {
                            // Printing and renaming need an attached activity or context, and they
                            // are skipped when the fragment is detached.
                            FragmentActivity activity = fragment.getActivity();
                            if (activity != null) {
                                MediaUtils.print(activity, mediaItem);
                            }
                        }
                    } else {
                        Context context = fragment.getContext();
                        if (context != null) {
                            ContextActions.showRenameDialog(context, mediaItem, new RenameAction(fragment, mediaItem));
                        }
                    }
                } else {
                    // The info dialog gets the item in its arguments under "media_item". It is
                    // shown in the child fragment manager, tagged with the dialog class's simple
                    // name.
                    MediaDetailDialog dialog = new MediaDetailDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("media_item", mediaItem);
                    dialog.setArguments(bundle);
                    dialog.show(fragment.getChildFragmentManager(), Reflection.getOrCreateKotlinClass(MediaDetailDialog.class).getSimpleName());
                }
            } else {
                MediaUtils.setAs(fragment, mediaItem);
            }
        }
        // Always true, so the popup treats every click as consumed.
        return true;
    }
}
