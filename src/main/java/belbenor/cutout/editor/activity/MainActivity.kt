package belbenor.cutout.editor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity

/**
 * The home screen: an entry for each of the app's screens.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        for (id in intArrayOf(
            R.id.main_cutout, R.id.main_background_shop, R.id.main_stencil_shop, R.id.main_sticker_shop,
            R.id.main_album, R.id.main_creation, R.id.main_my_cutout, R.id.main_setting
        )) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // "cut out a new photo": pick one photo (camera tile on), as CutoutEditorLauncher.SelectActivityLauncher.launchSelect asks
            R.id.main_cutout -> startActivityForResult(
                Intent(this, CGallerySelectActivity::class.java)
                    .putExtra("args-media-type", 1).putExtra("args-min-select-count", 1).putExtra("args-max-select-count", 1)
                    .putExtra("args-finish-activity", true).putExtra("args-contain-camera-btn", true), 1
            )
        }
    }
}
