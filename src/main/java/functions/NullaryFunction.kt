/*
 * Declares a no-argument function contract whose call produces an R.
 */
package functions

import kotlin.Function as BaseFunction

public interface NullaryFunction<out R> : BaseFunction<R> {
    public fun call(): R
}
