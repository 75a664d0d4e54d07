/*
 * Shows one picture for cutting out and keeps the cut in sync with the host. onCreate takes the
 * picture from the arguments or the host's fields. onViewCreated wires the controls and starts
 * loadData in lifecycleScope, while a main-thread Handler waits: message 1 runs onSegReady, and
 * message 2 runs onAiError, which falls back to hand cutting through loadBitmapAsync. Both paths
 * wait for the view's layout before setting the bitmap. A save sets flags on mSolsaRexView and
 * runs its SaveTask, whose callbacks report to resultListener and close the screen. A picked shape
 * opens the shape frame, and onShapeChanged reruns the lasso on the shaped cut-out.
 */
package solsarex.ui

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.PathParser
import androidx.core.view.doOnLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cutout.CutoutParams
import app.cutout.dialog.CancelOperateDialog
import app.help.HelpDialog
import app.segmenter.PortraitSegmenter
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.aicutoutlib.view.MySolsaRexView
import com.fenvaro.cutout.view.CutoutView
import com.fenvaro.cutout.view.DetailView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import model.CutoutGroup
import model.CutoutShape
import org.xmlpull.v1.XmlPullParser
import util.ShapePath

/**
 * The AI cut-out screen: loads the picture, lets the portrait segmenter cut it out, and lets the user
 * refine the cut on [MySolsaRexView] (lasso, erase, restore, brush size, edge softness, undo, redo)
 * before the cut-out PNG is saved and handed to [resultListener]. A picked shape is placed on the
 * shape view ([CutoutView] in its shape mode); its OK cuts the subject's mask to it.
 */
class SolsaRex2DialogFragment : DialogFragment(), DetailView.OnCutoutListener, DetailView.CutoutViewListener {

    /** What a save, a change and the screen's end are reported to. */
    interface ResultListener {
        /**
         * Called after onSaveCutout, once a save has produced a path, just before the screen
         * closes.
         */
        fun onSaveFinished()
        fun onCutoutChanged(cutoutParams: CutoutParams)
        fun onSaveCutout(bitmap: Bitmap?, path: String?, cutoutParams: CutoutParams)
        fun onSaveCutoutAsync(bitmap: Bitmap?, path: String?, cutoutParams: CutoutParams)
        /**
         * Called from onDestroy after super.onDestroy, whether or not anything was saved.
         */
        fun onDestroyed()
    }

    /**
     * Set by the host; every call on it is null-safe, so without a listener a save's result is
     * dropped.
     */
    @JvmField var resultListener: ResultListener? = null
    /** The picture, when the host sets it instead of the arguments. */
    @JvmField var imagePath: String? = null
    /**
     * Used only when the arguments carry no imageUri string; it is read in onCreate, so it must be
     * set before then.
     */
    @JvmField var imageUri: Uri? = null
    /** A cut-out to edit again. */
    @JvmField var cutoutParams: CutoutParams? = null
    /**
     * Read in onCreate: false keeps isCanUseSolsaRex false even when a segmenter instance exists.
     */
    @JvmField var aiEnable = true

    var lastAiClickTime = 0L
    /**
     * When true, a late onAiError, such as the 60-second timeout, does nothing.
     */
    var isSegReady = false
    val aiTitleGroupItems: MutableList<CutoutGroup> = ArrayList()
    val shapeList: MutableList<CutoutShape> = ArrayList()
    /**
     * Six groups of two shape drawables, in the same order as the six group titles in titleResIds.
     */
    val shapeResIds = arrayOf(
        intArrayOf(R.drawable.cutout_shape_circle, R.drawable.cutout_shape_square),
        intArrayOf(R.drawable.cutout_shape_cat, R.drawable.cutout_shape_fish),
        intArrayOf(R.drawable.cutout_shape_leaf, R.drawable.cutout_shape_tree),
        intArrayOf(R.drawable.cutout_shape_letter_o, R.drawable.cutout_shape_letter_i),
        intArrayOf(R.drawable.cutout_shape_wheel, R.drawable.cutout_shape_truck),
        intArrayOf(R.drawable.cutout_shape_orange, R.drawable.cutout_shape_lemon)
    )
    val titleResIds = intArrayOf(
        R.string.cutout_shape_title_base, R.string.cutout_shape_title_animal, R.string.cutout_shape_title_plant,
        R.string.cutout_shape_title_letter, R.string.cutout_shape_title_vehicle, R.string.cutout_shape_title_fruit
    )
    var mOriginalBitmap: Bitmap? = null
    var mCutoutBitmap: Bitmap? = null
    var mImageUri: Uri? = null
    var mPath: String? = null
    var mq_MaxValue = 0
    var mq_MiddleValue = 0
    /** 2: the decode size follows the picture (1 would cap it at 1080, 0 at the screen width). */
    var mCpuLevel = 2
    var mScreenWidth = 0
    /**
     * Assigned in onViewCreated, before any listener, handler message or coroutine that uses it is
     * set up.
     */
    lateinit var mSolsaRexView: MySolsaRexView
    lateinit var mShapeView: CutoutView
    /**
     * Taken from PortraitSegmenter.instance in onCreate; null turns isCanUseSolsaRex off.
     */
    var portraitSegmenter: PortraitSegmenter? = null
    var mTitleAdapter: TitleAdapter? = null
    var mShapeAdapter: ShapeAdapter? = null
    /**
     * Main-looper handler. Message 1 means the segmenter's cut-out is ready; message 2 means the
     * timeout or an AI error.
     */
    var mHandler: Handler? = null
    var isCanUseSolsaRex = true

    /**
     * Stays 3 when the arguments lack SaveType, and is passed to the view in onViewCreated.
     */
    private var saveType = 3
    private var isUri = false
    private var loadingView: View? = null
    /**
     * The lasso, erase and restore buttons, matched by index to operate modes 0, 1 and 3.
     */
    private var modeButtons: List<View> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CutoutDialog)
        // Without arguments, an empty Bundle gives every default, and the fields the host set are
        // used instead.
        val args = arguments ?: Bundle()
        saveType = args.getInt("SaveType", 3)
        isUri = args.getBoolean("isUri", false)
        // A path from the arguments wins over imagePath. Likewise an imageUri string from the
        // arguments, once parsed, wins over the imageUri field.
        mPath = args.getString("imagePath") ?: imagePath
        mImageUri = args.getString("imageUri")?.let { Uri.parse(it) } ?: imageUri
        mScreenWidth = resources.displayMetrics.widthPixels
        portraitSegmenter = PortraitSegmenter.instance
        isCanUseSolsaRex = aiEnable && portraitSegmenter != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ai_cutout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The back key is routed through BackKeyListener, with this fragment passed in.
        dialog?.setOnKeyListener(BackKeyListener(this))
        loadingView = view.findViewById(R.id.ai_cutout_loading)
        mSolsaRexView = view.findViewById(R.id.ai_cutout_view)
        mSolsaRexView.setCutoutViewListener(this)
        mSolsaRexView.setSaveType(saveType)
        val titles = view.findViewById<RecyclerView>(R.id.ai_cutout_titles)
        titles.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mTitleAdapter = TitleAdapter().also { titles.adapter = it }
        mShapeView = view.findViewById(R.id.ai_cutout_shape_view)
        mShapeView.setCutoutViewListener(this)
        val shapes = view.findViewById<RecyclerView>(R.id.ai_cutout_shapes)
        shapes.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mShapeAdapter = ShapeAdapter().also { shapes.adapter = it }
        view.findViewById<View>(R.id.ai_cutout_close).setOnClickListener { showTipDialog() }
        view.findViewById<View>(R.id.ai_cutout_undo).setOnClickListener { mSolsaRexView.undo() }
        view.findViewById<View>(R.id.ai_cutout_redo).setOnClickListener { mSolsaRexView.redo() }
        view.findViewById<View>(R.id.ai_cutout_save).setOnClickListener { save() }
        view.findViewById<View>(R.id.ai_cutout_help).setOnClickListener { HelpDialog(requireContext()).show() }
        // Flips useAi, mirrors it in the button's selected state, and redraws the view.
        view.findViewById<View>(R.id.ai_cutout_ai).setOnClickListener {
            mSolsaRexView.setUseAi(!mSolsaRexView.useAi)
            it.isSelected = mSolsaRexView.useAi
            mSolsaRexView.invalidate()
        }
        modeButtons = listOf(R.id.ai_cutout_lasso, R.id.ai_cutout_erase, R.id.ai_cutout_restore).map { view.findViewById(it) }
        // Button i sets mode intArrayOf(0, 1, 3)[i]; the erase button, for example, sets mode 1.
        modeButtons.forEachIndexed { i, button -> button.setOnClickListener { setOperateMode(intArrayOf(0, 1, 3)[i]) } }
        // Selects the button of the view's current mode; a mode other than 0, 1 or 3 leaves no
        // button selected.
        setOperateMode(mSolsaRexView.operateMode)
        view.findViewById<SeekBar>(R.id.ai_cutout_brush_size).apply {
            progress = mSolsaRexView.requestedPaintSize.toInt()
            // The brush size never goes below 1: a progress of 0 sets 1f.
            setOnSeekBarChangeListener(SeekListener { mSolsaRexView.setPaintSize(it.coerceAtLeast(1).toFloat()) })
        }
        view.findViewById<SeekBar>(R.id.ai_cutout_edge).apply {
            progress = mSolsaRexView.gradientWidth.toInt()
            // Edge softness takes the progress unchanged, so 0 is allowed here.
            setOnSeekBarChangeListener(SeekListener { mSolsaRexView.setGradientWidth(it) })
        }
        // Returns true for every message, so each one counts as handled; messages other than 1 and
        // 2 are ignored.
        mHandler = Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                1 -> onSegReady()
                2 -> onAiError()
            }
            true
        }
        // The segmenter gets a minute; past that the picture is cut out by hand.
        mHandler?.sendEmptyMessageDelayed(2, 60_000)
        // lifecycleScope cancels this coroutine when the fragment's lifecycle ends.
        lifecycleScope.launch {
            try {
                loadData()
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so leaving the screen ends the load without the
                // failure toast or a second dismiss.
                throw e
            } catch (e: Exception) {
                // Any other load failure shows a toast and closes the screen.
                Toast.makeText(requireContext(), R.string.cutout_load_failed, Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }
    }

    private fun setOperateMode(mode: Int) {
        mSolsaRexView.setOperateMode(mode)
        modeButtons.forEachIndexed { i, button -> button.isSelected = intArrayOf(0, 1, 3)[i] == mode }
    }

    /** The segmenter's cut-out is on the view: drawing starts on it (or on the cut-out to edit again). */
    private fun onSegReady() = mSolsaRexView.doOnLayout {
        mShapeAdapter?.show(shapeList)
        // fitted again once laid out: a picture set before its layout (off the main thread) has no size to fit
        mSolsaRexView.setBitmap(mOriginalBitmap)
        loadingView?.visibility = View.GONE
        // Set after setBitmap, so the AI cut-out goes onto a view that already holds the laid-out
        // picture.
        mSolsaRexView.setAiBitmap(mCutoutBitmap)
        mSolsaRexView.setUseAi(true)
        view?.findViewById<View>(R.id.ai_cutout_ai)?.isSelected = true
        // A cut-out being edited again has its saved parameters applied after the AI bitmap.
        cutoutParams?.let { mSolsaRexView.setCutoutParameter(it) }
        // Draw mode is turned on here even if mOriginalBitmap is null, unlike in loadBitmapAsync.
        mSolsaRexView.setDrawMode(true)
    }

    /** No AI cut-out: the picture is cut out by hand. */
    fun onAiError() {
        // Drops a pending timeout, so an error that comes early is not handled again a minute
        // later.
        mHandler?.removeMessages(2)
        if (isSegReady) return
        Toast.makeText(requireContext(), R.string.cutout_ai_error, Toast.LENGTH_SHORT).show()
        loadBitmapAsync()
    }

    /** Drawing starts on the picture itself. */
    fun loadBitmapAsync() = mSolsaRexView.doOnLayout {
        mShapeAdapter?.show(shapeList)
        mSolsaRexView.setBitmap(mOriginalBitmap)
        loadingView?.visibility = View.GONE
        mSolsaRexView.setUseAi(false)
        cutoutParams?.let { mSolsaRexView.setCutoutParameter(it) }
        // Drawing is enabled only when a picture was loaded; with none, the view stays out of draw
        // mode.
        mSolsaRexView.setDrawMode(mOriginalBitmap != null)
    }

    /** Cancel asks first (the back key too). */
    fun showTipDialog() {
        val tip = CancelOperateDialog(requireActivity())
        tip.listener = DialogBinding(this, tip)
        tip.show()
    }

    private fun save() {
        // Ignores the tap while there is no picture or a task is still running, so only one
        // SaveTask runs at a time.
        if (mSolsaRexView.sourceBitmap == null || mSolsaRexView.isProcessing) return
        loadingView?.visibility = View.VISIBLE
        // The file name comes from the current time in milliseconds, so two saves in different
        // milliseconds get different names.
        mSolsaRexView.setSaveName("cutout_" + System.currentTimeMillis())
        mSolsaRexView.setSave(true)
        // Cleared in onTaskFinished; meanwhile save and other taps that check it do nothing.
        mSolsaRexView.isProcessing = true
        mSolsaRexView.SaveTask().execute()
    }

    /**
     * Both save callbacks end in onSaved.
     */
    override fun onCropSaved(bitmap: Bitmap?, path: String?) = onSaved(bitmap, path)

    override fun onSaveResult(bitmap: Bitmap?, path: String?) = onSaved(bitmap, path)

    private fun onSaved(bitmap: Bitmap?, path: String?) {
        loadingView?.visibility = View.GONE
        // A null path means the save failed: a toast shows and the screen stays open for another
        // try.
        if (path == null) {
            Toast.makeText(requireContext(), R.string.cutout_save_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // Built from the view's current state plus the path or Uri the screen opened with.
        val params = mSolsaRexView.createCutoutParams(mPath, mImageUri, isUri, true)
        resultListener?.onSaveCutout(bitmap, path, params)
        resultListener?.onSaveFinished()
        // Allows state loss, so a save that finishes after the host saved its state still closes
        // the dialog.
        dismissAllowingStateLoss()
    }

    /**
     * Clears both flags whether or not the task saved, which lets save run again.
     */
    override fun onTaskFinished(saved: Boolean) {
        mSolsaRexView.isProcessing = false
        mSolsaRexView.setSave(false)
    }

    override fun onOperationStateChanged(state: Int, undoCount: Int, redoCount: Int) {}

    override fun onZoomChanged(scale: Float) {}

    override fun onCropResult(bitmap: Bitmap?, cropped: Bitmap?) {}

    /** The picked shape is laid on the subject's cut-out, at the middle, to be moved, turned and sized. */
    private fun pickShape(position: Int) {
        // Uses the AI cut-out if there is one, otherwise the original; with neither, the tap does
        // nothing.
        val cut = mCutoutBitmap ?: mOriginalBitmap ?: return
        mSolsaRexView.setShapePosition(position)
        mShapeView.setBitmap(cut)
        mShapeView.setOperateMode(2)
        // the size of the picture as the AI view shows it, so that the shape view fits it alike on both axes
        val padding = 2 * mShapeView.viewPadding
        // Example: a 1000 x 800 cut-out, imageScale 0.5 and viewPadding 20 give padding 40 and a
        // frame of 540 x 440.
        mShapeView.layoutParams.width = (cut.width * mSolsaRexView.imageScale).toInt() + padding
        mShapeView.layoutParams.height = (cut.height * mSolsaRexView.imageScale).toInt() + padding
        mShapeView.requestLayout()
        (mShapeView.parent as View).visibility = View.VISIBLE
        // The path is set only after the new size is laid out; position indexes shapeList, whose
        // contents the shape adapter shows.
        mShapeView.doOnLayout { mShapeView.setShapePath(shapePath(shapeList[position].resId)) }
    }

    /** A shape's outline: the path data of its vector drawable, moved to start at 0, 0 as the shape view places it. */
    private fun shapePath(resId: Int): Path {
        val path = ShapePath()
        resources.getXml(resId).use { xml ->
            while (xml.next() != XmlPullParser.END_DOCUMENT) {
                if (xml.eventType == XmlPullParser.START_TAG && xml.name == "path") {
                    // pathData is read in the Android namespace, as vector drawables declare it.
                    path.addPath(PathParser.createPathFromPathData(xml.getAttributeValue(ANDROID_NS, "pathData")))
                }
            }
        }
        val bounds = RectF()
        path.computeBounds(bounds, true)
        // Example: bounds starting at 4, 6 shift the outline by -4, -6, so its bounds start at 0,
        // 0.
        path.offset(-bounds.left, -bounds.top)
        return path
    }

    /** The shape frame's OK (commitShape) cuts the subject's mask to the shapes laid; its delete only closes it. */
    override fun onShapeChanged() {
        (mShapeView.parent as View).visibility = View.GONE
        val cut = mShapeView.originBitmap
        // With no source bitmap or no shape laid, closing the frame leaves the cut unchanged.
        if (cut == null || mShapeView.allShapes.isEmpty()) return
        val shaped = mShapeView.drawBitmap
        // nativeLasso is given the source cut-out, drawBitmap and the source's size; drawBitmap
        // then becomes the AI bitmap.
        mShapeView.nativeLasso(cut, shaped, cut.width, cut.height)
        mSolsaRexView.setAiBitmap(shaped)
        mSolsaRexView.setUseAi(true)
        // a lasso is laid again on the shaped cut-out, as undo does
        mSolsaRexView.lassoBitmap = null
        // Set before the LassoTask runs, so save ignores taps until the task finishes.
        mSolsaRexView.isProcessing = true
        mSolsaRexView.LassoTask().execute()
        // Matches the AI button to the useAi value that was set just above.
        view?.findViewById<View>(R.id.ai_cutout_ai)?.isSelected = true
    }

    override fun onStateChanged(state: Int, undoCount: Int, redoCount: Int) {}

    override fun onScaleChanged(scale: Float) {}

    override fun onDestroy() {
        // Drops the pending timeout and any other messages, so onAiError cannot run after the
        // fragment is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
        resultListener?.onDestroyed()
    }

    /**
     * Forwards every progress change, from the user or from code, to onChange; touch start and
     * stop are ignored.
     */
    private class SeekListener(val onChange: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /** The shape groups' titles. */
    inner class TitleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val dataList: MutableList<CutoutGroup> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            text.setPadding(24, 8, 24, 8)
            text.setTextColor(resources.getColor(R.color.cutout_button_text))
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).setText(dataList[position].titleResId)
            // Highlights only the title that matches the view's shapeTitlePosition.
            holder.itemView.isSelected = position == mSolsaRexView.shapeTitlePosition
            holder.itemView.setOnClickListener {
                // A tapped title is stored on the view. The shape position moves to the group's
                // first shape, and the shape list scrolls there.
                mSolsaRexView.setShapeTitlePosition(holder.bindingAdapterPosition)
                mSolsaRexView.setShapePosition(dataList[holder.bindingAdapterPosition].startIndex)
                (view?.findViewById<RecyclerView>(R.id.ai_cutout_shapes)?.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(dataList[holder.bindingAdapterPosition].startIndex, 0)
                // All titles are rebound, so only the newly tapped title shows as selected.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = dataList.size
    }

    /** All the shapes, group after group (a title scrolls to its group's startIndex); a tap picks one. */
    inner class ShapeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val dataList: MutableList<CutoutShape> = ArrayList()

        /**
         * The adapter's list becomes a copy of shapes. Later changes to the source list show only
         * after show is called again.
         */
        fun show(shapes: List<CutoutShape>) {
            dataList.clear()
            dataList.addAll(shapes)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            text.setPadding(16, 4, 16, 4)
            text.textSize = 11f
            text.setTextColor(resources.getColor(R.color.cutout_button_text))
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            text.text = dataList[position].name
            // The shape's drawable is drawn above its name.
            text.setCompoundDrawablesWithIntrinsicBounds(0, dataList[position].resId, 0, 0)
            // The position is read at tap time, so it follows the item if the list has changed
            // since binding.
            text.setOnClickListener { pickShape(holder.bindingAdapterPosition) }
        }

        override fun getItemCount() = dataList.size
    }

    private companion object {
        /**
         * The namespace used to read the pathData attribute in shapePath.
         */
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
