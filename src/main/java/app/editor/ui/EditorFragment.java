package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.cutoutfilterlib.filter.FilterRegistry;
import com.fenvaro.cutoutfilterlib.filter.ImageFilterFx;
import com.fenvaro.layerlib.EditorView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BottomMenuAdapter;
import app.callback.BackgroundCallback;
import app.callback.FilterCallback;
import app.callback.StrokeCallback;
import app.callback.TransparentCallback;
import app.editor.model.FilterSource;
import app.editor.model.Preset;
import app.editor.task.FilterTask;
import app.editor2.BackgroundFragment;
import app.editor2.EdgeFragment;
import app.editor.model.CanvasSize;
import app.blur.RenderScriptBlur;
import action.ActionLogger;
import platform.AdProvider;
import app.editor2.FilterFragment;
import app.editor2.RadioFragment;
import app.editor2.StrokeFragment;
import app.editor2.TransparencyFragment;
import app.host.EditSettings;
import app.host.ProjectListener;
import app.download.model.SlideItem;
import app.editor2.StickerFragment;
import app.listener.BackgroundHost;
import app.listener.OnStickerSelectListener;
import app.listener.StickerDataProvider;
import app.cutout.CutoutParams;
import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;
import app.editor.model.Point3;
import app.layers.Layer;
import app.layers.LayerCanvas;
import app.layers.LayerList;
import app.overlay.AddStickerLayerView;
import app.overlay.EditorController;
import app.overlay.Overlay;
import app.overlay.StickerLayerView;
import app.sticker.StickerTarget;
import app.sticker.element.AddStickerItem;
import app.sticker.element.BackgroundSticker;
import app.util2.AppUtils;
import app.editor.FinalBitmapProvider;
import app.editor.model.ImageFileNamer;
import app.image.process.BitmapTask;
import app.image.process.FinalImageProcessor;
import com.fenvaro.cutoutbackgroud.ProcessingService;
import task.RequestCallback;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.database.Cursor;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import app.gallery.simple.CutoutEditorLauncher;
import belbenor.cutout.backgroundchanger.R;
import ui.dialog.LayerPopup;
import app.editor2.SaveFragment;
import callback.SaveActionListener;

/**
 * The background editor's Activity, despite its name: the canvas of layers (the background at the
 * bottom, the cut-out subject and the stickers above, each on a layer of its own), the bottom menu
 * of the selected layer, the layers popup and the save. Subclasses open the AI cut-out on the
 * subject (showCutoutDialog, editBackground, showImageCutout) and the home screen (openMain).
 */
public class EditorFragment extends AppCompatActivity
        implements StickerLayerView.Callback, StickerTarget, BottomMenuAdapter.ItemClickListener, BackgroundHost,
        SeekBar.OnSeekBarChangeListener, OnStickerSelectListener {

    /** Panels of the bottom menu: none, the cut-out subject, a sticker, a decorative sticker. */
    public static final int PANEL_NONE = 0;

    /** Shows the bottom menu with the items of one panel; PANEL_NONE hides it. */
    public final class PanelSwitcher {
        public int current = PANEL_NONE;

        public void show(int panel) {
            current = panel;
            if (panel == PANEL_NONE) {
                setMenuVisible(false);
                return;
            }
            menuAdapter.setItems(panelItems(panel));
            setMenuVisible(true);
        }
    }

    public boolean lightStatusBar = true;
    public boolean darkTheme = false;
    public String imagePath;
    public String lastImagePath;
    public CutoutParams currentCutoutParams;
    public boolean dialogShowing;
    public boolean pendingSave;

    public EditorView editorView;
    public LayerCanvas layerCanvas;
    public LayerList layerList;
    public EditorController editorController;
    public Overlay overlay;
    public StickerLayerView currentLayer;
    public StickerLayerView stickerLayer;
    public StickerLayerView layerView;
    public AddStickerLayerView addStickerLayer;

    public BottomMenuAdapter menuAdapter;
    public RecyclerView bottomBar;
    public final PanelSwitcher panelSwitcher = new PanelSwitcher();
    public final int cutoutPanel = 1;
    public final int stickerPanel = 2;
    public final int addPanel = 3;
    public View panel;
    public View hintView;
    public PopupWindow popupMenu;
    public Fragment currentPanel;
    public Fragment currentFragment;

    public boolean navigating;
    public boolean inEditMode;
    public int editMode;
    public int pickedColor;
    public boolean busy;

    public BackgroundSticker copiedSticker;
    public boolean copyPending;
    public boolean clearPending;
    public boolean removePending;
    public boolean applyPending;
    public boolean restorePending;
    public CutoutStencil pendingStencil;
    public PhotoItem pendingPhoto;
    public int pendingType;
    public String pendingTitle;
    public boolean pendingLocked;

    public String shopFileName;
    /** The shop's pick as its rows (ModelObserver, StateObserver: built, nothing registers them). */
    public CutoutStencil cutoutStencil;
    public PhotoItem photoItem;

    public final class Observers {
        public final EditorFragment editor = EditorFragment.this;
    }

    /** The shop's pick: its group (a title of R.array.backgroundTitle), to be shown on the canvas at the start. */
    public String shopBackgroundTitle;
    public boolean showShopBackground;

    /** Saving: the picture's name and size, the canvas renderer, the layout that starts it, and the processor that writes it (its worker holds it only weakly). */
    public ImageFileNamer imageInfo;
    public final FinalBitmapProvider bitmapSource = new FinalBitmapProvider();
    public boolean pendingLayout;
    public FinalImageProcessor processor;
    public int outputMode;
    public Uri savedUri;
    public boolean saving;
    /** The result screen over the canvas after a save, and the screen shown there. */
    public SaveFragment saveFragment;
    public Fragment currentItem;

    /** Message 2: the layers changed (a removal or a clear); the menu follows the selection. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                refreshState();
            }
        }
    };

    // ---- the tool panels: their state on the editor, their callbacks and host ----
    public FilterFragment filterFragment;
    public StrokeFragment strokeFragment;
    public TransparencyFragment transparencyFragment;
    public EdgeFragment edgeFragment;
    public RadioFragment radioFragment;
    /** The filter library of the canvas; the filter panel installs its own when there is none. */
    public FilterRegistry filterHelper;
    /** The subject's colour filter and edge filter, as the last filter run took them; a re-cut clears the first. */
    public Pair filterResult;
    public Pair edgeFilter;
    public final EditState editState = new EditState();
    public boolean isBusy;
    public int mode;
    public boolean syncingSeek;
    public boolean styleChanged;
    public boolean absorbing;
    /** One seek bar for the open panel: the filter's intensity (mode 4), the stroke's width (mode 3). */
    public View seekContainer;
    public SeekBar seekBar;

    /** What the canvas-size panel chose last. */
    public static final class EditState {
        public Preset radioPreset;
    }

    public final class FilterCallbackImpl implements FilterCallback {
        public final EditorFragment editor = EditorFragment.this;
    }

    public final class StrokeListener implements StrokeCallback {
        public final EditorFragment editor = EditorFragment.this;
    }

    public final class TransparentCallbackImpl implements TransparentCallback {
        public final EditorFragment editor = EditorFragment.this;
    }

    public final class EdgeListener implements EditSettings {
        public final EditorFragment editor = EditorFragment.this;
    }

    /** The canvas takes the chosen ratio: a 1:1 ratio gives a square canvas. */
    public final class RatioListener implements ProjectListener {
        public final EditorFragment editor = EditorFragment.this;

        public void onRatioChanged(float ratio) {
            editorView.setRadio(ratio);
        }
    }

    // ---- the background sheet ----
    public BackgroundFragment backgroundFragment;
    /** The sheet's last selection (group, entry, type, canvas size, picked colour), for its next opening. */
    public CanvasSize backgroundConfig;
    /** A gallery photo is being picked for the background (request 171); actionLog opens the picker. */
    public boolean update;
    public ActionLogger actionLog;
    /** The gallery background as picked, and its blur (the sheet's seek bar, 0 = none). */
    public Bitmap galleryBitmap;
    public int galleryBlur;
    public boolean pendingRefresh;
    public boolean loading;

    /** The background sheet's picks: each goes to the canvas background. */
    public final class EditorProgressHandler implements BackgroundCallback {
        public final EditorFragment editor = EditorFragment.this;

        /** After a stencil (which sized the canvas to itself), the canvas takes the ratio again. */
        public void applyRatio(float ratio, boolean fromStencil) {
            if (fromStencil) {
                editorView.setRadio(ratio);
            }
        }

        @Override
        public void onDragBackground(Object item, boolean immediately) {
            if (item instanceof CutoutStencil) {
                applyStencil((CutoutStencil) item, immediately);
            } else if (item instanceof PhotoItem) {
                applyPhoto((PhotoItem) item, immediately);
            }
        }

        @Override
        public void onDragLoading(boolean loading) {
            setLoading(loading);
        }

        @Override
        public void onDragRatio(float ratio, boolean fromStencil) {
            applyRatio(ratio, fromStencil);
        }

        @Override
        public void onDragBackgroundBar(int type) {
            editMode = 0;
        }

        @Override
        public void onDragMixProgress(int blur) {
            galleryBlur = blur;
            applyGalleryBlur();
        }

        @Override
        public void resetBackgroundType(CanvasSize size) {
            backgroundConfig = size;
        }

        @Override
        public void onBackgroundDismissed() {
            backgroundFragment = null;
            editMode = 0;
            refreshState();
        }
    }

    public final EditorProgressHandler progressHandler = new EditorProgressHandler();

    @Override
    public BackgroundCallback getBackgroundCallback() {
        return progressHandler;
    }

    /** The background sheet, on the selection it had when it closed last. */
    public void showBackgroundFragment() {
        Bundle args = new Bundle();
        if (backgroundConfig != null) {
            args.putInt("key_background_type", backgroundConfig.z);
            args.putInt("key_background_position", backgroundConfig.x);
            args.putInt("key_background_title_position", backgroundConfig.y);
            args.putString("key_absorb_color", backgroundConfig.name);
        }
        args.putInt("key_gallery_blur_value", galleryBlur);
        if (showShopBackground) {
            showShopBackground = false;
            args.putString("key_shop_fileName", shopFileName);
            args.putString("key_background_title", shopBackgroundTitle);
            args.putBoolean("key_is_show_background_fragment", true);
            args.putBoolean("key_is_firstFromBackground", true);
        }
        args.putFloat("key_radio_size", editorView.getEditorWidth() * 1f / editorView.getEditorHeight());
        backgroundFragment = new BackgroundFragment();
        backgroundFragment.setArguments(args);
        setMenuVisible(false);
        backgroundFragment.show(getSupportFragmentManager(), "mNewBackgroundFragment");
    }

    public void applyBackground(BackgroundSticker sticker) {
        showBackgroundFragment();
    }

    public void applyDefaultBackground() {
        showBackgroundFragment();
    }

    /** The gallery photo, blurred by galleryBlur (a radius of up to 25), is the canvas background. */
    public void applyGalleryBlur() {
        if (galleryBitmap == null) {
            return;
        }
        Bitmap bitmap = galleryBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (galleryBlur > 0) {
            RenderScriptBlur.blurBitmap(this, bitmap, Math.min(25, galleryBlur));
        }
        editorController.setImage(bitmap);
    }

    /** The gallery's pick for the background (request 171). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("key-select-paths");
        if (requestCode == 171 && resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
            galleryBitmap = BitmapFactory.decodeFile(paths.get(0));
            applyGalleryBlur();
            // The sheet's type 2 (a gallery photo) shows its blur seek bar.
            if (backgroundFragment != null && backgroundFragment.getView() != null) {
                backgroundFragment.backgroundType = 2;
                backgroundFragment.updateViewVisibility(2);
                backgroundFragment.updateBackgroundConfig();
            }
        }
        update = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** A background pick ends the eyedropper. */
    public void resetState() {
        editMode = 0;
    }

    public void setSelectionMode(boolean selecting) {
        setMenuVisible(selecting);
    }

    /** The background eyedropper: false starts it (a colour the subject gives goes to the background, edit mode 1). */
    public void setLayerLocked(boolean locked) {
        editMode = locked ? 0 : 1;
    }

    public Layer getCurrentLayer() {
        return layerList.selected;
    }

    /** A decorative sticker's action 5 (bottom menu): it is put down without its frame, and the menu closes. */
    public boolean fragmentLocked;

    public void commitTransaction() {
        dismissPanels();
    }

    public void commitAddSticker(Bitmap bitmap, AddStickerItem item) {
        fragmentLocked = false;
        setMenuVisible(false);
        layerCanvas.invalidate();
    }

    public final FilterCallbackImpl filterCallback = new FilterCallbackImpl();
    public final StrokeListener strokeListener = new StrokeListener();
    public final TransparentCallbackImpl transparentCallback = new TransparentCallbackImpl();
    public final EdgeListener edgeListener = new EdgeListener();
    public final RatioListener ratioListener = new RatioListener();

    @Override
    public FilterCallback getFilterCallback() {
        return filterCallback;
    }

    @Override
    public StrokeCallback getStrokeCallback() {
        return strokeListener;
    }

    @Override
    public TransparentCallback getTransparentCallback() {
        return transparentCallback;
    }

    @Override
    public EditSettings getSettings() {
        return edgeListener;
    }

    @Override
    public ProjectListener getProjectListener() {
        return ratioListener;
    }

    @Override
    public StickerDataProvider dataProvider() {
        return new EditorPanelListener(this);
    }

    @Override
    public void onSureClick(Fragment fragment) {
        closePanel(fragment);
    }

    @Override
    public void onDone(Fragment fragment) {
        closePanel(fragment);
    }

    @Override
    public void onStrokeDone(Fragment fragment) {
        closePanel(fragment);
    }

    @Override
    public void closeFragment(Fragment fragment) {
        closePanel(fragment);
    }

    @Override
    public void onRadioClosed(Fragment fragment) {
        closePanel(fragment);
    }

    /** A tool panel closes: its seek bar goes, the canvas takes touches again, the menu comes back. */
    public void closePanel(Fragment fragment) {
        setSeekVisible(false);
        setLayerInteractive(true);
        mode = 0;
        dismissEditor();
    }

    /** A sticker tapped in the sticker panel goes on the canvas, on a layer of its own. */
    @Override
    public void onStickerSelected(SlideItem sticker) {
        Bitmap bitmap = sticker.title == null ? null : BitmapFactory.decodeFile(sticker.title);
        if (bitmap != null) {
            addStickerItem(bitmap);
        }
    }

    public AddStickerItem addStickerItem(Bitmap bitmap) {
        AddStickerLayerView layer = new AddStickerLayerView(this, layerCanvas);
        AddStickerItem item = new AddStickerItem(layer, bitmap, this);
        layer.attachItem(item);
        layerList.insertLayer(layer);
        layerList.select(layer);
        addStickerLayer = layer;
        layerCanvas.invalidate();
        return item;
    }

    /** The canvas-size panel, on the ratio or ID-photo size chosen last. */
    public void showRadioFragment() {
        Preset preset = editState.radioPreset;
        Bundle args = new Bundle();
        args.putInt("key_screen_width", getResources().getDisplayMetrics().widthPixels);
        args.putInt("key_screen_height", getResources().getDisplayMetrics().heightPixels);
        args.putInt("key_radio_position", preset == null ? 0 : preset.id);
        args.putInt("key_radio_id_position", preset == null ? -1 : preset.ratioIndex);
        args.putInt("key_radio_style", preset == null ? 0 : preset.index);
        args.putInt("key_device_level", 1);
        args.putFloat("key_radio_width", editorView.getEditorWidth());
        args.putFloat("key_radio_height", editorView.getEditorHeight());
        radioFragment = new RadioFragment();
        radioFragment.setArguments(args);
        currentFragment = radioFragment;
        setMenuVisible(false);
        showFragment(radioFragment);
    }

    /** Runs a filter on the subject; the task shows its result on the sticker when it is done. */
    public void startTask(FilterTask task) {
        task.execute();
    }

    public void setSeekVisible(boolean visible) {
        seekContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLayerInteractive(boolean interactive) {
        if (layerList.selected instanceof StickerLayerView) {
            ((StickerLayerView) layerList.selected).interactive = interactive;
        }
    }

    public void setPanelShown(boolean shown) {
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setAbsorbing(boolean absorbing) {
        this.absorbing = absorbing;
    }

    /** A stroke preset ends the eyedropper. */
    public void setStrokeEnabled(boolean enabled) {
        if (!enabled) {
            onAbsorbModeExit(false);
        }
    }

    public void onStyleChanged(boolean changed) {
        styleChanged = changed;
        layerCanvas.invalidate();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!fromUser || !(layerList.selected instanceof StickerLayerView)) {
            return;
        }
        BackgroundSticker sticker = ((StickerLayerView) layerList.selected).activeChild;
        if (sticker == null) {
            return;
        }
        if (mode == 3) {
            // The stroke width, as the stroke presets give it.
            sticker.strokeColorIndex = progress;
            sticker.strokeWidth2 = app.util.ClickUtils.dpToPx(this, progress);
            sticker.strokePaint.setStrokeWidth(sticker.strokeWidth2);
            sticker.refresh();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /** The filter's intensity: the subject's filter runs again at the new strength. */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (mode != 4 || !(layerList.selected instanceof StickerLayerView)) {
            return;
        }
        BackgroundSticker sticker = ((StickerLayerView) layerList.selected).activeChild;
        if (sticker == null || !(sticker.filterType instanceof ImageFilterFx.FilterEntry)) {
            return;
        }
        ImageFilterFx.FilterEntry entry = (ImageFilterFx.FilterEntry) sticker.filterType;
        entry.intensity = bar.getProgress() / 100.0f;
        sticker.filterIntensity = entry.intensity;
        runFilter(sticker, entry);
    }

    /** The subject's filter, by its tag, runs again on its new picture (after a re-cut). */
    public void applyFilterTag(String tag, boolean reset) {
        BackgroundSticker sticker = layerView == null ? null : layerView.activeChild;
        ImageFilterFx.FilterEntry entry = FilterRegistry.filtersByName.get(tag);
        if (sticker != null && entry != null) {
            entry = entry.copy();
            entry.intensity = sticker.filterIntensity;
            runFilter(sticker, entry);
        }
    }

    public void runFilter(BackgroundSticker sticker, ImageFilterFx.FilterEntry entry) {
        sticker.filterRef = new Pair<>(ImageFilterFx.class, entry.copy());
        filterResult = sticker.filterRef;
        FilterTask task = new FilterTask(new FilterSource(sticker.getSourceBitmap(), sticker.imagePath), filterHelper, sticker.filterRef);
        task.filter = edgeFilter;
        task.sticker = sticker;
        startTask(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_editor);
        editorView = findViewById(R.id.editor_view);
        panel = findViewById(R.id.fl_editor_panel);
        hintView = findViewById(R.id.tv_editor_hint);
        bottomBar = findViewById(R.id.rv_editor_menu);
        seekContainer = findViewById(R.id.ll_editor_seek);
        seekBar = findViewById(R.id.editor_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.tv_editor_size).setOnClickListener(v -> showRadioFragment());
        findViewById(R.id.tv_editor_text).setOnClickListener(v -> {
            setMenuVisible(false);
            currentFragment = new app.editor2.FontFragment();
            showFragment(currentFragment);
        });
        findViewById(R.id.tv_editor_sticker).setOnClickListener(v -> {
            setMenuVisible(false);
            currentFragment = new StickerFragment();
            showFragment(currentFragment);
        });
        // The filter library of the canvas: the edge panel takes its edge filter from it.
        filterHelper = new FilterRegistry(this);
        menuAdapter = new BottomMenuAdapter(this, Glide.with(this).asDrawable());
        menuAdapter.listener = this;
        bottomBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomBar.setAdapter(menuAdapter);
        findViewById(R.id.iv_editor_layer).setOnClickListener(this::showLayerPopup);
        findViewById(R.id.tv_editor_save).setOnClickListener(view -> save());
        findViewById(R.id.iv_editor_back).setOnClickListener(view -> onBackPressed());
        editorView.addOnLayoutChangeListener(new BoundsChangeListener(this));

        layerCanvas = new LayerCanvas(this);
        layerList = layerCanvas.layers;
        layerCanvas.invalidator = editorView;
        editorController = new EditorController(this, layerCanvas);
        layerList.insertLayer(editorController);
        // Layers map the design rect onto the view: a resized canvas keeps the subject in place.
        editorView.outerRect.set(editorView.designRect);
        editorView.setEditor(layerCanvas);

        imagePath = getIntent().getStringExtra("imagePath");
        shopFileName = getIntent().getStringExtra("key_shop_fileName");
        shopBackgroundTitle = getIntent().getStringExtra("key_background_title");
        showShopBackground = getIntent().getBooleanExtra("key_is_show_background_fragment", false);
        currentCutoutParams = AppUtils.cachedHolder;
        actionLog = AdProvider.get() == null ? null : AdProvider.get().getActionLogger();
        // The subject is placed once the canvas has its size.
        editorView.post(() -> {
            if (imagePath != null) {
                loadImage(imagePath, true, false);
            }
            // A stencil or background chosen in the shop ("use"): the sheet puts it on the canvas once its groups load.
            if (showShopBackground && shopFileName != null) {
                showBackgroundFragment();
            }
        });
        panelSwitcher.show(PANEL_NONE);
    }

    /**
     * Puts the picture at path on the canvas. A new subject gets a layer of its own; otherwise
     * (a re-cut) the selected subject takes the new picture.
     */
    public void loadImage(String path, boolean newLayer, boolean compact) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Toast.makeText(this, R.string.editor_image_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        lastImagePath = path;
        if (!newLayer && layerView != null && layerView.activeChild != null) {
            layerView.activeChild.imagePath = path;
            layerView.activeChild.setSourceBitmap(bitmap);
            return;
        }
        StickerLayerView layer = new StickerLayerView(this, layerCanvas);
        layer.listener2 = this;
        BackgroundSticker sticker = new BackgroundSticker(layer, path);
        sticker.selectionListener = layer;
        sticker.compact = compact;
        sticker.inCutoutMode = true;
        sticker.setBackgroundSource(currentCutoutParams);
        layer.addChild(sticker);
        layerList.insertLayer(layer);
        layerList.select(layer);
        layerView = layer;
        currentLayer = layer;
        sticker.setImage(bitmap);
        sticker.centerToPosition();
        layerCanvas.invalidate();
    }

    /**
     * Saves the canvas as a picture of its size: the selection frames are put away, and once the
     * canvas is laid out at that size (BoundsChangeListener) the picture goes to runBitmapTask.
     */
    public void save() {
        if (saving || editorView.getWidth() <= 0) {
            return;
        }
        saving = true;
        for (Layer layer : layerList) {
            if (layer.getVisibility() == View.GONE) {
                layer.setVisibility(View.VISIBLE);
            }
        }
        imageInfo = new ImageFileNamer();
        imageInfo.width = editorView.getWidth();
        imageInfo.height = editorView.getHeight();
        bitmapSource.editor = layerCanvas;
        bitmapSource.viewWidth = imageInfo.width;
        bitmapSource.viewHeight = imageInfo.height;
        pendingLayout = true;
        editorView.requestLayout();
    }

    /**
     * Writes the task's picture into the media store (DCIM/Cutout) on the save pipeline of
     * ProcessingService; the result goes to onSaved.
     */
    public void runBitmapTask(BitmapTask task) {
        task.callback = new RequestCallback<Uri>() {
            @Override
            public void onResult(Uri uri) {
                onSaved(uri);
            }

            @Override
            public void onFailure() {
                saving = false;
                Toast.makeText(EditorFragment.this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
            }
        };
        bindService(new Intent(this, ProcessingService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ProcessingService service = ((ProcessingService.ServiceBinder) binder).getService();
                (processor = new FinalImageProcessor(task, service)).onProgress(100);
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** The picture is saved: it joins the cut-out album. */
    public void onSaved(Uri uri) {
        savedUri = uri;
        saving = false;
        pendingSave = false;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                CutoutEditorLauncher.launchSolsaRex(this, cursor.getString(0));
            }
        }
        Toast.makeText(this, R.string.editor_saved, Toast.LENGTH_SHORT).show();
        saveFragment = new SaveFragment();
        saveFragment.savedUri = uri;
        currentItem = saveFragment;
        setSaving(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor_save, saveFragment).commitNow();
        saveFragment.loadSavedImage(editorView.getWidth());
    }

    @Override
    public SaveActionListener getSaveActionListener() {
        return new EditorActionListener(this);
    }

    /** Shows the result screen's place over the canvas, or hides it to go on editing. */
    public void setSaving(boolean shown) {
        findViewById(R.id.fl_editor_save).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Takes a screen shown over the canvas away. */
    public void closeItem(Fragment item) {
        if (item != null) {
            getSupportFragmentManager().beginTransaction().remove(item).commitNow();
        }
    }

    /** Before leaving: the layers' pending messages are dropped. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Leaving with work that is not saved asks first (FinishClickListener leaves). */
    @Override
    public void onBackPressed() {
        if (savedUri != null) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.editor_exit_message)
                .setPositiveButton(R.string.editor_exit_leave, new FinishClickListener(this))
                .setNegativeButton(R.string.editor_exit_stay, null)
                .show();
    }

    /** The layers popup: each sticker layer with its eye (show, hide) and its remove button. */
    public void showLayerPopup(View anchor) {
        int count = 0;
        for (Layer layer : layerList) {
            if (layer instanceof StickerLayerView || layer instanceof AddStickerLayerView) {
                count++;
            }
        }
        LayerPopup popup = new LayerPopup(this, layerList, count);
        popup.listener = new InsetsBottomListener(this);
        popupMenu = popup;
        hintView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        popup.showAsDropDown(anchor);
    }

    /** A copy of the sticker on a layer of its own; setImage applies the copied look. */
    public void copySticker(BackgroundSticker sticker) {
        copiedSticker = sticker;
        copyPending = true;
        StickerLayerView layer = new StickerLayerView(this, layerCanvas);
        layer.listener2 = this;
        BackgroundSticker copy = new BackgroundSticker(layer, sticker.imagePath);
        copy.selectionListener = layer;
        copy.inCutoutMode = sticker.inCutoutMode;
        copy.linkedSticker = sticker;
        copy.applyLinkedTransform = true;
        layer.addChild(copy);
        layerList.insertLayer(layer);
        layerList.select(layer);
        currentLayer = layer;
        copy.setImage(sticker.sourceBitmap);
        layerCanvas.invalidate();
    }

    public void commitCopy() {
    }

    /** The items of a panel: Point3(x icon, y title, z action of BottomMenuAdapter). */
    public List<Point3> panelItems(int panel) {
        int[][] all = {
                {R.drawable.editor_ic_menu_hide, R.string.editor_menu_hide, 0},
                {R.drawable.editor_ic_menu_filter, R.string.editor_menu_filter, 1},
                {R.drawable.editor_ic_menu_stroke, R.string.editor_menu_stroke, 2},
                {R.drawable.editor_ic_menu_transparency, R.string.editor_menu_transparency, 3},
                {R.drawable.editor_ic_menu_edge, R.string.editor_menu_edge, 4},
                {R.drawable.editor_ic_menu_background, R.string.editor_menu_background, 5},
                {R.drawable.editor_ic_menu_mirror, R.string.editor_menu_mirror, 7},
                {R.drawable.editor_ic_menu_delete, R.string.editor_menu_delete, 8},
                {R.drawable.editor_ic_menu_dismiss, R.string.editor_menu_dismiss, 6},
        };
        ArrayList<Point3> items = new ArrayList<>();
        for (int[] entry : all) {
            // A decorative sticker has no filter, stroke, edge, transparency or mirror.
            if (panel == addPanel && entry[2] != 0 && entry[2] != 5 && entry[2] != 8 && entry[2] != 6) {
                continue;
            }
            Point3 point = new Point3();
            point.x = entry[0];
            point.y = entry[1];
            point.z = entry[2];
            items.add(point);
        }
        return items;
    }

    /** The sticker panel closed: the menu of the panel it switched to shows. */
    public void updatePanel(boolean expand) {
        setMenuVisible(expand);
    }

    public void setMenuVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            panelSwitcher.current = PANEL_NONE;
        }
    }

    /** The menu follows the selected layer after a change of the layers. */
    public void refreshState() {
        Layer selected = layerList.selected;
        if (selected instanceof StickerLayerView && ((StickerLayerView) selected).activeChild != null
                && layerList.items.contains(selected)) {
            BackgroundSticker sticker = ((StickerLayerView) selected).activeChild;
            panelSwitcher.show(sticker.inCutoutMode ? cutoutPanel : stickerPanel);
        } else if (selected instanceof AddStickerLayerView && layerList.items.contains(selected)) {
            panelSwitcher.show(addPanel);
        } else {
            panelSwitcher.show(PANEL_NONE);
        }
        layerCanvas.invalidate();
    }

    public void dismissPanels() {
        if (currentFragment != null) {
            removeFragment(currentFragment);
            currentFragment = null;
        }
    }

    public void hideEditorPanels() {
        dismissPanels();
        panel.setVisibility(View.GONE);
    }

    /** The open tool panel closes and the menu of the selected layer comes back. */
    public void dismissEditor() {
        hideEditorPanels();
        refreshState();
    }

    public void dismissFragment() {
        dismissPanels();
    }

    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        panel.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor_panel, fragment).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public void detachPanel(Fragment fragment) {
        removeFragment(fragment);
    }

    public void onItemSelected(BackgroundSticker sticker) {
        lastImagePath = sticker.imagePath;
    }

    public void updateUiState(boolean active) {
        if (!active && panelSwitcher.current != PANEL_NONE && currentFragment == null) {
            refreshState();
        }
        layerCanvas.invalidate();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void onAbsorbModeExit(boolean picked) {
        editMode = 0;
    }

    public void onEditModeStarted() {
        setMenuVisible(false);
    }

    public void openPanel(String tag, AddStickerItem item) {
        addStickerLayer = item.layerView;
    }

    public void showLockedHint() {
        Toast.makeText(this, R.string.editor_layer_locked, Toast.LENGTH_SHORT).show();
    }

    /** The flip icon on a cut-out subject: cut it out again. */
    public void applySticker(BackgroundSticker sticker) {
        editBackground(sticker);
    }

    /** The flip icon on a picture that was not cut out: the background sheet (editor tools). */
    public void showBackgroundPicker() {
        showBackgroundFragment();
    }

    public void applyStencil(CutoutStencil stencil, boolean immediately) {
        setBackgroundPicture(stencil.cutoutBackgroundLocalPath);
    }

    public void applyPhoto(PhotoItem photo, boolean immediately) {
        setBackgroundPicture(photo.title);
    }

    /** A downloaded stencil or photo (its local file) becomes the canvas background. */
    public void setBackgroundPicture(String localPath) {
        Bitmap bitmap = localPath == null ? null : BitmapFactory.decodeFile(localPath);
        if (bitmap != null) {
            editorController.setImage(bitmap);
        }
    }

    public void showCutoutDialog(String path) {
    }

    public void editBackground(BackgroundSticker sticker) {
    }

    public void showImageCutout() {
    }

    public void openMain() {
    }
}
