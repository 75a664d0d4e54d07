package app.editor2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.o
import androidx.lifecycle.h0_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.StickerDetailAdapter
import app.download.dao.DownloadDaoImpl
import app.download.dao.StickerQueryCallable
import app.download.dao.StickerViewModel
import app.download.model.Sticker
import app.listener.OnStickerSelectListener
import app.util2.AppUtils
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.cutoutbackgroud.activity.ShopStickerActivity

/**
 * Lists the stickers of one group, named by the "groupName" argument, in a four-column grid, and
 * opens the shop screen for that group.
 */
class StickerDetailFragment : o(), OnStickerSelectListener, View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private var groupName = ""
    private var requestManager: com.bumptech.glide.p_2? = null
    private lateinit var tvStickerDownload: AppCompatTextView
    private lateinit var stickerDetailRecycler: RecyclerView
    private lateinit var stickerDetailMain: ConstraintLayout
    private var stickerAdapter: StickerDetailAdapter? = null
    private var stickers: List<Sticker>? = null

    // Connectivity state
    private var connectivityReceiver: NetworkChangeReceiver? = null
    private var shouldRefresh = true
    private var connectionState = 0

    override fun r0(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false)

    }


    override fun C0(view: View, savedInstanceState: Bundle?) {
        // initView
        tvStickerDownload = view.findViewById(R.id.tv_sticker_download)
        stickerDetailRecycler = view.findViewById(R.id.sticker_detail_recycler)
        stickerDetailMain = view.findViewById(R.id.sticker_detail_main)
        tvStickerDownload.setOnClickListener(this)

        a0()

        val layoutManager = GridLayoutManager(4)
        stickerDetailRecycler.layoutManager = layoutManager

        val itemAnimator = stickerDetailRecycler.itemAnimator
        if (itemAnimator != null) {
            (itemAnimator as androidx.recyclerview.widget.i_2).g = false
            itemAnimator.f = 0L
        }
        stickerAdapter = StickerDetailAdapter(K0(), requestManager).apply { setup() }

        stickerDetailRecycler.adapter = stickerAdapter
        // Sticker taps reach L0() only when it implements OnStickerSelectListener; otherwise no
        // listener is set here.
        if (L0() is OnStickerSelectListener) {
            stickerAdapter!!.clickListener = L0() as OnStickerSelectListener
        }
        val owner = K0()
        val factory = h0_2.a_2.b(owner.getApplication())
        val stickerViewModel2 = factory.a(StickerViewModel::class.java) as StickerViewModel

        stickerViewModel2.getStickerGroupByFileName(groupName).d(k0(), StickerGroupObserver(this))


        // Load stickers for this group
        val owner2 = K0()
        val factory2 = h0_2.a_2.b(owner2.getApplication())
        val viewModel = factory2.a(StickerViewModel::class.java) as StickerViewModel
        val dao = viewModel.getDao() as DownloadDaoImpl
        val query = g1.u_2.f("SELECT * FROM Sticker WHERE groupName = ?", 1)
        if (groupName == null) {
            query.a0(1)
        } else {
            query.H(groupName, 1)
        }

        // The table array names the table the query reads; keep the two in step if the query
        // changes.
        dao.db.e.b(arrayOf("Sticker"), false, StickerQueryCallable(dao, query))
            .d(k0(), StickerListObserver(0, this))

        if (Y() != null) {
            // shouldRefresh starts as the network state at view creation, so the receiver reacts
            // only if the device was online then.
            shouldRefresh = AppUtils.isNetworkAvailable(a0())
            connectivityReceiver = NetworkChangeReceiver()
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            // The receiver is registered here and unregistered in t0, so these two calls must stay
            // paired.
            K0().registerReceiver(connectivityReceiver, filter)
        }
    }

    // Broadcast receiver for connectivity
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action
                && !AppUtils.isNetworkAvailable(context) && shouldRefresh
            ) {
                // Only states 1 and 2 move to 3 on losing the network; clearing shouldRefresh then
                // stops the receiver from handling further losses.
                if (connectionState == 2 || connectionState == 1) {
                    connectionState = 3
                    shouldRefresh = false

                }
            }
        }

    }

    override fun p0(context: Context) {
        super.p0(context)
        v1.k_2.b(context)
    }

    override fun q0(savedInstanceState: Bundle?) {
        super.q0(savedInstanceState)

        val arguments = p
        // Arguments are mandatory; a fragment created without them fails here rather than showing
        // an empty group.
        if (arguments == null) {
            throw IllegalStateException("Fragment $this does not have any arguments.")
        }

        val extra = arguments.getString("groupName");
        // A string template turns a missing extra into the text "null", so groupName always holds
        // a non-null string.
        groupName = "$extra";
        val manager = com.bumptech.glide.b_2.g(this)
        requestManager = manager

    }


    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == R.id.tv_sticker_download) {
            val context = a0()
            if (context == null) return

            // Navigate to shop/download screen
            val intent = Intent(K0(), ShopStickerActivity::class.java)
            // "key_group_name" is the key StickerDownloadFragment reads in q0 and sends back from
            // its use button.
            intent.putExtra("key_group_name", groupName)
            K0().startActivityForResult(intent, shopRequestCode)
        }

    }


    override fun onStickerSelected(sticker: Sticker) {
    }

    override fun s0() {
        M = true
    }

    override fun t0() {
        M = true
        K0().unregisterReceiver(connectivityReceiver)
    }

    private val shopRequestCode = 22
}
