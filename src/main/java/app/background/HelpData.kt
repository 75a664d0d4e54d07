/*
 * Holds a title id and an id, both zero unless given.
 */
package app.background

data class HelpData(var titleId: Int = 0, var id: Int = 0)
