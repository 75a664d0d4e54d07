/*
 * Two LiveData handlers selected by branch. Branch 0 forwards the first non-null StreamItem to the
 * sticker shop activity's onStickerChosen at its stored position, once per firstLaunch. Any other
 * branch shows a tips view for an empty sticker list, or hides it and pushes a non-empty list into
 * the shop adapter.
 */
package app.editor.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import com.fenvaro.cutoutbackgroud.activity.ShopStickerActivity;

import app.download.model.StreamItem;
import app.adapter.StickerShopAdapter;
import app.editor2.StickerShopFragment;

import java.util.List;

public final class StickerObserver implements Observer {

    public final int branch;
    public final Object target;

    public StickerObserver(int branch, Object object) {
        this.branch = branch;
        this.target = object;
    }

    @Override
    public final void onChanged(Object object) {
        switch (branch) {
            case 0:
                ShopStickerActivity this_ = (ShopStickerActivity) target;
                StreamItem item = (StreamItem) object;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                // firstLaunch is cleared before the call, so only the first non-null item after
                // launch is forwarded.
                if (item != null && this_.firstLaunch) {
                    this_.firstLaunch = false;
                    this_.onStickerChosen(item, this_.stickerPosition);
                }
                break;
            default:
                StickerShopFragment this_stickerShopFragment = (StickerShopFragment) target;
                List<StreamItem> stickerList = (List<StreamItem>) object;
                Intrinsics.checkNotNullParameter(this_stickerShopFragment, "this$0");
                // A null list changes nothing. An empty list shows the tips and returns early,
                // leaving the adapter's previous stickers in place.
                if (stickerList != null) {
                    if (stickerList.size() == 0) {
                        View view = this_stickerShopFragment.tipsText;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stickerShopTips");
                            throw null;
                        }
                        view.setVisibility(View.VISIBLE);
                        return;
                    }
                    View view2 = this_stickerShopFragment.tipsText;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("stickerShopTips");
                        throw null;
                    }
                    view2.setVisibility(View.GONE);
                    StickerShopAdapter stickerShopAdapter = this_stickerShopFragment.shopAdapter;
                    Intrinsics.checkNotNull(stickerShopAdapter);
                    // The adapter keeps this same list reference, then redraws every row.
                    stickerShopAdapter.stickers = stickerList;
                    stickerShopAdapter.notifyDataSetChanged();
                }
        }
    }
}
