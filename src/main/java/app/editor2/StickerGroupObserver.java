package app.editor2;

import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.Observer;

import app.adapter.StickerDetailAdapter;
import app.download.model.StreamItem;

/**
 * Applies a sticker group's background colour and decides whether the download button is shown.
 */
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
    dd.h_2.f(stickerDetailFragment, "this$0");
    if (slideItem != null) {
      View view = stickerDetailFragment.stickerDetailMain;
      if (view == null) {
        dd.h_2.l("stickerDetailMain");
        throw null;
      }
      // userAgent must be a colour string that Color.parseColor accepts, or this throws
      // IllegalArgumentException.
      view.setBackgroundColor(Color.parseColor(slideItem.userAgent));
    }
    dd.h_2.e(slideItem, "stickerGroup");
    // A selected group sets connectionState to 4, hides the button (8 is GONE) and passes that
    // state to the adapter. Otherwise the button is shown (0 is VISIBLE).
    if (slideItem.selected) {
      stickerDetailFragment.connectionState = 4;
      View view2 = stickerDetailFragment.downloadButton;
      if (view2 == null) {
        dd.h_2.l("tvStickerDownload");
        throw null;
      }
      view2.setVisibility(8);
      StickerDetailAdapter stickerDetailAdapter = stickerDetailFragment.stickerAdapter;
      dd.h_2.c(stickerDetailAdapter);
      stickerDetailAdapter.stickerType = stickerDetailFragment.connectionState;
      return;
    }
    View view3 = stickerDetailFragment.downloadButton;
    if (view3 == null) {
      dd.h_2.l("tvStickerDownload");
      throw null;
    }
    view3.setVisibility(0);
  }
}
