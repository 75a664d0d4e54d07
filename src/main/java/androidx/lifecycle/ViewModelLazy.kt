package androidx.lifecycle

import kotlin.reflect.KClass

/**
 * Obtains a [VM] of [viewModelClass] from the store given by [storeProducer], created with the
 * factory given by [factoryProducer], and caches it on first access.
 */
public class ViewModelLazy<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory
) {
    private var cached: VM? = null

    val value: VM
        get() {
            // Both producers run only on the first access; later reads return the cached instance.
            // The provider may return a model already in the store.
            return cached ?: run {
                val factory: ViewModelProvider.Factory = factoryProducer()
                val store: ViewModelStore = storeProducer()
                ViewModelProvider(store, factory).get(viewModelClass.java).also {
                    cached = it
                }
            }
        }
}
