package com.fenvaro.photos.gallery.data.db

import androidx.room.RoomDatabase
import dao.MediaDao

/**
 * Room generates the implementation. Callers must handle a null DAO, since the getter is declared
 * nullable.
 */
abstract class AppMediaDatabase : RoomDatabase() {
    abstract fun getMediaDao(): MediaDao?
}
