/*
 * Pages through shop groups, each `ShopGroup` carrying its own fragment instance. `getItem`
 * returns that same instance after giving it an argument bundle with the group name, request code,
 * intercept size and the pager-wide style string.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.editor.model.ShopGroup;

import java.util.ArrayList;

public final class ShopPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList items = new ArrayList();
    public String style;

    public ShopPagerAdapter(FragmentManager fm, ArrayList items, String style) {
        super(fm);
        this.style = style;
        // A null list leaves the pager empty; the list is copied, so later changes to the caller's
        // list need a new adapter.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public final int getCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public final Fragment getItem(int position) {
        ShopGroup shopGroup = (ShopGroup) this.items.get(position);
        Fragment fragment = shopGroup.fragment;
        Bundle bundle = new Bundle();
        bundle.putString("key_group_name", shopGroup.groupName);
        bundle.putInt("key_shop_request_code", shopGroup.requestCode);
        bundle.putString("key_shop_style_type", this.style);
        bundle.putInt("key_intercept_Size", shopGroup.interceptSize);
        // Arguments are set on the stored instance each time the pager asks for this page, not on
        // a new fragment.
        fragment.setArguments(bundle);
        return fragment;
    }

}
