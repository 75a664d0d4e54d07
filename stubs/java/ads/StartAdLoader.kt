// Stand-in for the ad library's native-ad preloader of the photo picker: ads are not rebuilt, so
// a load never starts and loadState never reports a loaded ad.
package ads

import androidx.lifecycle.MutableLiveData

class StartAdLoader {
    @JvmField
    var isLoading = false

    @JvmField
    var isLoaded = false

    @JvmField
    val loadState = MutableLiveData<Boolean>()

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        var instance: StartAdLoader? = null
    }
}
