package provider

import app.random.RandomSource
import random.LegacyRandomSource

/**
 * Stands in for kotlin.internal.PlatformImplementations (internal to the Kotlin stdlib), the base of
 * the stdlib copy `platform.ProviderSelector`: it makes the default random source.
 */
open class ProviderBase {
    internal open fun createProvider(): RandomSource = LegacyRandomSource()
}
