/*
 * A singleton equal only to itself, printed as 0.0..0.0 and hashed like two 0.0 bounds.
 */
package math.range

internal object EmptyDoubleRange {
  override fun equals(other: Any?): Boolean {
    return other is EmptyDoubleRange
  }

  override fun hashCode(): Int {
    return (0.0).hashCode() * 31 + (0.0).hashCode()
  }

  override fun toString(): String {
    return "0.0..0.0"
  }
}
