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

import i3.b_2;
import i3.e_2;

import r3.l_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Applies the "stickerGroup" config to the local store. Groups and their stickers are sorted into
 * insert, update and delete lists while the array is read, and nothing is written until the whole
 * array has been walked.
 */
public class CutoutStickerConfigFileParserWork extends DownLoadConfigFileWorker implements ConfigFileParser {

    public CutoutStickerConfigFileParserWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public final ConfigFileParser getParser() {
        return this;
    }

    @Override
    public final boolean parseConfig(e_2 jsonObject, Context context) {
        CutoutDatabase dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao != null) {
            b_2 stickerGroupArray = jsonObject.B("stickerGroup");
            if (stickerGroupArray != null) {
                ArrayList<StreamItem> insertBgStickerGroups = new ArrayList<>();
                ArrayList<StreamItem> updateStickerGroups = new ArrayList<>();
                ArrayList<StreamItem> deleteBgStickerGroups = new ArrayList<>();

                ArrayList<SlideItem> insertStickers = new ArrayList<>();
                ArrayList<SlideItem> updateStickers = new ArrayList<>();
                ArrayList<SlideItem> deleteStickers = new ArrayList<>();

                for (int i = 0, size = stickerGroupArray.size(); i < size; i++) {
                    e_2 group = stickerGroupArray.y(i);
                    if (group == null) {
                        continue;
                    }
                    // The id decides the branch: a stored group with this id is updated, otherwise
                    // a new one is built.
                    long id = group.C("id");
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    StreamItem backgroundGroup = daoImpl.getStickerGroupById(id);
                    String name = group.D("name");
                    String versionCode = group.D("versionCode");
                    boolean isDelete = group.y("isDeleted");
                    // A deleted group with no stored row adds nothing here, but its "sticker"
                    // array below is still processed.
                    if (isDelete) {
                        if (backgroundGroup != null) {
                            deleteBgStickerGroups.add(backgroundGroup);
                        }
                    } else if (backgroundGroup == null) {
                        String thumbPath = group.D("thumbPath");
                        String storeImg = group.D("storeImg");
                        int needPay = group.A("needPay");
                        // Only needPay == 1 locks; 0 or any other value leaves the group unlocked.
                        boolean lock = needPay == 1 ? true : false;
                        String enName = group.D("enName");
                        String bgColor = group.D("bgColor");
                        int position = group.A("shopPosition");
                        long itemPosition = group.C("position");
                        backgroundGroup = new StreamItem(id, "sticker", name);
                        backgroundGroup.selected = false;
                        backgroundGroup.streamUrl = storeImg;
                        backgroundGroup.artist = thumbPath;
                        backgroundGroup.referer = enName;
                        backgroundGroup.isLive = lock;
                        // thumbnailPath holds the version code, which later runs compare against
                        // to skip unchanged groups.
                        backgroundGroup.thumbnailPath = versionCode;
                        // bufferSize is 1 when the group takes a remote thumbPath and 0 for
                        // isLocal groups (see the update branch).
                        backgroundGroup.bufferSize = 1;
                        backgroundGroup.retryCount = position;
                        backgroundGroup.timeout = itemPosition;
                        backgroundGroup.userAgent = bgColor;
                        insertBgStickerGroups.add(backgroundGroup);
                    } else {
                        // The comparison is null-safe. An equal version, including both null,
                        // leaves the group off the update list.
                        if (!TextUtils.equals(backgroundGroup.thumbnailPath, versionCode)) {
                            String storeImg = group.D("storeImg");
                            String bgColor = group.D("bgColor");
                            String enName = group.D("enName");
                            int position = group.A("shopPosition");
                            int itemPosition = group.A("position");
                            // An isLocal group keeps its stored thumbnail path; only other groups
                            // take the new thumbPath.
                            boolean isLocal = group.y("isLocal");
                            if (!isLocal) {
                                String thumbPath = group.D("thumbPath");
                                // A group stays selected only while its thumbnail path is
                                // unchanged.
                                if (backgroundGroup.selected && !backgroundGroup.artist.equals(thumbPath)) {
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

                    // backgroundGroup is null here only for a deleted group with no stored row.
                    // The sticker checks below test for that.
                    b_2 stickerArray = group.B("sticker");
                    if (stickerArray != null) {
                        for (int j = 0, size1 = stickerArray.size(); j < size1; j++) {
                            e_2 jsonItem = stickerArray.y(j);
                            if (jsonItem == null) {
                                continue;
                            }
                            // A null result from the id conversion is treated as sticker id 0.
                            Long value = l_2.o(jsonItem.get("id"));
                            long itemId = value == null ? 0L : value;
                            String itemName = jsonItem.D("name");
                            String itemVersionCode = jsonItem.D("versionCode");
                            SlideItem sticker = daoImpl.getStickerById(itemId);
                            boolean itemIsDelete = jsonItem.y("isDeleted");
                            if (itemIsDelete) {
                                if (sticker != null) {
                                    deleteStickers.add(sticker);
                                    // For a selected sticker the file at title is removed right
                                    // away, while its row is only removed in the batch write after
                                    // the loop.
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
                                long position = jsonItem.C("position");
                                String thumbPath = jsonItem.D("thumbPath");
                                String downloadPath = jsonItem.D("downloadPath");
                                boolean isSvg = jsonItem.y("isSvg");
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
                                // equals the incoming one. A differing version leaves the row as
                                // stored.
                                if (TextUtils.equals(sticker.thumbnailPath, itemVersionCode)) {
                                    long position = jsonItem.C("position");
                                    boolean isSvg = jsonItem.y("isSvg");
                                    // isSecure holds the group's isLocal flag. Paths are refreshed
                                    // only for groups that are not isLocal.
                                    if (backgroundGroup != null && !backgroundGroup.isSecure) {
                                        String thumbPath = jsonItem.D("thumbPath");
                                        String downloadPath = jsonItem.D("downloadPath");
                                        sticker.artist = thumbPath;
                                        sticker.mimeType = downloadPath;
                                    }
                                    // A sticker is never left selected under a known group that is
                                    // not selected.
                                    if (backgroundGroup != null && !backgroundGroup.selected) {
                                        sticker.selected = false;
                                    }
                                    sticker.autoPlay = isSvg;
                                    // album links the sticker to its group by the group's name.
                                    sticker.album = name;
                                    sticker.thumbnailPath = itemVersionCode;
                                    sticker.startTime = position;
                                    updateStickers.add(sticker);
                                }
                            }
                        }
                    }
                }
                // Any exception in these writes returns false before any new sticker is inserted.
                try {
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    daoImpl.replaceCutoutBackgrounds(insertBgStickerGroups);
                    daoImpl.replaceStickerGroups(updateStickerGroups);
                    daoImpl.replaceFrames(deleteBgStickerGroups);
                    daoImpl.replaceStickers(updateStickers);
                    // Remove deleted stickers within one transaction
                    daoImpl.database.b();
                    daoImpl.database.c();
                    try {
                        daoImpl.stickerDeleteAdapter.f(deleteStickers);
                        daoImpl.database.j();
                    } finally {
                        daoImpl.database.g();
                    }
                } catch (Exception e) {
                    return false;
                }

                // New stickers are inserted one per transaction, so a failing insert does not stop
                // the rest.
                for (SlideItem item : insertStickers) {
                    try {
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        daoImpl.database.b();
                        daoImpl.database.c();
                        try {
                            daoImpl.stickerInsertAdapter.f(item);
                            daoImpl.database.j();
                        } finally {
                            daoImpl.database.g();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Insert failed: update the sticker if it is already stored
                        long timestamp = item.timestamp;
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        SlideItem font = daoImpl.getStickerById(timestamp);
                        if (font != null) {
                            daoImpl.updateSticker(item);
                        }
                    }
                }
                // Reached even if some single inserts above failed.
                return true;
            }
        }
        return false;
    }
}
