/*
 * Marker interface for a four-parameter function type, declaring no methods.
 */
package functions

import kotlin.Function as BaseFunction

public interface Function4<in P1, in P2, in P3, in P4, out R> : BaseFunction<R> {
}
