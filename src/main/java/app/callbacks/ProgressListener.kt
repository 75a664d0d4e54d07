/*
 * Callback receiving progress as a current value against a maximum.
 */
package app.callbacks

interface ProgressListener {
    fun onProgress(current: Long, max: Long)
}
