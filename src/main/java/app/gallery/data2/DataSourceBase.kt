/*
 * Each subclass instance gets its own DataLoader and a CacheWriter built with 0.
 */
package app.gallery.data2

abstract class DataSourceBase<T> {
    val searchComparator = DataLoader()
    val sortComparator = CacheWriter(0)
}
