/*
 * Shows the detail screen for one shop item and lets the user either download it or go on to the
 * cutout selector. onCreate reads the file name, background type, request code and style, binds
 * the views, and asks StickerViewModel for either a CutoutStencil (type 0) or a background item,
 * observing the LiveData with observer classes that receive this activity. Taps on apply, download
 * or use read multipleFileTask or singleFileTask, which must already be set, and then either
 * enqueue a download observed for progress or launch the selector. Results from the selector come
 * back through onActivityResult, and onResume recolours the screen for the "default" or "white"
 * style.
 */
package com.fenvaro.cutoutbackgroud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider

import androidx.core.content.ContextCompat
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView
import com.fenvaro.cutoutbackgroud.view.DrawableCenterTextView
import com.fenvaro.lib.photos.download.remote.DownLoadMultipleFileWork
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork
import app.download.model.CutoutStencil
import app.download.model.PhotoItem
import app.editor.ui.DetailDataObserver
import app.editor.ui.DetailStateObserver
import app.editor.ui.ProgressObserver
import app.editor.ui.WorkStateObserver
import app.download.dao.DownloadDatabaseHolder
import app.download.dao.StickerViewModel
import action.ActionLogger
import app.gallery.simple.CutoutEditorLauncher
import platform.AdProvider
import app.util2.AppUtils
import app.util4.ImageUrls

import androidx.appcompat.app.AppCompatActivity

class ShopDetailActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var ivShopDetailImage: AppCompatImageView
    lateinit var llShopBack: LinearLayoutCompat
    lateinit var ivShopBack: AppCompatImageView
    lateinit var mMainShopDetail: LinearLayoutCompat
    lateinit var tvShopDetailTitle: AppCompatTextView
    lateinit var mDownloadText: DrawableCenterTextView
    lateinit var ivDetailUse: AppCompatTextView
    lateinit var ivDetailClose: AppCompatImageView
    lateinit var applyProgressView: DownLoadProgressView
    var shopViewModel: StickerViewModel? = null
    var fileName: String? = ""
    /**
     * onClick returns early while the task matching backgroundType is null, so taps do nothing
     * until it is set.
     */
    @JvmField var multipleFileTask: CutoutStencil? = null
    @JvmField var singleFileTask: PhotoItem? = null
    /**
     * Defaults to -1 without the extra; the same value is passed to the selector and compared in
     * onActivityResult.
     */
    var requestCode = -1
    @JvmField val baseUrl = ImageUrls.serverUrl("https://files.example/library/")
    /**
     * While true, apply, download and use taps return at once, so no second download is enqueued
     * from here.
     */
    @JvmField var isDownloading = false
    @JvmField var selectedIndex = 0
    @JvmField var enabled = true
    /**
     * Null when AdProvider yields no handle; the selector is then never launched and results are
     * ignored.
     */
    var cutoutHelper: ActionLogger? = null
    /**
     * A value of 0 selects the CutoutStencil lookup and the multiple-file download path; any other
     * value selects the background item and the single-file path.
     */
    var backgroundType = 0
    /**
     * Overwritten in onCreate by the extra, which yields null when absent; onResume then matches
     * neither style and leaves the layout colours unchanged.
     */
    var styleType: String? = "default"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)
        val intent = intent
        requestCode = intent.getIntExtra("shopDetailRequestCode", -1)
        fileName = intent.getStringExtra("shopDetailFileName")
        backgroundType = intent.getIntExtra("key_background_type", 0)
        styleType = intent.getStringExtra("key_shop_style_type")
        applyProgressView = findViewById(R.id.iv_shop_detail_apply)
        ivShopDetailImage = findViewById(R.id.iv_shop_detail_image)
        llShopBack = findViewById(R.id.ll_shop_back)
        ivShopBack = findViewById(R.id.iv_shop_back)
        mMainShopDetail = findViewById(R.id.main_shop_detail)
        tvShopDetailTitle = findViewById(R.id.tv_shop_detail_title)
        mDownloadText = findViewById(R.id.bg_detail_download)
        ivDetailUse = findViewById(R.id.bg_detail_use)
        ivDetailClose = findViewById(R.id.bg_detail_close)
        applyProgressView.setOnClickListener(this)
        ivShopDetailImage.setOnClickListener(this)
        llShopBack.setOnClickListener(this)
        ivShopBack.setOnClickListener(this)
        ivDetailClose.setOnClickListener(this)
        mDownloadText.setOnClickListener(this)
        ivDetailUse.setOnClickListener(this)
        val adHandle = AdProvider.get()
        if (adHandle != null) {
            cutoutHelper = adHandle.getActionLogger()
        }
        // Using this factory with the activity's viewModelStore keeps one StickerViewModel per
        // activity across configuration changes.
        var sf = ViewModelProvider.AndroidViewModelFactory.getInstance(
            application
        )
        shopViewModel = ViewModelProvider(
            viewModelStore, sf
        )[StickerViewModel::class.java]
        val dbHolder = DownloadDatabaseHolder.getInstance(this)
        val dao = dbHolder.getDao()
        // With a null or empty file name no lookup is observed, so the tasks are not set from here
        // and taps stop at the null checks.
        if (!TextUtils.isEmpty(fileName)) {
            if (backgroundType == 0) {
                // Observing with this activity as the lifecycle owner stops delivery once the
                // activity is destroyed.
                shopViewModel!!.getCutoutStencilByFileName(
                    fileName
                ).observe(this, DetailStateObserver(0, this))
            } else {
                shopViewModel!!.getCutoutBackgroundByFileName(
                    fileName
                ).observe(
                    this, DetailDataObserver(this,0)
                )
            }
        }
    }

    /**
     * Does nothing when cutoutHelper is null; requestCode is passed so the returning result can be
     * matched.
     */
    fun startCutoutActivity() {
        if (cutoutHelper != null) {
            CutoutEditorLauncher.SelectActivityLauncher.launchSelect(
                this,
                requestCode, 1, 1, 1, false, true, null, false, false, true
            )
        }
    }

    /**
     * Null or empty urls are ignored and the current image stays; Glide.with(this) ties the load
     * to this activity's lifecycle.
     */
    fun loadShopImage(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(this)
                .asBitmap().load(url).into(ivShopDetailImage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameter shadows the field, so this.requestCode is the value read from the intent;
        // the result is handled only when it matches and resultCode is RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (cutoutHelper != null) {
                ActionLogger.handleActivityResult(
                    this,
                    multipleFileTask,
                    singleFileTask,
                    data,
                    supportFragmentManager,
                    true
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // v!! throws if the click arrives with a null view.
        val id = v!!.id
        if (id == R.id.iv_shop_detail_apply
            || id == R.id.bg_detail_download || id == R.id.bg_detail_use
        ) {
            if (isDownloading) {
                return
            }
            if (backgroundType == 0) {
                if (multipleFileTask == null) return
                // When cutoutStencilType is 1, a download is enqueued and progress is shown
                // starting from 0%; any other value goes straight to the selector.
                if (multipleFileTask!!.cutoutStencilType == 1) {
                    if (multipleFileTask != null) {
                        applyProgressView.setVisibility(View.VISIBLE)
                        applyProgressView.setText("0%")
                        // downloadState is set to 1 before the work is enqueued; ProgressObserver
                        // then receives updates from the returned observable for as long as this
                        // activity lives.
                        multipleFileTask?.downloadState = 1
                        DownLoadMultipleFileWork.enqueueDownload(this, multipleFileTask)
                            .observe(
                                this, ProgressObserver(0, this)
                            )
                    }
                } else {
                    startCutoutActivity()
                }
            } else {
                if (singleFileTask == null) return
                // Here width == 1 chooses the download path, and scrollY is set to 1 before
                // enqueuing, in the same way as the stencil branch.
                if (singleFileTask!!.width == 1) {
                    if (singleFileTask != null) {
                        applyProgressView.setVisibility(View.VISIBLE)
                        applyProgressView.setText("0%")
                        singleFileTask?.scrollY = 1
                        DownLoadSingleFileWork.enqueueDownload(this, singleFileTask)
                            .observe(
                                this, WorkStateObserver(0, this)
                            )
                    }
                } else {
                    startCutoutActivity()
                }
            }
        } else if (id == R.id.iv_shop_back || id == R.id.bg_detail_close) {
            // Skips finish once the activity is already finishing or destroyed.
            if (!isDestroyed && !isFinishing) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Comparing from the literal side means a null styleType simply matches neither branch.
        if ("default" == styleType) {
            mMainShopDetail.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.bg_shop_detail_bg_color
                )
            )
            // Removes any tint so the back icon shows its own colours in the default style.
            ivShopBack.clearColorFilter()
            AppUtils.setBarColors(this, ContextCompat.getColor(this, R.color.bg_shop_detail_bg_color))
        } else if ("white" == styleType) {
            val bg_white = ContextCompat.getColor(this, R.color.bg_shop_detail_bg_white_style_color)
            // The white style passes the same colour for both bar arguments and for the root
            // background, then tints the back icon and the title with the icon colour.
            AppUtils.setTransparentBars(
                this,
                bg_white,
                bg_white
            )
            mMainShopDetail.setBackgroundColor(bg_white)
            val fontColor =
                ContextCompat.getColor(this, R.color.bg_shop_detail_white_style_icon_color)
            ivShopBack.setColorFilter(fontColor)
            tvShopDetailTitle.setTextColor(fontColor)
        }
    }

    companion object {
        const val ZERO = 0
    }
}
