/*
 * Tests the gallery index that GalleryRepository builds from the media store, with
 * MediaStoreProvider registered to serve the store. The top-level helpers set up each test.
 * putImage writes real PNGs to external storage, and waitFor pumps and advances the main looper
 * while the index works on background threads. offMain runs DAO reads on another thread, and
 * resetGallery clears the repository singletons after each test. Two tests skip the repository and
 * feed the ImageItem and VideoItem parsers a one-row MatrixCursor directly.
 */
package app.gallery.data

import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.provider.MediaStore
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.gallery.model.ImageItem
import app.gallery.model.VideoItem
import devicemedia.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.concurrent.thread

/** Puts PNG files on the device's storage, as a camera would. */
fun putImage(name: String, dir: String = "DCIM/Camera", color: Int = 0, root: File = Environment.getExternalStorageDirectory()): File {
    val folder = File(root, dir).apply { mkdirs() }
    // Every pixel gets the one colour. ImageIO comes from the JVM, so the PNG is written without
    // Android's Bitmap.
    val image = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 40) for (y in 0 until 30) setRGB(x, y, color) }
    return File(folder, name).also { ImageIO.write(image, "png", it) }
}

/** Runs the main looper, its clock too, until the condition holds (the index works on background threads). */
fun waitFor(clockStep: Duration = Duration.ofMillis(100), condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor moves the looper clock forward by clockStep, so delayed posts fire as well as
        // ready ones. check throws IllegalStateException after 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(clockStep)
        Thread.sleep(20)
    }
}

/** Room refuses the main thread. */
fun <T> offMain(block: () -> T): T {
    var result: T? = null
    // If block throws, the thread ends with result still null, and the !! then throws
    // NullPointerException here instead.
    thread { result = block() }.join()
    return result!!
}

/** The gallery's statics outlive Robolectric's per-test application. */
fun resetGallery() {
    // Cleared so that the next test's getInstance does not find objects made for the previous
    // test's application.
    GalleryRepository.instance = null
    RepositoryHolder.instance = null
}

@RunWith(RobolectricTestRunner::class)
class GalleryIndexTest {
    @Before
    fun setUp() {
        // Registers the provider under the authority "media", the one MediaStore URIs use, so
        // contentResolver calls reach it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @After
    fun tearDown() = resetGallery()

    @Test
    fun indexStoresDeviceImagesAndDropsOnesDeletedFromTheMediaStore() {
        putImage("a.png")
        putImage("b.png")
        // where the app saves its pictures
        putImage("c.png", "Cutout", root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
        val repository = GalleryRepository.getInstance(RuntimeEnvironment.getApplication())
        // The test waits for three rows and for preloading to finish, so the deletion below comes
        // after the first sync instead of racing it.
        waitFor { offMain { repository.mediaDao.queryImages() }.size == 3 && !repository.isDataPreloading() }

        // the media store's change notice alone brings the next sync
        val first = offMain { repository.mediaDao.queryImages() }.single { it.displayName == "a.png" }
        RuntimeEnvironment.getApplication().contentResolver.delete(first.getMediaUri(), null, null)
        waitFor { offMain { repository.mediaDao.queryImages() }.size == 2 }
        assertEquals(setOf("b.png", "c.png"), offMain { repository.mediaDao.queryImages() }.map { it.displayName }.toSet())
    }

    @Test
    fun rowsWithoutAModificationDateTakeTheFilesTimeInSeconds() {
        // a media-store row not yet dated: the file's own time stands in, in seconds as the column's
        val file = putImage("a.png").apply { setLastModified(1_700_000_000_000L) }
        fun row(projection: Array<String>, mimeType: String) = MatrixCursor(projection).apply {
            // Every column other than id, path and MIME type reads 0, which leaves the row without
            // a modification date.
            addRow(projection.map { when (it) { MediaStore.MediaColumns._ID -> 1; MediaStore.MediaColumns.DATA -> file.path; MediaStore.MediaColumns.MIME_TYPE -> mimeType; else -> 0 } })
            moveToFirst()
        }
        assertEquals(1_700_000_000L, ImageItem.ImageItemCreator.fromCursor(row(ImageItem.PROJECTION, "image/png"), false)!!.dateModified)
        assertEquals(1_700_000_000L, VideoItem.CREATOR.fromCursor(row(VideoItem.PROJECTION, "video/mp4"), false)!!.dateModified)
    }

    @Test
    fun sizesOfFiveGigabytesAreKept() {
        fun row(projection: Array<String>, mimeType: String) = MatrixCursor(projection).apply {
            // 5_000_000_000 is above Int.MAX_VALUE (2_147_483_647), so it comes back whole only if
            // it is read as a Long.
            addRow(projection.map { when (it) { MediaStore.MediaColumns._ID -> 1; MediaStore.MediaColumns.MIME_TYPE -> mimeType; MediaStore.MediaColumns.SIZE -> 5_000_000_000L; else -> 0 } })
            moveToFirst()
        }
        assertEquals(5_000_000_000L, ImageItem.ImageItemCreator.fromCursor(row(ImageItem.PROJECTION, "image/png"), false)!!.size)
        assertEquals(5_000_000_000L, VideoItem.CREATOR.fromCursor(row(VideoItem.PROJECTION, "video/mp4"), false)!!.size)
    }

    @Test
    fun aVideosPlaceIsReadWhenItsLocationCarriesAnAltitude() {
        // The file holds 64 zero bytes and is no real video. Its metadata comes from the shadow
        // retriever, keyed by the file's path.
        val clip = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }.resolve("clip.mp4").apply { writeBytes(ByteArray(64)) }
        // The location is in ISO 6709 form, with a third part, the altitude +010.5, after latitude
        // and longitude.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.path), MediaMetadataRetriever.METADATA_KEY_LOCATION, "+37.4219-122.0840+010.5/")
        val repository = GalleryRepository.getInstance(RuntimeEnvironment.getApplication())
        waitFor { offMain { repository.mediaDao.getAllFolderList() }.isNotEmpty() }
        val video = offMain { repository.mediaDao.getAllFolderList() }.single()
        // Only latitude and longitude are compared, and the altitude does not appear in them.
        assertEquals(listOf(37.4219, -122.084), listOf(video.latitude, video.longitude))
    }
}
