/*
 * Turns millisecond times and durations into display strings. Durations are built by hand as
 * zero-padded minutes and seconds, and dates go through DateFormatUtil with fixed patterns. The
 * date methods are synchronized on the object. formatMonthOrYear also reuses two shared Date
 * fields, and the lock stops two calls from changing them at once.
 */
package app.util3

import dateformat.DateFormatUtil

import java.util.Calendar
import java.util.Date

object DateFormatter {

    /** Callers reach the formatter through instance, as through a singleton class. */
    val instance get() = this

    private val tmpNow = Date()
    private val tmpTime = Date()

    fun formatDuration(duration: Long): String {
        // -1 means unknown and prints "00:00". Otherwise 125000 ms becomes 125 s, shown as
        // "02:05". Minutes are not wrapped into hours, so 3700000 ms gives "61:40".
        val seconds = if (duration == -1L) 0 else (duration / 1000).toInt()
        val min = seconds / 60
        val sec = seconds % 60
        val sb = StringBuilder()
        if (duration != -1L) {
            if (min in 0..9) {
                sb.append("0")
            }
            sb.append(min)
            sb.append(":")
            if (sec in 0..9) {
                sb.append("0")
            }
            sb.append(sec)
        } else {
            sb.append("00:00")
        }
        return sb.toString()
    }

    @Synchronized
    fun formatYear(time: Long): String {
        return DateFormatUtil.format("yyyy", time)
    }

    /** The date of time (ms), with its 24-hour time when withTime. */
    @Synchronized
    fun formatTimestamp(time: Long, withTime: Boolean): String =
        DateFormatUtil.format(if (withTime) "MMM dd, yyyy HH:mm" else "MMM dd, yyyy", time)

    @Synchronized
    fun formatMonthDayYear(time: Long): String {
        return DateFormatUtil.format("MMM dd, yyyy", time)
    }

    @Synchronized
    fun formatMonthOrYear(time: Long): String {
        tmpNow.time = System.currentTimeMillis()
        tmpTime.time = time
        val now = Calendar.getInstance()
        val timeCalendar = Calendar.getInstance()
        now.time = tmpNow
        timeCalendar.time = tmpTime
        // Times in the current calendar year show only the month; other years add the year, such
        // as "Mar 2021".
        return if (now[Calendar.YEAR] == timeCalendar[Calendar.YEAR]) {
            DateFormatUtil.format("MMM", time)
        } else {
            DateFormatUtil.format("MMM yyyy", time)
        }
    }
}
