/*
 * Shows a bottom-sheet picker for the editor background and reports the choice to a
 * BackgroundCallback taken from the host activity. onViewCreated reads the arguments into the
 * selection fields and backgroundConfig, builds the fixed colour and gradient tables, attaches the
 * group adapter, observes two StickerViewModel lists and registers a connectivity receiver.
 * BackgroundDataLoader turns stencilImages and imageBackgrounds into EntryGroup rows off the main
 * thread, then fills the adapter and reapplies any pending or shop-chosen selection. The selection
 * state (type, group and entry positions, canvas size, absorb colour) is shared by all these
 * methods. updateBackgroundConfig copies that state into backgroundConfig, which commitSelection
 * and onDestroyView pass to the callback.
 */
package app.editor2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.cutoutbackgroud.view.BottomSheetBehavior3;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.adapter.BackgroundGroupAdapter;
import app.callback.BackgroundCallback;
import app.listener.BackgroundHost;
import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDatabaseHolder;
import app.download.dao.StickerViewModel;
import app.download.model.CutoutStencil;
import app.download.model.MediaItem;
import app.download.model.PhotoItem;
import app.editor.model.CanvasSize;
import app.editor.model.EntryGroup;
import app.editor.model.KeysetBuilder;
import app.editor.model.LayerState;
import com.bumptech.glide.request.RequestOptions;
import app.util.ClickUtils;
import app.util2.AppUtils;
import belbenor.cutout.backgroundchanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, seek bar and adapter listener, and onViewCreated wires all three to this
 * instance.
 */
public class BackgroundFragment extends BottomSheetDialogFragment implements View.OnClickListener, BackgroundGroupAdapter.BackgroundListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Cleared and refilled by BackgroundDataLoader. backgroundPosition indexes into this list, and
     * onPostExecute copies it into the adapter's own groups list.
     */
    public List<EntryGroup> backgroundGroups = new ArrayList<>();

    public AppCompatImageView cancelButton;
    public AppCompatImageView okButton;
    public RecyclerView backgroundRecycler;
    public AppCompatSeekBar seekBar;
    public AppCompatTextView titleText;
    public AppCompatTextView seekBarValue;
    public View backgroundView;
    public BackgroundGroupAdapter backgroundAdapter;
    public BottomSheetBehavior3 bottomSheetBehavior;
    public FrameLayout bottomSheetView;
    public BottomSheetDialog bottomSheetDialog;
    /**
     * backgroundTitleIds and backgroundTitleTypes are parallel 17-entry arrays indexed by group.
     * Type 5 marks groups whose entries carry a CutoutStencil, and type 6 marks groups carrying a
     * PhotoItem.
     */
    public int[] backgroundTitleIds;
    public int[] backgroundTitleTypes;
    /**
     * gradientIconIds has six icons and is read in step with gradientColors. colorIconIds has
     * eight icons and sets how many colour entries group 0 gets.
     */
    public int[] gradientIconIds;
    public int[] colorIconIds;

    public int selectedPosition = 0;
    public com.bumptech.glide.RequestBuilder glideRequestManager;

    /**
     * The list is raw, and the loader casts every element to CutoutStencil. Any other element type
     * throws ClassCastException during loading.
     */
    public ArrayList stencilImages = new ArrayList<>();
    /**
     * Each item is filed into a group by its location string. A null list skips the image loop.
     */
    public List<PhotoItem> imageBackgrounds;
    public CutoutDatabase cutoutDatabase;
    /**
     * These two fields find a shop-chosen item together: backgroundTitle picks the group by its
     * title text, and shopFileName picks the entry by its name.
     */
    public String shopFileName;
    public String backgroundTitle;
    public BackgroundCallback backgroundCallback;
    public BackgroundHost backgroundHost;
    public boolean restoreRequested = false;
    /**
     * When true, the next onPostExecute resends the current stencil or image to the callback and
     * then resets the flag to false.
     */
    public boolean applySelection = false;
    /**
     * Holds the starting seek bar progress and the last value sent through onDragMixProgress.
     */
    public int galleryBlurValue = 0;
    /**
     * This default equals the default canvas ratio: 720 / 1280 = 0.5625. An argument can replace
     * it.
     */
    public float radioSize = 0.5625F;
    /**
     * A value of -1 means no entry. findBackgroundPosition returns -1 on a miss, and the bounds
     * checks in onPostExecute treat negatives as nothing to apply.
     */
    public int backgroundTitlePosition = -1;
    /**
     * Set from the API level in onViewCreated and then recomputed by the loader. It changes the
     * sheet height divisor, skips the recycler margin and controls whether backgroundView is
     * shown.
     */
    public boolean isLegacyDevice = false;
    public boolean isFirstFromBackground = false;
    /**
     * onViewCreated replaces this with the parsed argument colour whenever arguments exist.
     */
    public int absorbColor = Color.BLACK;
    /**
     * Only compared with 5 to build the flag passed to onDragRatio.
     */
    public int selectedType = 0;
    public int backgroundType = 0;
    public int backgroundPosition = 0;
    public boolean isShowBackgroundFragment = false;
    /**
     * The canvas size is taken from a stencil when a shop stencil is applied. It is forced back to
     * 720 x 1280 whenever the type is 6.
     */
    public int canvasWidth = 720;
    public int canvasHeight = 1280;
    public int canvasOffset = 0;
    /**
     * This stays an empty CanvasSize when the fragment has no arguments.
     */
    public CanvasSize backgroundConfig = new CanvasSize();
    public boolean hasNetwork = true;
    /**
     * gradientAlignments, gradientStops and gradientColors are indexed in step with
     * gradientIconIds. All four must keep the same length, or the loader's gradient loop goes out
     * of bounds.
     */
    public String[] gradientAlignments;
    public float[][] gradientStops;
    public int[][] gradientColors;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * onViewCreated overwrites this with twice the pixel value of 56 dp.
     */
    public int bottomMarginPx = 56;

    public boolean hasImageBackgrounds = true;

    /** The catalogue lists (ShopDataObserver, TaskListObserver): their deliveries, and the asks for a rebuild of the groups. */
    public int loadCount;
    public boolean needsRefresh;
    /** A download started from the sheet, and its progress. */
    public boolean downloading;
    public int downloadProgress;
    /** The type before the last pick, and the picked stencil's subject offset. */
    public int previousType;
    public int stencilX;
    public int stencilY;

    /** The selection goes to the editor, as it does when the sheet closes. */
    public final void commitSelection() {
        // The config is refreshed before it is sent, so the callback sees the current fields and
        // not the values from the last refresh.
        updateBackgroundConfig();
        if (backgroundCallback != null) {
            backgroundCallback.resetBackgroundType(backgroundConfig);
        }
    }

    /** The colour popup takes the sheet's place. */
    public final void onColorPickerShown() {
        // dismiss() removes the fragment, so onDestroyView still reports the selection and
        // onBackgroundDismissed.
        dismiss();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Half the display height, or a third on a legacy device. For example, 2400 px gives 1200.
        int sheetHeight = (int) getSheetHeight(2);
        // The cast holds because onCreateDialog always builds a BottomSheetDialog.
        bottomSheetDialog = (BottomSheetDialog) getDialog();
        bottomSheetView = (FrameLayout) bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        Window window = bottomSheetDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Plain assignment replaces every existing window flag. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the sheet reach the window behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.height = sheetHeight;
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A dim amount of zero, together with the touch pass-through, keeps the editor behind the
        // sheet fully visible and usable.
        params.dimAmount = 0.0F;
        window.setAttributes(params);
        // Tapping outside the sheet never cancels it, so only the buttons or code close it.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        // Clears the Material sheet background so that only the inflated layout draws.
        window.findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (bottomSheetView != null) {
            // The sheet's parent is a CoordinatorLayout, so its layout params can carry a
            // behavior.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheetView.getLayoutParams();
            layoutParams.height = sheetHeight;
            layoutParams.gravity = Gravity.BOTTOM;
            bottomSheetView.setLayoutParams(layoutParams);
            // Replaces the default behavior with BottomSheetBehavior3. Its peek height is a third
            // of the screen, for example 800 px on a 2400 px display.
            bottomSheetBehavior = new BottomSheetBehavior3();
            layoutParams.setBehavior(bottomSheetBehavior);
            bottomSheetBehavior.setPeekHeight((int) getSheetHeight(3));
        }
        // Registers the sheet callback unless it is already present
        BottomSheetBehavior behavior = bottomSheetBehavior;
        // A new SheetCallback bound to this fragment is added on every onStart call.
        SheetCallback sheetCallback = new SheetCallback(this);
        behavior.addBottomSheetCallback(sheetCallback);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.iv_background_cancel);
        okButton = view.findViewById(R.id.iv_background_ok);
        backgroundRecycler = view.findViewById(R.id.background_recycler);
        LinearLayout backgroundLayout = view.findViewById(R.id.ll_background_main);
        seekBar = view.findViewById(R.id.background_seek_bar);
        titleText = view.findViewById(R.id.tv_background_title);
        seekBarValue = view.findViewById(R.id.tv_background_seek_bar_value);
        backgroundView = view.findViewById(R.id.background_view);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Without arguments, every selection field keeps its field default.
        if (getArguments() != null) {
            backgroundType = getArguments().getInt("key_background_type", 0);
            backgroundPosition = getArguments().getInt("key_background_position", 0);
            // When the key is missing this defaults to 0, unlike the field's own default of -1.
            backgroundTitlePosition = getArguments().getInt("key_background_title_position", 0);
            radioSize = getArguments().getFloat("key_radio_size", radioSize);
            shopFileName = getArguments().getString("key_shop_fileName");
            backgroundTitle = getArguments().getString("key_background_title");
            isShowBackgroundFragment = getArguments().getBoolean("key_is_show_background_fragment", false);
            int stencilPosition = getArguments().getInt("key_stencil_background_position", 0);
            galleryBlurValue = getArguments().getInt("key_gallery_blur_value", 0);
            isFirstFromBackground = getArguments().getBoolean("key_is_firstFromBackground", false);
            // The default "#e7e7e7" applies when the key is absent. A stored empty string falls
            // back to the string resource, and a malformed string makes Color.parseColor throw
            // IllegalArgumentException.
            String absorb = getArguments().getString("key_absorb_color", "#e7e7e7");
            if (TextUtils.isEmpty(absorb) && getActivity() != null) {
                absorb = getActivity().getResources().getString(R.string.background_absorb_default_color);
            }
            absorbColor = Color.parseColor(absorb);
            // The config starts from the canvas defaults, because canvasWidth and canvasHeight
            // have not yet been changed here.
            backgroundConfig = new CanvasSize(backgroundPosition, backgroundTitlePosition, backgroundType, canvasWidth, canvasHeight, absorb);
        }
        // Below API 23 counts as legacy. The loader later recomputes this flag from the list
        // contents.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isLegacyDevice = true;
        } else {
            isLegacyDevice = false;
        }
        seekBar.setProgress(galleryBlurValue);
        bottomMarginPx = ClickUtils.dpToPx(getActivity(), 56.0F) * 2;

        // This single Glide bitmap request, with transformations disabled, is shared with the
        // adapter for every thumbnail.
        glideRequestManager = Glide.with(this)
                .asBitmap()
                .apply(RequestOptions.noTransformation());

        cutoutDatabase = DownloadDatabaseHolder.getInstance(getActivity()).getDao();
        backgroundTitleIds = new int[]{R.string.background_null, R.string.background_poster, R.string.background_snowy,
                R.string.background_spring, R.string.background_neon, R.string.background_sky, R.string.background_architecture,
                R.string.background_scenery, R.string.background_pip, R.string.background_room, R.string.background_travel, R.string.background_drip, R.string.background_taste,
                R.string.background_cute, R.string.background_shiny, R.string.background_paper, R.string.background_texture};
        // Position i pairs backgroundTitleIds[i] with titles[i] from R.array.backgroundTitle in
        // the loader. For example, index 1 (poster) is type 5.
        backgroundTitleTypes = new int[]{0, 5, 6, 6, 5, 5, 6, 6, 5, 6, 5, 5, 5, 6, 6, 6, 6};

        gradientIconIds = new int[]{R.drawable.ic_color_gradient_1, R.drawable.ic_color_gradient_2, R.drawable.ic_color_gradient_3,
                R.drawable.ic_color_gradient_4, R.drawable.ic_color_gradient_5, R.drawable.ic_color_gradient_6};

        // The first gradient has three colours with stops 0, 0.5 and 1. Each other gradient has
        // two colours with stops 0 and 1, so every colour has exactly one stop.
        gradientColors = new int[][]{{Color.parseColor("#FFD8B5FF"), Color.parseColor("#FFFF9BD6"), Color.parseColor("#FFE27FF1")},
                {Color.parseColor("#FFF2709C"), Color.parseColor("#FFFF9472")},
                {Color.parseColor("#FFD8B5FF"), Color.parseColor("#FF5096FF")},
                {Color.parseColor("#FF64B3F4"), Color.parseColor("#FFC2E59C")},
                {Color.parseColor("#FF3DA6FF"), Color.parseColor("#FFFF10DA")},
                {Color.parseColor("#FFFD1D1D"), Color.parseColor("#FF833AB4")}};

        gradientStops = new float[][]{{0F, 0.5f, 1F}, {0F, 1F},
                {0F, 1F}, {0F, 1F}, {0F, 1F}, {0F, 1F}};

        gradientAlignments = new String[]{"left", "center", "center", "left", "center", "right"};

        // The loader reads R.array.backgroundColor[i] for each of these eight icons, so that array
        // needs at least eight items.
        colorIconIds = new int[]{R.drawable.ic_op_color, R.drawable.ic_background_color1,
                R.drawable.ic_background_color2, R.drawable.ic_background_color3, R.drawable.ic_background_color4,
                R.drawable.ic_background_color5, R.drawable.ic_background_color6, R.drawable.ic_background_color7};

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        backgroundAdapter = new BackgroundGroupAdapter(getActivity(), glideRequestManager);
        backgroundRecycler.setLayoutManager(layoutManager);
        backgroundRecycler.setAdapter(backgroundAdapter);
        // The listener is set after the adapter is attached. The adapter holds no groups until the
        // first loader run finishes.
        backgroundAdapter.listener = this;

        // AndroidViewModelFactory.create builds a new StickerViewModel on each call, so these two
        // observers use separate instances outside any ViewModelStore. Observing with the view
        // lifecycle owner stops delivery after onDestroyView.
        ViewModelProvider.AndroidViewModelFactory
                .getInstance(getActivity().getApplication())
                .create(StickerViewModel.class)
                .getCutoutBackgrounds()
                .observe(this.getViewLifecycleOwner(), new TaskListObserver(this));

        ViewModelProvider.AndroidViewModelFactory
                .getInstance(getActivity().getApplication())
                .create(StickerViewModel.class)
                .getCutoutStencils()
                .observe(this.getViewLifecycleOwner(), new ShopDataObserver(this));

        if (getActivity() != null) {
            // The receiver is removed in onDestroy.
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Unregistered in s0. Both register and unregister happen only while getActivity() is non-null.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(connectivityReceiver, intentFilter);
        }

        // The margin lifts the list by twice 56 dp, unless the device is flagged legacy.
        applyBottomMargin(backgroundRecycler, bottomMarginPx);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() returns the style set in onCreate, so the dialog picks up the transparent
        // bottom-sheet style.
        BottomSheetDialog dialog = new BottomSheetDialog(this.getActivity(), getTheme());
        boolean edgeToEdgeEnabled = dialog.getContext().getTheme()
                .obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge})
                .getBoolean(0, false);
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            GradientDrawable skin = new GradientDrawable();
            GradientDrawable navBarBg = new GradientDrawable();
            navBarBg.setShape(GradientDrawable.RECTANGLE);
            navBarBg.setColor(Color.TRANSPARENT);
            Drawable[] drawables = {
                    skin,
                    navBarBg
            };
            // Layer 1 is a transparent rectangle. From API 23 it is inset from the top by the full
            // display height, which pushes it past the visible window area. setLayerInsetTop only
            // exists from API 23, hence the check.
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layerDrawable.setLayerInsetTop(1, dm.heightPixels);
            }
            window.setBackgroundDrawable(layerDrawable);
        }
        return dialog;
    }

    @Override
    public final void show(FragmentManager fm, String tag) {
        try {
            // Removes any earlier instance under the fixed tag, so at most one sheet with that tag
            // is added. The tag argument is never used.
            if (fm.findFragmentByTag("mNewBackgroundFragment") != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fm.findFragmentByTag("mNewBackgroundFragment"));
                ft.commit();
            }
            super.show(fm, "mNewBackgroundFragment");
        } catch (IllegalStateException e) {
            Log.e("NewBackgroundFragment", "show IllegalStateException e=" + e.getMessage());
        } catch (Exception e) {
            Log.e("NewBackgroundFragment", "show e=" + e.getMessage());
        }
    }

    /**
     * Does nothing on a legacy device. Otherwise it needs the recycler's parent to be a
     * LinearLayout, or the cast fails.
     */
    public final void applyBottomMargin(RecyclerView recyclerView, int bottomMarginPx) {
        if (isLegacyDevice) {
            return;
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.bottomMargin = bottomMarginPx;
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Builds the background groups from the stencil and image lists off the main thread.
     */
    public final class BackgroundDataLoader extends AsyncTask<List, Void, String> {
        @Override
        public final String doInBackground(List... lists) {
            // A detached fragment returns early, but onPostExecute still runs with whatever
            // backgroundGroups already holds.
            if (getActivity() == null || getActivity().getResources() == null) {
                return null;
            }
            // The legacy flag becomes true only when both lists are non-null and empty. A null
            // list never counts as empty here.
            if (imageBackgrounds != null && imageBackgrounds.size() == 0 && stencilImages != null && stencilImages.size() == 0) {
                isLegacyDevice = true;
            } else {
                isLegacyDevice = false;
            }
            if (backgroundGroups == null) {
                backgroundGroups = new ArrayList<EntryGroup>();
            }
            // Clearing first means a repeat run rebuilds the groups instead of appending
            // duplicates.
            backgroundGroups.clear();
            String[] titles = getActivity().getResources().getStringArray(R.array.backgroundTitle);
            String[] colors = getActivity().getResources().getStringArray(R.array.backgroundColor);
            ArrayList<LayerState> nullEntries = new ArrayList<>();

            // Group 0 holds 17 entries in this order: prohibit, gallery, absorb, 8 colours and 6
            // gradients. zIndex tells the kinds apart: 0, 2, 1, 3 and 4 respectively. Stencils use
            // 5 and images use 6.
            LayerState nullEntry = new LayerState();
            nullEntry.zIndex = 0;
            nullEntry.endFrame = R.drawable.ic_prohibit;
            nullEntry.visible = true;
            nullEntry.startFrame = 0;
            nullEntries.add(nullEntry);

            LayerState galleryEntry = new LayerState();
            galleryEntry.zIndex = 2;
            galleryEntry.endFrame = R.drawable.ic_op_gallery;
            galleryEntry.startFrame = 0;
            nullEntries.add(galleryEntry);

            LayerState absorbEntry = new LayerState();
            absorbEntry.zIndex = 1;
            absorbEntry.endFrame = R.drawable.ic_absorb_selector;
            // Position 0 and title position 2 point at this absorb entry itself, because it is
            // index 2 of group 0. So the entry is visible only when it is the saved selection.
            if (backgroundPosition == 0 && backgroundTitlePosition == 2) {
                absorbEntry.visible = true;
            } else {
                absorbEntry.visible = false;
            }

            absorbEntry.startFrame = 0;
            absorbEntry.opacity = absorbColor;
            nullEntries.add(absorbEntry);

            // Only the first colour entry ends up locked; every later one is unlocked by the
            // branch below.
            for (int i = 0; i < colorIconIds.length; i++) {
                LayerState colorState = new LayerState();
                colorState.zIndex = 3;
                colorState.locked = true;
                colorState.endFrame = colorIconIds[i];
                colorState.label = colors[i];
                nullEntry.startFrame = 0;
                if (i == 0) {
                    colorState.locked = true;
                } else {
                    colorState.locked = false;
                }
                nullEntries.add(colorState);
            }

            // Each gradient entry carries a KeysetBuilder that holds its colours, stops and
            // alignment string from the parallel tables.
            for (int i = 0; i < gradientColors.length; i++) {
                LayerState gradientState = new LayerState();
                gradientState.zIndex = 4;
                gradientState.endFrame = gradientIconIds[i];
                KeysetBuilder keysetBuilder = new KeysetBuilder(0);
                keysetBuilder.entries = gradientColors[i];
                keysetBuilder.keyFormat = gradientStops[i];
                keysetBuilder.primaryKeyId = gradientAlignments[i];
                nullEntry.startFrame = 0;
                gradientState.keysetBuilder = keysetBuilder;
                nullEntries.add(gradientState);
            }

            // Each stencil bucket's startFrame equals the index of the group it lands in, and that
            // group's type is 5. For example, a stencil matching stencilTitle[3] gets startFrame 8
            // and ends in group 8.
            ArrayList<LayerState> scenarios = new ArrayList<>();
            ArrayList<LayerState> snowScenarios = new ArrayList<>();
            ArrayList<LayerState> landscape = new ArrayList<>();
            ArrayList<LayerState> sky = new ArrayList<>();
            ArrayList<LayerState> polarLight = new ArrayList<>();
            ArrayList<LayerState> scenery = new ArrayList<>();
            ArrayList<LayerState> travel = new ArrayList<>();
            if (stencilImages != null && stencilImages.size() > 0 && getActivity() != null) {
                String[] stencilTitle = getActivity().getResources().getStringArray(R.array.backgroundStencilTitle);
                for (int i = 0; i < stencilImages.size(); i++) {
                    CutoutStencil stencil = (CutoutStencil) stencilImages.get(i);
                    LayerState element = new LayerState();
                    element.zIndex = 5;
                    element.transform = stencil;
                    String location = stencil.cutoutGroupName;
                    // Stencils whose group name matches none of the first seven
                    // backgroundStencilTitle strings are dropped.
                    if (stencilTitle[0].equals(location)) {
                        element.startFrame = 1;
                        scenarios.add(element);
                    } else if (stencilTitle[1].equals(stencil.cutoutGroupName)) {
                        element.startFrame = 4;
                        snowScenarios.add(element);
                    } else if (stencilTitle[2].equals(stencil.cutoutGroupName)) {
                        element.startFrame = 5;
                        landscape.add(element);
                    } else if (stencilTitle[3].equals(stencil.cutoutGroupName)) {
                        element.startFrame = 8;
                        sky.add(element);
                    } else if (stencilTitle[4].equals(stencil.cutoutGroupName)) {
                        element.startFrame = 11;
                        polarLight.add(element);
                    } else if (stencilTitle[5].equals(stencil.cutoutGroupName)) {
                        element.startFrame = 10;
                        scenery.add(element);
                    } else if (stencilTitle[6].equals(stencil.cutoutGroupName)) {
                        element.startFrame = 12;
                        travel.add(element);
                    }
                }
            }

            // Image buckets follow the same rule with type 6 groups. For example, a photo matching
            // backgroundImageTitle[4] gets startFrame 2 and ends in group 2.
            ArrayList<LayerState> brands = new ArrayList<>();
            ArrayList<LayerState> rooms = new ArrayList<>();
            ArrayList<LayerState> drips = new ArrayList<>();
            ArrayList<LayerState> tastes = new ArrayList<>();
            ArrayList<LayerState> posters = new ArrayList<>();
            ArrayList<LayerState> architectures = new ArrayList<>();
            ArrayList<LayerState> pips = new ArrayList<>();
            ArrayList<LayerState> textures = new ArrayList<>();
            ArrayList<LayerState> bests = new ArrayList<>();
            if (imageBackgrounds != null && imageBackgrounds.size() > 0 && getActivity() != null) {
                String[] imageTitle = getActivity().getResources().getStringArray(R.array.backgroundImageTitle);
                for (int i = 0; i < imageBackgrounds.size(); i++) {
                    PhotoItem photoItem = imageBackgrounds.get(i);
                    LayerState element = new LayerState();
                    element.zIndex = 6;
                    String location = photoItem.album;
                    element.textStyle = photoItem;
                    // Items are matched by photoItem.location. Items that match none of the nine
                    // title strings are dropped.
                    if (imageTitle[0].equals(photoItem.location)) {
                        element.startFrame = 7;
                        brands.add(element);
                    } else if (imageTitle[1].equals(photoItem.location)) {
                        element.startFrame = 3;
                        rooms.add(element);
                    } else if (imageTitle[2].equals(photoItem.location)) {
                        element.startFrame = 6;
                        drips.add(element);
                    } else if (imageTitle[3].equals(photoItem.location)) {
                        element.startFrame = 9;
                        tastes.add(element);
                    } else if (imageTitle[4].equals(photoItem.location)) {
                        element.startFrame = 2;
                        posters.add(element);
                    } else if (imageTitle[5].equals(photoItem.location)) {
                        element.startFrame = 13;
                        architectures.add(element);
                    } else if (imageTitle[6].equals(photoItem.location)) {
                        element.startFrame = 14;
                        pips.add(element);
                    } else if (imageTitle[7].equals(photoItem.location)) {
                        element.startFrame = 15;
                        textures.add(element);
                    } else if (imageTitle[8].equals(photoItem.location)) {
                        element.startFrame = 16;
                        bests.add(element);
                    }
                }
            }

            // The full 17-group list is built only when both lists have items. Otherwise only
            // group 0 is shown.
            if (stencilImages.size() > 0 && imageBackgrounds.size() > 0) {
                hasImageBackgrounds = true;
                for (int i = 0; i < backgroundTitleIds.length; i++) {
                    EntryGroup ghostGroupItem = new EntryGroup();
                    ghostGroupItem.groupId = backgroundTitleIds[i];
                    ghostGroupItem.order = backgroundTitleTypes[i];
                    ghostGroupItem.title = titles[i];
                    ghostGroupItem.entries = new ArrayList<>();
                    backgroundGroups.add(ghostGroupItem);
                }

                // Groups are matched to buckets by title text. This relies on the 17 title strings
                // being distinct.
                for (int i = 0; i < backgroundGroups.size(); i++) {
                    EntryGroup ghostGroupItem = backgroundGroups.get(i);
                    if (titles[0].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = nullEntries;
                    } else if (titles[1].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = scenarios;
                    } else if (titles[4].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = snowScenarios;
                    } else if (titles[5].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = landscape;
                    } else if (titles[8].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = sky;
                    } else if (titles[11].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = polarLight;
                    } else if (titles[10].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = scenery;
                    } else if (titles[12].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = travel;
                    } else if (titles[7].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = brands;
                    } else if (titles[3].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = rooms;
                    } else if (titles[6].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = drips;
                    } else if (titles[9].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = tastes;
                    } else if (titles[2].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = posters;
                    } else if (titles[13].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = architectures;
                    } else if (titles[14].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = pips;
                    } else if (titles[15].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = textures;
                    } else if (titles[16].equals(ghostGroupItem.title)) {
                        ghostGroupItem.entries = bests;
                    }
                }
            } else {
                // Only the colour and gradient group is produced here, so hasImageBackgrounds
                // turns false.
                hasImageBackgrounds = false;
                EntryGroup ghostGroupItem = new EntryGroup();
                ghostGroupItem.groupId = backgroundTitleIds[0];
                ghostGroupItem.order = backgroundTitleTypes[0];
                ghostGroupItem.title = titles[0];
                ghostGroupItem.entries = nullEntries;
                backgroundGroups.add(ghostGroupItem);
            }

            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            // The backgroundView placeholder appears only when both lists were empty and no images
            // were loaded.
            if (isLegacyDevice && !hasImageBackgrounds) {
                backgroundView.setVisibility(View.VISIBLE);
            } else {
                backgroundView.setVisibility(View.GONE);
            }

            if (backgroundGroups != null) {
                // The adapter's list is refilled with the same EntryGroup objects, and then the
                // whole list is redrawn.
                backgroundAdapter.groups.clear();
                backgroundAdapter.groups.addAll(backgroundGroups);
                backgroundAdapter.notifyDataSetChanged();
            }
            // Type 5 skips stencils whose cutoutStencilType is 1, and type 6 skips photos whose
            // width is 1. The ratio is rotation / orientation in float: 720 and 1280 give 0.5625.
            // A zero orientation yields Infinity or NaN rather than an exception.
            if (applySelection) {
                if (backgroundCallback != null && backgroundPosition < backgroundGroups.size() && backgroundPosition >= 0) {
                    EntryGroup ghostGroupItem = backgroundGroups.get(backgroundPosition);
                    List<LayerState> ghostFrames = ghostGroupItem.entries;
                    if (backgroundType == 5 && backgroundTitlePosition >= 0 && backgroundTitlePosition < ghostFrames.size()) {
                        CutoutStencil stencil = ghostFrames.get(backgroundTitlePosition).transform;
                        if (stencil != null && stencil.cutoutStencilType != 1) {
                            backgroundCallback.onDragBackground(stencil, false);
                            backgroundCallback.onDragLoading(false);
                        }
                    } else if (backgroundType == 6 && backgroundTitlePosition >= 0 && backgroundTitlePosition < ghostFrames.size()) {
                        PhotoItem photoItem = ghostGroupItem.entries.get(backgroundTitlePosition).textStyle;
                        if (photoItem != null && photoItem.width != 1) {
                            float radio = photoItem.rotation * 1.0F / photoItem.orientation;
                            boolean selected = selectedType == 5;
                            backgroundCallback.onDragRatio(radio, selected);
                            backgroundCallback.onDragBackground(photoItem, false);
                            backgroundCallback.onDragLoading(false);
                        }
                    }
                    updateBackgroundConfig();
                }
                applySelection = false;
            }

            // Runs once for an arrival from the shop screen, then turns the position lookup off.
            if (!TextUtils.isEmpty(shopFileName) && isFirstFromBackground) {
                backgroundPosition = findBackgroundTitleIndex(backgroundTitle);
                backgroundTitlePosition = findBackgroundPosition(shopFileName);
                isFirstFromBackground = false;
            }

            // Applies the background chosen in the shop once the groups are loaded
            if (isShowBackgroundFragment && !TextUtils.isEmpty(shopFileName)) {
                backgroundPosition = findBackgroundTitleIndex(backgroundTitle);
                backgroundTitlePosition = findBackgroundPosition(shopFileName);
                // The type now comes from the group's order, which is its backgroundTitleTypes
                // value. The flag is cleared only when the group index is valid, so otherwise the
                // next load tries again.
                if (backgroundGroups != null && backgroundPosition < backgroundGroups.size() && backgroundPosition >= 0) {
                    backgroundType = backgroundGroups.get(backgroundPosition).order;
                    List<LayerState> ghostFrames = backgroundGroups.get(backgroundPosition).entries;
                    if (backgroundType == 5 && backgroundTitlePosition >= 0 && backgroundTitlePosition < ghostFrames.size()) {
                        CutoutStencil stencil = ghostFrames.get(backgroundTitlePosition).transform;
                        // A stencil is applied only when its local file exists and is non-empty.
                        // Its width and height then become the canvas size.
                        if (backgroundCallback != null && stencil != null && !TextUtils.isEmpty(stencil.cutoutBackgroundLocalPath)) {
                            File file = new File(stencil.cutoutBackgroundLocalPath);
                            if (file.exists() && file.length() > 0) {
                                canvasWidth = stencil.cutoutWidth;
                                canvasHeight = stencil.cutoutHeight;
                                backgroundCallback.onDragBackground(stencil, false);
                                backgroundCallback.onDragLoading(false);
                            }
                        }
                        updateBackgroundConfig();
                    } else if (backgroundType == 6) {
                        PhotoItem photoItem = backgroundTitlePosition >= 0 && backgroundTitlePosition < ghostFrames.size()
                                ? backgroundGroups.get(backgroundPosition).entries.get(backgroundTitlePosition).textStyle
                                : null;
                        if (photoItem != null && photoItem.width != 1) {
                            boolean selected = selectedType == 5;
                            // The image path always sends the fixed ratio 0.5625, not one computed
                            // from the photo.
                            backgroundCallback.onDragRatio(0.5625F, selected);
                            backgroundCallback.onDragBackground(photoItem, false);
                            backgroundCallback.onDragLoading(false);
                        }
                        updateBackgroundConfig();
                    }
                    isShowBackgroundFragment = false;
                }
            }

            // The selection is redrawn whether or not any of the branches above changed it.
            updateViewVisibility(backgroundType);
            backgroundAdapter.selectItem(backgroundTitlePosition, backgroundPosition);
        }
    }

    /**
     * Searches only groups whose title equals the backgroundTitle field, not a parameter. It
     * returns the index of the first entry whose stencil or photo name equals shopFileName, or -1
     * otherwise.
     */
    public final int findBackgroundPosition(String shopFileName) {
        if (!TextUtils.isEmpty(shopFileName)) {
            for (EntryGroup group : backgroundGroups) {
                String title = group.title;
                List<LayerState> ghostFrames = group.entries;
                if (!TextUtils.isEmpty(backgroundTitle) && backgroundTitle.equals(title) && ghostFrames != null) {
                    for (int i = 0; i < ghostFrames.size(); i++) {
                        MediaItem stencil = ghostFrames.get(i).transform;
                        if (stencil != null && shopFileName.equals(stencil.name)) {
                            return i;
                        }
                        MediaItem photoItem = ghostFrames.get(i).textStyle;
                        if (photoItem != null && shopFileName.equals(photoItem.name)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * An unknown or empty title falls back to group 0. A missing entry, by contrast, gives -1.
     */
    public final int findBackgroundTitleIndex(String backgroundTitle) {
        if (getActivity() != null && !TextUtils.isEmpty(backgroundTitle)) {
            String[] title = getActivity().getResources().getStringArray(R.array.backgroundTitle);
            for (int i = 0; i < title.length; i++) {
                if (title[i].equals(backgroundTitle)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The division is integer division before conversion. For example, 2401 / 2 gives 1200.
     * isLegacyDevice forces a divisor of 3, and 200 is returned when getActivity() is null.
     */
    public final float getSheetHeight(int divide) {
        float height = 200;
        if (isLegacyDevice) {
            divide = 3;
        }
        if (getActivity() != null) {
            height = getActivity().getResources().getDisplayMetrics().heightPixels / divide;
        }
        return height;
    }

    /**
     * Type 6 forces the canvas to 720 x 1280 before copying. The config's z, y and x fields
     * receive backgroundType, backgroundTitlePosition and backgroundPosition, and the absorb
     * colour is stored as a hex string.
     */
    public final void updateBackgroundConfig() {
        if (backgroundConfig != null) {
            if (backgroundType == 6) {
                canvasHeight = 1280;
                canvasWidth = 720;
            }
            backgroundConfig.z = backgroundType;
            backgroundConfig.y = backgroundTitlePosition;
            backgroundConfig.x = backgroundPosition;
            backgroundConfig.height = canvasHeight;
            backgroundConfig.width = canvasWidth;
            backgroundConfig.name = AppUtils.toHexColor(absorbColor);
        }
    }

    /**
     * The seek bar and its value label are shown only for type 2. Every other type shows the title
     * text instead.
     */
    public final void updateViewVisibility(int backgroundType) {
        if (backgroundType == 2) {
            seekBar.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            seekBarValue.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            seekBarValue.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_background_ok) {
            if (backgroundCallback != null) {
                backgroundCallback.onDragBackgroundBar(backgroundType);
            }
            dismiss();
        } else if (id == R.id.iv_background_cancel) {
            if (backgroundCallback != null) {
                backgroundCallback.onDragBackgroundBar(backgroundType);
            }
            dismiss();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The value is sent once per drag, at release. Nothing is stored or sent while no callback
     * exists.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (backgroundCallback != null) {
            galleryBlurValue = seekBar.getProgress();
            backgroundCallback.onDragMixProgress(seekBar.getProgress());
        }

    }


    /**
     * setStyle must run here, before onCreateDialog reads getTheme(). The callback stays null when
     * the activity is not a BackgroundHost.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BackgroundTransBottomSheetDialogStyle);
        FragmentActivity activity = getActivity();
        if (activity instanceof BackgroundHost) {
            backgroundHost = (BackgroundHost) activity;
        }
        if (backgroundHost != null) {
            backgroundCallback = backgroundHost.getBackgroundCallback();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_background, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (connectivityReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (backgroundCallback != null) {
            if (backgroundType == 6) {
                canvasHeight = 1280;
                canvasWidth = 720;
            }
            backgroundConfig.name = AppUtils.toHexColor(absorbColor);
            backgroundCallback.resetBackgroundType(backgroundConfig);
            backgroundCallback.onBackgroundDismissed();
        }
    }

    /**
     * It refreshes hasNetwork on each connectivity broadcast and shows a toast when no network is
     * available.
     */
    public final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    hasNetwork = ClickUtils.isNetworkAvailable(context);
                    Log.e("NewBackgroundFragment", "onReceive =" + hasNetwork);
                    if (!hasNetwork) {
                        Toast.makeText(getActivity(), R.string.fenvaro_no_network, Toast.LENGTH_SHORT).show();
                    }
            }
        }
    }
}
