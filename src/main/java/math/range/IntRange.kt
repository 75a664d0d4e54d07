/*
 * Inclusive int range with step 1; first greater than last means empty, and all empty ranges are
 * equal and hash alike.
 */
package math.range

class IntRange(
  start: Int,
  endInclusive: Int
) : IntProgression(start, endInclusive, 1) {
  override fun isEmpty(): Boolean {
    return this.first > this.last
  }

  override fun equals(other: Any?): Boolean {
    return other is IntRange && (this.isEmpty() && other.isEmpty() || this.first == other.first && this.last == other.last)
  }

  override fun hashCode(): Int {
    return if (this.isEmpty()) -1 else 31 * this.first + this.last
  }

  override fun toString(): String {
    return "$first..$last"
  }

  companion object {
    /**
     * 1..0 is empty, so it equals IntRange(5, 2) and hashes to -1.
     */
    val EMPTY = IntRange(1, 0)
  }
}
