/*
 * Restarts the repository's load by calling onLoadStarted on the IO dispatcher, publishing nothing
 * back.
 */
package gallery.simple.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectReloadAllCoroutine(
    private val viewModel: SelectViewModel
) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.IO) {
            viewModel.repository.onLoadStarted()
        }
    }
}
