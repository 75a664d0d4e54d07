/*
 * Holds an optional path together with a single boolean flag.
 */
package app.events

class PathFlag(val path: String?, val flag: Boolean)
