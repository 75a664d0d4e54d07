package hd

/**
 * Joins KCallable and Function under one shared result type R.
 */
interface KFunction<R> : kotlin.reflect.KCallable<R>, Function<R>
