/*
 * Provides a bound service that holds one PipelineHandler worker and releases it when the service
 * dies. Every onBind returns the same binder, whose getService gives clients this service
 * instance. The worker is assigned by callers through the public field, because nothing here
 * creates it. onDestroy stops the worker thread's looper, clears and nulls both of its handlers,
 * and then requests garbage collection.
 */
package com.fenvaro.cutoutbackgroud;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.image.process.PipelineHandler;

public class ProcessingService extends Service {
    public PipelineHandler worker;
    public ServiceBinder binder = new ServiceBinder();

    public ProcessingService() {
    }

    /**
     * Clients bound through onBind receive the binder field and use getService to reach the live
     * service object.
     */
    public final class ServiceBinder extends Binder {
        public ServiceBinder() {
        }

        /** The bound service, for the save pipeline's content resolver. */
        public ProcessingService getService() {
            return ProcessingService.this;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Only delegates, so a start request uses Service's default restart mode and starts no
        // work.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Log.d("ProcessingService", "onDestroy");
        super.onDestroy();
        // Teardown runs only when a worker was assigned: quit its thread's looper, then drain and
        // null each handler so no handler is left holding work for the stopped thread.
        PipelineHandler pipelineHandler = this.worker;
        if (pipelineHandler != null) {
            pipelineHandler.thread.quit();
            Handler handler = pipelineHandler.resultHandler;
            if (handler != null) {
                // A null token removes every pending callback and message, whatever its what code.
                handler.removeCallbacksAndMessages((Object) null);
                pipelineHandler.resultHandler = null;
            }
            Handler handler2 = pipelineHandler.handler;
            if (handler2 != null) {
                handler2.removeCallbacksAndMessages((Object) null);
                pipelineHandler.handler = null;
            }
        }
        System.gc();
    }
}
