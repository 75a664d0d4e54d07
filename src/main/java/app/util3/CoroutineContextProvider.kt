/*
 * An IO-dispatcher scope whose getter builds a fresh SupervisorJob on each access, so launches
 * share no parent.
 */
package app.util3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import kotlin.coroutines.CoroutineContext

class CoroutineContextProvider : CoroutineScope {

    override val coroutineContext: CoroutineContext get() = SupervisorJob() + Dispatchers.IO
}
