package app.events

/**
 * 选择视频时长最小值变化
 */
data class SelectMinVideoDurationChangedEvent(val videoDuration: Long)
