/*
 * Wraps a Java class as a class container; equality and hash code follow the wrapped class.
 */
package app.jaltenia

class ClassReference(private val jClass: Class<*>) : ClassContainer {

    override fun getReferencedClass(): Class<*> {
        return jClass
    }

    override fun equals(other: Any?) = other is ClassReference && jClass == other.jClass

    override fun hashCode() = jClass.hashCode()

    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
