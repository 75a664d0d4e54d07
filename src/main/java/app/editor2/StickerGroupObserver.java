/*
 * Applies a sticker group's state to a StickerDetailFragment. The main view takes the group's
 * colour, and the selected flag decides whether the download button is shown, or hidden with the
 * adapter switched to state 4.
 */
package app.editor2;

import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.Observer;

import app.adapter.StickerDetailAdapter;
import app.download.model.StreamItem;

import kotlin.jvm.internal.Intrinsics;

public final class StickerGroupObserver implements Observer {

  public final StickerDetailFragment fragment;

  public StickerGroupObserver(StickerDetailFragment stickerDetailFragment) {
    this.fragment = stickerDetailFragment;
  }

  @Override
  public final void onChanged(Object obj) {
    StickerDetailFragment stickerDetailFragment = this.fragment;
    StreamItem slideItem = (StreamItem) obj;
    int defaultValue = StickerDetailFragment.DEFAULT_VALUE;
    Intrinsics.checkNotNullParameter(stickerDetailFragment, "this$0");
    if (slideItem != null) {
      View view = stickerDetailFragment.stickerDetailMain;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("stickerDetailMain");
        throw null;
      }
      // Color.parseColor throws IllegalArgumentException unless userAgent is a colour string such
      // as "#RRGGBB" or a known colour name.
      view.setBackgroundColor(Color.parseColor(slideItem.userAgent));
    }
    if (slideItem == null) {
      return;
    }
    Intrinsics.checkNotNullExpressionValue(slideItem, "stickerGroup");
    if (slideItem.selected) {
      // A selected group hides the download button and passes connectionState 4 to the adapter as
      // its stickerType; checkNotNull throws if the adapter is not yet created.
      stickerDetailFragment.connectionState = 4;
      View view2 = stickerDetailFragment.tvStickerDownload;
      if (view2 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tvStickerDownload");
        throw null;
      }
      view2.setVisibility(View.GONE);
      StickerDetailAdapter stickerDetailAdapter = stickerDetailFragment.stickerAdapter;
      Intrinsics.checkNotNull(stickerDetailAdapter);
      stickerDetailAdapter.stickerType = stickerDetailFragment.connectionState;
      return;
    }
    View view3 = stickerDetailFragment.tvStickerDownload;
    if (view3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvStickerDownload");
      throw null;
    }
    // An unselected group shows the download button and leaves connectionState and the adapter as
    // they are.
    view3.setVisibility(View.VISIBLE);
  }
}
