/*
 * Shows a pager of shop pages, a ShopFragment page followed by stencil-group and background-group
 * pages, under a horizontal title strip, and returns the user's pick to the caller. onCreate reads
 * the launch extras, styles the screen, builds the title markers and an empty pager, then
 * observeShopData subscribes to the view model's two LiveData lists. Each non-null delivery goes
 * to populatePages, which rebuilds the pages on every second delivery. Fragment callbacks store
 * the selected name, title, position and aspect ratio. When the picker launched with requestCode
 * returns OK, those values and the first chosen path become the activity result.
 */
package com.fenvaro.cutoutbackgroud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ShopPagerAdapter;
import app.adapter.ShopTitleAdapter;
import app.download.dao.StickerViewModel;
import app.download.model.CutoutStencil;
import app.download.model.DocumentItem;
import app.download.model.MusicItem;
import app.download.model.PhotoItem;
import app.editor.model.Marker;
import app.editor.model.ShopGroup;
import app.editor2.GroupStencilFragment;
import app.editor2.ShopFragment;
import app.editor2.GroupBackgroundFragment;
import app.util2.AppUtils;

import app.gallery.simple.CutoutEditorLauncher;
import action.ActionLogger;

import platform.AdHandle;
import platform.AdProvider;

import gift.GiftItem;
import gift.GiftManager;
import gift.GiftUpdateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * Serves as listener for the pager, title strip, buttons, all three fragment kinds and gift
 * updates; the fragment callbacks only store the selection, and nothing is returned until
 * onActivityResult.
 */
public class ShopActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, ShopTitleAdapter.OnTitleClickListener, View.OnClickListener, GroupStencilFragment.GroupSelectionListener, GroupBackgroundFragment.ShopItemListener, ShopFragment.ShopItemListener, GiftUpdateListener {
    public RecyclerView titleRecycler;
    public ViewPager viewPager;
    public FrameLayout fragmentContainer;
    public GiftSwitchView giftView;
    public ConstraintLayout mainLayout;
    public AppCompatImageView backButton;
    public AppCompatImageView editorButton;
    public AppCompatTextView titleText;
    public StickerViewModel shopViewModel;
    public List<MusicItem> stencilList;
    public List<DocumentItem> imageList;
    /**
     * ShopGroup pages shown by the pager; populatePages clears and refills it, then copies it into
     * the adapter.
     */
    public ArrayList pageItems = new ArrayList();
    /**
     * Counts non-null LiveData deliveries since the last rebuild; it counts deliveries, not
     * distinct lists, so two stencil deliveries also reach 2.
     */
    public int loadCount = 0;
    public static final int sentinelValue = 0;
    public int[] titleResIds;
    public ArrayList titleItems = new ArrayList();
    public ShopPagerAdapter pagerAdapter;
    public ShopTitleAdapter titleAdapter;
    public int requestCode;
    /**
     * This and the next three fields hold whichever selection callback ran last and are copied
     * into the result intent in onActivityResult.
     */
    public String selectedFileName;
    public String backgroundTitle = "";
    /**
     * Width over height of the chosen item; 0.5625 is 9/16 and stays until a selection with a
     * non-zero divisor replaces it.
     */
    public float aspectRatio = 0.5625f;
    public int stencilPosition;
    public ActionLogger editorHelper;
    public MainHandler messageHandler;
    /**
     * True after a rebuild, set false when a retry is queued, so only one reload is pending until
     * the next rebuild.
     */
    public boolean dataLoaded = false;
    public int retryCount = 0;  // reload attempts made while shop data is missing

    public boolean showEditorButton = false;
    public String styleType = "default";
    public String titleStyle = "Dark";
    public int interceptSize = 0;

    /**
     * Runs on the main looper and holds the activity weakly, so a delayed retry does not keep a
     * finished activity reachable; messages that arrive after the activity is collected are
     * dropped.
     */
    public static final class MainHandler extends Handler {
        public final WeakReference<ShopActivity> activityRef;

        public MainHandler(ShopActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ShopActivity activity = this.activityRef.get();
            if (activity != null) {
                // Only what 1 is handled: it subscribes to the shop data again, and any exception
                // is logged instead of escaping onto the main thread.
                if (msg.what == 1) {
                    try {
                        activity.observeShopData();
                    } catch (Exception e2) {
                        Log.e("TAG", "handleMessage service conn e=" + e2.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Republishes pageItems to the adapter on every call, but rebuilds the list only on the second
     * delivery. The rebuilt list holds one ShopFragment page, then one GroupStencilFragment per
     * backgroundStencilTitle entry (seven untitled ones while stencilList is null), then one
     * GroupBackgroundFragment per backgroundImageTitle entry (seven while imageList is null). For
     * example, with imageList still null after two stencil deliveries and five stencil titles, the
     * pager gets 1 + 5 + 7 = 13 pages.
     */
    public static void populatePages(ShopActivity activity) {
        // rebuild the pages once both groups have been loaded
        if (activity.loadCount == 2) {
            // Reset before rebuilding so a third delivery only raises the count to 1 and the
            // fourth triggers the next rebuild.
            activity.loadCount = 0;
            activity.pageItems.clear();
            ShopFragment shopFragment = new ShopFragment();
            shopFragment.listener = activity;
            // Page 0 is always the ShopFragment, with a null title.
            activity.pageItems.add(new ShopGroup(activity.requestCode, activity.interceptSize, shopFragment, null));
            List<MusicItem> list2 = activity.stencilList;
            if (list2 != null) {
                // The number of stencil pages comes from the string array, not from stencilList's
                // size; the list only chooses this branch over the placeholder one.
                for (String str : activity.getResources().getStringArray(belbenor.cutout.backgroundchanger.R.array.backgroundStencilTitle)) {
                    GroupStencilFragment groupStencilFragment = new GroupStencilFragment();
                    groupStencilFragment.listener = activity;
                    activity.pageItems.add(new ShopGroup(activity.requestCode, activity.interceptSize, groupStencilFragment, str));
                }
            } else {
                for (int i = 0; i < 7; i++) {
                    GroupStencilFragment groupStencilFragment2 = new GroupStencilFragment();
                    groupStencilFragment2.listener = activity;
                    activity.pageItems.add(new ShopGroup(activity.requestCode, activity.interceptSize, groupStencilFragment2, ""));
                }
            }
            List<DocumentItem> list3 = activity.imageList;
            if (list3 != null) {
                for (String str2 : activity.getResources().getStringArray(belbenor.cutout.backgroundchanger.R.array.backgroundImageTitle)) {
                    GroupBackgroundFragment shopFragment2 = new GroupBackgroundFragment();
                    shopFragment2.listener = activity;
                    activity.pageItems.add(new ShopGroup(activity.requestCode, activity.interceptSize, shopFragment2, str2));
                }
            } else {
                for (int i2 = 0; i2 < 7; i2++) {
                    GroupBackgroundFragment shopFragment22 = new GroupBackgroundFragment();
                    shopFragment22.listener = activity;
                    activity.pageItems.add(new ShopGroup(activity.requestCode, activity.interceptSize, shopFragment22, ""));
                }
            }
            // This flag lets onPageSelected and onItemClick schedule a reload.
            activity.dataLoaded = true;
        }
        ShopPagerAdapter shopPagerAdapter = activity.pagerAdapter;
        ArrayList list4 = activity.pageItems;
        if (list4 != null) {
            // Replaced wholesale, so a call that skipped the rebuild still republishes the current
            // pages.
            shopPagerAdapter.items.clear();
            shopPagerAdapter.items.addAll(list4);
            // notify the pager that the page set changed
            shopPagerAdapter.notifyDataSetChanged();
            return;
        }
        shopPagerAdapter.getClass();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    /**
     * Moves the pager and title highlight only when both lists are non-empty. Otherwise it queues
     * a reload in 5 s, but only if a rebuild has happened since the last retry and fewer than 3
     * retries were made. retryCount never resets, so at most 3 reloads are queued over the
     * activity's life. For example, a first call with an empty imageList sets retryCount to 1 and
     * dataLoaded to false, and later calls do nothing until populatePages sets dataLoaded again.
     */
    @Override
    public final void onPageSelected(int position) {
        boolean isReady;
        List<DocumentItem> list = this.imageList;
        if (list != null && list.size() > 0) {
            List<MusicItem> list2 = this.stencilList;
            if (list2 != null && list2.size() > 0) {
                isReady = true;
            } else {
                isReady = false;
            }
        } else {
            isReady = false;
        }
        if (isReady) {
            // Keeps the pager, the title strip and GroupBackgroundFragment's static page index on
            // the same position.
            this.viewPager.setCurrentItem(position);
            this.titleAdapter.setSelectedPosition(position);
            GroupBackgroundFragment.setCurrentPage(position);
        } else {
            Handler handler = this.messageHandler;
            if (handler != null && this.dataLoaded) {
                int i = this.retryCount;
                if (i < 3) {
                    this.retryCount = i + 1;
                    this.dataLoaded = false;
                    // Dropping any queued message 1 first leaves a single reload pending.
                    handler.removeMessages(1);
                    this.messageHandler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        }
    }

    /**
     * Aspect ratio is cutoutWidth / cutoutHeight, so 1080 by 1920 gives 0.5625. A zero height
     * leaves the previous ratio in place. onGroupStencilSelected applies the same rule.
     */
    @Override
    public final void onStencilSelected(CutoutStencil stencil) {
        this.selectedFileName = stencil.name;
        this.backgroundTitle = stencil.title;
        this.stencilPosition = stencil.position;
        int i = stencil.cutoutHeight;
        if (i != 0) {
            this.aspectRatio = (((float) stencil.cutoutWidth) * 1.0f) / ((float) i);
        }
    }

    @Override
    public final void onGroupStencilSelected(CutoutStencil stencil) {
        this.selectedFileName = stencil.name;
        this.backgroundTitle = stencil.title;
        this.stencilPosition = stencil.position;
        int i = stencil.cutoutHeight;
        if (i != 0) {
            this.aspectRatio = (((float) stencil.cutoutWidth) * 1.0f) / ((float) i);
        }
    }

    /**
     * Null items are ignored. The stored position is the item's height field, and the ratio is
     * rotation divided by orientation, so 720 over 1280 gives 0.5625. A zero orientation keeps the
     * old ratio.
     */
    @Override
    public final void onBackgroundSelected(PhotoItem photoItem) {
        if (photoItem != null) {
            this.selectedFileName = photoItem.name;
            this.backgroundTitle = photoItem.title;
            this.stencilPosition = photoItem.height;
            if (photoItem.orientation != 0) {
                this.aspectRatio = (((float) photoItem.rotation) * 1.0f) / ((float) photoItem.orientation);
            }
        }
    }

    /**
     * Same mapping as onBackgroundSelected but without its null check, so photoItem must be
     * non-null here.
     */
    @Override
    public final void onShopItemSelected(PhotoItem photoItem) {
        this.selectedFileName = photoItem.name;
        this.backgroundTitle = photoItem.title;
        this.stencilPosition = photoItem.height;
        int i = photoItem.orientation;
        if (i != 0) {
            this.aspectRatio = (((float) photoItem.rotation) * 1.0f) / ((float) i);
        }
    }

    /**
     * Same readiness rule as onPageSelected, but the retry is queued 2 s out. It does not update
     * GroupBackgroundFragment's current page.
     */
    @Override
    public final void onItemClick(int position) {
        boolean isReady;
        List<DocumentItem> list = this.imageList;
        if (list != null && list.size() > 0) {
            List<MusicItem> list2 = this.stencilList;
            if (list2 != null && list2.size() > 0) {
                isReady = true;
            } else {
                isReady = false;
            }
        } else {
            isReady = false;
        }
        if (isReady) {
            this.viewPager.setCurrentItem(position);
            this.titleAdapter.setSelectedPosition(position);
        } else {
            Handler handler = this.messageHandler;
            if (handler != null && this.dataLoaded) {
                int i = this.retryCount;
                if (i < 3) {
                    this.retryCount = i + 1;
                    this.dataLoaded = false;
                    handler.removeMessages(1);
                    // A shorter delay than onPageSelected, with the same retryCount cap shared by
                    // both.
                    this.messageHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        }
    }

    /**
     * The observers are bound to the activity lifecycle, and every call registers another pair
     * of observers. Null lists are ignored and do not count toward loadCount.
     */
    public final void observeShopData() {
        // shopViewModel must be assigned before any call, which onCreate does just before its own
        // call.
        StickerViewModel stickerViewModel = shopViewModel;
        // A LiveData that already holds a value delivers it to a newly added observer once the
        // activity is started, which is how a retry produces two fresh deliveries and therefore a
        // rebuild.
        stickerViewModel.getCutoutStencilGroups().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                List list = (List) obj;
                if (list != null) {
                    ShopActivity activity = ShopActivity.this;
                    activity.loadCount++;
                    activity.stencilList = list;
                    ShopActivity.populatePages(activity);
                }
            }
        });
        shopViewModel.getCutoutBackgroundGroups().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                List list = (List) obj;
                if (list != null) {
                    ShopActivity activity = ShopActivity.this;
                    activity.loadCount++;
                    activity.imageList = list;
                    ShopActivity.populatePages(activity);
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(belbenor.cutout.backgroundchanger.R.layout.activity_shop);

        Intent intent = getIntent();
        if (intent != null) {
            // With missing extras, requestCode becomes -1, interceptSize keeps 0, and both strings
            // become null, in which case neither style branch below runs and the layout's own
            // colours stay.
            requestCode = intent.getIntExtra("key_shop_request_code", -1);
            showEditorButton = intent.getBooleanExtra("key_shop_show_editor_button", false);
            styleType = intent.getStringExtra("key_shop_style_type");
            titleStyle = intent.getStringExtra("key_title_style");
            interceptSize = intent.getIntExtra("key_intercept_Size", interceptSize);
        }

        backButton = findViewById(belbenor.cutout.backgroundchanger.R.id.iv_shop_back);
        fragmentContainer = findViewById(belbenor.cutout.backgroundchanger.R.id.shop_fragment);
        viewPager = findViewById(belbenor.cutout.backgroundchanger.R.id.shop_view_pager);
        titleRecycler = findViewById(belbenor.cutout.backgroundchanger.R.id.shop_title_recycler);
        giftView = findViewById(belbenor.cutout.backgroundchanger.R.id.cutout_setting_gif);
        editorButton = findViewById(belbenor.cutout.backgroundchanger.R.id.shop_editor);
        mainLayout = findViewById(belbenor.cutout.backgroundchanger.R.id.shop_main);
        titleText = findViewById(belbenor.cutout.backgroundchanger.R.id.tv_shop_title);

        backButton.setOnClickListener(this);
        editorButton.setOnClickListener(this);
        editorButton.setVisibility(this.showEditorButton ? View.VISIBLE : View.GONE);
        // -1 and -16777216 are opaque white and opaque black ARGB ints: the default style gets
        // white title text, and the white style tints the back icon and title black.
        if ("default".equals(this.styleType)) {
            AppUtils.setBarColors(this, getResources().getColor(belbenor.cutout.backgroundchanger.R.color.bg_background_bg_color));
            this.mainLayout.setBackgroundColor(getResources().getColor(belbenor.cutout.backgroundchanger.R.color.bg_background_bg_black_color));
            this.backButton.clearColorFilter();
            this.titleText.setTextColor(-1);
        } else if ("white".equals(this.styleType)) {
            AppUtils.setTransparentBars(this, -1, -1);
            this.mainLayout.setBackgroundColor(getResources().getColor(belbenor.cutout.backgroundchanger.R.color.bg_shop_background_color));
            this.backButton.setColorFilter(-16777216);
            this.titleText.setTextColor(-16777216);
        }

        // Created before any page or title callback can try to queue a retry.
        messageHandler = new MainHandler(this);

        AdHandle adHandle = AdProvider.get();
        if (adHandle != null) {
            // editorHelper stays null when no ad handle exists, which disables both the editor
            // button's click and the 153 result branch.
            editorHelper = adHandle.getActionLogger();
        }

        // 17 title strings, each wrapped in a Marker for the title adapter. A title's position is
        // passed straight to the pager in onPageSelected and onItemClick.
        titleResIds = new int[]{
                belbenor.cutout.backgroundchanger.R.string.background_hot,
                belbenor.cutout.backgroundchanger.R.string.background_poster,
                belbenor.cutout.backgroundchanger.R.string.background_neon,
                belbenor.cutout.backgroundchanger.R.string.background_sky,
                belbenor.cutout.backgroundchanger.R.string.background_pip,
                belbenor.cutout.backgroundchanger.R.string.background_drip,
                belbenor.cutout.backgroundchanger.R.string.background_travel,
                belbenor.cutout.backgroundchanger.R.string.background_taste,
                belbenor.cutout.backgroundchanger.R.string.background_scenery,
                belbenor.cutout.backgroundchanger.R.string.background_spring,
                belbenor.cutout.backgroundchanger.R.string.background_architecture,
                belbenor.cutout.backgroundchanger.R.string.background_room,
                belbenor.cutout.backgroundchanger.R.string.background_snowy,
                belbenor.cutout.backgroundchanger.R.string.background_cute,
                belbenor.cutout.backgroundchanger.R.string.background_shiny,
                belbenor.cutout.backgroundchanger.R.string.background_paper,
                belbenor.cutout.backgroundchanger.R.string.background_texture
        };

        this.titleItems.clear();
        for (int i3 : this.titleResIds) {
            Marker marker = new Marker();
            marker.value = i3;
            this.titleItems.add(marker);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        titleRecycler.setLayoutManager(layoutManager);
        this.titleAdapter = new ShopTitleAdapter(this, this.styleType, this.titleStyle);
        this.titleRecycler.setAdapter(this.titleAdapter);
        ShopTitleAdapter shopTitleAdapter = this.titleAdapter;
        shopTitleAdapter.listener = this;
        ArrayList data = this.titleItems;
        if (data != null) {
            shopTitleAdapter.items.clear();
            shopTitleAdapter.items.addAll(data);
            shopTitleAdapter.notifyDataSetChanged();
        }

        // pageItems is still empty here, so the offscreen limit below is 0, which ViewPager raises
        // to its minimum of 1; the limit is not updated after populatePages fills the list.
        this.pagerAdapter = new ShopPagerAdapter(getSupportFragmentManager(), this.pageItems, this.styleType);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(this.pageItems.size());
        this.viewPager.addOnPageChangeListener(this);

        // Scoped to this activity's ViewModelStore, so the same StickerViewModel and its LiveData
        // survive a configuration change.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        shopViewModel = new ViewModelProvider(getViewModelStore(), factory).get(
                StickerViewModel.class);
        observeShopData();
    }

    @Override
    public final void onDestroy() {
        // Drops pending reloads and nulls the handler, so onPageSelected and onItemClick can no longer schedule
        // retries.
        super.onDestroy();
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
            this.messageHandler = null;
        }
    }

    @Override
    public final void onResume() {
        // Reloads gifts on every resume, and binds them to giftView only when both the view and
        // the list exist.
        super.onResume();
        GiftManager.loadGifts(this);
        ArrayList<GiftItem> arrayList = GiftManager.giftList;
        if (this.giftView != null && arrayList != null) {
            this.giftView.setGift(arrayList);
            GiftManager.bindGiftView(this, this.giftView);
        }
    }

    @Override
    public final void onGiftsUpdated(ArrayList giftList) {
        GiftManager.saveGifts(giftList);
        GiftManager.notifyGiftsChanged(this);
        invalidateOptionsMenu();
    }

    @Override
    public final void onActivityResult(int requestCode2, int resultCode, Intent data) {
        super.onActivityResult(requestCode2, resultCode, data);
        // -1 is RESULT_OK, so cancelled results are ignored.
        if (resultCode == -1) {
            if (requestCode2 == this.requestCode) {
                // The result must carry key-select-uris; the chosen file is then taken as the
                // first entry of key-select-paths, and an absent or empty path list leaves the
                // activity open.
                if (data.hasExtra("key-select-uris")) {
                    ArrayList<String> outputPaths = data.getStringArrayListExtra("key-select-paths");
                    if (outputPaths != null && outputPaths.size() > 0) {
                        String picturePath = outputPaths.get(0);
                        // The launch intent is reused as the result, so the caller gets its own
                        // extras back along with the selection values.
                        Intent intent = getIntent();
                        intent.putExtra("key_shop_image_uri", picturePath);
                        intent.putExtra("key_shop_fileName", this.selectedFileName);
                        intent.putExtra("key_background_title", this.backgroundTitle);
                        intent.putExtra("key_stencil_background_position", this.stencilPosition);
                        intent.putExtra("key_radio_size", this.aspectRatio);
                        setResult(-1, intent);
                        finish();
                    }
                }
            } else if (requestCode2 == 153 && this.editorHelper != null) {
                // 153 is the request code the editor button passes to the picker in onClick.
                ActionLogger.handleActivityResult(this, null, null, data, getSupportFragmentManager(), false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == belbenor.cutout.backgroundchanger.R.id.iv_shop_back) {
            finish();
        } else if (id == belbenor.cutout.backgroundchanger.R.id.shop_editor && this.editorHelper != null) {
            // Only reachable when editorHelper exists; the picker's result returns through the 153
            // branch of onActivityResult.
            CutoutEditorLauncher.SelectActivityLauncher.launchSelect(this, 153, 1, 1, 1, false, true, null, false, false, true);
        }
    }
}
