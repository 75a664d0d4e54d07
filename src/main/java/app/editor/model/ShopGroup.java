package app.editor.model;

import androidx.fragment.app.Fragment;

/**
 * One page of the shop pager: its fragment, the group it shows and the caller's options.
 */
public final class ShopGroup {
    public int requestCode;
    public int interceptSize;
    public Fragment fragment;
    public String groupName;

    public ShopGroup(int requestCode, int interceptSize, Fragment fragment, String groupName) {
        this.requestCode = requestCode;
        this.interceptSize = interceptSize;
        this.fragment = fragment;
        this.groupName = groupName;
    }
}
