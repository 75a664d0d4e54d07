/*
 * Shows the result of a save. onViewCreated binds the views, routes clicks to onClick and requests
 * an ad. savedUri must be set before loadSavedImage, or onSaveFailed is called instead. A
 * successful image load posts a toast through ImageLoadListener and SaveToastRunner, while a
 * failure swaps in an error image and removes the saved file and its content entry. Edit, back and
 * home act on the editor reached through the host's SaveActionListener; share, zoom and next start
 * other activities, and a picked photo returned to onActivityResult hands off to the cutout
 * activity.
 */
package app.editor2;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.ui.EditorActionListener;
import app.editor.ui.EditorFragment;
import app.overlay.EditorController;
import belbenor.cutout.backgroundchanger.R;
import app.listener.BackgroundHost;
import callback.SaveActionListener;
import callback.SaveFragmentListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.aicutoutlib.SolsaRexLibraryActivity;
import com.fenvaro.cutoutbackgroud.activity.ZoomImageActivity;
import com.fenvaro.cutoutbackgroud.view.CircleProgressBar;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import gift.GiftManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import action.ActionLogger;
import platform.AdHandle;
import platform.AdProvider;
import app.util.ClickUtils;

import java.io.File;
import java.util.ArrayList;

public class SaveFragment extends Fragment implements View.OnClickListener, SaveFragmentListener {

    public FrameLayout adContainer;
    public AppCompatImageView backButton, homeButton, shareButton, savedImage, defaultImage;
    public AppCompatTextView progressText;
    public CircleProgressBar progressBar;
    public AppCompatRadioButton editButton, nextButton;
    /**
     * Set only when AdProvider returns a handle; while it is null, the next button and the
     * photo-pick result are both ignored.
     */
    public ActionLogger cutoutLauncher;
    /**
     * Content URI of the saved image; it is loaded, shared, opened for zoom and deleted on
     * failure, but nothing here assigns it.
     */
    public Uri savedUri;
    public LinearLayoutCompat loadingLayout, saveLayout, adCard, fragmentLayout;
    public ConstraintLayout topLayout;
    public BackgroundHost host;
    public ActivityOptions transitionOptions; // 添加缩放动画
    /**
     * Taken from the host in onCreate; it must be an EditorActionListener, since onClick and
     * onDestroy cast it to that type.
     */
    public SaveActionListener saveListener;
    /**
     * Set by onSaveFailed; once true, taps on the image no longer open the zoom view.
     */
    public boolean saveFailed = false;
    private ArrayList<String> results = new ArrayList<>();
    /**
     * Vertical offset that SaveToastRunner adds when placing the success toast; computed at the
     * end of onViewCreated.
     */
    public int statusBarOffset = 0;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (getArguments() != null) {
            getArguments().getBoolean("key_is_domestic", false);
        }
        backButton = view.findViewById(R.id.iv_save_back);
        savedImage = view.findViewById(R.id.iv_saved_img);
        progressBar = view.findViewById(R.id.sava_progress);
        progressText = view.findViewById(R.id.save_text);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_save_layout);
        homeButton = view.findViewById(R.id.iv_save_home);
        adContainer = view.findViewById(R.id.save_ad);
        editButton = view.findViewById(R.id.iv_save_edit);
        shareButton = view.findViewById(R.id.iv_save_share);
        loadingLayout = view.findViewById(R.id.ll_save_loading);
        nextButton = view.findViewById(R.id.rb_save_next);
        LinearLayoutCompat operateLayout = view.findViewById(R.id.ll_save_operate);
        saveLayout = view.findViewById(R.id.ll_save_layout);
        adCard = view.findViewById(R.id.ll_ad_card);
        fragmentLayout = view.findViewById(R.id.ll_save_fragment);
        topLayout = view.findViewById(R.id.background_top_layout);
        defaultImage = view.findViewById(R.id.background_save_default_img);

        // All six clickable views share onClick, which branches on the view id.
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        savedImage.setOnClickListener(this);

        AdHandle adHandle = AdProvider.get();
        if (adHandle != null) {
            cutoutLauncher = adHandle.getActionLogger();
        }
        Application application = requireActivity().getApplication();
        AdsHelper helper = AdsHelper.Companion.getInstance(application);
        FragmentActivity activity = requireActivity();
        FrameLayout frameLayout = this.adContainer;
        SaveAdListener saveAdListener = new SaveAdListener(this);
        // No ad is requested when the helper has no ad sources; otherwise SaveAdListener shows the
        // card and resizes the layout once the ad loads.
        if (!helper.adSources.isEmpty()) {
            helper.loadAd(activity, helper.adSources.listIterator(), frameLayout, 302, "", 1, 0, saveAdListener);
        }
        getActivity().getString(R.string.background_saving_image);
        progressText.setText("100%");
        Context context = getActivity();
        // Status bar height comes from the platform dimen resource, or 0 when the lookup fails;
        // subtracting 60dp gives the offset, e.g. 72px minus 180px at 3x density is -108px.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
        this.statusBarOffset = dimensionPixelSize - ClickUtils.dpToPx(getActivity(), 60.0F);
    }

    /**
     * Glide listener for loadSavedImage; both callbacks return false, so Glide still draws the
     * loaded image or the error drawable itself.
     */
    static final class ImageLoadListener implements RequestListener<Drawable> {
        final SaveFragment fragment;

        ImageLoadListener(SaveFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            Drawable drawable = (Drawable) resource;
            // If getActivity() is gone by callback time, no toast is posted.
            if (fragment.getActivity() != null) {
                // isFirstResource becomes the runner's success flag, and the runner shows its
                // toast only when that flag is false.
                fragment.getActivity().runOnUiThread(new SaveToastRunner(this, drawable, isFirstResource));
            }
            return false;
        }
    }

    /**
     * Marks the save as failed and shows the failure drawable as a center-cropped targetSize
     * square; with a file given it also deletes the file and the savedUri content entry, shows a
     * failure toast and rescans the path.
     */
    public final void onSaveFailed(int targetSize, File savedFile) {
        saveFailed = true;
        FragmentActivity mainActivity = getActivity();
        ((RequestBuilder) ((RequestBuilder) Glide.with(mainActivity)
                .load(R.drawable.ic_photo_save_failed)
                .override(targetSize, targetSize)).centerCrop())
                .into(savedImage);

        if (savedFile != null) {
            savedFile.delete();
            // requireContext throws IllegalStateException when the fragment is detached, so the
            // cleanup stops here instead of running without a context.
            requireContext();
            if (requireContext().getContentResolver() != null) {
                // Deletes through the activity's resolver using savedUri, so savedUri must already
                // be set by this point.
                getActivity().getContentResolver().delete(savedUri, null, null);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.fenvaro_save_video_failed_dlg_title), Toast.LENGTH_SHORT).show();
            // Rescanning the removed path lets the media index update for it; the completion
            // listener does nothing.
            MediaScannerConnection.scanFile(getActivity(), new String[]{savedFile.getAbsolutePath()}, null, new ScanCompletedListener());
        }
    }

    /**
     * Loads savedUri into savedImage as a center-cropped parentDim square without a fade; the
     * placeholder shows while loading and the failure drawable if loading fails. savedUri must be
     * set first.
     */
    public final void loadSavedImage(int parentDim) {
        FragmentActivity mainActivity = getActivity();
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(mainActivity)
                .asDrawable()
                .load(savedUri)
                .error(R.drawable.ic_photo_save_failed))
                .placeholder(R.drawable.ic_background_save_default_bg))
                .override(parentDim, parentDim))
                .centerCrop())
                .dontAnimate())
                .listener(new ImageLoadListener(this))
                .into(savedImage);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        ArrayList<String> paths;
        // Acts only on request code 1 with RESULT_OK, a non-empty "key-select-paths" list and a
        // cutoutLauncher; ZoomImageActivity is also started with code 1, so its result meets the
        // same check.
        if (i2 == Activity.RESULT_OK && intent != null && i == 1
                && (paths = intent.getStringArrayListExtra("key-select-paths")) != null
                && !paths.isEmpty() && cutoutLauncher != null) {
            // Only the first selected path is used; it is sent as a file path rather than a URI,
            // with SaveType 3.
            String path = paths.get(0);
            Activity activity = requireActivity();
            Intent cutoutIntent = new Intent(activity, SolsaRexLibraryActivity.class);
            cutoutIntent.putExtra("SaveType", 3);
            cutoutIntent.putExtra("isUri", false);
            cutoutIntent.putExtra("imagePath", path);
            activity.startActivity(cutoutIntent);
            // finish is skipped when the activity is already finishing or destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns to editing: the editor controller is deactivated and refreshed, the current item
        // is closed and cleared, and saving mode is turned off.
        if (id == R.id.iv_save_edit) {
            if (saveListener != null) {
                EditorActionListener actionListener = (EditorActionListener) saveListener;
                EditorController saveController = actionListener.editorFragment.editorController;
                if (saveController != null) {
                    saveController.active = false;
                    saveController.update();
                }
                EditorFragment editor = actionListener.editorFragment;
                editor.closeItem(editor.currentItem);
                actionListener.editorFragment.currentItem = null;
                actionListener.editorFragment.setSaving(false);
            }
        } else if (id == R.id.iv_save_back || id == R.id.iv_save_home) {
            if (saveListener != null) {
                EditorActionListener actionListener = (EditorActionListener) saveListener;
                actionListener.editorFragment.release();
                Intent intent = new Intent();
                actionListener.editorFragment.setResult(Activity.RESULT_OK, intent);
                actionListener.editorFragment.finish();
            }
        } else if (id == R.id.iv_saved_img) {
            // There is nothing to zoom before a URI exists or after a failed save.
            if (savedUri == null || saveFailed) {
                return;
            }
            // 设置缩放动画
            transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), savedImage, "zoomImage");
            // The zoom activity gets the URI as a string under "savePath"; savedImage is the
            // shared element named "zoomImage", and the target view must use that name for the
            // transition to run.
            Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
            intent.putExtra("savePath", savedUri.toString());
            startActivityForResult(intent, 1, transitionOptions.toBundle());
        } else if (id == R.id.iv_save_share) {
            Context context = getContext();
            if (context != null && savedUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.STREAM", savedUri);
                // If the resolver reports no MIME type, no chooser is shown and the tap does
                // nothing.
                String mimeType = context.getContentResolver().getType(savedUri);
                if (mimeType != null) {
                    shareIntent.setType(mimeType);
                    startActivity(Intent.createChooser(shareIntent, context.getString(R.string.fenvaro_whichShare)));
                }
            }
        } else if (id == R.id.rb_save_next && cutoutLauncher != null) {
            // Next works only when cutoutLauncher was set; it passes this fragment and request
            // code 1, the code onActivityResult checks.
            ActionLogger.selectPhoto(null, this, 1);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Object parentActivity = getActivity();
        // If getActivity() is not a BackgroundHost, host and saveListener stay null. Edit, back and home
        // clicks are then ignored.
        if (parentActivity instanceof BackgroundHost) {
            this.host = (BackgroundHost) parentActivity;
        }
        BackgroundHost hostRef = this.host;
        if (hostRef != null) {
            this.saveListener = hostRef.getSaveActionListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_background_save, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Releases the ad loaded into adContainer in onViewCreated; skipped when the activity
            // is already gone.
            AdsHelper.from(getActivity().getApplication()).destroyAd(adContainer);
        }
        if (saveListener != null) {
            EditorFragment editor = ((EditorActionListener) saveListener).editorFragment;
            // Clears the editor's saveFragment field as this fragment is destroyed.
            editor.saveFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so an ad-free status gained while away hides the ad on return;
        // nothing here shows the container again.
        if (GiftManager.isAdFree(getActivity()) && adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }
}
