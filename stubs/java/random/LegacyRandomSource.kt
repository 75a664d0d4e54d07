package random

import app.random.RandomSource
import java.util.Random

/**
 * Stands in for the Kotlin stdlib's random source before API 24 (`platform.ProviderSelector` picks
 * it there): one shared java.util.Random.
 */
internal class LegacyRandomSource : RandomSource() {
    private val random = Random()

    override fun nextInt(): Int = random.nextInt()
}
