/*
 * Converts launch intent extras into a BackgroundData record and an argument Bundle, then hosts
 * SolsaRex2DialogFragment with a CutoutCallbackImpl as its result listener. All of the work runs
 * in onCreate in a fixed order: extras are read, system bars are styled when key_style is true, a
 * callback provider is created, and then either a restored fragment is reused or a new one is
 * hosted. With key_style false the fragment is shown as a dialog under a tag; with it true it is
 * added into the fl_ai_cutout container. The restore lookup picks the tag or the container id from
 * the same flag, so the two paths must stay in step.
 */
package com.fenvaro.aicutoutlib

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import util.ICutoutCallbackFunction
import androidx.core.content.ContextCompat
import belbenor.cutout.backgroundchanger.R
import solsarex.ui.SolsaRex2DialogFragment
import solsarex.ui.CutoutCallbackImpl
import app.background.BackgroundData
import w4.CutoutCallbackProvider
import w4.CutoutCallbackProviderImpl

import androidx.appcompat.app.AppCompatActivity

/**
 * Reads launch extras, packs them into BackgroundData and hosts SolsaRex2DialogFragment; key_style
 * chooses how the fragment is hosted and whether system bars are recoloured.
 */
class SolsaRexLibraryActivity : AppCompatActivity() {

    /**
     * Set from fl_ai_cutout in onCreate; the style path adds the fragment into this view's id.
     */
    lateinit var solsaRexContainer: FrameLayout
    var isUri = false
    var imagePath: String = ""
    var imageUri: Uri? = null
    var isFromBackground: Boolean = false
    var isImmediatelyBackground = false
    var shopFileName: String? = null
    var backgroundTitle: String? = null
    var stencilBackgroundPosition: Int = 0
    var backgroundRadio = 0.5625f
    var showBackgroundFragment: Boolean = true
    var defaultSetBackground: Boolean = false
    var backgroundHideEdge = false
    /**
     * Assigned in onCreate only after every extra has been read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backgroundData: BackgroundData
    /**
     * Stays null when the callback provider cannot be created.
     */
    var background: ICutoutCallbackFunction? = null
    var isStyle = false
    var dismissCutout = true
    var isDefaultBackgroundWhite = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_cutout_library)
        isUri = intent.getBooleanExtra("isUri", false)
        intent.getIntExtra("SaveType", 0)
        // A missing or empty imageUri extra leaves imageUri null.
        intent.getStringExtra("imageUri")?.let {
            if (!TextUtils.isEmpty(it)) {
                imageUri = Uri.parse(it)
            }
        }
        // A missing extra becomes an empty string, so the path handed to the fragment and to
        // CutoutCallbackImpl is never null.
        imagePath = intent.getStringExtra("imagePath") ?: ""
        isFromBackground = intent.getBooleanExtra("isFromBackground", false)
        isImmediatelyBackground = intent.getBooleanExtra("isImmediatelyBackground", false)
        // Each fallback is the field's own initializer, so an absent extra keeps the value
        // declared above; for example, with no key_background_radio extra, backgroundRadio stays
        // 0.5625f.
        backgroundHideEdge = intent.getBooleanExtra(
            "key_background_hide_edge",
            backgroundHideEdge
        )
        shopFileName = intent.getStringExtra("key_shop_fileName")
        backgroundTitle = intent.getStringExtra("key_background_title")
        stencilBackgroundPosition = intent.getIntExtra(
            "key_stencil_background_position",
            0
        )
        backgroundRadio = intent.getFloatExtra(
            "key_background_radio",
            backgroundRadio
        )
        showBackgroundFragment = intent.getBooleanExtra(
            "key_is_show_background_fragment",
            showBackgroundFragment
        )
        defaultSetBackground = intent.getBooleanExtra(
            "key_background_default_set_background",
            defaultSetBackground
        )
        isStyle = intent.getBooleanExtra("key_style", false)
        dismissCutout = intent.getBooleanExtra("key_dismiss_cutout", dismissCutout)
        isDefaultBackgroundWhite = intent.getBooleanExtra("key_default_background_white", isDefaultBackgroundWhite)

        if (isStyle) {
            // Opaque system bars with light icons in the cutout bar colour
            val statusBackgroundColor = ContextCompat.getColor(this, R.color.cutout2_activity_bar_navigation_color)
            val window = window
            // Clearing fullscreen and translucent navigation lets the bars appear as opaque
            // coloured areas instead of being hidden or see-through.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            var decorViewSystemUiVisibility = decorView.systemUiVisibility
            decorViewSystemUiVisibility =
                decorViewSystemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = decorViewSystemUiVisibility
            // The bar colours assigned below only take effect while the window draws the system
            // bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            window.navigationBarColor = statusBackgroundColor
            window.statusBarColor = statusBackgroundColor
        }
        backgroundData = BackgroundData(
            shopFileName,
            backgroundTitle,
            stencilBackgroundPosition,
            backgroundRadio,
            showBackgroundFragment,
            defaultSetBackground,
            backgroundHideEdge,
            isImmediatelyBackground,
            isFromBackground
        )
        solsaRexContainer = findViewById(R.id.fl_ai_cutout)
        // Creates the callback provider reflectively; any failure leaves it unset
        val callbackProvider: CutoutCallbackProvider? = try {
            CutoutCallbackProviderImpl::class.java.newInstance() as CutoutCallbackProvider
        } catch (e: ClassNotFoundException) {
            Log.e("CutoutCallbackUtils", "ClassNotFoundException  " + e.message)
            null
        } catch (e: InstantiationException) {
            Log.e("CutoutCallbackUtils", "InstantiationException  " + e.message)
            null
        } catch (e: IllegalAccessException) {
            Log.e("CutoutCallbackUtils", "IllegalAccessException  " + e.message)
            null
        }
        if (callbackProvider != null) {
            background = callbackProvider.getCallback()
        }
        val uri = imageUri
        val path = imagePath
        val mUri = isUri
        val cutout2Dialog = SolsaRex2DialogFragment()
        val bundle = Bundle()
        // The fragment always receives SaveType 3, whatever SaveType the launch intent carried.
        bundle.putInt("SaveType", 3)
        bundle.putBoolean("isUri", mUri)
        bundle.putBoolean("key_style", isStyle)
        // Only one image source reaches the fragment; if isUri is true but imageUri stayed null,
        // toString on the null Uri? stores the string "null".
        if (mUri) {
            bundle.putString("imageUri", uri.toString())
        } else {
            bundle.putString("imagePath", path)
        }
        bundle.putBoolean("isImmediatelyBackground", isImmediatelyBackground)
        bundle.putBoolean("key_default_background_white", isDefaultBackgroundWhite)
        bundle.putBoolean("key_dismiss_cutout", dismissCutout)
        cutout2Dialog.arguments = bundle
        // On recreation the restored fragment is reused and only its result listener is set again.
        val restored = if (savedInstanceState == null) {
            null
        } else if (!isStyle) {
            supportFragmentManager.findFragmentByTag("AiCutout2DialogFragment")
        } else {
            supportFragmentManager.findFragmentById(R.id.fl_ai_cutout)
        }
        if (restored is SolsaRex2DialogFragment) {
            // Returning here avoids adding a second fragment over the one the FragmentManager
            // restored; the fresh cutout2Dialog built above is discarded.
            restored.resultListener = CutoutCallbackImpl(this, path)
            return
        }
        // Only the non-style path uses the "SolsaRex2DialogFragment" tag; the style path targets
        // fl_ai_cutout.
        if (!isStyle) {
            val supportFragmentManager = supportFragmentManager
            // This tag must match the findFragmentByTag lookup used on recreation.
            cutout2Dialog.show(supportFragmentManager, "AiCutout2DialogFragment")
        } else {
            val supportFragmentManager = supportFragmentManager
            val androidFragment = supportFragmentManager.beginTransaction()
            // Added without a tag, so recreation finds it through the container id instead.
            androidFragment.add(R.id.fl_ai_cutout, cutout2Dialog)
            androidFragment.commit()
        }
        // The listener is assigned directly rather than through the arguments Bundle, which is why
        // the restore branch has to set it again as well.
        cutout2Dialog.resultListener = CutoutCallbackImpl(this,path)

    }


}
