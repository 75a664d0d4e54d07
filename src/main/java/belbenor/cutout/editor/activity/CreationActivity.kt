/*
 * Shows the media found under DCIM/Cutout in a four-column grid. A MediaLoader produces the items
 * and passes them back through a CreationListListener. The activity keeps the selection state in
 * its own item list and copies that list into the adapter after each change. A gift switch view is
 * filled from GiftManager on resume, and the activity's coroutine scope, a MainScope, is cancelled
 * in onDestroy.
 */
package belbenor.cutout.editor.activity

import app.cutout.adapter.CreationAdapter
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import app.creation.CreationListListener
import device.DeviceChecker
import gift.GiftListener
import gift.GiftManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import model.ImageItem
import model.MediaLoadTask
import model.MediaLoader
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import app.util2.AppUtils

class CreationActivity : AppCompatActivity(), View.OnClickListener, CreationAdapter.Listener, GiftListener,
    CoroutineScope {
    private lateinit var ivCreationBack: AppCompatImageView
    lateinit var mCreationRecycler: RecyclerView
    private var requestManager: RequestManager? = null
    var adapter: CreationAdapter? = null
    private lateinit var mGiftSwitchView: GiftSwitchView
    private val scope: CoroutineScope = MainScope()
    /**
     * Holds the selection state; the adapter's list is refilled from it after each change, so it
     * must stay in the same order as the adapter.
     */
    var items: MutableList<ImageItem>? = ArrayList()

    /**
     * For any coroutine exception it is asked to handle, it only shows a short "error" toast.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Toast.makeText(applicationContext, "error", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Delegates to the MainScope, so launch and cancel() on this activity act on that scope's job
     * and the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = this.scope.coroutineContext

    override fun onSelectClick() {
    }

    override fun onAddClick() {
    }

    /**
     * The flag is inverted: z false marks every item selected and z true clears them all. For
     * example, z true on three items sets all three to unselected, and then the adapter is
     * refilled and fully redrawn.
     */
    override fun onCheckedChanged(z: Boolean) {
        if (!z) {
            val list = this.items
            if (list != null) {
                for (aVar in list) {
                    aVar.selected = true
                }
            }
        } else {
            val list = this.items
            if (list != null) {
                for (aVar2 in list) {
                    aVar2.selected = false
                }
            }
        }
        val adapter = this.adapter!!
        val list = this.items
        if (list != null) {
            // The adapter list is cleared before addAll so that it mirrors items instead of
            // growing with duplicates; a null adapter list throws here.
            adapter.items!!.clear()
            adapter.items!!.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.iv_creation_back) {
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AppUtils.setBarColors(this, this.resources.getColor(R.color.bg_background_bg_color))
        this.setContentView(R.layout.activity_creation)
        this.ivCreationBack = this.findViewById(R.id.iv_creation_back)
        this.mCreationRecycler = this.findViewById(R.id.cutout_creation_recycler)
        this.mGiftSwitchView = this.findViewById(R.id.cutout_creation_gif)
        this.ivCreationBack.setOnClickListener(this)
        this.requestManager = Glide.with(this)
        val gridLayoutManager = GridLayoutManager(this, 4)
        this.mCreationRecycler.layoutManager = gridLayoutManager
        this.adapter = CreationAdapter(this, this.requestManager!!)
        this.mCreationRecycler.adapter = this.adapter
        this.adapter!!.listener = this
        // Only the visibility changes; onResume still binds the hidden view when a gift list
        // exists.
        if (!DeviceChecker.isGiftSupported(this)) {
            mGiftSwitchView.visibility = View.GONE
        }

        val b = MediaLoader()
        val str =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/" + "Cutout"
        b.listener = CreationListListener(this)
        // Loading runs on the loader's own scope and context, not this activity's, so cancel() in
        // onDestroy does not stop it.
        b.scope.launch(b.context, block = MediaLoadTask(str, b))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope job, which stops any coroutine launched through this activity.
        cancel()
    }

    override fun onResume() {
        super.onResume()
        val gifts = GiftManager.giftList
        val view = mGiftSwitchView
        // When GiftManager has no list yet, the view keeps whatever it showed before.
        if (gifts != null) {
            view.setGift(gifts)
            GiftManager.bindGiftSwitchView(this, mGiftSwitchView)
        }
    }

    /**
     * Stores the new gift list, pushes it to the gift views and rebuilds the options menu.
     */
    override fun onDataUpdated(list: ArrayList<*>?) {
        GiftManager.setGiftList(list)
        GiftManager.updateGifts(this)
        invalidateOptionsMenu()
    }
}
