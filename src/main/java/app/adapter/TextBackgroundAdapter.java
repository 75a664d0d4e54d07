/*
 * Lists drawable resources as tappable background tiles for text, with about 5.3 tiles per screen
 * width, and tracks one highlighted tile. The constructor copies the given resource IDs.
 * onBindViewHolder paints each tile and sets its selected state from selectedPosition. A tap
 * updates that index, rebinds every row and then reports the position through
 * BackgroundSelectListener.
 */
package app.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import java.util.ArrayList;

public final class TextBackgroundAdapter extends RecyclerView.Adapter {
   /**
    * Integer drawable resource IDs; onBindViewHolder unboxes each one, so an element of another
    * type throws ClassCastException.
    */
   public ArrayList backgrounds;
   public LayoutInflater inflater;
   public int itemWidth;
   public BackgroundSelectListener listener;
   /**
    * -1 means no tile is highlighted until the first tap.
    */
   public int selectedPosition = -1;

   public TextBackgroundAdapter(FragmentActivity activity, ArrayList list) {
      this.backgrounds = new ArrayList();
      this.inflater = LayoutInflater.from(activity);
      // A null list leaves the adapter empty rather than failing.
      if(list != null) {
         this.backgrounds.clear();
         this.backgrounds.addAll(list);
      }

      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
      // Example: 1080 px / 5.3 = 203.77, truncated to 203 px per tile, so a little over five tiles
      // fit across.
      this.itemWidth = (int)((float)metrics.widthPixels / 5.3F);
   }

   @Override
   public final int getItemCount() {
      return this.backgrounds != null?this.backgrounds.size():0;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      TextBackgroundAdapter.BackgroundViewHolder viewHolder = (TextBackgroundAdapter.BackgroundViewHolder)holder;
      viewHolder.image.setBackgroundResource(((Integer)this.backgrounds.get(position)).intValue());
      // The selected flag is changed only when the resource produced a background drawable.
      if(viewHolder.image.getBackground() != null) {
         if(position == this.selectedPosition) {
            viewHolder.image.setSelected(true);
         } else {
            viewHolder.image.setSelected(false);
         }
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new TextBackgroundAdapter.BackgroundViewHolder(this.inflater.inflate(R.layout.adapter_text_background, parent, false));
   }

   public interface BackgroundSelectListener {
      void onBackgroundSelected(int position);
   }

   public final class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public LinearLayout container;
      public AppCompatImageView image;

      public BackgroundViewHolder(View itemView) {
         super(itemView);
         this.image = (AppCompatImageView)itemView.findViewById(R.id.iv_text_background);
         this.container = (LinearLayout)itemView.findViewById(R.id.ll_text_background);
         // The width is set on the container, which is also the click target, not on the root item
         // view.
         ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
         layoutParams.width = TextBackgroundAdapter.this.itemWidth;
         this.container.setLayoutParams(layoutParams);
         this.container.setOnClickListener(this);
      }

      @Override
      public final void onClick(View view) {
         int position = this.getAdapterPosition();
         TextBackgroundAdapter adapter = TextBackgroundAdapter.this;
         // Without a listener, taps neither change the highlight nor report anything.
         if(adapter.listener != null) {
            adapter.selectedPosition = position;
            // Rebinding every row clears the old highlight, so the previous index need not be
            // tracked separately.
            adapter.notifyDataSetChanged();
            TextBackgroundAdapter.this.listener.onBackgroundSelected(position);
         }
      }
   }
}
