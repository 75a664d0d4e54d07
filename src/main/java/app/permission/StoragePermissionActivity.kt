/*
 * Base activity that gets storage permissions granted before the gallery loads, and applies
 * full-screen window settings. onCreate initializes GalleryRepository only when read access (plus
 * write access without scoped storage) is already held. ensureStoragePermissions requests any
 * missing ones with code 18; once they are held, on Android Q and newer it asks for
 * ACCESS_MEDIA_LOCATION with code 19. onRequestPermissionsResult continues that chain. A denial
 * leads to a dialog that either asks again or opens the app's settings with code 20, and
 * onActivityResult re-runs the check when that screen returns. Completing the chain reloads the
 * shared BaseViewModel. onStart sets full screen from the orientation and the key-full-screen
 * extra.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager

import androidx.lifecycle.ViewModelLazy

import androidx.core.app.ActivityCompat

import app.detail.DetailActivity
import app.gallery.data.GalleryRepository
import app.util3.StorageDirs
import app.theme.CallbackAdapter
import app.dialog.MessageDialog
import gallery.simple.viewmodel.BaseViewModel

import belbenor.cutout.backgroundchanger.R

import androidx.core.content.ContextCompat

import androidx.appcompat.app.AppCompatActivity

open class StoragePermissionActivity : AppCompatActivity() {
    /**
     * Activity-scoped BaseViewModel; each completed path of the permission flow ends in its
     * onReloadAll.
     */
    val viewModel by ViewModelLazy(
        BaseViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory }
    )
    /**
     * Read from the key-full-screen extra in onCreate and applied in onStart; it is false when the
     * extra is absent.
     */
    var fullScreen = false

    /**
     * Returns true only when nothing had to be requested. Missing read or write permissions are
     * requested with code 18 and false is returned. When they are held, Android Q and newer also
     * request ACCESS_MEDIA_LOCATION with code 19 and return false, so the reload happens in
     * onRequestPermissionsResult.
     */
    fun ensureStoragePermissions(): Boolean {
        val permissionsToRequest: MutableList<String> = mutableListOf()
        // With scoped storage only read access is needed; otherwise write access is checked too.
        for (permission in (if (StorageDirs.isScopedStorage()) arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            val permissionCheck = ContextCompat.checkSelfPermission(this@StoragePermissionActivity, permission)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }
        val hasAllPermissions = if (permissionsToRequest.size > 0) {
            ActivityCompat.requestPermissions(this@StoragePermissionActivity, permissionsToRequest.toTypedArray(), 18)
            false
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val permissionsToRequest: MutableList<String> = mutableListOf()
                permissionsToRequest.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                if (permissionsToRequest.size > 0) {
                    ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), 19)
                    false
                } else {
                    true
                }
            } else {
                true
            }
        }
        if (hasAllPermissions) {
            viewModel.onReloadAll()
        }
        return hasAllPermissions
    }

    /**
     * Code 20 is the return from the app settings screen opened by the denial dialog. The
     * permissions are checked again, and anything still missing is requested.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 20 && ensureStoragePermissions()) {
            viewModel.onReloadAll()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs only on Android 8.0. It reads by reflection, through platform-internal members,
        // whether the window theme is translucent or floating. If it is, it resets this activity's
        // screen orientation to unspecified, and all of this happens before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            var translucentOrFloating = false
            try {
                val styleableRes = Class.forName("com.android.internal.R\$styleable")
                val windowField = styleableRes.getField("Window")
                val statusbarHeight = windowField[null] as IntArray
                val ta = obtainStyledAttributes(statusbarHeight)
                val m = ActivityInfo::class.java.getMethod(
                    "isTranslucentOrFloating",
                    TypedArray::class.java
                )
                m.isAccessible = true
                translucentOrFloating = m.invoke(null, ta) as Boolean
                ta.recycle()
                m.isAccessible = false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (translucentOrFloating) {
                try {
                    val mActivityInfo = Activity::class.java.getDeclaredField("mActivityInfo")
                    mActivityInfo.isAccessible = true
                    val activityInfo = mActivityInfo[this] as ActivityInfo
                    activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    mActivityInfo.isAccessible = false
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        super.onCreate(savedInstanceState)
        var hasAllPermissions = true
        // Permissions are only checked here, never requested. Below Android M they are granted at
        // install time, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsToRequest: MutableList<String> = mutableListOf()
            for (permission in (if (StorageDirs.isScopedStorage()) arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                val permissionCheck = ContextCompat.checkSelfPermission(this@StoragePermissionActivity, permission)
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission)
                }
            }
            if (permissionsToRequest.size != 0) {
                hasAllPermissions = false
            }
        }
        // The repository is initialized only when every needed permission is already granted.
        if (hasAllPermissions) GalleryRepository.getInstance(applicationContext)
        intent?.extras?.run {
            fullScreen = getBoolean("key-full-screen")
        }
    }

    /**
     * Final, so subclasses cannot change this handling.
     */
    final override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            18 -> {
                // Sorts denied permissions. disAllows holds those for which the system reports a
                // rationale should be shown, so asking again can still work. allows holds the
                // rest, including permissions denied with "don't ask again", which only the
                // settings screen can grant.
                val allows: MutableList<String> = mutableListOf()
                val disAllows: MutableList<String> = mutableListOf()
                for (p in grantResults.indices) {
                    if (PackageManager.PERMISSION_GRANTED != grantResults[p]
                    ) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[p]))
                            disAllows.add(permissions[p]) else allows.add(permissions[p])
                    }
                }
                // The settings path takes priority. The dialog cannot be cancelled, and its
                // callback opens this app's details screen with code 20.
                if (allows.size > 0) {
                    val messageDialog = MessageDialog(this@StoragePermissionActivity, 0)
                    messageDialog.setContent(R.string.fenvaro_permission_read_external_storage)
                    messageDialog.setCancelable(false)
                    messageDialog.listener = CallbackAdapter {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri: Uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivityForResult(intent, 20)
                    }
                    messageDialog.show()
                } else if (disAllows.size > 0) {
                    // This dialog's callback asks again through ensureStoragePermissions.
                    val messageDialog = MessageDialog(this@StoragePermissionActivity, 0)
                    messageDialog.setContent(R.string.fenvaro_permission_read_external_storage)
                    messageDialog.setCancelable(false)
                    messageDialog.listener = CallbackAdapter {
                        ensureStoragePermissions()
                    }
                    messageDialog.show()
                } else if (grantResults.isNotEmpty()) {
                    // Everything was granted; an empty result, from an interrupted request, skips
                    // this branch. On Q and newer the flow continues with ACCESS_MEDIA_LOCATION
                    // under code 19; otherwise it reloads now.
                    var hasAllPermissions = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val permissionsToRequest: MutableList<String> = mutableListOf()
                        permissionsToRequest.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                        if (permissionsToRequest.size > 0) {
                            ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), 19)
                            hasAllPermissions = false
                        } else {
                            hasAllPermissions = true
                        }
                    } else {
                        hasAllPermissions = true
                    }
                    if (hasAllPermissions) {
                        viewModel.onReloadAll()
                    }
                }
            }

            // Reloads once the media location request finishes, whether or not it was granted.
            19 -> viewModel.onReloadAll()
        }

    }

    /**
     * Runs on every start, so the flags are re-applied after rotation or on returning to the
     * activity.
     */
    final public override fun onStart() {
        super.onStart()
        // Full screen in landscape, normal window otherwise
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The extra overrides the orientation rule and always hides the status bar.
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Except in DetailActivity, the decor view is padded at the top by the status bar
            // height, which is 0 if the platform dimen is not found.
            if (this !is DetailActivity) {
                val resources = resources
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                val statusbarHeight = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
                window?.decorView?.run {
                    setPadding(0, statusbarHeight, 0, 0)
                }
            }
        }
    }
}
