package app.editor2

import kotlinx.coroutines.CoroutineScope

/** Loads a changed list into its owner. */
class LoadListBlock(private val owner: CoroutineOwner, private val list: List<*>?) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.list = list
    }
}
