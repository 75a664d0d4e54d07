/*
 * Abstract serializable lambda base that stores its arity and prints itself through
 * renderLambdaToString.
 */
package app.jaltenia

import java.io.Serializable

internal abstract class LambdaBase<R>(override val arity: Int) : ArityFunction<R>, Serializable {
    override fun toString(): String = renderLambdaToString(this)
}
