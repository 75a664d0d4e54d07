/*
 * Second branch-dispatched LiveData observer. Branch 0 stores a CutoutStencil as the shop detail
 * activity's multi-file task and loads its high thumbnail once while enabled is set. It then marks
 * the activity not downloading and picks the apply-area layout from cutoutStencilType. Any other
 * branch updates a sticker download fragment from a StreamItem. A selected item puts the fragment
 * in state 4 and shows the use button; otherwise the fragment returns to state 0 with the download
 * text shown, unless it is in state 2.
 */
package app.editor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import kotlin.jvm.internal.Intrinsics;

import belbenor.cutout.backgroundchanger.R;

import app.download.model.CutoutStencil;
import app.editor2.StickerDownloadFragment;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView;

import app.download.model.StreamItem;
import app.download.model.MediaItem;

public final class DetailStateObserver implements Observer {

    public final int branch;
    /**
     * Held as Object because the branches cast it to unrelated types: an activity in branch 0, a
     * fragment otherwise. A mismatched branch and target throws ClassCastException on the first
     * update.
     */
    public final Object target;

    public DetailStateObserver(int branch, Object target) {
        this.branch = branch;
        this.target = target;
    }

    @Override
    public final void onChanged(Object object) {
         switch (branch) {
            case 0:
                ShopDetailActivity this_ = (ShopDetailActivity) target;
                CutoutStencil cutoutStencil = (CutoutStencil) object;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                // A null stencil is ignored entirely, including the isDownloading reset.
                if (cutoutStencil != null) {
                    this_.multipleFileTask = cutoutStencil;
                    // One-shot guard: cleared before loading, so only the first stencil seen while
                    // enabled loads a thumbnail.
                    if (this_.enabled) {
                        this_.enabled = false;
                        String str = this_.baseUrl;
                        CutoutStencil cutoutStencil2 = this_.multipleFileTask;
                        // Reads the field assigned just above from a non-null value.
                        Intrinsics.checkNotNull(cutoutStencil2);
                        this_.loadShopImage(str + cutoutStencil2.cutoutThumbHigh);
                    }
                    // Each non-null stencil clears the downloading flag before the layout is
                    // chosen.
                    this_.isDownloading = false;
                    int i = cutoutStencil.cutoutStencilType;
                    // Type 1 gets the download layout (label reset, progress hidden, download text
                    // shown, use button hidden); every other type gets the progress layout with
                    // the use button visible.
                    if (i == 1) {
                        TextView textView = this_.applyProgressView;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                            throw null;
                        }
                        textView.setText(this_.getResources().getString(R.string.background_apply));
                        DownLoadProgressView downLoadProgressView = this_.applyProgressView;
                        if (downLoadProgressView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                            throw null;
                        }
                        downLoadProgressView.setVisibility(View.GONE);
                        View view = this_.mDownloadText;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                            throw null;
                        }
                        view.setVisibility(View.VISIBLE);
                        View view2 = this_.ivDetailUse;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivDetailUse");
                            throw null;
                        }
                        view2.setVisibility(View.GONE);
                    } else {
                        TextView textView2 = this_.applyProgressView;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                            throw null;
                        }
                        textView2.setText(this_.getResources().getString(R.string.background_apply));
                        DownLoadProgressView downLoadProgressView2 = this_.applyProgressView;
                        if (downLoadProgressView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                            throw null;
                        }
                        downLoadProgressView2.setVisibility(View.VISIBLE);
                        View view3 = this_.mDownloadText;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                            throw null;
                        }
                        view3.setVisibility(View.GONE);
                        View view4 = this_.ivDetailUse;
                        if (view4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivDetailUse");
                            throw null;
                        }
                        view4.setVisibility(View.VISIBLE);
                    }
                }

                break;
            default:
                StickerDownloadFragment this0 = (StickerDownloadFragment) target;
                // Cast to StreamItem but held as MediaItem; only its selected flag is read.
                MediaItem item = (StreamItem) object;
                Intrinsics.checkNotNullParameter(this0, "this$0");
                // A null item is treated the same as an unselected one.
                if (item == null || !item.selected) {
                    // State 2 is left untouched, with no view changes. Every other unselected
                    // state becomes 0, with the download text shown and the progress view hidden;
                    // the use button is not changed in this path.
                    if (this0.downloadState != 2) {
                        this0.downloadState = 0;
                        View view5 = this0.downloadText;
                        if (view5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                            throw null;
                        }
                        view5.setVisibility(View.VISIBLE);
                        View view6 = this0.downloadProgressView;
                        if (view6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                            throw null;
                        }
                        view6.setVisibility(View.GONE);
                    }
                } else {
                    // Selected: state 4, with the download text hidden and the use button shown;
                    // the progress view is left as it was.
                    this0.downloadState = 4;
                    View view7 = this0.downloadText;
                    if (view7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                        throw null;
                    }
                    view7.setVisibility(View.GONE);
                    View view8 = this0.useButton;
                    if (view8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mUseText");
                        throw null;
                    }
                    view8.setVisibility(View.VISIBLE);
                }
        }
    }
}
