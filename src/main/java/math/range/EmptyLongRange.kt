/*
 * A singleton LongRange; its inherited first 1 exceeds its last 0, so it is empty, equals only
 * itself, hashes to -1 and prints 1..0.
 */
package math.range

internal object EmptyLongRange : LongRange() {
  override fun equals(other: Any?): Boolean {
    return other is EmptyLongRange && (this.first > this.last && other.first > other.last || this.first == other.first && this.last == other.last)
  }

  override fun hashCode(): Int {
    return if (this.first > this.last) -1 else (31 * (this.first xor (this.first ushr 32)) + (this.last xor (this.last ushr 32))).toInt()
  }

  override fun toString(): String {
    return "${this.first}..${this.last}"
  }
}
