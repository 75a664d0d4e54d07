/*
 * Shows a row of text color swatches from the color.json asset and reports taps to a
 * TextColorListener, which decides what to do with the color. The constructor loads the color
 * strings and sizes items to an eighth of the screen width, and onBindViewHolder marks
 * selectedPosition and paints each swatch. Taps do not move the marker themselves. Callers use
 * setSelectedPosition, or selectColor with an ARGB value, to redraw the old and new rows.
 */
package app.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.io.StreamUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import app.util2.RoundOutlineProvider;

import java.util.ArrayList;

public final class TextColorAdapter extends RecyclerView.Adapter {
   public TextColorListener listener;
   public Context context;
   /**
    * Color strings parsed with Color.parseColor when a row is bound or tapped; an unparseable
    * entry throws there.
    */
   public ArrayList colors;
   public LayoutInflater inflater;
   public int previousPosition;
   /**
    * Starts at 3, the row drawn with the white default drawable, so that row is marked before any
    * selection.
    */
   public int selectedPosition = 3;
   public int itemWidth;
   /**
    * Gates taps only; selectColor and setSelectedPosition still move the marker when it is false.
    */
   public boolean enabled = true;

   public TextColorAdapter(FragmentActivity activity) {
      this.context = activity;
      Color.parseColor("#898989");
      this.inflater = LayoutInflater.from(activity);
      activity.getResources().getColor(R.color.cutout_theme_color);
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
      // Eight swatches per screen width; for example, 1080 px gives 135 px each.
      this.itemWidth = metrics.widthPixels / 8;
      this.colors = new ArrayList();
      AssetManager assets = activity.getAssets();
      if(assets != null) {
         try {
            JSONObject colorJson = JSON.parseObject(StreamUtils.readString(assets.open("color.json")));
            if(colorJson != null) {
               // Only keys color0 through color(n-1) are tried, where n is the number of entries;
               // a missing key in that range is skipped.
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
      TextColorAdapter.TextColorViewHolder viewHolder = (TextColorAdapter.TextColorViewHolder)holder;
      // Parsed even for positions 0 and 3, which show drawables, so a bad entry at any position
      // throws during binding.
      int color = Color.parseColor((String)this.colors.get(position));
      if(position == this.selectedPosition) {
         viewHolder.selector.setVisibility(View.VISIBLE);
      } else {
         viewHolder.selector.setVisibility(View.GONE);
      }

      // Positions 0 and 3 get drawable shapes instead of a flat fill; every other row shows the
      // parsed color.
      if(position == 0) {
         viewHolder.swatch.setBackgroundResource(R.drawable.ic_text_color_default_black_shape);
      } else if(position == 3) {
         viewHolder.swatch.setBackgroundResource(R.drawable.ic_text_color_default_white_shape);
      } else {
         viewHolder.swatch.setBackgroundColor(color);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = this.inflater.inflate(R.layout.adapter_text_color_item, parent, false);
      itemView.getLayoutParams().width = this.itemWidth;
      return new TextColorAdapter.TextColorViewHolder(itemView);
   }

   /**
    * Example: 0xFF00FF00 becomes "ff00ff00" and then "#00ff00", which selects the first entry
    * contained in that string. No match leaves the marker where it is, and a match at the current
    * position redraws nothing.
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
               this.notifyItemChanged(this.previousPosition);
               this.selectedPosition = index;
               this.notifyItemChanged(this.selectedPosition);
            }
            break;
         }
      }

   }

   /**
    * Unlike selectColor, this redraws both rows even when the position is already selected, and it
    * does not check the index against the list size.
    */
   public final void setSelectedPosition(int position) {
      this.previousPosition = this.selectedPosition;
      this.selectedPosition = position;
      this.notifyItemChanged(this.selectedPosition);
      this.notifyItemChanged(this.previousPosition);
   }

   public interface TextColorListener {
      /**
       * Receives the parsed ARGB color and the index of the tapped row.
       */
      void onColorSelected(int color, int position);
   }

   public final class TextColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public AppCompatTextView swatch;
      public AppCompatTextView selector;

      public TextColorViewHolder(View itemView) {
         super(itemView);
         this.swatch = (AppCompatTextView)itemView.findViewById(R.id.adapter_stroke_color_text);
         this.selector = (AppCompatTextView)itemView.findViewById(R.id.adapter_stroke_color_selector_text);
         itemView.setOnClickListener(this);
         // Always uses the text radius, because this adapter has no stroke variant.
         int radius = TextColorAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.bg_text_radius_size);
         this.swatch.setOutlineProvider(new RoundOutlineProvider(radius));
         this.swatch.setClipToOutline(true);
         this.selector.setOutlineProvider(new RoundOutlineProvider(radius));
         this.selector.setClipToOutline(true);
      }

      @Override
      public final void onClick(View view) {
         // -1 is RecyclerView.NO_POSITION, returned while the row has no valid adapter position;
         // such taps and taps while disabled are dropped.
         int position = this.getAdapterPosition();
         if(position != -1 && TextColorAdapter.this.enabled && TextColorAdapter.this.listener != null) {
            int color = Color.parseColor((String)TextColorAdapter.this.colors.get(position));
            TextColorAdapter.this.listener.onColorSelected(color, position);
         }

      }
   }
}
