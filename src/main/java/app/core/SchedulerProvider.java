/*
 * Builds a new ScheduledJob on each get() from a fresh TimeoutPolicy, the application Context, a
 * ScheduledExecutorService, the main callback executor and the configured period.
 */
package app.core;

import android.content.Context;

import checks.NullChecks;

import java.util.concurrent.ScheduledExecutorService;

public final class SchedulerProvider implements InstanceFactory {
   public final InstanceProvider contextSource;
   public final InstanceProvider executorSource;
   public final InstanceProvider configSource;

   /**
    * Parameters are typed ContextFactory and ConfigProvider but stored as InstanceProvider; get()
    * casts them back, and those casts hold because the final fields are only ever set here.
    */
   public SchedulerProvider(ContextFactory contextSource, InstanceProvider executorSource, ConfigProvider configSource) {
      this.contextSource = contextSource;
      this.executorSource = executorSource;
      this.configSource = configSource;
   }

   @Override
   public final Object get() {
      TimeoutPolicy timeout = new TimeoutPolicy();
      Context appContext = ((ContextFactory)this.contextSource).context();
      ScheduledExecutorService executor = (ScheduledExecutorService)this.executorSource.get();
      CallbackExecutor resultHandler = CallbackExecutors.mainExecutor;
      NullChecks.checkNotNull(resultHandler);
      int period = ((ConfigProvider)this.configSource).config.period;
      return new ScheduledJob(timeout, appContext, executor, resultHandler, period);
   }
}
