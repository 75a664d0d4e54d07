package settingsstore

import android.content.Context

/**
 * Ignores the Context it is given and always returns uc.i_2.j.
 */
object IgnoreContextAction : (Context) -> Any {
    override fun invoke(ctx: Context) = uc.i_2.j
}
