/*
 * Themed confirm/cancel dialog base: the constructor picks a dark or light control style from the
 * shared ThemeManager, inflates the layout named by getLayoutResId, hides title and content, and
 * wires the cancel and confirm buttons. setTitle and setContent reveal their text views;
 * subclasses override getLayoutResId and onConfirm.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.detail.ClickDispatcher
import listener.ConfirmListener
import app.prefs.AppPreferences
import app.theme.ThemeManager
import belbenor.cutout.backgroundchanger.R
import gallery.fragment.DismissClickListener
import java.lang.ref.WeakReference

open class MessageDialog(context: Context, themeId: Int) : BaseDialog(
    context, themeId
) {
    var listener: ConfirmListener? = null
    val titleView: TextView
    val contentView: TextView
    val confirmView: TextView

    init {
        // Create the shared theme manager on first use, otherwise refresh its context
        val themeManager = ThemeManager.instance
        if (themeManager == null) {
            val manager = ThemeManager()
            val preferences = AppPreferences.getInstance(context)
            manager.prefs = preferences
            manager.themeMode = preferences.preferences.getInt("key_theme", -1)
            manager.contextRef = WeakReference(context)
            ThemeManager.instance = manager
        } else {
            themeManager.contextRef = WeakReference(context)
        }
        // The !! holds because both branches above leave a ThemeManager instance in place.
        val style =
            if (ThemeManager.instance!!.isDarkMode) R.style.CGallery_Dialog_Control_Dark else R.style.CGallery_Dialog_Control_Light
        // getLayoutResId is called from this constructor, so an override runs before the
        // subclass's own property initializers; the layout is expected to hold views with ids
        // title, content, confirm and cancel.
        val layout = layoutInflater.cloneInContext(
            androidx.appcompat.view.ContextThemeWrapper(context, style)
        ).inflate(getLayoutResId(), null)
        titleView = layout.findViewById(R.id.title)
        contentView = layout.findViewById(R.id.content)
        confirmView = layout.findViewById(R.id.confirm)
        // Title and content stay hidden until setTitle or setContent is called, so a dialog that
        // never sets them shows neither row.
        titleView.visibility = View.GONE
        contentView.visibility = View.GONE
        setContentView(layout)

        //cancel
        layout.findViewById<View>(R.id.cancel)
            .setOnClickListener(DismissClickListener(this, 1))
        confirmView.setOnClickListener(ClickDispatcher(this, 1))
    }

    /**
     * Default confirm action; DeleteConfirmDialog overrides it to call onDismiss with its checkbox
     * state.
     */
    open fun onConfirm() {
        listener?.onConfirm()
    }

    fun setContent(strId: Int) {
        contentView.setText(strId)
        if (contentView.visibility != View.VISIBLE) {
            contentView.visibility = View.VISIBLE
        }
    }

    final override fun setTitle(strId: Int) {
        titleView.setText(strId)
        if (titleView.visibility != View.VISIBLE) {
            titleView.visibility = View.VISIBLE
        }
    }

    open fun getLayoutResId() : Int{
        return R.layout.dialog_control
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
