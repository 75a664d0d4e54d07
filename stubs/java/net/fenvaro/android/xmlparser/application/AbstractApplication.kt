// Stand-in for the vendor library's base Application (not to be had here): it keeps the running
// application for getApplication() and hands the subclass's ad modules to the ad helper's callers.
package net.fenvaro.android.xmlparser.application

import android.app.Application
import adcore.AdModule
import ads.AdsApplication

abstract class AbstractApplication : Application(), AdsApplication {

    abstract override val adModules: ArrayList<out AdModule>

    abstract fun onInit()

    abstract fun onInitDone()

    override fun onCreate() {
        super.onCreate()
        current = this
        onInit()
        onInitDone()
    }

    companion object {
        private var current: AbstractApplication? = null

        @JvmStatic
        fun getApplication(): AbstractApplication = current!!
    }
}
