/*
 * Hosts a detail fragment supplied by subclasses and returns the item being viewed to the calling
 * screen when it closes. onCreate resolves the theme before calling super, then creates the
 * fragment or reuses the one the fragment manager restored. Back press asks for an interstitial
 * ad; if the helper returns true, finishing waits for the ad's dismissal. The showInterstitialAd
 * flag survives recreation so that onResume can finish instead. Pause, restart and destroy each
 * post an event on the default EventBus.
 */
package app.detail

import android.content.Intent
import android.os.Bundle
import app.events.DetailPauseEvent
import app.events.DetailRestartEvent
import app.events.PathFlag
import app.permission.StoragePermissionActivity
import app.theme.ThemeManager
import app.ui.StatusBarUtils
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import com.fenvaro.promotion.ads.helper.AdsHelper
import java.lang.ref.WeakReference
import com.fenvaro.promotion.ads.helper.AdListener
import app.prefs.AppPreferences
import org.greenrobot.eventbus.EventBus

abstract class DetailActivity : StoragePermissionActivity() {

    abstract fun createDetailFragment(args: Bundle?): BaseDetailFragment
    abstract fun applyTheme(flag: Boolean)

    var restored = false
    var stopped = false
    var fragmentArgs: String? = null
    var showInterstitialAd = false

    lateinit var mDetailFragment: BaseDetailFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        val darkTheme = isDarkThemeEnabled()
        // The theme has to be applied before super.onCreate and setContentView so that the
        // inflated views pick it up.
        applyTheme(darkTheme)
        super.onCreate(savedInstanceState)

        PlayerController.holder.getInstance(applicationContext).also { player ->
            lifecycle.addObserver(player)
        }

        setContentView(R.layout.activity_detail)
        val args = intent.extras
        fragmentArgs = args?.getString("args-from-fragment")

        // The intent extras replace whatever arguments the subclass's factory set on the fragment.
        mDetailFragment = createDetailFragment(args)
            .apply {
                arguments = intent.extras
            }

        // After recreation, pick up the detail fragment the fragment manager restored
        savedInstanceState?.run {
            // The newly created instance is dropped in favour of the restored one. If several
            // BaseDetailFragment instances exist, the last one in the list wins.
            supportFragmentManager.fragments.forEach {
                if (it is BaseDetailFragment) {
                    mDetailFragment = it
                }
            }
        }

        StatusBarUtils.setStatusBar(
            this,
            darkTheme,
            Int.MAX_VALUE
        )
        // finishAfterTransition reads this flag and skips the shared-element exit for a recreated
        // activity.
        restored = savedInstanceState != null

    }

    open fun isDarkThemeEnabled() : Boolean {
        // Create the shared theme manager on first use, otherwise point it at this activity
        val current = ThemeManager.instance
        if (current == null) {
            val manager = ThemeManager()
            val preferences = AppPreferences.getInstance(this)
            manager.prefs = preferences
            // Falls back to -1 when no theme mode has been stored.
            manager.themeMode = preferences.preferences.getInt("key_theme", -1)
            manager.contextRef = WeakReference(this)
            ThemeManager.instance = manager
        } else {
            current.contextRef = WeakReference(this)
        }
        return ThemeManager.instance!!.isDarkMode
    }

    fun showDetailFragment() {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.select_detail_container, mDetailFragment)
            commit()
        }
    }

    override fun onResume() {
        super.onResume()
        stopped = false
        // This covers returning from an ad, including after recreation, where
        // onRestoreInstanceState has already restored the flag.
        if (showInterstitialAd) {
            finishAfterTransition()
        }
    }


    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(DetailPauseEvent())
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        showInterstitialAd = savedInstanceState.getBoolean("key-show-interstitial-ad")
    }

    override fun onRestart() {
        super.onRestart()
        EventBus.getDefault().post(DetailRestartEvent())
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key-show-interstitial-ad", showInterstitialAd)
        // Stays true only if onResume does not run again before destruction. onDestroy reports the
        // value in PathFlag.
        stopped = true
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(PathFlag(fragmentArgs, stopped))
    }

    override fun onBackPressed() {
        // Finish once the interstitial ad has been dismissed
        showInterstitialAd = AdsHelper.getInstance(application).showInterstitialAd(
            this, "",
            object : AdListener() {
                override fun onAdDismissed() {
                    finishAfterTransition()
                }

                override fun onAdShown() {
                }
            }
        )
        if (!showInterstitialAd) {
            super.onBackPressed()
        }
    }


    override fun finishAfterTransition() {
        val currentItem = mDetailFragment.currentItem
        val data = Intent()
        // The result is RESULT_OK only when both the fragment's current item and the caller's args
        // exist; otherwise it is RESULT_CANCELED with an empty intent.
        if (currentItem != null && fragmentArgs != null) {
            data.putExtra("key-result-shared", currentItem)
            if (fragmentArgs != null) {
                data.putExtra("args-from-fragment", fragmentArgs)
            }
            setResult(RESULT_OK, data)
        } else {
            setResult(RESULT_CANCELED, data)
        }
        // The animated shared-element return runs only when the activity was opened with fragment
        // args and not recreated. Any other case finishes with no animation.
        if (fragmentArgs != null && !restored) {
            super.finishAfterTransition()
        } else {
            overridePendingTransition(0, 0)
            finish()
        }
    }

}
