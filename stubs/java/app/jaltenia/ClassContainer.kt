package app.jaltenia

/**
 * Stands in for kotlin.jvm.internal.ClassBasedDeclarationContainer, which the Kotlin stdlib copy
 * `ClassReference` implements: a declaration container that wraps one Java class.
 */
interface ClassContainer {
    fun getReferencedClass(): Class<*>
}

/**
 * Stands in for kotlin.jvm.internal.Reflection.renderLambdaToString (used by `LambdaBase`): with no
 * Kotlin reflection, a lambda prints as the function interface it implements.
 */
internal fun renderLambdaToString(lambda: ArityFunction<*>): String =
    lambda.javaClass.genericInterfaces.firstOrNull()?.toString()?.removePrefix("kotlin.jvm.functions.")
        ?: lambda.javaClass.name
