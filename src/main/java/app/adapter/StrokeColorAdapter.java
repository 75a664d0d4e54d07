/*
 * Shows a row of color swatches read from the color.json asset and applies a tapped color as a
 * stroke style to the selected sticker in the editor. The constructor fills the list of color
 * strings. RecyclerView then calls onCreateViewHolder and onBindViewHolder, which size each item
 * to a tenth of the screen width and mark selectedPosition. The view holder's click handler casts
 * the listener to StrokeFragment and reaches through it into the editor. selectColor and the click
 * handler both move the single selection marker by saving the old index in previousPosition and
 * redrawing both rows. isText must be set before any holder is created, because it picks the
 * layout and the corner radius.
 */
package app.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.editor.model.TextStyle;
import app.editor.ui.EditorFragment;
import app.editor2.StrokeFragment;
import app.io.StreamUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import app.layers.Layer;
import app.overlay.StickerLayerView;
import app.sticker.element.BackgroundSticker;
import app.util2.RoundOutlineProvider;

import java.util.ArrayList;

public final class StrokeColorAdapter extends RecyclerView.Adapter {
   public StrokeColorListener listener;
   public Context context;
   /**
    * Color strings that Color.parseColor must accept; an unparseable entry throws when its row is
    * bound or tapped.
    */
   public ArrayList colors;
   public LayoutInflater inflater;
   /**
    * Index that held the marker before the last change, kept so that its row can be redrawn
    * without the marker.
    */
   public int previousPosition;
   /**
    * Starts at 3, so the row drawn with the white default drawable is marked before any selection
    * is made.
    */
   public int selectedPosition = 3;
   public int itemWidth;
   /**
    * When false, taps are ignored entirely.
    */
   public boolean enabled = true;
   /**
    * Switches to the text-color layout and corner radius; it is read only when holders are
    * created, so changing it later does not affect rows already inflated.
    */
   public boolean isText = false;

   public StrokeColorAdapter(FragmentActivity activity) {
      this.context = activity;
      Color.parseColor("#898989");
      this.inflater = LayoutInflater.from(activity);
      activity.getResources().getColor(R.color.cutout_theme_color);
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
      // Ten swatches fill the screen width; for example, a 1080 px wide screen gives 108 px per
      // item.
      this.itemWidth = metrics.widthPixels / 10;
      this.colors = new ArrayList();
      AssetManager assets = activity.getAssets();
      if(assets != null) {
         try {
            JSONObject colorJson = JSON.parseObject(StreamUtils.readString(assets.open("color.json")));
            if(colorJson != null) {
               // Keys are read as color0, color1 and so on, up to one less than the number of
               // entries, and a missing key is skipped; with keys color0 and color2 only color0
               // and color1 are tried, so color2 is never read.
               for(int index = 0; index < colorJson.size(); ++index) {
                  String color = colorJson.getString("color" + index);
                  if(color != null) {
                     this.colors.add(color);
                  }
               }
            }
         } catch (Exception ignored) {
            // a missing or malformed asset leaves the color list empty
         }
      }

   }

   @Override
   public final int getItemCount() {
      return this.colors != null?this.colors.size():0;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      StrokeColorAdapter.StrokeColorViewHolder viewHolder = (StrokeColorAdapter.StrokeColorViewHolder)holder;
      // Parsed for every row, including positions 0 and 3 that show drawables instead, so an
      // unparseable entry at any position throws here.
      int color = Color.parseColor((String)this.colors.get(position));
      if(position == this.selectedPosition) {
         viewHolder.selector.setVisibility(View.VISIBLE);
      } else {
         viewHolder.selector.setVisibility(View.GONE);
      }

      // Positions 0 and 3 get drawable shapes instead of a flat fill; every other row shows the
      // parsed color.
      if(position == 0) {
         viewHolder.swatch.setBackgroundResource(R.drawable.ic_color_default_black_shape);
      } else if(position == 3) {
         viewHolder.swatch.setBackgroundResource(R.drawable.ic_color_default_white_shape);
      } else {
         viewHolder.swatch.setBackgroundColor(color);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
      View itemView;
      if(this.isText) {
         itemView = this.inflater.inflate(R.layout.adapter_text_color_item, parent, false);
      } else {
         itemView = this.inflater.inflate(R.layout.adapter_stroke_color_item, parent, false);
      }

      // Forces the inflated item to itemWidth, whatever width the layout itself declares.
      itemView.getLayoutParams().width = this.itemWidth;
      return new StrokeColorAdapter.StrokeColorViewHolder(itemView);
   }

   /**
    * Example: 0xFFFF0000 becomes "ffff0000" and then "#ff0000". Each list entry is tested as a
    * case-sensitive substring of that string, and the loop stops at the first hit. If nothing
    * matches, the selection stays as it was; if the match is already selected, nothing is redrawn.
    */
   public final void selectColor(int colorValue) {
      // replace the alpha byte of the hex string with '#' and select the first matching entry
      String hex = Integer.toHexString(colorValue);
      StringBuilder builder = new StringBuilder(hex);
      builder.replace(0, 2, "#");
      hex = builder.toString();

      int size = this.colors.size();
      for(int index = 0; index < size; ++index) {
         if(hex.contains((String)this.colors.get(index))) {
            if(this.selectedPosition != index) {
               this.previousPosition = this.selectedPosition;
               // Both rows are rebound on the next layout pass, when selectedPosition already
               // holds the new index, so the old row hides its marker and the new row shows it.
               this.notifyItemChanged(this.previousPosition);
               this.selectedPosition = index;
               this.notifyItemChanged(this.selectedPosition);
            }
            break;
         }
      }

   }

   /**
    * Holds one row's swatch and selection overlay and turns a tap into a stroke-style change in
    * the editor.
    */
   public final class StrokeColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public AppCompatTextView swatch;
      public AppCompatTextView selector;

      public StrokeColorViewHolder(View itemView) {
         super(itemView);
         this.swatch = (AppCompatTextView)itemView.findViewById(R.id.adapter_stroke_color_text);
         this.selector = (AppCompatTextView)itemView.findViewById(R.id.adapter_stroke_color_selector_text);
         itemView.setOnClickListener(this);
         int radius;
         // The text variant uses its own corner-radius dimension, read once per holder.
         if(StrokeColorAdapter.this.isText) {
            radius = StrokeColorAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.bg_text_radius_size);
         } else {
            radius = StrokeColorAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.bg_radius_size);
         }

         // Both views are clipped to the same rounded outline so that the overlay matches the
         // swatch's corners.
         this.swatch.setOutlineProvider(new RoundOutlineProvider(radius));
         this.swatch.setClipToOutline(true);
         this.selector.setOutlineProvider(new RoundOutlineProvider(radius));
         this.selector.setClipToOutline(true);
      }

      @Override
      public final void onClick(View view) {
         // -1 is RecyclerView.NO_POSITION, returned while the row has no valid adapter position.
         int position = this.getAdapterPosition();
         if(position != -1 && StrokeColorAdapter.this.enabled && StrokeColorAdapter.this.listener != null) {
            String colorString = (String)StrokeColorAdapter.this.colors.get(position);
            int color = Color.parseColor(colorString);
            // The listener must be a StrokeFragment; any other implementation makes this cast
            // throw ClassCastException.
            StrokeFragment fragment = (StrokeFragment)StrokeColorAdapter.this.listener;
            // The fragment records the tapped color even when no picker callback is set and
            // nothing else happens.
            fragment.strokeColor = color;
            if(fragment.colorPickerCallback != null) {
               fragment.strokeColorBorderLabel.setVisibility(View.GONE);
               TextStyle current = (TextStyle)fragment.strokeItems.get(fragment.strokePosition);
               // Builds a copy of the current stroke entry rather than editing it: fontName
               // carries the color string, alpha is copied and then overwritten with the swatch
               // index, and underline is cleared.
               TextStyle style = new TextStyle();
               boolean wasSelected = current.underline;
               style.size = current.size;
               style.alpha = current.alpha;
               style.id = current.id;
               style.paintStyle = current.paintStyle;
               style.bold = current.bold;
               style.color = current.color;
               style.fontName = colorString;
               style.alpha = position;
               style.underline = false;
               EditorFragment.StrokeListener strokeListener = (EditorFragment.StrokeListener)fragment.colorPickerCallback;
               EditorFragment editor = strokeListener.editor;
               Layer layer = editor.layerList.selected;
               if(layer instanceof StickerLayerView) {
                  StickerLayerView layerView = (StickerLayerView)layer;
                  editor.stickerLayer = layerView;
                  BackgroundSticker sticker = layerView.activeChild;
                  // Visibility 8 equals View.GONE. The style is applied only when the active child
                  // has that value or the layer holds exactly one item; otherwise a hint toast is
                  // shown and the sticker is left unchanged.
                  if(sticker != null && (sticker.visibility == 8 || layerView.getItemCount() == 1)) {
                     sticker.applyStyle(style);
                  } else {
                     Context toastContext = strokeListener.editor;
                     Toast.makeText(toastContext, toastContext.getResources().getString(R.string.background_select_tip), Toast.LENGTH_SHORT).show();
                  }
               }

               // Runs whether or not a style was applied, including when the selected layer is not
               // a sticker layer.
               strokeListener.editor.onStyleChanged(false);
               // Moves the marker on the fragment's adapter, even if that is a different instance.
               // Unlike selectColor, it redraws both rows even when the position has not changed.
               StrokeColorAdapter adapter = fragment.strokeColorAdapter;
               adapter.previousPosition = adapter.selectedPosition;
               adapter.selectedPosition = position;
               adapter.notifyItemChanged(position);
               adapter.notifyItemChanged(adapter.previousPosition);
            }
         }

      }
   }

   /**
    * Declares no methods; an implementation only works here if it is a StrokeFragment, because
    * onClick casts to that type.
    */
   public interface StrokeColorListener {
   }
}
