/*
 * Walks a CachingSequence by index, reading already cached elements first and pulling new ones
 * from the shared source iterator only when the index reaches the cache's end.
 */
package app.core;

import java.util.Iterator;

/**
 * Iterator for {@link CachingSequence}.
 *
 * <p>Pulls elements from the source iterator into the cache on demand.
 */
public final class CachedIterator implements Iterator {
    public final CachingSequence source;

    public int index;

    public CachedIterator(CachingSequence source) {
        this.source= source;
        this.index= 0;
    }

    @Override
    public boolean hasNext() {
        return index < source.cache.size() || source.iterator.hasNext();
    }

    @Override
    public Object next() {
        if (index < source.cache.size()) {
            return source.cache.get(index++);
        }

        // With cache size 2 and index 2, one element is appended and the recursive call returns
        // it, leaving index 3.
        source.cache.add(source.iterator.next());

        return next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
