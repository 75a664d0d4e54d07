/*
 * Shows a pager of background and stencil group pages under a horizontal title strip. Two LiveData
 * streams from StickerViewModel each increment loadCount, and once the count reaches 2,
 * refreshData rebuilds the page list and pushes it into the pager adapter. Until both lists hold
 * data, title clicks and page changes do not navigate. They instead schedule a delayed re-observe
 * through RefreshHandler, at most three times. The handler is dropped in onDestroyView, which ends
 * any pending retry.
 */
package app.editor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ShopPagerAdapter;
import app.adapter.ShopTitleAdapter;
import platform.AdHandle;
import platform.AdProvider;
import app.download.dao.StickerViewModel;
import app.download.model.CutoutStencil;
import app.download.model.DocumentItem;
import app.download.model.MusicItem;
import app.download.model.PhotoItem;
import app.editor.model.Marker;
import app.editor.model.ShopGroup;
import app.editor2.GroupStencilFragment;
import app.editor2.GroupBackgroundFragment;

import belbenor.cutout.backgroundchanger.R;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment implements ViewPager.OnPageChangeListener, ShopTitleAdapter.OnTitleClickListener, View.OnClickListener, GroupStencilFragment.GroupSelectionListener, GroupBackgroundFragment.ShopItemListener, app.editor2.ShopFragment.ShopItemListener
{
    public static final int defaultCode = 0;
    public RecyclerView titleRecycler;
    public ViewPager viewPager;
    public LinearLayoutCompat mainLayout;
    public ShopPagerAdapter pagerAdapter;
    public StickerViewModel viewModel;
    public ArrayList items;
    /**
     * Counts arrivals from the two observers. refreshData rebuilds only when the count equals 2,
     * then resets it to 0.
     */
    public int loadCount;
    /**
     * Read from the arguments: -1 when the key is absent, 0 when there are no arguments at all.
     * Every ShopGroup receives this value.
     */
    public int requestCode;
    /**
     * Set after a rebuild and cleared when a retry is scheduled, so only one retry can be pending
     * until the next rebuild.
     */
    public boolean loaded;
    /**
     * Only counted up here, from 0 to at most 3, with each scheduled retry using one.
     */
    public int retryCount;
    public ShopTitleAdapter shopAdapter;
    public app.editor.ui.ShopFragment.RefreshHandler refreshHandler;
    /**
     * Title entries, one Marker per name resource in nameResIds, in the same order.
     */
    public ArrayList colorItems;
    public int[] nameResIds;
    /**
     * Latest stencil group list. Together with styleItems, it decides whether navigation is
     * allowed.
     */
    public List<MusicItem> photoItems;
    /**
     * Latest background group list, set by the second observer.
     */
    public List<DocumentItem> styleItems;
    public String styleType;
    public String titleStyle;
    /**
     * Passed unchanged to every ShopGroup; 0 when the argument is missing.
     */
    public int interceptSize;
    
    public ShopFragment() {
        this.items = new ArrayList();
        this.loadCount = 0;
        this.colorItems = new ArrayList();
        this.loaded = false;
        this.retryCount = 0;
        this.interceptSize = 0;
        this.styleType = "default";
        this.titleStyle = "Default";
    }
    
    /**
     * Rebuilds the page list only when both observers have reported since the last rebuild. It
     * always copies the current items into the pager adapter, so a single arrival re-posts the old
     * list.
     */
    public static void refreshData(final app.editor.ui.ShopFragment shopFragment) {

        if (shopFragment.loadCount == 2) {
            shopFragment.loadCount = 0;
            shopFragment.items.clear();
            // The first page is always an app.editor2.ShopFragment with a null group name.
            final app.editor2.ShopFragment cutInfoFragment = new app.editor2.ShopFragment();
            cutInfoFragment.listener = shopFragment;
            shopFragment.items.add(new ShopGroup(shopFragment.requestCode, shopFragment.interceptSize, cutInfoFragment, null));
            // Without both lists or a context, a fixed layout is used: seven stencil pages, then
            // seven background pages, all with empty names.
            if (shopFragment.photoItems == null || shopFragment.styleItems == null || shopFragment.getContext() == null) {
                for (int i = 0; i < 7; ++i) {
                    final GroupStencilFragment groupStencilFragment = new GroupStencilFragment();
                    groupStencilFragment.listener = shopFragment;
                    shopFragment.items.add(new ShopGroup(shopFragment.requestCode, shopFragment.interceptSize, groupStencilFragment, ""));
                }
                for (int i = 0; i < 7; ++i) {
                    final GroupBackgroundFragment backgroundsFragment = new GroupBackgroundFragment();
                    backgroundsFragment.listener = shopFragment;
                    shopFragment.items.add(new ShopGroup(shopFragment.requestCode, shopFragment.interceptSize, backgroundsFragment, ""));
                }
            }
            else {
                // The two arrays are paired by index. Entry j of backgroundType picks the page
                // kind and entry j of backgroundGroupName gives its title. Types other than
                // stencil or background add no page.
                final String[] array = shopFragment.getContext().getResources().getStringArray(R.array.backgroundGroupName);
                final String[] array2 = shopFragment.getContext().getResources().getStringArray(R.array.backgroundType);
                for (int j = 0; j < array2.length; ++j) {
                    final String str = array2[j];
                    if ("stencil".equals(str)) {
                        final GroupStencilFragment groupStencilFragment2 = new GroupStencilFragment();
                        groupStencilFragment2.listener = shopFragment;
                        shopFragment.items.add(new ShopGroup(shopFragment.requestCode, shopFragment.interceptSize, groupStencilFragment2, array[j]));
                    }
                    else if ("background".equals(str)) {
                        final GroupBackgroundFragment backgroundsFragment2 = new GroupBackgroundFragment();
                        backgroundsFragment2.listener = shopFragment;
                        shopFragment.items.add(new ShopGroup(shopFragment.requestCode, shopFragment.interceptSize, backgroundsFragment2, array[j]));
                    }
                }
            }
            // Marks a finished rebuild, which re-enables the retry path in onPageSelected and
            // onItemClick.
            shopFragment.loaded = true;
        }
        final ShopPagerAdapter pagerAdapter = shopFragment.pagerAdapter;
        final ArrayList items = shopFragment.items;
        if (items != null) {
            // The adapter's own list is refilled in place rather than being replaced by items.
            pagerAdapter.items.clear();
            pagerAdapter.items.addAll(items);
            pagerAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        // Without arguments, every field keeps its constructor value.
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.requestCode = arguments.getInt("key_shop_request_code", -1);
            arguments.getBoolean("key_shop_show_editor_button", false);
            // The value keeps "default" when the key is absent.
            this.styleType = arguments.getString("key_shop_style_type", this.styleType);
            this.titleStyle = arguments.getString("key_title_style", this.titleStyle);
            this.interceptSize = arguments.getInt("key_intercept_Size", 0);
        }
        this.titleRecycler = view.findViewById(R.id.shop_cutout_title_recycler);
        this.viewPager = view.findViewById(R.id.shop_cutout_view_pager);
        this.mainLayout = view.findViewById(R.id.shop_cutout_main);
        // Only the default and white styles set a background color; any other style keeps the
        // layout's own background.
        if ("default".equals(this.styleType)) {
            this.mainLayout.setBackgroundColor(this.getResources().getColor(R.color.bg_background_bg_black_color));
        }
        else if ("white".equals(this.styleType)) {
            this.mainLayout.setBackgroundColor(this.getResources().getColor(R.color.bg_shop_background_color));
        }
        this.refreshHandler = new app.editor.ui.ShopFragment.RefreshHandler(this);
        final AdHandle handle;
        // The ad handle is shown only when the provider returns one.
        if ((handle = AdProvider.get()) != null) {
            handle.show();
        }
        // Seventeen title names, kept in nameResIds and turned into title items below.
        final int[] array = this.nameResIds = new int[] { R.string.background_hot, R.string.background_poster, R.string.background_snowy, R.string.background_spring, R.string.background_neon, R.string.background_sky, R.string.background_architecture, R.string.background_scenery, R.string.background_pip, R.string.background_room, R.string.background_travel, R.string.background_drip, R.string.background_taste, R.string.background_cute, R.string.background_shiny, R.string.background_paper, R.string.background_texture };
        this.colorItems.clear();
        for (final int nameResId : array) {
            final Marker marker = new Marker();
            marker.value = nameResId;
            this.colorItems.add(marker);
        }
        this.titleRecycler.setLayoutManager(new LinearLayoutManager(this.requireActivity(), LinearLayoutManager.HORIZONTAL, false));
        final ShopTitleAdapter shopAdapter = new ShopTitleAdapter(this.requireActivity(), this.styleType, this.titleStyle);
        this.shopAdapter = shopAdapter;
        this.titleRecycler.setAdapter(shopAdapter);
        this.shopAdapter.listener = this;
        final ShopTitleAdapter shopAdapter2 = this.shopAdapter;
        final ArrayList colorItems = this.colorItems;
        if (colorItems != null) {
            shopAdapter2.items.clear();
            shopAdapter2.items.addAll(colorItems);
            shopAdapter2.notifyDataSetChanged();
        }
        // Pages are child fragments, so the pager uses the child fragment manager.
        final FragmentManager parentFragmentManager = this.getChildFragmentManager();
        this.requireActivity();
        final ShopPagerAdapter pagerAdapter = new ShopPagerAdapter(parentFragmentManager, this.items, this.styleType);
        this.pagerAdapter = pagerAdapter;
        this.viewPager.setAdapter(pagerAdapter);
        // Uses the item count at this moment; a later rebuild of items does not change the limit.
        this.viewPager.setOffscreenPageLimit(this.items.size());
        this.viewPager.addOnPageChangeListener(this);
        // Scoped to this fragment's own ViewModelStore and created through the application's
        // AndroidViewModelFactory.
        this.viewModel = new ViewModelProvider(this.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(AbstractApplication.getApplication())).get(StickerViewModel.class);
        // The observers are tied to the view lifecycle, and every call adds another pair.
        this.observeData();
    }
    
    @Override
    public void onPageSelected(final int currentItem) {
        boolean b = false;
        // Navigation needs both lists to be non-empty. For example, an empty background list sends
        // the call to the retry path instead.
        if (this.styleItems != null && this.styleItems.size() > 0 && this.photoItems != null && this.photoItems.size() > 0) {
            b = true;
        }
        if (b) {
            // Keeps the pager, the selected title and the title scroll position on the same index.
            this.viewPager.setCurrentItem(currentItem);
            this.shopAdapter.setSelectedPosition(currentItem);
            this.titleRecycler.smoothScrollToPosition(currentItem);
            return;
        }
        final app.editor.ui.ShopFragment.RefreshHandler refreshHandler = this.refreshHandler;
        if (refreshHandler != null && this.loaded) {
            final int retryCount = this.retryCount;
            // Retries up to three times: retryCount values 0, 1 and 2 each schedule one retry, and
            // at 3 nothing more is queued.
            if (retryCount < 3) {
                this.retryCount = retryCount + 1;
                this.loaded = false;
                // Any pending retry is removed first, so only one message is queued. This page
                // path waits 5 seconds; the title-click path waits 2.
                refreshHandler.removeMessages(1);
                this.refreshHandler.sendEmptyMessageDelayed(1, 5000L);
            }
        }
    }
    
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }
    
    public void observeData() {
        // Each observer counts only its own arrival, so one list arriving twice also reaches 2 and
        // triggers a rebuild.
        this.viewModel.getCutoutStencilGroups().observe(this.getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(final Object o) {
                final List list = (List) o;
                if (list != null) {
                    ++app.editor.ui.ShopFragment.this.loadCount;
                    app.editor.ui.ShopFragment.this.photoItems = list;
                    refreshData(app.editor.ui.ShopFragment.this);
                }
            }
        });
        this.viewModel.getCutoutBackgroundGroups().observe(this.getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(final Object o) {
                final List list = (List) o;
                if (list != null) {
                    ++app.editor.ui.ShopFragment.this.loadCount;
                    app.editor.ui.ShopFragment.this.styleItems = list;
                    refreshData(app.editor.ui.ShopFragment.this);
                }
            }
        });
    }
    
    @Override
    public void onPageScrollStateChanged(final int n) {
    }
    
    @Override
    public void onItemClick(final int currentItem) {
        // Uses the same gate as onPageSelected, but does not scroll the title list.
        boolean b = false;
        if (this.styleItems != null && this.styleItems.size() > 0 && this.photoItems != null && this.photoItems.size() > 0) {
            b = true;
        }
        if (b) {
            this.viewPager.setCurrentItem(currentItem);
            this.shopAdapter.setSelectedPosition(currentItem);
            return;
        }
        final app.editor.ui.ShopFragment.RefreshHandler refreshHandler = this.refreshHandler;
        if (refreshHandler != null && this.loaded) {
            final int retryCount = this.retryCount;
            if (retryCount < 3) {
                this.retryCount = retryCount + 1;
                this.loaded = false;
                refreshHandler.removeMessages(1);
                this.refreshHandler.sendEmptyMessageDelayed(1, 2000L);
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_cutout_shop, viewGroup, false);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending retry and nulls the handler, so the retry checks find it null and
        // observeData is not run again after the view is gone.
        final app.editor.ui.ShopFragment.RefreshHandler refreshHandler = this.refreshHandler;
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            this.refreshHandler = null;
        }
    }
    
    @Override
    public void onClick(final View view) {
    }
    
    @Override
    public void onBackgroundSelected(final PhotoItem photoItem) {
    }
    
    @Override
    public void onShopItemSelected(final PhotoItem photoItem) {
    }
    
    @Override
    public void onGroupStencilSelected(final CutoutStencil cutoutStencil) {
    }
    
    @Override
    public void onStencilSelected(final CutoutStencil cutoutStencil) {
    }
    
    /**
     * Runs retries on the main looper and holds the fragment through a weak reference, so a queued
     * message does not keep the fragment reachable. Only what == 1 triggers a re-observe, and any
     * exception is logged.
     */
    public static final class RefreshHandler extends Handler
    {
        public final WeakReference<app.editor.ui.ShopFragment> shopRef;
        
        public RefreshHandler(final app.editor.ui.ShopFragment shopFragment) {
            super(Looper.getMainLooper());
            this.shopRef = new WeakReference<>(shopFragment);
        }
        
        @Override
        public final void handleMessage(final Message message) {
            final app.editor.ui.ShopFragment shopFragment;
            if ((shopFragment = this.shopRef.get()) != null && message.what == 1) {
                try {
                    shopFragment.observeData();
                }
                catch (Exception ex) {
                    Log.e("TAG", "handleMessage service conn e=" + ex.getMessage());
                }
            }
        }
    }
}
