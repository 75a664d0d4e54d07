/*
 * Lists edge presets as selectable tiles and, when one is tapped, applies that edge to the sticker
 * being edited. onBindViewHolder draws each row from items and selectedPosition. The holder's
 * click handler takes the tapped preset from the listener, which has to be an EdgeFragment, and
 * pulls the edge record from that fragment's filterList. It then hands a FilterTask to the editor,
 * which it reaches through the fragment's settings. The selection moves, and the old and new rows
 * are rebound, only after that task has been started.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import belbenor.cutout.backgroundchanger.R

import com.fenvaro.cutoutfilterlib.filter.ImageEdge
import com.fenvaro.cutoutfilterlib.filter.ImageFilterFx

import app.editor.model.EdgeParams
import app.editor.model.FilterSource
import app.editor.ui.EditorFragment
import app.editor2.EdgeFragment
import app.editor.task.FilterTask
import app.overlay.StickerLayerView

class EdgeAdapter(mContext: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Presets shown in the list. On a tap, the row's position indexes the fragment's edgeItems,
     * not this list, so the two lists need the same order for the tapped preset to match the one
     * shown.
     */
    @JvmField val items: ArrayList<EdgeParams> = ArrayList()
    @JvmField var listener: EdgeAdapterListener? = null
    /**
     * Row drawn as chosen. previousPosition keeps the row that was chosen before the last applied
     * tap, so that row can be redrawn.
     */
    @JvmField var selectedPosition = 0
    @JvmField var previousPosition = 0

    interface EdgeAdapterListener

    override fun getItemCount(): Int {
        val d1 = items
        return if (d1 == null || d1.size <= 0) 0 else items.size
    }

    override fun onBindViewHolder(b0: RecyclerView.ViewHolder, i1: Int) {
        (b0 as EdgeViewHolder).run {
            val d1 = items
            if (d1 == null) return
            val f = d1[i1]
            if (selectedPosition == i1) {
                container.setBackgroundResource(R.drawable.ic_edge_select_shape)
                // An INVISIBLE view receives no touch events, so hiding the click target on the
                // chosen row means tapping that row again does nothing.
                backgroundView.visibility = View.INVISIBLE
            } else {
                container.setBackgroundResource(R.drawable.ic_edge_default_shape)
                backgroundView.visibility = View.VISIBLE
            }
            titleView.text = f.mode.toString()
        }
    }

    override fun onCreateViewHolder(viewGroup: android.view.ViewGroup, i1: Int): RecyclerView.ViewHolder {
        val inflate = inflater.inflate(R.layout.adapter_edge, viewGroup, false)
        return EdgeViewHolder(inflate)
    }

    inner class EdgeViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val container: RelativeLayout = view.findViewById(R.id.ll_adapter_edge)
        val titleView: AppCompatTextView = view.findViewById(R.id.tv_adapter_edge_title)
        val backgroundView: AppCompatTextView = view.findViewById(R.id.tv_adapter_edge_background)

        init {
            // This is the only view given a click listener, so taps are handled here and not on
            // the whole row.
            backgroundView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val c1 = adapterPosition
            // -1 is RecyclerView.NO_POSITION, which is seen when the holder has been removed or a
            // layout is pending.
            if (c1 == -1) return
            listener?.let { r2 ->
                val fragment = r2 as EdgeFragment
                if (fragment.settings != null) {
                    val f = fragment.edgeItems[c1]
                    // The tapped position is kept in flags and later copied into the sticker's
                    // EdgeParams.
                    f.flags = c1
                    // A missing edge filter fails here with a NullPointerException
                    val record = fragment.filterList.firstOrNull { "ImageEdge" == it.getFilterName() } as ImageEdge.EdgeRecord
                    // record is the instance held in filterList, so this threshold change is seen
                    // by anything that reads that list later.
                    record.threshold = f.threshold
                    f.edge = record
                    val settings = fragment.settings
                    val f2 = fragment.edgeItems[c1]
                    val editor = (settings as EditorFragment.EdgeListener).editor
                    val layer = editor.layerList.selected

                    var flag = false

                    if (layer is StickerLayerView) {
                        editor.stickerLayer = layer
                        val mainItem = layer.activeChild
                        // 8 is View.GONE. The edge is applied only when there is an active child
                        // that is either gone or the layer's single item. For example, one visible
                        // item applies, two items with the active one visible show the tip, and
                        // two items with the active one gone applies.
                        if (mainItem == null ||
                            (mainItem.visibility != 8 && layer.getItemCount() != 1)
                        ) {
                            Toast.makeText(
                                editor,
                                editor.getResources().getString(R.string.background_select_tip),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            record.threshold = f2.threshold
                            f2.edge = record
                            // A new EdgeParams with the preset's fields copied in, so the sticker
                            // does not hold the list entry object itself.
                            mainItem.edgeParams = EdgeParams().apply {
                                edge = f2.edge
                                mode = f2.mode
                                threshold = f2.threshold
                                flags = f2.flags
                            }
                            mainItem.edgeChanged = true
                            editor.edgeFilter = androidx.core.util.Pair(
                                ImageFilterFx::class.java,
                                record.build(),
                            )
                            // filterResult is pointed at the sticker's filterRef before the task
                            // is built, so the task receives that reference.
                            editor.filterResult = mainItem.filterRef
                            val extractor = FilterSource(
                                mainItem.getSourceBitmap(),
                                mainItem.imagePath
                            )
                            editor.startTask(
                                FilterTask(
                                    extractor,
                                    editor.filterHelper,
                                    editor.filterResult
                                ).apply {
                                    filter = editor.edgeFilter
                                    sticker = mainItem
                                }
                            )
                            flag = true
                        }
                    }

                    // The selection moves only when a task was started. A rejected tap, or a
                    // selected layer that is not a StickerLayerView, leaves the highlight where it
                    // was.
                    if (flag) {
                        fragment.edgeAdapter.apply {
                            previousPosition = selectedPosition
                            selectedPosition = c1
                            // Both rows are rebound, so the old row loses the chosen look and the
                            // new row gains it.
                            notifyItemChanged(c1)
                            notifyItemChanged(previousPosition)
                        }
                    }
                }
            }
        }
    }
}
