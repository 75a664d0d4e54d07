package app.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** The app's dialogs: an AppCompat dialog in the given theme. */
open class BaseDialog(context: Context, themeId: Int) : AppCompatDialog(context, themeId)
