/*
 * Abstract int source whose companion is itself a RandomSource that forwards nextInt to Default,
 * which platform.ProviderSelector builds once.
 */
package app.random

import java.io.Serializable

internal abstract class RandomSource {
    abstract fun nextInt(): Int

    companion object DefaultRandomSource : RandomSource(), Serializable {
        @JvmField
        val Default: RandomSource = platform.ProviderSelector().createProvider()

        override fun nextInt(): Int = Default.nextInt()
    }
}
