/*
 * Creates a fresh ServiceClient on every get(), reading each of seven sources once per call and
 * casting its value to the type the client takes. A new Backoff is made each time. Sources are
 * read in argument order, context first and dispatcher last.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

import settings.RequestOptions;

public final class ServiceFactory implements DependencyFactory {
    public final DependencySource contextProvider;
    public final DependencySource executorProvider;
    public final DependencySource settingsProvider;
    public final DependencySource configProvider;
    public final DependencySource networkProvider;
    public final DependencySource storageProvider;
    public final DependencySource dispatcherProvider;

    /**
     * Three parameters are InstanceHolder values stored as DependencySource fields.
     * configProvider's value is used as an EventLogger and settingsProvider's as RequestOptions.
     */
    public ServiceFactory(InstanceHolder contextProvider, DependencySource executorProvider, InstanceHolder settingsProvider, InstanceHolder configProvider, DependencySource networkProvider, DependencySource storageProvider, DependencySource dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
        this.networkProvider = networkProvider;
        this.storageProvider = storageProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final Object get() {
        // A source yielding the wrong type fails here with ClassCastException. Backoff isn't
        // injected, so no two clients from this factory share one.
        return new ServiceClient((Context) this.contextProvider.get(), (Executor) this.executorProvider.get(), (RequestOptions) this.settingsProvider.get(), (EventLogger) this.configProvider.get(), (NetworkClient) this.networkProvider.get(), (StorageClient) this.storageProvider.get(), new Backoff(), (TaskDispatcher) this.dispatcherProvider.get());
    }
}
