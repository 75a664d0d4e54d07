/*
 * Reads the "stickerGroup" array from a downloaded config and reconciles each group, and each
 * entry of its "sticker" array, against rows the download DAO already holds. Each entry is sorted
 * into an insert, update or delete list by three checks: its isDeleted flag, whether a stored row
 * with that id exists, and whether the stored version string differs from the incoming
 * versionCode. The lists are written only after the whole array has been walked. Group lists and
 * changed stickers go first, then deleted stickers in one transaction, then each new sticker on
 * its own. The worker returns itself as its parser, so parseConfig runs on the same object.
 */
package com.fenvaro.cutoutbackgroud.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.WorkerParameters;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.model.SlideItem;
import app.download.model.StreamItem;

import parser.ConfigFileParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.File;
import java.util.ArrayList;

public class CutoutStickerConfigFileParserWork extends DownLoadConfigFileWorker implements ConfigFileParser {

    /**
     * Passes the context and work parameters unchanged to the download worker base class.
     */
    public CutoutStickerConfigFileParserWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * Returns this instance, so the worker and the parser are one object and no separate parser is
     * built.
     */
    @Override
    public final ConfigFileParser getParser() {
        return this;
    }

    @Override
    public final boolean parseConfig(JSONObject jsonObject, Context context) {
        // Returns false when the holder gives no DAO or the JSON has no stickerGroup array.
        // Returns true once the batch writes finish without an exception, even if some single
        // sticker inserts fail afterwards.
        CutoutDatabase dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao != null) {
            JSONArray stickerGroupArray = jsonObject.getJSONArray("stickerGroup");
            if (stickerGroupArray != null) {
                ArrayList<StreamItem> insertBgStickerGroups = new ArrayList<>();
                ArrayList<StreamItem> updateStickerGroups = new ArrayList<>();
                ArrayList<StreamItem> deleteBgStickerGroups = new ArrayList<>();

                ArrayList<SlideItem> insertStickers = new ArrayList<>();
                ArrayList<SlideItem> updateStickers = new ArrayList<>();
                ArrayList<SlideItem> deleteStickers = new ArrayList<>();

                // The size is read once before the loop. Null elements are skipped so that one
                // malformed entry does not stop the remaining groups.
                for (int i = 0, size = stickerGroupArray.size(); i < size; i++) {
                    JSONObject group = stickerGroupArray.getJSONObject(i);
                    if (group == null) {
                        continue;
                    }
                    // fastjson's getLongValue yields 0 for a missing id, so such a group is looked
                    // up, and possibly inserted, under id 0.
                    long id = group.getLongValue("id");
                    // The cast relies on the DAO from the holder being a DownloadDaoImpl; the same
                    // cast is repeated wherever DAO members are used below.
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    StreamItem backgroundGroup = daoImpl.getStickerGroupById(id);
                    String name = group.getString("name");
                    String versionCode = group.getString("versionCode");
                    // getBooleanValue gives false when the key is absent, so a group counts as
                    // deleted only when the flag is present and true. A delete for a group with no
                    // stored row is dropped, and the group's stickers are still processed below.
                    boolean isDelete = group.getBooleanValue("isDeleted");
                    if (isDelete) {
                        if (backgroundGroup != null) {
                            deleteBgStickerGroups.add(backgroundGroup);
                        }
                    } else if (backgroundGroup == null) {
                        String thumbPath = group.getString("thumbPath");
                        String storeImg = group.getString("storeImg");
                        int needPay = group.getIntValue("needPay");
                        // Only a needPay of exactly 1 locks the group; 0, 2 or a missing value
                        // (read as 0) leave isLive false.
                        boolean lock = needPay == 1 ? true : false;
                        String enName = group.getString("enName");
                        String bgColor = group.getString("bgColor");
                        int position = group.getIntValue("shopPosition");
                        long itemPosition = group.getLongValue("position");
                        // A new group stores its versionCode in thumbnailPath, the field compared
                        // later to decide updates, and starts unselected with bufferSize 1.
                        backgroundGroup = new StreamItem(id, "sticker", name);
                        backgroundGroup.selected = false;
                        backgroundGroup.streamUrl = storeImg;
                        backgroundGroup.artist = thumbPath;
                        backgroundGroup.referer = enName;
                        backgroundGroup.isLive = lock;
                        backgroundGroup.thumbnailPath = versionCode;
                        backgroundGroup.bufferSize = 1;
                        backgroundGroup.retryCount = position;
                        backgroundGroup.timeout = itemPosition;
                        backgroundGroup.userAgent = bgColor;
                        insertBgStickerGroups.add(backgroundGroup);
                    } else {
                        // TextUtils.equals treats two nulls as equal. Stored "3" against incoming
                        // "4" rewrites the group. Stored "4" against "4", or null against null,
                        // leaves it off the update list.
                        if (!TextUtils.equals(backgroundGroup.thumbnailPath, versionCode)) {
                            String storeImg = group.getString("storeImg");
                            String bgColor = group.getString("bgColor");
                            String enName = group.getString("enName");
                            int position = group.getIntValue("shopPosition");
                            int itemPosition = group.getIntValue("position");
                            // isLocal decides whether the remote thumbPath is adopted. A non-local
                            // group takes the new path and bufferSize 1; a local one keeps its
                            // stored path and gets bufferSize 0.
                            boolean isLocal = group.getBooleanValue("isLocal");
                            if (!isLocal) {
                                String thumbPath = group.getString("thumbPath");
                                // Selection is cleared only when the thumbnail path really
                                // changes. For example, a selected group holding "a.png" that
                                // receives "b.png" becomes unselected; receiving "a.png" again
                                // keeps it selected.
                                if (backgroundGroup.selected && !TextUtils.equals(backgroundGroup.artist, thumbPath)) {
                                    backgroundGroup.selected = false;
                                }
                                backgroundGroup.artist = thumbPath;
                                backgroundGroup.bufferSize = 1;
                            } else {
                                backgroundGroup.bufferSize = 0;
                            }
                            backgroundGroup.name = name;
                            backgroundGroup.referer = enName;
                            backgroundGroup.streamUrl = storeImg;
                            backgroundGroup.thumbnailPath = versionCode;
                            backgroundGroup.isSecure = isLocal;
                            backgroundGroup.retryCount = position;
                            backgroundGroup.timeout = itemPosition;
                            backgroundGroup.userAgent = bgColor;
                            updateStickerGroups.add(backgroundGroup);
                        }
                    }

                    // This loop runs for every non-null group, including groups just marked
                    // deleted. It uses backgroundGroup as it stands: the stored row, the new
                    // object, or null when a deleted group had no stored row.
                    JSONArray stickerArray = group.getJSONArray("sticker");
                    if (stickerArray != null) {
                        for (int j = 0, size1 = stickerArray.size(); j < size1; j++) {
                            JSONObject jsonItem = stickerArray.getJSONObject(j);
                            if (jsonItem == null) {
                                continue;
                            }
                            // castToLong accepts numeric or string ids, so "15" becomes 15. A
                            // missing id gives null, which is mapped to 0.
                            Long value = TypeUtils.castToLong(jsonItem.get("id"));
                            long itemId = value == null ? 0L : value;
                            String itemName = jsonItem.getString("name");
                            String itemVersionCode = jsonItem.getString("versionCode");
                            SlideItem sticker = daoImpl.getStickerById(itemId);
                            boolean itemIsDelete = jsonItem.getBooleanValue("isDeleted");
                            // A deleted sticker with a stored row is queued for removal. If it is
                            // selected and has a title path, that file is deleted right away,
                            // before any database write. The continue keeps deleted entries out of
                            // the insert and update paths.
                            if (itemIsDelete) {
                                if (sticker != null) {
                                    deleteStickers.add(sticker);
                                    if (sticker.selected && sticker.title != null) {
                                        File file = new File(sticker.title);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                                continue;
                            }
                            if (sticker == null) {
                                // A new sticker keeps the group name in album and its versionCode
                                // in thumbnailPath, starts unselected and gets slideIndex 1.
                                long position = jsonItem.getLongValue("position");
                                String thumbPath = jsonItem.getString("thumbPath");
                                String downloadPath = jsonItem.getString("downloadPath");
                                boolean isSvg = jsonItem.getBooleanValue("isSvg");
                                sticker = new SlideItem(itemId, "sticker", itemName);
                                sticker.selected = false;
                                sticker.artist = thumbPath;
                                sticker.mimeType = downloadPath;
                                sticker.startTime = position;
                                sticker.album = name;
                                sticker.thumbnailPath = itemVersionCode;
                                sticker.slideIndex = 1;
                                sticker.autoPlay = isSvg;
                                insertStickers.add(sticker);
                            } else {
                                // A stored sticker is rewritten only when its stored version
                                // differs from the incoming one. An equal version leaves the row
                                // as stored.
                                if (!TextUtils.equals(sticker.thumbnailPath, itemVersionCode)) {
                                    long position = jsonItem.getLongValue("position");
                                    boolean isSvg = jsonItem.getBooleanValue("isSvg");
                                    // Paths are refreshed only when the owning group is known and
                                    // its isSecure flag is false. The update branch above sets
                                    // that flag from isLocal, so stickers of local groups keep
                                    // their stored paths.
                                    if (backgroundGroup != null && !backgroundGroup.isSecure) {
                                        String thumbPath = jsonItem.getString("thumbPath");
                                        String downloadPath = jsonItem.getString("downloadPath");
                                        sticker.artist = thumbPath;
                                        sticker.mimeType = downloadPath;
                                    }
                                    // A group that is unselected, whether new or deselected above
                                    // because its thumbnail changed, forces its changed stickers
                                    // to unselected too.
                                    if (backgroundGroup != null && !backgroundGroup.selected) {
                                        sticker.selected = false;
                                    }
                                    sticker.autoPlay = isSvg;
                                    sticker.album = name;
                                    sticker.thumbnailPath = itemVersionCode;
                                    sticker.startTime = position;
                                    updateStickers.add(sticker);
                                }
                            }
                        }
                    }
                }
                // The batch writes run in a fixed order. Any exception returns false before any
                // new sticker is inserted, and calls that already finished are not undone here.
                try {
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    daoImpl.replaceCutoutBackgrounds(insertBgStickerGroups);
                    daoImpl.replaceStickerGroups(updateStickerGroups);
                    daoImpl.replaceFrames(deleteBgStickerGroups);
                    daoImpl.replaceStickers(updateStickers);
                    // Remove deleted stickers within one transaction
                    daoImpl.database.assertNotSuspendingTransaction();
                    // endTransaction in the finally block commits only if setTransactionSuccessful
                    // was reached; an exception inside rolls the removal back and then reaches the
                    // outer catch.
                    daoImpl.database.beginTransaction();
                    try {
                        daoImpl.stickerDeleteAdapter.f(deleteStickers);
                        daoImpl.database.setTransactionSuccessful();
                    } finally {
                        daoImpl.database.endTransaction();
                    }
                } catch (Exception e) {
                    return false;
                }

                // Each new sticker gets its own transaction, so one failing row rolls back only
                // itself and the loop goes on to the next.
                for (SlideItem item : insertStickers) {
                    try {
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        daoImpl.database.assertNotSuspendingTransaction();
                        daoImpl.database.beginTransaction();
                        try {
                            daoImpl.stickerInsertAdapter.f(item);
                            daoImpl.database.setTransactionSuccessful();
                        } finally {
                            daoImpl.database.endTransaction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Insert failed: update the sticker if it is already stored
                        long timestamp = item.timestamp;
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        // The lookup uses the item's timestamp field. insertSticker runs only when
                        // that lookup finds a row; otherwise the failure is only printed.
                        SlideItem font = daoImpl.getStickerById(timestamp);
                        if (font != null) {
                            daoImpl.insertSticker(item);
                        }
                    }
                }
                // Reached even if some single inserts in the loop above failed.
                return true;
            }
        }
        return false;
    }
}
