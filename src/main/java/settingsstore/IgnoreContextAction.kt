package settingsstore

import android.content.Context

/**
 * Ignores the Context it is given and always returns the empty list.
 */
object IgnoreContextAction : (Context) -> Any {
    override fun invoke(ctx: Context) = emptyList<Any>()
}
