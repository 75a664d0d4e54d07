package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

public final class PackageHelper {
	public final Context context;

	public PackageHelper(Context ctx) {
		context = ctx;
	}

	public final ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(packageName, flags);
	}

	public final PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, flags);
	}

	public final boolean isCallerInstantApp() {
		// Calls from this process, or made outside a binder call, reuse the cached check in
		// MiscUtils.
		if (Binder.getCallingUid() == android.os.Process.myUid()) {
			return MiscUtils.isInstantApp2(context);
		}
		// Other callers are mapped to a package name by uid. The result is false below API 26
		// is false or the uid has no name.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			String callingPackage = context.getPackageManager().getNameForUid(Binder.getCallingUid());
			if (callingPackage != null) {
				return context.getPackageManager().isInstantApp(callingPackage);
			}
		}
		return false;
	}
}
