/*
 * Picks the random source the provider creates by Android API level: below 24 gives
 * LegacyRandomSource, while 24 and up, or an unreadable level, gives ThreadLocalRandomImpl.
 */
package platform

import provider.ProviderBase
import random.LegacyRandomSource
import app.random.RandomSource
import app.random.ThreadLocalRandomImpl

open class ProviderSelector : ProviderBase() {
    final override fun createProvider(): RandomSource =
        if (SdkVersion.sdkInt != null && SdkVersion.sdkInt < 24) {
            LegacyRandomSource()
        } else {
            ThreadLocalRandomImpl()
        }

    // Android API level read by reflection; null when it is missing or not positive.
    object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            (Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int)
                ?.takeIf { it > 0 }
        }
        catch (e: Throwable) {
            // Any failure, such as a missing Build class, yields null.
            null
        }
    }
}
