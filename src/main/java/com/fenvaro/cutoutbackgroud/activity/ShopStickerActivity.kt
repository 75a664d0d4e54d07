/*
 * Runs a sticker shop screen that swaps between two stacked containers: one holds the shop list
 * fragment and the other holds a download fragment for a chosen group. onCreate reads the start
 * position and group name from the intent. On a fresh start it adds the shop fragment; after
 * recreation it hooks this activity back onto the restored one. Choosing a sticker hides the shop
 * container, shows the download container and fills it. The back key, the back button and the
 * download fragment's close callback all undo that swap, and they finish the activity only once
 * the download container is already hidden. onResume binds the gift view to a gift list shared
 * through GiftManager.
 */
package com.fenvaro.cutoutbackgroud.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import belbenor.cutout.backgroundchanger.R
import app.download.dao.StickerViewModel
import app.editor2.StickerDownloadFragment
import app.editor2.StickerShopFragment
import gift.GiftItem
import gift.GiftListener
import gift.GiftManager
import app.download.model.StreamItem
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import app.editor.ui.StickerObserver
import app.util2.AppUtils

class ShopStickerActivity : AppCompatActivity(), GiftListener, View.OnClickListener, StickerShopFragment.OnStickerClickListener,
    StickerDownloadFragment.OnCloseListener{
    /**
     * Starts at the intent's position, or -1 if the extra is missing, and is overwritten with the
     * position of each sticker the user picks.
     */
    @JvmField var stickerPosition = 0
    private var groupName: String? = null
    var backButton: AppCompatImageView? = null
    private var settingGiftView: GiftSwitchView? = null
    lateinit var flStickerShopFragment: FrameLayout
    lateinit var flStickerDownload: FrameLayout
    lateinit var fragmentTransaction: FragmentTransaction
    @JvmField var firstLaunch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_sticker)

        if (intent != null) {
            // Defaults to -1 when the extra is absent, and this value is handed to the shop
            // fragment as its starting position.
            stickerPosition = intent.getIntExtra("key_shop_sticker_position", -1)
            groupName = intent.getStringExtra("key_group_name")
            val styleType = intent.getStringExtra("key_shop_style_type")
        }
        backButton = findViewById(R.id.iv_sticker_shop_back)
        val shopTitle = findViewById<AppCompatTextView>(R.id.tv_sticker_shop_title)
        settingGiftView = findViewById(R.id.cutout_sticker_setting_gif)
        val mainView = findViewById<LinearLayoutCompat>(R.id.ll_sticker_shop_cutout_main)
        flStickerShopFragment = findViewById(R.id.cutout_sticker_shop_fragment)
        flStickerDownload = findViewById(R.id.cutout_sticker_download)

        backButton!!.setOnClickListener(this)

        val barColor = ContextCompat.getColor(this, R.color.bg_view_background_color)
        AppUtils.setTransparentBars(this, barColor, barColor)
        // The fragment manager restores the old shop fragment on recreation, so adding another
        // here would stack a second copy. The restored instance has no listener set, because it is
        // only a field, so it is set again.
        if (savedInstanceState == null) {
            fragmentTransaction(stickerPosition)
        } else {
            (supportFragmentManager.findFragmentById(R.id.cutout_sticker_shop_fragment) as? StickerShopFragment)?.clickListener = this
        }
        // When the intent names a group, that group's data is observed for as long as this
        // activity is alive.
        if (groupName != null) {
            ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(StickerViewModel::class.java)
                .getStickerGroupByFileName(groupName!!).observe(this,
                StickerObserver(0, this))
        }
    }
    /**
     * The listener is set on the instance, not in the arguments. That is why onCreate must set it
     * again after recreation.
     */
    private fun fragmentTransaction(position: Int) {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        val stickerShopFragment = StickerShopFragment()
        val bundle = Bundle()
        bundle.putInt("key_shop_request_code", 0)
        bundle.putInt("key_shop_sticker_position", position)
        stickerShopFragment.arguments = bundle
        stickerShopFragment.clickListener = this
        fragmentTransaction.add(
            R.id.cutout_sticker_shop_fragment,
            stickerShopFragment)
        fragmentTransaction.commit()
    }
    /**
     * The download panel is closed first, and the activity only finishes when the shop list is
     * already showing.
     */
    override fun onBackPressed() {
        if (flStickerDownload.visibility == View.VISIBLE) {
            flStickerDownload.visibility = View.GONE
            flStickerShopFragment.visibility = View.VISIBLE
        } else {
            finish()
        }
    }
    override fun onClick(v: View?) {
        if (v!!.id == R.id.iv_sticker_shop_back) {
            if (flStickerDownload.visibility == View.VISIBLE) {
                flStickerDownload.visibility = View.GONE
                flStickerShopFragment.visibility = View.VISIBLE
            } else {
                finish()
            }
        }
    }
    /**
     * A null item throws here. Using replace instead of add keeps at most one download fragment in
     * its container, however many stickers are chosen.
     */
    override fun onStickerChosen(streamItem: StreamItem?, position: Int) {
        this.stickerPosition = position
        this.groupName = streamItem!!.album
        flStickerDownload.visibility = View.VISIBLE
        flStickerShopFragment.visibility = View.GONE
        fragmentTransaction = supportFragmentManager.beginTransaction()
        val stickerDownloadFragment = StickerDownloadFragment()
        val bundle = Bundle()
        bundle.putString("key_group_name", streamItem.name)
        stickerDownloadFragment.arguments = bundle
        stickerDownloadFragment.closeListener = this
        fragmentTransaction.replace(R.id.cutout_sticker_download,
            stickerDownloadFragment)
        fragmentTransaction.commit()
    }
    /**
     * The download fragment stays in its container; only the visibility is swapped back to the
     * shop list.
     */
    override fun onClose() {
        flStickerDownload.visibility = View.GONE
        flStickerShopFragment.visibility = View.VISIBLE
    }
    override fun onResume() {
        super.onResume()
        val gifList = GiftManager.giftList
        // The gift list may still be null before onStickerListLoaded runs, so binding waits for a
        // resume that happens after it is stored.
        if (settingGiftView != null && gifList != null) {
            settingGiftView!!.setGift(gifList)
            GiftManager.bindGiftSwitch(this, settingGiftView)
        }
    }

    /**
     * The list is stored in GiftManager, so later resumes bind the gift view with it, and existing
     * gift views are refreshed right away.
     */
    override fun onStickerListLoaded(gifList: ArrayList<GiftItem>) {
        GiftManager.setGiftList(gifList)
        GiftManager.refreshGifts(this)
        invalidateOptionsMenu() //to invalidate options menu

    }

    companion object
}
