package app.jaltenia

import app.functions.BaseFunction

/**
 * A function that also reports its parameter count.
 */
internal interface ArityFunction<R> : BaseFunction<R> {
    val arity: Int
}
