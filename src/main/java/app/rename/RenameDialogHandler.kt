/*
 * Validates a proposed file name and, once it is accepted, reports the new name and its full
 * target path. isValid rejects empty or all-whitespace input, and names whose target file already
 * exists, showing a toast for each. onInput appends "." plus the extension when one is set and
 * prefixes PathUtils.suffixOf of the current path. Both methods read the shared Ref holders at
 * call time, so they see values set elsewhere.
 */
package app.rename

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import belbenor.cutout.backgroundchanger.R
import app.listener.InputListener
import java.io.File
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import util.PathUtils

/**
 * A class to handle the renaming of files in an InputNameDialog.
 */
class RenameDialogHandler(
    private val extension: Ref.ObjectRef<String>,
    private val name: Ref.ObjectRef<String>,
    private val onRename: (String, String) -> Unit,
    private val context: Context
) : InputListener {

    override fun onInput(it: String) {
        // Append the extension, if any, to the entered name
        val newname: String = it + (extension.element?.let { ".$it" } ?: "")
        val path = name.element ?: return
        onRename(newname, PathUtils.suffixOf(path) + newname)
    }

    override fun isValid(it: String): Boolean {
        if (TextUtils.isEmpty(it)) {
            Toast.makeText(context, R.string.simple_gallery_filename_cannot_be_empty, Toast.LENGTH_SHORT).show()
            return false
        }

        val regex = Pattern.compile("^\\s{1,}")
        // matches() needs the whole input to be whitespace, so " a" passes and "  " fails.
        if (regex.matcher(it).matches()) {
            Toast.makeText(context, R.string.simple_gallery_filename_cannot_be_empty, Toast.LENGTH_SHORT).show()
            return false
        }

        // With no current path there is nothing to build a target from, so the name is rejected.
        val path = PathUtils.suffixOf(
            name.element ?: return false
        ) + it + (extension.element?.let { ".$it" } ?: "")
        if (File(path).exists()) {
            Toast.makeText(context, R.string.input_name_dialog_message_name_exists, Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
