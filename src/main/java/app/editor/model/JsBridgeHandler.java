/*
 * Implements MessageHandler as a multipurpose holder. Its final kind, fixed by the chosen
 * constructor, decides what the four Object fields hold. The Responder constructor sets kind 1,
 * and handle then casts the fields to a JsFunction, a Releasable, the argument data and a
 * Responder in order to send a JavaScript call. The ConcurrentMap constructor sets kind 2, whose
 * map in finisher is what getEntries reads. The ArrayShape constructor sets kind 3. Because
 * getEntries and handle cast fields without checking kind, each must only be called on an instance
 * built for its matching kind, or it throws a ClassCastException.
 */
package app.editor.model;

import android.graphics.Path;

import app.core.ArrayShape;
import app.core.ByteKey;
import app.core.CallbackMap;
import app.core.JsChannel;
import app.core.JsFunction;
import app.core.JsMessage;
import app.core.KeyFormat;
import app.core.Logger;
import app.core.MessageHandler;
import app.core.PendingCall;
import app.core.PrimitiveEntry;
import app.core.Releasable;
import app.core.Responder;

import app.platform.AppContext;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

// One class serves several kinds; the kind decides how the shared fields are used.
public final class JsBridgeHandler implements MessageHandler {

    public final int kind;
    public Object function;
    public Object finisher;
    public Object database;
    public Object responder;

    public JsBridgeHandler(JsFunction function, Releasable finisher, Object data,
                           Responder responder) {
        this.kind = 1;
        this.function = function;
        this.finisher = finisher;
        this.database = data;
        this.responder = responder;
    }

    /**
     * Wraps keyId in a ByteKey for the map lookup and returns an empty list, never null, when the
     * key has no entry.
     */
    public final List getEntries(byte[] keyId) {
        List list = (List) ((ConcurrentMap) finisher).get(new ByteKey(keyId));
        if (list != null) {
            return list;
        }
        return Collections.emptyList();
    }

    @Override
    public final void handle(Object product) {
        JsMessage message = (JsMessage) product;
        JsFunction function = (JsFunction) this.function;
        Releasable finisher = (Releasable) this.finisher;
        Object database = this.database;
        Responder responder = (Responder) this.responder;
        try {
            AppContext context = app.registry.ServiceRegistry.instance.appContext;
            // The same random id is stored in the callbacks map and sent in the message, which
            // links the outgoing call to its PendingCall.
            String call = UUID.randomUUID().toString();
            CallbackMap callbacks = JsChannel.callbacks;
            PendingCall pendingCall = new PendingCall(finisher, function, responder);
            // The entry is put into the shared map under that map's lock, and before message.send,
            // so it is already registered when the message goes out.
            synchronized (callbacks.lock) {
                callbacks.calls.put(call, pendingCall);
            }
            JSONObject representation = new JSONObject();
            representation.put("id", call);
            representation.put("args", function.argsEncoder.encode(database));
            message.send(function.name, representation);
        } catch (Exception e) {
            try {
                responder.fail(e);
                Logger.error("Unable to invokeJavascript", e);
            } finally {
                finisher.release();
            }
        }
    }

    @Override
    public final String toString() {
        // Only kind 0 prints the three fields as the whole, left and right StrokePath paths; every
        // other kind falls back to Object.toString.
        switch (kind) {
            case 0:
                return androidx.activity.result.a_2.a("StrokePath{wholePath=").append((Path) finisher).append(", leftPath=")
                        .append((Path) database).append(", rightPath=").append((Path) responder).append('}').toString();
            default:
                return super.toString();
        }
    }

    /**
     * Both new boolean arrays are shape.size long and start out all false.
     */
    public JsBridgeHandler(ArrayShape shape, boolean[] flags) {
        this.kind = 3;
        this.finisher = shape;
        this.database = flags;
        int size = shape.size;
        responder = new boolean[size];
        function = new boolean[size];
    }

    /**
     * Stores the map in finisher, where getEntries reads it, and stores the primitive class in
     * responder.
     */
    public JsBridgeHandler(ConcurrentMap entries, PrimitiveEntry primary, KeyFormat annotations, Class primitiveClass) {
        this.kind = 2;
        this.finisher = entries;
        this.database = primary;
        this.responder = primitiveClass;
        this.function = annotations;
    }
}
