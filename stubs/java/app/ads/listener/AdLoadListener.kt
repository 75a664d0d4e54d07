// Stand-in for the vendor ad library's load listener; ads are not rebuilt, so no load succeeds.
package app.ads.listener

interface AdLoadListener<T> {
    fun onSuccess(result: T)
}
