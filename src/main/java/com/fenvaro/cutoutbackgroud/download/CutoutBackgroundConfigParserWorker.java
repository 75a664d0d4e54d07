/*
 * Merges the cutoutBackgroundGroup array of a downloaded JSON config into the local Room tables
 * for background groups and backgrounds. parseConfig reads each group entry, looks up its stored
 * row by id, and puts the entry in a new-group or a changed-group list. It then does the same for
 * that entry's cutoutBackground items. A stored row counts as changed only when its versionCode
 * differs from the config's. Nothing is written until the whole config has been read: group
 * inserts, group updates and background updates each run in one transaction, then each new
 * background gets its own transaction.
 */
package com.fenvaro.cutoutbackgroud.download;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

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

import app.download.model.DocumentItem;
import app.download.model.PhotoItem;

import parser.ConfigFileParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that is also its own config parser. The base download worker type takes the WorkManager
 * constructor arguments, and the ConfigFileParser methods below do the database merge. It keeps no
 * state beyond TAG, and all lists live inside parseConfig, so each call starts from empty.
 */
public class CutoutBackgroundConfigParserWorker extends DownLoadConfigFileWorker implements ConfigFileParser {
    /**
     * Log tag, used only when the batched group and update writes throw.
     */
    private static final String TAG = CutoutBackgroundConfigParserWorker.class.getSimpleName();

    public CutoutBackgroundConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

    }

    /**
     * Returns false when no DAO is available, when the config has no cutoutBackgroundGroup array,
     * or when one of the three batched writes throws. Otherwise it returns true, even if some
     * single background inserts fail. An empty group array reads nothing, runs the writes with
     * empty lists and returns true. Exceptions thrown while reading the JSON or the cursor are not
     * caught, so they leave the method before any write happens.
     */
    @Override
    public final boolean parseConfig(JSONObject rootJson, Context context) {
        // The holder's DAO is the only database handle used here. When it is null nothing can be
        // written, so the method reports failure at once.
        CutoutDatabase cutoutBackgroundDao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (cutoutBackgroundDao == null) {
            return false;
        } else {
            // Without this array the method goes straight to the final return false and never
            // touches the database.
            JSONArray stencilGroupJsonArray = rootJson.getJSONArray("cutoutBackgroundGroup");
            if (stencilGroupJsonArray != null) {
                // Four buckets are filled during the read pass: groups with no stored row, groups
                // whose versionCode changed, and the same two kinds for backgrounds. The
                // background lists collect entries from every group, so the writes after the loop
                // handle them all at once.
                List<DocumentItem> mGroupfonts = new ArrayList<>();
                List<DocumentItem> upGroupfonts = new ArrayList<>();
                List<PhotoItem> mCutoutBackgrounds = new ArrayList<>();
                List<PhotoItem> upCutoutBackgrounds = new ArrayList<>();

                int size = stencilGroupJsonArray.size();
                // Null entries in the array are skipped, and every other entry is handled as one
                // group.
                for (int i = 0; i < size; i++) {
                    JSONObject elementItem = stencilGroupJsonArray.getJSONObject(i);
                    if (elementItem != null) {
                        // getInteger returns a boxed value, so an entry without id throws here.
                        // The loop has no catch, so that ends parseConfig before any write.
                        long groupId = elementItem.getInteger("id").intValue();
                        String groupName = elementItem.getString("name");
                        // The config's versionCode decides whether a stored group is stale. It is
                        // held in thumbnailPath, the same field that receives the stored
                        // versionCode column below, so the two can be compared directly.
                        String thumbnailPath = elementItem.getString("versionCode");
                        // The cast is needed to reach the database handle and the adapters. A DAO
                        // of any other class would throw ClassCastException here.
                        DownloadDaoImpl dao = (DownloadDaoImpl) cutoutBackgroundDao;
                        // Look up the stored group with the same id
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackgroundGroup WHERE id = ?", 1);
                        query.bindLong(1, groupId);
                        dao.database.assertNotSuspendingTransaction();
                        // Room's assertion stops this blocking query from running inside a
                        // suspending transaction on this thread.
                        Cursor cursor = DBUtil.query(dao.database, query, false);
                        DocumentItem published;
                        try {
                            // Column indexes are resolved before checking for a row. A table that
                            // lacks any of these columns therefore throws even when the group is
                            // new.
                            int storeImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeImg");
                            int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundType");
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
                            // Only the first row is read. No row means the group is new, and
                            // published is left null.
                            if (cursor.moveToFirst()) {
                                long storedId = cursor.getLong(idIndex);
                                String fileName = cursor.getString(fileNameIndex);
                                String downloadType = cursor.getString(downloadTypeIndex);
                                // Each column goes into a DocumentItem field with a different
                                // name: storeImg into extension, needPay into encrypted,
                                // cutoutBackgroundType into pageCount, position into pageIndex,
                                // bgColor into author, and versionCode into thumbnailPath. The
                                // branches below use the same mapping when they fill a new or
                                // changed group.
                                published = new DocumentItem(storedId, downloadType, fileName);
                                published.extension = cursor.getString(storeImgIndex);
                                published.encrypted = cursor.getInt(needPayIndex) != 0;
                                published.pageCount = cursor.getInt(typeIndex);
                                published.pageIndex = cursor.getInt(positionIndex);
                                published.author = cursor.getString(bgColorIndex);
                                published.summary = cursor.getString(enNameIndex);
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
                            // The cursor is closed and the query returned to Room's shared pool
                            // whether or not reading threw. Without release, every acquired query
                            // object would stay out of the pool.
                            cursor.close();
                            query.release();
                        }
                        // New group: every field is built from the config entry.
                        if (published == null) {
                            int position = elementItem.getInteger("position");
                            String type = elementItem.getString("thumbPath");
                            String downloadPath = elementItem.getString("storeImg");
                            // Only the value 1 marks a paid group, so 0, 2 or any other number
                            // gives false. A missing needPay throws on unboxing.
                            boolean needPay = elementItem.getInteger("needPay").intValue() == 1;
                            String localPath = elementItem.getString("bgColor");
                            String summary = elementItem.getString("enName");
                            // The type string is fixed as cutout_background. The group's name goes
                            // into the third constructor argument, the one the lookup fills from
                            // fileName.
                            DocumentItem cutoutBackground = new DocumentItem(groupId, "cutout_background", groupName);
                            cutoutBackground.summary = summary;
                            cutoutBackground.thumbnailPath = thumbnailPath;
                            cutoutBackground.encrypted = needPay;
                            cutoutBackground.author = localPath;
                            cutoutBackground.artist = type;
                            cutoutBackground.extension = downloadPath;
                            // A new group starts with selected false, the field the lookup reads
                            // from downloaded, and with pageCount 1, the field read from
                            // cutoutBackgroundType.
                            cutoutBackground.selected = false;
                            cutoutBackground.pageCount = 1;
                            cutoutBackground.pageIndex = position;
                            mGroupfonts.add(cutoutBackground);
                        } else {
                            // A stored group is rewritten only when its versionCode differs. For
                            // example, stored 3 with config 4 queues an update, while stored 4
                            // with config 4 does nothing. The update keeps the stored id, name,
                            // paid flag and downloaded state, and refreshes enName, versionCode,
                            // thumbPath, storeImg, position and bgColor.
                            if (!published.thumbnailPath.equals(thumbnailPath)) {
                                int position = elementItem.getInteger("position");
                                String type = elementItem.getString("thumbPath");
                                String downloadPath = elementItem.getString("storeImg");
                                String localPath = elementItem.getString("bgColor");
                                String summary = elementItem.getString("enName");
                                published.summary = summary;
                                published.thumbnailPath = thumbnailPath;
                                published.artist = type;
                                published.extension = downloadPath;
                                published.pageIndex = position;
                                published.pageCount = 1;
                                published.author = localPath;
                                upGroupfonts.add(published);
                            }
                        }

                        // Backgrounds are handled for every group, whether it is new, changed or
                        // unchanged. A background can therefore be updated even when its group's
                        // versionCode stays the same.
                        JSONArray cutoutBackgroundJsonArray = elementItem.getJSONArray("cutoutBackground");
                        if (cutoutBackgroundJsonArray != null) {
                            int backgroundSize = cutoutBackgroundJsonArray.size();
                            for (int k = 0; k < backgroundSize; k++) {
                                JSONObject backgroundItem = cutoutBackgroundJsonArray.getJSONObject(k);
                                if (backgroundItem != null) {
                                    // The same unboxing rule as for the group id applies: a
                                    // missing id throws out of parseConfig.
                                    long backgroundId = backgroundItem.getInteger("id").intValue();
                                    String cutoutStencilName = backgroundItem.getString("name");
                                    // thumbnailPath is reused for each background's versionCode.
                                    // The group comparison has already run, and the next group
                                    // iteration reads a fresh value, so overwriting it here
                                    // affects only the backgrounds that follow.
                                    thumbnailPath = backgroundItem.getString("versionCode");
                                    // The lookup goes through the DAO method, and null means the
                                    // background is not stored yet.
                                    PhotoItem cutoutStencil = dao.getCutoutBackgroundById(backgroundId);
                                    if (cutoutStencil == null) {
                                        int pos = backgroundItem.getInteger("position");
                                        String thumpPath = backgroundItem.getString("thumbPath");
                                        String backgroundPath = backgroundItem.getString("downloadPath");
                                        boolean backgroundNeedPay = backgroundItem.getInteger("needPay").intValue() == 1;
                                        String group = backgroundItem.getString("cutoutGroupName");
                                        int cutoutIndex = backgroundItem.getInteger("isHot");
                                        String backgroundThumbPath = backgroundItem.getString("thumbHigh");
                                        int width = backgroundItem.getInteger("width");
                                        int height = backgroundItem.getInteger("height");
                                        // New background: it is named from its name key, typed
                                        // cutout_background, and its album is set to the enclosing
                                        // group's name.
                                        PhotoItem cutoutBackground = new PhotoItem(backgroundId, "cutout_background", cutoutStencilName);
                                        cutoutBackground.thumbnailPath = thumbnailPath;
                                        cutoutBackground.favorite = backgroundNeedPay;
                                        cutoutBackground.album = groupName;
                                        cutoutBackground.mimeType = backgroundPath;
                                        cutoutBackground.artist = thumpPath;
                                        cutoutBackground.selected = false;
                                        // width is set to 1 and position goes into height, while
                                        // the config's width and height go into rotation and
                                        // orientation. isHot becomes locked only when it equals 1.
                                        cutoutBackground.width = 1;
                                        cutoutBackground.location = group;
                                        cutoutBackground.height = pos;
                                        cutoutBackground.caption = backgroundThumbPath;
                                        cutoutBackground.rotation = width;
                                        cutoutBackground.orientation = height;
                                        cutoutBackground.locked = cutoutIndex == 1;
                                        mCutoutBackgrounds.add(cutoutBackground);
                                    } else if (!cutoutStencil.thumbnailPath.equals(thumbnailPath)) {
                                        int pos = backgroundItem.getInteger("position");
                                        String thumpPath = backgroundItem.getString("thumbPath");
                                        String backgroundPath = backgroundItem.getString("downloadPath");
                                        boolean backgroundNeedPay = backgroundItem.getInteger("needPay").intValue() == 1;
                                        String group = backgroundItem.getString("cutoutGroupName");
                                        int cutoutIndex = backgroundItem.getInteger("isHot");
                                        String backgroundThumbPath = backgroundItem.getString("thumbHigh");
                                        int width = backgroundItem.getInteger("width");
                                        int height = backgroundItem.getInteger("height");
                                        cutoutStencil.thumbnailPath = thumbnailPath;
                                        cutoutStencil.artist = thumpPath;
                                        cutoutStencil.mimeType = backgroundPath;
                                        cutoutStencil.height = pos;
                                        cutoutStencil.favorite = backgroundNeedPay;
                                        cutoutStencil.location = group;
                                        cutoutStencil.locked = cutoutIndex == 1;
                                        cutoutStencil.caption = backgroundThumbPath;
                                        cutoutStencil.rotation = width;
                                        cutoutStencil.orientation = height;
                                        upCutoutBackgrounds.add(cutoutStencil);
                                    }
                                }
                            }
                        }
                    }
                }

                // Each batch commits in its own transaction. If a later batch throws, the earlier
                // ones stay committed.
                try {
                    DownloadDaoImpl dao = (DownloadDaoImpl) cutoutBackgroundDao;
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        // The list of new groups is passed whole. An empty list still opens and
                        // commits a transaction.
                        dao.cutoutBackgroundGroupInsertAdapter.e(mGroupfonts);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        dao.cutoutBackgroundGroupUpdateAdapter.handleMultiple(upGroupfonts);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        dao.cutoutBackgroundUpdateAdapter.handleMultiple(upCutoutBackgrounds);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "configFileParser e=" + e.getMessage());
                    e.printStackTrace();
                    return false;
                }

                // New backgrounds are stored one by one so that a single failure does not drop the rest
                for (PhotoItem cutoutBackground : mCutoutBackgrounds) {
                    // Each insert is caught on its own, so an exception moves the loop on to the
                    // next background.
                    try {
                        DownloadDaoImpl dao = (DownloadDaoImpl) cutoutBackgroundDao;
                        dao.database.assertNotSuspendingTransaction();
                        dao.database.beginTransaction();
                        try {
                            dao.cutoutBackgroundInsertAdapter.f(cutoutBackground);
                            dao.database.setTransactionSuccessful();
                        } finally {
                            dao.database.endTransaction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failed insert, the item's timestamp is used as the lookup id.
                        // insertCutoutBackground is called with the same item only when that
                        // lookup finds a row.
                        long groupId = cutoutBackground.timestamp;
                        DownloadDaoImpl dao = (DownloadDaoImpl) cutoutBackgroundDao;
                        if (dao.getCutoutBackgroundById(groupId) != null) {
                            dao.insertCutoutBackground(cutoutBackground);
                        }
                    }
                }
                // True here means the batched group writes and updates committed. Failed single
                // inserts do not change the result.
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
