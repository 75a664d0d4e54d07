package app.data.dao

import app.gallery.model.FileProviderCover
import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.LabeledFileCover
import app.gallery.model.VideoItem

/**
 * Storage contract for folders, projects, pages, tags and settings. Most record types have both
 * single-item and list variants.
 */
interface RecordStore {
    // WRITE
    fun insertProjects(projects: ArrayList<LabeledFileCover>)
    fun insertPage(page: ImageItem)
    fun insertTag(tag: VideoItem)
    fun insertSettings(entry: ArrayList<FileProviderCover>)

    // UPDATE
    fun updateFolder(folder: LabeledCover)
    fun updateProject(project: LabeledFileCover)
    fun updatePage(page: ImageItem)
    fun updateTag(tag: VideoItem)
    fun updateSetting(entry: FileProviderCover)

    // DELETE
    fun deleteFolder(folder: LabeledCover)
    fun deleteProject(project: LabeledFileCover)
    fun deletePage(page: ImageItem)
    fun deleteTag(tag: VideoItem)



    // QUERY
    fun getAllTags(): ArrayList<VideoItem>
    /**
     * The return type is non-null, so an implementation must return an item or throw when the id
     * is absent.
     */
    fun getTagById(id: Long): VideoItem
    /**
     * Non-null as well, so an index out of range cannot be reported by returning null.
     */
    fun getTagAt(index: Int): VideoItem

    fun getAllFolders(): ArrayList<LabeledCover>
    fun getFolderAt(index: Int): LabeledCover
    fun getFoldersAt(index: Int): ArrayList<LabeledCover>

    /**
     * Returns a non-null list, so no match means an empty list rather than null.
     */
    fun getPagesByFolder(folderId: Long): ArrayList<ImageItem>
    fun getPageById(pageId: Long): ImageItem
    fun getPageAt(index: Int): ImageItem

    fun getAllProjects(): ArrayList<LabeledFileCover>
    fun getProjectsAt(index: Int): ArrayList<LabeledFileCover>
    fun getProjectAt(index: Int): LabeledFileCover

    fun getPagesByProject(projectId: Long): ArrayList<ImageItem>

    fun getAllPages(): ArrayList<ImageItem>

    fun getAllFolderList(): ArrayList<LabeledCover>

    fun getAllSettings(): ArrayList<FileProviderCover>

    fun insertTags(tags: ArrayList<VideoItem>)
    fun insertFolders(folders: ArrayList<LabeledCover>)
    fun deleteProjects(projects: ArrayList<LabeledFileCover>)
    fun deletePages(pages: List<ImageItem>)
    fun updatePageList(pages: List<ImageItem>)
    fun updateTagList(tags: List<VideoItem>)
    fun replacePages(pages: ArrayList<ImageItem>)
    fun replaceProjects(projects: ArrayList<LabeledFileCover>)
    fun replaceFolders(folders: ArrayList<LabeledCover>)
    fun replaceSettings(settings: ArrayList<FileProviderCover>)
    fun replaceTags(tags: ArrayList<VideoItem>)
    fun insertTagList(tags: List<VideoItem>)
}
