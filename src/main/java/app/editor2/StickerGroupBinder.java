/*
 * Fills a sticker group's header when the group item LiveData emits. The title view gets the
 * localized group name or the item's fallback text. Two Glide loads put the display and model
 * images into the fragment's image views. Nothing is shown unless the item is non-null, the
 * fragment has a group file name and a cache object was supplied.
 */
package app.editor2;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import app.download.model.StreamItem;
import app.imageview.AspectRatioImageTarget;
import app.util4.ImageUrls;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.HashMap;

public final class StickerGroupBinder implements Observer {

  public final AppCompatTextView nameView;

  public final com.bumptech.glide.RequestBuilder requestBuilder;

  public final StickerDownloadFragment fragment;

  public final com.google.gson.internal.AppGlobals cache;

  public StickerGroupBinder(StickerDownloadFragment stickerDownloadFragment, com.google.gson.internal.AppGlobals cache, AppCompatTextView nameView, com.bumptech.glide.RequestBuilder requestBuilder) {
    this.fragment = stickerDownloadFragment;
    this.cache = cache;
    this.nameView = nameView;
    this.requestBuilder = requestBuilder;
  }

  @Override
  public final void onChanged(Object obj) {
    StickerDownloadFragment stickerDownloadFragment = this.fragment;
    com.google.gson.internal.AppGlobals cache = this.cache;
    AppCompatTextView appCompatTextView = this.nameView;
    com.bumptech.glide.RequestBuilder requestBuilder = this.requestBuilder;
    StreamItem streamItem = (StreamItem) obj;
    int defaultValue = StickerDownloadFragment.DEFAULT_VALUE;
    Intrinsics.checkNotNullParameter(stickerDownloadFragment, "this$0");
    Intrinsics.checkNotNullParameter(requestBuilder, "$requestBuilder");
    // The cache instance only gates the update; the name lookup below reads the static
    // localizedNames map instead.
    if (streamItem != null && !TextUtils.isEmpty(stickerDownloadFragment.groupFileName) && cache != null) {
      String str = null;
      String str2 = stickerDownloadFragment.groupFileName;
      if (str2 != null) {
        HashMap groupNames = com.google.gson.internal.AppGlobals.localizedNames;
        if (groupNames != null) {
          // A missing map or a missing key falls back to streamItem.referer as the title.
          str = (String) groupNames.get(str2);
        }
        if (str != null) {
          appCompatTextView.setText(str);
        } else {
          appCompatTextView.setText(streamItem.referer);
        }
        String str3 = streamItem.protocol;
        if (str3 != null) {
          // Image paths are relative and appended to ImageUrls.getBaseUrl(); a null path skips
          // that image.
          com.bumptech.glide.RequestBuilder request = requestBuilder.load(ImageUrls.getBaseUrl() + str3);
          ShapeableImageView shapeableImageView = stickerDownloadFragment.groupDisplayImage;
          if (shapeableImageView != null) {
            // Both images go through the RequestBuilder passed in by the fragment, each wrapped in
            // an AspectRatioImageTarget for its own view.
            request.into(new AspectRatioImageTarget(shapeableImageView));
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("stickerGroupDisplay");
            throw null;
          }
        }
        String str4 = streamItem.token;
        if (str4 != null) {
          com.bumptech.glide.RequestBuilder modelRequest = requestBuilder.load(ImageUrls.getBaseUrl() + str4);
          ShapeableImageView shapeableImageView2 = stickerDownloadFragment.groupModelImage;
          if (shapeableImageView2 != null) {
            modelRequest.into(new AspectRatioImageTarget(shapeableImageView2));
            return;
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("stickerGroupModel");
            throw null;
          }
        }
        return;
      }
      return;
    }
  }
}
