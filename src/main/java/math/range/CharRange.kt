/*
 * Iterable chars from first to last by step 1, walked by CharRangeIterator.
 */
package math.range

import app.util4.ImageUrls

open class CharRange : Iterable<Char> {
  val first: Char = '\u0001'
  val last: Char = ImageUrls.coerceToStep(1, 0, 1).toChar()
  val step: Int = 1

  override fun iterator(): Iterator<Char> {
    return CharRangeIterator(first, last, step)
  }
}
