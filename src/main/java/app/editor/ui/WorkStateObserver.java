/*
 * Three LiveData handlers chosen by branch. Branch 1 fills a sticker fragment's pager and tab
 * strip from a group list, building the tab adapter on first use and selecting the current page's
 * group once. Branch 0 mirrors single-file download work for the shop detail activity. It stores
 * the download in PhotoItem fields: scrollX holds the percentage, scrollY the state (1 running, 2
 * done, 0 failed) and width the layout flag read by DetailDataObserver. Any other branch feeds
 * media data to a selection list fragment, emptying the adapter first whenever the media type or
 * album type differs from the saved pair.
 */
package app.editor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;

import belbenor.cutout.backgroundchanger.R;

import app.download.model.PhotoItem;
import app.download.model.StreamItem;
import app.adapter.GroupPagerAdapter;
import app.adapter.StickerTabAdapter;
import app.album.ui.SelectListFragment;
import app.editor2.StickerFragment;
import app.gallery.model.Album;
import media.data.MediaData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView;

import java.util.List;

public final class WorkStateObserver implements Observer {

    public final int branch;
    /**
     * Cast per branch to a sticker fragment, the shop detail activity or a select list fragment; a
     * mismatch throws ClassCastException on the first update.
     */
    public final Object target;

    public WorkStateObserver(int branch, Object object) {
        this.branch = branch;
        this.target = object;
    }

    @Override
    public final void onChanged(Object object) {
        switch (branch) {
            case 1:
                StickerFragment stickerFragment = (StickerFragment) target;
                List<StreamItem> stickerList = (List<StreamItem>) object;
                Intrinsics.checkNotNullParameter(stickerFragment, "this$0");

                // Null and empty lists both just show the empty text, leaving the pager and tabs
                // as they were.
                if (stickerList != null && stickerList.size() > 0) {
                    View emptyText = stickerFragment.emptyText;
                    if (emptyText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStickerNull");
                        throw null;
                    }
                    emptyText.setVisibility(View.GONE);
                    // The fragment, pager adapter and tab adapter all end up holding this same
                    // list reference.
                    stickerFragment.groups = stickerList;
                    GroupPagerAdapter pagerAdapter = stickerFragment.pagerAdapter;
                    Intrinsics.checkNotNull(pagerAdapter);
                    pagerAdapter.groups = stickerFragment.groups;
                    // Notify the pager that its data set changed
                    // The pager's registered DataSetObserver is called while holding the
                    // adapter's lock, then the adapter's other observers.
                    pagerAdapter.notifyDataSetChanged();
                    // Fragment.getContext returns null when the fragment is not attached; that
                    // value is passed to the new tab adapter unchecked.
                    Context context = stickerFragment.getContext();
                    StickerTabAdapter stickerTabAdapter = stickerFragment.groupAdapter;
                    // Created on the first non-empty list, attached to the recycler and given the
                    // fragment as its listener. Later lists only swap the tabs and redraw.
                    if (stickerTabAdapter == null) {
                        RequestManager requestManager = Glide.with(stickerFragment);
                        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this@StickerFragment)");
                        StickerTabAdapter stickerTabAdapter2 = new StickerTabAdapter(context, requestManager, stickerFragment.groups);
                        stickerFragment.groupAdapter = stickerTabAdapter2;
                        RecyclerView recyclerView = stickerFragment.stickerRecycler;
                        if (recyclerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stickerRecycler");
                            throw null;
                        }
                        recyclerView.setAdapter(stickerTabAdapter2);
                        StickerTabAdapter stickerTabAdapter3 = stickerFragment.groupAdapter;
                        Intrinsics.checkNotNull(stickerTabAdapter3);
                        stickerTabAdapter3.listener = stickerFragment;
                    } else {
                        stickerTabAdapter.tabs = stickerFragment.groups;
                        stickerTabAdapter.notifyDataSetChanged();
                    }
                    // firstLoad makes the initial group selection happen once. currentPage must
                    // index into the new list or get throws. Example: currentPage 2 with three
                    // groups selects the third group's name.
                    if (stickerFragment.firstLoad) {
                        stickerFragment.firstLoad = false;
                        List<StreamItem> list3 = stickerFragment.groups;
                        Intrinsics.checkNotNull(list3);
                        stickerFragment.selectGroup(list3.get(stickerFragment.currentPage).name);
                    }
                } else {
                    View emptyText = stickerFragment.emptyText;
                    if (emptyText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStickerNull");
                        throw null;
                    }
                    emptyText.setVisibility(View.VISIBLE);
                }
                break;
            case 0:
                WorkInfo workInfo2 = (WorkInfo) object;
                ShopDetailActivity this_ = (ShopDetailActivity) target;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                // A null WorkInfo, or no single-file task yet, leaves everything unchanged.
                if (workInfo2 != null) {
                    Data progress = workInfo2.getProgress();
                    Intrinsics.checkNotNullExpressionValue(progress, "it.progress");
                    PhotoItem photo = this_.singleFileTask;
                    if (photo != null) {
                        // Seeded from the stored percentage, so states other than the three
                        // handled below write it back unchanged.
                        this_.selectedIndex = photo.scrollX;
                        // Success sets 100, clears width to 0 and sets scrollY to 2. It fills the
                        // bar, resets the label, hides the bar, shows the use button and opens the
                        // cutout screen if the activity is still alive.
                        if (workInfo2.getState() == WorkInfo.State.SUCCEEDED) {
                            this_.isDownloading = false;
                            this_.selectedIndex = 100;
                            photo.width = 0;
                            Intrinsics.checkNotNull(photo);
                            photo.scrollY = 2;
                            DownLoadProgressView downLoadProgressView = this_.applyProgressView;
                            if (downLoadProgressView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            downLoadProgressView.setProgress(this_.selectedIndex);
                            TextView textView = this_.applyProgressView;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            textView.setText(this_.getResources().getString(R.string.background_apply));
                            DownLoadProgressView downLoadProgressView2 = this_.applyProgressView;
                            if (downLoadProgressView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            downLoadProgressView2.setVisibility(View.GONE);
                            View view = this_.ivDetailUse;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ivDetailUse");
                                throw null;
                            }
                            view.setVisibility(View.VISIBLE);
                            if (!this_.isFinishing() && !this_.isDestroyed()) {
                                this_.startCutoutActivity();
                            }
                        } else if (workInfo2.getState() == WorkInfo.State.RUNNING) {
                            this_.isDownloading = true;
                            // Reads the single-file key, separate from the multi-file key used in
                            // ProgressObserver. Example: 55 shows "55%" and is stored into scrollX
                            // below.
                            this_.selectedIndex = progress.getInt("key-download-progress", 0);
                            PhotoItem photo2 = this_.singleFileTask;
                            Intrinsics.checkNotNull(photo2);
                            photo2.scrollY = 1;
                            DownLoadProgressView downLoadProgressView3 = this_.applyProgressView;
                            if (downLoadProgressView3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            downLoadProgressView3.setVisibility(View.VISIBLE);
                            View view2 = this_.mDownloadText;
                            if (view2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                                throw null;
                            }
                            view2.setVisibility(View.GONE);
                            DownLoadProgressView downLoadProgressView4 = this_.applyProgressView;
                            if (downLoadProgressView4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            downLoadProgressView4.setProgress(this_.selectedIndex);
                            TextView textView2 = this_.applyProgressView;
                            if (textView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            textView2.setText(this_.selectedIndex + "%");
                        } else if (workInfo2.getState() == WorkInfo.State.FAILED) {
                            // Failure restores width 1, so the next PhotoItem update in
                            // DetailDataObserver shows the download layout. scrollX, scrollY and
                            // selectedIndex return to 0, and a short toast appears.
                            DownLoadProgressView downLoadProgressView5 = this_.applyProgressView;
                            if (downLoadProgressView5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            downLoadProgressView5.setVisibility(View.GONE);
                            DownLoadProgressView downLoadProgressView6 = this_.applyProgressView;
                            if (downLoadProgressView6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            downLoadProgressView6.setProgress(0);
                            this_.isDownloading = false;
                            PhotoItem photo3 = this_.singleFileTask;
                            Intrinsics.checkNotNull(photo3);
                            photo3.width = 1;
                            PhotoItem photo4 = this_.singleFileTask;
                            Intrinsics.checkNotNull(photo4);
                            photo4.scrollX = 0;
                            PhotoItem photo5 = this_.singleFileTask;
                            Intrinsics.checkNotNull(photo5);
                            photo5.scrollY = 0;
                            this_.selectedIndex = 0;
                            Toast.makeText(this_, "Download failed ", 0).show();
                        }

                        // Always stores selectedIndex into scrollX: 100, the running percentage,
                        // 0, or the seeded value.
                        PhotoItem photo6 = this_.singleFileTask;
                        Intrinsics.checkNotNull(photo6);
                        photo6.scrollX = this_.selectedIndex;
                    }
                }
                break;

            default:
                SelectListFragment this_selectListFragment = (SelectListFragment) target;
                MediaData mediaData = (MediaData) object;
                Intrinsics.checkNotNullParameter(this_selectListFragment, "this$0");
                // Null media data is ignored.
                if (mediaData != null) {
                    // The empty-state flag follows the list items, while the media items are
                    // stored separately on the fragment.
                    this_selectListFragment.setNoPhotosVisible(mediaData.getListItems().isEmpty());
                    this_selectListFragment.setMediaItems(mediaData.getMediaItems());
                    // With the same media type, the adapter is emptied only when the album type
                    // differs, a missing album counting as null; a different media type always
                    // empties it. Each empty step also saves the current type and album as the new
                    // saved pair. Example: saved album type 2 against current type 3 empties the
                    // list.
                    if (this_selectListFragment.getSavedMediaType() == this_selectListFragment.getMediaType()) {
                        Album albumItem = this_selectListFragment.getAlbumItem();
                        Integer num = albumItem == null ? null : Integer.valueOf(albumItem.getType());
                        Album savedAlbumItem = this_selectListFragment.getSavedAlbumItem();
                        if (!Intrinsics.areEqual(num, savedAlbumItem == null ? null : Integer.valueOf(savedAlbumItem.getType()))) {
                            // Submitting null empties the adapter, so the list submitted below is
                            // shown fresh rather than diffed against the previous album's items.
                            this_selectListFragment.adapter.submitList(null);
                            this_selectListFragment.setSavedMediaType(this_selectListFragment.getMediaType());
                            this_selectListFragment.setSavedAlbumItem(this_selectListFragment.getAlbumItem());
                        }
                    } else {
                        this_selectListFragment.adapter.submitList(null);
                        this_selectListFragment.setSavedMediaType(this_selectListFragment.getMediaType());
                        this_selectListFragment.setSavedAlbumItem(this_selectListFragment.getAlbumItem());
                    }
                    // Runs for all non-null data, after any empty step.
                    this_selectListFragment.adapter.submitList(mediaData.getListItems());
                }
        }
    }
}
