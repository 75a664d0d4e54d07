package app.util4

import android.content.Context
import android.os.Environment
import android.util.Log

/**
 * The content server's URLs and the local folder that downloads are saved in. The app's other
 * members of this class are in ImageUrlsSdk.kt, outside the build (see the README).
 */
class ImageUrls {
	companion object {
		@JvmField
		var context: Context? = null
		
		/**
		 * Returns null for a null context. It also returns null when the external Pictures
		 * directory is chosen but missing. Internal files are used only when storage is both not
		 * mounted and removable.
		 */
		@JvmStatic
		fun getStorageDirectoryPath(context: Context?): String? {
			var path: String? = null
			if (context == null) {
				return null
			} else {
				try {
					if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
						path = context.filesDir.path
					} else {
						val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
						if (externalFilesDir != null && externalFilesDir.exists()) {
							path = externalFilesDir.path
						}
					}
				} catch (e1: NullPointerException) {
					Log.e("Utils", StringBuilder("NullPointerException ").append(e1.message).toString())
				}
				return path
			}
		}
		
		/**
		 * Returns the last value reached stepping from start toward end, which equals end when end
		 * already lies on the step grid. Example: 0 to 10 step 3 gives 9, and 10 down to 0 step -3
		 * gives 1 (10, 7, 4, 1).
		 */
		@JvmStatic
		fun coerceToStep(start: Int, end: Int, step: Int): Int {
			var last: Int
			if (step > 0) {
				last = end
				// If start is not below end, end is returned unchanged.
				if (start < end) {
					// Kotlin's % keeps the sign of the dividend, so negative remainders are
					// shifted into the range 0 until step before subtracting. Example: -7 % 3 is
					// -1, which shifts to 2.
					val endMod = end % step
					val endRem = if (endMod < 0) endMod + step else endMod
					val startMod = start % step
					var diff = (endRem - (if (startMod < 0) startMod + step else startMod)) % step
					if (diff < 0) diff += step
					last = end - diff
				}
			} else {
				// Reached only for step 0, since negative steps skip the throw.
				if (step >= 0) throw IllegalArgumentException("Step is zero.")
				last = end
				if (start > end) {
					val absStep = -step
					val startMod = start % absStep
					val startRem = if (startMod < 0) startMod + absStep else startMod
					val endMod = end % absStep
					var diff = (startRem - (if (endMod < 0) endMod + absStep else endMod)) % absStep
					if (diff < 0) diff += absStep
					last = end + diff
				}
			}
			return last
		}
		
		/**
		 * When ServerRegion.china is set, this method and getBackupBaseUrl return the same base, so the
		 * fallback gives no second host in that mode.
		 */
		@JvmStatic
		fun getBaseUrl(): String {
			return if (com.bumptech.glide.manager.ServerRegion.china) serverUrl("https://assets-cn.example/photolib/") else serverUrl("https://assets-intl.example/photolib/")
		}
		
		@JvmStatic
		fun getBackupBaseUrl(): String {
			return if (com.bumptech.glide.manager.ServerRegion.china) serverUrl("https://assets-cn.example/photolib/") else serverUrl("https://photos.example/photolib/")
		}
		
		/**
		 * The setting "content.server" (a system property, e.g. http://127.0.0.1:8080) stands for
		 * every *.example host of the content server; unset, the url stays as given.
		 */
		@JvmStatic
		fun serverUrl(url: String): String {
			val server = System.getProperty("content.server") ?: return url
			return url.replaceFirst(Regex("^https?://[^/]+\\.example"), server.trimEnd('/'))
		}
	}
}
