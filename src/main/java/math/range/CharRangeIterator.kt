/*
 * Walks chars from start by step until it returns last, then stops; on an empty walk the first
 * call throws, because next starts at last with hasNext false.
 */
package math.range

import java.util.NoSuchElementException

class CharRangeIterator(
  start: Char,
  private val last: Char,
  private val step: Int
) : CharIterator() {
  private var hasNext: Boolean = if (step > 0) start <= last else start >= last
  private var next = if (hasNext) start.toInt() else last.toInt()

  override fun hasNext(): Boolean {
    return hasNext
  }

  override fun nextChar(): Char {
    val value: Int = this.next
    if (value == last.toInt()) {
      if (!hasNext) {
        throw NoSuchElementException()
      }
      hasNext = false
    } else {
      next += step
    }
    return value.toChar()
  }
}
