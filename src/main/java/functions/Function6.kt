/*
 * Marker interface for a six-parameter function type, declaring no methods.
 */
package functions

import kotlin.Function as BaseFunction

public interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : BaseFunction<R> {
}
