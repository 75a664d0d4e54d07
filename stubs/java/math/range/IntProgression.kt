package math.range

import app.util4.ImageUrls

/**
 * Stands in for kotlin.ranges.IntProgression, whose constructor the Kotlin stdlib keeps internal,
 * as the base of the stdlib copy `IntRange`: first to last by step, last put on the step grid.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
  val first: Int = start
  val last: Int = ImageUrls.coerceToStep(start, endInclusive, step)

  open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

  override fun iterator(): IntIterator = IntRangeIterator(first, last, step)
}
