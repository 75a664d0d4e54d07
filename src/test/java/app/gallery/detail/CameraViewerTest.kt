package app.gallery.detail

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import app.gallery.data.putImage
import app.gallery.data.resetGallery
import app.gallery.data.waitFor
import com.fenvaro.photos.gallery.simple.ui.detail.camera.CameraSimpleDetailActivity
import devicemedia.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraViewerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @After
    fun tearDown() = resetGallery()

    /** The media-store row of file, as another app would hand it on. */
    private fun mediaUri(table: Uri, file: File): Uri {
        app.contentResolver.query(table, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?", arrayOf(file.path), null)!!.use {
            it.moveToFirst()
            return Uri.withAppendedPath(table, it.getLong(0).toString())
        }
    }

    /** Opens what answers another app's view of uri, as the system would. */
    private fun view(uri: Uri, type: String): CameraDetailFragment {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(CameraSimpleDetailActivity::class.java.name, target)
        val viewer = Robolectric.buildActivity(CameraSimpleDetailActivity::class.java, intent).setup().get()
        waitFor { viewer.supportFragmentManager.fragments.filterIsInstance<CameraDetailFragment>().isNotEmpty() }
        return viewer.supportFragmentManager.fragments.filterIsInstance<CameraDetailFragment>().single()
    }

    @Test
    fun viewOfAnImageOpensTheViewerOnIt() {
        putImage("a.png")
        val photo = putImage("b.png")
        val detail = view(mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), "image/png")
        waitFor { detail.currentItem?.path == photo.path && detail.mTitle.text.isNotEmpty() }
        assertEquals("b.png", detail.mTitle.text.toString())
    }
}
