package belbenor.cutout.editor.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cutout.adapter.ShopStencilAdapter
import app.download.dao.StickerViewModel
import action.ActionLogger
import app.promotion.PromotionExitDialogFragment
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import com.fenvaro.cutoutbackgroud.activity.ShopActivity
import com.fenvaro.cutoutbackgroud.activity.ShopCutoutActivity
import com.fenvaro.cutoutbackgroud.activity.ShopStickerActivity
import platform.AdHandle
import platform.AdProvider
import app.gallery.simple.CutoutEditorLauncher

/**
 * The home screen: an entry for each of the app's screens.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, ShopStencilAdapter.ShopActionListener {
    /** The stencil last opened from the grid, for the cutout that follows it. */
    @JvmField var shopFileName: String? = null
    @JvmField var shopPath: String? = null
    @JvmField var shopType = 0
    @JvmField var shopAspectRatio = 0.5625f
    @JvmField var openedFromCreation = false
    @JvmField var openedFromStencilShop = false
    @JvmField var stencilAdapter: ShopStencilAdapter? = null

    /** Shows the database's stencil list in the grid. */
    inner class LoadTask : AsyncTask<List<*>, Void, List<*>>() {
        @Deprecated("AsyncTask")
        override fun doInBackground(vararg lists: List<*>): List<*> = lists[0]

        @Deprecated("AsyncTask")
        override fun onPostExecute(list: List<*>) {
            val adapter = stencilAdapter ?: return
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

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
        val grid = findViewById<RecyclerView>(R.id.main_stencil_grid)
        grid.layoutManager = GridLayoutManager(this, 2)
        stencilAdapter = ShopStencilAdapter(this, Glide.with(this), null).also { it.listener = this }
        grid.adapter = stencilAdapter
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[StickerViewModel::class.java]
            .cutoutStencils.observe(this, TaskLaunchObserver(this))
        onBackPressedDispatcher.addCallback(this) {
            PromotionExitDialogFragment().show(supportFragmentManager, PromotionExitDialogFragment.CLASS_NAME)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_background_shop -> startActivity(shopIntent(ShopActivity::class.java))
            R.id.main_stencil_shop -> startActivity(shopIntent(ShopCutoutActivity::class.java))
            R.id.main_sticker_shop -> startActivity(Intent(this, ShopStickerActivity::class.java)
                .putExtra("key_shop_sticker_position", 0).putExtra("key_shop_style_type", "default"))
            R.id.main_creation -> startActivity(Intent(this, CreationActivity::class.java))
            R.id.main_my_cutout -> startActivity(Intent(this, CutoutActivity::class.java))
            R.id.main_setting -> startActivity(Intent(this, SettingActivity::class.java))
            // "cut out a new photo": pick one photo, the camera tile on
            R.id.main_cutout -> CutoutEditorLauncher.SelectActivityLauncher.launchSelect(this, 1, 1, 1, 1, false, true, null, false, true, false)
            // the cut-out album: the saved cut-outs the app recorded (source type 1) in DCIM/Cutout, where the editor saves
            R.id.main_album -> CutoutEditorLauncher.launchCutoutAlbum(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Cutout", 1, 0, null, getString(R.string.main_album))
        }
    }

    /** The picker's photo ("cut out a new photo", request 1) opens the AI cut-out screen. */
    @Deprecated("Activity result API")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ActionLogger.handleActivityResult(this, null, null, data, supportFragmentManager, false)
        }
    }

    /** The shops' options: their own request code, the editor button, the dark style. */
    private fun shopIntent(shop: Class<*>) = Intent(this, shop)
        .putExtra("key_shop_request_code", 4)
        .putExtra("key_shop_show_editor_button", true)
        .putExtra("key_shop_style_type", "default")
        .putExtra("key_title_style", "Dark")
}
