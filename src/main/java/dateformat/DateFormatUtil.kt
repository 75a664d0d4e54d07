package dateformat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats a millisecond time with a date pattern in the device's locale. */
object DateFormatUtil {
    @JvmStatic
    fun format(pattern: String, time: Long): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
}
