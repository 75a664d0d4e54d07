/*
 * Shows the stickers of one group in a four-column grid and opens the shop screen for that group.
 * onCreate reads the group name and creates the Glide request manager. onViewCreated then builds
 * the adapter with that manager, observes the group and its stickers through Room, and registers a
 * connectivity receiver that onDestroyView unregisters. The receiver works through shouldRefresh
 * and connectionState: a network loss moves connectionState from 1 or 2 to 3, and only once.
 */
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.room.RoomSQLiteQuery
import androidx.work.WorkManager
import app.adapter.StickerDetailAdapter
import app.download.dao.DownloadDaoImpl
import app.download.dao.StickerQueryCallable
import app.download.dao.StickerViewModel
import app.download.model.SlideItem as Sticker
import app.listener.OnStickerSelectListener
import app.util2.AppUtils
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.cutoutbackgroud.activity.ShopStickerActivity

class StickerDetailFragment : Fragment(), OnStickerSelectListener, View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private var groupName = ""
    private var requestManager: com.bumptech.glide.RequestManager? = null
    lateinit var tvStickerDownload: AppCompatTextView
    lateinit var stickerDetailRecycler: RecyclerView
    lateinit var stickerDetailMain: ConstraintLayout
    @JvmField var stickerAdapter: StickerDetailAdapter? = null
    @JvmField var stickers: List<Sticker>? = null

    // Connectivity state
    private var connectivityReceiver: NetworkChangeReceiver? = null
    /**
     * Starts as the network state at view creation. The receiver acts only while this is true and
     * sets it false after its first change, so later losses are ignored until the view is created
     * again.
     */
    private var shouldRefresh = true
    @JvmField var connectionState = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView
        tvStickerDownload = view.findViewById(R.id.tv_sticker_download)
        stickerDetailRecycler = view.findViewById(R.id.sticker_detail_recycler)
        stickerDetailMain = view.findViewById(R.id.sticker_detail_main)
        tvStickerDownload.setOnClickListener(this)

        context

        val layoutManager = GridLayoutManager(context, 4)
        stickerDetailRecycler.layoutManager = layoutManager

        // Change animations are switched off and their duration is zeroed, so an item rebound in
        // place does not flash. The cast relies on RecyclerView's default animator being a
        // SimpleItemAnimator.
        val itemAnimator = stickerDetailRecycler.itemAnimator
        if (itemAnimator != null) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemAnimator.changeDuration = 0L
        }
        // onCreate runs before this and has already set requestManager, so the adapter gets the
        // Glide manager scoped to this fragment.
        stickerAdapter = StickerDetailAdapter(requireActivity(), requestManager).apply { setHasStableIds(true) }

        stickerDetailRecycler.adapter = stickerAdapter
        // Adapter clicks reach the host only when its context implements OnStickerSelectListener.
        if (requireContext() is OnStickerSelectListener) {
            stickerAdapter!!.clickListener = requireContext() as OnStickerSelectListener
        }
        val owner = requireActivity()
        // factory.create builds a new instance directly instead of taking one from a
        // ViewModelStore, so this instance and the one below are separate.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(owner.getApplication())
        val stickerViewModel2 = factory.create(StickerViewModel::class.java) as StickerViewModel

        stickerViewModel2.getStickerGroupByFileName(groupName).observe(viewLifecycleOwner, StickerGroupObserver(this))


        // Load stickers for this group
        val owner2 = requireActivity()
        val factory2 = ViewModelProvider.AndroidViewModelFactory.getInstance(owner2.getApplication())
        val viewModel = factory2.create(StickerViewModel::class.java) as StickerViewModel
        val dao = viewModel.getDatabase() as DownloadDaoImpl
        // The query has one placeholder, bound at index 1 to the group name. Its result is
        // recomputed each time Room invalidates the Sticker table, and ListObserver(0, this)
        // receives each new list.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ?", 1)
        if (groupName == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, groupName)
        }

        dao.database.invalidationTracker.createLiveData(arrayOf("Sticker"), false, StickerQueryCallable(dao, query))
            .observe(viewLifecycleOwner, ListObserver(0, this))

        if (activity != null) {
            // If the view is created offline, shouldRefresh starts false and the receiver never
            // changes connectionState.
            shouldRefresh = AppUtils.isNetworkAvailable(context)
            connectivityReceiver = NetworkChangeReceiver()
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            requireActivity().registerReceiver(connectivityReceiver, filter)
        }
    }

    // Broadcast receiver for connectivity
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only a lost connection counts. For example, with connectionState 2 a drop makes it 3
            // and shouldRefresh false, so a second drop does nothing. States 0 and 3 are left
            // alone.
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action
                && !AppUtils.isNetworkAvailable(context) && shouldRefresh
            ) {
                if (connectionState == 2 || connectionState == 1) {
                    connectionState = 3
                    shouldRefresh = false

                }
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        WorkManager.getInstance(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments == null) {
            throw IllegalStateException("Fragment $this does not have any arguments.")
        }

        val extra = arguments.getString("groupName");
        // String templating turns a missing "groupName" entry into the text "null", so groupName
        // is never Kotlin null.
        groupName = "$extra";
        val manager = com.bumptech.glide.Glide.with(this)
        requestManager = manager

    }


    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == R.id.tv_sticker_download) {
            val context = context
            if (context == null) return

            // Navigate to shop/download screen
            val intent = Intent(requireActivity(), ShopStickerActivity::class.java)
            intent.putExtra("key_group_name", groupName)
            // The activity starts the shop screen, so the result for request code 22 goes to the
            // activity's onActivityResult, not this fragment's.
            requireActivity().startActivityForResult(intent, shopRequestCode)
        }

    }


    override fun onStickerSelected(sticker: Sticker) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().unregisterReceiver(connectivityReceiver)
    }

    private val shopRequestCode = 22
}
