/*
 * A singleton equal only to itself, printed as 0.0..0.0 and hashed like two 0.0F bounds.
 */
package math.range

internal object EmptyFloatRange {
  override fun equals(other: Any?): Boolean {
    return other is EmptyFloatRange
  }

  override fun hashCode(): Int {
    return (0.0F).hashCode() * 31 + (0.0F).hashCode()
  }

  override fun toString(): String {
    return "0.0..0.0"
  }
}
