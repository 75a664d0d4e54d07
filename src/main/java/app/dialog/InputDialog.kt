/*
 * Single text prompt dialog: the constructor inflates a themed layout and wires the confirm,
 * cancel and clear buttons, InputTextWatcher switches the clear and confirm buttons as the text
 * changes, and confirming closes the dialog, then passes the text to InputListener if isValid
 * accepts it. show focuses the field and posts a deferred action.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.listener.InputListener
import app.media.ui.DialogClickListener
import app.prefs.AppPreferences
import app.theme.ThemeManager
import app.ui.media.DeferredAction
import belbenor.cutout.backgroundchanger.R
import java.lang.ref.WeakReference

class InputDialog(context: Context) : BaseDialog(
    context, DEFAULT_FLAGS
), View.OnClickListener {
    val titleView: TextView
    val inputView: EditText
    val confirmButton: View
    val deleteButton: View
    var listener: InputListener? = null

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
            if (ThemeManager.instance!!.isDarkMode) R.style.CGallery_Dialog_Input_Dark else R.style.CGallery_Dialog_Input_Light
        // Inflating through a clone of the inflater wrapped in the chosen style gives the inflated
        // views the dark or light dialog theme.
        val inflate = layoutInflater.cloneInContext(
            androidx.appcompat.view.ContextThemeWrapper(context, style)
        ).inflate(R.layout.dialog_input, null)
        titleView = inflate.findViewById(R.id.dialog_input_title)
        inputView = inflate.findViewById(R.id.dialog_input_edit)
        confirmButton = inflate.findViewById(R.id.dialog_input_confirm)
        confirmButton.setOnClickListener(this)
        setContentView(inflate)

        //cancel
        inflate.findViewById<View>(R.id.dialog_input_cancel)
            .setOnClickListener(DialogClickListener(1, this))
        deleteButton = inflate.findViewById(R.id.dialog_input_delete)
        deleteButton.setOnClickListener(this)
        inputView.addTextChangedListener(InputTextWatcher(this))
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Clearing the text fires InputTextWatcher, which hides this button and disables confirm.
        if (id == R.id.dialog_input_delete) {
            inputView.setText("")
        } else if (id == R.id.dialog_input_confirm) {
            // The dialog is cancelled before validation, so text that isValid rejects closes it
            // without onInput being called.
            cancel()
            if (listener != null) {
                val inputStr = inputView.text?.toString() ?: return
                if (listener!!.isValid(inputStr)) {
                    listener?.onInput(inputStr)
                }
            }
        }
    }

    /**
     * Writes to the layout's own title view, not the window title.
     */
    override fun setTitle(resId: Int) {
        titleView.setText(resId)
    }

    override fun show() {
        super.show()
        inputView.isFocusable = true
        inputView.isFocusableInTouchMode = true
        inputView.requestFocus()
        // DeferredAction is posted to run 300 ms after focus is requested.
        inputView.postDelayed(DeferredAction(this, 1), 300)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
