// Stand-in for the ad library's load callback of StartAdLoader: a failed load ends the loading.
package ads

class StartAdLoadCallback(val loader: StartAdLoader) {
    fun onAdFailed() {
        loader.isLoading = false
        loader.loadState.postValue(false)
    }
}
