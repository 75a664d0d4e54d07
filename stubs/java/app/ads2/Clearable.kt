// Stand-in for the vendor ad library's base of its ad sources (`app/ads2/*AdProvider.kt`): a source
// that drops what it has loaded. Ads are not rebuilt.
package app.ads2

interface Clearable {
    fun clear()
}
