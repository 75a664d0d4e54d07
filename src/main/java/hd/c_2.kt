package hd

/**
 * Joins the local a_2 and tc.a_2 under one shared result type R.
 */
interface c_2<R> : a_2<R>, tc.a_2<R>
