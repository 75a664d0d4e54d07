/*
 * Gives Room's generated code one method per SQL statement or entity write. No method calls
 * another and none keeps state, so each runs as its own statement, and a caller combining several,
 * such as a delete followed by a replace, must order them itself. Writes match rows by primary
 * key. Single-row queries return null when no row matches, and list queries return an empty list.
 * None is suspend or observable, so Room rejects calls from the main thread unless the database
 * allows it.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.gallery.model.FileCover
import app.gallery.model.FileProviderCover
import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.LabeledFileCover
import app.gallery.model.VideoItem

/**
 * Storage contract for folders, projects, pages, tags and settings. Most record types have both
 * single-item and list variants.
 * Tables: ImageItem / VideoItem (the media store copy), FeaturedImageItem / FeaturedVideoItem
 * (LabeledCover / LabeledFileCover, the labelled and trashed twins), CacheImageItem /
 * CacheVideoItem (FileProviderCover / FileCover, the app's own files). The method names do not
 * tell what each does; the annotations do, as the callers use them.
 */
@Dao
interface RecordStore {
    // WRITE
    @Delete
    fun insertProjects(projects: List<LabeledFileCover>)
    /**
     * REPLACE deletes any ImageItem row with the same primary key and inserts the new one, so
     * inserting an existing page overwrites every column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPage(page: ImageItem)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTag(tag: VideoItem)
    /**
     * Writes every listed entry into CacheImageItem; an empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSettings(entry: List<FileProviderCover>)

    // UPDATE
    @Update
    fun updateFolder(folder: LabeledCover)
    /**
     * Only rows whose primary key already exists are changed; a folder not yet stored is skipped,
     * not inserted.
     */
    @Update
    fun updateProject(project: LabeledFileCover)
    @Update
    fun updatePage(page: ImageItem)
    /**
     * Unlike updatePage, this replaces by key, so a tag with a new _id is added rather than
     * ignored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateTag(tag: VideoItem)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateSetting(entry: FileProviderCover)

    // DELETE
    @Delete
    fun deleteFolder(folder: LabeledCover)
    /**
     * Deletes by primary key alone; other fields of the passed project are not compared, and a
     * missing row is ignored.
     */
    @Delete
    fun deleteProject(project: LabeledFileCover)
    @Delete
    fun deletePage(page: ImageItem)
    @Delete
    fun deleteTag(tag: VideoItem)



    // QUERY
    @Query("SELECT * FROM ImageItem")
    fun getAllTags(): MutableList<ImageItem>
    /**
     * Returns null when no VideoItem has this _id.
     */
    @Query("SELECT * FROM VideoItem WHERE _id = :id")
    fun getTagById(id: Long): VideoItem?
    @Query("SELECT * FROM VideoItem WHERE _id = :index")
    fun getTagAt(index: Int): VideoItem?

    @Query("SELECT * FROM VideoItem")
    fun getAllFolders(): MutableList<VideoItem>
    /**
     * The index is compared with _id, so it names a row id, not a position in any list.
     */
    @Query("SELECT * FROM FeaturedImageItem WHERE _id = :index")
    fun getFolderAt(index: Int): LabeledCover?
    @Query("SELECT * FROM CacheImageItem WHERE bucket_id = :index")
    fun getFoldersAt(index: Int): MutableList<FileProviderCover>

    /** Trashed videos whose trash date is before the given time. */
    @Query("SELECT * FROM VideoItem WHERE recycled = 1 AND recycledDate < :folderId")
    fun getPagesByFolder(folderId: Long): MutableList<VideoItem>
    @Query("SELECT * FROM ImageItem WHERE _id = :pageId")
    fun getPageById(pageId: Long): ImageItem?
    @Query("SELECT * FROM ImageItem WHERE _id = :index")
    fun getPageAt(index: Int): ImageItem?

    @Query("SELECT * FROM ImageItem WHERE latitude != 0 OR longitude != 0")
    fun getAllProjects(): MutableList<ImageItem>
    /**
     * All cached video files in the given bucket, in no guaranteed order since the query has no
     * ORDER BY.
     */
    @Query("SELECT * FROM CacheVideoItem WHERE bucket_id = :index")
    fun getProjectsAt(index: Int): MutableList<FileCover>
    /**
     * Runs the same lookup as findFileCover and getLabeledFileCover.
     */
    @Query("SELECT * FROM FeaturedVideoItem WHERE _id = :index")
    fun getProjectAt(index: Int): LabeledFileCover?

    @Query("SELECT * FROM ImageItem WHERE bucket_id = :projectId")
    fun getPagesByProject(projectId: Long): MutableList<ImageItem>

    @Query("SELECT * FROM CacheVideoItem")
    fun getAllPages(): MutableList<FileCover>

    /**
     * Keeps rows with any non-zero coordinate: (0, 12.5) is returned and only (0, 0) is dropped,
     * so a location exactly at 0,0 counts as none.
     */
    @Query("SELECT * FROM VideoItem WHERE latitude != 0 OR longitude != 0")
    fun getAllFolderList(): MutableList<VideoItem>

    @Query("SELECT * FROM CacheImageItem")
    fun getAllSettings(): MutableList<FileProviderCover>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTags(tags: List<LabeledFileCover>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFolders(folders: List<LabeledCover>)
    /**
     * Removes the listed rows from FeaturedImageItem by key.
     */
    @Delete
    fun deleteProjects(projects: List<LabeledCover>)
    /**
     * Replaces by key into ImageItem, adding rows that are not yet there.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun deletePages(pages: List<ImageItem>)
    /**
     * Removes every listed ImageItem row by key; entries not in the table are ignored.
     */
    @Delete
    fun updatePageList(pages: List<ImageItem>)
    @Delete
    fun updateTagList(tags: List<VideoItem>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun replacePages(pages: List<VideoItem>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun replaceProjects(projects: List<LabeledCover>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun replaceFolders(folders: List<FileCover>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun replaceSettings(settings: List<FileProviderCover>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun replaceTags(tags: List<ImageItem>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTagList(tags: List<VideoItem>)

    /** Trashed images whose trash date is before the given time. */
    @Query("SELECT * FROM ImageItem WHERE recycled = 1 AND recycledDate < :time")
    fun getTrashedBefore(time: Long): MutableList<ImageItem>
    /**
     * Ascending _id order, unlike queryImages, whose row order SQLite leaves unspecified.
     */
    @Query("SELECT * FROM ImageItem ORDER BY _id")
    fun queryAll(): MutableList<ImageItem>
    @Query("SELECT * FROM ImageItem")
    fun queryImages(): MutableList<ImageItem>
    @Query("SELECT * FROM VideoItem")
    fun queryVideos(): MutableList<VideoItem>
    /**
     * findCover and getLabeledCover run the identical query; either returns null when no
     * FeaturedImageItem row has this _id.
     */
    @Query("SELECT * FROM FeaturedImageItem WHERE _id = :id")
    fun findCover(id: Int): LabeledCover?
    @Query("SELECT * FROM FeaturedVideoItem WHERE _id = :id")
    fun findFileCover(id: Int): LabeledFileCover?
    @Query("SELECT * FROM FeaturedImageItem WHERE _id = :id")
    fun getLabeledCover(id: Int): LabeledCover?
    @Query("SELECT * FROM FeaturedVideoItem WHERE _id = :id")
    fun getLabeledFileCover(id: Int): LabeledFileCover?
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<ImageItem>)
    /**
     * Rows absent from ImageItem are skipped, not inserted; insertAll adds them.
     */
    @Update
    fun updateItems(items: List<ImageItem>)
    @Update
    fun updateCovers(covers: List<LabeledCover>)
    /**
     * Replaces any FeaturedImageItem row sharing a primary key with a listed cover.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCovers(covers: List<LabeledCover>)
    @Delete
    fun deleteImages(items: List<ImageItem>)
    @Delete
    fun deleteCovers(covers: List<LabeledCover>)
    @Delete
    fun deleteVideos(items: List<VideoItem>)
    @Delete
    fun deleteFileCovers(covers: List<LabeledFileCover>)
    /**
     * Removes only the CacheImageItem rows; files on disk are not touched by this call.
     */
    @Delete
    fun deleteSettings(settings: List<FileProviderCover>)
    /**
     * Same removal by key for CacheVideoItem rows.
     */
    @Delete
    fun deletePageFiles(files: List<FileCover>)
}
