package app.editor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import kotlin.jvm.internal.Intrinsics;

import belbenor.cutout.backgroundchanger.R;

import app.download.model.PhotoItem;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView;

/**
 * The item detail's background row: the shop branch of DetailDataObserver, which stays out of the
 * build with its gallery branch.
 */
public final class DetailPhotoObserver implements Observer {

    public final int branch;
    public final androidx.appcompat.app.AppCompatActivity target;

    public DetailPhotoObserver(androidx.appcompat.app.AppCompatActivity activity, int branch) {
        this.branch = branch;
        this.target = activity;
    }

    @Override
    public final void onChanged(Object object) {
         // This is the fallback selected count used when the data reports a negative value.
         Integer integer = 0;
         switch (branch) {
            case 0:
                ShopDetailActivity this_ = (ShopDetailActivity) target;
                PhotoItem photo = (PhotoItem) object;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                if (photo != null) {
                    this_.singleFileTask = photo;
                    // Only the first non-null photo loads the preview image.
                    if (this_.enabled) {
                        this_.enabled = false;

                        // TextUtils.isEmpty is true for both null and "", so a missing caption
                        // falls back to mimeType after baseUrl.
                        if (!TextUtils.isEmpty(photo.caption)) {
                            this_.loadShopImage(this_.baseUrl + photo.caption);
                        } else {
                            String str = this_.baseUrl;

                            this_.loadShopImage(str + photo.mimeType);
                        }
                    }

                    // width 1 is what the failed-download branch of WorkStateObserver writes,
                    // which mirrors the j == 1 check used for stencils.
                    if (photo.width == 1) {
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
        }
    }
}
