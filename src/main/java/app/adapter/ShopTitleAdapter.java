/*
 * Draws a row of shop category titles taken from `Marker` values and highlights one selected
 * position. In the "Dark" theme, selection is shown with a filled background; in any other theme
 * it is shown with a coloured underline. Taps go to `OnTitleClickListener` with the adapter
 * position. The caller then moves the highlight with `setSelectedPosition`, which rebinds only the
 * old and the new rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.editor.model.Marker;

import java.util.ArrayList;

public final class ShopTitleAdapter extends RecyclerView.Adapter {
    public Context context;
    public String theme;
    public String style;
    /**
     * Starts empty and is not filled by the constructor, so the row shows nothing until the caller
     * adds `Marker` items.
     */
    public ArrayList items = new ArrayList();
    public int selectedPosition = 0;
    public LayoutInflater inflater;
    public OnTitleClickListener listener;

    public ShopTitleAdapter(Context context, String style, String theme) {
        this.context = context;
        this.style = style;
        this.theme = theme;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.titleText.setText(((Marker) items.get(position)).value);
        // Only the exact string "Dark" selects the background style; any other value, including
        // null, uses the underline style.
        if ("Dark".equals(theme)) {
            viewHolder.lineView.setVisibility(View.GONE);
            if (position == this.selectedPosition) {
                viewHolder.container.setBackgroundResource(R.drawable.ic_shop_bg_shape);
                viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.bg_shop_adapter_text_select_color));
            } else {
                // Unselected dark titles use the default shape only when `style` equals "default";
                // any other style gets the white shape and white text colour.
                if ("default".equals(this.style)) {
                    viewHolder.container.setBackgroundResource(R.drawable.ic_shop_default_bg_shape);
                    viewHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.cutout_shape_text_color));
                } else {
                    viewHolder.container.setBackgroundResource(R.drawable.ic_shop_default_bg_white_shape);
                    viewHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.bg_shop_adapter_text_white_color));
                }
            }
        } else {
            // The background is cleared so a holder that was bound in the dark style does not keep
            // its shape drawable.
            viewHolder.container.setBackground(null);
            if (position == this.selectedPosition) {
                viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.cutout_shop_title_color));
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.cutout_shape_text_color));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_shop_title, parent, false);
        return new ViewHolder(view);
    }

    public final void setSelectedPosition(int position) {
        // Both rows are rebound: the old one loses its highlight and the new one gains it. Moving
        // from 1 to 3 refreshes rows 1 and 3; choosing the current row refreshes it twice.
        int oldPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public interface OnTitleClickListener {
        void onItemClick(int position);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public AppCompatTextView lineView;
        public AppCompatTextView titleText;

        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_shop_title_adapter);
            lineView = view.findViewById(R.id.tv_shop_line_adapter);
            container = view.findViewById(R.id.ll_shop_title_adapter);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            int position = getAdapterPosition();
            // Taps are dropped while the holder has no adapter position (-1) or no listener is
            // attached.
            if (position != -1 && listener != null) {
                listener.onItemClick(position);
            }
        }
    }
}
