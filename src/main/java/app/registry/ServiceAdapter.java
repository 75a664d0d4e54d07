/*
 * Implements several unrelated interfaces over a single delegate object. Each method casts the
 * delegate to the type its interface needs, so the delegate's runtime type must fit whichever
 * method is called, or a ClassCastException follows. The no-argument constructor uses an empty
 * ArrayList as the delegate.
 */
package app.registry;

import android.content.Context;
import android.os.Parcel;

import app.api.ServiceApi;
import app.binder.BinderClient;
import app.binder.ParcelHelper;
import app.binder.ResultCallback;
import app.binder.ServiceProxy;
import app.core.ConsumedValue;
import app.core.ContextListener;
import app.core.Downstream;
import app.core.Receiver;
import app.core.RequestDispatcher;
import app.core.RequestHandler;
import app.core.RequestInfo;
import app.core.TransformFunction;
import app.core.TransformInput;
import app.core.TransformResult;
import app.core.Transformer;
import app.core.ValueConsumer;
import app.gallery.media.LayerListAdapter;
import app.gallery.media.MediaHelper;
import app.provide.InstanceSource;
import app.remote.VideoPreviewHost;
import app.request.RemoteRequest;
import app.task.ResultSource;

import java.util.ArrayList;

import util.CommonUtils;

public final class ServiceAdapter implements RequestHandler, Receiver, Transformer, ValueConsumer, VideoPreviewHost, InstanceSource {
    public final Object delegate;

    @Override
    public final void accept(Object value, Downstream downstream) {
        ConsumedValue consumedValue = (ConsumedValue) value;
    }

    @Override
    public final void sendRequest(RequestInfo request) {
        ((RequestDispatcher) this.delegate).dispatch(request);
    }

    @Override
    public final TransformResult transform(TransformInput upstream) {
        return ((TransformFunction) this.delegate).apply(upstream);
    }

    @Override
    public final Object createHelper() {
        // A new MediaHelper is built on every call from the context of the delegate's source.
        Context context = (Context) ((LayerListAdapter) (InstanceSource) this.delegate).source.context;
        CommonUtils.checkProvidesNonNull(context);
        return new MediaHelper(context);
    }

    @Override
    public final void invokeRemote(ServiceApi.Client destRes, ResultSource request) {
        // Any failure in the binder call, including checked ones, is rethrown unchanged through
        // sneakyThrow.
        try {
            ServiceProxy sourceRes = (ServiceProxy) ((BinderClient) destRes).getService();
            RemoteRequest resolverInfo = new RemoteRequest(null, null);
            // The callback is written as a binder, so the remote side can send its result back
            // into the given request.
            ResultCallback callback = new ResultCallback(request);
            Parcel data = Parcel.obtain();
            // The interface token goes first so the receiving side can check the descriptor before
            // reading.
            data.writeInterfaceToken(sourceRes.descriptor);
            int marker = ParcelHelper.initMarker;
            // The 1 marks the request written next as present, ahead of its own fields.
            data.writeInt(1);
            resolverInfo.writeToParcel(data, 0);
            data.writeStrongBinder(callback);
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 make this a two-way call that waits for the reply.
                sourceRes.remote.transact(1, data, reply, 0);
                // Rethrows any exception that the remote side wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels are returned to the pool whether the call succeeded or threw.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void attach(Object observer) {
        ContextListener contextListener = (ContextListener) observer;
        // The delegate must be a Context for this to work.
        contextListener.onContext((Context) this.delegate);
    }

    public ServiceAdapter(Object delegate) {
        this.delegate = delegate;
    }

    public ServiceAdapter() {
        this.delegate = new ArrayList();
    }

    // Rethrows checked exceptions from the binder call without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
