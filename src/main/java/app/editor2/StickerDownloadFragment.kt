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
import androidx.fragment.app.o
import androidx.lifecycle.h0_2
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import app.download.dao.StickerGroupQueryCallable
import app.download.dao.StickerViewModel
import app.editor.ui.DetailStateObserver
import app.util.ClickUtils
import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView
import com.fenvaro.lib.photos.download.remote.DownLoadStickerWork
import com.google.android.material.imageview.ShapeableImageView
import belbenor.cutout.backgroundchanger.R

/**
 * Shows one sticker group and runs its download as background work. The use button returns the
 * group's file name to the caller only once downloadState is 4.
 */
class StickerDownloadFragment : o(), View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private lateinit var mDownloadText: AppCompatTextView
    private lateinit var groupDisplayImage: ShapeableImageView
    private lateinit var groupModelImage: ShapeableImageView
    private var groupFileName: String? = null
    private var closeListener: OnCloseListener? = null
    private lateinit var mDownLoadProgressView: DownLoadProgressView
    private var downloadState = 0
    private var workManager: v1.k_2? = null
    private var selectionState = 0
    private lateinit var useButton: AppCompatTextView
    private var downloadReceiver: DownloadNetworkReceiver? = null

    override fun r0(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sticker_download, container, false)

    }

    override fun C0(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<AppCompatTextView>(R.id.sticker_detail_title)
        groupDisplayImage = view.findViewById(R.id.sticker_group_display)
        groupModelImage = view.findViewById(R.id.sticker_group_model)
        val intro = view.findViewById<AppCompatTextView>(R.id.sticker_detail_introduction)
        val close = view.findViewById<AppCompatImageView>(R.id.sticker_detail_close)
        mDownloadText = view.findViewById(R.id.sticker_detail_download)
        mDownloadText.setOnClickListener(this)
        mDownLoadProgressView = view.findViewById(R.id.sticker_detail_download_progress)
        close.setOnClickListener(this)
        useButton = view.findViewById(R.id.sticker_detail_use)
        useButton.setOnClickListener(this)

        val context = a0()

        // Loading the group needs both a context and a non-empty file name; otherwise the title
        // just shows the raw file name, which may be empty.
        if (context != null && !TextUtils.isEmpty(groupFileName)) {
            val requestManager = com.bumptech.glide.b_2.c(context).f(context).h()
            val options = com.google.gson.internal.h_2.c(context, com.bumptech.glide.manager.h_2.r)
            val owner = DownloadDatabaseHolder.getInstance(context).getDao()
            val fileName = groupFileName
            val dao = owner as DownloadDaoImpl
            // Sticker group with this file name, observed through Room
            val query = g1.u_2.f("SELECT * FROM StickerGroup WHERE fileName = ?", 1)
            if (fileName == null) {
                query.a0(1)
            } else {
                query.H(fileName, 1)
            }
            val liveData = dao.db.e.b(arrayOf("StickerGroup"), false, StickerGroupQueryCallable(dao, query))
            liveData.d(k0(), StickerGroupBinder(this, options, title, requestManager))
        } else {
            title.text = groupFileName
        }

        // Initialize download state
        Y()?.run {
            val owner2 = this
            val factory = h0_2.a_2.b(owner2.application)
            val stickerViewModel = factory.a(StickerViewModel::class.java) as StickerViewModel

            stickerViewModel.getStickerGroupByFileName(groupFileName)
                .d(k0(), DetailStateObserver(1, this@StickerDownloadFragment))
        }

        // Observe work info from WorkManager to update download progress
        observeDownloadState()
    }

    override fun p0(context: Context) {
        super.p0(context)
        workManager = v1.k_2.b(context)
        downloadReceiver = DownloadNetworkReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered on every attach with the attach context; s0 unregisters it only when a0() is
        // non-null at that point.
        context.registerReceiver(downloadReceiver, filter)
    }

    override fun q0(savedInstanceState: Bundle?) {
        super.q0(savedInstanceState)
        p?.let { args ->
            groupFileName = args.getString("key_group_name")
        }
        com.bumptech.glide.b_2.g(this)

    }

    override fun s0() {
        M = true
        downloadReceiver?.let {
            val ctx = a0()
            if (ctx != null) {
                ctx.unregisterReceiver(it)
            }
        }
    }

    fun isNetworkAvailable(): Boolean {
        // Without a context this reports the network as available, so the receiver does not cancel
        // work while detached.
        val ctx = a0() ?: return true
        val cm = ctx.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isAvailable
    }

    fun observeDownloadState() {
        val workManager = this.workManager
        if (workManager != null) {
            // groupFileName must be set once a work manager exists; without the "key_group_name"
            // argument this throws.
            val tag = groupFileName!!
            // Work infos tagged with this group, mapped and deduplicated through a mediator
            val workSpecDao = workManager.c.q() as d2.t_2
            val query = g1.u_2.f(
                "SELECT id, state, output, run_attempt_count FROM workspec WHERE id IN (SELECT work_spec_id FROM worktag WHERE tag=?)",
                1
            )
            // The queried tag is groupFileName, the same value handed to the request builder in
            // onClick.
            query.H(tag, 1)
            val source = workSpecDao.a.e.b(
                arrayOf("WorkTag", "WorkProgress", "workspec", "worktag"), true,
                d2.s_2(workSpecDao, query)
            )
            val mapper = d2.p_2.s
            val taskExecutor = workManager.d
            val lock = Any()
            // Each call builds a new mediator with its own observer; after a download starts from
            // onClick, the one from C0 stays attached as well.
            val mediator = androidx.lifecycle.r_2<Any>()
            mediator.l(source, e2.g_2(taskExecutor, lock, mapper, mediator))
            mediator.d(k0(), DownloadStateObserver(0, this))
        }
    }

    override fun o0(requestCode: Int, resultCode: Int, data: Intent?) {
        super.o0(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.sticker_detail_close) {
            closeListener?.onClose()
        } else if (id == R.id.sticker_detail_download) {
            // Repeated taps are filtered by ClickUtils.canClick(500) before any state check.
            if (!ClickUtils.canClick(500)) return
            val ctx = a0() ?: return
            // The network check runs before any state change, so an offline tap leaves
            // downloadState untouched.
            if (!isNetworkAvailable()) {
                Toast.makeText(ctx, "no net", Toast.LENGTH_SHORT).show()
                return
            }
            // Only state 0, or state 3 set by the receiver after losing the network, starts work;
            // in state 1 further taps do nothing.
            if (downloadState == 0 || downloadState == 3) {
                // start download via work manager
                downloadState = 1
                mDownloadText.visibility = View.GONE
                mDownLoadProgressView.visibility = View.VISIBLE
                // The progress view is reset to 0% before work is queued, so no earlier value
                // shows before the first update.
                mDownLoadProgressView.text = "0%"
                val fileName = groupFileName
                val appContext = ctx.applicationContext

                // Build Constraints
                val constraintsBuilder = u1.c_2.a_2()
                constraintsBuilder.a = u1.j_2.CONNECTED
                val constraints = u1.c_2(constraintsBuilder)

                // Build Input Data
                val map: MutableMap<String, String?> = HashMap()
                map["groupName"] = fileName
                val inputData = androidx.work.b_2(map)
                androidx.work.b_2.d(inputData)

                // Build Work Request
                val workAtom = u1.k_2.a_2(DownLoadStickerWork::class.java).c(constraints).a(fileName)
                workAtom.b.e = inputData
                val work = workAtom.b()

                // Enqueue Work
                v1.k_2.b(appContext).a(work)

                // Observe download state
                observeDownloadState()
            }
        } else if (id == R.id.sticker_detail_use) {
            if (!ClickUtils.canClick(500)) return
            val activity = Y() ?: return
            // A result is sent only in state 4; the extra uses the same "key_group_name" key the
            // detail screen passes in.
            if (downloadState == 4) {
                val intent = Intent().apply {
                    putExtra("key_group_name", groupFileName)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }

    }

     fun interface OnCloseListener {
        fun onClose()
    }

    // Receiver to handle connectivity changes
    inner class DownloadNetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                if (!isNetworkAvailable()) {
                    groupFileName?.let { tag ->
                        workManager?.let { manager ->
                            val cancelTask = e2.b_2(manager, tag)
                            (manager.d as g2.b_2).a(cancelTask)
                        }
                    }
                    // On losing the network the work for this group is cancelled, and state 3 lets
                    // the next tap start over with progress back at zero.
                    downloadState = 3
                    mDownLoadProgressView.visibility = View.GONE
                    mDownLoadProgressView.setProgress(0)
                    mDownloadText.visibility = View.VISIBLE
                }
            }
        }
    }

}
