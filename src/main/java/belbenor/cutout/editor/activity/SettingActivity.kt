/*
 * Runs the settings screen: onCreate binds every row by id, sends all taps through one onClick
 * keyed on view id, fills in the installed version name and puts an ad from AdsHelper into
 * llAdView. The remove-ad row is hidden when there is no network or GiftManager reports ads
 * removed. onResume repeats the ads-removed check for the ad view and hands GiftManager's current
 * gifts to the gift switch view. onDestroy releases the ad before clearing llAdView. No view field
 * is usable until onCreate has run setContentView and the findViewById calls.
 */
package belbenor.cutout.editor.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import belbenor.cutout.backgroundchanger.R
import base.BaseActivity
import callback.RemoveAdListener
import com.fenvaro.promotion.ads.helper.AdsHelper
import device.DeviceChecker
import gift.GiftItem
import gift.GiftListener
import gift.GiftManager
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.update.UpdateManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import promotion.PromotionDialog
import app.util2.AppUtils

/**
 * The activity is its own click listener and gift listener, so onClick tells rows apart by view id
 * and onGiftsUpdated receives gift list changes.
 */
class SettingActivity : BaseActivity(), View.OnClickListener, GiftListener {

    /**
     * These lateinit views are assigned only in onCreate, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var llSettingPrivacy: LinearLayout
    lateinit var llSettingRemoveAd: LinearLayout
    lateinit var llSettingUpdate: LinearLayout
    lateinit var llSettingRate: LinearLayout
    lateinit var llSettingShare: LinearLayout
    lateinit var ivSettingBack: AppCompatImageView
    lateinit var tvSettingSersion: AppCompatTextView
    lateinit var llSettingFeedback: LinearLayout
    lateinit var mCutoutSettingGif: GiftSwitchView
    /**
     * This field is nullable because onDestroy sets it to null after emptying it, but onCreate and
     * onDestroy still dereference it with !!, so the layout must contain ll_ad_view.
     */
    var llAdView: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setBarColors(this, resources.getColor(R.color.bg_background_bg_color))
        setContentView(R.layout.activity_setting)
        llSettingPrivacy = findViewById(R.id.ll_setting_privacy)
        llSettingRemoveAd = findViewById(R.id.ll_setting_remove_ad)
        llSettingUpdate = findViewById(R.id.ll_setting_update)
        llSettingRate = findViewById(R.id.ll_setting_rate)
        llSettingShare = findViewById(R.id.ll_setting_share)
        ivSettingBack = findViewById(R.id.iv_setting_back)
        tvSettingSersion = findViewById(R.id.tv_setting_version)
        llSettingFeedback = findViewById(R.id.ll_setting_feedback)
        llAdView = findViewById(R.id.ll_ad_view)
        mCutoutSettingGif = findViewById(R.id.cutout_setting_gif)

        llSettingPrivacy.setOnClickListener(this)
        llSettingRemoveAd.setOnClickListener(this)
        llSettingUpdate.setOnClickListener(this)
        llSettingRate.setOnClickListener(this)
        llSettingShare.setOnClickListener(this)
        ivSettingBack.setOnClickListener(this)
        tvSettingSersion.setOnClickListener(this)
        llSettingFeedback.setOnClickListener(this)

        // This only ever hides the remove-ad row and never shows it again, so the row stays
        // hidden for the life of this screen.
        updateRemoveAdVisibility()

        // Show the installed version name, empty if it cannot be read
        var versionName: String? = ""
        // getPackageInfo can throw for a missing package, and the broad catch keeps the empty
        // default in that case.
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The template turns a null versionName into the visible text "null", not an empty label.
        tvSettingSersion.text = "$versionName"

        AdsHelper.getInstance(application).apply {
            showAd(this@SettingActivity,llAdView!!)
        }
    }

    fun updateRemoveAdVisibility() {
        if (!DeviceChecker.isNetworkAvailable(this)) {
            llSettingRemoveAd.visibility = View.GONE
        }
        // The two checks are independent, so either one alone hides the row.
        if (GiftManager.isAdRemoved(this)) {
            llSettingRemoveAd.visibility = View.GONE
        }
    }

    /** Ads were removed from the remove-ads dialog: the row and the ad view go. */
    fun onAdsRemoved() {
        updateRemoveAdVisibility()
        // The safe call matters because llAdView is null once onDestroy has run.
        llAdView?.visibility = View.GONE
    }

    override fun onClick(v: View) {
        // tvSettingSersion has this listener but no branch below, so tapping the version text does
        // nothing.
        when (v.id) {
            R.id.ll_setting_privacy -> {
                val privacyIntent = Intent(this, PrivacyActivity::class.java)
                if (!TextUtils.isEmpty(null)) privacyIntent.putExtra("privacy_url", null as String?)
                privacyIntent.putExtra("light_status_bar", true)
                startActivity(privacyIntent)
            }
            R.id.ll_setting_remove_ad -> {
                PromotionDialog.show(this, "", true, RemoveAdListener(this))
            }
            R.id.ll_setting_update -> {
                val update = UpdateManager()
                update.checkInAppUpdate(this)
            }
            R.id.ll_setting_rate -> {
                DeviceChecker.openRating(this)
            }

            R.id.ll_setting_share -> {
                val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_share_text, packageName))
                startActivity(Intent.createChooser(shareIntent, getString(R.string.setting_share)))
            }

            R.id.iv_setting_back -> {
                finish()
            }

            R.id.ll_setting_feedback -> {
                val intentBug = Intent(this, FeedbackActivity::class.java)
                // The value 1 is passed here instead of DEFAULT_UI_MODE, which is 0.
                intentBug.putExtra("ui_mode", 1)
                startActivity(intentBug)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AdsHelper.getInstance(application).apply {
            // The ad is released while the view still holds it, and only afterwards is the view
            // emptied and the field dropped.
            releaseAd(llAdView!!)
        }
        llAdView?.let {
            it.removeAllViews()
            llAdView = null
        }

    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so the ad view is hidden once ads are removed, even if
        // that happened while another screen was showing.
        if (GiftManager.isAdRemoved(this)) llAdView?.visibility = View.GONE
        val gifts = GiftManager.gifts
        // Gifts can be null before they are loaded, and then the gift view is left as it is.
        if (gifts != null) {
            mCutoutSettingGif.setGift(gifts)
            GiftManager.bindGifts(this, mCutoutSettingGif)
        }
    }

    companion object {
        const val DEFAULT_UI_MODE = 0
    }

    /**
     * A null list is passed through to setGifts unchanged, and invalidateOptionsMenu makes the
     * options menu get rebuilt.
     */
    override fun onGiftsUpdated(gifts: java.util.ArrayList<GiftItem>?) {
        GiftManager.setGifts(gifts)
        GiftManager.loadGifts(this)
        this.invalidateOptionsMenu()
    }
}
