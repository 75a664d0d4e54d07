/*
 * Read-only iterator over an array: next walks indexes in order, and remove always throws.
 */
package app.jaltenia

internal class ArrayIterator<T>(private val array: Array<T>) : MutableIterator<T> {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so the index stays at size and hasNext stays false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
