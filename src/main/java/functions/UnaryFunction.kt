/*
 * Declares a one-argument function contract whose apply maps P1 to R.
 */
package functions

import kotlin.Function as BaseFunction

public interface UnaryFunction<in P1, out R> : BaseFunction<R> {
    public fun apply(arg1: P1): R
}
