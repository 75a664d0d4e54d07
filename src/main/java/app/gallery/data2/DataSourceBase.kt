package app.gallery.data2

/**
 * Every instance gets its own loader and cache writer.
 */
abstract class DataSourceBase<T> where T : Comparable<T> {
    val loader = DataLoader()
    val cacheWriter = CacheWriter(0)
}
