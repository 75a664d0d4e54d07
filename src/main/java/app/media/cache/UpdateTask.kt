/*
 * Adds only a repository property to an ImageItem DataSourceBase.
 */
package app.media.cache

import app.data.dao.RecordStore
import app.gallery.data2.DataSourceBase
import app.gallery.model.ImageItem

class UpdateTask(val repository: RecordStore) : DataSourceBase<ImageItem>()
