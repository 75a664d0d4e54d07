// Stand-in for Play services' ObjectWrapper (play-services-basement, not a dependency here): wraps
// an object in an IObjectWrapper and gives it back.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;

public final class ObjectWrapper<T> extends Binder implements IObjectWrapper {
    private final T wrapped;

    private ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }

    public static <T> IObjectWrapper wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    /** Null for a null wrapper or one that this process did not make. */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper<T>) wrapper).wrapped : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
