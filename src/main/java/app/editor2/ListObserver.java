/*
 * Handles two LiveData streams, keyed by kind. Kind 0 loads a sticker list into a
 * StickerDetailFragment's grid. Any other kind loads pager items into a DetailSelectFragment and
 * closes its activity when there are none. The owner is cast to the type that its branch needs.
 */
package app.editor2;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.adapter.StickerDetailAdapter;
import app.detail.DetailSelectFragment;
import app.download.model.SlideItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ListObserver implements Observer {

  public final int kind;

  public final Fragment owner;

  public ListObserver(int kind, Fragment owner) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onChanged(Object obj) {
    switch (this.kind) {
      case 0:
        StickerDetailFragment stickerDetailFragment = (StickerDetailFragment) this.owner;
        List<SlideItem> list2 = (List) obj;
        int defaultValue = StickerDetailFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(stickerDetailFragment, "this$0");
        if (list2 != null) {
          View view = stickerDetailFragment.stickerDetailRecycler;
          if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stickerDetailRecycler");
            throw null;
          }
          int width = view.getWidth();
          StickerDetailAdapter stickerDetailAdapter = stickerDetailFragment.stickerAdapter;
          if (stickerDetailAdapter != null) {
            // The list is applied only when it is non-empty and its first item is flagged
            // selected; otherwise it is ignored.
            if (list2.size() > 0 && list2.get(0).selected) {
              // Five columns across the recycler, so a width of 1080 gives 216; a recycler not yet
              // laid out has width 0 and gives 0.
              stickerDetailAdapter.itemSize = width / 5;
              // areEqual compares with equals, so an equal list that is emitted again is skipped
              // without a redraw.
              if (!Intrinsics.areEqual(stickerDetailFragment.stickers, list2)) {
                stickerDetailFragment.stickers = list2;
                stickerDetailAdapter.stickers.clear();
                stickerDetailAdapter.stickers.addAll(list2);
                stickerDetailAdapter.notifyDataSetChanged();
                return;
              }
              return;
            }
            return;
          }
          return;
        }
        return;
      default:
        DetailSelectFragment detailSelectFragment = (DetailSelectFragment) this.owner;
        List list = (List) obj;
        int selectMode = DetailSelectFragment.DEFAULT_SELECT_MODE;
        Intrinsics.checkNotNullParameter(detailSelectFragment, "this$0");
        if (list != null && !list.isEmpty()) {
          detailSelectFragment.items.clear();
          detailSelectFragment.items.addAll(list);
          // Item ids are rebuilt before notifying, so the pager adapter matches the new list.
          detailSelectFragment.getPagerAdapter().updateItemIds();
          detailSelectFragment.getPagerAdapter().notifyDataSetChanged();
          return;
        }
        // A null or empty list closes the screen, because the pager has nothing to show.
        Activity activity = detailSelectFragment.getActivity();
        if (activity != null) {
          activity.finish();
          return;
        }
        return;
    }
  }
}
