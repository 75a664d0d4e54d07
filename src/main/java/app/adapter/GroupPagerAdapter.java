/*
 * Pages one StickerDetailFragment per StreamItem group and passes the group's name as the
 * "groupName" argument. The list is read on each call, so page count, titles and ids follow
 * whatever list is currently assigned to groups.
 */
package app.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.download.model.StreamItem;
import app.editor2.StickerDetailFragment;

public final class GroupPagerAdapter extends FragmentPagerAdapter {

    public List<StreamItem> groups;

    public GroupPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        super.destroyItem(viewGroup, i, obj);
    }

    @Override
    public final int getCount() {
        List<StreamItem> groups = this.groups;
        if (groups != null) {
            return groups.size();
        }
        return 0;
    }

    @Override
    public final int getItemPosition(Object obj) {
        // -2 is POSITION_NONE, so every sticker detail page is rebuilt after notifyDataSetChanged;
        // any other object reports POSITION_UNCHANGED (-1).
        return obj instanceof StickerDetailFragment ? -2 : -1;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        List<StreamItem> groups = this.groups;
        if (groups != null) {
            return groups.get(position).name;
        } else {
            return null;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment stickerDetailFragment;
        List<StreamItem> groups = this.groups;

        if (groups != null && position >= 0 & position < groups.size()) {
            String item = this.groups.get(position).name;
            int defaultValue = StickerDetailFragment.DEFAULT_VALUE;

            // Throws if the group name is null, before any fragment is built.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "groupName");

            stickerDetailFragment = new StickerDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("groupName", item);
            stickerDetailFragment.setArguments(bundle);
        } else {
            // A missing list or an out-of-range position yields no fragment.
            stickerDetailFragment = null;
        }

        return stickerDetailFragment;
    }

    @Override
    public final long getItemId(int position) {
        List<StreamItem> groups = this.groups;

        if (groups != null) {
            // FragmentPagerAdapter uses this id to find an already created fragment, so each
            // group's timestamp must be distinct to keep its pages apart. Without a list, the
            // position itself is the id.
            return ((StreamItem) groups.get(position)).timestamp;
        } else {
            return (long) position;
        }

    }

}
