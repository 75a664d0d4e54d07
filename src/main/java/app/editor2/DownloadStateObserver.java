/*
 * Dispatches LiveData updates to one of three fragments, chosen by the kind fixed at construction.
 * Kind 0 drives a sticker group download's progress UI from a list of WorkInfo, and kind 1 moves a
 * detail pager to a posted index. Any other kind refills an album adapter. Each branch casts both
 * the owner and the emitted value to the types it expects, so a mismatched kind and owner fails
 * with ClassCastException. A missing view raises an exception through
 * throwUninitializedPropertyAccessException rather than being skipped.
 */
package app.editor2;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import kotlin.jvm.internal.Intrinsics;

import app.album.list.AlbumAdapter;
import app.album.ui.HideAlbumCardRunnable;
import app.album.ui.SelectFragment;
import app.detail.DetailSelectFragment;
import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView;

import java.util.List;

public final class DownloadStateObserver implements Observer {

  /**
   * Selects the branch in onChanged; only 0 and 1 are distinct, and every other value takes the
   * album path.
   */
  public final int kind;

  public final Fragment owner;

  public DownloadStateObserver(int kind, Fragment owner) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onChanged(Object obj) {
    switch (this.kind) {
      case 0:
        StickerDownloadFragment stickerDownloadFragment = (StickerDownloadFragment) this.owner;
        List list = (List) obj;
        int defaultValue = StickerDownloadFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(stickerDownloadFragment, "this$0");
        // Only the first WorkInfo in the list is read; an empty or null list does nothing.
        if (list != null && list.size() > 0) {
          WorkInfo workInfo = (WorkInfo) list.get(0);
          if (workInfo != null) {
            Data progressData = workInfo.getProgress();
            Intrinsics.checkNotNullExpressionValue(progressData, "workInfo.progress");
            String groupName = progressData.getString("key-download-group-name");
            WorkInfo.State state = workInfo.getState();
            // WorkInfo.State ordinals are ENQUEUED 0, RUNNING 1, SUCCEEDED 2, FAILED 3, BLOCKED 4
            // and CANCELLED 5; this chain handles RUNNING, SUCCEEDED and FAILED and returns for
            // the rest.
            int ordinal = state.ordinal();
            if (ordinal != 1) {
              if (ordinal != 2) {
                if (ordinal != 3) {
                  return;
                }
                // FAILED is acted on only for this fragment's group and only while downloadState
                // is 2, the value the RUNNING branch sets; a failure from another group, or after
                // completion, is ignored.
                if (TextUtils.isEmpty(groupName) || !Intrinsics.areEqual(groupName, stickerDownloadFragment.groupFileName) || stickerDownloadFragment.downloadState != 2) {
                  return;
                }
                // Resetting selectionState to 0 lets the next run post progress from the start
                // again.
                stickerDownloadFragment.selectionState = 0;
                stickerDownloadFragment.downloadState = 3;
                View view = stickerDownloadFragment.downloadProgressView;
                if (view == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                  // The preceding call always throws, so this throw is never reached.
                  throw null;
                }
                view.setVisibility(View.GONE);
                DownLoadProgressView downLoadProgressView = stickerDownloadFragment.downloadProgressView;
                if (downLoadProgressView == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                  throw null;
                }
                downLoadProgressView.setProgress(0);
                View textView = stickerDownloadFragment.downloadText;
                if (textView != null) {
                  textView.setVisibility(View.VISIBLE);
                  return;
                } else {
                  Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                  throw null;
                }
              }
              // SUCCEEDED is applied without the group-name check used by the other two branches:
              // it sets downloadState to 4, hides and zeroes the progress view and shows the use
              // button.
              stickerDownloadFragment.downloadState = 4;
              View view2 = stickerDownloadFragment.downloadProgressView;
              if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                throw null;
              }
              view2.setVisibility(View.GONE);
              DownLoadProgressView downLoadProgressView2 = stickerDownloadFragment.downloadProgressView;
              if (downLoadProgressView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                throw null;
              }
              downLoadProgressView2.setProgress(0);
              DownLoadProgressView downLoadProgressView3 = stickerDownloadFragment.downloadProgressView;
              if (downLoadProgressView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                throw null;
              }
              // Relabels the progress view with the apply string.
              downLoadProgressView3.setText(R.string.background_apply);
              View textView2 = stickerDownloadFragment.useButton;
              if (textView2 != null) {
                textView2.setVisibility(View.VISIBLE);
                return;
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("mUseText");
                throw null;
              }
            }
            // RUNNING updates apply only to this fragment's group, and only when the worker's
            // "key-download-state" progress value is 2.
            if (groupName == null || !Intrinsics.areEqual(groupName, stickerDownloadFragment.groupFileName)) {
              return;
            }
            if (progressData.getInt("key-download-state", 0) == 2) {
              // Once downloadState is 3 or 4 (set by the failure and success branches), or when
              // the network is down, further progress updates are dropped.
              if (stickerDownloadFragment.downloadState == 3 || stickerDownloadFragment.downloadState == 4 || !stickerDownloadFragment.isNetworkAvailable()) {
                return;
              }
              stickerDownloadFragment.downloadState = 2;
              Object progressValue = progressData.getKeyValueMap().get("key-download-progress");
              // The value is read raw from the key-value map and truncated, so 42.7f gives 42; a
              // value stored as any type other than Float counts as 0.
              int progress = (int)(progressValue instanceof Float ? ((Float) progressValue).floatValue() : 0.0f);
              View view3 = stickerDownloadFragment.downloadProgressView;
              if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                throw null;
              }
              view3.setVisibility(View.VISIBLE);
              View textView3 = stickerDownloadFragment.downloadText;
              if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                throw null;
              }
              textView3.setVisibility(View.GONE);
              // Only progress above selectionState is posted, e.g. 42 after 30; an equal or lower
              // value leaves the bar as it is.
              if (progress > stickerDownloadFragment.selectionState) {
                View view4 = stickerDownloadFragment.downloadProgressView;
                if (view4 != null) {
                  // post runs ProgressUpdater on the view's UI thread after this callback returns.
                  view4.post(new ProgressUpdater(stickerDownloadFragment, progress));
                  return;
                } else {
                  Intrinsics.throwUninitializedPropertyAccessException("mDownLoadProgressView");
                  throw null;
                }
              }
              return;
            }
            return;
          }
          return;
        }
        return;
      case 1:
        DetailSelectFragment detailSelectFragment = (DetailSelectFragment) this.owner;
        Integer num = (Integer) obj;
        int selectMode = DetailSelectFragment.DEFAULT_SELECT_MODE;
        Intrinsics.checkNotNullParameter(detailSelectFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(num, "it");
        // Stored even when out of range, so currentIndex can hold an index the pager never shows.
        detailSelectFragment.currentIndex = num;
        if (!detailSelectFragment.items.isEmpty()) {
          int index = detailSelectFragment.currentIndex;
          if (index >= 0 && index < detailSelectFragment.items.size()) {
            // false jumps without a smooth-scroll animation; an index outside items, or an empty
            // items list, leaves the pager where it is.
            detailSelectFragment.getViewPager().setCurrentItem(detailSelectFragment.currentIndex, false);
            return;
          }
          return;
        }
        return;
      default:
        SelectFragment selectFragment = (SelectFragment) this.owner;
        List list2 = (List) obj;
        boolean showGuide = SelectFragment.Companion.getShowGuide();
        Intrinsics.checkNotNullParameter(selectFragment, "this$0");
        AlbumAdapter albumAdapter = selectFragment.albumAdapter;
        if (albumAdapter != null) {
          Intrinsics.checkNotNullExpressionValue(list2, "it");
          // Replaces the adapter's contents wholesale with the emitted list, then redraws every
          // row.
          albumAdapter.getItems().clear();
          albumAdapter.getItems().addAll(list2);
          albumAdapter.notifyDataSetChanged();
          // The camera flag is cleared first, so the album card is hidden only on the first list
          // emitted after the flag was set.
          if (selectFragment.getCameraEnabled()) {
            selectFragment.setCameraEnabled(false);
            View view5 = selectFragment.albumCard;
            if (view5 != null) {
              view5.post(new HideAlbumCardRunnable(selectFragment));
              return;
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("mAlbumCard");
              throw null;
            }
          }
          return;
        }
        // Reached only when albumAdapter is null, so a list is never applied before the adapter
        // exists.
        Intrinsics.throwUninitializedPropertyAccessException("mAlbumAdapter");
        throw null;
    }
  }
}
