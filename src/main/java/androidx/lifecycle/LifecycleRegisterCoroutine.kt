package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Body launched when [owner] registers: observes the lifecycle once it has reached
 * [Lifecycle.State.INITIALIZED], otherwise cancels the launching scope.
 */
internal fun lifecycleRegisterCoroutine(
    owner: LifecycleCoroutineScopeImpl
): suspend CoroutineScope.() -> Unit = {
    if ((owner.lifecycle as LifecycleRegistry).currentState.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
        owner.lifecycle.addObserver(owner)
    } else {
        // Only a state below INITIALIZED, which is DESTROYED, gets here, so the launching scope's
        // job is cancelled instead of observing.
        coroutineContext[Job]?.cancel(null)
    }
}
