package com.fenvaro.cutoutbackgroud.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.WorkerParameters;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.model.StreamItem;

import parser.ConfigFileParser;

import i3.b_2;
import i3.e_2;

import java.util.ArrayList;

/**
 * Applies the "stickerGroup" config to group rows only. Nested "sticker" arrays are not read here.
 */
public class CutoutStickerGroupConfigFileParserWork extends DownLoadConfigFileWorker implements ConfigFileParser {

    public CutoutStickerGroupConfigFileParserWork(Context context, WorkerParameters workerParams) {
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
                for (int i = 0, size = stickerGroupArray.size(); i < size; i++) {
                    e_2 group = stickerGroupArray.y(i);
                    if (group == null) {
                        continue;
                    }
                    long id = group.C("id");
                    StreamItem backgroundGroup = ((DownloadDaoImpl) dao).getStickerGroupById(id);
                    String name = group.D("name");
                    String versionCode = group.D("versionCode");
                    boolean isDelete = group.y("isDeleted");
                    if (isDelete) {
                        if (backgroundGroup != null) {
                            deleteBgStickerGroups.add(backgroundGroup);
                        }
                        // Deleted groups skip the insert and update logic entirely. A deleted id
                        // with no stored row is simply ignored.
                        continue;
                    }

                    if (backgroundGroup == null) {
                        String thumbPath = group.D("thumbPath");
                        String storeImg = group.D("storeImg");
                        int needPay = group.A("needPay");
                        // Only needPay == 1 locks the group.
                        boolean lock = needPay == 1 ? true : false;
                        boolean isLocal = group.y("isLocal");
                        String enName = group.D("enName");
                        String bgColor = group.D("bgColor");
                        int position = group.A("shopPosition");
                        long itemPosition = group.C("position");
                        String displayImg = group.D("displayImg");
                        String modelImg = group.D("modelImg");
                        int stickerSize = group.A("stickerSize");

                        backgroundGroup = new StreamItem(id, "sticker", name);
                        backgroundGroup.selected = false;
                        backgroundGroup.streamUrl = storeImg;
                        backgroundGroup.artist = thumbPath;
                        backgroundGroup.referer = enName;
                        backgroundGroup.isLive = lock;
                        backgroundGroup.thumbnailPath = versionCode;
                        // isSecure stores isLocal, so later runs and sticker updates can tell
                        // local groups apart.
                        backgroundGroup.isSecure = isLocal;
                        backgroundGroup.bufferSize = 1;
                        backgroundGroup.retryCount = position;
                        backgroundGroup.timeout = itemPosition;
                        backgroundGroup.userAgent = bgColor;
                        backgroundGroup.protocol = displayImg;
                        backgroundGroup.token = modelImg;
                        backgroundGroup.state = stickerSize;
                        insertBgStickerGroups.add(backgroundGroup);
                    } else {
                        // The null-safe version comparison means an unchanged version leaves the
                        // stored group untouched.
                        if (!TextUtils.equals(backgroundGroup.thumbnailPath, versionCode)) {
                            String storeImg = group.D("storeImg");
                            String bgColor = group.D("bgColor");
                            String enName = group.D("enName");
                            String displayImg = group.D("displayImg");
                            String modelImg = group.D("modelImg");
                            int stickerSize = group.A("stickerSize");
                            int position = group.A("shopPosition");
                            int itemPosition = group.A("position");
                            boolean isLocal = group.y("isLocal");
                            // isLocal groups keep their stored thumbnail and get bufferSize 0.
                            // Other groups take the new thumbPath and bufferSize 1.
                            if (!isLocal) {
                                String thumbPath = group.D("thumbPath");
                                // Selection survives only if the thumbnail path is unchanged.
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
                            backgroundGroup.protocol = displayImg;
                            backgroundGroup.token = modelImg;
                            backgroundGroup.state = stickerSize;
                            updateStickerGroups.add(backgroundGroup);
                        }
                    }
                }
                try {
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    daoImpl.replaceCutoutBackgrounds(insertBgStickerGroups);
                    daoImpl.replaceStickerGroups(updateStickerGroups);
                    daoImpl.replaceFrames(deleteBgStickerGroups);
                    // Each deleted group's name is passed on one at a time. A throw partway
                    // through skips the remaining names and returns false.
                    for (StreamItem item : deleteBgStickerGroups) {
                        daoImpl.deleteByDownloadPath(item.name);
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
