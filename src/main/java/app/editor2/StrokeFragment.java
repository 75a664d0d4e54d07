/*
 * Panel for choosing an outline style for a background sticker: a horizontal row of eight stroke
 * presets and, for any preset but 0, a row of colors plus a custom color button and an absorb
 * color button. onCreate takes the host BackgroundHost and its StrokeCallback. onViewCreated
 * restores state from the arguments, builds both adapters and starts StrokeColorLoadTask, which
 * builds one TextStyle per preset from parallel arrays and then restores both selections. The
 * custom color and absorb buttons cast the callback to EditorFragment.StrokeListener and act
 * directly on the editor's selected StickerLayerView. Cancel and OK both just report onStrokeDone
 * to the host.
 */
package app.editor2;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.cutoutbackgroud.view.BackgroundCircleImageView;

import app.adapter.StrokeAdapter;
import app.adapter.StrokeColorAdapter;
import app.listener.BackgroundHost;
import com.bumptech.glide.request.RequestOptions;
import app.callback.StrokeCallback;
import app.editor.model.TextStyle;
import app.editor.ui.EditorFragment;
import app.editor.ui.SelectionCallback;
import app.layers.Layer;
import app.overlay.StickerLayerView;
import app.sticker.element.BackgroundSticker;
import app.util2.AppUtils;
import belbenor.cutout.backgroundchanger.R;

import java.util.ArrayList;

public class StrokeFragment extends Fragment implements View.OnClickListener, StrokeColorAdapter.StrokeColorListener, StrokeAdapter.StrokeHost {
    public com.bumptech.glide.RequestBuilder glideManager;
    public RecyclerView strokeColorRecycler;
    public RecyclerView strokeRecycler;
    public LinearLayout strokeColorLayout;
    public AppCompatImageView customColorButton;
    public AppCompatTextView strokeColorBorderLabel;
    public BackgroundCircleImageView absorbColorView;
    public AppCompatImageView cancelButton;
    public AppCompatImageView okButton;

    /**
     * Parallel per-preset arrays. doInBackground loops over strokeIcons.length and indexes the
     * others with the same i, so each must be at least as long as strokeIcons (eight).
     */
    public int[] strokeColors;
    public int[] strokeIcons;
    public Paint.Style[] strokeStyles;
    public int[] strokeWidths;
    public StrokeColorAdapter strokeColorAdapter;
    public StrokeAdapter strokeAdapter;
    public ArrayList strokeItems = new ArrayList();
    /**
     * A negative value means the color row is not scrolled after loading.
     */
    public int colorPosition = -1;
    public int strokeColor;
    /**
     * -16777216 is 0xFF000000, opaque black, used when the arguments give no absorb color.
     */
    public int absorbColor = -16777216;
    /**
     * Index into strokeItems and into StrokeAdapter's rows.
     */
    public int strokePosition = 0;
    /**
     * Used as the scroll offset that places the restored color about mid-screen.
     */
    public int halfScreenWidth;
    public StrokeCallback colorPickerCallback;
    public BackgroundHost callback;
    public boolean isInitialized = false;
    public boolean isCustomColor = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        // Without a BackgroundHost activity, callback and colorPickerCallback stay null, so none
        // of the four buttons does anything.
        if (activity instanceof BackgroundHost) {
            this.callback = (BackgroundHost) activity;
        }
        BackgroundHost backgroundHost = this.callback;
        if (backgroundHost != null) {
            this.colorPickerCallback = backgroundHost.getStrokeCallback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_stroke, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Bundle bundle2 = this.getArguments();
        if (bundle2 != null) {
            // Bundle.getInt without a default returns 0, so a bundle lacking this key replaces the
            // -1 default with 0 and the color row is then scrolled to position 0.
            this.colorPosition = bundle2.getInt("key_stroke_color_position");
            this.strokeColor = bundle2.getInt("key_stroke_color");
            this.strokePosition = bundle2.getInt("key_stroke_position");
            bundle2.getInt("key_stroke_width");
            this.isCustomColor = bundle2.getBoolean("key_stroke_is_custom_color", false);
            // The field's current value is the fallback, so black survives a missing key.
            this.absorbColor = bundle2.getInt("key_absorb_color", this.absorbColor);
        }
        this.strokeColorRecycler = view.findViewById(R.id.stroke_color_recycler);
        this.strokeRecycler = (RecyclerView) view.findViewById(R.id.stroke_recycler);
        AppCompatTextView appCompatTextView = (AppCompatTextView) view.findViewById(R.id.tv_stroke_title);
        this.strokeColorLayout = (LinearLayout) view.findViewById(R.id.ll_stroke_color);
        this.customColorButton = (AppCompatImageView) view.findViewById(R.id.iv_stroke_custom_color);
        this.strokeColorBorderLabel = (AppCompatTextView) view.findViewById(R.id.tv_stroke_color_border);
        this.absorbColorView = (BackgroundCircleImageView) view.findViewById(R.id.stroke_absorb_color);
        this.cancelButton = (AppCompatImageView) view.findViewById(R.id.iv_stroke_cancel);
        this.okButton = (AppCompatImageView) view.findViewById(R.id.iv_stroke_ok);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.customColorButton.setOnClickListener(this);
        this.absorbColorView.setOnClickListener(this);
        // Example: a 1080-pixel-wide screen gives 540.
        this.halfScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels / 2;
        this.strokeColors = new int[]{Color.parseColor("#000000"), belbenor.cutout.backgroundchanger.R.color.bg_stroke_1_color, belbenor.cutout.backgroundchanger.R.color.bg_stroke_2_color, belbenor.cutout.backgroundchanger.R.color.bg_stroke_3_color, belbenor.cutout.backgroundchanger.R.color.bg_stroke_4_color, belbenor.cutout.backgroundchanger.R.color.bg_stroke_5_color, belbenor.cutout.backgroundchanger.R.color.bg_stroke_6_color, belbenor.cutout.backgroundchanger.R.color.bg_stroke_7_color};
        this.strokeIcons = new int[]{belbenor.cutout.backgroundchanger.R.drawable.ic_prohibit, R.drawable.stroke_2, R.drawable.stroke_3, R.drawable.stroke_4, R.drawable.stroke_7, R.drawable.stroke_1, R.drawable.stroke_5, R.drawable.stroke_6};
        // Presets 0 to 4 draw an outline, and presets 5 to 7 are filled.
        this.strokeStyles = new Paint.Style[]{Paint.Style.STROKE, Paint.Style.STROKE, Paint.Style.STROKE, Paint.Style.STROKE, Paint.Style.STROKE, Paint.Style.FILL, Paint.Style.FILL, Paint.Style.FILL};
        this.strokeWidths = new int[]{1, 5, 5, 5, 5, 1, 1, 15};
        // One bitmap request builder, handed to StrokeAdapter for loading the preset icons.
        this.glideManager = com.bumptech.glide.Glide.with(this).asBitmap().apply(new RequestOptions());
        // Orientation 0 is horizontal, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        this.strokeColorRecycler.setLayoutManager(linearLayoutManager);
        StrokeColorAdapter strokeColorAdapter = new StrokeColorAdapter(getActivity());
        this.strokeColorAdapter = strokeColorAdapter;
        this.strokeColorRecycler.setAdapter(strokeColorAdapter);
        // Color picks reach this fragment through StrokeColorListener once the listener is set.
        this.strokeColorAdapter.listener = this;
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), 0, false);
        this.strokeRecycler.setLayoutManager(linearLayoutManager2);
        StrokeAdapter strokeAdapter = new StrokeAdapter(getActivity(), this.glideManager);
        this.strokeAdapter = strokeAdapter;
        this.strokeRecycler.setAdapter(strokeAdapter);
        // Preset picks reach this fragment through StrokeHost.
        this.strokeAdapter.listener = this;
        // Preset 0 hides the color row.
        if (this.strokePosition == 0) {
            this.strokeColorLayout.setVisibility(View.GONE);
        } else {
            this.strokeColorLayout.setVisibility(View.VISIBLE);
        }
        // The border label marks that a custom color is in use.
        this.strokeColorBorderLabel.setVisibility(this.isCustomColor ? View.VISIBLE : View.GONE);
        this.absorbColorView.setCircleBackgroundColor(this.absorbColor);
        // Started last because its onPostExecute writes into both adapters and the recycler's
        // layout manager.
        new StrokeColorLoadTask().execute(new String[0]);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel and OK make the same call; the host decides what each finally does.
        if (id == R.id.iv_stroke_cancel) {
            BackgroundHost backgroundHost = this.callback;
            if (backgroundHost != null) {
                backgroundHost.onStrokeDone(this);
            }
        } else if (id == R.id.iv_stroke_ok) {
            BackgroundHost backgroundHost2 = this.callback;
            if (backgroundHost2 != null) {
                backgroundHost2.onStrokeDone(this);
            }
        } else if (id == R.id.iv_stroke_custom_color) {
            if (this.colorPickerCallback != null) {
                this.strokeColorBorderLabel.setVisibility(View.VISIBLE);
                // Reads strokeItems, which StrokeColorLoadTask fills, and sets underline on the
                // current preset; only a new load task resets it to false.
                TextStyle textStyle = (TextStyle) this.strokeItems.get(this.strokePosition);
                textStyle.underline = true;
                // The cast assumes the callback is an EditorFragment.StrokeListener; any other
                // StrokeCallback throws ClassCastException here.
                EditorFragment.StrokeListener strokeListener = (EditorFragment.StrokeListener) this.colorPickerCallback;
                EditorFragment owner = strokeListener.editor;
                Layer selectedLayer = owner.layerList.selected;
                // When the selected layer is not a sticker layer, no picker opens and the panel
                // stays, but the preset color selection below is still cleared.
                if (selectedLayer instanceof StickerLayerView) {
                    StickerLayerView stickerLayerView = (StickerLayerView) selectedLayer;
                    owner.stickerLayer = stickerLayerView;
                    BackgroundSticker backgroundSticker = stickerLayerView.activeChild;
                    // The picker opens only if an active child exists and either its visibility is
                    // 8 (View.GONE) or the layer holds exactly one item; otherwise a tip toast is
                    // shown.
                    if (backgroundSticker != null && (backgroundSticker.visibility == 8 || stickerLayerView.getItemCount() == 1)) {
                        // fontName holds a color string, from the resource array or from
                        // toHexColor, and Color.parseColor throws IllegalArgumentException if it
                        // cannot parse it.
                        ColorPickerPopup colorPickerPopup = new ColorPickerPopup(strokeListener.editor, Color.parseColor(textStyle.fontName), backgroundSticker.rotationState);
                        colorPickerPopup.listener = new SelectionCallback(strokeListener, backgroundSticker, textStyle);
                        // Gravity 80 is Gravity.BOTTOM, with no offset.
                        colorPickerPopup.showAtLocation(colorPickerPopup.contentView, 80, 0, 0);
                    } else {
                        EditorFragment activity = strokeListener.editor;
                        Toast.makeText(activity, activity.getResources().getString(belbenor.cutout.backgroundchanger.R.string.background_select_tip), 0).show();
                    }
                    // The panel is hidden in both branches once a sticker layer is found.
                    strokeListener.editor.setPanelShown(false);
                }
                textStyle.fontName = textStyle.fontName;
                // Drop the preset color selection while a custom color is used
                StrokeColorAdapter strokeColorAdapter = this.strokeColorAdapter;
                strokeColorAdapter.previousPosition = strokeColorAdapter.selectedPosition;
                strokeColorAdapter.selectedPosition = -1;
                strokeColorAdapter.notifyItemChanged(-1);
                // The previously selected row is rebound so it draws unselected.
                strokeColorAdapter.notifyItemChanged(strokeColorAdapter.previousPosition);
            }
        } else if (id == R.id.stroke_absorb_color && this.colorPickerCallback != null) {
            // The icon switches to its finished drawable when absorbing starts.
            this.absorbColorView.setImageResource(belbenor.cutout.backgroundchanger.R.drawable.ic_stroke_color_absorption_finish);
            TextStyle textStyle2 = (TextStyle) this.strokeItems.get(this.strokePosition);
            StrokeCallback strokeCallback2 = this.colorPickerCallback;
            // The color shown on the absorb button is what ends up in the style, converted to a
            // hex string below.
            int i = this.absorbColor;
            EditorFragment.StrokeListener strokeListener = (EditorFragment.StrokeListener) strokeCallback2;
            Layer activeLayer = strokeListener.editor.layerList.selected;
            if (activeLayer instanceof StickerLayerView) {
                EditorFragment editorFragment = strokeListener.editor;
                // The selected sticker layer becomes the editor's working layer and is selected
                // again.
                editorFragment.stickerLayer = (StickerLayerView) activeLayer;
                editorFragment.layerList.select(editorFragment.stickerLayer);
            }
            // If the selected layer was not a sticker layer, the editor's previously stored
            // stickerLayer is used.
            if (strokeListener.editor.stickerLayer != null) {
                // The layer is hidden before the check below, so it is hidden in both the toast
                // branch and the absorb branch.
                strokeListener.editor.stickerLayer.setVisibility(8);
                StickerLayerView stickerLayerView = strokeListener.editor.stickerLayer;
                BackgroundSticker backgroundSticker = stickerLayerView.activeChild;
                // The same condition as in the custom color branch, negated.
                if (backgroundSticker == null || !(backgroundSticker.visibility == 8 || stickerLayerView.getItemCount() == 1)) {
                    EditorFragment activity = strokeListener.editor;
                    Toast.makeText(activity, activity.getResources().getString(belbenor.cutout.backgroundchanger.R.string.background_select_tip), 0).show();
                } else {
                    backgroundSticker.setVisibility(8);
                    strokeListener.editor.styleChanged = true;
                    backgroundSticker.enterAbsorbMode();
                    // The preset's fontName is overwritten with the hex form of absorbColor, and
                    // the style is applied to the sticker.
                    textStyle2.fontName = AppUtils.toHexColor(i);
                    backgroundSticker.applyStyle(textStyle2);
                    EditorFragment editorFragment2 = strokeListener.editor;
                    // The layer is marked non-interactive, tap-pending and dirty, and then
                    // setAbsorbing(false) is called on the editor.
                    editorFragment2.stickerLayer.interactive = false;
                    editorFragment2.stickerLayer.tapPending = true;
                    editorFragment2.stickerLayer.dirty = true;
                    editorFragment2.setAbsorbing(false);
                }
            }
        }
    }

    public final class StrokeColorLoadTask extends AsyncTask<String, String, String> {
        /**
         * Filled on the background thread and copied into strokeItems on the main thread in
         * onPostExecute.
         */
        private final ArrayList loadedItems = new ArrayList();
        private String[] stringArray;
        private int[] intArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resources are read in onPreExecute on the main thread before doInBackground runs;
            // both arrays need at least as many entries as strokeIcons.
            this.stringArray = StrokeFragment.this.getActivity().getResources().getStringArray(belbenor.cutout.backgroundchanger.R.array.strokeColor);
            this.intArray = StrokeFragment.this.getActivity().getResources().getIntArray(belbenor.cutout.backgroundchanger.R.array.strokePosition);
        }

        @Override
        protected String doInBackground(String... strArr) {
            this.loadedItems.clear();
            // Example: i = 5 gives icon stroke_1, FILL style, width 1, fontName stringArray[5] and
            // alpha intArray[5].
            for (int i = 0; i < StrokeFragment.this.strokeIcons.length; i++) {
                TextStyle textStyle = new TextStyle();
                textStyle.id = StrokeFragment.this.strokeIcons[i];
                int i2 = StrokeFragment.this.strokeColors[i];
                textStyle.paintStyle = StrokeFragment.this.strokeStyles[i];
                // color stores the preset index, not a color value.
                textStyle.color = i;
                textStyle.underline = false;
                textStyle.fontName = stringArray[i];
                textStyle.size = StrokeFragment.this.strokeWidths[i];
                textStyle.alpha = intArray[i];
                // Only preset 2 is bold.
                if (i == 2) {
                    textStyle.bold = true;
                } else {
                    textStyle.bold = false;
                }
                this.loadedItems.add(textStyle);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // strokeItems is replaced completely, and the adapter's items are then refilled from
            // it.
            StrokeFragment.this.strokeItems.clear();
            StrokeFragment.this.strokeItems.addAll(this.loadedItems);
            StrokeAdapter strokeAdapter = StrokeFragment.this.strokeAdapter;
            ArrayList items = StrokeFragment.this.strokeItems;
            if (items != null) {
                strokeAdapter.items.clear();
                strokeAdapter.items.addAll(items);
                strokeAdapter.notifyDataSetChanged();
            }
            // With a custom color, no preset color is highlighted, and the previous highlight is
            // rebound away.
            if (StrokeFragment.this.isCustomColor) {
                StrokeColorAdapter strokeColorAdapter = StrokeFragment.this.strokeColorAdapter;
                strokeColorAdapter.previousPosition = strokeColorAdapter.selectedPosition;
                strokeColorAdapter.selectedPosition = -1;
                strokeColorAdapter.notifyItemChanged(-1);
                strokeColorAdapter.notifyItemChanged(strokeColorAdapter.previousPosition);
            } else {
                // Otherwise the saved color is selected, and the row is scrolled only when
                // colorPosition is not negative.
                StrokeFragment.this.strokeColorAdapter.selectColor(StrokeFragment.this.strokeColor);
                if (StrokeFragment.this.colorPosition >= 0) {
                    ((LinearLayoutManager) StrokeFragment.this.strokeColorRecycler.getLayoutManager()).scrollToPositionWithOffset(StrokeFragment.this.colorPosition, StrokeFragment.this.halfScreenWidth);
                }
            }
            // Mark the current stroke as selected
            StrokeAdapter strokeAdapter2 = StrokeFragment.this.strokeAdapter;
            int position = StrokeFragment.this.strokePosition;
            strokeAdapter2.previousPosition = strokeAdapter2.selectedPosition;
            strokeAdapter2.selectedPosition = position;
            strokeAdapter2.notifyItemChanged(position);
            // Both the new and the previously selected preset rows are rebound so only one shows
            // as selected.
            strokeAdapter2.notifyItemChanged(strokeAdapter2.previousPosition);
        }
    }
}
