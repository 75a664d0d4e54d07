package app.events

/**
 * 多选模式
 */
data class SelectModeEvent(val inSelectMode: Boolean)
