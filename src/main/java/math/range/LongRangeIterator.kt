/*
 * Same walk for longs: step -1 from 3 to 1 gives 3, 2, 1, since a negative step checks start >=
 * last and each call adds step.
 */
package math.range

import java.util.NoSuchElementException

class LongRangeIterator(
  start: Long,
  private val last: Long,
  private val step: Long
) : LongIterator() {
  private var hasNext: Boolean = if (step > 0L) start <= last else start >= last
  private var next = if (hasNext) start else last

  override fun hasNext(): Boolean {
    return hasNext
  }

  override fun nextLong(): Long {
    val value: Long = this.next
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
