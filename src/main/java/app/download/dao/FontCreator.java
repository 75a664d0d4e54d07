/*
 * Inserts a VideoItem as a Font row. bindRow holds the field-to-column order and is shared with
 * FilterCreator's update, so a change to the column list here must be matched in both queries'
 * placeholder lists.
 */
package app.download.dao;

import app.download.model.VideoItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;
import data.db.InsertAdapter;
import data.sqlite.SqliteStatement;

import static data.db.UpdateAdapter.text;

/**
 * Inserts a VideoItem as a new Font row (fontInsertAdapter).
 */
public final class FontCreator extends InsertAdapter {
    public FontCreator(DownLoadDatabase database) {
        super(database);
    }

    @Override
    public void bind(SqliteStatement statement, Object entity) {
        bindRow(statement, (VideoItem) entity);
    }

    /** The row's columns in the query's order; the update adapter binds the same before the id. */
    static void bindRow(SqliteStatement statement, VideoItem item) {
        // Slot n fills the n-th column of the INSERT list: for example, videoWidth goes to
        // fontType and videoHeight to position. Int fields widen to long.
        statement.bindLong(1, item.videoWidth);
        statement.bindLong(2, item.videoHeight);
        // Booleans are stored as 1 for true and 0 for false, here hasAudio into needPay.
        statement.bindLong(3, item.hasAudio ? 1 : 0);
        statement.bindLong(4, item.position);
        statement.bindLong(5, item.duration);
        statement.bindLong(6, item.hasSubtitle ? 1 : 0);
        text(statement, 7, item.codec);
        statement.bindLong(8, item.bitrate);
        // The timestamp is stored as the row's id, and the update binds it again after the SET
        // list to find the row.
        statement.bindLong(9, item.timestamp);
        // From slot 10 on, the common columns follow: name to fileName, mimeType to downloadPath,
        // selected to downloaded, and title to localPath.
        text(statement, 10, item.name);
        text(statement, 11, item.mimeType);
        statement.bindLong(12, item.selected ? 1 : 0);
        text(statement, 13, item.title);
        text(statement, 14, item.album);
        // path lands in downloadType, artist in thumbPath, and thumbnailPath in versionCode, the
        // last of the 17 placeholders.
        text(statement, 15, item.path);
        text(statement, 16, item.artist);
        text(statement, 17, item.thumbnailPath);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a row that breaks a table constraint fail this statement and undo its
        // change, rather than replace or skip the stored row.
        return "INSERT OR ABORT INTO `Font` (`fontType`,`position`,`needPay`,`progress`,`downloadState`,`isHot`,`fontName`,`shopPosition`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
