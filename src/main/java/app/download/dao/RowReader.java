/*
 * Turns the current row of an open cursor into one model object per table shape. Each method looks
 * every column up by name, so the query's column order does not matter, but each named column must
 * be in the result or getColumnIndexOrThrow throws IllegalArgumentException. The id, downloadType
 * and fileName columns go to the model's constructor, and every method ends with the same six
 * common columns. The cursor must already sit on a row; callers such as the RowsCallable
 * subclasses move and close it.
 */
package app.download.dao;

import android.database.Cursor;

import app.download.model.*;

/**
 * Maps the current cursor row to its model, column by column, as DownloadDaoImpl's getters do.
 */
final class RowReader {

    /**
     * Private so that the class is used only through its static readers.
     */
    private RowReader() {
    }

    /**
     * Reads a StickerGroup-shaped row into a StreamItem. It serves both the single-row and the
     * list queries on that shape.
     */
    static StreamItem stickerGroup(Cursor c) {
        // id, downloadType and fileName are passed to the constructor rather than assigned
        // afterwards.
        StreamItem item = new StreamItem(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("downloadType")), c.getString(c.getColumnIndexOrThrow("fileName")));
        item.streamUrl = c.getString(c.getColumnIndexOrThrow("storeImg"));
        // Booleans are stored as integers and only 0 reads as false, so 1, or any other nonzero
        // value such as 2, reads as true.
        item.isLive = c.getInt(c.getColumnIndexOrThrow("needPay")) != 0;
        item.bufferSize = c.getInt(c.getColumnIndexOrThrow("type"));
        // position and downloadTime are read as long; the other numeric columns here are read as
        // int.
        item.timeout = c.getLong(c.getColumnIndexOrThrow("position"));
        item.userAgent = c.getString(c.getColumnIndexOrThrow("bgColor"));
        item.referer = c.getString(c.getColumnIndexOrThrow("enName"));
        item.contentLength = c.getLong(c.getColumnIndexOrThrow("downloadTime"));
        item.retryCount = c.getInt(c.getColumnIndexOrThrow("shopPosition"));
        item.protocol = c.getString(c.getColumnIndexOrThrow("displayImg"));
        item.token = c.getString(c.getColumnIndexOrThrow("modelImg"));
        item.state = c.getInt(c.getColumnIndexOrThrow("stickerSize"));
        // The six common columns follow: downloadPath into mimeType, downloaded into selected,
        // localPath into title, groupName into album, thumbPath into artist, and versionCode into
        // thumbnailPath. This is the same pairing the binders use when writing.
        item.mimeType = c.getString(c.getColumnIndexOrThrow("downloadPath"));
        item.selected = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        item.title = c.getString(c.getColumnIndexOrThrow("localPath"));
        item.album = c.getString(c.getColumnIndexOrThrow("groupName"));
        item.artist = c.getString(c.getColumnIndexOrThrow("thumbPath"));
        item.thumbnailPath = c.getString(c.getColumnIndexOrThrow("versionCode"));
        return item;
    }

    /**
     * Reads a CutoutBackgroundGroup row into a DocumentItem, the reverse of FrameDeleter's bind.
     * storeImg goes to extension, needPay to encrypted, cutoutBackgroundType to pageCount,
     * position to pageIndex, bgColor to author and enName to summary.
     */
    static DocumentItem cutoutBackgroundGroup(Cursor c) {
        DocumentItem item = new DocumentItem(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("downloadType")), c.getString(c.getColumnIndexOrThrow("fileName")));
        item.extension = c.getString(c.getColumnIndexOrThrow("storeImg"));
        item.encrypted = c.getInt(c.getColumnIndexOrThrow("needPay")) != 0;
        item.pageCount = c.getInt(c.getColumnIndexOrThrow("cutoutBackgroundType"));
        item.pageIndex = c.getInt(c.getColumnIndexOrThrow("position"));
        item.author = c.getString(c.getColumnIndexOrThrow("bgColor"));
        item.summary = c.getString(c.getColumnIndexOrThrow("enName"));
        // Same common tail as stickerGroup, so a DocumentItem written by FrameDeleter reads back
        // with these fields unchanged.
        item.mimeType = c.getString(c.getColumnIndexOrThrow("downloadPath"));
        item.selected = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        item.title = c.getString(c.getColumnIndexOrThrow("localPath"));
        item.album = c.getString(c.getColumnIndexOrThrow("groupName"));
        item.artist = c.getString(c.getColumnIndexOrThrow("thumbPath"));
        item.thumbnailPath = c.getString(c.getColumnIndexOrThrow("versionCode"));
        return item;
    }

    /**
     * Reads a CutoutBackground row into a PhotoItem, the reverse of MosaicCreator's bind. For
     * example, the width column lands in rotation and cutoutBackgroundType lands in width.
     */
    static PhotoItem cutoutBackground(Cursor c) {
        PhotoItem item = new PhotoItem(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("downloadType")), c.getString(c.getColumnIndexOrThrow("fileName")));
        item.width = c.getInt(c.getColumnIndexOrThrow("cutoutBackgroundType"));
        item.height = c.getInt(c.getColumnIndexOrThrow("position"));
        // needPay and isHot are the boolean columns here, each true for any nonzero value.
        item.favorite = c.getInt(c.getColumnIndexOrThrow("needPay")) != 0;
        item.scrollX = c.getInt(c.getColumnIndexOrThrow("progress"));
        item.scrollY = c.getInt(c.getColumnIndexOrThrow("downloadState"));
        item.locked = c.getInt(c.getColumnIndexOrThrow("isHot")) != 0;
        item.location = c.getString(c.getColumnIndexOrThrow("cutoutGroupName"));
        item.caption = c.getString(c.getColumnIndexOrThrow("thumbHigh"));
        item.rotation = c.getInt(c.getColumnIndexOrThrow("width"));
        item.orientation = c.getInt(c.getColumnIndexOrThrow("height"));
        item.mimeType = c.getString(c.getColumnIndexOrThrow("downloadPath"));
        item.selected = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        item.title = c.getString(c.getColumnIndexOrThrow("localPath"));
        item.album = c.getString(c.getColumnIndexOrThrow("groupName"));
        item.artist = c.getString(c.getColumnIndexOrThrow("thumbPath"));
        item.thumbnailPath = c.getString(c.getColumnIndexOrThrow("versionCode"));
        return item;
    }

    /**
     * Reads a CutoutStencilGroup row into a MusicItem, undoing MosaicDeleter's bind. storeImg goes
     * to artistName, cutoutStencilType to trackNumber, bgColor to genre and enName to lyricsPath.
     */
    static MusicItem cutoutStencilGroup(Cursor c) {
        MusicItem item = new MusicItem(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("downloadType")), c.getString(c.getColumnIndexOrThrow("fileName")));
        item.artistName = c.getString(c.getColumnIndexOrThrow("storeImg"));
        item.isPlaying = c.getInt(c.getColumnIndexOrThrow("needPay")) != 0;
        item.trackNumber = c.getInt(c.getColumnIndexOrThrow("cutoutStencilType"));
        item.discNumber = c.getInt(c.getColumnIndexOrThrow("position"));
        item.genre = c.getString(c.getColumnIndexOrThrow("bgColor"));
        item.lyricsPath = c.getString(c.getColumnIndexOrThrow("enName"));
        item.mimeType = c.getString(c.getColumnIndexOrThrow("downloadPath"));
        item.selected = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        item.title = c.getString(c.getColumnIndexOrThrow("localPath"));
        item.album = c.getString(c.getColumnIndexOrThrow("groupName"));
        item.artist = c.getString(c.getColumnIndexOrThrow("thumbPath"));
        item.thumbnailPath = c.getString(c.getColumnIndexOrThrow("versionCode"));
        return item;
    }

    /**
     * Reads the 41-column CutoutStencil shape, the same columns that StickerUpdater's SET list
     * writes. Each cutout column goes to the field of the same name.
     */
    static CutoutStencil cutoutStencil(Cursor c) {
        CutoutStencil item = new CutoutStencil(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("downloadType")), c.getString(c.getColumnIndexOrThrow("fileName")));
        item.cutoutStencilType = c.getInt(c.getColumnIndexOrThrow("cutoutStencilType"));
        item.position = c.getInt(c.getColumnIndexOrThrow("position"));
        // Six columns in this shape are booleans (needPay, isHot, isCutoutTransparent,
        // isBackgroundColor, isCutoutCenter and isCutoutShow), and each is true for any nonzero
        // value.
        item.needPay = c.getInt(c.getColumnIndexOrThrow("needPay")) != 0;
        item.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
        item.downloadState = c.getInt(c.getColumnIndexOrThrow("downloadState"));
        item.isHot = c.getInt(c.getColumnIndexOrThrow("isHot")) != 0;
        item.cutoutGroupName = c.getString(c.getColumnIndexOrThrow("cutoutGroupName"));
        item.cutoutThumbPath = c.getString(c.getColumnIndexOrThrow("cutoutThumbPath"));
        item.cutoutThumbHigh = c.getString(c.getColumnIndexOrThrow("cutoutThumbHigh"));
        item.cutoutCoverPath = c.getString(c.getColumnIndexOrThrow("cutoutCoverPath"));
        item.cutoutBackgroundPath = c.getString(c.getColumnIndexOrThrow("cutoutBackgroundPath"));
        item.cutoutX = c.getInt(c.getColumnIndexOrThrow("cutoutX"));
        item.cutoutY = c.getInt(c.getColumnIndexOrThrow("cutoutY"));
        item.isCutoutTransparent = c.getInt(c.getColumnIndexOrThrow("isCutoutTransparent")) != 0;
        item.isBackgroundColor = c.getInt(c.getColumnIndexOrThrow("isBackgroundColor")) != 0;
        // Colors are read as strings, here and in cutoutStrokeColor, while cutoutStrokePosition
        // and cutoutStrokeColorPosition are ints.
        item.cutoutBackgroundColor = c.getString(c.getColumnIndexOrThrow("cutoutBackgroundColor"));
        item.cutoutWidth = c.getInt(c.getColumnIndexOrThrow("cutoutWidth"));
        item.cutoutHeight = c.getInt(c.getColumnIndexOrThrow("cutoutHeight"));
        item.cutoutScale = c.getInt(c.getColumnIndexOrThrow("cutoutScale"));
        item.cutoutFilterName = c.getString(c.getColumnIndexOrThrow("cutoutFilterName"));
        item.cutoutStrokePosition = c.getInt(c.getColumnIndexOrThrow("cutoutStrokePosition"));
        item.cutoutCoverLocalPath = c.getString(c.getColumnIndexOrThrow("cutoutCoverLocalPath"));
        item.cutoutBackgroundLocalPath = c.getString(c.getColumnIndexOrThrow("cutoutBackgroundLocalPath"));
        item.cutoutCoverName = c.getString(c.getColumnIndexOrThrow("cutoutCoverName"));
        item.cutoutBackgroundName = c.getString(c.getColumnIndexOrThrow("cutoutBackgroundName"));
        item.cutoutThumbName = c.getString(c.getColumnIndexOrThrow("cutoutThumbName"));
        item.cutoutThumbLocalPath = c.getString(c.getColumnIndexOrThrow("cutoutThumbLocalPath"));
        item.isCutoutCenter = c.getInt(c.getColumnIndexOrThrow("isCutoutCenter")) != 0;
        item.cutoutStrokeColorPosition = c.getInt(c.getColumnIndexOrThrow("cutoutStrokeColorPosition"));
        item.cutoutStrokeColor = c.getString(c.getColumnIndexOrThrow("cutoutStrokeColor"));
        item.cutoutRotate = c.getInt(c.getColumnIndexOrThrow("cutoutRotate"));
        item.isCutoutShow = c.getInt(c.getColumnIndexOrThrow("isCutoutShow")) != 0;
        // The common tail again, after all the cutout columns, with the same pairing as the other
        // readers.
        item.mimeType = c.getString(c.getColumnIndexOrThrow("downloadPath"));
        item.selected = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        item.title = c.getString(c.getColumnIndexOrThrow("localPath"));
        item.album = c.getString(c.getColumnIndexOrThrow("groupName"));
        item.artist = c.getString(c.getColumnIndexOrThrow("thumbPath"));
        item.thumbnailPath = c.getString(c.getColumnIndexOrThrow("versionCode"));
        return item;
    }
}
