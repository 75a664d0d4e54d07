/*
 * Abstract base for coroutine scopes that are tied to a lifecycle.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

public abstract class LifecycleCoroutineScope : CoroutineScope
