/*
 * Hosts a swipeable media detail screen: a ViewPager2 backed by DetailPagerAdapter shows one
 * DetailItemFragment per MediaItem in items, and the two callback objects here are handed to every
 * page so that taps, video events and drag-to-dismiss gestures come back to this fragment. Page
 * changes update currentIndex and savedItem, start playback through playCurrentItem and notify the
 * subclass via onItemSelected. Views must be created in order, onCreateView then onViewCreated,
 * before any callback touches the lateinit views. onAttach also ranks the device into
 * performanceLevel once per process through CpuUtils, and pages read it through getLayoutMode.
 */
package app.detail

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.detail.callback.DetailCallback
import app.detail.callback.TransitionListenerAdapter
import app.gallery.data.GalleryLiveData
import app.gallery.media.MediaUtils
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.recycler.anim.DetailTransition
import app.theme.CpuUtils
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.fenvaro.promotion.ads.helper.AdsHelper
import adsutil.AdsFlagUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

/**
 * 详情页基类 Fragment。
 *
 * 负责：
 * - **ViewPager2 管理**：初始化 ViewPager2 和 [DetailPagerAdapter]
 * - **全屏模式切换**：点击切换全屏/退出全屏，动态调整系统 UI
 * - **下滑退出手势**：通过 [DismissFrameLayout] 处理下滑关闭详情页的手势
 * - **播放控制**：管理媒体播放状态（播放、暂停、进度更新），处理音频焦点
 * - **性能分级**：在 onAttach 时检测设备性能等级（0-2）
 * - **广告集成**：在详情页底部显示横幅广告
 * - **数据观察**：监听相册列表变化和选中数量变化
 *
 * 子类需要实现的抽象方法：
 * - [setupViews]：配置各自的视图
 * - [onItemSelected]：当前媒体项切换时的回调
 * - [getContentView]：返回内容区域 ViewGroup
 * - [isDismissEnabled]：是否允许下滑关闭
 */
abstract class BaseDetailFragment: Fragment() {
    /**
     * Index used for currentIndex until a page is selected or a saved index is restored.
     */
    companion object {
        const val DEFAULT_INDEX = 0 // 默认显示的索引
    }

    // 配置 Fragment 过渡动画及过渡重叠
    init {
        // Set in the constructor, so these transitions and overlap flags are in place before the
        // fragment is added.
        enterTransition = DetailTransition()
        returnTransition = DetailTransition()
        allowEnterTransitionOverlap = true
        allowReturnTransitionOverlap = true
    }

    // ═══════════════════════════ 核心视图和数据 ═══════════════════════════
    lateinit var mainView: View // 根视图
    lateinit var pagerAdapter: DetailPagerAdapter // ViewPager 适配器
    lateinit var viewPager: ViewPager2 // 详情页 ViewPager2
    lateinit var bannerAdLayout: FrameLayout // 底部广告容器
    @JvmField
    val items = ArrayList<MediaItem>() // 当前展示的媒体列表
    var initialItem: MediaItem? = null // 初始点击的媒体项
    var audioManager: AudioManager? = null // 音频管理器（管理音频焦点）
    @JvmField
    var savedItem: MediaItem? = null // 保存的当前媒体项（用于恢复后定位）
    @JvmField
    var currentIndex: Int = DEFAULT_INDEX // 当前 ViewPager 索引
    /**
     * Toggled only by onTap; updateFullScreenUi, the dismiss callbacks and isZoomLocked all read
     * it, so they must stay in step with the system UI flags.
     */
    var fullScreen = false // 是否处于全屏模式
    /**
     * True when onCreate received a saved state; onImageLoaded then skips starting the postponed
     * enter transition and fades the content in directly.
     */
    var restored = false // 是否从保存实例恢复
    /**
     * Overwritten in onAttach from CpuUtils.level, so the default 1 only holds before attach.
     */
    var performanceLevel = 1 // 设备性能等级：0=低配，1=中配，2=高配

    /**
     * Main-looper handler used by playCurrentItem to retry after the current page fragment has
     * been created.
     */
    val handler = Handler(Looper.getMainLooper())

    // 播放回调接口：处理 ViewPager 中 Item 的点击、播放、退出等事件
    val playbackCallback = object : DetailCallback {
        // The flag is flipped first, then the three system UI flags are OR-ed in or masked out of
        // the existing value, so unrelated flags already on the decor view are kept.
        override fun onTap() {
            // 点击切换全屏：show/hide 系统 UI（导航栏和状态栏）
            fullScreen = !fullScreen
            val isFull = fullScreen
            val window = activity?.window
            window?.let { w ->
                val decorView = w.decorView
                var flags = decorView.systemUiVisibility
                flags = if (isFull) {
                    flags or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
                } else {
                    flags and View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and View.SYSTEM_UI_FLAG_IMMERSIVE.inv()
                }
                decorView.systemUiVisibility = flags
            }
            updateFullScreenUi(fullScreen)
        }

        override fun onVideoPaused() {
            onPauseMedia() // 暂停媒体播放
            audioManager?.abandonAudioFocus(null) // 放弃音频焦点
        }

        // Read in playCurrentItem to set the video view's looping flag, so only
        // DetailSelectFragment loops videos.
        override fun isRepeat(): Boolean {
            return this@BaseDetailFragment is DetailSelectFragment // 仅 DetailSelectFragment 返回 true
        }

        override fun onVideoStateChanged() {
            onPlaybackResumed() // 播放恢复完成
        }

        override fun onVideoStopped() {}

        // Only the first-clicked item matters here; loads of other pages are ignored.
        override fun onImageLoaded(mediaItem: MediaItem) {
            if (initialItem?.mediaId == mediaItem.mediaId) {
                // First entry with a shared element: releases the enter transition that onCreate
                // postponed, and the transition-end listener from onCreate does the fade-in.
                if (supportsSharedElement() && !restored) {
                    // 恢复被延迟的进入动画
                    val activity = activity
                    activity?.let { ActivityCompat.startPostponedEnterTransition(it) }
                } else {
                    // Restored or non-shared-element path: onViewCreated set alpha to 0 for
                    // shared-element screens, so the content must be faded in here or it would
                    // stay invisible.
                    if (supportsSharedElement()) {
                        com.google.gson.internal.ViewStreamUtils.fadeIn(getContentView()) // 淡入内容区域
                        getOverlayContainer()?.let { com.google.gson.internal.ViewStreamUtils.fadeIn(it) } // 淡入覆盖容器
                    }
                    val currentFragment = getCurrentFragment()
                    if (currentFragment != null && currentFragment.mediaItem is ImageItem) {
                        // 延迟 500ms 更新图片视图
                        currentFragment.mImageView.postDelayed(ScaleViewUpdater(currentFragment), 500L)
                    }
                }
            }
        }

        override fun onProgress(position: Long, duration: Long) {
            onPlaybackProgress(position, duration) // 子类更新播放进度
        }
        override fun getLayoutMode(): Int {
            return performanceLevel // 返回设备性能等级
        }
        override fun isZoomLocked(): Boolean {
            return fullScreen // 返回当前是否全屏
        }
        // The subclass hook runs before focus is requested, matching the order on completion where
        // onAudioFocusLost runs before focus is abandoned.
        override fun onVideoStarted() {
            onAudioFocusGained()
            audioManager?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) // 请求音频焦点
        }
        override fun onImageReady() {}
        // Calling onTap toggles fullScreen back to false and clears the system UI flags, so the
        // finished video leaves the screen in normal mode.
        override fun onVideoCompleted() {
            if (fullScreen) onTap() // 如果全屏则退出全屏
            onAudioFocusLost()
            audioManager?.abandonAudioFocus(null) // 放弃音频焦点
        }
    }

    // 下滑退出手势回调
    val dismissCallback = object : DismissFrameLayout.DismissListener {
        override fun onRestore() {}
        override fun getThreshold(): Float {
            return 0f
        }
        override fun onFling(f: Float) {}
        // Undoes what onDrag changed: pager swiping, both backgrounds and the banner. Attribute
        // lookups fall back to magenta when the theme does not define the attribute.
        override fun onCancel() {
            // 下滑取消（松手回弹）：恢复 ViewPager 交互和背景
            viewPager.setUserInputEnabled(true)
            var bgColor = if (fullScreen) Color.BLACK else {
                viewPager.context.obtainStyledAttributes(intArrayOf(R.attr.systemBarBg)).run { val c = getColor(0, Color.MAGENTA); recycle(); c }
            }
            mainView.setBackgroundColor(bgColor)
            bgColor = if (fullScreen) Color.BLACK else {
                viewPager.context.obtainStyledAttributes(intArrayOf(R.attr.detailWindowBg)).run { val c = getColor(0, Color.MAGENTA); recycle(); c }
            }
            viewPager.setBackgroundColor(bgColor)
            // The banner stays hidden in landscape or full screen, the same rule
            // updateFullScreenUi applies.
            bannerAdLayout.visibility = if (MediaUtils.isLandscape(bannerAdLayout.context) || fullScreen) View.GONE else View.VISIBLE
            if (isDismissEnabled()) {
                onDismissCancelled() // 处理下滑退出取消（子类实现）
            }
        }

        override fun onDismiss() {
            // 下滑退出成功：关闭当前 Activity
            activity?.finishAfterTransition()
        }

        override fun canDismiss(): Boolean {
            return isDismissEnabled() // 是否可以下滑关闭
        }

        // Called repeatedly while dragging; swiping between pages is disabled until onCancel
        // re-enables it or onDismiss finishes the activity.
        override fun onDrag(f: Float) {
            // 下滑过程中：ViewPager 禁止左右滑动，背景逐渐透明
            viewPager.setUserInputEnabled(false)
            // Background fades with drag distance, e.g. f = 0.4 gives 255 - 102 = 153 alpha, and f
            // = 0 gives fully opaque.
            val alpha = 255 - (255 * Math.abs(f)).toInt()
            val bgColor = if (fullScreen) Color.BLACK else {
                viewPager.context.obtainStyledAttributes(intArrayOf(R.attr.systemBarBg)).run { val c = getColor(0, Color.MAGENTA); recycle(); c }
            }
            val newBgColor = Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))
            mainView.setBackgroundColor(newBgColor)
            viewPager.setBackgroundColor(Color.TRANSPARENT)
            bannerAdLayout.visibility = View.GONE
            if (isDismissEnabled()) {
                onDismissProgress() // 更新下滑进度
            }
        }

        override fun isAtTop(): Boolean {
            return false
        }

        override fun isAtBottom(): Boolean {
            return false
        }
    }

    /**
     * 更新全屏模式下的 UI 状态
     * - 全屏：背景黑色，隐藏广告和工具栏
     * - 非全屏：恢复背景色，显示广告和工具栏
     */
    open fun updateFullScreenUi(full: Boolean) {
        // Reads viewPager and bannerAdLayout, so it must not run before onCreateView and
        // onViewCreated have assigned them.
        val bgColor = if (full) {
            Color.BLACK
        } else {
            viewPager.context.obtainStyledAttributes(intArrayOf(R.attr.detailWindowBg)).run {
                val color = getColor(0, Color.MAGENTA)
                recycle()
                color
            }
        }
        view?.setBackgroundColor(bgColor)
        viewPager.setBackgroundColor(bgColor)
        bannerAdLayout.visibility = if (full) View.GONE else View.VISIBLE
        getOverlayContainer()?.visibility = if (full) View.GONE else View.VISIBLE
        getContentView().visibility = if (full) View.GONE else View.VISIBLE
        // Checked last so landscape hides the banner even when leaving full screen.
        if (MediaUtils.isLandscape(bannerAdLayout.context)) {
            bannerAdLayout.visibility = View.GONE
        }
    }

    /**
     * 获取当前正在显示的媒体项
     * @return 当前显示的媒体项，若索引无效则返回 null
     */
    val currentItem: MediaItem? get() {
        // Returns null for an empty list or an index that no longer fits after items shrink, e.g.
        // a restored index 5 with 3 items.
        if (currentIndex in items.indices) {
            return items[currentIndex]
        }
        return null
    }

    /**
     * 获取当前正在显示的 Fragment 实例
     * 通过 FragmentManager 查找对应的 "f{itemId}" Tag
     */
    fun getCurrentFragment(): DetailItemFragment? {
        // Returns null while this fragment is detached or being removed, so callers must handle a
        // missing page.
        if (isAdded && !isRemoving) {
            // ViewPager2's FragmentStateAdapter tags page fragments "f" plus the item id, so the
            // id of the current position locates its fragment.
            val currentFragment = childFragmentManager.findFragmentByTag("f${pagerAdapter.getItemId(currentIndex)}")
            // A page that is still being created or is not resumed counts as absent;
            // playCurrentItem retries in that case.
            if (currentFragment is DetailItemFragment && !currentFragment.isRemoving && currentFragment.isResumed) {
                return currentFragment
            }
        }
        return null
    }

    // ═══════════════════════════ 子类回调 ═══════════════════════════
    open fun onAudioFocusGained() {} // 开始播放、请求音频焦点前的回调
    open fun onAudioFocusLost() {} // 放弃音频焦点前的回调
    open fun onPauseMedia() {} // 媒体播放暂停时的回调
    open fun onPlaybackResumed() {} // 播放恢复时的回调
    open fun onPlaybackProgress(position: Long, duration: Long) {} // 播放进度更新回调
    open fun onDismissProgress() {} // 下滑退出进度更新回调
    abstract fun isDismissEnabled(): Boolean // 是否允许下滑关闭
    abstract fun setupViews(view: View) // 初始化各种视图，绑定事件（由子类实现）
    abstract fun onItemSelected(item: MediaItem?) // 当前显示的 MediaItem 改变时调用
    open fun onDismissCancelled() {} // 下滑退出取消时的回调
    open fun getOverlayContainer(): ViewGroup? = null // 标题栏和功能栏容器
    abstract fun getContentView(): ViewGroup // 内容区域 ViewGroup

    /** 相机详情页不使用共享元素过渡 */
    open fun supportsSharedElement(): Boolean {
        // Decided by class name: a subclass named exactly CameraDetailFragment gets false, every
        // other subclass gets true unless it overrides this.
        return javaClass.simpleName != "CameraDetailFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The item the user opened; onImageLoaded compares its mediaId to decide when to release
        // the postponed enter transition.
        initialItem = this.arguments?.getParcelable("args-items")

        val activity = activity
        activity?.let {
            // Postponed for every subclass; onImageLoaded starts it again only when
            // supportsSharedElement is true and the state was not restored.
            ActivityCompat.postponeEnterTransition(it) // 延迟进入动画，等待共享元素就绪
            val transition = it.window.sharedElementEnterTransition
            transition?.addListener(object : TransitionListenerAdapter() {
                // 共享元素转场结束回调
                override fun onTransitionEnd(transition: Transition) {
                    // Runs when the shared-element enter animation ends, which is when the hidden
                    // content can be shown and the image view rescaled.
                    val currentFragment = getCurrentFragment()
                    if (currentFragment != null && currentFragment.mediaItem is ImageItem) {
                        // 延迟 500ms 更新图片视图
                        currentFragment.mImageView.postDelayed(ScaleViewUpdater(currentFragment), 500L)
                    }
                    // 淡入内容区域和覆盖容器
                    if (this@BaseDetailFragment.supportsSharedElement()) {
                        com.google.gson.internal.ViewStreamUtils.fadeIn(getContentView())
                        getOverlayContainer()?.let { com.google.gson.internal.ViewStreamUtils.fadeIn(it) }
                    }
                }
            })
        }

        // 记录是否从保存状态恢复
        restored = savedInstanceState != null
        // Keys carry the subclass name, matching onSaveInstanceState, so different detail
        // subclasses do not read each other's saved position.
        if (savedInstanceState != null) {
            val className = javaClass.simpleName
            currentIndex = savedInstanceState.getInt("key-detail-index$className")
            savedItem = savedInstanceState.getParcelable("key-detail-item$className")
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout from getLayoutId must contain R.id.detail_pager; viewPager is assigned here
        // so onViewCreated and the callbacks can use it.
        mainView = inflater.inflate(getLayoutId(), container, false)
        viewPager = mainView.findViewById(R.id.detail_pager)
        return mainView
    }

    /**
     * 初始化 ViewPager、广告、回调等。
     * 包含进入动画的共享元素设置。
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout must also contain R.id.detail_banner_ad_layout; the banner is only requested
        // when the application context is an Application.
        bannerAdLayout = view.findViewById(R.id.detail_banner_ad_layout)
        var application: Application? = view.context.applicationContext as? Application
        if (application != null) {
            AdsHelper.Companion.getInstance(application).showBannerAd(view.context, bannerAdLayout)
        }
        // Landscape hides the banner from the start; later visibility changes come from
        // updateFullScreenUi and the dismiss callbacks.
        bannerAdLayout.visibility = if (MediaUtils.isLandscape(view.context)) View.GONE else View.VISIBLE

        // 初始化 ViewPager Adapter
        val lifecycleOwner = viewLifecycleOwner
        // The adapter reads the shared items list and gets both callbacks, so pages created by it
        // report back to this fragment; it is built before setupViews so subclasses can use it.
        pagerAdapter = DetailPagerAdapter(childFragmentManager, lifecycleOwner.lifecycle, items, playbackCallback, dismissCallback)
        viewPager.adapter = pagerAdapter
        viewPager.setOffscreenPageLimit(1) // 预加载相邻页面
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // savedItem follows every selection, so a later save or restore points at the page the
            // user last saw.
            override fun onPageSelected(position: Int) {
                // 页面切换：更新当前索引和展示项，播放当前视频，触发子类回调
                currentIndex = position
                val item = currentItem
                savedItem = item
                playCurrentItem()
                onItemSelected(item)
            }
        })

        // 调用子类 setupViews 初始化各自 UI
        setupViews(view)
        // Runs after setupViews, so observers can rely on the subclass views being ready.
        observeViewModels()

        // 设置共享元素进入回调
        if (supportsSharedElement()) {
            // 进入动画时隐藏内容，等待共享元素动画完成后淡入
            getContentView().alpha = 0f
            // Content and overlay start invisible and are faded in by onImageLoaded or the
            // transition-end listener from onCreate.
            getOverlayContainer()?.alpha = 0f
            // Transparent status bar while the shared element animates in.
            activity?.window?.statusBarColor = Color.TRANSPARENT
            activity?.let { activity ->
                ActivityCompat.setEnterSharedElementCallback(activity, DetailSharedElementCallback(this))
            }
        } else {
            // 无共享元素动画，直接显示
            getContentView().alpha = 1f
            getOverlayContainer()?.alpha = 1f
        }
    }

    /**
     * Activity 返回结果后的回调。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called after every activity result, regardless of requestCode or resultCode.
        AdsFlagUtils.setAdsFlagOnActivity(this, true)
    }

    /**
     * 初始化 AudioManager，并在首次调用时检测设备性能等级。
     *
     * 性能等级检测逻辑：
     * 1. 获取内存大小，判断设备档次（<=2G、<=3G、<=4G、<=6G、更高）
     * 2. 读取硬件名称和 CPU 最大频率
     * 3. 综合内存和 CPU 频率，最终确定等级 0/1/2
     */
    override fun onAttach(context: Context) {
        // Pages re-created by the FragmentManager after a restore get the same two callbacks as
        // pages built by the adapter.
        super.onAttach(context)
        // Pages the FragmentManager restores were not made by DetailPagerAdapter.createFragment:
        // they get the pager's callbacks here.
        childFragmentManager.addFragmentOnAttachListener { _, page ->
            if (page is DetailItemFragment) {
                page.detailCallback = playbackCallback
                page.dismissCallback = dismissCallback
            }
        }
        // Kept for requesting and abandoning audio focus in playbackCallback.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Detection runs only while CpuUtils.initialized is false; because the flag is set at the
        // end, later attaches reuse the stored CpuUtils.level.
        if (!CpuUtils.initialized) {
            CpuUtils.level = -1
            val memoryInfo = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
            // Bytes to MiB, e.g. 3,900,000,000 / 1,048,576 gives 3719, which falls in the 4000
            // band and yields ramState 2.
            val memoryTotal = memoryInfo.totalMem / (1024 * 1024)
            val ramState = when {
                memoryTotal <= 2000 -> 0
                memoryTotal <= 3000 -> 1
                memoryTotal <= 4000 -> 2
                memoryTotal <= 6000 -> 3
                else -> 4
            }

            // 读取硬件名称（取 /proc/cpuinfo 的最后一行）
            var cpuInfo: String? = null
            // Keeps the last line of /proc/cpuinfo; if that line holds "Hardware", the text after
            // the first colon and its whitespace is taken, e.g. "Hardware\t: abc" gives "abc".
            try {
                val reader = FileReader("/proc/cpuinfo")
                val bufferReader = BufferedReader(reader)
                var lastLine = ""
                try {
                    while (true) {
                        lastLine = bufferReader.readLine() ?: break
                    }
                } finally {
                    bufferReader.close()
                }
                if (lastLine.contains("Hardware")) {
                    cpuInfo = lastLine.split(Regex(":\\s+"), 2)[1]
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Falls back to Build.HARDWARE when the file is missing, unreadable or its last line
            // has no Hardware entry.
            if (cpuInfo == null) {
                cpuInfo = Build.HARDWARE
            }

            // 读取各核心的最大频率（kHz）
            var maxFreq = -1
            // The while loop walks core indices through continue and leaves through the final
            // break, so the per-core pass runs first and the cpuinfo fallback runs at most once.
            try {
                var core = 0
                maxFreq = -1
                while (true) {
                    var coreCount: Int
                    try {
                        // Core count comes from the possible list, then the present list, then
                        // from counting entries in the cpu directory that pass CpuUtils.cpuFilter;
                        // any SecurityException or NullPointerException gives -1, which skips the
                        // per-core pass.
                        coreCount = CpuUtils.readCoreCount("/sys/devices/system/cpu/possible")
                        if (coreCount == -1) {
                            coreCount = CpuUtils.readCoreCount("/sys/devices/system/cpu/present")
                        }
                        if (coreCount == -1) {
                            coreCount = File("/sys/devices/system/cpu/").listFiles(CpuUtils.cpuFilter)!!.size
                        }
                    } catch (e: SecurityException) {
                        coreCount = -1
                    } catch (e: NullPointerException) {
                        coreCount = -1
                    }
                    if (core < coreCount) {
                        val file = File("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq")
                        if (file.exists() && file.canRead()) {
                            // Each core's cpuinfo_max_freq is read in kHz; only the leading digits
                            // are parsed and the largest value across cores is kept.
                            val buffer = ByteArray(128)
                            val stream = FileInputStream(file)
                            try {
                                stream.read(buffer)
                                var length = 0
                                while (Character.isDigit(buffer[length].toInt()) && length < 128) {
                                    length++
                                }
                                val freq = Integer.parseInt(String(buffer, 0, length))
                                if (freq > maxFreq) {
                                    maxFreq = freq
                                }
                            } catch (e: NumberFormatException) {
                            } finally {
                                stream.close()
                            }
                        }
                        core++
                        continue
                    }
                    // Used only when no core reported a frequency, e.g. sysfs is unreadable.
                    if (maxFreq == -1) {
                        // 回退：从 /proc/cpuinfo 中查找 "cpu MHz"
                        val stream = FileInputStream("/proc/cpuinfo")
                        try {
                            var mhz = -1
                            val buffer = ByteArray(1024)
                            try {
                                val read = stream.read(buffer)
                                var i = 0
                                // Scans the first 1024 bytes for a line starting with "cpu MHz";
                                // position 0 and each byte after a newline are line starts.
                                search@ while (i < read) {
                                    val b = buffer[i]
                                    if (b.toInt() == 10 || i == 0) {
                                        if (b.toInt() == 10) {
                                            i++
                                        }
                                        for (j in i until read) {
                                            val k = j - i
                                            if (buffer[j].toInt() != "cpu MHz"[k].code) {
                                                break
                                            }
                                            // k == 6 means all seven characters of "cpu MHz"
                                            // matched, so the value after it is parsed from that
                                            // position.
                                            if (k == 6) {
                                                mhz = CpuUtils.parseFileValue(j, buffer)
                                                break@search
                                            }
                                        }
                                    }
                                    i++
                                }
                            } catch (e: IOException) {
                                mhz = -1
                            } catch (e: NumberFormatException) {
                                mhz = -1
                            }
                            // Converted to kHz to match the sysfs values, e.g. 1800 MHz gives
                            // 1,800,000; a failed parse gives -1000, which never beats maxFreq.
                            val freq = mhz * 1000
                            if (freq > maxFreq) {
                                maxFreq = freq
                            }
                        } finally {
                            stream.close()
                        }
                    }
                    break
                }
            } catch (e: IOException) {
                maxFreq = -1
            }

            // Back to MHz for banding, e.g. 2,208,000 kHz gives 2208, which is at most 2500 and
            // yields cpuLevel 2; an unknown frequency of -1 gives level 0.
            val cpuLevel = when {
                maxFreq / 1000 <= 1600 -> 0
                maxFreq / 1000 <= 2000L -> 1
                maxFreq / 1000 <= 2500L -> 2
                else -> 3
            }
            // ramState 0 or 1, or cpuLevel 0, gives level 0. ramState 2 gives 1. ramState 3 or 4
            // gives 2 when cpuLevel is above 1, otherwise 1. For example 8 GB with a 2208 MHz CPU
            // gives 2.
            if (ramState != 0 && ramState != 1 && cpuLevel != 0) {
                if (ramState == 2 && cpuLevel >= 1) {
                    CpuUtils.level = 1
                } else if (ramState > 2) {
                    if (cpuLevel > 1) {
                        CpuUtils.level = 2
                    } else {
                        CpuUtils.level = 1
                    }
                }
            } else {
                CpuUtils.level = 0
            }
        }
        CpuUtils.initialized = true
        // Copied into the field that getLayoutMode hands to every page.
        performanceLevel = CpuUtils.level
    }

    /**
     * 视图销毁时，释放广告。
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        // Releases the banner loaded in onViewCreated; skipped when the fragment no longer has a
        // context.
        context?.let { context ->
            (context.applicationContext as? Application)?.let { application ->
                AdsHelper.Companion.getInstance(application).destroyBannerAd(bannerAdLayout)
            }
        }
    }

    /**
     * 保存当前索引和展示项，用于 Fragment 重建后恢复。
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val className = javaClass.simpleName
        outState.putInt("key-detail-index$className", currentIndex)
        // The item is written only when the index is valid; onCreate then reads savedItem as null.
        currentItem?.let {
            outState.putParcelable("key-detail-item$className", it)
        }
    }

    /**
     * 数据观察。
     * 监听相册列表变化和选中数量变化。
     */
    open fun observeViewModels() {
        // Bound to viewLifecycleOwner, so both observations stop when the view is destroyed and
        // are registered again with each new view.
        GalleryLiveData.cameraAlbumChildList.observe(viewLifecycleOwner, ItemListObserver(this))
        GalleryLiveData.selectedItemCount.observe(viewLifecycleOwner, PositionObserver(this))
    }

    /**
     * 播放当前展示的媒体项。
     * 如果当前页面的 Fragment 尚未创建，延迟 100ms 重试。
     */
    fun playCurrentItem() {
        // Called on every page selection and possibly before the page fragment is resumed.
        var currentFragment = getCurrentFragment()
        if (currentFragment == null) {
            // Posts DeferredAction on the main-thread handler and returns without playing anything
            // now.
            handler.postDelayed(DeferredAction(this, 0), 100L) // Fragment 是异步创建的，等待 100ms 再取
            return
        }
        val mediaItem = currentFragment.mediaItem
        // Videos with a null uri do nothing; when videoView is null, only the flags and image
        // visibility are set.
        if (mediaItem is VideoItem) {
            currentFragment.pausedByActivity = false
            val uri = mediaItem.getUri()
            if (uri != null) {
                // Set before prepareVideo so the page can start playback once preparation
                // completes.
                currentFragment.startOnPrepared = true
                currentFragment.mImageView.visibility = View.VISIBLE // 显示图片视图
                currentFragment.videoView?.let {
                    val isRepeat = currentFragment.detailCallback?.isRepeat() ?: false
                    it.videoUri = uri
                    // Loops only when the page callback's isRepeat is true, which playbackCallback
                    // returns for DetailSelectFragment.
                    it.looping = isRepeat
                    it.prepareVideo() // 准备播放
                }
            }
        } else if (mediaItem is ImageItem) {
            // 延迟 500ms 更新图片视图
            currentFragment.mImageView.postDelayed(ScaleViewUpdater(currentFragment), 500L)
            // An image that already has a drawable reports onImageReady to the page's callback
            // right away.
            val drawable = currentFragment.mImageView.getDrawable()
            drawable?.let {
                currentFragment.detailCallback?.let { callback ->
                    it.intrinsicWidth
                    it.intrinsicHeight
                    callback.onImageReady()
                }
            }
        }
    }

    /**
     * Overrides must still include R.id.detail_pager and R.id.detail_banner_ad_layout, which
     * onCreateView and onViewCreated look up.
     */
    open fun getLayoutId(): Int { // 返回布局文件 ID（子类可重写）
        return R.layout.fragment_detail_base
    }
}
