package app.random

import java.util.Random

/**
 * Stands in for kotlin.random.AbstractPlatformRandom (internal to the Kotlin stdlib), the base of
 * the stdlib copy `ThreadLocalRandomImpl`: a RandomSource that draws from the java.util.Random that
 * b() gives.
 */
internal abstract class PlatformRandom : RandomSource() {
    abstract fun b(): Random

    override fun nextInt(): Int = b().nextInt()
}

/**
 * Stands in for the stdlib's per-thread holder of a java.util.Random (`ThreadLocalRandomImpl.storage`).
 */
internal class RandomHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
