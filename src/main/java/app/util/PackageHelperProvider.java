/*
 * Lazily creates one PackageHelper shared by all callers, under a lock on the static provider
 * instance. The first caller's context fixes it, and that context's application context is used
 * when it exists.
 */
package app.util;

import android.content.Context;

public final class PackageHelperProvider {
	public PackageHelper helper = null;

	public static PackageHelperProvider instance = new PackageHelperProvider();

	public static PackageHelper getInstance(Context context) {
		synchronized (instance) {
			if (instance.helper == null) {
				if (context.getApplicationContext() != null) {
					context = context.getApplicationContext();
				}
				instance.helper = new PackageHelper(context);
			}
			return instance.helper;
		}
	}

}
