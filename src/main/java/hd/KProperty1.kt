package hd

/**
 * Is also a function from T to V; f() returns the nested Getter form.
 */
interface KProperty1<T, V> : kotlin.reflect.KProperty<V>, (T) -> V {

    fun f(): Getter<T, V>

    interface Getter<T, V> : KFunction<V>, (T) -> V

}
