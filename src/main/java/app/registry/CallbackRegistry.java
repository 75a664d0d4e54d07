/*
 * Groups decoder entries under string keys and keeps the keys in a list in first-seen order, so
 * lookups walk the groups in that order. Both methods synchronise on the registry.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.ResourceDecoder;

public final class CallbackRegistry {
    public final HashMap entries = new HashMap();
    public final ArrayList keys = new ArrayList();

    public static final class Entry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> factory;

        public Entry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> factory) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.factory = factory;
        }
    }

    /**
     * An unknown key is registered and given a new empty list. The stored list itself is returned,
     * so entries added to it become part of the registry.
     */
    public final synchronized List<Entry<?, ?>> getEntries(String key) {
        List entryList;
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        entryList = (List) this.entries.get(key);
        if (entryList == null) {
            entryList = new ArrayList();
            this.entries.put(key, entryList);
        }
        return entryList;
    }

    /**
     * Collects each distinct resource class whose entry accepts the given data class and whose
     * output fits the requested resource class. For example, an entry from InputStream to Bitmap
     * answers a FileInputStream query for Object with Bitmap. Duplicates across keys are dropped.
     */
    public final synchronized ArrayList findHandledClasses(Class dataClass, Class resourceClass) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String it : (ArrayList<String>) this.keys) {
            List list = (List) this.entries.get(it);
            if (list != null) {
                for (Entry entry : (List<Entry>) list) {
                    if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass) && !arrayList.contains(entry.resourceClass)) {
                        arrayList.add(entry.resourceClass);
                    }
                }
            }
        }
        return arrayList;
    }
}
