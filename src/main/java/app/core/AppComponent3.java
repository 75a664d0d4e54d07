/*
 * Builds the application's object graph in its constructor: each factory is wrapped with
 * ScopedProviders.scoped and the result is kept in a final field, while factories needed only as
 * inputs stay constructor locals. Factories take the four constructor arguments and providers
 * built earlier, so statement order follows dependency order. Sets of bindings are assembled as
 * two lists handed to a ProviderSetFactory, which then feeds an aggregate factory such as the
 * dispatcher or navigator. Getters cast the value of get() on one provider, while
 * createRequestHandler assembles a fresh RequestPipeline and RequestHandler on every call from
 * many of these providers.
 */
package app.core;

import android.content.Context;

import java.util.List;
import java.util.Set;

import async.AsyncUtils;
import checks.NullChecks;
import holders.DisposableHolder;
import state.StateHolder;

/**
 * Application component that wires the scoped providers of the app's services.
 */
public final class AppComponent3 extends BaseAppComponent {

    /**
     * appConfig and appSettings supply most source providers passed to the factories below. Both
     * are read again at call time: appConfig by createRequestHandler, and appSettings by
     * createRequestHandler and createServiceBundle.
     */
    public final AppConfigComponent appConfig;
    public final AppSettingsComponent appSettings;

    /**
     * Created here rather than passed in, and shared by cacheFetcher, repositoryBinder and the
     * local themeBinding factory.
     */
    public final DisposableHolder disposables;

    /**
     * requestContext feeds providerFactory and the request info and status factories at
     * construction. createRequestHandler reads its queue, options and request id, and asks it for
     * a new RequestState on each call.
     */
    public final RequestContext requestContext;
    /**
     * lifecycle is handed to many local binding, listener and callback factories.
     * createRequestHandler reads its config and state and has it collect the session store's
     * listeners.
     */
    public final LifecycleModule lifecycle;

    /**
     * Created here and used only as an input to tokenProvider.
     */
    public final StateHolder stateHolder;

    /**
     * One RequestContextModule over requestContext, shared by many request-related factories, for
     * example repository, clockSource, settingsReader, storeFactory, syncRunner, localeProvider
     * and prefsProvider.
     */
    public final RequestContextModule providerFactory;

    /**
     * Each provider field is assigned once in the constructor from ScopedProviders.scoped; some
     * are read by the getters below, the others exist only as inputs to later factories.
     */
    public final ValueProvider repository;
    public final ValueProvider cacheFetcher;
    public final ValueProvider configLoader;
    public final ValueProvider clockSource;
    public final ValueProvider settingsReader;
    public final ValueProvider settingsMapper;
    public final ValueProvider mergeResolver;
    public final ValueProvider combinedState;
    public final ValueProvider liveState;
    public final ValueProvider interceptorChain;
    public final ValueProvider clock;
    public final ValueProvider sessionProvider;
    public final ValueProvider storeFactory;
    public final ValueProvider syncRunner;
    public final ValueProvider localeProvider;
    public final ValueProvider prefsProvider;
    public final ValueProvider actionHandler;
    public final ValueProvider dialogProvider;
    public final ValueProvider pendingProvider;
    public final ValueProvider historyProvider;
    public final ValueProvider sourceState;
    public final ValueProvider reportProvider;
    public final ValueProvider dispatcher;
    public final ValueProvider sessionStore;
    public final ValueProvider authProvider;
    public final ValueProvider navigator;
    public final ValueProvider screenModel;
    public final ValueProvider statusProvider;
    public final ValueProvider screenProvider;
    public final ValueProvider binderFactory;
    public final ValueProvider customActionsProvider;
    public final ValueProvider widgetSource;
    public final ValueProvider widgetBinder;
    public final ValueProvider repositoryBinder;
    public final ValueProvider themeController;
    public final ValueProvider themeSource;
    public final ValueProvider backup;
    public final ValueProvider reminderProvider;
    public final ValueProvider initController;
    public final ValueProvider navigationSource;
    public final ValueProvider logoutHandler;
    public final ValueProvider shareProvider;
    public final ValueProvider clockBinder;
    public final ValueProvider eventSource;
    public final ValueProvider pairProvider;
    public final ValueProvider adsProvider;
    public final ValueProvider interceptorBinder;
    public final ValueProvider networkProvider;
    public final ValueProvider storageProvider;
    public final ValueProvider navigatorBinder;
    public final ValueProvider timerProvider;
    public final ValueProvider stateMonitor;
    public final ValueProvider messageProvider;
    public final ValueProvider proxyProvider;
    public final ValueProvider tokenProvider;
    public final ValueProvider callbackProvider;
    public final ValueProvider rootComponent;
    public final ValueProvider mainProvider;

    /**
     * Every provider field is blank final, so a statement that names one by simple name before its
     * assignment would not compile; a new binding has to be placed after all of the providers it
     * takes.
     */
    public AppComponent3(
            AppConfigComponent appConfig,
            AppSettingsComponent appSettings,
            RequestContext requestContext,
            LifecycleModule lifecycle) {

        this.appConfig = appConfig;
        this.appSettings= appSettings;

        this.disposables= new DisposableHolder();
        // localState only reaches the graph through localBinding, which becomes one of the
        // interceptor set's first-list entries.
        final LocalState localState= new LocalState();

        this.requestContext = requestContext;
        this.lifecycle= lifecycle;

        this.stateHolder= new StateHolder();
        new ComponentInitializer();

        this.providerFactory= new RequestContextModule(requestContext);

        // repository combines the settings context provider, providerFactory and the config's
        // repository source, and is later consumed by cacheFetcher and repositoryBinder.
        this.repository= ScopedProviders.scoped(
                new RepositoryFactory(appSettings.contextProvider, providerFactory, appConfig.repositorySource));
        this.cacheFetcher= ScopedProviders.scoped(new CacheFetcherFactory(disposables, repository, 1));

        this.configLoader= ScopedProviders.scoped(
                new ConfigLoaderFactory(appConfig.configSource, 1));

        this.clockSource= ScopedProviders.scoped(
                new ClockSourceFactory(providerFactory, 1));

        // settingsReader needs clockSource, assigned just above, and is itself shared by
        // settingsMapper and mergeResolver.
        this.settingsReader= ScopedProviders.scoped(
                new SettingsReaderFactory(providerFactory, appConfig.contextSource, clockSource, appSettings.indexedSetFactory));

        this.settingsMapper= ScopedProviders.scoped(
                new MappedStateFactory(appConfig.applicationSource, settingsReader, 0));

        this.mergeResolver= ScopedProviders.scoped(
                new MergeResolverFactory(settingsReader, configLoader, StaticBindings.mergeSource, 0));

        // combinedState joins configLoader, settingsMapper and mergeResolver with appConfig's
        // scheduler and state providers; liveState, sourceState, reminderProvider, stateMonitor
        // and rootComponent all build on it.
        this.combinedState= ScopedProviders.scoped(
                new CombinedStateFactory(configLoader, settingsMapper, appConfig.schedulerProvider, mergeResolver, appConfig.stateProvider, 0));

        // The scheduler value read here is passed to many later factories, while the clock-based
        // factories use appConfig.schedulerProvider instead.
        final SchedulerSource scheduler = com.bumptech.glide.manager.f_2.s;
        this.liveState= ScopedProviders.scoped(
                new LiveStateFactory(combinedState, scheduler, clockSource, 0));

        // lifecycleState has three consumers: the wrapper built next for localBinding, plus
        // syncRunner and reportProvider, which take it unwrapped.
        final LifecycleStateFactory lifecycleState = new LifecycleStateFactory(lifecycle);
        final LifecycleStateWrapper lifecycleStateWrapper = new LifecycleStateWrapper(lifecycleState);
        final LocalBindingFactory localBinding = new LocalBindingFactory(localState, lifecycleStateWrapper, 2);
        int sizeHint = ProviderSetFactory.sizeHint;
        // Interceptor set: the first list gets cacheFetcher and localBinding, the second the two
        // appSettings interceptor entries and liveState, so the presized capacities of 2 and 3
        // equal the number of adds.
        List interceptorProviders = AsyncUtils.presizedList(2);
        List interceptorCollections = AsyncUtils.presizedList(3);
        interceptorCollections.add(appSettings.interceptorContributions);
        interceptorCollections.add(appSettings.interceptorExtras);
        interceptorProviders.add(cacheFetcher);
        interceptorCollections.add(liveState);
        interceptorProviders.add(localBinding);
        // interceptorChain is consumed by interceptorBinder and also read directly by
        // createRequestHandler and getInterceptorChain.
        this.interceptorChain = ScopedProviders.scoped(new InterceptorChainFactory(1,
                new ProviderSetFactory(interceptorProviders, interceptorCollections)));

        // clock comes from a static factory; sessionProvider, dialogProvider, pendingProvider,
        // statusProvider, widgetSource, backup and clockBinder each pair it with
        // appConfig.schedulerProvider.
        this.clock= ScopedProviders.scoped(StaticBindings.clockFactory);
        this.sessionProvider= ScopedProviders.scoped(new SessionProviderFactory(clock, appConfig.schedulerProvider, 0));

        // requestInfo and requestStatus are unscoped locals over requestContext. requestStatus
        // goes only to storeFactory; requestInfo goes to syncRunner, localeProvider and
        // prefsProvider.
        final RequestInfoFactory requestInfo = new RequestInfoFactory(requestContext);
        final RequestStatusFactory requestStatus = new RequestStatusFactory(requestContext);
        this.storeFactory= ScopedProviders.scoped(
                new StoreModuleFactory(appConfig.preferencesProvider, appConfig.networkStateProvider, providerFactory, requestStatus, appSettings.configProvider));

        final LifecycleBindingFactory lifecycleBinding = new LifecycleBindingFactory(1, lifecycle);
        // syncRunner takes storeFactory, lifecycleBinding and lifecycleState besides many
        // appConfig and appSettings sources. Five locals wrap it with the shared scheduler:
        // syncBinding, syncRunnerBinding, syncEvent, syncListener and syncCallback.
        this.syncRunner= ScopedProviders.scoped(new SyncRunnerFactory(appConfig.applicationSource, appConfig.schedulerProvider,
                appConfig.handlerProvider, requestInfo, providerFactory, appSettings.syncConfigProvider, storeFactory,
                lifecycleBinding, lifecycleState, appConfig.analyticsProvider, appSettings.syncSettingsProvider,
                appConfig.dispatcherFactory, appSettings.configProvider));
        final ConfigBindingFactory syncBinding = new ConfigBindingFactory(syncRunner, scheduler, 0);

        this.localeProvider= ScopedProviders.scoped(
                new LocaleProviderFactory(appConfig.applicationSource, appConfig.localeSource, appConfig.diskProvider,
                        requestInfo, providerFactory, appConfig.preferencesProvider, 0));

        this.prefsProvider= ScopedProviders.scoped(
                new PrefsProviderFactory(appConfig.applicationSource, appConfig.localeSource, requestInfo, providerFactory,
                        appConfig.preferencesProvider, appConfig.loggerProvider, appSettings.prefsSettingsProvider, 0));

        // actionHandler, screenModel and logoutHandler are built by different factories from the
        // same inputs, localeProvider, scheduler and prefsProvider; pairProvider uses
        // localeProvider and prefsProvider alone.
        this.actionHandler= ScopedProviders.scoped(new ActionHandlerFactory(localeProvider, scheduler, prefsProvider, 0));

        this.dialogProvider= ScopedProviders.scoped(
                new DialogProviderFactory(clock, appConfig.schedulerProvider, 0));

        this.pendingProvider= ScopedProviders.scoped(new PendingProviderFactory(clock, appConfig.schedulerProvider, 0));

        // History set: pendingProvider in the first list and appSettings.historyContributions in
        // the second; historyProvider then reaches the dispatcher set through historyBinding.
        List historyProviders = AsyncUtils.presizedList(1);
        List historyCollections = AsyncUtils.presizedList(1);
        historyCollections.add(appSettings.historyContributions);
        historyProviders.add(pendingProvider);
        this.historyProvider= ScopedProviders.scoped(new HistoryProviderFactory(
                new ProviderSetFactory(historyProviders, historyCollections), providerFactory, 1));

        final HistoryBindingFactory historyBinding = new HistoryBindingFactory(historyProvider, scheduler, 0);
        final SyncRunnerBindingFactory syncRunnerBinding = new SyncRunnerBindingFactory(syncRunner, scheduler, 1);
        // sourceState ends up in the dispatcher set's second list.
        this.sourceState= ScopedProviders.scoped(new SourceStateFactory(combinedState, clockSource, 0));

        // reportProvider is reached through three local factories over lifecycle: reportBinding
        // for the dispatcher set, reportListener for the theme controller set and reportTimer for
        // the init set.
        this.reportProvider= ScopedProviders.scoped(new ReportProviderFactory(appConfig.applicationSource, lifecycleState,
                providerFactory, appConfig.contextSource, appSettings.settingsSource));
        final ModuleBindingFactory reportBinding = new ModuleBindingFactory(lifecycle, reportProvider, 3);

        // Dispatcher set: seven first-list entries (two appSettings bindings, actionHandler,
        // dialogProvider, historyBinding, syncRunnerBinding, reportBinding) and three second-list
        // entries (two appSettings entries and sourceState), matching the capacities 7 and 3.
        List dispatcherProviders = AsyncUtils.presizedList(7);
        List dispatcherCollections = AsyncUtils.presizedList(3);
        dispatcherProviders.add(appSettings.dispatcherBindings);
        dispatcherProviders.add(appSettings.dispatcherExtraBindings);
        dispatcherCollections.add(appSettings.dispatcherContributions);
        dispatcherCollections.add(appSettings.dispatcherExtras);
        dispatcherProviders.add(actionHandler);
        dispatcherProviders.add(dialogProvider);
        dispatcherProviders.add(historyBinding);
        dispatcherProviders.add(syncRunnerBinding);
        dispatcherCollections.add(sourceState);
        dispatcherProviders.add(reportBinding);
        this.dispatcher = ScopedProviders.scoped(new DispatcherFactory(1,
                new ProviderSetFactory(dispatcherProviders, dispatcherCollections)));

        // sessionStore needs the finished dispatcher. It is wrapped by sessionBinding for the
        // navigator set, sessionListener for the share set, sessionCallback for the ads set and
        // sessionStoreListener for the message set, and createRequestHandler has lifecycle collect
        // its listeners.
        this.sessionStore= ScopedProviders.scoped(new SessionStoreFactory(dispatcher, providerFactory, appConfig.handlerProvider, scheduler, 0));
        final SessionBindingFactory sessionBinding = new SessionBindingFactory(lifecycle, sessionStore, 1);

        // authConfig and authState are local inputs to authProvider. authBinding places it in the
        // navigator set, and createRequestHandler also binds it to the callback executor.
        final AuthConfigFactory authConfig = new AuthConfigFactory(appConfig.applicationSource, appSettings.environmentSource);
        final AuthStateFactory authState = new AuthStateFactory(lifecycle);
        this.authProvider= ScopedProviders.scoped(new AuthProviderFactory(authConfig, appConfig.applicationSource,
                appConfig.authContextProvider, authState, appSettings.settingsSource, 0));
        final AuthBindingFactory authBinding = new AuthBindingFactory(lifecycle, authProvider, 0);

        // Navigator set: five first-list entries (two appSettings bindings, sessionProvider,
        // syncBinding, authBinding) and three second-list entries (two appSettings entries and
        // sessionBinding). navigator then feeds themeSource, navigatorBinder, rootComponent and
        // mainProvider.
        List navigatorProviders = AsyncUtils.presizedList(5);
        List navigatorCollections = AsyncUtils.presizedList(3);
        navigatorProviders.add(appSettings.navigatorBindings);
        navigatorCollections.add(appSettings.navigatorContributions);
        navigatorCollections.add(appSettings.navigatorExtras);
        navigatorProviders.add(appSettings.navigatorExtraBindings);
        navigatorProviders.add(sessionProvider);
        navigatorProviders.add(syncBinding);
        navigatorCollections.add(sessionBinding);
        navigatorProviders.add(authBinding);
        this.navigator= ScopedProviders.scoped(new IndexedSetFactory(1,
                new ProviderSetFactory(navigatorProviders, navigatorCollections)));

        this.screenModel= ScopedProviders.scoped(
                new ScreenModelFactory(localeProvider, scheduler, prefsProvider, 0));
        // MappedStateFactory is reused here over clock and the scheduler provider, with inputs
        // unlike those it gets for settingsMapper.
        this.statusProvider= ScopedProviders.scoped(
                new MappedStateFactory(clock, appConfig.schedulerProvider, 1));
        final SyncEventFactory syncEvent = new SyncEventFactory(syncRunner, scheduler, 0);

        // Screen set: five first-list entries, ending with screenModel, statusProvider and
        // syncEvent, and the two appSettings screen collections in the second list.
        List screenProviders = AsyncUtils.presizedList(5);
        List screenCollections = AsyncUtils.presizedList(2);
        screenProviders.add(appSettings.screenBindings);
        screenProviders.add(appSettings.screenExtraBindings);
        screenCollections.add(appSettings.screenContributions);
        screenCollections.add(appSettings.screenExtras);
        screenProviders.add(screenModel);
        screenProviders.add(statusProvider);
        screenProviders.add(syncEvent);
        this.screenProvider= ScopedProviders.scoped(new ScreenProviderFactory(1,
                new ProviderSetFactory(screenProviders, screenCollections)));

        // binderFactory is reached only through binderBinding, the single first-list entry of the
        // custom actions set; BinderFactory is built again over clock as clockBinder.
        this.binderFactory= ScopedProviders.scoped(
                new BinderFactory(providerFactory, appConfig.networkStateProvider, 1));
        final BinderBindingFactory binderBinding = new BinderBindingFactory(binderFactory, scheduler, 0);

        List actionProviders = AsyncUtils.presizedList(1);
        List actionCollections = AsyncUtils.presizedList(1);
        actionCollections.add(appSettings.actionContributions);
        actionProviders.add(binderBinding);
        this.customActionsProvider= ScopedProviders.scoped(new ContributionSetFactory(
                new ProviderSetFactory(actionProviders, actionCollections), 1));

        this.widgetSource= ScopedProviders.scoped(
                new WidgetSourceFactory(clock, appConfig.schedulerProvider, 0));

        // Widget set: widgetSource alone in the first list and appSettings.widgetContributions in
        // the second. The resulting widgetBinder goes to rootComponent, mainProvider and
        // createServiceBundle.
        List widgetProviders = AsyncUtils.presizedList(1);
        List widgetCollections = AsyncUtils.presizedList(1);
        widgetCollections.add(appSettings.widgetContributions);
        widgetProviders.add(widgetSource);
        this.widgetBinder= ScopedProviders.scoped(new IndexedSetFactory(2,
                new ProviderSetFactory(widgetProviders, widgetCollections)));

        // repositoryBinder joins disposables with repository and becomes a theme set entry;
        // ModuleBindingFactory also serves as reportBinding over lifecycle and reportProvider.
        this.repositoryBinder= ScopedProviders.scoped(new ModuleBindingFactory(disposables, repository, 2));
        final ListenerFactory syncListener = new ListenerFactory(syncRunner, scheduler, 0);
        final ReportListenerFactory reportListener = new ReportListenerFactory(lifecycle, reportProvider, 2);
        final ContextStateFactory contextState = new ContextStateFactory(appSettings.contextProvider, appConfig.contextSource,
                providerFactory, appSettings.environmentSource);

        // Theme set: eight first-list entries (four from appSettings plus repositoryBinder,
        // syncListener, reportListener and contextState) and three appSettings collections in the
        // second list.
        List themeProviders = AsyncUtils.presizedList(8);
        List themeCollections = AsyncUtils.presizedList(3);
        themeProviders.add(appSettings.themeBindings);
        themeProviders.add(appSettings.themeExtraBindings);
        themeProviders.add(appSettings.themeAdditionalBindings);
        themeCollections.add(appSettings.themeContributions);
        themeCollections.add(appSettings.themeExtras);
        themeCollections.add(appSettings.themeAdditionalContributions);
        themeProviders.add(appSettings.themeLateBindings);
        themeProviders.add(repositoryBinder);
        themeProviders.add(syncListener);
        themeProviders.add(reportListener);
        themeProviders.add(contextState);
        // themeController is read by mainProvider, createRequestHandler's pipeline and
        // createServiceBundle.
        this.themeController = ScopedProviders.scoped(new ContributionSetFactory(
                new ProviderSetFactory(themeProviders, themeCollections), 0));

        // themeSource derives from navigator. themeBinding ties it to disposables for the init
        // set, and createRequestHandler passes its value to the handler as ThemeState.
        this.themeSource = ScopedProviders.scoped(new ThemeSourceFactory(navigator, 0));
        final ThemeBindingFactory themeBinding = new ThemeBindingFactory(disposables, themeSource, 1);

        this.backup= ScopedProviders.scoped(
                new BackupFactory(clock, appConfig.schedulerProvider, 0));

        this.reminderProvider= ScopedProviders.scoped(
                new ScheduledStateFactory(combinedState, scheduler, clockSource, 0));

        final ReportTimerFactory reportTimer = new ReportTimerFactory(lifecycle, reportProvider, 2);

        // Init set: themeBinding, backup and reportTimer in the first list,
        // appSettings.initContributions and reminderProvider in the second. initController then
        // feeds storageProvider, rootComponent and mainProvider.
        List initProviders = AsyncUtils.presizedList(3);
        List initCollections = AsyncUtils.presizedList(2);
        initCollections.add(appSettings.initContributions);
        initProviders.add(themeBinding);
        initProviders.add(backup);
        initCollections.add(reminderProvider);
        initProviders.add(reportTimer);
        this.initController= ScopedProviders.scoped(new InitControllerFactory(
                new ProviderSetFactory(initProviders, initCollections), 1));

        // Navigation set: an empty first list with capacity 0 and only
        // appSettings.navigationContributions in the second.
        List navigationProviders = AsyncUtils.presizedList(0);
        List navigationCollections = AsyncUtils.presizedList(1);
        navigationCollections.add(appSettings.navigationContributions);
        this.navigationSource= ScopedProviders.scoped(new NavigationSourceFactory(
                new ProviderSetFactory(navigationProviders, navigationCollections)));

        this.logoutHandler= ScopedProviders.scoped(
                new ScheduledStateFactory(localeProvider, scheduler, prefsProvider, 1));
        final SessionListenerFactory sessionListener = new SessionListenerFactory(lifecycle, sessionStore, 1);

        // Share set: logoutHandler in the first list, sessionListener in the second.
        List shareProviders = AsyncUtils.presizedList(1);
        List shareCollections = AsyncUtils.presizedList(1);
        shareProviders.add(logoutHandler);
        shareCollections.add(sessionListener);
        this.shareProvider =ScopedProviders.scoped(new SwitchingSetFactory(
                new ProviderSetFactory(shareProviders, shareCollections), 1));

        this.clockBinder= ScopedProviders.scoped(new BinderFactory(clock, appConfig.schedulerProvider, 0));
        final SwitchingBindingFactory syncCallback = new SwitchingBindingFactory(syncRunner, scheduler, 1);
        final SessionCallbackFactory sessionCallback = new SessionCallbackFactory(lifecycle, sessionStore, 2);
        // eventSource is reached through eventBinding in the ads set and eventListener in the
        // network set, and createRequestHandler adds its value to the callback set.
        this.eventSource= ScopedProviders.scoped(
                new ConfigBindingFactory(appConfig.applicationSource, appSettings.configProvider, 2));
        final EventBindingFactory eventBinding = new EventBindingFactory(lifecycle, eventSource, 1);

        // Ads set: clockBinder, syncCallback and eventBinding in the first list,
        // appSettings.adsContributions and sessionCallback in the second. The set stays a local
        // factory consumed only by adsProvider.
        List adsProviders = AsyncUtils.presizedList(3);
        List adsCollections = AsyncUtils.presizedList(2);
        adsCollections.add(appSettings.adsContributions);
        adsProviders.add(clockBinder);
        adsProviders.add(syncCallback);
        adsCollections.add(sessionCallback);
        adsProviders.add(eventBinding);
        final AdsSetFactory adsSet = new AdsSetFactory(new ProviderSetFactory(adsProviders, adsCollections));

        this.pairProvider= ScopedProviders.scoped(new PairProviderFactory(localeProvider, prefsProvider));
        List pairProviders = AsyncUtils.presizedList(1);
        // pairSet is produced from pairProviders, pairProvider and a second, empty list; it joins
        // adsSet and appConfig.handlerProvider as the inputs of adsProvider.
        final ProviderSetFactory pairSet = androidx.appcompat.widget.q_2.b(
                pairProviders, pairProvider, pairProviders, AsyncUtils.presizedList(0));
        this.adsProvider = ScopedProviders.scoped(new AdsProviderFactory(adsSet, pairSet, appConfig.handlerProvider));

        // interceptorBinder wraps interceptorChain and is forwarded into the network set's second
        // list, next to eventListener in the first. networkProvider then goes with initController
        // into storageProvider.
        this.interceptorBinder= ScopedProviders.scoped(new InterceptorBinderFactory(3, interceptorChain));
        final ForwardingFactory interceptorForwarding = new ForwardingFactory(interceptorBinder, 1);
        final EventListenerFactory eventListener = new EventListenerFactory(lifecycle, eventSource, 2);

        List networkProviders = AsyncUtils.presizedList(1);
        List networkCollections = AsyncUtils.presizedList(1);
        networkCollections.add(interceptorForwarding);
        networkProviders.add(eventListener);
        this.networkProvider= ScopedProviders.scoped(new ForwardingFactory(
                new ProviderSetFactory(networkProviders, networkCollections), 0));

        this.storageProvider= ScopedProviders.scoped(
                new StorageProviderFactory(initController, networkProvider, 0));

        // navigatorBinder pairs navigator with providerFactory. Its lifecycle-bound wrapper is the
        // only entry of the timer set, whose second list is empty.
        this.navigatorBinder= ScopedProviders.scoped(new SwitchingBindingFactory(navigator, providerFactory, 2));
        final LocalBindingFactory navigatorBinding = new LocalBindingFactory(lifecycle, navigatorBinder, 1);

        List timerProviders = AsyncUtils.presizedList(1);
        List timerCollections = AsyncUtils.presizedList(0);
        timerProviders.add(navigatorBinding);
        this.timerProvider= ScopedProviders.scoped(new SwitchingSetFactory(
                new ProviderSetFactory(timerProviders, timerCollections), 2));

        this.stateMonitor= ScopedProviders.scoped(
                new StateMonitorFactory(combinedState, scheduler, clockSource, 0));
        final ListenerFactory sessionStoreListener = new ListenerFactory(lifecycle, sessionStore);

        // Message set: an empty first list and three second-list entries
        // (appSettings.messageContributions, stateMonitor and sessionStoreListener).
        // messageProvider also takes the settings context provider and providerFactory.
        List messageProviders = AsyncUtils.presizedList(0);
        List messageCollections = AsyncUtils.presizedList(3);
        messageCollections.add(appSettings.messageContributions);
        messageCollections.add(stateMonitor);
        messageCollections.add(sessionStoreListener);
        this.messageProvider= ScopedProviders.scoped(
                new MessageProviderFactory(
                        appSettings.contextProvider,
                        new ProviderSetFactory(messageProviders, messageCollections),
                        providerFactory, 1));

        // proxyProvider feeds tokenProvider, built next with stateHolder, and rootComponent.
        this.proxyProvider= ScopedProviders.scoped(
                new ProxyProviderFactory(appSettings.contextProvider, appConfig.contextSource, providerFactory, appConfig.proxyConfig));

        this.tokenProvider= ScopedProviders.scoped(
                new TokenProviderFactory(stateHolder, appSettings.contextProvider, proxyProvider, 0));

        // Callback set: callbackBinding over lifecycle and the scheduler provider in the first
        // list, appSettings.callbackContributions in the second.
        final CallbackBindingFactory callbackBinding = new CallbackBindingFactory(lifecycle, appConfig.schedulerProvider);
        List callbackProviders = AsyncUtils.presizedList(1);
        List callbackCollections = AsyncUtils.presizedList(1);
        callbackCollections.add(appSettings.callbackContributions);
        callbackProviders.add(callbackBinding);
        this.callbackProvider= ScopedProviders.scoped(new CallbackProviderFactory(2,
                new ProviderSetFactory(callbackProviders, callbackCollections)));

        // rootComponent is the widest consumer, taking seventeen inputs that mix providers built
        // above with appConfig and appSettings sources.
        this.rootComponent = ScopedProviders.scoped(
                new RootComponentFactory(
                        screenProvider,
                        navigator,
                        appSettings.proxyServiceProvider,
                        initController,
                        appSettings.settingsServiceProvider,
                        appConfig.schedulerProvider,
                        messageProvider,
                        combinedState,
                        tokenProvider,
                        proxyProvider,
                        appConfig.analyticsProvider,
                        callbackProvider,
                        appConfig.preferencesProvider,
                        appConfig.networkStateProvider,
                        appConfig.diskProvider,
                        appConfig.loggerProvider,
                        widgetBinder
        ));
        // mainProvider takes the same eleven providers, in the same order, that
        // createServiceBundle resolves one by one.
        this.mainProvider = ScopedProviders.scoped(
                new MainProviderFactory(
                        screenProvider,
                        widgetBinder,
                        dispatcher,
                        navigator,
                        themeController,
                        adsProvider,
                        appSettings.settingsServiceProvider,
                        navigationSource,
                        initController,
                        timerProvider,
                        shareProvider
                ));
    }

    @Override
    public final ScreenController getScreenController() {
        // Each getter casts whatever get() returns to the declared type, so the factory behind the
        // provider has to produce that type or the cast throws ClassCastException.
        return (ScreenController) screenProvider.get();
    }

    @Override
    public final EventDispatcher getEventDispatcher() {
        return (EventDispatcher) dispatcher.get();
    }

    @Override
    public final TimerService getTimerService() {
        return (TimerService) timerProvider.get();
    }

    @Override
    public final StorageService getStorageService() {
        return (StorageService) storageProvider.get();
    }

    /**
     * Creates a new handler on every call. The pipeline, its metadata, the listener set, the
     * callback set and the RequestState are fresh, while the services come from get() on the
     * providers.
     */
    @Override
    public final RequestHandler createRequestHandler() {
        RequestQueue requestQueue = (RequestQueue) this.requestContext.requestQueue;
        NullChecks.requireNonNull(requestQueue);
        // requestOptions is read from requestContext three times, for the pipeline, the metadata
        // and the handler, and each read is null-checked.
        RequestOptions requestOptions = (RequestOptions) this.requestContext.requestOptions;
        NullChecks.requireNonNull(requestOptions);
        InterceptorChain interceptors = (InterceptorChain) interceptorChain.get();
        ThemeService themeService = (ThemeService) themeController.get();
        ClientInfo clientInfo = this.appSettings.environment.clientInfo;
        RequestOptions metadataOptions = (RequestOptions) this.requestContext.requestOptions;
        NullChecks.requireNonNull(metadataOptions);
        String requestId = (String) this.requestContext.requestId;
        SessionInfo sessionInfo = (SessionInfo) this.appSettings.sessionInfoProvider.get();
        // createRequestState is invoked once per call, so each handler's metadata carries its own
        // RequestState.
        RequestState requestState = this.requestContext.createRequestState();
        String identifier = (String) this.appSettings.identifierProvider.get();
        RequestMetadata metadata = new RequestMetadata(metadataOptions, requestId, sessionInfo, requestState, identifier);
        ClockService clockService = (ClockService) clock.get();
        int setCapacity = FixedSet.capacityHint;
        // The listener set holds the environment's listeners followed by one ExecutorBinding that
        // runs the event listener service on the default executor, which is null-checked first.
        FixedSetBuilder listenerBuilder = new FixedSetBuilder(2);
        listenerBuilder.addAll(this.appSettings.environment.listeners);
        EventListenerService eventListener = (EventListenerService) this.appSettings.eventListenerProvider.get();
        TaskExecutor defaultExecutor = AppExecutors.defaultExecutor;
        NullChecks.requireNonNull(defaultExecutor);
        listenerBuilder.add(new ExecutorBinding(eventListener, defaultExecutor));
        FixedSet listeners = listenerBuilder.build();
        ListenerSet listenerSet = new ListenerSet(listeners);
        RequestPipeline pipeline = new RequestPipeline(requestQueue, requestOptions, interceptors, themeService,
                clientInfo, metadata, clockService, listenerSet);

        Context context = (Context) this.appSettings.contextProvider.get();
        BaseModule module = this.lifecycle;
        ModuleConfig config = module.config;
        ModuleState state = module.state;
        NullChecks.requireNonNull(state);
        // The callback set holds the listeners lifecycle collects from the session store, then the
        // auth and event services, each bound to the callback executor.
        FixedSetBuilder callbackBuilder = new FixedSetBuilder(3);
        Set sessionListeners = this.lifecycle.collectListeners((SessionStore) sessionStore.get());
        NullChecks.requireNonNull(sessionListeners);
        callbackBuilder.addAll(sessionListeners);
        AuthService authService = (AuthService) authProvider.get();
        TaskExecutor callbackExecutor = AppExecutors.callbackExecutor;
        callbackBuilder.add(new ExecutorBinding(authService, callbackExecutor));
        EventService eventService = (EventService) eventSource.get();
        callbackBuilder.add(new ExecutorBinding(eventService, callbackExecutor));
        FixedSet callbacks = callbackBuilder.build();
        CallbackSet callbackSet = new CallbackSet(callbacks);
        AdsService adsService = (AdsService) adsProvider.get();
        ProxyService proxyService = (ProxyService) this.appSettings.proxyServiceProvider.get();
        ThemeState themeState = (ThemeState) themeSource.get();
        RequestOptions handlerOptions = (RequestOptions) this.requestContext.requestOptions;
        NullChecks.requireNonNull(handlerOptions);
        TimeSource timeSource = (TimeSource) this.appConfig.timeSourceProvider.get();
        RequestTracker requestTracker = (RequestTracker) this.appSettings.requestTrackerProvider.get();
        return new RequestHandler(pipeline, context, config, state, callbackSet, adsService, proxyService, themeState,
                handlerOptions, timeSource, requestTracker);
    }

    @Override
    public final RootService getRootService() {
        return (RootService) rootComponent.get();
    }

    public final InitService getInitService() {
        return (InitService) initController.get();
    }

    public final InterceptorChain getInterceptorChain() {
        return (InterceptorChain) interceptorChain.get();
    }

    public final NavigationService getNavigationService() {
        return (NavigationService) navigator.get();
    }

    public final MainService getMainService() {
        return (MainService) mainProvider.get();
    }

    /**
     * Resolves the eleven providers behind mainProvider, in the same order, and wraps their
     * current values in a new ServiceBundle.
     */
    public final ServiceBundle createServiceBundle() {
        return new ServiceBundle(
                (ScreenController) screenProvider.get(),
                (WidgetService) widgetBinder.get(),
                (EventDispatcher) dispatcher.get(),
                (NavigationService) navigator.get(),
                (ThemeService) themeController.get(),
                (AdsService) adsProvider.get(),
                (SettingsService) appSettings.settingsServiceProvider.get(),
                (NavigationEventSource) navigationSource.get(),
                (InitService) initController.get(),
                (TimerService) timerProvider.get(),
                (ShareService) shareProvider.get());
    }
}
