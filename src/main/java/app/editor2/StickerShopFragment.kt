/*
 * Lists sticker groups vertically for the shop, loading them from the StickerViewModel's
 * stickerGroups feed through a StickerObserver given this fragment. Each item tap is forwarded to
 * clickListener. The creator must assign clickListener; while it is null, taps are dropped.
 */
package app.editor2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.StickerShopAdapter
import app.download.dao.StickerViewModel
import app.download.model.StreamItem
import app.editor.ui.StickerObserver
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide

class StickerShopFragment : Fragment(), StickerShopAdapter.OnStickerClickListener {
    lateinit var stickerShopRecycler: RecyclerView
    lateinit var tipsText: AppCompatTextView
    @JvmField var shopAdapter: StickerShopAdapter? = null
    var clickListener: OnStickerClickListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tipsText = view.findViewById(R.id.sticker_shop_tips)
        stickerShopRecycler = view.findViewById(R.id.sticker_shop_recycler)
        // Glide requests follow this fragment's lifecycle, pausing and clearing with it.
        val requestManager = Glide.with(this)
        val context = activity
        val linearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )
        stickerShopRecycler.setLayoutManager(linearLayoutManager)
        shopAdapter = StickerShopAdapter(activity, requestManager)
        stickerShopRecycler.setAdapter(shopAdapter)
        // Taps in the adapter come back to onStickerClick.
        shopAdapter!!.clickListener = this
        // The factory builds a fresh StickerViewModel here rather than reusing a stored one.
        val viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(
            StickerViewModel::class.java
        )
        viewModel.stickerGroups.observe(viewLifecycleOwner, StickerObserver(1, this))
    }

    /**
     * Passes the sticker and its position on unchanged.
     */
    override fun onStickerClick(sticker: StreamItem?, position: Int) {
        if (clickListener != null) {
            clickListener!!.onStickerChosen(sticker, position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sticker_shop, container, false)
    }

    /**
     * Implemented by whoever sets clickListener; offset receives the position the adapter reported
     * for the tap.
     */
    interface OnStickerClickListener {
        fun onStickerChosen(item: StreamItem?, offset: Int)
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
