/*
 * Fills several unrelated callback roles using two untyped fields whose meaning depends on the
 * constructor: a listener registry and its key, SQL arguments, a query id, a map to snapshot, or a
 * JavaScript engine source and holder. Each interface method casts key and value to the types it
 * needs. A call on an instance built for another role therefore throws ClassCastException, unless
 * the field it reads is null.
 */
package data.sqlite;

import android.database.sqlite.SQLiteDatabase;

import app.core.EngineCallbacks;
import app.core.EngineException;
import app.core.EngineListener;
import app.core.JsEngineHolder;
import app.core.JsEngineSource;
import app.core.ResultSink;
import app.core.AttachTarget;
import app.core.SqliteConstants;
import app.core.UnavailableHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import registry.ListenerRegistry;

import listeners.ListenerHandle;
import listeners.ListenerRemovable;
import listeners.RegistryKey;

public final class SqlBindingHolder implements SqliteQuery, EngineListener, UnavailableHandler, EngineCallbacks, ListenerRemovable {

    public final Object key;
    public Object value;

    public SqlBindingHolder() {
        // Used together with getUnmodifiableMap: key is the mutable map and value stays null until
        // the first snapshot.
        this.key = new HashMap();
    }

    public SqlBindingHolder(Object obj, Object keyObj) {
        this.key = obj;
        this.value = keyObj;
    }

    @Override
    public void removeListener(ListenerHandle listenerHandle) {
        Object obj;
        RegistryKey registryKey;
        obj = this.key;
        registryKey = ((RegistryKey)this.value);
        ListenerRegistry listenerRegistry = (ListenerRegistry)obj;
        Object lock = listenerRegistry.lock;
        synchronized(lock) {
            listenerRegistry.listeners.remove(registryKey);
        }
        return;

    }

    @Override
    public void bindArgs(SqliteStatementBinder binder) {
        // Parameters are 1-based, so index is incremented before binding. For example, {null, 5,
        // "a"} gives bindNull(1), bindLong(2, 5) and bindString("a", 3). A null array binds
        // nothing.
        Object[] args = (Object[]) this.value;
        if (args != null) {
            int argsLength = args.length;
            int index = 0;

            for (int i = 0; i < argsLength; i++) {
                Object object = args[i];
                index++;
                if (object == null) {
                    binder.bindNull(index);
                } else if (object instanceof byte[]) {
                    binder.bindBlob(index, (byte[]) object);
                } else if (object instanceof Float) {
                    // Float is widened to double. Note that this binder takes the value before the
                    // index.
                    binder.bindDouble(((Float) object).floatValue(), index);
                } else if (object instanceof Double) {
                    binder.bindDouble(((Double) object).doubleValue(), index);
                } else if (object instanceof Long) {
                    binder.bindLong(index, ((Long) object).longValue());
                } else if (object instanceof Integer) {
                    binder.bindLong(index, ((Integer) object).intValue());
                } else if (object instanceof Short) {
                    binder.bindLong(index, ((Short) object).shortValue());
                } else if (object instanceof Byte) {
                    binder.bindLong(index, ((Byte) object).byteValue());
                } else if (object instanceof String) {
                    binder.bindString((String) object, index);
                } else {
                    // An unsupported type throws after the earlier arguments have already been
                    // bound. Boolean becomes 1 or 0.
                    if (!(object instanceof Boolean)) {
                        throw new IllegalArgumentException("Cannot bind " + object + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                    }

                    binder.bindLong(index, ((Boolean) object).booleanValue() ? 1L : 0L);
                }
            }
        }
    }

    @Override
    public String getQueryId() {
        return (String)this.key;
    }

    public synchronized Map getUnmodifiableMap() {
        // The snapshot is a copy taken once, under the instance lock. Changes to the key map after
        // the first call are not reflected.
        if ((Map)this.value == null) {
            this.value = Collections.unmodifiableMap(new HashMap((Map)this.key));
        }
        return (Map) this.value;
    }

    public SqlBindingHolder(JsEngineHolder jsEngineHolder, JsEngineSource jsEngineSource) {
        this.key = jsEngineSource;
        this.value = jsEngineHolder;
    }

    public SqlBindingHolder(SqliteConstants valueVar, String key) {
        this.value = valueVar;
        this.key = key;
    }

    @Override
    public Object deleteBufferedPings(Object database) {

        String key = (String)this.key;
        int x = SqliteConstants.VALUE;
        ((SQLiteDatabase) database).delete("offline_buffered_pings", "gws_query_id = ? AND event_state = ?", new String[]{key, Integer.toString(0)});
        return null;
    }

    @Override
    public void onEngineUnavailable() {
        ((JsEngineSource) this.key).reportError(new EngineException("Unable to obtain a JavascriptEngine."));
        ((JsEngineHolder) this.value).release();
    }

    @Override
    public void attachTo(Object obj) {
        ResultSink value = (ResultSink) (this.value);
        ((AttachTarget) obj).attach(value);
    }
}
