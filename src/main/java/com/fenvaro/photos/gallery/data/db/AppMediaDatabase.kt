/*
 * Declares a Room database over six entity tables at schema version 5, with schema export turned
 * off; Room generates the concrete subclass and the body of getMediaDao, which hands out the
 * RecordStore DAO.
 */
package com.fenvaro.photos.gallery.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.data.dao.RecordStore
import app.gallery.model.FileCover
import app.gallery.model.FileProviderCover
import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.LabeledFileCover
import app.gallery.model.VideoItem

@Database(
    entities = [ImageItem::class, VideoItem::class, LabeledCover::class, LabeledFileCover::class, FileProviderCover::class, FileCover::class],
    version = 5,
    exportSchema = false
)
abstract class AppMediaDatabase : RoomDatabase() {
    abstract fun getMediaDao(): RecordStore?
}
