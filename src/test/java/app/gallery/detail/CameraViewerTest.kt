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
import android.app.Activity
import androidx.appcompat.widget.PopupMenu
import app.dialog.InputDialog
import app.gallery.data.GalleryRepository
import app.gallery.data.offMain
import belbenor.cutout.backgroundchanger.R
import org.junit.Assert.assertTrue
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import android.os.Environment
import android.os.Looper
import android.os.Handler
import kotlinx.coroutines.runBlocking
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View.MeasureSpec
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.graphics.Color
import org.robolectric.annotation.GraphicsMode
import android.media.MediaMetadataRetriever
import com.fenvaro.photos.gallery.simple.widget.video.frame.VideoThumbnailView

/** A viewer left from an earlier test upsets a later viewer's pager: each test class runs in its own fork. */
abstract class ViewerTestBase {
    val app = RuntimeEnvironment.getApplication()
    private val viewers = ArrayList<org.robolectric.android.controller.ActivityController<CameraSimpleDetailActivity>>()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    /** The shared player outlives Robolectric's per-test application too. */
    @After
    fun tearDown() {
        // a viewer left open keeps watching the gallery's shared lists
        viewers.forEach { it.pause().stop().destroy() }
        resetGallery()
        PlayerController.instance?.mPlayerHandler?.looper?.quit()
        PlayerController.instance = null
    }

    /** The media-store row of file, as another app would hand it on. */
    fun mediaUri(table: Uri, file: File): Uri {
        app.contentResolver.query(table, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?", arrayOf(file.path), null)!!.use {
            it.moveToFirst()
            return Uri.withAppendedPath(table, it.getLong(0).toString())
        }
    }

    /** A clip in the camera folder, as a camera would leave it, and its media-store row. */
    fun putClip(): Pair<File, Uri> {
        val clip = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }.resolve("clip.mp4")
        clip.writeBytes(ByteArray(64))
        return clip to mediaUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip)
    }

    /** Picks an entry of the viewer's "more": AppCompat's popup menu, which Robolectric does not shadow, hands it to this listener. */
    fun pickMore(detail: CameraDetailFragment, id: Int) {
        val menu = CameraDetailFragment::class.java.getDeclaredField("moreMenuHandler").apply { isAccessible = true }.get(detail)
        (menu as PopupMenu.OnMenuItemClickListener).onMenuItemClick(RoboMenuItem(id))
    }

    /** Opens what answers another app's view of uri, as the system would. */
    fun view(uri: Uri, type: String): CameraDetailFragment {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(CameraSimpleDetailActivity::class.java.name, target)
        val viewer = Robolectric.buildActivity(CameraSimpleDetailActivity::class.java, intent).also { viewers.add(it) }.setup().get()
        waitFor { viewer.supportFragmentManager.fragments.filterIsInstance<CameraDetailFragment>().isNotEmpty() }
        return viewer.supportFragmentManager.fragments.filterIsInstance<CameraDetailFragment>().single()
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraViewerTest : ViewerTestBase() {
    @Test
    fun imageViewedFromAnotherAppOpensTheViewerOnIt() {
        putImage("a.png")
        // the index has loaded before a new photo comes in: it is in neither the index nor its memory cache
        val gallery = GalleryRepository.getInstance(app)
        waitFor { !gallery.isDataPreloading() }
        val photo = putImage("b.png")
        // the index is busy a while (a sync holds its lock) as the viewer asks for the photo
        runBlocking { gallery.dataManager.mutex.lock() }
        Handler(Looper.getMainLooper()).postDelayed({ gallery.dataManager.mutex.unlock() }, 10000)
        val detail = view(mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), "image/png")
        waitFor { detail.currentItem?.path == photo.path && detail.mTitle.text.isNotEmpty() }
        assertEquals("b.png", detail.mTitle.text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraVideoTest : ViewerTestBase() {
    @Test
    fun videoStartsAndPauses() {
        // the player is one static instance: an earlier test's would hold that test's stopped player thread
        PlayerController.instance = null
        val (clip, uri) = putClip()
        for (source in listOf(uri, Uri.fromFile(clip))) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, source), ShadowMediaPlayer.MediaInfo(10000, 0))
        val detail = view(uri, "video/mp4")
        waitFor { detail.currentItem?.path == clip.path && detail.getCurrentFragment()?.videoView != null }
        val player = PlayerController.holder.getInstance(app)
        // the page's surface comes with the first frame drawn, which Robolectric never draws
        val video = detail.getCurrentFragment()!!.videoView!!
        video.surfaceTextureListener!!.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(0), 100, 100)
        // prepared, the page shows the button playing and starts the video a second later; the clock
        // moves past the start, then stands still
        waitFor { detail.mPlayBtn.isSelected }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fun waitStill(condition: () -> Boolean) = waitFor(java.time.Duration.ZERO, condition)
        waitStill { player.state == 4 }
        assertEquals(true, shadowOf(player.mMediaPlayer).isReallyPlaying)
        // the video plays on past 2 s from its prepare, as a user watches before tapping
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

        detail.mPlayBtn.performClick()
        waitStill { player.state == 5 }
        assertEquals(false, shadowOf(player.mMediaPlayer).isReallyPlaying)
        detail.mPlayBtn.performClick()
        waitStill { player.state == 4 }
        assertEquals(true, shadowOf(player.mMediaPlayer).isReallyPlaying)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Glide's crop of each frame keeps its colour
class CameraFrameStripTest : ViewerTestBase() {
    @Test
    fun frameStripShowsTheVideosFramesThroughGlide() {
        val (clip, uri) = putClip()
        // a 10 s clip: five frames, one each 2 s (the retriever's times are in microseconds); the second differs from the first
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        val frames = listOf(Color.RED, Color.BLUE).map { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(it) } }
        for (source in listOf(uri, Uri.fromFile(clip))) frames.forEachIndexed { i, frame -> ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(app, source), i * 2_000_000L, frame) }
        val detail = view(uri, "video/mp4")
        waitFor { detail.currentItem?.path == clip.path }
        val strip = detail.mVideoThumbView
        // the strip's frames, after its first spacer, get the video's pictures at their times in place of the grey placeholder
        for ((position, colour) in listOf(1 to Color.RED, 2 to Color.BLUE)) waitFor {
            strip.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
            strip.layout(0, 0, 1080, 200)
            val holder = strip.findViewHolderForAdapterPosition(position) as? VideoThumbnailView.VideoThumbAdapter.VideoThumbHolder
            (holder?.thumbnailView?.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == colour
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraSetAsTest : ViewerTestBase() {
    @Test
    fun setAsOffersThePhotoToTheAppsThatTakeAPicture() {
        val photo = putImage("b.png")
        val detail = view(mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), "image/png")
        waitFor { detail.currentItem?.path == photo.path }
        pickMore(detail, R.id.cgallery_detail_action_setAs)
        val chooser = shadowOf(detail.requireActivity()).nextStartedActivity
        val attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        assertTrue(app.contentResolver.openInputStream(attach.data!!)!!.use { it.readBytes() }.contentEquals(photo.readBytes()))
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraRenameTest : ViewerTestBase() {
    @Test
    fun viewerRenamesAPhotoInTheStoreAndTheIndexAndShowsTheNewName() {
        putImage("a.png")
        val photo = putImage("b.png")
        val detail = view(mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), "image/png")
        waitFor { detail.currentItem?.path == photo.path && detail.items.size == 2 }

        pickMore(detail, R.id.cgallery_detail_action_rename)
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        assertEquals("b", dialog.inputView.text.toString())
        dialog.inputView.setText("c")
        dialog.confirmButton.performClick()
        // the system's write permission, asked for on scoped storage, is granted
        detail.onActivityResult(3, Activity.RESULT_OK, null)

        val renamed = File(photo.parentFile, "c.png")
        val repository = GalleryRepository.getInstance(app)
        // the viewer's list changes under its pager as the index takes the new name
        waitFor { offMain { repository.mediaDao.queryImages() }.any { it.path == renamed.path && it.displayName == "c.png" } }
        waitFor { detail.items.any { it.path == renamed.path } }
        assertTrue(renamed.exists())
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), MediaStore.MediaColumns.DATA + "=?", arrayOf(renamed.path), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("c.png", it.getString(0))
        }
        // the viewer goes on: to the other photo and back, its title has the new name
        val page = detail.currentIndex
        detail.viewPager.setCurrentItem(1 - page, false)
        waitFor { detail.mTitle.text.toString() == "a.png" }
        detail.viewPager.setCurrentItem(page, false)
        waitFor { detail.mTitle.text.toString() == "c.png" }
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraTrashTest : ViewerTestBase() {
    @Test
    fun deleteInTheViewerTrashesThePhotoGoesOnAndClosesTheEmptyViewer() {
        val other = putImage("a.png")
        val photo = putImage("b.png")
        val detail = view(mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), "image/png")
        waitFor { detail.currentItem?.path == photo.path && detail.items.size == 2 }
        val gallery = GalleryRepository.getInstance(app).dataManager
        waitFor { gallery.cachedImages.any { it.path == photo.path } }
        val viewer = detail.requireActivity()

        fun delete(file: File) {
            viewer.findViewById<android.view.View>(R.id.bottom_control_delete).performClick()
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirm).performClick()
            // the system's delete request, asked for on scoped storage, is granted: the system deletes the file
            assertTrue(file.delete())
            detail.onActivityResult(2, Activity.RESULT_OK, null)
            waitFor { gallery.cachedImages.none { it.path == file.path } }
        }
        // the list shrinks under the pager, which shows the photo left
        delete(photo)
        waitFor { detail.items.size == 1 && detail.mTitle.text.toString() == "a.png" }
        delete(other)
        waitFor { viewer.isFinishing }
    }
}
