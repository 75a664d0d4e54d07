package files

import java.io.File

/** Orders files by name, ignoring case. */
class FileNameComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = a.name.compareTo(b.name, ignoreCase = true)
}
