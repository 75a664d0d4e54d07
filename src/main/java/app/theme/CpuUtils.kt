package app.theme

import java.io.File
import java.io.FileFilter

/** The device's performance level (0 low, 1 mid, 2 high), probed once per process, and the helpers of the probe. */
object CpuUtils {
    @JvmField
    var initialized = false

    @JvmField
    var level = 1

    /** Matches the cpu0, cpu1, ... folders of /sys/devices/system/cpu. */
    @JvmField
    val cpuFilter = FileFilter { it.name.matches(Regex("cpu[0-9]+")) }

    /** Reads a cpu range file such as "0-7" and returns the core count, or -1 when it can't be read. */
    @JvmStatic
    fun readCoreCount(path: String): Int = try {
        val text = File(path).readText().trim()
        if (text.startsWith("0-")) text.substring(2).toInt() + 1 else -1
    } catch (e: Exception) {
        -1
    }

    /** The number after the ':' that follows index in buffer ("cpu MHz : 1800.000" gives 1800). */
    @JvmStatic
    fun parseFileValue(index: Int, buffer: ByteArray): Int {
        var i = index
        while (i < buffer.size && buffer[i].toInt() != 10) {
            if (Character.isDigit(buffer[i].toInt())) {
                var end = i
                while (end < buffer.size && Character.isDigit(buffer[end].toInt())) end++
                return String(buffer, i, end - i).toInt()
            }
            i++
        }
        return -1
    }
}
