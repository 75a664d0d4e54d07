package hd

/**
 * Joins KCallable and Function under one shared result type R.
 */
interface c_2<R> : kotlin.reflect.KCallable<R>, Function<R>
