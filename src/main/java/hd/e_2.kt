package hd

/**
 * Is also a function from T to V; f() returns the nested a_2 form.
 */
interface e_2<T, V> : kotlin.reflect.KProperty<V>, (T) -> V {

    fun f(): a_2<T, V>

    interface a_2<T, V> : c_2<V>, (T) -> V

}
