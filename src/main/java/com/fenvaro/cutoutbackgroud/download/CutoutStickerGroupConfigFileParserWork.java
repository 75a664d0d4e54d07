/*
 * Reconciles only the group level of the "stickerGroup" config, leaving the stickers inside each
 * group untouched. Each group is sorted into an insert, update or delete list by its isDeleted
 * flag, by whether a stored row with its id exists, and by whether the stored version string
 * differs from the incoming versionCode. Compared with the sticker parser, new and changed groups
 * also carry displayImg, modelImg, stickerSize and isLocal. The lists are written after the loop;
 * then deleteByDownloadPath is called once for each deleted group, with that group's name. The
 * worker returns itself as its parser.
 */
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class CutoutStickerGroupConfigFileParserWork extends DownLoadConfigFileWorker implements ConfigFileParser {

    /**
     * Passes the context and work parameters unchanged to the download worker base class.
     */
    public CutoutStickerGroupConfigFileParserWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns this instance, so parseConfig below runs on the worker itself.
     */
    @Override
    public final ConfigFileParser getParser() {
        return this;
    }

    @Override
    public final boolean parseConfig(JSONObject jsonObject, Context context) {
        // Returns false when no DAO is available or the stickerGroup array is missing. Returns
        // true only when every write below finishes without an exception.
        CutoutDatabase dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao != null) {
            JSONArray stickerGroupArray = jsonObject.getJSONArray("stickerGroup");
            if (stickerGroupArray != null) {
                ArrayList<StreamItem> insertBgStickerGroups = new ArrayList<>();
                ArrayList<StreamItem> updateStickerGroups = new ArrayList<>();
                ArrayList<StreamItem> deleteBgStickerGroups = new ArrayList<>();
                for (int i = 0, size = stickerGroupArray.size(); i < size; i++) {
                    JSONObject group = stickerGroupArray.getJSONObject(i);
                    if (group == null) {
                        continue;
                    }
                    long id = group.getLongValue("id");
                    StreamItem backgroundGroup = ((DownloadDaoImpl) dao).getStickerGroupById(id);
                    String name = group.getString("name");
                    String versionCode = group.getString("versionCode");
                    // A missing isDeleted key reads as false. A deleted group with no stored row
                    // is ignored, and the continue keeps every deleted entry out of the insert and
                    // update branches.
                    boolean isDelete = group.getBooleanValue("isDeleted");
                    if (isDelete) {
                        if (backgroundGroup != null) {
                            deleteBgStickerGroups.add(backgroundGroup);
                        }
                        continue;
                    }

                    if (backgroundGroup == null) {
                        String thumbPath = group.getString("thumbPath");
                        String storeImg = group.getString("storeImg");
                        int needPay = group.getIntValue("needPay");
                        // Only a needPay of exactly 1 marks the group as locked.
                        boolean lock = needPay == 1 ? true : false;
                        boolean isLocal = group.getBooleanValue("isLocal");
                        String enName = group.getString("enName");
                        String bgColor = group.getString("bgColor");
                        int position = group.getIntValue("shopPosition");
                        long itemPosition = group.getLongValue("position");
                        String displayImg = group.getString("displayImg");
                        String modelImg = group.getString("modelImg");
                        int stickerSize = group.getIntValue("stickerSize");

                        // A new group keeps its versionCode in thumbnailPath for later
                        // comparisons. It takes isSecure from isLocal, starts unselected and gets
                        // bufferSize 1 whatever isLocal is.
                        backgroundGroup = new StreamItem(id, "sticker", name);
                        backgroundGroup.selected = false;
                        backgroundGroup.streamUrl = storeImg;
                        backgroundGroup.artist = thumbPath;
                        backgroundGroup.referer = enName;
                        backgroundGroup.isLive = lock;
                        backgroundGroup.thumbnailPath = versionCode;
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
                        // The null-safe comparison means stored "2" against incoming "3" rewrites
                        // every field below, while an equal version, or two nulls, leaves the
                        // stored row as it is.
                        if (!TextUtils.equals(backgroundGroup.thumbnailPath, versionCode)) {
                            String storeImg = group.getString("storeImg");
                            String bgColor = group.getString("bgColor");
                            String enName = group.getString("enName");
                            String displayImg = group.getString("displayImg");
                            String modelImg = group.getString("modelImg");
                            int stickerSize = group.getIntValue("stickerSize");
                            int position = group.getIntValue("shopPosition");
                            int itemPosition = group.getIntValue("position");
                            boolean isLocal = group.getBooleanValue("isLocal");
                            // A non-local group adopts the remote thumbPath and bufferSize 1; a
                            // local group keeps its stored path and gets bufferSize 0.
                            if (!isLocal) {
                                String thumbPath = group.getString("thumbPath");
                                // A selected group is deselected only when its thumbnail path
                                // actually changes.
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
                            backgroundGroup.protocol = displayImg;
                            backgroundGroup.token = modelImg;
                            backgroundGroup.state = stickerSize;
                            updateStickerGroups.add(backgroundGroup);
                        }
                    }
                }
                // The writes run in a fixed order, and any exception returns false. Calls that
                // already completed are not undone by this method.
                try {
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    daoImpl.replaceCutoutBackgrounds(insertBgStickerGroups);
                    daoImpl.replaceStickerGroups(updateStickerGroups);
                    daoImpl.replaceFrames(deleteBgStickerGroups);
                    // Runs after replaceFrames and receives each deleted group's name as its
                    // argument, one call per group.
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
