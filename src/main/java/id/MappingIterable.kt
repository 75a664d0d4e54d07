/*
 * Lazily applies the transform to each source element as it is read. Each iterator call starts a
 * new pass over the source, so the transform runs again on every pass.
 */
package id

import functions.UnaryFunction

class MappingIterable<T, R>(val source: Sequence<T>, val transform: UnaryFunction<T, R>) : Sequence<R> {
    override fun iterator(): MutableIterator<R> {
        return object : MutableIterator<R> {
            private val sourceIterator = source.iterator()
            override fun hasNext() = sourceIterator.hasNext()
            override fun next() = transform.apply(sourceIterator.next())
            override fun remove() = throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
