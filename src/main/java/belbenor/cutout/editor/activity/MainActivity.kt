package belbenor.cutout.editor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import action.ActionLogger
import app.promotion.PromotionExitDialogFragment
import belbenor.cutout.backgroundchanger.R
import platform.AdHandle
import platform.AdProvider

/**
 * The home screen: an entry for each of the app's screens.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The shop screens hand a picked photo and their item to the cutout editor through this.
        AdProvider.register(AdHandle(ActionLogger()))
        for (id in intArrayOf(
            R.id.main_cutout, R.id.main_background_shop, R.id.main_stencil_shop, R.id.main_sticker_shop,
            R.id.main_album, R.id.main_creation, R.id.main_my_cutout, R.id.main_setting
        )) {
            findViewById<View>(id).setOnClickListener(this)
        }
        onBackPressedDispatcher.addCallback(this) {
            PromotionExitDialogFragment().show(supportFragmentManager, PromotionExitDialogFragment.CLASS_NAME)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_creation -> startActivity(Intent(this, CreationActivity::class.java))
            R.id.main_my_cutout -> startActivity(Intent(this, CutoutActivity::class.java))
            R.id.main_setting -> startActivity(Intent(this, SettingActivity::class.java))
        }
    }
}
