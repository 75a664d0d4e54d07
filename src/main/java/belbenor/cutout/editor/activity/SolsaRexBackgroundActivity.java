/*
 * An editor screen that opens SolsaRex2DialogFragment in three ways: for a new image path, for
 * re-editing the source of the selected background sticker, and for the activity's own image. Each
 * dialog gets SaveType 3 and an isUri flag, is shown, and then receives its image and result
 * listener. The save callbacks pass the saved path to CutoutEditorLauncher, record the cutout
 * params in currentCutoutParams, and update the layer view and menu adapter or the selected
 * sticker. dialogShowing blocks a second background-edit dialog until a save or destroy callback
 * clears it.
 */
package belbenor.cutout.editor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.fenvaro.cutoutfilterlib.filter.ImageFilterFx;

import solsarex.ui.SolsaRex2DialogFragment;

import app.cutout.result.CutoutResultCallback;
import app.cutout.CutoutParams;
import app.editor.model.EdgeParams;
import app.editor.model.FilterSource;
import app.editor.task.FilterTask;
import app.editor.ui.EditorFragment;
import app.gallery.simple.CutoutEditorLauncher;
import app.sticker.element.BackgroundSticker;
import app.theme.ThemeConfig;

import belbenor.cutout.backgroundchanger.R;

public class SolsaRexBackgroundActivity extends EditorFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode differs from the one the theme was set up for
        if ((getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) != ThemeConfig.nightMode) {
            lightStatusBar = false;
            darkTheme = true;
        }
    }

    @Override
    public final void showCutoutDialog(String imagePath) {
        SolsaRex2DialogFragment dialogFragment = new SolsaRex2DialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SaveType", 3);
        // isUri is false because the image is handed over as imagePath, not imageUri.
        bundle.putBoolean("isUri", false);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "SolsaRexDialogFragment");
        dialogFragment.imagePath = imagePath;
        dialogFragment.resultListener = new SolsaRex2DialogFragment.ResultListener() {
            @Override
            public void onSaveCutoutAsync(Bitmap bitmap, String path, CutoutParams cutoutParams) {
                if (!TextUtils.isEmpty(path)) {
                    CutoutEditorLauncher.launchSolsaRex(SolsaRexBackgroundActivity.this, path);
                    Toast.makeText(SolsaRexBackgroundActivity.this, SolsaRexBackgroundActivity.this.getResources().getText(R.string.saving), Toast.LENGTH_SHORT).show();
                    currentCutoutParams = cutoutParams;
                    if (layerView != null) {
                        layerView.dirty = true;
                        layerView.overlayConfig = cutoutParams;
                    }
                    loadImage(path, false, false);
                    // cutoutMode is set before refresh() so that the refreshed menu sees it.
                    menuAdapter.cutoutMode = true;
                    menuAdapter.refresh();
                }
            }

            @Override
            public void onSaveCutout(Bitmap bitmap, String path, CutoutParams cutoutParams) {
                if (!TextUtils.isEmpty(path)) {
                    CutoutEditorLauncher.launchSolsaRex(SolsaRexBackgroundActivity.this, path);
                    Toast.makeText(SolsaRexBackgroundActivity.this, SolsaRexBackgroundActivity.this.getResources().getText(R.string.fenvaro_saved), Toast.LENGTH_SHORT).show();
                    currentCutoutParams = cutoutParams;
                    if (layerView != null) {
                        layerView.dirty = true;
                        layerView.overlayConfig = cutoutParams;
                    }
                    // Unlike the async callback, the final save sets filterResult to null before
                    // the image is reloaded.
                    filterResult = null;

                    loadImage(path, false, false);
                    menuAdapter.cutoutMode = true;
                    menuAdapter.refresh();
                }
            }

            @Override
            public void onCutoutChanged(CutoutParams cutoutParams) {

            }

            @Override
            public void onDestroyed() {

            }

            @Override
            public void onSaveFinished() {

            }
        };
    }

    @Override
    public final void editBackground(BackgroundSticker bgSticker) {
        // The dialog opens only for a sticker with cutout params and only while no other edit
        // dialog is up. dialogShowing is set before show(), so repeated calls are ignored until a
        // save callback or onDestroyed resets it.
        CutoutParams cutoutParams = bgSticker.background;
        if (cutoutParams != null && !dialogShowing) {
            dialogShowing = true;
            SolsaRex2DialogFragment dialogFragment = new SolsaRex2DialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("SaveType", 3);
            bundle.putBoolean("isUri", cutoutParams.isUri);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getSupportFragmentManager(), "NewAiCutout2DialogFragment");
            // isUri decides whether source is parsed as a Uri or passed as a file path, matching
            // the isUri argument given to the dialog.
            if (cutoutParams.isUri) {
                Uri uri = Uri.parse(cutoutParams.source);
                dialogFragment.imageUri = uri;
            } else {
                dialogFragment.imagePath = cutoutParams.source;
            }
            // The dialog receives the sticker's current params and aiEnable setting.
            dialogFragment.cutoutParams = bgSticker.background;
            dialogFragment.aiEnable = bgSticker.background.aiEnable;
            dialogFragment.resultListener = new SolsaRex2DialogFragment.ResultListener() {
                @Override
                public void onSaveCutoutAsync(Bitmap bitmap, String path, CutoutParams cutoutParams) {
                    CutoutEditorLauncher.launchSolsaRex(SolsaRexBackgroundActivity.this, path);
                    // dialogShowing is cleared before the result is checked, so a later edit can
                    // open even if this save produced no bitmap.
                    dialogShowing = false;
                    if (!TextUtils.isEmpty(path) && bitmap != null) {
                        currentCutoutParams = cutoutParams;
                        if (layerView != null) {
                            // The active child is cast to BackgroundSticker; any other kind of
                            // active child throws ClassCastException.
                            BackgroundSticker selectedSticker = (BackgroundSticker) layerView.activeChild;
                            if (selectedSticker != null) {
                                selectedSticker.setBackgroundSource(cutoutParams);
                                selectedSticker.imagePath = path;
                                selectedSticker.setSourceBitmap(bitmap);
                                // A sticker with a tag has that tag passed to applyFilterTag.
                                // Otherwise its edge settings are rebuilt into edgeFilter, and a
                                // positive threshold starts a FilterTask on the new bitmap.
                                if (!TextUtils.isEmpty(selectedSticker.tag)) {
                                    applyFilterTag(selectedSticker.tag, false);
                                } else {
                                    EdgeParams edgeParams = selectedSticker.edgeParams;
                                    if (edgeParams.edge != null) {
                                        // The threshold is copied into the edge builder before
                                        // build(), so the stored edgeFilter carries it.
                                        edgeParams.edge.threshold = edgeParams.threshold;
                                        edgeFilter = new Pair<>(ImageFilterFx.class, edgeParams.edge.build());
                                    }
                                    // A threshold of 0 or below starts no task. If edgeParams.edge
                                    // is null, the task uses whatever edgeFilter an earlier call
                                    // left.
                                    if (edgeParams.threshold > 0) {
                                        selectedSticker.filterPending = true;
                                        FilterSource filterSource = new FilterSource(selectedSticker.getSourceBitmap(), selectedSticker.imagePath);
                                        // The task takes the sticker's new bitmap and path, the
                                        // shared filterHelper and the current filterResult; filter
                                        // and sticker are set before startTask.
                                        FilterTask filterTask = new FilterTask(filterSource, filterHelper, filterResult);
                                        filterTask.filter = edgeFilter;
                                        filterTask.sticker = selectedSticker;
                                        startTask(filterTask);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSaveCutout(Bitmap bitmap, String path, CutoutParams cutoutParams) {
                    // Both flags are reset before the result is checked, so they clear even when
                    // the save is empty. Unlike the async callback, only a tag filter is applied
                    // here, and edge settings are not reprocessed.
                    dialogShowing = false;
                    pendingSave = false;
                    if (!TextUtils.isEmpty(path) && bitmap != null) {
                        CutoutEditorLauncher.launchSolsaRex(SolsaRexBackgroundActivity.this, path);
                        currentCutoutParams = cutoutParams;
                        if (layerView != null) {
                            BackgroundSticker selectedSticker = (BackgroundSticker) layerView.activeChild;
                            if (selectedSticker != null) {
                                selectedSticker.setBackgroundSource(cutoutParams);
                                selectedSticker.imagePath = path;
                                selectedSticker.setSourceBitmap(bitmap);
                                if (!TextUtils.isEmpty(selectedSticker.tag)) {
                                    applyFilterTag(selectedSticker.tag, false);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCutoutChanged(CutoutParams cutoutParams) {

                }

                @Override
                public void onDestroyed() {
                    // Closing without a save must clear the flag; otherwise editBackground would
                    // ignore every later call.
                    dialogShowing = false;
                }

                @Override
                public void onSaveFinished() {

                }
            };
        }
    }

    /**
     * The activity's own imagePath is used, and results go to CutoutResultCallback.
     */
    @Override
    public final void showImageCutout() {
        SolsaRex2DialogFragment dialogFragment = new SolsaRex2DialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SaveType", 3);
        bundle.putBoolean("isUri", false);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "NewAiCutout2DialogFragment");
        dialogFragment.imagePath = imagePath;
        dialogFragment.resultListener = new CutoutResultCallback(this);
    }

    @Override
    public final void openMain() {
        // No intent flags are set and this activity is not finished.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
