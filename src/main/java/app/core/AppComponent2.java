/*
 * Wires the application's dependency graph in one constructor: each dependency is a factory given
 * sources built on earlier lines, mostly wrapped with CachedSource.wrap and kept in a public final
 * field. Multi-bindings use SetSource, which takes a list of single providers and a list of set
 * providers; the factory around it receives the combined set. One cycle is broken by holderRef.
 * The io, ui, net, key and signal providers capture this DelegateSource before the session
 * component source that needs them exists, and its delegate is assigned afterwards.
 * getSessionComponent then reads through holderRef.
 */
package app.core;

import java.util.List;

import common.Utils;
import registry.LazyRegistry;
import timing.TimerSources;

/**
 * Every field is final and assigned only in the constructor, so the graph can't be rewired after
 * construction. Callers read the public fields directly.
 */
public final class AppComponent2 extends ComponentBase {
    public final AppConfig appConfig;
    public final ModuleConfig moduleConfig;
    /**
     * Created here rather than passed in; the same registry goes to interceptorProvider,
     * lazyDataSourceProvider and the LazyWatcherFactory behind channelProvider.
     */
    public final LazyRegistry lazyRegistry;
    /**
     * Passed on to the two lifecycle factories inside eventProvider and to executorModule.
     */
    public final HostLifecycle lifecycle;
    /**
     * Reaches storageModule, sessionProvider, the WorkerRelayFactory in the policy set and the
     * local RequestModule.
     */
    public final RequestController requestManager;
    public final DependencySource contextProvider;
    public final NetworkModule networkModule;
    public final StorageModule storageModule;
    public final DependencySource repositoryProvider;
    public final CacheModule cacheModule;
    public final DependencySource sessionProvider;
    public final DependencySource authProvider;
    public final DependencySource tokenProvider;
    public final DependencySource userProvider;
    /**
     * Shared input of listenerProvider, jobProvider, handlerProvider and sessionStore.
     */
    public final DependencySource syncProvider;
    public final DependencySource listenerProvider;
    public final DependencySource dataSourceProvider;
    public final DependencySource interceptorProvider;
    public final DependencySource clientProvider;
    public final DependencySource schedulerProvider;
    public final DependencySource retryProvider;
    public final DispatchModule dispatchModule;
    public final ErrorModule errorModule;
    public final DependencySource loggerProvider;
    public final DependencySource eventProvider;
    public final DependencySource bindingProvider;
    public final DependencySource featureProvider;
    public final DependencySource featureFlagProvider;
    public final DependencySource reportProvider;
    public final DependencySource analyticsProvider;
    public final DependencySource sessionEventProvider;
    public final DependencySource jobProvider;
    public final DependencySource scanProvider;
    public final DependencySource refreshProvider;
    public final DependencySource pollProvider;
    public final DependencySource timerProvider;
    public final DependencySource tracerProvider;
    /**
     * Built from lifecycle. It is used by workerProvider, sessionStore, the ExecutorIdModule
     * behind idProvider, pipelineFactory, the io, ui, net, key and signal providers, and the
     * session component source.
     */
    public final ExecutorModule executorModule;
    public final DependencySource workerProvider;
    public final DependencySource policyProvider;
    public final DependencySource permissionProvider;
    public final DependencySource statusProvider;
    public final DependencySource stateProvider;
    public final DependencySource flagProvider;
    public final DependencySource lazyDataSourceProvider;
    public final DependencySource exporterProvider;
    public final DependencySource watcherProvider;
    public final DependencySource observerProvider;
    public final DependencySource channelProvider;
    public final DependencySource modelProvider;
    public final DependencySource pathProvider;
    public final DependencySource routeProvider;
    public final DependencySource viewProvider;
    public final DependencySource pairProvider;
    public final DependencySource mapProvider;
    public final DependencySource dbProvider;
    public final DependencySource handlerProvider;
    public final DependencySource routingProvider;
    public final DependencySource sessionStore;
    public final DependencySource bridgeProvider;
    public final DependencySource tokenStore;
    public final DependencySource idProvider;
    /**
     * Has no delegate until near the end of the constructor; getSessionComponent and the five
     * providers given it read through this holder.
     */
    public final DelegateSource holderRef;
    public final DependencySource ioProvider;
    public final DependencySource uiProvider;
    public final DependencySource netProvider;
    public final DependencySource keyProvider;
    public final DependencySource signalProvider;
    public final DependencySource uploadProvider;
    public final DependencySource linkProvider;
    public final DependencySource syncStore;
    public final DependencySource downloadProvider;

    /**
     * uiModule isn't stored; it only seeds networkModule, dispatchModule, errorModule and the
     * local InputModule. Statement order matters: a this. field read before its assignment is
     * still null in Java, so moving a factory above the line that sets one of its inputs would
     * hand it null.
     */
    public AppComponent2(AppConfig appConfig, ModuleConfig moduleConfig, UiModule uiModule, HostLifecycle lifecycle, RequestController requestManager) {
        this.appConfig = appConfig;
        this.moduleConfig = moduleConfig;
        this.lazyRegistry = new LazyRegistry();
        this.lifecycle = lifecycle;
        this.requestManager = requestManager;
        // Feeds userProvider and syncProvider below.
        this.contextProvider = CachedSource.wrap(new ContextFactory(appConfig.contextSource, 1));
        this.networkModule = new NetworkModule(uiModule);
        this.storageModule = new StorageModule(requestManager);
        // Needs networkModule and storageModule from the two lines above. cacheModule is then
        // built over it and serves sessionProvider, workerProvider, pipelineFactory and the
        // session component source.
        this.repositoryProvider = CachedSource.wrap(new RepositoryFactory(this.networkModule, this.storageModule, 1));
        this.cacheModule = new CacheModule(this.repositoryProvider);
        this.sessionProvider = CachedSource.wrap(new SessionFactory(requestManager, this.cacheModule));
        this.authProvider = CachedSource.wrap(new AuthFactory(this.networkModule, appConfig.infoSource, this.sessionProvider, SharedFactories.shared));
        this.tokenProvider = CachedSource.wrap(new TokenFactory(appConfig.appContext, this.authProvider, 0));
        this.userProvider = CachedSource.wrap(new UserFactory(this.authProvider, this.contextProvider, Singletons.userDefaults, 0));
        // Takes contextProvider, tokenProvider and userProvider, and the last two both take
        // authProvider, so auth, token, user and sync must be built in this order.
        this.syncProvider = CachedSource.wrap(new SyncFactory(this.contextProvider, this.tokenProvider, appConfig.executorSource, this.userProvider, appConfig.versionSource, 0));
        this.listenerProvider = CachedSource.wrap(new ListenerFactory(this.syncProvider, com.bumptech.glide.manager.f_2.s, this.sessionProvider, 0));
        // Shared by interceptorProvider (trailing 1) and lazyDataSourceProvider (trailing 2), both
        // also given lazyRegistry.
        this.dataSourceProvider = CachedSource.wrap(new DataSourceFactory(moduleConfig.activitySource, this.networkModule, appConfig.configModule));
        this.interceptorProvider = CachedSource.wrap(new InterceptorFactory(this.lazyRegistry, this.dataSourceProvider, 1));
        int sizeHint = SetSource.sizeHint;
        // Client set: one single provider, interceptorProvider, and three set providers. Each
        // list's capacity equals the entries added to it, so keep them matched when adding one.
        List clientProviders = Utils.newListWithCapacity(1);
        List clientSetProviders = Utils.newListWithCapacity(3);
        clientSetProviders.add(moduleConfig.clientListeners);
        clientSetProviders.add(moduleConfig.clientObservers);
        clientSetProviders.add(this.listenerProvider);
        clientProviders.add(this.interceptorProvider);
        // SetSource takes the single-provider list first and the set-provider list second; every
        // set below has this same two-list shape.
        this.clientProvider = CachedSource.wrap(new ClientFactory(1, new SetSource(clientProviders, clientSetProviders)));
        // Wraps the shared Singletons.schedulerFactory. It then backs the retry, analytics,
        // refresh, poll, state, observer and view providers as well as hubFactory.
        this.schedulerProvider = CachedSource.wrap(Singletons.schedulerFactory);
        this.retryProvider = CachedSource.wrap(new RetryFactory(this.schedulerProvider, appConfig.executorSource, 0));
        this.dispatchModule = new DispatchModule(uiModule);
        this.errorModule = new ErrorModule(uiModule);
        // Needs errorModule from the line above. moduleConfig.errorReporter is also passed to
        // eventProvider and sessionStore.
        this.loggerProvider = CachedSource.wrap(new LoggerFactory(appConfig.settingsSource, appConfig.storageSource, this.networkModule, this.errorModule, moduleConfig.errorReporter));
        // Besides the lifecycle factories built inline from the lifecycle parameter, this provider
        // later feeds five local factories: EventBindingFactory, EventReportFactory,
        // EventRelayFactory, EventExportFactory and EventViewFactory, each joining a different
        // set.
        this.eventProvider = CachedSource.wrap(new EventFactory(appConfig.appContext, appConfig.executorSource, appConfig.packageSource, this.dispatchModule, this.networkModule, moduleConfig.adapterSource, this.loggerProvider, new LifecycleObserverFactory(1, lifecycle), new LifecycleStateFactory(1, lifecycle), appConfig.preferencesSource, moduleConfig.displaySource, appConfig.policyFactory, moduleConfig.errorReporter));
        // Like the other local factories below, this one isn't wrapped or kept in a field; it is
        // reachable only through the set or factory it is passed to.
        EventBindingFactory eventBindingFactory = new EventBindingFactory(this.eventProvider, com.bumptech.glide.manager.f_2.s, 0);
        // Binding set: three single providers (bindingListener, retryProvider,
        // eventBindingFactory) and two set providers. Adds to the two lists interleave, but each
        // list keeps its own add order.
        List bindingProviders = Utils.newListWithCapacity(3);
        List bindingSetProviders = Utils.newListWithCapacity(2);
        bindingProviders.add(moduleConfig.bindingListener);
        bindingSetProviders.add(moduleConfig.bindingListeners);
        bindingSetProviders.add(moduleConfig.bindingObservers);
        bindingProviders.add(this.retryProvider);
        bindingProviders.add(eventBindingFactory);
        // Later feeds watcherProvider, uploadProvider and downloadProvider.
        this.bindingProvider = CachedSource.wrap(new BindingFactory(1, new SetSource(bindingProviders, bindingSetProviders)));
        // featureProvider and featureFlagProvider are used as a pair by reportProvider,
        // scanProvider, pathProvider and pairProvider.
        this.featureProvider = CachedSource.wrap(new FeatureFactory(appConfig.appContext, appConfig.featureSource, appConfig.overrideSource, this.dispatchModule, this.networkModule, appConfig.settingsSource, 0));
        this.featureFlagProvider = CachedSource.wrap(new FeatureFlagFactory(appConfig.appContext, appConfig.featureSource, this.dispatchModule, this.networkModule, appConfig.settingsSource, appConfig.localeSource, moduleConfig.jobSource, 0));
        this.reportProvider = CachedSource.wrap(new ReportFactory(this.featureProvider, com.bumptech.glide.manager.f_2.s, this.featureFlagProvider, 0));
        // Reuses TokenFactory with scheduler and executor sources and a trailing 1, unlike
        // tokenProvider's appContext, authProvider and 0.
        this.analyticsProvider = CachedSource.wrap(new TokenFactory(this.schedulerProvider, appConfig.executorSource, 1));
        EventReportFactory eventReportFactory = new EventReportFactory(this.eventProvider, com.bumptech.glide.manager.f_2.s, 0);
        // Session event set: five single providers and two set providers.
        List sessionEventProviders = Utils.newListWithCapacity(5);
        List sessionEventSetProviders = Utils.newListWithCapacity(2);
        sessionEventProviders.add(moduleConfig.sessionEventListener);
        sessionEventProviders.add(moduleConfig.sessionEventHandler);
        sessionEventSetProviders.add(moduleConfig.sessionEventListeners);
        sessionEventSetProviders.add(moduleConfig.sessionEventHandlers);
        sessionEventProviders.add(this.reportProvider);
        sessionEventProviders.add(this.analyticsProvider);
        sessionEventProviders.add(eventReportFactory);
        // ProviderFactory with kind 1 casts its source to SetSource and returns a ListenerGroup
        // over that set's get(). The result feeds sessionStore, uploadProvider and
        // downloadProvider.
        this.sessionEventProvider = CachedSource.wrap(new ProviderFactory(1, new SetSource(sessionEventProviders, sessionEventSetProviders)));
        // Goes into the policy set among the set providers, not the single ones.
        this.jobProvider = CachedSource.wrap(new JobFactory(this.syncProvider, this.sessionProvider, 0));
        this.scanProvider = CachedSource.wrap(new ScanFactory(this.featureProvider, com.bumptech.glide.manager.f_2.s, this.featureFlagProvider, 0));
        this.refreshProvider = CachedSource.wrap(new RefreshFactory(this.schedulerProvider, appConfig.executorSource, 0));
        this.pollProvider = CachedSource.wrap(new PollFactory(this.schedulerProvider, appConfig.executorSource, 0));
        // Feeds timerRefreshFactory on the next line and the session component source.
        this.timerProvider = CachedSource.wrap(TimerSources.timer);
        // RefreshFactory is reused three times with different trailing ints: refreshProvider 0,
        // this one 2, and bridgeProvider 1.
        RefreshFactory timerRefreshFactory = new RefreshFactory(this.timerProvider, com.bumptech.glide.manager.f_2.s, 2);
        List tracerProviders = Utils.newListWithCapacity(2);
        List tracerSetProviders = Utils.newListWithCapacity(1);
        tracerSetProviders.add(moduleConfig.tracerListeners);
        tracerProviders.add(this.pollProvider);
        tracerProviders.add(timerRefreshFactory);
        // Combines pollProvider and timerRefreshFactory with tracerListeners.
        // tracerRepositoryFactory then carries it into the policy set.
        this.tracerProvider = CachedSource.wrap(new TracerFactory(new SetSource(tracerProviders, tracerSetProviders), this.networkModule, 1));
        RepositoryFactory tracerRepositoryFactory = new RepositoryFactory(this.tracerProvider, com.bumptech.glide.manager.f_2.s, 0);
        EventRelayFactory eventRelayFactory = new EventRelayFactory(this.eventProvider, com.bumptech.glide.manager.f_2.s, 1);
        this.executorModule = new ExecutorModule(lifecycle);
        // Reuses SessionFactory with executorModule in place of requestManager and a trailing 1;
        // the result reaches the policy set through WorkerRelayFactory.
        this.workerProvider = CachedSource.wrap(new SessionFactory(this.executorModule, this.cacheModule, 1));
        WorkerRelayFactory workerRelayFactory = new WorkerRelayFactory(requestManager, this.workerProvider, 2);
        // Policy set: seven single providers and three set providers, jobProvider being one of the
        // set providers.
        List policyProviders = Utils.newListWithCapacity(7);
        List policySetProviders = Utils.newListWithCapacity(3);
        policyProviders.add(this.moduleConfig.policyListener);
        policyProviders.add(this.moduleConfig.policyHandler);
        policySetProviders.add(this.moduleConfig.policyListeners);
        policySetProviders.add(this.moduleConfig.policyHandlers);
        policySetProviders.add(this.jobProvider);
        policyProviders.add(this.scanProvider);
        policyProviders.add(this.refreshProvider);
        policyProviders.add(tracerRepositoryFactory);
        policyProviders.add(eventRelayFactory);
        policyProviders.add(workerRelayFactory);
        // Consumed by sessionStore.
        this.policyProvider = CachedSource.wrap(new PolicyFactory(1, new SetSource(policyProviders, policySetProviders)));
        this.permissionProvider = CachedSource.wrap(new PermissionFactory(this.networkModule, this.appConfig.storageSource, 1));
        // Carries permissionProvider, built from networkModule and the storage source, into the
        // status set as its only single provider.
        PermissionRelayFactory permissionRelayFactory = new PermissionRelayFactory(this.permissionProvider, com.bumptech.glide.manager.f_2.s, 0);
        List statusProviders = Utils.newListWithCapacity(1);
        List statusSetProviders = Utils.newListWithCapacity(1);
        statusSetProviders.add(this.moduleConfig.statusListeners);
        statusProviders.add(permissionRelayFactory);
        // StatusFactory is reused with trailing 1 here and 0 for exporterProvider.
        this.statusProvider = CachedSource.wrap(new StatusFactory(new SetSource(statusProviders, statusSetProviders), 1));
        this.stateProvider = CachedSource.wrap(new StateFactory(this.schedulerProvider, this.appConfig.executorSource, 0));
        List flagProviders = Utils.newListWithCapacity(1);
        List flagSetProviders = Utils.newListWithCapacity(1);
        flagSetProviders.add(this.moduleConfig.flagListeners);
        flagProviders.add(this.stateProvider);
        // Reuses BindingFactory with kind 2 where bindingProvider uses 1. The result feeds
        // sessionStore and downloadProvider.
        this.flagProvider = CachedSource.wrap(new BindingFactory(2, new SetSource(flagProviders, flagSetProviders)));
        // Same registry and data source as interceptorProvider but trailing 2; it joins the export
        // set.
        this.lazyDataSourceProvider = CachedSource.wrap(new LazyDataSourceFactory(this.lazyRegistry, this.dataSourceProvider, 2));
        EventExportFactory eventExportFactory = new EventExportFactory(this.eventProvider, com.bumptech.glide.manager.f_2.s, 0);
        // Export set: six single providers, ending with lazyDataSourceProvider and
        // eventExportFactory, and three set providers.
        List exportProviders = Utils.newListWithCapacity(6);
        List exportSetProviders = Utils.newListWithCapacity(3);
        exportProviders.add(this.moduleConfig.exportListener);
        exportProviders.add(this.moduleConfig.exportHandler);
        exportProviders.add(this.moduleConfig.exportObserver);
        exportSetProviders.add(this.moduleConfig.exportListeners);
        exportSetProviders.add(this.moduleConfig.exportHandlers);
        exportSetProviders.add(this.moduleConfig.exportObservers);
        exportProviders.add(this.moduleConfig.exportCallback);
        exportProviders.add(this.lazyDataSourceProvider);
        exportProviders.add(eventExportFactory);
        // Consumed only by hubFactory.
        this.exporterProvider = CachedSource.wrap(new StatusFactory(new SetSource(exportProviders, exportSetProviders), 0));
        this.watcherProvider = CachedSource.wrap(new WatcherFactory(this.bindingProvider, 0));
        // Pairs lazyRegistry with watcherProvider, which is built from bindingProvider; it joins
        // the channel set.
        LazyWatcherFactory lazyWatcherFactory = new LazyWatcherFactory(this.lazyRegistry, this.watcherProvider, 1);
        this.observerProvider = CachedSource.wrap(new ObserverFactory(this.schedulerProvider, this.appConfig.executorSource, 0));
        List channelProviders = Utils.newListWithCapacity(2);
        List channelSetProviders = Utils.newListWithCapacity(1);
        channelSetProviders.add(this.moduleConfig.channelListeners);
        channelProviders.add(lazyWatcherFactory);
        channelProviders.add(this.observerProvider);
        // Feeds uploadProvider and downloadProvider.
        this.channelProvider = CachedSource.wrap(new ChannelFactory(new SetSource(channelProviders, channelSetProviders), 1));
        // No single providers: this list stays empty, so the model set comes from modelListeners
        // alone.
        List modelProviders = Utils.newListWithCapacity(0);
        List modelSetProviders = Utils.newListWithCapacity(1);
        modelSetProviders.add(this.moduleConfig.modelListeners);
        this.modelProvider = CachedSource.wrap(new ModelFactory(new SetSource(modelProviders, modelSetProviders)));
        this.pathProvider = CachedSource.wrap(new PathFactory(this.featureProvider, com.bumptech.glide.manager.f_2.s, this.featureFlagProvider, 1));
        List routeProviders = Utils.newListWithCapacity(1);
        // routeSet comes from androidx.appcompat.widget.q_2.b given routeProviders twice,
        // pathProvider and a fresh empty list; pairSet below is built the same way with
        // pairProvider.
        SetSource routeSet = androidx.appcompat.widget.q_2.b(routeProviders, this.pathProvider, routeProviders, Utils.newListWithCapacity(0));
        this.routeProvider = CachedSource.wrap(new RouteFactory(routeSet, 1));
        this.viewProvider = CachedSource.wrap(new PermissionFactory(this.schedulerProvider, this.appConfig.executorSource, 0));
        EventViewFactory eventViewFactory = new EventViewFactory(this.eventProvider, com.bumptech.glide.manager.f_2.s, 1);
        List viewProviders = Utils.newListWithCapacity(2);
        List viewSetProviders = Utils.newListWithCapacity(1);
        viewSetProviders.add(this.moduleConfig.viewListeners);
        viewProviders.add(this.viewProvider);
        viewProviders.add(eventViewFactory);
        // Combines viewProvider and eventViewFactory with viewListeners. It isn't wrapped and goes
        // straight into MapFactory together with pairSet and the package source.
        ViewMapFactory viewMapFactory = new ViewMapFactory(new SetSource(viewProviders, viewSetProviders));
        this.pairProvider = CachedSource.wrap(new PairFactory(this.featureProvider, this.featureFlagProvider));
        List pairProviders = Utils.newListWithCapacity(1);
        SetSource pairSet = androidx.appcompat.widget.q_2.b(pairProviders, this.pairProvider, pairProviders, Utils.newListWithCapacity(0));
        this.mapProvider = CachedSource.wrap(new MapFactory(viewMapFactory, pairSet, this.appConfig.packageSource));
        // Shared by inputFactory and by the io, ui and net providers.
        InputModule inputModule = new InputModule(uiModule);
        InputFactory inputFactory = new InputFactory(this.networkModule, inputModule, this.moduleConfig.inputSource, this.errorModule, this.moduleConfig.formatSource);
        // Queue set: one single provider and one set provider; queueFactory is used only by
        // hubFactory.
        List queueProviders = Utils.newListWithCapacity(1);
        List queueSetProviders = Utils.newListWithCapacity(1);
        queueSetProviders.add(this.moduleConfig.queueListeners);
        queueProviders.add(this.moduleConfig.queueListener);
        QueueFactory queueFactory = new QueueFactory(new SetSource(queueProviders, queueSetProviders));
        // Gathers the client, exporter and scheduler providers with inputFactory and queueFactory.
        // It is used only by the session component source.
        HubFactory hubFactory = new HubFactory(this.dispatchModule, this.networkModule, this.clientProvider, this.exporterProvider, this.moduleConfig.settingsFactory, inputFactory, this.schedulerProvider, queueFactory);
        // Shared by dbProvider, sessionStore, accountFactory and accountRetryFactory.
        RequestModule requestModule = new RequestModule(requestManager);
        this.dbProvider = CachedSource.wrap(new DatabaseFactory(requestModule, this.appConfig.versionSource, 0));
        this.handlerProvider = CachedSource.wrap(new HandlerFactory(this.syncProvider, com.bumptech.glide.manager.f_2.s, this.sessionProvider, 0));
        List routingProviders = Utils.newListWithCapacity(0);
        List routingSetProviders = Utils.newListWithCapacity(2);
        routingSetProviders.add(this.moduleConfig.routingListeners);
        routingSetProviders.add(this.handlerProvider);
        // Routing set: no single providers, and handlerProvider sits among the set providers next
        // to routingListeners.
        this.routingProvider = CachedSource.wrap(new RoutingFactory(this.moduleConfig.activitySource, new SetSource(routingProviders, routingSetProviders), this.networkModule, 1));
        // Takes the policy, session event, flag, sync, db and routing providers, so it must come
        // after all of them.
        this.sessionStore = CachedSource.wrap(new SessionStoreFactory(this.moduleConfig.activitySource, this.moduleConfig.queueModule, this.storageModule, requestModule, this.executorModule, this.appConfig.preferencesSource, this.policyProvider, this.sessionEventProvider, this.flagProvider, this.networkModule, this.appConfig.infoSource, this.moduleConfig.deviceModule, this.syncProvider, this.dbProvider, this.appConfig.versionSource, this.routingProvider, this.appConfig.storageSource, this.moduleConfig.errorReporter));
        // Passed to accountFactory and the session component source.
        SessionStoreModule sessionStoreModule = new SessionStoreModule(this.sessionStore);
        this.bridgeProvider = CachedSource.wrap(new RefreshFactory(this.appConfig.infoSource, SharedFactories.shared, 1));
        // Built on bridgeProvider from the line above; feeds accountFactory and syncStore.
        this.tokenStore = CachedSource.wrap(new TokenStoreFactory(this.bridgeProvider, this.appConfig.executorSource, this.moduleConfig.activitySource, this.appConfig.versionSource, 0));
        AccountFactory accountFactory = new AccountFactory(this.moduleConfig.accountSource, requestModule, this.tokenStore, sessionStoreModule);
        RetryFactory accountRetryFactory = new RetryFactory(this.moduleConfig.accountSource, requestModule, 1);
        ExecutorIdModule executorIdModule = new ExecutorIdModule(this.executorModule);
        // Used by pipelineFactory and the session component source.
        this.idProvider = CachedSource.wrap(new IdFactory(executorIdModule, 0));
        // Gathers both account factories and idProvider. It is used by signalProvider and the
        // session component source.
        PipelineFactory pipelineFactory = new PipelineFactory(this.appConfig.applicationModule, this.moduleConfig.deviceModule, this.cacheModule, this.executorModule, accountFactory, accountRetryFactory, this.appConfig.executorSource, this.idProvider);
        // Created empty because the five providers below must capture it before
        // sessionComponentSource, which itself takes those providers, can be built.
        this.holderRef = new DelegateSource();
        this.ioProvider = CachedSource.wrap(new IoFactory(inputModule, this.holderRef, this.executorModule, 1));
        this.uiProvider = CachedSource.wrap(new UiFactory(inputModule, this.holderRef, this.executorModule, 0));
        this.netProvider = CachedSource.wrap(new NetFactory(inputModule, this.holderRef, this.executorModule, 1));
        this.keyProvider = CachedSource.wrap(new KeyFactory(this.holderRef, this.executorModule, 2));
        this.signalProvider = CachedSource.wrap(new SignalFactory(this.appConfig.appContext, this.executorModule, pipelineFactory, this.holderRef));
        // Kept only in this local and in holderRef, not in a field.
        DependencySource sessionComponentSource = CachedSource.wrap(new SessionComponentFactory(hubFactory, this.appConfig.executorSource, this.executorModule, sessionStoreModule, pipelineFactory, this.cacheModule, this.moduleConfig.queueModule, this.ioProvider, this.uiProvider, this.netProvider, this.keyProvider, this.signalProvider, new DeviceInfoFactory(this.appConfig.appContext, this.moduleConfig.deviceModule), this.appConfig.preferencesSource, this.appConfig.infoSource, this.appConfig.appContext, this.idProvider, this.timerProvider, this.appConfig.sessionSettingsSource));
        // the delegate may only be set once
        if (this.holderRef.delegate != null) {
            throw new IllegalStateException();
        }
        // Assigned only after sessionComponentSource exists. That ordering is what lets the io,
        // ui, net, key and signal providers be built first.
        this.holderRef.delegate = sessionComponentSource;
        // uploadProvider and downloadProvider share their first five inputs. Upload adds
        // networkModule and errorModule; download adds flagProvider.
        this.uploadProvider = CachedSource.wrap(new UploadFactory(this.sessionEventProvider, this.bindingProvider, this.moduleConfig.transferSource, this.channelProvider, this.moduleConfig.transferConfig, this.networkModule, this.errorModule));
        // linkProvider reuses PermissionFactory with trailing 2, and syncStore reuses PathFactory
        // with trailing 2 over the executor source, tokenStore and linkProvider.
        this.linkProvider = CachedSource.wrap(new PermissionFactory(this.moduleConfig.activitySource, this.networkModule, 2));
        this.syncStore = CachedSource.wrap(new PathFactory(this.appConfig.executorSource, this.tokenStore, this.linkProvider, 2));
        this.downloadProvider = CachedSource.wrap(new DownloadFactory(this.sessionEventProvider, this.bindingProvider, this.moduleConfig.transferSource, this.channelProvider, this.moduleConfig.transferConfig, this.flagProvider));
    }

    /**
     * Reads holderRef, whose delegate the constructor set to sessionComponentSource. The cast
     * throws ClassCastException if that source yields anything other than a SessionComponent.
     */
    public final SessionComponent getSessionComponent() {
        return (SessionComponent) this.holderRef.get();
    }
}
