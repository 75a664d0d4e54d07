/*
 * Gives PlatformRandom its java.util.Random: b returns storage.get().
 */
package app.random

import java.util.Random

internal class ThreadLocalRandomImpl : PlatformRandom() {
    @JvmField
    val storage = RandomHolder()

    override fun b(): Random = storage.get()
}
