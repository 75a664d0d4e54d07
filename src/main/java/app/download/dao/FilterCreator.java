package app.download.dao;

import app.download.model.VideoItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.UpdateAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Writes a VideoItem back to its Font row (insertFont).
 */
public final class FilterCreator extends UpdateAdapter {
    public FilterCreator(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        VideoItem item = (VideoItem) entity;
        statement.bindLong(1, item.videoWidth);
        statement.bindLong(2, item.videoHeight);
        statement.bindLong(3, item.hasAudio ? 1 : 0);
        statement.bindLong(4, item.position);
        statement.bindLong(5, item.duration);
        statement.bindLong(6, item.hasSubtitle ? 1 : 0);
        text(statement, 7, item.codec);
        statement.bindLong(8, item.bitrate);
        statement.bindLong(9, item.timestamp);
        text(statement, 10, item.name);
        text(statement, 11, item.mimeType);
        statement.bindLong(12, item.selected ? 1 : 0);
        text(statement, 13, item.title);
        text(statement, 14, item.album);
        text(statement, 15, item.path);
        text(statement, 16, item.artist);
        text(statement, 17, item.thumbnailPath);
        statement.bindLong(18, item.timestamp);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `Font` SET `fontType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`fontName` = ?,`shopPosition` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
    }
}
