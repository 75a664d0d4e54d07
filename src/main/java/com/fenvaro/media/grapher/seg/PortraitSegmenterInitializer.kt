/*
 * Runs at app startup through androidx.startup and launches ModelInstaller.install on an
 * IO-dispatcher coroutine, so create returns without waiting for the install; no other initializer
 * is declared as a dependency.
 */
package com.fenvaro.media.grapher.seg

import android.content.Context
import androidx.startup.Initializer
import app.segmenter.ModelInstaller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PortraitSegmenterInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            ModelInstaller(context).install()
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
