// Stand-in for the EXIF writer library that the image saver names (no registry serves it): the members
// that the saver calls. AndroidX's ExifInterface does the EXIF work on a JPEG of the bitmap.
package exif

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ExifWriter {
    private val tags = LinkedHashMap<String, String>()

    /** Sets an EXIF date-time tag to the time, as EXIF writes it ("yyyy:MM:dd HH:mm:ss") in the zone. */
    fun setDateTime(tag: String, timestamp: Long, timeZone: TimeZone) {
        val format = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
        format.timeZone = timeZone
        tags[tag] = format.format(Date(timestamp))
    }

    /** Writes the bitmap as a JPEG with the tags set. */
    fun write(bitmap: Bitmap, out: OutputStream) {
        val file = File.createTempFile("exif", ".jpg")
        try {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val exif = ExifInterface(file)
            for ((tag, value) in tags) exif.setAttribute(tag, value)
            exif.saveAttributes()
            file.inputStream().use { it.copyTo(out) }
        } finally {
            file.delete()
        }
    }

    companion object {
        const val DATE_TIME_TAG = ExifInterface.TAG_DATETIME
    }
}
