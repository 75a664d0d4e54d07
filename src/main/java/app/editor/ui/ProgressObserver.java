/*
 * Applies WorkManager progress for the multi-file download to the shop detail activity in branch
 * 0, or replaces a fragment's selected items in any other branch. Branch 0 first seeds
 * selectedIndex from the stencil's stored progress. Then, by work state, it shows the running
 * percentage, finishes the download and opens the cutout screen, or resets after a failure.
 * Finally it writes selectedIndex back into the stencil. The activity and stencil fields it writes
 * (isDownloading, selectedIndex, cutoutStencilType, downloadState, progress) are also read or
 * written by DetailStateObserver, which picks the apply layout from cutoutStencilType.
 */
package app.editor.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import kotlin.jvm.internal.Intrinsics;
import androidx.work.Data;

import belbenor.cutout.backgroundchanger.R;

import app.download.model.CutoutStencil;
import app.detail.DetailSelectFragment;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView;

import java.util.List;

public final class ProgressObserver implements Observer {

    public final int branch;
    /**
     * Cast per branch to the shop detail activity or to the select fragment; a mismatched pair
     * throws ClassCastException on the first update.
     */
    public final Object target;

    public ProgressObserver(int branch, Object target) {
        this.branch = branch;
        this.target = target;
    }

    @Override
    public final void onChanged(Object object) {
        switch (branch) {
            case 0:
                ShopDetailActivity this_ = (ShopDetailActivity) target;
                WorkInfo workInfo = (WorkInfo) object;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                // A null WorkInfo leaves all state unchanged, and so does an update arriving
                // before any stencil was stored.
                if (workInfo != null) {
                    Data progress = workInfo.getProgress();
                    Intrinsics.checkNotNullExpressionValue(progress, "workInfo.progress");
                    CutoutStencil cutoutStencil = this_.multipleFileTask;
                    if (cutoutStencil != null) {
                        // Seeding from the stored progress means the states not handled below
                        // (enqueued, blocked, cancelled) write the same value back unchanged at
                        // the end.
                        this_.selectedIndex = cutoutStencil.progress;
                        // State ordinals: 1 = RUNNING, 2 = SUCCEEDED, 3 = FAILED
                        int state = workInfo.getState().ordinal();
                        if (state != 1) {
                            if (state != 2) {
                                // Failure hides and zeroes the progress view. It returns the
                                // stencil to type 1, so the next stencil update shows the download
                                // layout, with progress and downloadState 0, and shows a toast.
                                // Example: a failure at 40% leaves stored progress 0.
                                if (state == 3) {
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
                                    CutoutStencil cutoutStencil5 = this_.multipleFileTask;
                                    Intrinsics.checkNotNull(cutoutStencil5);
                                    cutoutStencil5.cutoutStencilType = 1;
                                    CutoutStencil cutoutStencil6 = this_.multipleFileTask;
                                    Intrinsics.checkNotNull(cutoutStencil6);
                                    cutoutStencil6.progress = 0;
                                    CutoutStencil cutoutStencil7 = this_.multipleFileTask;
                                    Intrinsics.checkNotNull(cutoutStencil7);
                                    cutoutStencil7.downloadState = 0;
                                    this_.selectedIndex = 0;
                                    // Duration 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText(this_, "Download failed ", 0).show();
                                }
                            } else {
                                // Success sets selectedIndex to 100 and turns the stencil to type
                                // 0 with downloadState 2. The progress view is hidden and zeroed
                                // and its label reset.
                                this_.isDownloading = false;
                                this_.selectedIndex = 100;
                                CutoutStencil cutoutStencil2 = this_.multipleFileTask;
                                Intrinsics.checkNotNull(cutoutStencil2);
                                cutoutStencil2.cutoutStencilType = 0;
                                CutoutStencil cutoutStencil3 = this_.multipleFileTask;
                                Intrinsics.checkNotNull(cutoutStencil3);
                                cutoutStencil3.downloadState = 2;
                                DownLoadProgressView downLoadProgressView = this_.applyProgressView;
                                if (downLoadProgressView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                    throw null;
                                }
                                downLoadProgressView.setVisibility(View.GONE);
                                DownLoadProgressView downLoadProgressView2 = this_.applyProgressView;
                                if (downLoadProgressView2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                    throw null;
                                }
                                downLoadProgressView2.setProgress(0);
                                TextView textView = this_.applyProgressView;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                    throw null;
                                }
                                textView.setText(this_.getResources().getString(R.string.background_apply));
                                // The cutout screen opens only while the activity is alive, since
                                // the update can arrive while it is finishing or already
                                // destroyed.
                                if (!this_.isFinishing() && !this_.isDestroyed()) {
                                    this_.startCutoutActivity();
                                }
                            }
                        } else {
                            this_.isDownloading = true;
                            // Percentage from the worker's progress Data under the multi-file key,
                            // 0 when absent. Example: a value of 37 sets the bar to 37 and the
                            // label to "37%".
                            this_.selectedIndex = progress.getInt("key-download-multiple-progress", 0);
                            CutoutStencil cutoutStencil4 = this_.multipleFileTask;
                            Intrinsics.checkNotNull(cutoutStencil4);
                            cutoutStencil4.downloadState = 1;
                            DownLoadProgressView downLoadProgressView3 = this_.applyProgressView;
                            if (downLoadProgressView3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                                throw null;
                            }
                            downLoadProgressView3.setVisibility(View.VISIBLE);
                            View view = this_.mDownloadText;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mDownloadText");
                                throw null;
                            }
                            view.setVisibility(View.GONE);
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
                        }
                        CutoutStencil cutoutStencil8 = this_.multipleFileTask;
                        Intrinsics.checkNotNull(cutoutStencil8);
                        // Runs for every state and stores the final selectedIndex: 100 after
                        // success, 0 after failure, the worker's percentage while running, or the
                        // seeded value otherwise.
                        cutoutStencil8.progress = this_.selectedIndex;
                    }
                }
                break;
            default:
                DetailSelectFragment fragment = (DetailSelectFragment) target;
                List list = (List) object;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Clears before the check, so a null list leaves the selection empty and then
                // fails at the check. A non-null list replaces the selection exactly, with
                // duplicates kept as given.
                fragment.getSelectedItems().clear();
                Intrinsics.checkNotNullExpressionValue(list, "it");
                fragment.getSelectedItems().addAll(list);
                // Check state and title are refreshed only after the list is replaced, so both
                // read the new selection.
                fragment.updateCheckState();
                fragment.updateTitle();
        }
    }
}
