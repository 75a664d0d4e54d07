package app.media.clean

import android.content.ContentResolver
import app.data.dao.RecordStore

/** Holds the store and resolver for clean-up passes over grouped media. */
class MediaCleanProcessor(val dao: RecordStore, val resolver: ContentResolver)
