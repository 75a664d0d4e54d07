/*
 * Looks up the container, headline, body and call-to-action views of a list row by resource id,
 * once when the holder is created. Code that binds the row can then reach them directly.
 */
package app.media.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import belbenor.cutout.backgroundchanger.R

class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nativeView: ViewGroup = itemView.findViewById(R.id.native_view)
    val nativeContainer: ConstraintLayout = itemView.findViewById(R.id.native_container)
    val headlineView: TextView = itemView.findViewById(R.id.ads_headline_text_view)
    val bodyView: TextView = itemView.findViewById(R.id.ads_body_text_view)
    val ctaButton: TextView = itemView.findViewById(R.id.ads_call_to_action_button)
}
