/*
 * Merges the cutoutStencilGroup array of a downloaded JSON config into the local Room tables for
 * stencil groups and stencils. parseConfig reads each group entry, looks up its stored row by id,
 * and puts the entry in a new or a changed list. It then does the same for the entry's
 * cutoutStencil items, which carry layout data such as offsets, size, scale, rotation, stroke and
 * file paths. A stored row counts as changed only when its versionCode differs from the config's.
 * All writes wait until the read pass ends: group inserts, group updates and stencil updates each
 * run in one transaction, then each new stencil gets its own.
 */
package com.fenvaro.cutoutbackgroud.download;

import android.content.Context;
import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;

import app.download.model.CutoutStencil;
import app.download.model.MusicItem;

import parser.ConfigFileParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that also acts as its own config parser. The base type takes the WorkManager arguments,
 * and the class has no fields, so every parseConfig call starts with empty lists.
 */
public class CutoutStencilConfigParserWorker extends DownLoadConfigFileWorker implements ConfigFileParser {

    public CutoutStencilConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns false when the DAO is null, when the config has no cutoutStencilGroup array, or when
     * one of the three batched writes throws. Otherwise it returns true, even when single stencil
     * inserts fail. An empty array leads to empty writes and true. Exceptions from reading the
     * JSON or the cursor are not caught, so they leave the method before anything is written.
     */
    @Override
    public final boolean parseConfig(JSONObject rootJson, Context context) {
        // A null DAO means nothing can be stored, so the method fails at once without reading the
        // config.
        CutoutDatabase cutoutStencilDao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (cutoutStencilDao == null) {
            return false;
        } else {
            // Without this array the method skips to the final return false and does no database
            // work.
            JSONArray stencilGroupJsonArray = rootJson.getJSONArray("cutoutStencilGroup");
            if (stencilGroupJsonArray != null) {
                // The read pass fills these four lists: groups with no stored row, groups with a
                // new versionCode, and the same two kinds for stencils gathered across all groups.
                List<MusicItem> mGroupfonts = new ArrayList<>();
                List<MusicItem> upGroupfonts = new ArrayList<>();
                List<CutoutStencil> mCutoutStencils = new ArrayList<>();
                List<CutoutStencil> upCutoutStencils = new ArrayList<>();

                int size = stencilGroupJsonArray.size();
                // Null array entries are skipped, and every other entry is one group.
                for (int i = 0; i < size; i++) {
                    JSONObject elementItem = stencilGroupJsonArray.getJSONObject(i);
                    if (elementItem != null) {
                        // A missing id makes the unboxing throw, and nothing catches it inside the
                        // loop.
                        long groupId = elementItem.getInteger("id").intValue();
                        // The group's name comes from the cutoutStencilGroup key inside the entry,
                        // the same key that names the outer array, not from a name key.
                        String groupName = elementItem.getString("cutoutStencilGroup");
                        // versionCode is the change marker. It is held in thumbnailPath, the field
                        // the lookup fills from the stored versionCode column.
                        String thumbnailPath = elementItem.getString("versionCode");
                        // The cast exposes the database handle and adapters. A DAO of another
                        // class would throw ClassCastException.
                        DownloadDaoImpl dao = (DownloadDaoImpl) cutoutStencilDao;
                        // Look up the stored group with the same id
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencilGroup WHERE id = ?", 1);
                        query.bindLong(1, groupId);
                        dao.database.assertNotSuspendingTransaction();
                        // Room's assertion stops this blocking query from running inside a
                        // suspending transaction on this thread.
                        Cursor cursor = DBUtil.query(dao.database, query, false);
                        MusicItem published;
                        try {
                            // All column indexes are resolved before the row check, so a table
                            // missing any of these columns throws even for a new group.
                            int storeImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeImg");
                            int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStencilType");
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
                            // Only the first row is used. No row leaves published null, which
                            // marks the group as new.
                            if (cursor.moveToFirst()) {
                                long storedId = cursor.getLong(idIndex);
                                String fileName = cursor.getString(fileNameIndex);
                                String downloadType = cursor.getString(downloadTypeIndex);
                                // Columns go into MusicItem fields with different names: storeImg
                                // into artistName, needPay into isPlaying, cutoutStencilType into
                                // trackNumber, position into discNumber, bgColor into genre,
                                // enName into lyricsPath, and versionCode into thumbnailPath. The
                                // new and changed branches fill the same fields.
                                published = new MusicItem(storedId, downloadType, fileName);
                                published.artistName = cursor.getString(storeImgIndex);
                                published.isPlaying = cursor.getInt(needPayIndex) != 0;
                                published.trackNumber = cursor.getInt(typeIndex);
                                published.discNumber = cursor.getInt(positionIndex);
                                published.genre = cursor.getString(bgColorIndex);
                                published.lyricsPath = cursor.getString(enNameIndex);
                                published.mimeType = cursor.getString(downloadPathIndex);
                                published.selected = cursor.getInt(downloadedIndex) != 0;
                                published.title = cursor.getString(localPathIndex);
                                published.album = cursor.getString(groupNameIndex);
                                published.artist = cursor.getString(thumbPathIndex);
                                published.thumbnailPath = cursor.getString(versionCodeIndex);
                            } else {
                                published = null;
                            }
                        } finally {
                            // The cursor is closed and the pooled query released even when reading
                            // throws, so every acquired query object goes back to Room's pool.
                            cursor.close();
                            query.release();
                        }
                        // New group: every field is built from the config entry.
                        if (published == null) {
                            int position = elementItem.getInteger("position");
                            String type = elementItem.getString("thumbPath");
                            String downloadPath = elementItem.getString("storeImg");
                            // Only 1 means paid, so any other number gives false. A missing
                            // needPay throws on unboxing.
                            boolean needPay = elementItem.getInteger("needPay").intValue() == 1;
                            String localPath = elementItem.getString("bgColor");
                            String summary = elementItem.getString("enName");
                            // The type string is fixed as cutout_stencil, and the group's name
                            // fills the argument the lookup reads from fileName.
                            MusicItem cutoutStencil = new MusicItem(groupId, "cutout_stencil", groupName);
                            cutoutStencil.lyricsPath = summary;
                            cutoutStencil.thumbnailPath = thumbnailPath;
                            cutoutStencil.isPlaying = needPay;
                            cutoutStencil.genre = localPath;
                            cutoutStencil.artist = type;
                            cutoutStencil.artistName = downloadPath;
                            // A new group starts with selected false, the downloaded field, and
                            // with trackNumber 1, the cutoutStencilType field.
                            cutoutStencil.selected = false;
                            cutoutStencil.trackNumber = 1;
                            cutoutStencil.discNumber = position;
                            mGroupfonts.add(cutoutStencil);
                        } else {
                            // A stored group is updated only when versionCodes differ. For
                            // example, stored 5 with config 6 queues an update, while 6 with 6 is
                            // left alone. The update keeps id, name, paid flag and downloaded
                            // state, and refreshes enName, versionCode, thumbPath, storeImg,
                            // position and bgColor.
                            if (!published.thumbnailPath.equals(thumbnailPath)) {
                                int position = elementItem.getInteger("position");
                                String type = elementItem.getString("thumbPath");
                                String downloadPath = elementItem.getString("storeImg");
                                String localPath = elementItem.getString("bgColor");
                                String summary = elementItem.getString("enName");
                                published.lyricsPath = summary;
                                published.thumbnailPath = thumbnailPath;
                                published.artist = type;
                                published.artistName = downloadPath;
                                published.discNumber = position;
                                published.trackNumber = 1;
                                published.genre = localPath;
                                upGroupfonts.add(published);
                            }
                        }

                        // Stencils are checked for every group, including unchanged ones, so a
                        // stencil can be updated without its group's versionCode changing.
                        JSONArray cutoutStencilJsonArray = elementItem.getJSONArray("cutoutStencil");
                        if (cutoutStencilJsonArray != null) {
                            int stencilSize = cutoutStencilJsonArray.size();
                            for (int k = 0; k < stencilSize; k++) {
                                JSONObject stencilItem = cutoutStencilJsonArray.getJSONObject(k);
                                if (stencilItem != null) {
                                    // The same unboxing rule applies: a stencil without id ends
                                    // parseConfig.
                                    long stencilId = stencilItem.getInteger("id").intValue();
                                    String cutoutStencilName = stencilItem.getString("name");
                                    // thumbnailPath now holds each stencil's versionCode. The
                                    // group comparison has already run, and the next group reads
                                    // its own value, so this reuse touches only the stencils of
                                    // this group.
                                    thumbnailPath = stencilItem.getString("versionCode");
                                    // The lookup goes through the DAO method, and null means the
                                    // stencil is new.
                                    CutoutStencil cutoutStencil = dao.getCutoutStencilById(stencilId);
                                    // New stencil: every numeric key read below is unboxed into an
                                    // int. A missing cutoutX, cutoutWidth or similar key throws
                                    // and aborts the whole parse.
                                    if (cutoutStencil == null) {
                                        int pos = stencilItem.getInteger("position");
                                        String thumpPath = stencilItem.getString("thumbPath");
                                        String stencilPath = stencilItem.getString("downloadPath");
                                        // Only needPay 1 gives true. The same equals-1 rule turns
                                        // isCutoutTransparent, isBackgroundColor, isCutoutCenter,
                                        // isCutoutShow and isHot into booleans further down, so 0
                                        // and 2 both give false.
                                        boolean stencilNeedPay = stencilItem.getInteger("needPay").intValue() == 1;
                                        String group = stencilItem.getString("cutoutGroupName");
                                        String cutoutThumbPath = stencilItem.getString("cutoutThumbPath");
                                        String cutoutThumbHigh = stencilItem.getString("cutoutThumbHigh");
                                        String cutoutCoverPath = stencilItem.getString("cutoutCoverPath");
                                        String cutoutBackgroundPath = stencilItem.getString("cutoutBackgroundPath");
                                        int cutoutX = stencilItem.getInteger("cutoutX");
                                        int cutoutY = stencilItem.getInteger("cutoutY");
                                        int cutoutTransparent = stencilItem.getInteger("isCutoutTransparent");
                                        int isBackgroundColor = stencilItem.getInteger("isBackgroundColor");
                                        String cutoutBackgroundColor = stencilItem.getString("cutoutBackgroundColor");
                                        int cutoutWidth = stencilItem.getInteger("cutoutWidth");
                                        int cutoutHeight = stencilItem.getInteger("cutoutHeight");
                                        int cutoutScale = stencilItem.getInteger("cutoutScale");
                                        String cutoutFilterName = stencilItem.getString("cutoutFilterName");
                                        int cutoutStrokePosition = stencilItem.getInteger("cutoutStrokePosition");
                                        String cutoutCoverLocalPath = stencilItem.getString("cutoutCoverLocalPath");
                                        String cutoutBackgroundLocalPath = stencilItem.getString("cutoutBackgroundLocalPath");
                                        String cutoutCoverName = stencilItem.getString("cutoutCoverName");
                                        String cutoutBackgroundName = stencilItem.getString("cutoutBackgroundName");
                                        String cutoutThumbName = stencilItem.getString("cutoutThumbName");
                                        String cutoutThumbLocalPath = stencilItem.getString("cutoutThumbLocalPath");
                                        int isCutoutCenter = stencilItem.getInteger("isCutoutCenter");
                                        int cutoutStrokeColorPosition = stencilItem.getInteger("cutoutStrokeColorPosition");
                                        String cutoutStrokeColor = stencilItem.getString("cutoutStrokeColor");
                                        int cutoutRotate = stencilItem.getInteger("cutoutRotate");
                                        int cutoutShow = stencilItem.getInteger("isCutoutShow");
                                        int cutoutIndex = stencilItem.getInteger("isHot");
                                        // The stencil is typed cutout_stencil and named from its
                                        // name key. Its album is the enclosing group's name read
                                        // from the group entry.
                                        CutoutStencil stencil = new CutoutStencil(stencilId, "cutout_stencil", cutoutStencilName);
                                        stencil.thumbnailPath = thumbnailPath;
                                        stencil.needPay = stencilNeedPay;
                                        stencil.album = groupName;
                                        // mimeType receives cutoutCoverPath, the same value stored
                                        // in cutoutCoverPath below.
                                        stencil.mimeType = cutoutCoverPath;
                                        stencil.artist = thumpPath;
                                        stencil.selected = false;
                                        // cutoutStencilType is set to 1 for every stencil created
                                        // here.
                                        stencil.cutoutStencilType = 1;
                                        stencil.cutoutGroupName = group;
                                        stencil.position = pos;
                                        stencil.cutoutThumbPath = cutoutThumbPath;
                                        stencil.cutoutThumbHigh = cutoutThumbHigh;
                                        stencil.cutoutCoverPath = cutoutCoverPath;
                                        stencil.cutoutBackgroundPath = cutoutBackgroundPath;
                                        stencil.cutoutX = cutoutX;
                                        stencil.cutoutY = cutoutY;
                                        stencil.isCutoutTransparent = cutoutTransparent == 1;
                                        stencil.isBackgroundColor = isBackgroundColor == 1;
                                        stencil.cutoutBackgroundColor = cutoutBackgroundColor;
                                        stencil.cutoutWidth = cutoutWidth;
                                        stencil.cutoutHeight = cutoutHeight;
                                        stencil.cutoutScale = cutoutScale;
                                        stencil.cutoutFilterName = cutoutFilterName;
                                        stencil.cutoutStrokePosition = cutoutStrokePosition;
                                        // The local paths and file names come straight from the
                                        // config when a stencil is first stored.
                                        stencil.cutoutCoverLocalPath = cutoutCoverLocalPath;
                                        stencil.cutoutBackgroundLocalPath = cutoutBackgroundLocalPath;
                                        stencil.cutoutCoverName = cutoutCoverName;
                                        stencil.cutoutBackgroundName = cutoutBackgroundName;
                                        stencil.cutoutThumbName = cutoutThumbName;
                                        stencil.cutoutThumbLocalPath = cutoutThumbLocalPath;
                                        stencil.isCutoutCenter = isCutoutCenter == 1;
                                        stencil.cutoutStrokeColorPosition = cutoutStrokeColorPosition;
                                        stencil.cutoutStrokeColor = cutoutStrokeColor;
                                        stencil.cutoutRotate = cutoutRotate;
                                        stencil.isCutoutShow = cutoutShow == 1;
                                        stencil.isHot = cutoutIndex == 1;
                                        mCutoutStencils.add(stencil);
                                    } else if (!cutoutStencil.thumbnailPath.equals(thumbnailPath)) {
                                        int pos = stencilItem.getInteger("position");
                                        String thumpPath = stencilItem.getString("thumbPath");
                                        String stencilPath = stencilItem.getString("downloadPath");
                                        boolean stencilNeedPay = stencilItem.getInteger("needPay").intValue() == 1;
                                        String group = stencilItem.getString("cutoutGroupName");
                                        String cutoutThumbPath = stencilItem.getString("cutoutThumbPath");
                                        String cutoutThumbHigh = stencilItem.getString("cutoutThumbHigh");
                                        String cutoutCoverPath = stencilItem.getString("cutoutCoverPath");
                                        String cutoutBackgroundPath = stencilItem.getString("cutoutBackgroundPath");
                                        int cutoutX = stencilItem.getInteger("cutoutX");
                                        int cutoutY = stencilItem.getInteger("cutoutY");
                                        int cutoutTransparent = stencilItem.getInteger("isCutoutTransparent");
                                        int isBackgroundColor = stencilItem.getInteger("isBackgroundColor");
                                        String cutoutBackgroundColor = stencilItem.getString("cutoutBackgroundColor");
                                        int cutoutWidth = stencilItem.getInteger("cutoutWidth");
                                        int cutoutHeight = stencilItem.getInteger("cutoutHeight");
                                        int cutoutScale = stencilItem.getInteger("cutoutScale");
                                        String cutoutFilterName = stencilItem.getString("cutoutFilterName");
                                        int cutoutStrokePosition = stencilItem.getInteger("cutoutStrokePosition");
                                        String cutoutCoverLocalPath = stencilItem.getString("cutoutCoverLocalPath");
                                        String cutoutBackgroundLocalPath = stencilItem.getString("cutoutBackgroundLocalPath");
                                        String cutoutCoverName = stencilItem.getString("cutoutCoverName");
                                        String cutoutBackgroundName = stencilItem.getString("cutoutBackgroundName");
                                        String cutoutThumbName = stencilItem.getString("cutoutThumbName");
                                        String cutoutThumbLocalPath = stencilItem.getString("cutoutThumbLocalPath");
                                        int isCutoutCenter = stencilItem.getInteger("isCutoutCenter");
                                        int cutoutStrokeColorPosition = stencilItem.getInteger("cutoutStrokeColorPosition");
                                        String cutoutStrokeColor = stencilItem.getString("cutoutStrokeColor");
                                        int cutoutRotate = stencilItem.getInteger("cutoutRotate");
                                        int cutoutShow = stencilItem.getInteger("isCutoutShow");
                                        int cutoutIndex = stencilItem.getInteger("isHot");
                                        // The refreshed fields mirror those set for a new stencil,
                                        // including mimeType taking cutoutCoverPath.
                                        cutoutStencil.thumbnailPath = thumbnailPath;
                                        cutoutStencil.artist = thumpPath;
                                        cutoutStencil.mimeType = cutoutCoverPath;
                                        cutoutStencil.position = pos;
                                        cutoutStencil.needPay = stencilNeedPay;
                                        cutoutStencil.cutoutGroupName = group;
                                        cutoutStencil.cutoutThumbPath = cutoutThumbPath;
                                        cutoutStencil.cutoutThumbHigh = cutoutThumbHigh;
                                        cutoutStencil.cutoutCoverPath = cutoutCoverPath;
                                        cutoutStencil.cutoutBackgroundPath = cutoutBackgroundPath;
                                        cutoutStencil.cutoutX = cutoutX;
                                        cutoutStencil.cutoutY = cutoutY;
                                        cutoutStencil.isCutoutTransparent = cutoutTransparent == 1;
                                        cutoutStencil.isBackgroundColor = isBackgroundColor == 1;
                                        cutoutStencil.cutoutBackgroundColor = cutoutBackgroundColor;
                                        cutoutStencil.cutoutWidth = cutoutWidth;
                                        cutoutStencil.cutoutHeight = cutoutHeight;
                                        cutoutStencil.cutoutScale = cutoutScale;
                                        cutoutStencil.cutoutFilterName = cutoutFilterName;
                                        cutoutStencil.cutoutStrokePosition = cutoutStrokePosition;
                                        // The three local paths are not copied here, so the stored
                                        // cutoutCoverLocalPath, cutoutBackgroundLocalPath and
                                        // cutoutThumbLocalPath keep their values across an update.
                                        cutoutStencil.cutoutCoverName = cutoutCoverName;
                                        cutoutStencil.cutoutBackgroundName = cutoutBackgroundName;
                                        cutoutStencil.cutoutThumbName = cutoutThumbName;
                                        cutoutStencil.isCutoutCenter = isCutoutCenter == 1;
                                        cutoutStencil.cutoutStrokeColorPosition = cutoutStrokeColorPosition;
                                        cutoutStencil.cutoutStrokeColor = cutoutStrokeColor;
                                        cutoutStencil.cutoutRotate = cutoutRotate;
                                        cutoutStencil.isCutoutShow = cutoutShow == 1;
                                        cutoutStencil.isHot = cutoutIndex == 1;
                                        upCutoutStencils.add(cutoutStencil);
                                    }
                                }
                            }
                        }
                    }
                }

                // Writes start only after the read pass. Each batch commits separately, so a
                // failure in a later batch leaves the earlier batches committed.
                try {
                    DownloadDaoImpl dao = (DownloadDaoImpl) cutoutStencilDao;
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        // The new-group list is passed whole. An empty list still opens and
                        // commits a transaction.
                        dao.cutoutStencilGroupInsertAdapter.e(mGroupfonts);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        dao.cutoutStencilGroupUpdateAdapter.handleMultiple(upGroupfonts);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        dao.cutoutStencilUpdateAdapter.handleMultiple(upCutoutStencils);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                } catch (Exception e) {
                    // Any failure in the batched writes returns false after printing the stack
                    // trace, and the new-stencil inserts below are skipped.
                    e.printStackTrace();
                    return false;
                }

                // New stencils are stored one by one so that a single failure does not drop the rest
                for (CutoutStencil cutoutStencil : mCutoutStencils) {
                    // Each new stencil gets its own transaction and its own catch, so the loop
                    // continues after a failed insert.
                    try {
                        DownloadDaoImpl dao = (DownloadDaoImpl) cutoutStencilDao;
                        dao.database.assertNotSuspendingTransaction();
                        dao.database.beginTransaction();
                        try {
                            dao.cutoutStencilInsertAdapter.f(cutoutStencil);
                            dao.database.setTransactionSuccessful();
                        } finally {
                            dao.database.endTransaction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failed insert, the stencil's timestamp is used as the lookup id.
                        // insertCutoutStencil is called with the same stencil only when that
                        // lookup finds a row.
                        long groupId = cutoutStencil.timestamp;
                        DownloadDaoImpl dao = (DownloadDaoImpl) cutoutStencilDao;
                        if (dao.getCutoutStencilById(groupId) != null) {
                            dao.insertCutoutStencil(cutoutStencil);
                        }
                    }
                }
                // True means the batched writes committed, whatever happened to single stencil
                // inserts.
                return true;
            }
            return false;
        }
    }

    /**
     * Returns this instance, because the worker implements ConfigFileParser itself.
     */
    @Override
    public final ConfigFileParser getParser() {
        return this;
    }
}
