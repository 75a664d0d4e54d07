/*
 * Reconciles the "fontGroup" config against stored font data. Each group is looked up with a
 * direct Room query on the FontGroup table, and each entry of its "font" array with getFontById.
 * There is no delete handling: entries are only inserted, or updated when the stored version
 * string differs from the incoming versionCode. Group inserts, group updates and font updates are
 * each written in their own transaction. New fonts are then inserted one transaction at a time.
 * Groups are held as ArchiveItem and fonts as VideoItem, whose album field carries the group name.
 */
package com.fenvaro.cutoutbackgroud.download;

import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkerParameters;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.model.ArchiveItem;
import app.download.model.VideoItem;

import parser.ConfigFileParser;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class FontConfigParserWorker extends DownLoadConfigFileWorker implements ConfigFileParser {

    /**
     * Passes the context and work parameters unchanged to the download worker base class.
     */
    public FontConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * Returns this instance, so the worker also acts as the parser.
     */
    @Override
    public final ConfigFileParser getParser() {
        return this;
    }

    @Override
    public final boolean parseConfig(JSONObject jsonObject, Context context) {
        // Returns false when the DAO is missing or the JSON has no fontGroup array. Returns true
        // once the three batch transactions succeed.
        CutoutDatabase dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao != null) {
            JSONArray stickerGroupArray = jsonObject.getJSONArray("fontGroup");
            if (stickerGroupArray != null) {
                ArrayList<ArchiveItem> insertArchives = new ArrayList<>();
                ArrayList<ArchiveItem> updateArchives = new ArrayList<>();

                ArrayList<VideoItem> insertFonts = new ArrayList<>();
                ArrayList<VideoItem> updateFonts = new ArrayList<>();
                for (int i = 0, size = stickerGroupArray.size(); i < size; i++) {
                    JSONObject group = stickerGroupArray.getJSONObject(i);
                    if (group == null) {
                        continue;
                    }
                    // The id is read as an int, and a missing id reads as 0. It is widened to long
                    // for the query binding.
                    int id = group.getIntValue("id");
                    String groupName = group.getString("name");
                    String versionCode = group.getString("versionCode");
                    long groupId = id;
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;

                    // Look up the stored font group with the same id
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FontGroup WHERE id = ?", 1);
                    // Room query arguments are 1-based, so index 1 fills the single placeholder.
                    // The pooled query is released in the finally block so it can be reused, since
                    // this lookup runs once per group.
                    query.bindLong(1, groupId);
                    daoImpl.database.assertNotSuspendingTransaction();
                    // The flag passed as false reads the cursor directly rather than copying it
                    // first.
                    Cursor cursor = DBUtil.query(daoImpl.database, query, false);
                    ArchiveItem archive;
                    try {
                        // getColumnIndexOrThrow throws when a column is absent, so the lookup
                        // needs all fifteen named columns to exist in FontGroup.
                        int storeImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeImg");
                        int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                        int fontTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fontType");
                        int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                        int bgColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bgColor");
                        int enNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enName");
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                        int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                        int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                        int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                        int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                        int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                        int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                        int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                        // Only the first matching row is read. When no row matches, archive stays
                        // null and the group goes to the insert list.
                        if (cursor.moveToFirst()) {
                            long archiveId = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String downloadType = cursor.getString(downloadTypeIndex);
                            // The constructor takes the id, downloadType and fileName columns; the
                            // remaining columns are copied onto fields one by one.
                            archive = new ArchiveItem(archiveId, downloadType, fileName);
                            archive.entryType = cursor.getString(storeImgIndex);
                            // The int columns needPay and downloaded become booleans by a non-zero
                            // check: 0 gives false, while 1 or 2 give true.
                            archive.compressed = cursor.getInt(needPayIndex) != 0;
                            archive.entryCount = cursor.getInt(fontTypeIndex);
                            archive.entryIndex = cursor.getInt(positionIndex);
                            archive.password = cursor.getString(bgColorIndex);
                            archive.comment = cursor.getString(enNameIndex);
                            archive.mimeType = cursor.getString(downloadPathIndex);
                            archive.selected = cursor.getInt(downloadedIndex) != 0;
                            archive.title = cursor.getString(localPathIndex);
                            archive.album = cursor.getString(groupNameIndex);
                            archive.artist = cursor.getString(thumbPathIndex);
                            archive.thumbnailPath = cursor.getString(versionCodeIndex);
                        } else {
                            archive = null;
                        }
                    } finally {
                        // The cursor is closed and the query released even when a column lookup
                        // throws.
                        cursor.close();
                        query.release();
                    }

                    if (archive == null) {
                        int needPay = group.getIntValue("needPay");
                        // Only a needPay of exactly 1 locks the group.
                        boolean lock = needPay == 1 ? true : false;
                        int position = group.getIntValue("position");
                        String thumbPath = group.getString("thumbPath");
                        String storeImg = group.getString("storeImg");
                        String bgColor = group.getString("bgColor");
                        String enName = group.getString("enName");
                        // A new group gets type "font", entryCount 1 and its versionCode in
                        // thumbnailPath, and starts unselected.
                        archive = new ArchiveItem(id, "font", groupName);
                        archive.selected = false;
                        archive.entryCount = 1;
                        archive.entryType = storeImg;
                        archive.artist = thumbPath;
                        archive.entryIndex = position;
                        archive.comment = enName;
                        archive.password = bgColor;
                        archive.compressed = lock;
                        archive.thumbnailPath = versionCode;
                        insertArchives.add(archive);
                    } else {
                        // Stored "2" against incoming "3" rewrites the display fields below; an
                        // equal string leaves the group off the update list.
                        if (!archive.thumbnailPath.equals(versionCode)) {
                            int position = group.getIntValue("position");
                            String thumbPath = group.getString("thumbPath");
                            String storeImg = group.getString("storeImg");
                            String bgColor = group.getString("bgColor");
                            String enName = group.getString("enName");
                            // An update resets entryCount to 1 but keeps the lock flag, the
                            // selection and the download fields as they were read from the row.
                            archive.entryCount = 1;
                            archive.artist = thumbPath;
                            archive.entryType = storeImg;
                            archive.entryIndex = position;
                            archive.comment = enName;
                            archive.password = bgColor;
                            archive.thumbnailPath = versionCode;
                            updateArchives.add(archive);
                        }
                    }
                    // The font loop runs for every non-null group, whether it was inserted,
                    // updated or left unchanged.
                    JSONArray stickerArray = group.getJSONArray("font");
                    if (stickerArray != null) {
                        for (int j = 0, size1 = stickerArray.size(); j < size1; j++) {
                            JSONObject jsonItem = stickerArray.getJSONObject(j);
                            if (jsonItem == null) {
                                continue;
                            }
                            // The font id is read as an int; a missing id reads as 0 and is looked
                            // up as such.
                            int fontId = jsonItem.getIntValue("id");
                            String fontName = jsonItem.getString("name");
                            String itemVersionCode = jsonItem.getString("versionCode");
                            VideoItem font = daoImpl.getFontById(fontId);
                            if (font == null) {
                                int position = jsonItem.getIntValue("position");
                                String thumbPath = jsonItem.getString("thumbPath");
                                String downloadPath = jsonItem.getString("downloadPath");
                                int needPay = jsonItem.getIntValue("needPay");
                                boolean lock = needPay == 1 ? true : false;
                                int isHot = jsonItem.getIntValue("isHot");
                                // Like needPay, only a value of exactly 1 counts: isHot 1 gives
                                // true, while 0, 2 or a missing value give false.
                                boolean isHotBoolean = isHot == 1 ? true : false;
                                String realFontName = jsonItem.getString("fontName");
                                int bitRate = jsonItem.getIntValue("shopPosition");
                                // A new font stores position in videoHeight, shopPosition in
                                // bitrate, the group name in album, the fontName field in codec
                                // and its versionCode in thumbnailPath. videoWidth is set to 1 and
                                // the font starts unselected.
                                font = new VideoItem(fontId, "font", fontName);
                                font.selected = false;
                                font.videoHeight = position;
                                font.videoWidth = 1;
                                font.bitrate = bitRate;
                                font.album = groupName;
                                font.artist = thumbPath;
                                font.mimeType = downloadPath;
                                font.hasAudio = lock;
                                font.hasSubtitle = isHotBoolean;
                                font.codec = realFontName;
                                font.thumbnailPath = itemVersionCode;
                                insertFonts.add(font);
                            } else {
                                // A changed font gets its paths, flags, position, name and version
                                // rewritten, while album and selected keep their stored values.
                                if (!font.thumbnailPath.equals(itemVersionCode)) {
                                    int position = jsonItem.getIntValue("position");
                                    String thumbPath = jsonItem.getString("thumbPath");
                                    String downloadPath = jsonItem.getString("downloadPath");
                                    int needPay = jsonItem.getIntValue("needPay");
                                    boolean lock = needPay == 1 ? true : false;
                                    int isHot = jsonItem.getIntValue("isHot");
                                    boolean isHotBoolean = isHot == 1 ? true : false;
                                    String realFontName = jsonItem.getString("fontName");
                                    int bitRate = jsonItem.getIntValue("shopPosition");
                                    font.videoHeight = position;
                                    font.artist = thumbPath;
                                    font.mimeType = downloadPath;
                                    font.bitrate = bitRate;
                                    font.hasAudio = lock;
                                    font.hasSubtitle = isHotBoolean;
                                    font.codec = realFontName;
                                    font.thumbnailPath = itemVersionCode;
                                    updateFonts.add(font);
                                }
                            }
                        }
                    }
                }
                // Any exception returns false and skips the new-font inserts. Transactions that
                // committed before the failure stay committed: if the font update fails, the group
                // inserts and updates remain written.
                try {
                    // Each batch is written in its own transaction
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    daoImpl.database.assertNotSuspendingTransaction();
                    // endTransaction commits only when setTransactionSuccessful was reached;
                    // otherwise this batch rolls back and the exception reaches the outer catch.
                    daoImpl.database.beginTransaction();
                    try {
                        daoImpl.fontGroupInsertAdapter.e(insertArchives);
                        daoImpl.database.setTransactionSuccessful();
                    } finally {
                        daoImpl.database.endTransaction();
                    }
                    // The same DAO is cast again for each batch. Each batch uses its own begin and
                    // end pair, so the three are not atomic together.
                    DownloadDaoImpl groupUpdateDao = (DownloadDaoImpl) dao;
                    groupUpdateDao.database.assertNotSuspendingTransaction();
                    groupUpdateDao.database.beginTransaction();
                    try {
                        groupUpdateDao.fontGroupUpdateAdapter.f(updateArchives);
                        groupUpdateDao.database.setTransactionSuccessful();
                    } finally {
                        groupUpdateDao.database.endTransaction();
                    }
                    DownloadDaoImpl fontUpdateDao = (DownloadDaoImpl) dao;
                    fontUpdateDao.database.assertNotSuspendingTransaction();
                    fontUpdateDao.database.beginTransaction();
                    try {
                        fontUpdateDao.fontUpdateAdapter.f(updateFonts);
                        fontUpdateDao.database.setTransactionSuccessful();
                    } finally {
                        fontUpdateDao.database.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // Each new font gets its own transaction, so a failing row does not stop the
                // remaining inserts.
                for (VideoItem item : insertFonts) {
                    try {
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        daoImpl.database.assertNotSuspendingTransaction();
                        daoImpl.database.beginTransaction();
                        try {
                            daoImpl.fontInsertAdapter.f(item);
                            daoImpl.database.setTransactionSuccessful();
                        } finally {
                            daoImpl.database.endTransaction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Insert failed: the font is stored already, so update it with the new values
                        long timestamp = item.timestamp;
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        // The lookup uses the item's timestamp field. insertFont runs only when
                        // that lookup finds a row; otherwise the failure is only printed.
                        VideoItem font = daoImpl.getFontById(timestamp);
                        if (font != null) {
                            daoImpl.insertFont(item);
                        }
                    }
                }
                // Reached even when some single font inserts above failed.
                return true;
            }
        }
        return false;
    }

}
