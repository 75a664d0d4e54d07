/*
 * Hosts a single ShopFragment under the same back button, title and gift views that ShopActivity
 * uses. onCreate reads the shop launch extras, applies the default or white style, and forwards
 * the five values unchanged to the fragment as arguments under the same keys. The fragment is
 * added only on a fresh start; after recreation the fragment manager restores the earlier one.
 * Gifts are shown on resume, and the back button is the only view with a click listener.
 */
package com.fenvaro.cutoutbackgroud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import belbenor.cutout.backgroundchanger.R;

import app.editor.ui.ShopFragment;
import app.util2.AppUtils;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import gift.GiftItem;
import gift.GiftManager;
import gift.GiftUpdateListener;

public class ShopCutoutActivity extends AppCompatActivity implements GiftUpdateListener, View.OnClickListener{
    public int requestCode;
    public boolean showEditorButton = false;
    public String styleType = "default";
    public String titleStyle = "Dark";
    public int interceptSize = 0;

    public GiftSwitchView giftView;
    public LinearLayoutCompat mainLayout;
    public AppCompatImageView backButton;
    public AppCompatTextView titleText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shop);

        Intent intent = getIntent();
        if (intent != null) {
            this.requestCode = intent.getIntExtra("key_shop_request_code", -1);
            this.showEditorButton = intent.getBooleanExtra("key_shop_show_editor_button", false);
            this.styleType = intent.getStringExtra("key_shop_style_type");
            this.titleStyle = intent.getStringExtra("key_title_style");
            // A missing intercept size falls back to 0; missing strings become null, and then
            // neither style branch below runs.
            this.interceptSize = intent.getIntExtra("key_intercept_Size", 0);
        }

        backButton = findViewById(R.id.iv_shop_back);
        titleText = findViewById(R.id.tv_shop_title);
        giftView = findViewById(R.id.cutout_setting_gif);
        mainLayout = findViewById(R.id.ll_shop_cutout_main);

        backButton.setOnClickListener(this);

        // -1 is opaque white and -16777216 opaque black: white title on the default style, black
        // icon and title on the white style.
        if ("default".equals(this.styleType)) {
            AppUtils.setBarColors(this, getResources().getColor(R.color.bg_background_bg_color));
            this.mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_background_bg_black_color));
            this.backButton.clearColorFilter();
            this.titleText.setTextColor(-1);
        } else if ("white".equals(this.styleType)) {
            AppUtils.setTransparentBars(this, -1, -1);
            this.mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_shop_background_color));
            this.backButton.setColorFilter(-16777216);
            this.titleText.setTextColor(-16777216);
        }

        // A new fragment and bundle are built on every create but used only when
        // savedInstanceState is null; otherwise the FragmentManager restores the earlier fragment
        // with its saved arguments and commit runs an empty transaction.
        Fragment shopFragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putInt("key_shop_request_code", this.requestCode);
        args.putString("key_shop_style_type", this.styleType);
        args.putBoolean("key_shop_show_editor_button", this.showEditorButton);
        args.putString("key_title_style", this.titleStyle);
        args.putInt("key_intercept_Size", this.interceptSize);
        shopFragment.setArguments(args);

        FragmentManager manager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        if (savedInstanceState == null) transaction.add(R.id.cutout_shop_fragment, shopFragment);
        transaction.commit();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Uses the list GiftManager already holds; unlike ShopActivity it does not call loadGifts
        // first, so giftView stays unset until that list exists.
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
    public void onClick(View view) {
        finish();
    }
}
