/*
 * Builds the service layer's object graph: the constructor turns config, deps, appContext and
 * getRequestHandler into dozens of InstanceProvider fields, each made by Memoizer.of from a
 * factory whose inputs are fields assigned earlier. Related bindings are gathered into pairs of
 * lists, entries and sets, and each pair is wrapped in a MultiSetFactory. The public methods then
 * call get() on a provider and cast the result; createReport and createSummary gather ten
 * providers into one value, and createController assembles a Controller from context values,
 * providers and two listener sets. Every method reads fields the constructor assigns, so the
 * constructor must finish before any of them is called.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.widget.q_2;
import cache.CacheHolder;
import check.Checks;
import com.bumptech.glide.manager.f_2;
import queue.TaskQueue;
import util.ListUtils;

import java.util.List;
import java.util.Set;

/**
 * Overrides getGateway, getBundleManager, getEngine, createController and getLogger from
 * BaseComponent; getRepository, createReport, createSummary, getExporter and getRootService are
 * declared only here.
 */
public final class ServiceComponent extends BaseComponent {
    /**
     * Source of shared settings providers such as requestSource, gatewayConfig, keySource and
     * metricsSource, which many factories below read.
     */
    public final ConfigComponent config;
    /**
     * Supplies outside bindings, the Binding, Fallback, Primary, Extras and Defaults providers
     * merged into the multi-sets, plus contextSource, base and other providers used in
     * createController.
     */
    public final DependencyComponent deps;
    public final TaskQueue taskQueue;
    /**
     * Passed to HttpClientFactory and both context helpers, and read in createController for
     * environment, profile, label and runtime info.
     */
    public final ContextModule appContext;
    /**
     * Handed to many binding factories, and read in createController for handlerSettings and
     * requestSettings and for collecting limiter callbacks.
     */
    public final RequestHandlerModule getRequestHandler;

    /**
     * Each provider field is final and is assigned once in the constructor, always from
     * Memoizer.of.
     */
    public final InstanceProvider sessionSource;
    public final InstanceProvider taskQueueSource;
    public final InstanceProvider limitProcessor;
    public final InstanceProvider parserSource;
    public final InstanceProvider storageSource;
    public final InstanceProvider streamParser;
    public final InstanceProvider dispatcherSource;
    public final InstanceProvider resolverSource;
    public final InstanceProvider throttleSource;
    public final InstanceProvider repositorySource;
    public final InstanceProvider clockSource;
    public final InstanceProvider timerSource;
    public final InstanceProvider storeSource;
    public final InstanceProvider authSource;
    public final InstanceProvider cacheSource;
    public final InstanceProvider sinkSource;
    public final InstanceProvider chainSource;
    public final InstanceProvider fetcherSource;
    public final InstanceProvider hookSource;
    public final InstanceProvider pollerSource;
    public final InstanceProvider adapterSource;
    public final InstanceProvider reporterSource;
    public final InstanceProvider engineSource;
    public final InstanceProvider limiterSource;
    public final InstanceProvider fileSource;
    public final InstanceProvider uploaderSource;
    public final InstanceProvider filterSource;
    public final InstanceProvider sanitizerSource;
    public final InstanceProvider bundleSource;
    public final InstanceProvider serializerSource;
    public final InstanceProvider loggerSource;
    public final InstanceProvider mapperSource;
    public final InstanceProvider observerSource;
    public final InstanceProvider converterSource;
    public final InstanceProvider validatorSource;
    public final InstanceProvider combinerSource;
    public final InstanceProvider snapshotSource;
    public final InstanceProvider handlerSource;
    public final InstanceProvider exporterSource;
    public final InstanceProvider importerSource;
    public final InstanceProvider listenerSource;
    public final InstanceProvider mergerSource;
    public final InstanceProvider traceSource;
    public final InstanceProvider monitorSource;
    public final InstanceProvider linkSource;
    public final InstanceProvider exchangeSource;
    public final InstanceProvider queueSource;
    public final InstanceProvider schedulerSource;
    public final InstanceProvider gatewaySource;
    public final InstanceProvider taggerSource;
    public final InstanceProvider pipelineSource;
    public final InstanceProvider querySource;
    public final InstanceProvider responseSource;
    public final InstanceProvider settingsSource;
    public final InstanceProvider rootSource;
    /**
     * Made in the constructor and passed only to ResponseFactory.
     */
    public final CacheHolder cacheHolder;
    /**
     * One client factory built from appContext and shared by the session, parser, storage, store,
     * auth, cache, sink, poller, limiter, serializer, pipeline and query factories.
     */
    public final HttpClientFactory httpClientFactory;

    /**
     * The graph is built top-down: each factory takes fields assigned on earlier lines, and
     * reading a final field through this before it is assigned does not compile. So a line can
     * only move below every field it reads. For each multi-binding the presized counts equal the
     * adds that follow, for example 7 entries and 3 sets for the engine.
     */
    public ServiceComponent(ConfigComponent config, DependencyComponent deps, ContextModule appContext, RequestHandlerModule getRequestHandler) {

        this.config = config;
        this.deps = deps;
        // A new queue for each component, shared by taskQueueSource, converterSource and
        // combinerBinding.
        this.taskQueue = new TaskQueue();
        // Kept local and used only by the executor binding in the repository entries.
        TaskRunner executor = new TaskRunner();
        this.appContext = appContext;
        this.getRequestHandler = getRequestHandler;

        this.cacheHolder = new CacheHolder();
        new TimeoutFactory();
        this.httpClientFactory = new HttpClientFactory(appContext);
        // loaderConfig feeds only the session provider, which in turn backs taskQueueSource and
        // converterSource.
        LoaderConfig loaderConfig = config.loaderConfig;
        this.sessionSource = Memoizer.of(new SessionFactory(deps.contextSource, this.httpClientFactory, loaderConfig));
        // Pairs the component's own queue with the session provider; converterSource later pairs
        // the same two with 2 instead of 1.
        this.taskQueueSource = Memoizer.of(new TaskQueueFactory(this.taskQueue, this.sessionSource, 1));

        InstanceProvider limitSource = config.limitSource;
        // The limit provider built from config.limitSource is read by both dispatcherSource and
        // resolverSource.
        this.limitProcessor = Memoizer.of(new LimitFactory(limitSource, 1));

        this.parserSource = Memoizer.of(new ParserFactory(this.httpClientFactory, 1));
        HostConfig hostConfig = config.hostConfig;
        QueryFactory queryFactory = f_2.q;
        this.storageSource = Memoizer.of(
                new StorageFactory(this.httpClientFactory, hostConfig, this.parserSource, queryFactory));

        GatewayConfig gatewayConfig = config.gatewayConfig;
        this.streamParser = Memoizer.of(new StreamFactory(gatewayConfig, this.storageSource, 0));
        this.dispatcherSource = Memoizer.of(new DispatcherFactory(this.storageSource, this.limitProcessor, StaticBindings.parserConfig, 0));
        InstanceProvider requestSource = config.requestSource;
        // The resolver needs streamParser and dispatcherSource, both built from storageSource, so
        // the order storage, stream, dispatcher, resolver cannot change. resolverSource then backs
        // the throttle, adapter, handler and tagger providers.
        this.resolverSource = Memoizer.of(new ResolverFactory(this.limitProcessor, this.streamParser, requestSource, this.dispatcherSource, config.optionsSource, 0));

        // One sessionWorker value is shared by the throttle, monitor, chain, rule, retry, limiter,
        // filter, emitter, demand, guard, handler, callback and tagger factories.
        SessionWorker sessionWorker = f_2.s;
        this.throttleSource = Memoizer.of(new ThrottleFactory(this.resolverSource, sessionWorker, this.parserSource, 0));

        // requestProvider wraps getRequestHandler and is also passed to AuthFactory and
        // ReporterFactory.
        RequestProvider requestProvider = new RequestProvider(getRequestHandler);
        RequestConfigFactory requestConfig = new RequestConfigFactory(requestProvider);
        ExecutorFactory executorBinding = new ExecutorFactory(executor, requestConfig, 2);
        int defaultCount = MultiSetFactory.defaultCount;
        // Repository multi-set: the two entries are taskQueueSource and the executor binding, and
        // the three sets are deps.repositoryExtras, deps.repositoryDefaults and throttleSource.
        List repositoryEntries = ListUtils.presized(2);
        List repositorySets = ListUtils.presized(3);
        repositorySets.add(deps.repositoryExtras);
        repositorySets.add(deps.repositoryDefaults);
        repositoryEntries.add(this.taskQueueSource);
        repositorySets.add(this.throttleSource);
        repositoryEntries.add(executorBinding);
        MultiSetFactory repositorySet = new MultiSetFactory(repositoryEntries, repositorySets);
        // The repository provider backs getRepository, createController and queueSource.
        this.repositorySource = Memoizer.of(new RepositoryFactory(1, repositorySet));

        // The clock provider is shared by the timer, fetcher, hook, sanitizer, mapper, snapshot
        // and trace factories and by createController.
        this.clockSource = Memoizer.of(StaticBindings.clockFactory);
        this.timerSource = Memoizer.of(new TimerFactory(this.clockSource, config.requestSource, 0));

        // Both helpers wrap appContext: mlHelper goes to the auth, cache and sink factories,
        // llHelper only to the store factory.
        ContextInfoProvider mlHelper = new ContextInfoProvider(appContext);
        ContextDataProvider llHelper = new ContextDataProvider(appContext);

        this.storeSource = Memoizer.of(new StoreFactory(config.metricsSource, config.networkSource, this.httpClientFactory, llHelper, deps.configurationSource));
        HandlerQueryFactory handlerQuery = new HandlerQueryFactory(1, getRequestHandler);
        // The auth provider takes thirteen inputs, so storeSource must already exist. It is then
        // wrapped by five separate factories (monitor, retry, emitter, guard and callback), each
        // of which joins a different multi-set.
        this.authSource = Memoizer.of(new AuthFactory(
                config.gatewayConfig,
                config.requestSource,
                config.keySource,
                mlHelper,
                this.httpClientFactory,
                deps.buildSource,
                this.storeSource,
                handlerQuery,
                requestProvider,
                config.contentSource,
                deps.channelSource,
                config.engineFactory,
                deps.configurationSource
        ));
        // authMonitor is not passed through Memoizer.of; it becomes an entry of the uploader
        // multi-set.
        MonitorFactory authMonitor = new MonitorFactory(this.authSource, sessionWorker, 0);
        // cacheSource and sinkSource are read later by the chain, filter, listener and link
        // factories, so those must stay below these two lines.
        this.cacheSource = Memoizer.of(new CacheFactory(config.gatewayConfig, config.formatSource, config.outputSource, mlHelper, this.httpClientFactory, config.metricsSource, 0));
        this.sinkSource = Memoizer.of(new SinkFactory(config.gatewayConfig, config.formatSource, mlHelper, this.httpClientFactory, config.metricsSource, config.localeSource, deps.globalSource, 0));
        this.chainSource = Memoizer.of(new ChainFactory(this.cacheSource, sessionWorker, this.sinkSource, 0));
        this.fetcherSource = Memoizer.of(new FetcherFactory(this.clockSource, config.requestSource, 0));
        this.hookSource = Memoizer.of(new HookFactory(this.clockSource, config.requestSource, 0));

        // Poller multi-set: hookSource is its single entry and deps.pollerExtras its single set.
        List pollerEntries = ListUtils.presized(1);
        List pollerSets = ListUtils.presized(1);
        pollerSets.add(deps.pollerExtras);
        pollerEntries.add(this.hookSource);
        MultiSetFactory pollerSet = new MultiSetFactory(pollerEntries, pollerSets);
        this.pollerSource = Memoizer.of(new PollerFactory(pollerSet, this.httpClientFactory, 1));
        // pollerRule and authRetry are plain factories that go straight into the engine entries.
        RuleFactory pollerRule = new RuleFactory(this.pollerSource, sessionWorker, 0);
        RetryFactory authRetry = new RetryFactory(this.authSource, sessionWorker, 1);
        this.adapterSource = Memoizer.of(new AdapterFactory(this.resolverSource, this.parserSource, 0));

        StatusSource statusSource = StaticBindings.statusSource;
        this.reporterSource = Memoizer.of(new ReporterFactory(config.gatewayConfig, requestProvider, this.httpClientFactory, config.hostConfig, statusSource));
        // reporterSource is also adapted by MessageFactory for the validator entries and by
        // TaskFactory for the exporter entries.
        ConverterFactory reporterConverter = new ConverterFactory(getRequestHandler, this.reporterSource, 3);

        // Engine multi-set: seven entries (two from deps, chain, fetcher, pollerRule, authRetry,
        // reporterConverter) and three sets (two from deps, plus adapterSource).
        List engineEntries = ListUtils.presized(7);
        List engineSets = ListUtils.presized(3);
        engineEntries.add(deps.engineBinding);
        engineEntries.add(deps.engineFallback);
        engineSets.add(deps.engineExtras);
        engineSets.add(deps.engineDefaults);
        engineEntries.add(this.chainSource);
        engineEntries.add(this.fetcherSource);
        engineEntries.add(pollerRule);
        engineEntries.add(authRetry);
        engineSets.add(this.adapterSource);
        engineEntries.add(reporterConverter);
        MultiSetFactory engineSet = new MultiSetFactory(engineEntries, engineSets);
        this.engineSource = Memoizer.of(new EngineFactory(1, engineSet));

        // The limiter is built from engineSource, so the engine multi-set must come first. It is
        // later reached through limiterInterval, limiterJobs, limiterRequests and limiterGuard,
        // and directly in createController.
        this.limiterSource = Memoizer.of(new LimiterFactory(this.engineSource, this.httpClientFactory, config.keySource, sessionWorker, 0));
        IntervalFactory limiterInterval = new IntervalFactory(getRequestHandler, this.limiterSource, 1);
        GatewaySettingsFactory gatewaySettings = new GatewaySettingsFactory(config.gatewayConfig, deps.localeConfig);
        EventSettingsFactory eventSettings = new EventSettingsFactory(getRequestHandler);
        // fileSource is read in createController, and through fileHandlers it becomes an uploader
        // entry.
        this.fileSource = Memoizer.of(new FileFactory(gatewaySettings, config.gatewayConfig, config.accountSource, eventSettings, statusSource, 0));
        HandlerSetFactory fileHandlers = new HandlerSetFactory(getRequestHandler, this.fileSource, 0);

        // Uploader multi-set: five entries (binding, fallback, timerSource, authMonitor,
        // fileHandlers) and three sets (extras, defaults, limiterInterval).
        List uploaderEntries = ListUtils.presized(5);
        List uploaderSets = ListUtils.presized(3);
        uploaderEntries.add(this.deps.uploaderBinding);
        uploaderSets.add(this.deps.uploaderExtras);
        uploaderSets.add(this.deps.uploaderDefaults);
        uploaderEntries.add(this.deps.uploaderFallback);
        uploaderEntries.add(this.timerSource);
        uploaderEntries.add(authMonitor);
        uploaderSets.add(limiterInterval);
        uploaderEntries.add(fileHandlers);
        MultiSetFactory uploaderSet = new MultiSetFactory(uploaderEntries, uploaderSets);
        // GroupFactory also builds observerSource below, with 2 instead of 1 and a different
        // multi-set.
        this.uploaderSource = Memoizer.of(new GroupFactory(1, uploaderSet));

        this.filterSource = Memoizer.of(new FilterFactory(this.cacheSource, sessionWorker, this.sinkSource, 0));
        // StreamFactory is reused with clock and request inputs and 1, while streamParser used
        // gatewayConfig, storageSource and 0.
        this.sanitizerSource = Memoizer.of(new StreamFactory(this.clockSource, this.config.requestSource, 1));
        EmitterFactory authEmitter = new EmitterFactory(this.authSource, sessionWorker, 0);

        // Bundle multi-set: five entries (binding, fallback, filterSource, sanitizerSource,
        // authEmitter) and two sets from deps.
        List bundleEntries = ListUtils.presized(5);
        List bundleSets = ListUtils.presized(2);
        bundleEntries.add(this.deps.bundleBinding);
        bundleEntries.add(this.deps.bundleFallback);
        bundleSets.add(this.deps.bundleExtras);
        bundleSets.add(this.deps.bundleDefaults);
        bundleEntries.add(this.filterSource);
        bundleEntries.add(this.sanitizerSource);
        bundleEntries.add(authEmitter);
        MultiSetFactory bundleSet = new MultiSetFactory(bundleEntries, bundleSets);
        this.bundleSource = Memoizer.of(new BundleFactory(1, bundleSet));

        this.serializerSource = Memoizer.of(new SerializerFactory(this.httpClientFactory, this.config.networkSource, 1));
        // The serializer is wrapped by DemandFactory so it can be the single logger entry;
        // deps.loggerExtras is the single set.
        DemandFactory serializerDemand = new DemandFactory(this.serializerSource, sessionWorker, 0);

        List loggerEntries = ListUtils.presized(1);
        List loggerSets = ListUtils.presized(1);
        loggerSets.add(this.deps.loggerExtras);
        loggerEntries.add(serializerDemand);
        MultiSetFactory loggerSet = new MultiSetFactory(loggerEntries, loggerSets);
        this.loggerSource = Memoizer.of(new CollectorFactory(loggerSet, 1));

        this.mapperSource = Memoizer.of(new MapperFactory(this.clockSource, this.config.requestSource, 0));

        // Observer multi-set: mapperSource is the single entry and deps.observerExtras the single
        // set.
        List observerEntries = ListUtils.presized(1);
        List observerSets = ListUtils.presized(1);
        observerSets.add(this.deps.observerExtras);
        observerEntries.add(this.mapperSource);
        MultiSetFactory observerSet = new MultiSetFactory(observerEntries, observerSets);
        this.observerSource = Memoizer.of(new GroupFactory(2, observerSet));

        this.converterSource = Memoizer.of(new ConverterFactory(this.taskQueue, this.sessionSource, 2));
        // authGuard, reporterMessages and contextFormat are built only to become validator
        // entries.
        GuardFactory authGuard = new GuardFactory(this.authSource, sessionWorker, 0);
        MessageFactory reporterMessages = new MessageFactory(getRequestHandler, this.reporterSource, 2);
        FormatFactory contextFormat = new FormatFactory(this.deps.contextSource, this.config.hostConfig, this.httpClientFactory, this.deps.localeConfig);

        // Validator multi-set: eight entries (four from deps, converterSource, authGuard,
        // reporterMessages, contextFormat) and three sets, all from deps.
        List validatorEntries = ListUtils.presized(8);
        List validatorSets = ListUtils.presized(3);
        validatorEntries.add(this.deps.validatorBinding);
        validatorEntries.add(this.deps.validatorFallback);
        validatorEntries.add(this.deps.validatorPrimary);
        validatorSets.add(this.deps.validatorExtras);
        validatorSets.add(this.deps.validatorDefaults);
        validatorSets.add(this.deps.validatorOptions);
        validatorEntries.add(this.deps.validatorSecondary);
        validatorEntries.add(this.converterSource);
        validatorEntries.add(authGuard);
        validatorEntries.add(reporterMessages);
        validatorEntries.add(contextFormat);
        MultiSetFactory validatorSet = new MultiSetFactory(validatorEntries, validatorSets);
        this.validatorSource = Memoizer.of(new CollectorFactory(validatorSet, 0));

        // The combiner depends on uploaderSource. QueueBindingFactory binds it to taskQueue as an
        // exporter entry, and createController also reads it.
        this.combinerSource = Memoizer.of(new CombinerFactory(this.uploaderSource, 0));
        QueueBindingFactory combinerBinding = new QueueBindingFactory(this.taskQueue, this.combinerSource, 1);
        this.snapshotSource = Memoizer.of(new SnapshotFactory(this.clockSource, this.config.requestSource, 0));
        this.handlerSource = Memoizer.of(new HandlerFactory(this.resolverSource, sessionWorker, this.parserSource, 0));
        TaskFactory reporterTasks = new TaskFactory(getRequestHandler, this.reporterSource, 2);

        // Exporter multi-set: three entries (combinerBinding, snapshotSource, reporterTasks) and
        // two sets (deps.exporterExtras, handlerSource).
        List exporterEntries = ListUtils.presized(3);
        List exporterSets = ListUtils.presized(2);
        exporterSets.add(this.deps.exporterExtras);
        exporterEntries.add(combinerBinding);
        exporterEntries.add(this.snapshotSource);
        exporterSets.add(this.handlerSource);
        exporterEntries.add(reporterTasks);
        MultiSetFactory exporterSet = new MultiSetFactory(exporterEntries, exporterSets);
        this.exporterSource = Memoizer.of(new ExporterFactory(exporterSet, 1));

        // Importer multi-set: the entry list is presized to zero and stays empty, so
        // deps.importerExtras is its only content.
        List importerEntries = ListUtils.presized(0);
        List importerSets = ListUtils.presized(1);
        importerSets.add(this.deps.importerExtras);
        MultiSetFactory importerSet = new MultiSetFactory(importerEntries, importerSets);
        this.importerSource = Memoizer.of(new ImporterFactory(importerSet));

        // HandlerFactory is reused with cache and sink inputs and 1, while handlerSource was built
        // with resolver and parser inputs and 0.
        this.listenerSource = Memoizer.of(new HandlerFactory(this.cacheSource, sessionWorker, this.sinkSource, 1));
        JobFactory limiterJobs = new JobFactory(getRequestHandler, this.limiterSource, 1);

        // Merger multi-set: listenerSource is the single entry and limiterJobs the single set.
        List mergerEntries = ListUtils.presized(1);
        List mergerSets = ListUtils.presized(1);
        mergerEntries.add(this.listenerSource);
        mergerSets.add(limiterJobs);
        MultiSetFactory mergerSet = new MultiSetFactory(mergerEntries, mergerSets);
        this.mergerSource = Memoizer.of(new MergerFactory(mergerSet, 1));

        // SerializerFactory is reused with clock and request inputs and 0, unlike
        // serializerSource's client and network inputs with 1.
        this.traceSource = Memoizer.of(new SerializerFactory(this.clockSource, this.config.requestSource, 0));
        CallbackFactory authCallbacks = new CallbackFactory(this.authSource, sessionWorker, 1);
        RequestJobFactory limiterRequests = new RequestJobFactory(getRequestHandler, this.limiterSource, 2);
        // The monitor provider feeds monitorBinding in the exchange entries, monitorJobs in the
        // scheduler entries, and createController.
        this.monitorSource = Memoizer.of(new MonitorFactory(this.config.gatewayConfig, this.deps.configurationSource, 2));
        MonitorBindingFactory monitorBinding = new MonitorBindingFactory(getRequestHandler, this.monitorSource, 1);

        // Exchange multi-set: three entries (traceSource, authCallbacks, monitorBinding) and two
        // sets (deps.exchangeExtras, limiterRequests). It is wrapped by BindingFactory, not by
        // Memoizer.of.
        List exchangeEntries = ListUtils.presized(3);
        List exchangeSets = ListUtils.presized(2);
        exchangeSets.add(this.deps.exchangeExtras);
        exchangeEntries.add(this.traceSource);
        exchangeEntries.add(authCallbacks);
        exchangeSets.add(limiterRequests);
        exchangeEntries.add(monitorBinding);
        MultiSetFactory exchangeSet = new MultiSetFactory(exchangeEntries, exchangeSets);
        BindingFactory exchangeBindings = new BindingFactory(exchangeSet);

        // linkSource reuses cacheSource and sinkSource and is used only through linkSet, which
        // ExchangeFactory takes together with exchangeBindings and keySource.
        this.linkSource = Memoizer.of(new LinkFactory(this.cacheSource, this.sinkSource));
        List linkEntries = ListUtils.presized(1);
        MultiSetFactory linkSet = q_2.b(linkEntries, this.linkSource, linkEntries, ListUtils.presized(0));
        this.exchangeSource = Memoizer.of(new ExchangeFactory(exchangeBindings, linkSet, this.config.keySource));

        // The queue is built from repositorySource and, through queueSchedule, is the single set
        // of the scheduler multi-set; monitorJobs is its single entry.
        this.queueSource = Memoizer.of(new QueueFactory(3, this.repositorySource));
        ScheduleFactory queueSchedule = new ScheduleFactory(this.queueSource, 1);
        ExtraJobFactory monitorJobs = new ExtraJobFactory(getRequestHandler, this.monitorSource, 2);

        List scheduleEntries = ListUtils.presized(1);
        List scheduleSets = ListUtils.presized(1);
        scheduleSets.add(queueSchedule);
        scheduleEntries.add(monitorJobs);
        MultiSetFactory scheduleSet = new MultiSetFactory(scheduleEntries, scheduleSets);
        this.schedulerSource = Memoizer.of(new ScheduleFactory(scheduleSet, 0));
        // The gateway needs both exporterSource and schedulerSource, so it must come after both;
        // getGateway reads it.
        this.gatewaySource = Memoizer.of(new GatewayFactory(this.exporterSource, this.schedulerSource, 0));

        this.taggerSource = Memoizer.of(new TaggerFactory(this.resolverSource, sessionWorker, this.parserSource, 0));
        GuardFactory limiterGuard = new GuardFactory(getRequestHandler, this.limiterSource);

        // Pipeline multi-set: no entries, three sets (deps.pipelineExtras, taggerSource,
        // limiterGuard).
        List pipelineEntries = ListUtils.presized(0);
        List pipelineSets = ListUtils.presized(3);
        pipelineSets.add(this.deps.pipelineExtras);
        pipelineSets.add(this.taggerSource);
        pipelineSets.add(limiterGuard);
        MultiSetFactory pipelineSet = new MultiSetFactory(pipelineEntries, pipelineSets);
        this.pipelineSource = Memoizer.of(new PipelineFactory(this.deps.contextSource, pipelineSet, this.httpClientFactory, 1));

        this.querySource = Memoizer.of(new RequestFactory(this.deps.contextSource, this.config.hostConfig, this.httpClientFactory, this.config.hostGroup));
        // responseSource wraps querySource together with cacheHolder, and both are passed on to
        // rootSource.
        this.responseSource = Memoizer.of(new ResponseFactory(this.cacheHolder, this.deps.contextSource, this.querySource, 0));
        InitSettingsFactory initSettings = new InitSettingsFactory(getRequestHandler, this.config.requestSource);

        // Settings multi-set: initSettings is the single entry and deps.settingsExtras the single
        // set.
        List settingsEntries = ListUtils.presized(1);
        List settingsSets = ListUtils.presized(1);
        settingsSets.add(this.deps.settingsExtras);
        settingsEntries.add(initSettings);
        MultiSetFactory settingsSet = new MultiSetFactory(settingsEntries, settingsSets);
        this.settingsSource = Memoizer.of(new SettingsFactory(2, settingsSet));

        // Must be last: its seventeen inputs include bundle, uploader, exporter, pipeline,
        // resolver, response, query, settings and observer providers built above.
        this.rootSource = Memoizer.of(new RootFactory(
                this.bundleSource,
                this.uploaderSource,
                this.deps.rootSettingsSource,
                this.exporterSource,
                this.deps.uploadPolicySource,
                this.config.requestSource,
                this.pipelineSource,
                this.resolverSource,
                this.responseSource,
                this.querySource,
                this.config.contentSource,
                this.settingsSource,
                this.config.metricsSource,
                this.config.networkSource,
                this.config.outputSource,
                this.config.localeSource,
                this.observerSource
        ));
    }

    /**
     * Casts whatever the provider returns; if the result is not a Repository, the cast throws
     * ClassCastException.
     */
    public final Repository getRepository() {
        return (Repository) repositorySource.get();
    }

    @Override
    public final Gateway getGateway() {
        return (Gateway) gatewaySource.get();
    }

    /**
     * Calls get() on ten providers in a fixed order; createSummary passes the same ten in the same
     * order and differs only in the type it builds.
     */
    public final Report createReport() {
        return new Report(
                (BundleManager) bundleSource.get(),
                (StateObserver) observerSource.get(),
                (Engine) engineSource.get(),
                (Uploader) uploaderSource.get(),
                (Validator) validatorSource.get(),
                (UploadPolicy) deps.uploadPolicySource.get(),
                (Exporter) exporterSource.get(),
                (Importer) importerSource.get(),
                (Merger) mergerSource.get(),
                (Exchange) exchangeSource.get()
        );
    }

    public final Summary createSummary() {
        return new Summary(
                (BundleManager) bundleSource.get(),
                (StateObserver) observerSource.get(),
                (Engine) engineSource.get(),
                (Uploader) uploaderSource.get(),
                (Validator) validatorSource.get(),
                (UploadPolicy) deps.uploadPolicySource.get(),
                (Exporter) exporterSource.get(),
                (Importer) importerSource.get(),
                (Merger) mergerSource.get(),
                (Exchange) exchangeSource.get()
        );
    }

    public final Exporter getExporter() {
        return (Exporter) exporterSource.get();
    }

    @Override
    public final BundleManager getBundleManager() {
        return (BundleManager) bundleSource.get();
    }

    @Override
    public final Engine getEngine() {
        return (Engine) engineSource.get();
    }

    /**
     * Builds a ControllerConfig from context values, providers and a listener group, then a
     * CallbackGroup of limiter, file and monitor callbacks, and passes both to the Controller with
     * context, settings, combiner, policy and exchange. Each nullable value read here is passed to
     * Checks.checkProviderNotNull before it is used.
     */
    @Override
    public final Controller createController() {
        Environment environment = (Environment) this.appContext.environment;
        Checks.checkProviderNotNull(environment);
        Profile profile = (Profile) this.appContext.profile;
        Checks.checkProviderNotNull(profile);
        Repository repository = (Repository) repositorySource.get();
        Validator validator = (Validator) validatorSource.get();
        Tracker tracker = this.deps.base.tracker;
        // The profile is read from appContext a second time for OriginInfo and checked on its own.
        Profile originProfile = (Profile) this.appContext.profile;
        Checks.checkProviderNotNull(originProfile);
        String label = (String) this.appContext.label;
        SettingsStore settingsStore = (SettingsStore) this.deps.settingsStoreSource.get();
        RuntimeInfo runtimeInfo = this.appContext.getRuntimeInfo();
        String identifier = (String) this.deps.identifierSource.get();
        OriginInfo originInfo = new OriginInfo(originProfile, label, settingsStore, runtimeInfo, identifier);
        ClockService clock = (ClockService) clockSource.get();
        int defaultSize = ListenerSet.defaultSize;
        // The builder's 2 equals its two calls below: addAll for the base listeners, then add for
        // the processor bound to the default executor.
        ListenerSetBuilder listenerBuilder = new ListenerSetBuilder(2);
        listenerBuilder.addAll(this.deps.base.listeners);
        Processor processor = (Processor) this.deps.processorSource.get();
        TaskExecutor defaultExecutor = TaskExecutors.defaultExecutor;
        Checks.checkProviderNotNull(defaultExecutor);
        listenerBuilder.add(new ListenerBinding(processor, defaultExecutor));
        ListenerSet listeners = listenerBuilder.build();
        ListenerGroup listenerGroup = new ListenerGroup(listeners);
        ControllerConfig controllerConfig = new ControllerConfig(environment, profile, repository, validator, tracker, originInfo, clock, listenerGroup);
        Context context = (Context) this.deps.contextSource.get();
        HandlerSettings handlerSettings = getRequestHandler.handlerSettings;
        // The builder's 3 equals its three calls: addAll for limiter callbacks, then add for
        // fileStore and for monitor.
        ListenerSetBuilder callbackBuilder = new ListenerSetBuilder(3);
        // The handler collects a set of callbacks for the current limiter instance.
        Set limiterCallbacks = getRequestHandler.collect((Limiter) limiterSource.get());
        Checks.checkProviderNotNull(limiterCallbacks);
        callbackBuilder.addAll(limiterCallbacks);
        FileStore fileStore = (FileStore) fileSource.get();
        // fileStore and monitor are both bound to the shared executor, while the processor above
        // uses the default executor.
        TaskExecutor sharedExecutor = TaskExecutors.sharedExecutor;
        callbackBuilder.add(new ListenerBinding(fileStore, sharedExecutor));
        Monitor monitor = (Monitor) monitorSource.get();
        callbackBuilder.add(new ListenerBinding(monitor, sharedExecutor));
        ListenerSet callbacks = callbackBuilder.build();
        CallbackGroup callbackGroup = new CallbackGroup(callbacks);
        RequestSettings requestSettings = getRequestHandler.requestSettings;
        Checks.checkProviderNotNull(requestSettings);
        Combiner combiner = (Combiner) combinerSource.get();
        Policy policy = (Policy) this.config.policySource.get();
        Exchange exchange = (Exchange) exchangeSource.get();
        return new Controller(controllerConfig, context, handlerSettings, callbackGroup, requestSettings, combiner, policy, exchange);
    }

    @Override
    public final EventLogger getLogger() {
        return (EventLogger) loggerSource.get();
    }

    public final RootService getRootService() {
        return (RootService) rootSource.get();
    }

}
