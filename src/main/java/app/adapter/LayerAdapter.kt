/*
 * Binds a list of TextLayoutParams entries. Each entry's span decides whether its row shows a
 * bitmap thumbnail or a text label, and the eye icon's selected state mirrors includePad. Eye and
 * close taps are handed, when the holder is created, to LayerEyeClickListener and
 * SwitchClickListener, and each of these receives both the holder and this adapter. The thumbnail
 * is clipped to a rounded rectangle by an outline provider.
 */
package app.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import belbenor.cutout.backgroundchanger.R

import com.bumptech.glide.Glide

import app.editor.model.TextLayoutParams
import app.overlay.AddStickerLayerView
import app.overlay.StickerLayerView
import app.sticker.element.AddStickerItem
import app.util.ClickUtils

class LayerAdapter(
    context: Activity,
    list: List<TextLayoutParams<Any>>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = context
    /**
     * May be null. getItemCount then reports 0, so onBindViewHolder is not called and its !! is
     * not reached while items stays null.
     */
    @JvmField var items: List<TextLayoutParams<Any>>? = list
    val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField var listener: LayerAdapterListener? = null

    interface LayerAdapterListener

    override fun getItemCount(): Int = if (items != null && items!!.size > 0) {
        items!!.size
    } else 0

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) {
        val holder = h as LayerViewHolder
        val item = items!![i]
        when (item.span) {
            is StickerLayerView -> {
                holder.run {
                    iconView.visibility = View.VISIBLE
                    textView.visibility = View.GONE
                    // For sticker layers, the entry's text field holds what Glide loads, and the
                    // placeholder shows until the load finishes.
                    val bitmap = item.text
                    Glide.with(context)
                        .asBitmap()
                        .load(bitmap)
                        .centerCrop()
                        .placeholder(R.drawable.ic_not_loaded)
                        .into(iconView)
                }
            }
            is AddStickerLayerView -> {
                holder.run {
                    iconView.visibility = View.GONE
                    textView.visibility = View.VISIBLE
                    // Add-sticker entries carry an AddStickerItem in textPaint. Any other type
                    // there throws ClassCastException.
                    val addStickerItem = item.textPaint as AddStickerItem
                    textView.text = addStickerItem.text
                    textView.setTextColor(addStickerItem.textColor)
                    val l = addStickerItem.text.length / 9.0f
                    if (l > 1.0f) {
                        // Shrinks the 10sp label in proportion to text length beyond 9 characters
                        val scaledDensity = context.resources.displayMetrics.scaledDensity
                        // For example, 18 characters gives l = 2. At scaledDensity 3,
                        // (30.5).toInt() = 30 px, and 30 / 2 = 15 px. Then 15 / 3 + 0.5 = 5.5,
                        // which truncates to 5 sp.
                        val divide = (scaledDensity * 10.0f + 0.5f).toInt() / l
                        val dpCompat = (divide / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
                        textView.setTextSize(dpCompat.toFloat())
                    } else {
                        // Labels of up to 9 characters (l ≤ 1) keep the full 10sp.
                        // setTextSize(float) takes sp units.
                        textView.setTextSize(10.0f)
                    }
                }
            }
        }
        holder.eyeView.isSelected = item.includePad
    }

    override fun onCreateViewHolder(viewGroup: android.view.ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.background_adapter_layer, viewGroup, false)
        return LayerViewHolder(view)
    }

    inner class LayerViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val iconView: AppCompatImageView = view.findViewById(R.id.bg_adapter_layer_icon)
        val closeView: AppCompatImageView = view.findViewById(R.id.bg_adapter_layer_close)
        val eyeView: AppCompatImageView = view.findViewById(R.id.bg_adapter_layer_eye)
        val textView: AppCompatTextView = view.findViewById(R.id.bg_adapter_layer_text)

        override fun onClick(v: View) {}

        init {
            eyeView.setOnClickListener(LayerEyeClickListener(this, this@LayerAdapter))
            closeView.setOnClickListener(SwitchClickListener(this@LayerAdapter, this, 0))
            // Width and height are read each time the outline is requested, so the rounded
            // rectangle follows the icon's current size, with a 5dp corner radius.
            iconView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val top = 0
                    val left = 0
                    val max = iconView.width
                    val max2 = iconView.height
                    val min = ClickUtils.dpToPx(context, 5.0f)
                    outline.setRoundRect(top, left, max, max2, min.toFloat())
                }
            }
            // Without clipToOutline, the outline would only shape shadows and would not clip the
            // drawn thumbnail.
            iconView.clipToOutline = true
        }
    }
}
