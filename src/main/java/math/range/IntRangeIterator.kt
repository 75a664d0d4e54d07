/*
 * Yields ints from start by step up to and including last, e.g. 2, 4, 6 for start 2, last 6, step
 * 2; when start is already past last, nextInt throws at once.
 */
package math.range

import java.util.NoSuchElementException

class IntRangeIterator(
  start: Int,
  private val last: Int,
  private val step: Int
) : IntIterator() {
  private var hasNext: Boolean = if (step > 0) start <= last else start >= last

  private var next = if (hasNext) start else last

  override fun hasNext(): Boolean {
    return hasNext
  }

  override fun nextInt(): Int {
    val value: Int = this.next
    if (value == last) {
      if (!hasNext) {
        throw NoSuchElementException()
      }
      hasNext = false
    } else {
      next += step
    }
    return value
  }
}
