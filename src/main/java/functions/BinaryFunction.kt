/*
 * Declares a typed two-argument function contract whose apply returns R.
 */
package functions

import kotlin.Function as BaseFunction

public interface BinaryFunction<in P1, in P2, out R> : BaseFunction<R> {
    public fun apply(arg1: P1, arg2: P2): R
}
