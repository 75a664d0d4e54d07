// Stand-in for the vendor ad library's application contract (not to be had here).
package ads

interface AdsApplication {
    val adModules: List<*>
}
