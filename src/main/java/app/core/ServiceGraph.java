/*
 * Wires one component's object graph from an app graph, a module graph, a context holder and an
 * activity holder. The constructor builds each provider field in dependency order, so every
 * factory receives providers assigned on earlier lines. Many multi-bindings are assembled into
 * SetProvider instances, either from two presized lists or from a SetProviderBuilder, and then
 * wrapped in a set factory. A DelegateProvider is handed out before its target exists and bound
 * near the end of the constructor, which closes a cycle between the manifest and player links. The
 * accessor methods then pull finished objects from these providers, and buildPresenterBundle
 * assembles a fresh bundle for both session factories and buildMainPresenter.
 */
package app.core;

import android.content.Context;
import android.view.View;

import checks.NullChecks;
import color.ColorConverter;
import disposal.DisposableGroup;
import events.EventHub;
import lists.ListSizing;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ServiceGraph extends ServiceComponent {
   public final AppGraph appConfig;
   public final ModuleGraph appModule;
   public final ContextModule contextHolder;
   public final DisposableGroup disposables;
   public final EventHub eventBus;
   public final ClientFactory clientFactory;
   /**
    * Fields typed InstanceProvider are read back through get() by the accessor methods, while
    * fields of concrete types such as sessionStore, networkMonitor and threadPoolHolder are single
    * instances built once in the constructor.
    */
   public final InstanceProvider httpClientProvider;
   public final InstanceProvider retryPolicyProvider;
   public final InstanceProvider schedulerProvider;
   public final InstanceProvider cacheProvider;
   public final InstanceProvider requestProvider;
   public final InstanceProvider dataSourceProvider;
   public final InstanceProvider storeProvider;
   public final InstanceProvider navigatorProvider;
   public final InstanceProvider analyticsProvider;
   public final SessionStore sessionStore;
   public final InstanceProvider contextProvider;
   public final InstanceProvider cacheStoreProvider;
   public final NetworkMonitor networkMonitor;
   public final ConnectivityProvider connectivityProvider;
   public final InstanceProvider locationProvider;
   public final ActivityModule activityHolder;
   public final ThreadPoolHolder threadPoolHolder;
   public final InstanceProvider pipelineProvider;
   public final InstanceProvider resultProvider;
   public final InstanceProvider formatProvider;
   public final InstanceProvider sourceProvider;
   public final InstanceProvider playerProvider;
   public final InstanceProvider uploadProvider;
   public final InstanceProvider fileProvider;
   public final InstanceProvider mediaStoreProvider;
   public final InstanceProvider resultCacheProvider;
   public final InstanceProvider previewProvider;
   public final InstanceProvider syncProvider;
   public final InstanceProvider stateProvider;
   public final InstanceProvider keyProvider;
   public final InstanceProvider workerProvider;
   public final InstanceProvider presenterProvider;
   public final InstanceProvider settingsProvider;
   public final InstanceProvider loggerProvider;
   public final InstanceProvider adProvider;
   public final InstanceProvider helperProvider;
   public final InstanceProvider cutoutProvider;
   public final InstanceProvider dialogProvider;
   public final InstanceProvider tokenProvider;
   public final InstanceProvider networkProvider;
   public final InstanceProvider cursorProvider;
   public final InstanceProvider clockProvider;
   public final InstanceProvider cacheKeyProvider;
   public final InstanceProvider httpProvider;
   public final InstanceProvider mediaProvider;
   public final InstanceProvider mapProvider;
   public final InstanceProvider exportProvider;
   public final InstanceProvider updateProvider;
   public final InstanceProvider paymentProvider;
   /**
    * Created empty in the constructor and given its delegate only after the objects that hold it
    * exist.
    */
   public final DelegateProvider deferredProvider;
   public final InstanceProvider mapperProvider;
   public final InstanceProvider gatewayProvider;
   public final InstanceProvider playerBinder;
   public final InstanceProvider encoderProvider;
   public final InstanceProvider decoderProvider;
   public final InstanceProvider engineProvider;
   public final InstanceProvider reportScheduler;

   /**
    * Order matters throughout: each factory takes providers built on earlier lines, for example
    * tokenProvider needs presenterProvider and dialogProvider, so an assignment cannot move above
    * the ones it reads. Values such as clientFactory, sessionLinker, contextProvider and
    * app.executorProvider are created or read once and reused by many factories.
    */
   public ServiceGraph(AppGraph app, ModuleGraph mod, ContextModule contextHolder, ActivityModule activityHolder) {
      this.appConfig = app;
      this.appModule = mod;
      // One DisposableGroup is shared by retryPolicyProvider, networkProvider and cursorLink.
      this.disposables = new DisposableGroup();
      // This local clock feeds only clockBinding; requestProvider instead reads the static
      // ClockSource.timeSource.
      ClockSource clock = new ClockSource();
      this.activityHolder = activityHolder;
      this.contextHolder = contextHolder;
      this.eventBus = new EventHub();
      new EmptyModule();
      this.clientFactory = new ClientFactory(contextHolder);
      this.httpClientProvider = ScopedProviders.cached(new HttpClientFactory(mod.appContext, this.clientFactory, app.clientSettings));
      // The trailing int differs between uses of one factory class, here 1 versus 0 for
      // cacheRetryLink, so it has to stay paired with the inputs it is passed with.
      this.retryPolicyProvider = ScopedProviders.cached(new RetryPolicyFactory(this.disposables, this.httpClientProvider, 1));
      this.schedulerProvider = ScopedProviders.cached(new SchedulerFactory(app.schedulerSource, 1));
      this.cacheProvider = ScopedProviders.cached(new CacheFactory(this.clientFactory, 1));
      this.requestProvider = ScopedProviders.cached(
         new RequestFactory(this.clientFactory, app.appInfo, this.cacheProvider, ClockSource.timeSource)
      );
      // DataSourceFactory is used again for fileProvider with contextProvider, the executor
      // provider and 1 instead.
      this.dataSourceProvider = ScopedProviders.cached(new DataSourceFactory(app.contextFactory, this.requestProvider, 0));
      StoreInput parser = SharedBindings.storeInput;
      this.storeProvider = ScopedProviders.cached(new StoreFactory(this.requestProvider, this.schedulerProvider, parser, 0));
      this.navigatorProvider = ScopedProviders.cached(
         new NavigatorFactory(
            this.schedulerProvider, this.dataSourceProvider, app.executorProvider, this.storeProvider, app.taskQueue, 0
         )
      );
      // One static value reused as an argument by many links and factories below, including the
      // analytics, format, upload, preview, key, token, settings, export, auth and gateway
      // bindings.
      SessionLinker sessionLinker = com.bumptech.glide.manager.f_2.s;
      this.analyticsProvider = ScopedProviders.cached(
         new AnalyticsFactory(this.navigatorProvider, sessionLinker, this.cacheProvider, 0)
      );
      // A plain instance shared by clockBinding, the pipeline factory, the result cache factory
      // and the manifest factory.
      this.sessionStore = new SessionStore(activityHolder);
      ClockBinding clockBinding = new ClockBinding(clock, new SessionStoreBinding(this.sessionStore), 2);
      int setSizeHint = SetProvider.sizeHint;
      // The result set's lists end up with exactly their hinted sizes: factoryList holds
      // retryPolicyProvider then clockBinding (2), and builderList holds resultListeners,
      // resultObservers, then analyticsProvider (3); add order fixes the order within each list.
      List factoryList = ListSizing.presized(2);
      List builderList = ListSizing.presized(3);
      builderList.add(mod.resultListeners);
      builderList.add(mod.resultObservers);
      factoryList.add(this.retryPolicyProvider);
      builderList.add(this.analyticsProvider);
      factoryList.add(clockBinding);
      SetProvider resultSet = new SetProvider(factoryList, builderList);
      this.resultProvider = ScopedProviders.cached(new ResultSetFactory(1, resultSet));
      // Wraps the static SharedBindings.contextBinding; the cache store, file, sync, state, ad,
      // cutout, clock and export factories and the ResultAssembler all read this one provider.
      this.contextProvider = ScopedProviders.cached(SharedBindings.contextBinding);
      this.cacheStoreProvider = ScopedProviders.cached(new CacheStoreFactory(this.contextProvider, app.executorProvider, 0));
      // NetworkMonitor and ConnectivityProvider are built directly from contextHolder and not
      // wrapped, and both are passed to several factories below.
      this.networkMonitor = new NetworkMonitor(contextHolder);
      this.connectivityProvider = new ConnectivityProvider(contextHolder);
      this.locationProvider = ScopedProviders.cached(
         new LocationFactory(app.connectionState, app.networkState, this.clientFactory, this.connectivityProvider, mod.deviceInfo)
      );
      this.threadPoolHolder = new ThreadPoolHolder(activityHolder);
      // The pipeline provider is shared by FormatLink, MediaStoreLink, TokenLink, ExportLink and
      // AuthLink, and its value is added to every presenter bundle.
      this.pipelineProvider = ScopedProviders.cached(
         new PipelineFactory(
            app.contextFactory,
            app.executorProvider,
            app.sharedState,
            this.networkMonitor,
            this.clientFactory,
            mod.pipelineConfig,
            this.locationProvider,
            this.threadPoolHolder,
            this.sessionStore,
            app.clockSource,
            mod.pipelineOptions,
            app.presenterDefaults,
            mod.deviceInfo
         )
      );
      FormatLink formatLink = new FormatLink(this.pipelineProvider, sessionLinker, 0);
      // Format set: formatListener, cacheStoreProvider and formatLink fill the first list to its
      // hint of 3, and the two format collections fill the second to 2.
      List factoryListB = ListSizing.presized(3);
      List builderListB = ListSizing.presized(2);
      factoryListB.add(mod.formatListener);
      builderListB.add(mod.formatListeners);
      builderListB.add(mod.formatObservers);
      factoryListB.add(this.cacheStoreProvider);
      factoryListB.add(formatLink);
      SetProvider formatSet = new SetProvider(factoryListB, builderListB);
      // FormatSetFactory is used again for helperProvider with 2 as its first argument.
      this.formatProvider = ScopedProviders.cached(new FormatSetFactory(1, formatSet));
      this.sourceProvider = ScopedProviders.cached(
         new SourceFactory(
            app.contextFactory, app.storageProvider, app.diskCache, this.networkMonitor, this.clientFactory, app.connectionState, 0
         )
      );
      this.playerProvider = ScopedProviders.cached(
         new PlayerFactory(
            app.contextFactory,
            app.storageProvider,
            this.networkMonitor,
            this.clientFactory,
            app.connectionState,
            app.labelProvider,
            mod.playerConfig,
            0
         )
      );
      // Upload, preview and media providers all take sourceProvider, sessionLinker and
      // playerProvider and differ only in factory class and trailing int.
      this.uploadProvider = ScopedProviders.cached(new UploadFactory(this.sourceProvider, sessionLinker, this.playerProvider, 0));
      this.fileProvider = ScopedProviders.cached(new DataSourceFactory(this.contextProvider, app.executorProvider, 1));
      MediaStoreLink mediaStoreLink = new MediaStoreLink(this.pipelineProvider, sessionLinker, 0);
      // Media store set: two module bindings, uploadProvider, fileProvider and mediaStoreLink fill
      // the first list to 5, and two collections fill the second to 2.
      List factoryListC = ListSizing.presized(5);
      List builderListC = ListSizing.presized(2);
      factoryListC.add(mod.mediaStoreListener);
      factoryListC.add(mod.mediaStoreObserver);
      builderListC.add(mod.mediaStoreListeners);
      builderListC.add(mod.mediaStoreObservers);
      factoryListC.add(this.uploadProvider);
      factoryListC.add(this.fileProvider);
      factoryListC.add(mediaStoreLink);
      SetProvider mediaStoreSet = new SetProvider(factoryListC, builderListC);
      this.mediaStoreProvider = ScopedProviders.cached(new MediaStoreSetFactory(1, mediaStoreSet));
      this.resultCacheProvider = ScopedProviders.cached(
         new ResultCacheFactory(app.contextFactory, this.sessionStore, this.clientFactory, app.appInfo, 0)
      );
      // resultLink is used only in the presenter set below.
      ResultCacheLink resultLink = new ResultCacheLink(activityHolder, this.resultCacheProvider, 0);
      this.previewProvider = ScopedProviders.cached(
         new PreviewFactory(this.sourceProvider, sessionLinker, this.playerProvider, 0)
      );
      this.syncProvider = ScopedProviders.cached(new SyncFactory(this.contextProvider, app.executorProvider, 0));
      this.stateProvider = ScopedProviders.cached(new StateFactory(this.contextProvider, app.executorProvider, 0));
      // Key set with one entry per list; keyLink and keyStateLink both read the resulting
      // keyProvider.
      List factoryListD = ListSizing.presized(1);
      List builderListD = ListSizing.presized(1);
      builderListD.add(mod.keyListeners);
      factoryListD.add(this.stateProvider);
      SetProvider keyValues = new SetProvider(factoryListD, builderListD);
      this.keyProvider = ScopedProviders.cached(new KeySetFactory(keyValues, this.clientFactory, 1));
      KeyLink keyLink = new KeyLink(this.keyProvider, sessionLinker, 0);
      TokenLink tokenLink = new TokenLink(this.pipelineProvider, sessionLinker, 1);
      this.workerProvider = ScopedProviders.cached(new WorkerFactory(this.navigatorProvider, this.cacheProvider, 0));
      // factoryListE receives seven entries, matching its hint of 7.
      List factoryListE = ListSizing.presized(7);
      List builderListE = ListSizing.presized(3);
      factoryListE.add(mod.presenterListener);
      factoryListE.add(mod.presenterObserver);
      builderListE.add(mod.presenterListeners);
      builderListE.add(mod.presenterObservers);
      factoryListE.add(resultLink);
      factoryListE.add(this.previewProvider);
      factoryListE.add(this.syncProvider);
      factoryListE.add(keyLink);
      factoryListE.add(tokenLink);
      // Unlike most sets, this one comes from a static call that receives builderListE in both its
      // first and last positions, with workerProvider and factoryListE between them.
      SetProvider presenterSet = androidx.appcompat.widget.q_2.b(
         builderListE,
         this.workerProvider,
         factoryListE,
         builderListE
      );
      this.presenterProvider = ScopedProviders.cached(new PresenterSetFactory(1, presenterSet));
      this.settingsProvider = ScopedProviders.cached(new SettingsFactory(this.clientFactory, app.networkState, 1));
      // settingsLink reads settingsProvider and is the only single entry in the logger set.
      SettingsLink settingsLink = new SettingsLink(this.settingsProvider, sessionLinker, 0);
      List factoryListF = ListSizing.presized(1);
      List builderListF = ListSizing.presized(1);
      builderListF.add(mod.loggerListeners);
      factoryListF.add(settingsLink);
      SetProvider loggerSet = new SetProvider(factoryListF, builderListF);
      this.loggerProvider = ScopedProviders.cached(new LoggerSetFactory(loggerSet, 1));
      this.adProvider = ScopedProviders.cached(new AdFactory(this.contextProvider, app.executorProvider, 0));
      List factoryListG = ListSizing.presized(1);
      List builderListG = ListSizing.presized(1);
      builderListG.add(mod.helperListeners);
      factoryListG.add(this.adProvider);
      SetProvider helperSet = new SetProvider(factoryListG, builderListG);
      // helperSet holds adProvider plus the module's helper collection.
      this.helperProvider = ScopedProviders.cached(new FormatSetFactory(2, helperSet));
      this.cutoutProvider = ScopedProviders.cached(new CutoutFactory(this.contextProvider, app.executorProvider, 0));
      KeyStateLink keyStateLink = new KeyStateLink(this.keyProvider, sessionLinker, 0);
      List factoryListH = ListSizing.presized(2);
      List builderListH = ListSizing.presized(1);
      builderListH.add(mod.dialogListeners);
      factoryListH.add(this.cutoutProvider);
      factoryListH.add(keyStateLink);
      SetProvider dialogSet = new SetProvider(factoryListH, builderListH);
      // DialogSetFactory is used again for mapProvider with 1 as its trailing int.
      this.dialogProvider = ScopedProviders.cached(new DialogSetFactory(dialogSet, 0));
      // StoreFactory is used again here with 1, taking clientFactory, presenterProvider and
      // dialogProvider, so this line must follow both of those providers.
      this.tokenProvider = ScopedProviders.cached(
         new StoreFactory(this.clientFactory, this.presenterProvider, this.dialogProvider, 1)
      );
      // Its value is used directly as a ListenerEntry in buildPresenterBundle and is also added to
      // the sync set; NetworkFactory is used again for tokenNetworkLink with 1.
      this.networkProvider = ScopedProviders.cached(new NetworkFactory(this.disposables, this.httpClientProvider, 2));
      this.cursorProvider = ScopedProviders.cached(new CursorFactory(this.formatProvider, 0));
      // cursorLink depends on formatProvider through cursorProvider.
      CursorLink cursorLink = new CursorLink(this.disposables, this.cursorProvider, 1);
      this.clockProvider = ScopedProviders.cached(new ClockFactory(this.contextProvider, this.appConfig.executorProvider, 0));
      List factoryListI = ListSizing.presized(2);
      List builderListI = ListSizing.presized(1);
      builderListI.add(this.appModule.cacheKeyListeners);
      factoryListI.add(cursorLink);
      factoryListI.add(this.clockProvider);
      SetProvider cacheKeySet = new SetProvider(factoryListI, builderListI);
      this.cacheKeyProvider = ScopedProviders.cached(new CacheKeySetFactory(cacheKeySet, 1));
      // The HTTP set has no single entries: the first list is presized to 0 and left empty, and
      // only httpListeners goes into the second.
      List factoryListJ = ListSizing.presized(0);
      List builderListJ = ListSizing.presized(1);
      builderListJ.add(this.appModule.httpListeners);
      SetProvider httpSet = new SetProvider(factoryListJ, builderListJ);
      this.httpProvider = ScopedProviders.cached(new HttpSetFactory(httpSet));
      this.mediaProvider = ScopedProviders.cached(
         new MediaFactory(this.sourceProvider, sessionLinker, this.playerProvider, 1)
      );
      List factoryListK = ListSizing.presized(1);
      // The map set follows the same static-call pattern, with factoryListK passed both first and
      // third, mediaProvider second, and a new empty list last.
      SetProvider mapSet = androidx.appcompat.widget.q_2.b(factoryListK, this.mediaProvider, factoryListK, ListSizing.presized(0));
      this.mapProvider = ScopedProviders.cached(new DialogSetFactory(mapSet, 1));
      this.exportProvider = ScopedProviders.cached(new SettingsFactory(this.contextProvider, app.executorProvider, 0));
      ExportLink exportLink = new ExportLink(this.pipelineProvider, sessionLinker, 1);
      List factoryListL = ListSizing.presized(2);
      List builderListL = ListSizing.presized(1);
      builderListL.add(this.appModule.exportListeners);
      factoryListL.add(this.exportProvider);
      factoryListL.add(exportLink);
      SetProvider exportSet = new SetProvider(factoryListL, builderListL);
      // exportEntries is used only as an input to paymentProvider, together with updateSet and the
      // shared state.
      ExportSet exportEntries = new ExportSet(exportSet);
      this.updateProvider = ScopedProviders.cached(new UpdateFactory(this.sourceProvider, this.playerProvider));
      List factoryListM = ListSizing.presized(1);
      SetProvider updateSet = androidx.appcompat.widget.q_2.b(factoryListM, this.updateProvider, factoryListM, ListSizing.presized(0));
      this.paymentProvider = ScopedProviders.cached(new PaymentFactory(exportEntries, updateSet, this.appConfig.sharedState));
      CloudLink cloudLink = new CloudLink(activityHolder, this.tokenProvider, 0);
      // The same RetryPolicyFactory class as retryPolicyProvider, here left unwrapped and added to
      // the sync set.
      RetryPolicyFactory cacheRetryLink = new RetryPolicyFactory(activityHolder, this.resultCacheProvider, 0);
      PaymentLink paymentLink = new PaymentLink(
         this.appModule.appContext, this.appConfig.appInfo, this.clientFactory, this.appModule.requestTracker
      );
      AuthLink authLink = new AuthLink(this.pipelineProvider, sessionLinker, 0);
      // The hints 8 and 4 match this builder's calls: eight addProvider (the three sync bindings,
      // syncHandler, cacheRetryLink, paymentLink, networkProvider, authLink) and four
      // addCollectionProvider (three collections plus cloudLink).
      SetProviderBuilder syncSetBuilder = new SetProviderBuilder(8, 4);
      syncSetBuilder.addProvider(this.appModule.syncListener);
      syncSetBuilder.addProvider(this.appModule.syncObserver);
      syncSetBuilder.addProvider(this.appModule.syncWatcher);
      syncSetBuilder.addCollectionProvider(this.appModule.syncListeners);
      syncSetBuilder.addCollectionProvider(this.appModule.syncObservers);
      syncSetBuilder.addCollectionProvider(this.appModule.syncWatchers);
      syncSetBuilder.addProvider(this.appModule.syncHandler);
      syncSetBuilder.addCollectionProvider(cloudLink);
      syncSetBuilder.addProvider(cacheRetryLink);
      syncSetBuilder.addProvider(paymentLink);
      syncSetBuilder.addProvider(this.networkProvider);
      syncSetBuilder.addProvider(authLink);
      SetProvider syncSet = syncSetBuilder.build();
      // syncLink carries the sync set into the ResultAssembler.
      SyncLink syncLink = new SyncLink(activityHolder, syncSet, 0);
      PathResolver pathResolver = new PathResolver(contextHolder);
      PathFactory pathFactory = new PathFactory(
         this.clientFactory,
         pathResolver,
         this.appModule.sessionSettings,
         this.connectivityProvider,
         this.appModule.clientLabel
      );
      List factoryListN = ListSizing.presized(1);
      List builderListN = ListSizing.presized(1);
      builderListN.add(this.appModule.queueListeners);
      factoryListN.add(this.appModule.queueListener);
      SetProvider queueSet = new SetProvider(factoryListN, builderListN);
      // Queue set: queueListener and queueListeners, one per list.
      QueueSet queueEntries = new QueueSet(queueSet);
      // ResultAssembler gathers the result provider, sync link, media queue, path factory and
      // queue set, and is passed only into manifestLink.
      ResultAssembler resultAssembler = new ResultAssembler(
         this.networkMonitor,
         this.clientFactory,
         this.resultProvider,
         syncLink,
         this.appModule.mediaQueue,
         pathFactory,
         this.contextProvider,
         queueEntries
      );
      StateLink stateLink = new StateLink(activityHolder);
      SessionLink sessionLink = new SessionLink(activityHolder);
      // manifestLink needs a provider for the player link, but that link is built from mediaLink,
      // which wraps manifestLink; the empty DelegateProvider lets manifestLink be built first.
      this.deferredProvider = new DelegateProvider();
      ManifestFactory manifestLink = new ManifestFactory(
         resultAssembler,
         this.appModule.appContext,
         stateLink,
         this.threadPoolHolder,
         this.sessionStore,
         sessionLink,
         this.appModule.statsTracker,
         this.loggerProvider,
         this.deferredProvider,
         app.executorProvider
      );
      ManifestLink mediaLink = new ManifestLink(manifestLink);
      // playerLink depends on manifestLink through mediaLink, which completes the cycle that the
      // delegate assignment below closes.
      PlayerLinkFactory playerLink = new PlayerLinkFactory(
         this.appModule.appContext, this.appModule.adapterRegistry, this.appModule.requestTracker, mediaLink
      );
      // The delegate may only be bound once.
      if (this.deferredProvider.delegate != null) {
         throw new IllegalStateException();
      } else {
         // From here the deferred provider resolves to playerLink. The remaining fields are
         // assigned only in this branch, and the other branch throws, so the constructor never
         // finishes with them unset.
         this.deferredProvider.delegate = playerLink;
         NetworkFactory tokenNetworkLink = new NetworkFactory(activityHolder, this.tokenProvider, 1);
         MapperLink mapperLink = new MapperLink(app.contextFactory, this.appModule.requestTracker);
         // MapperFactory's product reaches the player set through mapperBinding.
         this.mapperProvider = ScopedProviders.cached(new MapperFactory(2, mapperLink));
         MapperBinding mapperBinding = new MapperBinding(activityHolder, this.mapperProvider);
         this.gatewayProvider = ScopedProviders.cached(
            new GatewayFactory(this.navigatorProvider, sessionLinker, this.cacheProvider, 0)
         );
         List factoryListO = ListSizing.presized(1);
         List builderListO = ListSizing.presized(3);
         builderListO.add(this.appModule.playerListeners);
         builderListO.add(tokenNetworkLink);
         factoryListO.add(mapperBinding);
         // The player set follows the same static-call pattern, with builderListO first and last
         // and gatewayProvider and factoryListO between them.
         SetProvider playerSet = androidx.appcompat.widget.q_2.b(builderListO, this.gatewayProvider, factoryListO, builderListO);
         this.playerBinder = ScopedProviders.cached(
            new PlayerBinderFactory(this.appModule.appContext, playerSet, this.clientFactory, 1)
         );
         this.encoderProvider = ScopedProviders.cached(
            new EncoderFactory(this.appModule.appContext, app.appInfo, this.clientFactory, app.encoderSettings)
         );
         // The decoder needs eventBus and encoderProvider, so it must follow the encoder.
         this.decoderProvider = ScopedProviders.cached(
            new DecoderFactory(this.eventBus, this.appModule.appContext, this.encoderProvider, 0)
         );
         TrackLink trackLink = new TrackLink(activityHolder, this.appModule.trackConfig, 1);
         List factoryListP = ListSizing.presized(1);
         List builderListP = ListSizing.presized(1);
         builderListP.add(this.appModule.engineListeners);
         factoryListP.add(trackLink);
         SetProvider engineSet = new SetProvider(factoryListP, builderListP);
         this.engineProvider = ScopedProviders.cached(new EngineSetFactory(2, engineSet));
         // Built last because it reads the media store, format, cache key, player binder,
         // navigator, decoder, encoder, engine and helper providers, all assigned above.
         this.reportScheduler = ScopedProviders.cached(
            new ReportSchedulerFactory(
               this.mediaStoreProvider,
               this.formatProvider,
               this.appModule.reportConfig,
               this.cacheKeyProvider,
               this.appModule.progressState,
               app.executorProvider,
               this.playerBinder,
               this.navigatorProvider,
               this.decoderProvider,
               this.encoderProvider,
               app.clockSource,
               this.engineProvider,
               app.connectionState,
               app.networkState,
               app.diskCache,
               app.labelProvider,
               this.helperProvider
            )
         );
      }
   }

   public final ResultHandler getResultHandler() {
      // The cast relies on the result set factory producing a ResultHandler; any other type throws
      // ClassCastException.
      return (ResultHandler)this.resultProvider.get();
   }

   public final PlayerBinding getPlayerBinding() {
      return (PlayerBinding)this.playerBinder.get();
   }

   /**
    * The playback and preview sessions take the same ten arguments in the same order; each call
    * builds a new presenter bundle, while the other arguments come from the provider fields and
    * the module's progress state.
    */
   public final PlaybackSession createPlaybackSession() {
      return new PlaybackSession(
         (MediaStoreState)this.mediaStoreProvider.get(),
         (HelperState)this.helperProvider.get(),
         (CatalogView)this.presenterProvider.get(),
         (FormatState)this.formatProvider.get(),
         this.buildPresenterBundle(),
         (ProgressState)this.appModule.progressState.get(),
         (CacheKeyState)this.cacheKeyProvider.get(),
         (HttpState)this.httpProvider.get(),
         (MapState)this.mapProvider.get(),
         (PaymentState)this.paymentProvider.get()
      );
   }

   public final PreviewSession createPreviewSession() {
      return new PreviewSession(
         (MediaStoreState)this.mediaStoreProvider.get(),
         (HelperState)this.helperProvider.get(),
         (CatalogView)this.presenterProvider.get(),
         (FormatState)this.formatProvider.get(),
         this.buildPresenterBundle(),
         (ProgressState)this.appModule.progressState.get(),
         (CacheKeyState)this.cacheKeyProvider.get(),
         (HttpState)this.httpProvider.get(),
         (MapState)this.mapProvider.get(),
         (PaymentState)this.paymentProvider.get()
      );
   }

   public final ReportScheduler getReportScheduler() {
      return (ReportScheduler)this.reportScheduler.get();
   }

   /**
    * Unlike the other two sessions, this one takes no presenter bundle and instead uses the
    * logger, player binding and navigator state.
    */
   public final SummarySession createSummarySession() {
      MediaStoreState mediaStoreState = (MediaStoreState)this.mediaStoreProvider.get();
      CatalogView catalogView = (CatalogView)this.presenterProvider.get();
      EventLogger logger = (EventLogger)this.loggerProvider.get();
      PlayerBinding playerBinding = (PlayerBinding)this.playerBinder.get();
      NavigatorState navigatorState = (NavigatorState)this.navigatorProvider.get();
      return new SummarySession(mediaStoreState, catalogView, logger, playerBinding, navigatorState);
   }

   @Override
   public final CatalogView createCatalogView() {
      // Reads the same presenterProvider that supplies the CatalogView argument of the session
      // factories.
      return (CatalogView)this.presenterProvider.get();
   }

   @Override
   public final MainPresenter buildMainPresenter() {
      Contents contents = (Contents)this.contextHolder.contents;
      NullChecks.checkNotNull(contents);
      Placement placement = (Placement)this.contextHolder.placement;
      NullChecks.checkNotNull(placement);
      ResultHandler resultHandler = (ResultHandler)this.resultProvider.get();
      PresenterBundle bundle = this.buildPresenterBundle();
      Navigation navigation = this.appModule.baseModule.navigation;
      Placement requestPlacement = (Placement)this.contextHolder.placement;
      NullChecks.checkNotNull(requestPlacement);
      String label = (String)this.contextHolder.label;
      SessionSettings sessionSettings = (SessionSettings)this.appModule.sessionSettings.get();
      RequestInfo requestInfo = this.contextHolder.requestInfo();
      String clientLabel = (String)this.appModule.clientLabel.get();
      // The request descriptor combines the placement with the label, session settings, request
      // info and client label.
      RequestDescriptor descriptor = new RequestDescriptor(requestPlacement, label, sessionSettings, requestInfo, clientLabel);
      ContextSnapshot snapshot = (ContextSnapshot)this.contextProvider.get();
      // Two-item set: the base module's presenter entries plus one ListenerEntry pairing the page
      // tracker with the main executor.
      ItemSetBuilder contextSet2 = new ItemSetBuilder(2);
      contextSet2.addAll(this.appModule.baseModule.presenterEntries);
      PageTracker pageTracker = (PageTracker)this.appModule.pageTracker.get();
      CallbackExecutor mainExecutor = CallbackExecutors.mainExecutor;
      NullChecks.checkNotNull(mainExecutor);
      contextSet2.add(new ListenerEntry(pageTracker, mainExecutor));
      ItemSet presenterEntries = contextSet2.build();
      ListenerGroup listeners = new ListenerGroup(presenterEntries);
      PresenterState state = new PresenterState(
         contents, placement, resultHandler, bundle, navigation, descriptor, snapshot, listeners
      );
      Context appContext = (Context)this.appModule.appContext.get();
      HostActivity activity = this.activityHolder.activity;
      NullChecks.checkNotNull(activity);
      View contentView = this.activityHolder.contentView;
      NullChecks.checkNotNull(contentView);
      ActivityModule context = this.activityHolder;
      Navigator navigator = context.navigator;
      Router router = context.router;
      NullChecks.checkNotNull(router);
      ActionRelay converter = (ActionRelay)this.appModule.actionModule.actionRelay;
      NullChecks.checkNotNull(converter);
      EventLogger logger = (EventLogger)this.loggerProvider.get();
      // The recovery provider wraps deferredProvider, whose delegate is playerLink from the
      // constructor.
      LazyInstance recoveryProvider = ScopedProviders.lazy(this.deferredProvider);
      Executor executor = (Executor)this.appConfig.executorProvider.get();
      return new MainPresenter(
         state, appContext, activity, contentView, navigator, router, converter, logger, recoveryProvider, executor
      );
   }

   /**
    * Builds a new ItemSetBuilder on each call, so every bundle gets its own entries, including a
    * new DeviceListener. Items are added in a fixed order, and activityHolder turns the finished
    * set into the bundle.
    */
   public final PresenterBundle buildPresenterBundle() {
      ActivityModule context = this.activityHolder;
      int itemSizeHint = ItemSet.sizeHint;
      ItemSetBuilder contextSet1 = new ItemSetBuilder(12);
      contextSet1.add((ListenerEntry)this.appModule.syncListener.get());
      contextSet1.add((ListenerEntry)this.appModule.syncObserver.get());
      contextSet1.add((ListenerEntry)this.appModule.syncWatcher.get());
      // The bundle source is paired with the main executor before its entries join the set.
      BundleSource bundleSource = (BundleSource)this.appModule.bundleSource.get();
      CallbackExecutor mainExecutor = CallbackExecutors.mainExecutor;
      NullChecks.checkNotNull(mainExecutor);
      Set bundleEntries = ColorConverter.singletonOrEmptySet(bundleSource, mainExecutor);
      NullChecks.checkNotNull(bundleEntries);
      contextSet1.addAll(bundleEntries);
      contextSet1.addAll(this.appModule.baseModule.bundleEntries);
      Set emptyEntries = Collections.emptySet();
      NullChecks.checkNotNull(emptyEntries);
      contextSet1.addAll(emptyEntries);
      contextSet1.add((ListenerEntry)this.appModule.syncHandler.get());
      // The token state is paired with the background executor, the result cache state with the
      // I/O executor, and the pipeline state with the main executor.
      TokenState tokenState = (TokenState)this.tokenProvider.get();
      CallbackExecutor backgroundExecutor = CallbackExecutors.backgroundExecutor;
      Set tokenEntries = Collections.singleton(new ListenerEntry(tokenState, backgroundExecutor));
      NullChecks.checkNotNull(tokenEntries);
      contextSet1.addAll(tokenEntries);
      ResultCacheState cacheState = (ResultCacheState)this.resultCacheProvider.get();
      contextSet1.add(new ListenerEntry(cacheState, CallbackExecutors.ioExecutor));
      Context appContext = (Context)this.appModule.appContext.get();
      ResourceValue resource = (ResourceValue)this.appConfig.resourceHolder.value;
      NullChecks.checkNotNull(resource);
      Placement placement = (Placement)this.contextHolder.placement;
      NullChecks.checkNotNull(placement);
      DeviceState deviceState = (DeviceState)this.appModule.deviceModule.deviceState;
      NullChecks.checkNotNull(deviceState);
      // The device listener is built from the app context, the resource value, the placement and
      // the device state, and is paired with the background executor.
      contextSet1.add(new ListenerEntry(new DeviceListener(appContext, resource, placement, deviceState), backgroundExecutor));
      // The network provider already yields a ListenerEntry, so it is added without wrapping.
      contextSet1.add((ListenerEntry)this.networkProvider.get());
      PipelineState pipelineState = (PipelineState)this.pipelineProvider.get();
      contextSet1.add(new ListenerEntry(pipelineState, mainExecutor));
      return context.createBundle(contextSet1.build());
   }
}
