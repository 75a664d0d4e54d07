/*
 * Shows one sticker group, lets the user download it through WorkManager, and hands the group back
 * to the calling activity once it can be used. groupFileName comes from the "key_group_name"
 * argument in onCreate. It serves as the Room lookup key for title and images, as the work tag,
 * and as the result extra. onAttach must run before onViewCreated, because it sets workManager,
 * which observeDownloadState needs. downloadState is shared with the click handler, the
 * connectivity receiver and the observers handed this fragment. A download can start only from 0
 * or 3, the state becomes 1 once work is enqueued, and only 4 enables the use button.
 */
package app.editor2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.room.RoomSQLiteQuery
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import app.download.dao.StickerGroupByFileNameCallable
import app.download.dao.StickerViewModel
import app.editor.ui.DetailStateObserver
import app.util.ClickUtils
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView
import com.fenvaro.lib.photos.download.remote.DownLoadStickerWork
import com.google.android.material.imageview.ShapeableImageView
import belbenor.cutout.backgroundchanger.R

class StickerDownloadFragment : Fragment(), View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var downloadText: AppCompatTextView
    lateinit var groupDisplayImage: ShapeableImageView
    lateinit var groupModelImage: ShapeableImageView
    @JvmField var groupFileName: String? = null
    var closeListener: OnCloseListener? = null
    lateinit var downloadProgressView: DownLoadProgressView
    /**
     * The values read here are: 0 or 3 allow a start, 1 is set on enqueue, 3 is set after a
     * network loss, and 4 enables use and stops cancellation.
     */
    @JvmField var downloadState = 0
    private var workManager: WorkManager? = null
    @JvmField var selectionState = 0
    lateinit var useButton: AppCompatTextView
    private var downloadReceiver: DownloadNetworkReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sticker_download, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<AppCompatTextView>(R.id.sticker_detail_title)
        groupDisplayImage = view.findViewById(R.id.sticker_group_display)
        groupModelImage = view.findViewById(R.id.sticker_group_model)
        val intro = view.findViewById<AppCompatTextView>(R.id.sticker_detail_introduction)
        val close = view.findViewById<AppCompatImageView>(R.id.sticker_detail_close)
        downloadText = view.findViewById(R.id.sticker_detail_download)
        downloadText.setOnClickListener(this)
        downloadProgressView = view.findViewById(R.id.sticker_detail_download_progress)
        close.setOnClickListener(this)
        useButton = view.findViewById(R.id.sticker_detail_use)
        useButton.setOnClickListener(this)

        val context = context

        // Room is queried only for a non-empty file name. Without one, the title just shows
        // groupFileName as it is.
        if (context != null && !TextUtils.isEmpty(groupFileName)) {
            val requestManager = com.bumptech.glide.Glide.with(context).asDrawable()
            val options = com.google.gson.internal.AppGlobals.init(context, com.bumptech.glide.manager.ServerRegion.china)
            val owner = DownloadDatabaseHolder.getInstance(context).getDao()
            val fileName = groupFileName
            // The cast to the implementation gives access to its database, which the live query
            // needs.
            val dao = owner as DownloadDaoImpl
            // Sticker group with this file name, observed through Room
            val query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1)
            if (fileName == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, fileName)
            }
            // The live data recomputes whenever the StickerGroup table is invalidated.
            // StickerGroupBinder gets the title view and the Glide drawable request to fill in.
            val liveData = dao.database.invalidationTracker.createLiveData(arrayOf("StickerGroup"), false, StickerGroupByFileNameCallable(dao, query))
            liveData.observe(viewLifecycleOwner, StickerGroupBinder(this, options, title, requestManager))
        } else {
            title.text = groupFileName
        }

        // Initialize download state
        activity?.run {
            val owner2 = this
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(owner2.application)
            val stickerViewModel = factory.create(StickerViewModel::class.java)

            stickerViewModel.getStickerGroupByFileName(groupFileName)
                .observe(viewLifecycleOwner, DetailStateObserver(1, this@StickerDownloadFragment))
        }

        // Observe work info from WorkManager to update download progress
        observeDownloadState()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        workManager = WorkManager.getInstance(context)
        downloadReceiver = DownloadNetworkReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered on every attach with the attach context; onDestroy unregisters it only when a context is
        // non-null at that point.
        context.registerReceiver(downloadReceiver, filter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            groupFileName = args.getString("key_group_name")
        }
        com.bumptech.glide.Glide.with(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        downloadReceiver?.let {
            val ctx = context
            if (ctx != null) {
                ctx.unregisterReceiver(it)
            }
        }
    }

    /**
     * A detached fragment counts as online, so the click handler and the receiver both take the
     * online path when there is no context. With a context, it is false when there is no active
     * network.
     */
    fun isNetworkAvailable(): Boolean {
        val ctx = context ?: return true
        val cm = ctx.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isAvailable
    }

    fun observeDownloadState() {
        val workManager = this.workManager
        if (workManager != null) {
            // Without the "key_group_name" argument there is no tag, so nothing is observed.
            val tag = groupFileName ?: return
            // Work infos tagged with this group; the tag is groupFileName, the same value handed
            // to the request builder in onClick. Each call adds another observer.
            workManager.getWorkInfosByTagLiveData(tag).observe(viewLifecycleOwner, DownloadStateObserver(0, this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.sticker_detail_close) {
            closeListener?.onClose()
        } else if (id == R.id.sticker_detail_download) {
            // The click is dropped when ClickUtils.canClick(500) returns false.
            if (!ClickUtils.canClick(500)) return
            val ctx = context ?: return
            // When offline, the user only gets a toast, and downloadState stays as it was.
            if (!isNetworkAvailable()) {
                Toast.makeText(ctx, "no net", Toast.LENGTH_SHORT).show()
                return
            }
            // A download starts only if it never started (0) or was cancelled by a network loss
            // (3). Clicks while downloading (1) or after completion (4) do nothing.
            if (downloadState == 0 || downloadState == 3) {
                // start download via work manager
                downloadState = 1
                downloadText.visibility = View.GONE
                downloadProgressView.visibility = View.VISIBLE
                downloadProgressView.text = "0%"
                val fileName = groupFileName
                val appContext = ctx.applicationContext

                // Build Constraints
                val constraintsBuilder = Constraints.Builder()
                // With the CONNECTED constraint, WorkManager holds the work until a network is
                // available.
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
                val constraints = constraintsBuilder.build()

                // Build Input Data
                val map: MutableMap<String, String?> = HashMap()
                map["groupName"] = fileName
                val inputData = Data(map)
                Data.toByteArrayInternal(inputData)

                // Build Work Request
                val workAtom = OneTimeWorkRequest.Builder(DownLoadStickerWork::class.java).setConstraints(constraints).addTag(fileName!!)
                workAtom.setInputData(inputData)
                val work = workAtom.build()

                // Enqueue Work
                WorkManager.getInstance(appContext).enqueue(work)

                // Observe download state
                observeDownloadState()
            }
        } else if (id == R.id.sticker_detail_use) {
            if (!ClickUtils.canClick(500)) return
            val activity = activity ?: return
            // Use works only after the state reaches 4. The calling activity then receives
            // RESULT_OK with the group's file name under "key_group_name", and finishes.
            if (downloadState == 4) {
                val intent = Intent().apply {
                    putExtra("key_group_name", groupFileName)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }

    }

     /**
      * The close button calls this. When no listener is set, close does nothing.
      */
     fun interface OnCloseListener {
        fun onClose()
    }

    // Receiver to handle connectivity changes
    inner class DownloadNetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                // For example, if the network drops at 40%, all work tagged with the group is
                // cancelled, the state becomes 3, and the progress view resets to 0 and is hidden.
                // The download button shows again, and the next click enqueues a new request. A
                // completed group (4) is never reset.
                if (!isNetworkAvailable() && downloadState != 4) {
                    groupFileName?.let { tag ->
                        workManager?.let { manager ->
                            manager.cancelAllWorkByTag(tag)
                        }
                    }
                    downloadState = 3
                    downloadProgressView.visibility = View.GONE
                    downloadProgressView.setProgress(0)
                    downloadText.visibility = View.VISIBLE
                }
            }
        }
    }

}
