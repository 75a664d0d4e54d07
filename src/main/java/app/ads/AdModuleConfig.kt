/*
 * Configures the ad module. Initialisation is delegated to MediaUtils, release does nothing, ad
 * sources are looked up by integer key, and AdActivity is the one activity class reported.
 */
package app.ads

import android.content.Context

import com.google.android.gms.ads.AdActivity

import adapi.AdSource
import adcore.AdModule
import adimpl.AdSourceGroup
import adimpl.AdUnitSource

import app.gallery.media.MediaUtils

open class AdModuleConfig : AdModule() {

    companion object {
        @JvmField
        val registry: AdSourceGroup = AdSourceGroup().also { it.sources.put(500, AdUnitSource()) }
    }

    override fun release() {}

    override fun initialize(context: Context) {
        MediaUtils.initializeMobileAds(context)
    }

    /**
     * Key 4 returns the shared companion registry. Other keys are read from the inherited sources
     * and give null when absent.
     */
    override fun getAdSource(i: Int): AdSource? =
        when (i) {
            4 -> registry
            else -> sources.get(i, null)
        }

    override fun getActivityClasses(): ArrayList<Class<*>> =
        arrayListOf<Class<*>>(AdActivity::class.java)
}
