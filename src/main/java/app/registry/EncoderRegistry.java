/*
 * Keeps encoders in registration order and returns the first one whose registered type is the
 * requested class or one of its supertypes.
 */
package app.registry;

import java.util.ArrayList;

import com.bumptech.glide.load.Encoder;

public final class EncoderRegistry {
    public final ArrayList entries = new ArrayList();

    public static final class Entry<T> {
        public final Encoder<T> loader;
        public final Class<T> type;

        public Entry(Class<T> type, Encoder<T> loader) {
            this.type = type;
            this.loader = loader;
        }
    }

    /**
     * Returns null when no entry matches. Because the first match wins, an entry for Object
     * registered early would answer every request.
     */
    public final synchronized <Z> Encoder<Z> getLoader(Class<Z> type) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            Entry entry = (Entry) this.entries.get(i);
            if (entry.type.isAssignableFrom(type)) {
                return entry.loader;
            }
        }
        return null;
    }
}
