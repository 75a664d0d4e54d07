package callback

import android.app.Activity

/**
 * Tells the screen that opened the remove-ads dialog ([owner]) that ads were removed.
 */
class RemoveAdListener(@JvmField val owner: Activity)
