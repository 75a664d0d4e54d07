/*
 * A singleton CharRange equal only to itself; it hashes to -1 when first exceeds last, otherwise
 * to 31 times first plus last, and prints first..last.
 */
package math.range

internal object EmptyCharRange : CharRange() {
  override fun equals(other: Any?): Boolean {
    return other is EmptyCharRange && (this.first > this.last && other.first > other.last || this.first == other.first && this.last == other.last)
  }

  override fun hashCode(): Int {
    return if (this.first > this.last) -1 else this.first.toInt() * 31 + this.last.toInt()
  }

  override fun toString(): String {
    return "${this.first}..${this.last}"
  }
}
