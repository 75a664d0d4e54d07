package app.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.f0_2;

import java.util.List;

import app.download.model.StreamItem;
import app.editor2.StickerDetailFragment;

/**
 * One page per StreamItem group. Each page is a StickerDetailFragment built for that group's name.
 */
public final class GroupPagerAdapter extends f0_2 {

    public List<StreamItem> groups;

    public GroupPagerAdapter(a0_2 fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final void a(ViewGroup viewGroup, int i, Object obj) {
        super.a(viewGroup, i, obj);
    }

    @Override
    public final int c() {
        List<StreamItem> groups = this.groups;
        if (groups != null) {
            return groups.size();
        }
        return 0;
    }

    @Override
    public final int d(Object obj) {
        return obj instanceof StickerDetailFragment ? -2 : -1;
    }

    @Override
    public final CharSequence e(int position) {
        List<StreamItem> groups = this.groups;
        if (groups != null) {
            // Only a null list is handled, by returning null. position must otherwise be in range.
            return groups.get(position).groupName;
        } else {
            return null;
        }
    }

    @Override
    public final androidx.fragment.app.o l(int position) {
        androidx.fragment.app.o stickerDetailFragment;
        List<StreamItem> groups = this.groups;

        // A null list or an out-of-range position produces no fragment, and null is returned.
        if (groups != null && position >= 0 & position < groups.size()) {
            String item = this.groups.get(position).groupName;
            int defaultValue = StickerDetailFragment.DEFAULT_VALUE;

            dd.h_2.f(item, "groupName");

            stickerDetailFragment = new StickerDetailFragment();
            Bundle bundle = new Bundle();
            // The page receives its group through the "groupName" argument.
            bundle.putString("groupName", item);
            stickerDetailFragment.P0(bundle);
        } else {
            stickerDetailFragment = null;
        }

        return stickerDetailFragment;
    }

    @Override
    public final long m(int position) {
        List<StreamItem> groups = this.groups;

        // The page id comes from the group's id. Without a list it falls back to the position.
        if (groups != null) {
            return ((StreamItem) groups.get(position)).id;
        } else {
            return (long) position;
        }

    }

}
