package model

import belbenor.cutout.backgroundchanger.R
import files.FileNameComparator
import files.FileTypes
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the non-empty image files of [path] by name, after the add tile that the grid shows
 * first, and hands them to the loader's listener.
 */
class MediaLoadTask(private val path: String, private val loader: MediaLoader) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = ArrayList<ImageItem>()
        list.add(ImageItem().apply { placeholder = R.drawable.cutout_ic_creation_add })
        File(path).listFiles()?.sortedWith(FileNameComparator())
            ?.filter { it.length() > 0 && FileTypes.isImage(it.path) }
            ?.forEach { file -> list.add(ImageItem().apply { this.path = file.path }) }
        withContext(Dispatchers.Main) {
            loader.listener?.onListUpdated(list)
        }
    }
}
