/*
 * Wires the application's dependency graph once, in the constructor, from a RootComponent, a
 * FeatureComponent, a context holder and settings. Each DependencyProvider field wraps a factory
 * in ScopedProviders.cached, and later factories take earlier providers as inputs. Data therefore
 * flows from context, settings and client providers through the session, service and cache
 * providers down to the media provider, which is built last. Grouped bindings are assembled as a
 * SetFactory over two lists, one of single providers and one of collection contributions, mostly
 * fed by the FeatureComponent. createScope reads its Scope from the main provider.
 */
package app.core;

import collect.Lists;
import defaults.Defaults;
import java.util.List;
import modules.BindingModule;
import storage.CacheStore;

public final class AppComponent extends BaseComponent {
    /**
     * Supplies the root-level providers read in the constructor, such as executorProvider,
     * databaseProvider, storageProvider, analyticsProvider, configSource and mainFactory.
     */
    public final RootComponent appComponent;
    /**
     * Supplies hostProvider, option providers, and the single entries and entry collections merged
     * into each SetFactory below.
     */
    public final FeatureComponent appModule;
    /**
     * Created per component and shared by DispatchEntryFactory, EventFactory and
     * UploadTaskFactory.
     */
    public final BindingModule bindingModule;
    /**
     * Fed into ContextModule, AppContextFactory and ResourcesFactory.
     */
    public final ContextHolder context;
    /**
     * Read only through SettingsReaderFactory, SettingsValueFactory, OutputRouteFactory and
     * OutputNotifyFactory.
     */
    public final Settings settings;
    /**
     * Created per component; its only consumer here is BindingFactory, for bindingProvider.
     */
    public final CacheStore cacheStore;

    /**
     * Wraps the context and is passed to twelve factories, so it is created ahead of every
     * provider.
     */
    public final ContextModule contextModule;
    /**
     * Every provider field below is final and assigned exactly once in the constructor. All are
     * public, so callers can read providers that no factory here consumes, such as routeProvider,
     * statusProvider and authProvider.
     */
    public final DependencyProvider fetchProvider;
    public final DependencyProvider dispatchEntryProvider;
    public final DependencyProvider settingsProvider;
    public final DependencyProvider clockProvider;
    public final DependencyProvider configProvider;
    public final DependencyProvider gatewayProvider;
    public final DependencyProvider requestProvider;
    public final DependencyProvider sessionProvider;
    public final DependencyProvider cacheProvider;
    public final DependencyProvider dispatcherProvider;
    public final DependencyProvider clientProvider;
    public final DependencyProvider httpProvider;
    public final DependencyProvider repositoryProvider;
    public final DependencyProvider serviceProvider;
    public final DependencyProvider interceptorProvider;
    public final DependencyProvider cacheReadProvider;
    public final DependencyProvider cacheWriteProvider;
    public final DependencyProvider loaderProvider;
    public final DependencyProvider adapterProvider;
    public final DependencyProvider chainProvider;
    public final DependencyProvider fetchLoaderProvider;
    public final DependencyProvider remoteProvider;
    public final DependencyProvider localProvider;
    public final DependencyProvider batchProvider;
    public final DependencyProvider streamProvider;
    public final DependencyProvider mainProvider;
    public final DependencyProvider orderProvider;
    public final DependencyProvider filterProvider;
    public final DependencyProvider searchProvider;
    public final DependencyProvider pagerProvider;
    public final DependencyProvider listProvider;
    public final DependencyProvider resultProvider;
    public final DependencyProvider outputProvider;
    public final DependencyProvider eventProvider;
    public final DependencyProvider routeProvider;
    public final DependencyProvider uploadProvider;
    public final DependencyProvider uploadTaskProvider;
    public final DependencyProvider syncProvider;
    public final DependencyProvider statusProvider;
    public final DependencyProvider extraProvider;
    public final DependencyProvider sharedProvider;
    public final DependencyProvider prefsProvider;
    public final DependencyProvider tokenProvider;
    public final DependencyProvider authProvider;
    public final DependencyProvider historyProvider;
    public final DependencyProvider notifyProvider;
    public final DependencyProvider contextBoundProvider;
    public final DependencyProvider bindingProvider;
    public final DependencyProvider keyProvider;
    public final DependencyProvider mediaProvider;

    /**
     * Statement order is forced by the language. Each provider is read by its simple name, and
     * reading a blank final field before its assignment does not compile, so a provider must be
     * assigned above every factory that takes it.
     */
    public AppComponent(RootComponent appComponent, FeatureComponent appModule, ContextHolder context, Settings settings) {

        this.appComponent = appComponent;
        this.appModule = appModule;
        this.bindingModule = new BindingModule();
        this.context = context;
        this.settings = settings;
        this.cacheStore = new CacheStore();
        new DefaultModule();

        this.contextModule = new ContextModule(context);

        // Combines the feature host, the context module and the root request source; feeds both
        // dispatchEntryProvider and eventProvider, which also share bindingModule.
        this.fetchProvider = ScopedProviders.cached(
                new FetchFactory(appModule.hostProvider, contextModule, appComponent.requestSource));

        // Several factory classes below are reused for more than one binding and differ only in
        // their inputs and trailing int. The class name alone therefore does not identify the
        // binding.
        this.dispatchEntryProvider = ScopedProviders.cached(
                new DispatchEntryFactory(bindingModule, fetchProvider, 1));

        this.settingsProvider = ScopedProviders.cached(new SettingsFactory(appComponent.preferencesProvider, 1));
        // Clock is built before config because ConfigFactory takes clockProvider; the cache,
        // stream and history factories read it too.
        this.clockProvider = ScopedProviders.cached(new ClockFactory(contextModule, 1));

        // Config takes Defaults.config alongside the root config source; gateway and request both
        // depend on it.
        this.configProvider = ScopedProviders.cached(
                new ConfigFactory(contextModule, appComponent.configSource, clockProvider, Defaults.config));

        this.gatewayProvider = ScopedProviders.cached(
                new GatewayFactory(appComponent.applicationContextProvider, configProvider, 0));

        this.requestProvider = ScopedProviders.cached(
                new RequestFactory(configProvider, settingsProvider, io.requestPolicy, 0));

        // Session draws on settings, gateway and request, so those three precede it; the cache,
        // stream, history and media factories take it in turn.
        this.sessionProvider = ScopedProviders.cached(new SessionFactory(
                settingsProvider,
                gatewayProvider,
                appComponent.executorProvider,
                requestProvider,
                appComponent.loggerProvider,
                0));

        // cacheProvider joins the dispatcher set as a collection contribution, not as a single
        // entry.
        this.cacheProvider = ScopedProviders.cached(
                new CacheFactory(sessionProvider, com.bumptech.glide.manager.f_2.s, clockProvider, 0));

        // Each set below splits its inputs into single providers and collection contributions.
        // Interleaved add calls only matter for the order within the same list. Here there is one
        // single provider and three collections: dispatcherEntries, dispatcherDefaults, then
        // cacheProvider.
        List dispatcherProviders = Lists.presized(1);
        List dispatcherCollections = Lists.presized(3);
        dispatcherCollections.add(appModule.dispatcherEntries);
        dispatcherCollections.add(appModule.dispatcherDefaults);
        dispatcherProviders.add(dispatchEntryProvider);
        dispatcherCollections.add(cacheProvider);
        this.dispatcherProvider = ScopedProviders.cached(
                new DispatcherFactory(1, new SetFactory(dispatcherProviders, dispatcherCollections)));

        // clientProvider backs eight providers: http, adapter, remote, local, search, list,
        // uploadTask and prefs, each paired with the root executor.
        this.clientProvider = ScopedProviders.cached(io.clientFactory);

        this.httpProvider = ScopedProviders.cached(
                new HttpFactory(clientProvider, appComponent.executorProvider, 0));

        // A single uncached AppContextFactory instance is shared by the service, cache-read and
        // cache-write factories.
        AppContextFactory appContextFactory = new AppContextFactory(context);

        // Repository is built before service because ServiceFactory takes repositoryProvider;
        // ResourcesFactory is created inline from the same context.
        this.repositoryProvider = ScopedProviders.cached(new RepositoryFactory(
                appComponent.databaseProvider,
                appComponent.storageProvider,
                contextModule,
                new ResourcesFactory(context),
                appModule.sessionStateProvider
        ));

        // Five entry factories wrap serviceProvider to place it into the interceptor, chain, main,
        // route and auth sets.
        this.serviceProvider = ScopedProviders.cached(new ServiceFactory(
                appComponent.applicationContextProvider,
                appComponent.executorProvider,
                appComponent.resourcesProvider,
                appContextFactory,
                contextModule,
                appModule.serviceConfigProvider,
                repositoryProvider,
                new SettingsReaderFactory(0, settings),
                new SettingsValueFactory(3, settings),
                appComponent.analyticsProvider,
                appModule.serviceOptionsProvider,
                appComponent.mainFactory,
                appModule.sessionStateProvider
        ));

        // Three single providers (the feature entry, http and the wrapped service) plus two
        // feature collections; the result is consumed by the upload and media factories.
        List interceptorProviders = Lists.presized(3);
        List interceptorCollections = Lists.presized(2);
        interceptorProviders.add(appModule.interceptorEntry);
        interceptorCollections.add(appModule.interceptorEntries);
        interceptorCollections.add(appModule.interceptorDefaults);
        interceptorProviders.add(httpProvider);
        interceptorProviders.add(new ServiceEntryFactory(serviceProvider, com.bumptech.glide.manager.f_2.s, 0));
        this.interceptorProvider = ScopedProviders.cached(
                new InterceptorFactory(1, new SetFactory(interceptorProviders, interceptorCollections)));

        // The read and write cache providers are consumed together, by the loader, fetch-loader,
        // extra and token factories.
        this.cacheReadProvider = ScopedProviders.cached(
                new CacheReadFactory(
                        appComponent.applicationContextProvider,
                        appComponent.fileAccessProvider,
                        appComponent.mediaStoreProvider,
                        appContextFactory,
                        contextModule,
                        appComponent.databaseProvider,
                        0
                ));

        this.cacheWriteProvider = ScopedProviders.cached(
                new CacheWriteFactory(
                        appComponent.applicationContextProvider,
                        appComponent.fileAccessProvider,
                        appContextFactory,
                        contextModule,
                        appComponent.databaseProvider,
                        appComponent.permissionsProvider,
                        appModule.writeOptionsProvider,
                        0
                ));

        this.loaderProvider = ScopedProviders.cached(
                new LoaderFactory(
                        cacheReadProvider,
                        com.bumptech.glide.manager.f_2.s,
                        cacheWriteProvider,
                        0
                ));

        // GatewayFactory is reused here with client, executor and trailing 1, whereas
        // gatewayProvider uses application context, config and 0.
        this.adapterProvider = ScopedProviders.cached(
                new GatewayFactory(clientProvider, appComponent.executorProvider, 1));

        // Five single providers and two collections; chainProvider is read only by the media
        // factory.
        List chainProviders = Lists.presized(5);
        List chainCollections = Lists.presized(2);
        chainProviders.add(appModule.chainEntry);
        chainProviders.add(appModule.chainFallbackEntry);
        chainCollections.add(appModule.chainEntries);
        chainCollections.add(appModule.chainDefaults);
        chainProviders.add(loaderProvider);
        chainProviders.add(adapterProvider);
        chainProviders.add(new ChainEntryFactory(serviceProvider, com.bumptech.glide.manager.f_2.s, 0));
        this.chainProvider = ScopedProviders.cached(
                new ChainFactory(1, new SetFactory(chainProviders, chainCollections)));

        // Takes the same inputs as loaderProvider but feeds the main set, while loaderProvider
        // feeds the chain set.
        this.fetchLoaderProvider = ScopedProviders.cached(
                new FetchLoaderFactory(
                        cacheReadProvider,
                        com.bumptech.glide.manager.f_2.s,
                        cacheWriteProvider,
                        0
                ));

        this.remoteProvider = ScopedProviders.cached(
                new RemoteFactory(clientProvider, appComponent.executorProvider, 0));

        this.localProvider = ScopedProviders.cached(
                new LocalFactory(
                        clientProvider,
                        appComponent.executorProvider,
                        0
                ));

        // localProvider is the only single provider. batchProvider then feeds the main set through
        // BatchEntryFactory and the result set through ResultEntryFactory.
        List batchProviders = Lists.presized(1);
        List batchCollections = Lists.presized(1);
        batchCollections.add(appModule.batchEntries);
        batchProviders.add(localProvider);
        this.batchProvider = ScopedProviders.cached(
                new BatchFactory(new SetFactory(batchProviders, batchCollections), contextModule, 1));

        // These entry wrappers are not cached here and go straight into the main set's provider
        // list.
        BatchEntryFactory batchEntryFactory =
                new BatchEntryFactory(batchProvider, com.bumptech.glide.manager.f_2.s, 0);
        MainEntryFactory mainEntryFactory =
                new MainEntryFactory(serviceProvider, com.bumptech.glide.manager.f_2.s, 1);

        // streamProvider enters the main set as a collection contribution.
        this.streamProvider = ScopedProviders.cached(new StreamFactory(sessionProvider, clockProvider, 0));

        // For each list filled by add calls, the presized count matches the number of adds, here
        // six and three. mainProvider backs both outputProvider and createScope.
        List mainProviders = Lists.presized(6);
        List mainCollections = Lists.presized(3);
        mainProviders.add(appModule.mainEntry);
        mainProviders.add(appModule.mainFallbackEntry);
        mainCollections.add(appModule.mainEntries);
        mainCollections.add(appModule.mainDefaults);
        mainProviders.add(fetchLoaderProvider);
        mainProviders.add(remoteProvider);
        mainProviders.add(batchEntryFactory);
        mainProviders.add(mainEntryFactory);
        mainCollections.add(streamProvider);
        this.mainProvider = ScopedProviders.cached(
                new MainFactory(1, new SetFactory(mainProviders, mainCollections)));

        // OrderFactory serves two bindings: this one, from the context module and storage with 1,
        // and prefsProvider, from client and executor with 0.
        this.orderProvider = ScopedProviders.cached(
                new OrderFactory(
                        contextModule,
                        appComponent.storageProvider,
                        1
                ));

        List filterProviders = Lists.presized(1);
        List filterCollections = Lists.presized(1);
        filterCollections.add(appModule.filterEntries);
        // orderProvider reaches the filter set only through OrderEntryFactory.
        filterProviders.add(new OrderEntryFactory(orderProvider, com.bumptech.glide.manager.f_2.s, 0));
        this.filterProvider = ScopedProviders.cached(
                new FilterFactory(new SetFactory(filterProviders, filterCollections), 1));

        this.searchProvider = ScopedProviders.cached(
                new SearchFactory(clientProvider, appComponent.executorProvider, 0));

        // InterceptorFactory with 2 builds the pager set, distinct from interceptorProvider built
        // with 1; searchProvider is its only single provider.
        List pagerProviders = Lists.presized(1);
        List pagerCollections = Lists.presized(1);
        pagerCollections.add(appModule.pagerEntries);
        pagerProviders.add(searchProvider);
        this.pagerProvider = ScopedProviders.cached(
                new InterceptorFactory(2, new SetFactory(pagerProviders, pagerCollections)));

        this.listProvider = ScopedProviders.cached(
                new ListFactory(clientProvider, appComponent.executorProvider, 0));

        ResultEntryFactory resultEntryFactory =
                new ResultEntryFactory(batchProvider, com.bumptech.glide.manager.f_2.s, 0);
        // Result set: listProvider and the batch-backed result entry, plus resultEntries.
        List resultProviders = Lists.presized(2);
        List resultCollections = Lists.presized(1);
        resultCollections.add(appModule.resultEntries);
        resultProviders.add(listProvider);
        resultProviders.add(resultEntryFactory);
        this.resultProvider = ScopedProviders.cached(
                new ResultFactory(new SetFactory(resultProviders, resultCollections), 0));

        // RequestFactory is reused with a different constructor: output combines the context
        // module, main and result, unlike requestProvider's config and settings inputs.
        this.outputProvider = ScopedProviders.cached(
                new RequestFactory(
                        contextModule,
                        mainProvider,
                        resultProvider,
                        1
                ));

        // Pairs settings with output for the route set; OutputNotifyFactory does the same for the
        // notify set.
        OutputRouteFactory outputRouteFactory = new OutputRouteFactory(settings, outputProvider, 1);

        // Takes the same bindingModule and fetch inputs as dispatchEntryProvider, with trailing 2
        // instead of 1.
        this.eventProvider = ScopedProviders.cached(
                new EventFactory(bindingModule, fetchProvider, 2));

        RouteServiceEntryFactory routeServiceEntryFactory =
                new RouteServiceEntryFactory(serviceProvider, com.bumptech.glide.manager.f_2.s, 0);
        // Six single providers and four collections; FilterFactory gets 0 here versus 1 for
        // filterProvider.
        List routeProviders = Lists.presized(6);
        List routeCollections = Lists.presized(4);
        routeProviders.add(appModule.routePrimaryEntry);
        routeProviders.add(appModule.routeSecondaryEntry);
        routeProviders.add(appModule.routeTertiaryEntry);
        routeCollections.add(appModule.routeEntries);
        routeCollections.add(appModule.routeDefaults);
        routeCollections.add(appModule.routeExtras);
        routeProviders.add(appModule.routeFinalEntry);
        routeCollections.add(outputRouteFactory);
        routeProviders.add(eventProvider);
        routeProviders.add(routeServiceEntryFactory);
        this.routeProvider = ScopedProviders.cached(
                new FilterFactory(new SetFactory(routeProviders, routeCollections), 0));

        // Upload depends on the interceptor set. UploadTaskFactory wraps it with bindingModule and
        // is added to the sync set without caching.
        this.uploadProvider = ScopedProviders.cached(new UploadFactory(interceptorProvider, 0));

        UploadTaskFactory uploadTaskEntry = new UploadTaskFactory(bindingModule, uploadProvider, 1);

        // Built by SyncSourceFactory from client and executor; it becomes the second single
        // provider of the sync set.
        this.uploadTaskProvider = ScopedProviders.cached(
                new SyncSourceFactory(clientProvider, appComponent.executorProvider, 0));

        List syncProviders = Lists.presized(2);
        List syncCollections = Lists.presized(1);
        syncCollections.add(appModule.syncEntries);
        syncProviders.add(uploadTaskEntry);
        syncProviders.add(uploadTaskProvider);
        this.syncProvider = ScopedProviders.cached(
                new SyncFactory(new SetFactory(syncProviders, syncCollections), 1));

        // The status set has no single providers; its contents come only from statusEntries.
        List statusProviders = Lists.presized(0);
        List statusCollections = Lists.presized(1);
        statusCollections.add(appModule.statusEntries);
        this.statusProvider = ScopedProviders.cached(
                new StatusFactory(new SetFactory(statusProviders, statusCollections)));

        this.extraProvider = ScopedProviders.cached(
                new ExtraFactory(
                        cacheReadProvider,
                        com.bumptech.glide.manager.f_2.s,
                        cacheWriteProvider,
                        1
                ));

        List sharedProviders = Lists.presized(1);
        SetFactory sharedSet = androidx.appcompat.widget.q_2.b(
                sharedProviders, extraProvider, sharedProviders, Lists.presized(0));
        // ResultFactory is reused with 1 over sharedSet, whereas resultProvider uses 0.
        this.sharedProvider = ScopedProviders.cached(new ResultFactory(sharedSet, 1));

        this.prefsProvider = ScopedProviders.cached(
                new OrderFactory(clientProvider, appComponent.executorProvider, 0));

        // Auth set: prefsProvider and the wrapped service. AuthSetFactory wraps the set uncached,
        // and AuthFactory combines it with tokenSet and resources.
        AuthEntryFactory authEntryFactory =
                new AuthEntryFactory(serviceProvider, com.bumptech.glide.manager.f_2.s, 1);
        List authProviders = Lists.presized(2);
        List authCollections = Lists.presized(1);
        authCollections.add(appModule.authEntries);
        authProviders.add(this.prefsProvider);
        authProviders.add(authEntryFactory);
        AuthSetFactory authSetFactory = new AuthSetFactory(new SetFactory(authProviders, authCollections));

        this.tokenProvider = ScopedProviders.cached(new TokenFactory(cacheReadProvider, cacheWriteProvider));

        List tokenProviders = Lists.presized(1);
        SetFactory tokenSet = androidx.appcompat.widget.q_2.b(
                tokenProviders, tokenProvider, tokenProviders, Lists.presized(0));

        this.authProvider = ScopedProviders.cached(
                new AuthFactory(
                        authSetFactory,
                        tokenSet,
                        appComponent.resourcesProvider
                ));

        OutputNotifyFactory outputNotifyFactory = new OutputNotifyFactory(settings, outputProvider, 0);

        // History, like cache and stream, is built from session and clock, and it joins the notify
        // set as a collection.
        this.historyProvider = ScopedProviders.cached(
                new HistoryFactory(
                        sessionProvider,
                        com.bumptech.glide.manager.f_2.s,
                        clockProvider,
                        0
                ));

        // The notify set has no single providers; it has three collections: notifyEntries, the
        // output notify factory and history.
        List notifyProviders = Lists.presized(0);
        List notifyCollections = Lists.presized(3);
        notifyCollections.add(appModule.notifyEntries);
        notifyCollections.add(outputNotifyFactory);
        notifyCollections.add(historyProvider);
        this.notifyProvider = ScopedProviders.cached(new NotifyFactory(
                appModule.hostProvider,
                new SetFactory(notifyProviders, notifyCollections),
                contextModule,
                1
        ));

        // The context-bound provider is shared by bindingProvider and mediaProvider, so it is
        // built before both.
        this.contextBoundProvider =
                ScopedProviders.cached(
                        new ContextBoundFactory(
                                appModule.hostProvider,
                                appComponent.configSource,
                                contextModule,
                                appComponent.contextBoundSource
                        ));

        this.bindingProvider =
                ScopedProviders.cached(new BindingFactory(cacheStore, appModule.hostProvider, contextBoundProvider, 0));

        // The key set holds only keyEntries and is built with KeyFactory and 2.
        List keyProviders = Lists.presized(0);
        List keyCollections = Lists.presized(1);
        keyCollections.add(appModule.keyEntries);
        this.keyProvider = ScopedProviders.cached(
                new KeyFactory(2, new SetFactory(keyProviders, keyCollections)));

        // Built last because it takes seventeen providers, including chain, interceptor, sync,
        // notify, session, binding, context-bound, key and pager, each of which must already be
        // assigned.
        this.mediaProvider = ScopedProviders.cached(
                new MediaFactory(
                        chainProvider,
                        interceptorProvider,
                        appModule.mediaInputProvider,
                        syncProvider,
                        appModule.mediaOptionsProvider,
                        appComponent.executorProvider,
                        notifyProvider,
                        sessionProvider,
                        bindingProvider,
                        contextBoundProvider,
                        appComponent.analyticsProvider,
                        keyProvider,
                        appComponent.databaseProvider,
                        appComponent.storageProvider,
                        appComponent.mediaStoreProvider,
                        appComponent.permissionsProvider,
                        pagerProvider
                ));
    }

    @Override
    public final Scope createScope() {
        // Calls mainProvider on every createScope call and casts the result, so anything other
        // than a Scope throws ClassCastException here. Whether repeated calls share one Scope
        // depends on the cached wrapper.
        return (Scope) mainProvider.provide();
    }
}
