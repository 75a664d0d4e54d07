/*
 * Function type that also reports how many parameters it takes.
 */
package app.jaltenia

import kotlin.Function as BaseFunction

internal interface ArityFunction<R> : BaseFunction<R> {
    val arity: Int
}
