/*
 * Serves each HelpData's picture to a ViewPager as a fresh ImageView per page. instantiateItem
 * attaches the view and returns the view itself as the page key, which isViewFromObject matches by
 * identity and destroyItem detaches again.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.background.HelpData;

/** The help dialog's pages: one picture each. */
public class ThumbnailAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<HelpData> items;

    public ThumbnailAdapter(Context context, ArrayList<HelpData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // Shows the drawable whose resource id getId returns; the pager asks only for positions
        // below getCount.
        image.setImageResource(items.get(position).getId());
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
