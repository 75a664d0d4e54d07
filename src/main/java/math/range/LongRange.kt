/*
 * Fixed at 1, 0 and step 1, so its iterator is empty from the start.
 */
package math.range

open class LongRange : Iterable<Long> {
  val first: Long = 1L
  val last: Long = 0L
  val step: Long = 1L

  override fun iterator(): Iterator<Long> {
    return LongRangeIterator(first, last, step)
  }
}
