/*
 * Shows a row of text style titles, where each item is a string resource id. The title at
 * selectedIndex is marked with the theme colour and a visible underline view. A tap on the row or
 * on its title reports the position through OnStyleSelectedListener. The adapter never changes
 * selectedIndex itself, so the listener has to update it and rebind rows for the highlight to
 * move.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import belbenor.cutout.backgroundchanger.R

class TextStyleAdapter(d: FragmentActivity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * String resource ids, which setText(Int) on the title resolves.
     */
    val items = ArrayList<Int>()

    /**
     * Must be non-null by the time rows are bound, because onBindViewHolder uses context!! to read
     * colours.
     */
    var context: Context? = d
    val inflater: LayoutInflater = LayoutInflater.from(context)
    var listener: OnStyleSelectedListener? = null
    var selectedIndex = 0
    var lastIndex = 0


    interface OnStyleSelectedListener {
        fun onStyleSelected(position: Int)
    }

    override fun getItemCount(): Int {
        val e = items
        return if ((e == null) || (e.size <= 0)) 0 else items.size
    }

    override fun onBindViewHolder(b0: RecyclerView.ViewHolder, i: Int) {
        (b0 as TextStyleViewHolder).run {
            val e = items
            if (e == null) return
            val index = e[i]
            this.titleView.setText(index)
            if (selectedIndex == i) {
                this.titleView.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.bg_theme_color
                    )
                )
                this.lineView.visibility = View.VISIBLE
            } else {
                this.titleView.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.bg_text_style_title_default_color
                    )
                )
                // INVISIBLE rather than GONE keeps the underline's space, so titles do not shift
                // when the selection moves.
                this.lineView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: android.view.ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate: View =
            inflater.inflate(R.layout.adapter_text_style_title, viewGroup, false)
        return TextStyleViewHolder(inflate)
    }

    inner class TextStyleViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val mainLayout: LinearLayoutCompat =
            view.findViewById(R.id.adapter_text_style_main)
        val titleView: AppCompatTextView =
            view.findViewById(R.id.adapter_text_style_title)
        val lineView: AppCompatTextView =
            view.findViewById(R.id.adapter_text_style_line)

        init {
            mainLayout.setOnClickListener(this)
            titleView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Both registered views give the same result. -1 (NO_POSITION) is skipped.
            if ((v.id == R.id.adapter_text_style_main) || (v.id == R.id.adapter_text_style_title)) {
                val c1 = adapterPosition
                if (c1 == -1) return
                listener?.onStyleSelected(c1)
            }
        }
    }
}
