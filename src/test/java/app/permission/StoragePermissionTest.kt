/*
 * Checks how the select screen handles a refused storage permission. The activity asks for the
 * read permission as it starts, and Robolectric only records that request. The test then answers
 * it by hand with a denial. It expects a dialog explaining the permission, whose confirm button
 * opens this app's page in the system settings.
 */
package app.permission

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import app.dialog.MessageDialog
import app.gallery.data.resetGallery
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StoragePermissionTest {
    /**
     * Runs after the test whether it passes or fails, so the gallery state the select screen built
     * does not carry over.
     */
    @After
    fun tearDown() = resetGallery()

    @Test
    fun refusedStoragePermissionExplainsAndLeadsToTheAppSettings() {
        val activity = Robolectric.buildActivity(CGallerySelectActivity::class.java).setup().get()
        // The shadow keeps the last request instead of showing the system prompt; without it there
        // would be no request code to answer.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())

        // The recorded code and permission array go back unchanged so the activity can match the
        // result to its own request. The one denied entry lines up with the single permission
        // asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        val dialog = ShadowDialog.getLatestDialog() as MessageDialog
        assertEquals(activity.getString(R.string.fenvaro_permission_read_external_storage), dialog.contentView.text.toString())
        // Confirming is expected to leave the app, so the check is on the intent started, not on
        // the dialog.
        dialog.confirmView.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
