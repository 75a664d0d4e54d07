package app.registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.collection.KeyMap;
import app.key.TypeKey;
import app.load.DecodeStep;
import app.load.LoadChain;
import app.util.MiscUtils;

/**
 * Converters are keyed by TypeKey. The shared default chain maps Object to Object through one
 * decode step.
 */
public final class ConverterRegistry {
    public static final LoadChain<?, ?, ?> defaultConverter = new LoadChain(Object.class, Object.class, Object.class, Collections.singletonList(new DecodeStep(Object.class, Object.class, Object.class, Collections.emptyList(), new MiscUtils(), null)), null);
    public final KeyMap<TypeKey, LoadChain<?, ?, ?>> converters = new KeyMap<>();
    public final AtomicReference<TypeKey> pendingKey = new AtomicReference<>();
}
