// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a sequence that keeps what its iterator has given, read back by CachedIterator.
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class CachingSequence {
    public final Iterator iterator;
    public final ArrayList cache = new ArrayList();

    public CachingSequence(Iterator iterator) {
        this.iterator = iterator;
    }
}
