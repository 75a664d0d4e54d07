package androidx.lifecycle

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * [CoroutineScope] that cancels the [Job] of its context when [close] is called.
 */
internal class CloseableCoroutineScope(
    override val coroutineContext: CoroutineContext
) : Closeable, CoroutineScope {
    override fun close() {
        // A context without a Job makes close do nothing.
        coroutineContext[Job]?.cancel(null)
    }
}
