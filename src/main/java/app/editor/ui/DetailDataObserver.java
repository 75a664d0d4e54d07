/*
 * Routes LiveData updates by the branch chosen at construction. In branch 0, each non-null
 * PhotoItem becomes the activity's single-file task. The first such update while enabled is set
 * loads a preview from baseUrl plus caption or mimeType, and every update switches the apply area
 * between two layouts by photo.width. Any other branch takes a Pair and publishes its second
 * element to the gallery's camera album list on each update. Only on the first update does it also
 * run onFirstLoad and publish the selected count.
 */
package app.editor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;

import belbenor.cutout.backgroundchanger.R;

import app.download.model.PhotoItem;
import app.gallery.data.GalleryLiveData;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView;
import com.fenvaro.photos.gallery.simple.ui.detail.camera.CameraSimpleDetailActivity;

/**
 * Shared observer: branch 0 applies a PhotoItem to a ShopDetailActivity, and any other value feeds
 * camera album data to a CameraSimpleDetailActivity. target is declared as AppCompatActivity and cast
 * separately in each branch.
 */
public final class DetailDataObserver implements Observer {

    public final int branch;
    /**
     * Fixed at construction, so one instance always handles one kind of value.
     */
    public final androidx.appcompat.app.AppCompatActivity target;

    public DetailDataObserver(androidx.appcompat.app.AppCompatActivity activity, int branch) {
        this.branch = branch;
        this.target = activity;
    }

    @Override
    public final void onChanged(Object object) {
         // Default selected count, kept when the pair's first value is negative. Example: a first
         // value of -1 publishes 0, and a first value of 3 publishes 3.
         Integer integer = 0;
         switch (branch) {
            case 0:
                ShopDetailActivity this_ = (ShopDetailActivity) target;
                PhotoItem photo = (PhotoItem) object;
                // Throws if the observer was built with a null activity.
                Intrinsics.checkNotNullParameter(this_, "this$0");
                // A null value is ignored and leaves the previous task in place.
                if (photo != null) {
                    this_.singleFileTask = photo;
                    // enabled is a one-shot guard: clearing it before loading means later photo
                    // updates do not reload the preview.
                    if (this_.enabled) {
                        this_.enabled = false;

                        // Caption is used as the URL suffix; a null or empty caption falls back to
                        // mimeType. Example: caption "a.png" loads baseUrl + "a.png".
                        if (!TextUtils.isEmpty(photo.caption)) {
                            this_.loadShopImage(this_.baseUrl + photo.caption);
                        } else {
                            String str = this_.baseUrl;

                            this_.loadShopImage(str + photo.mimeType);
                        }
                    }

                    // width 1 gets the download layout (progress hidden, download text shown, use
                    // button hidden). Any other value gets the progress layout (progress and use
                    // button shown, download text hidden). Both reset the apply label first.
                    if (photo.width == 1) {
                        TextView textView = this_.applyProgressView;
                        if (textView == null) {
                            // An unset view throws at once, naming the missing property, instead
                            // of failing later on a null dereference.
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
                        TextView textView3 = this_.applyProgressView;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                            throw null;
                        }
                        textView3.setText(this_.getResources().getString(R.string.background_apply));
                        DownLoadProgressView downLoadProgressView3 = this_.applyProgressView;
                        if (downLoadProgressView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mShopDetailApply");
                            throw null;
                        }
                        downLoadProgressView3.setVisibility(View.VISIBLE);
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
                CameraSimpleDetailActivity this0 = (CameraSimpleDetailActivity) target;
                kotlin.Pair data = (kotlin.Pair) object;
                Intrinsics.checkNotNullParameter(this0, "this$0");
                ((MutableLiveData) GalleryLiveData.cameraAlbumChildList).setValue(data.getSecond());
                    // hasPendingRefresh is only ever set here, so onFirstLoad and the count update
                    // run once per activity through this observer.
                    if (!this0.hasPendingRefresh) {
                    this0.hasPendingRefresh = true;
                    this0.onFirstLoad();
                    if (((Number) data.getFirst()).intValue() >= 0) {
                        integer = ((Number) data.getFirst()).intValue();
                    }
                    GalleryLiveData.selectedItemCount.setValue(integer.intValue());

                    }

        }
    }
}
