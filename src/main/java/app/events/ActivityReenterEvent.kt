/*
 * Event carrying optional data and the name of its source fragment.
 */
package app.events

data class ActivityReenterEvent<T:Any>(val data: T?, val fromFragment: String?)
