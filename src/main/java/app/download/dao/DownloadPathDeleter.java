package app.download.dao;

import androidx.room.SharedSQLiteStatement;

import com.fenvaro.lib.photos.download.data.DownLoadDatabase;

/**
 * Deletes the stickers of a group, by the group's file name (deleteByDownloadPath).
 */
public final class DownloadPathDeleter extends SharedSQLiteStatement {
    public DownloadPathDeleter(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `Sticker` WHERE `groupName` = ?";
    }
}
