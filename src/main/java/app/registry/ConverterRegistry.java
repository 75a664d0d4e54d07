/*
 * Holds the state a load-path lookup needs: a map from class-key to LoadPath, an atomic slot
 * holding one key, and a shared default LoadPath. Callers reach these fields directly because the
 * class has no methods.
 */
package app.registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.util.MultiClassKey;

import app.util.MiscUtils;

public final class ConverterRegistry {
    /**
     * Built with Object for all three type parameters and a single DecodePath that has an empty
     * decoder list.
     */
    public static final LoadPath<?, ?, ?> defaultConverter = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new MiscUtils(), null)), null);
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> converters = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> pendingKey = new AtomicReference<>();
}
