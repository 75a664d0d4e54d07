/*
 * Three-parameter contract whose apply takes a Receiver and two Any? values.
 */
package functions

import kotlin.Function as BaseFunction
import receiver.Receiver

public interface TernaryFunction<in P1, in P2, in P3, out R> : BaseFunction<R> {
    public fun apply(arg1: Receiver, arg2: Any?, arg3: Any?): Any?
}
