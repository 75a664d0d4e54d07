package hd

/**
 * Joins the local a_2 and tc.a_2 under one shared result type R.
 */
interface c_2<R> : kotlin.reflect.KCallable<R>, Function<R>
