/*
 * Downloads the stickers of one group, named by the "groupName" input, as a background work task.
 * It reads the group row and its sticker rows from the local database. If the group has no sticker
 * rows, initSticker first reads the group's sticker list from the main server or the backup server
 * and stores it. The work then fetches the group icon into sticker/<group name> and each sticker
 * through the inherited download helpers, trying the main base URL before the backup one. It
 * publishes progress after each sticker. At the end it writes every sticker row back and saves the
 * group row as done.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;

import app.download.model.SlideItem;
import app.download.model.StreamItem;

import app.util4.ImageUrls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import util.FileHelper;
import util.PathHelper;

public class DownLoadStickerWork extends BaseDownLoadWork {
    public DownLoadStickerWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result execute(OkHttpClient okHttpClient, Context context) {
        // When the group name is missing, no work is done and the task still ends in Success.
        String groupName = getInputData().getString("groupName");
        CutoutDatabase cutoutDatabase = DownloadDatabaseHolder.getInstance(context).getDao();
        if (groupName != null && cutoutDatabase != null) {
            // The cast is needed because initSticker uses the implementation's database and
            // cutoutBackgroundCreator fields.
            DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
            ArrayList<SlideItem> items = dao.getStickersByGroupName(groupName);
            // If no group row exists, nothing is downloaded and the task returns Success.
            StreamItem groupItem = dao.getStickerGroupByFileName(groupName);
            if (groupItem != null) {
                // An empty list means the group was never initialised, so the list is read from
                // the server, stored, and then read back from the database.
                if (items.isEmpty()) {
                    if (!initSticker(dao, groupName)) {
                        return new ListenableWorker.Result.Failure();
                    }
                    items = dao.getStickersByGroupName(groupName);
                }
                // A null base path only skips the group icon; the stickers are still processed
                // below.
                String baseFilePath = ImageUrls.getStorageDirectoryPath(context);
                if (baseFilePath != null) {
                    String originSubPath = "sticker";
                    File stickerDir = new File(baseFilePath + File.separator + originSubPath);
                    if (!stickerDir.exists()) {
                        // The result of mkdir is ignored; if the folder is missing, createNewFile
                        // throws an IOException, which the catch below logs.
                        stickerDir.mkdir();
                    }
                    String groupIconPath = groupItem.name;
                    if (groupIconPath != null) {
                        File stickerIconDir = new File(stickerDir, File.separator + groupIconPath);
                        if (!stickerIconDir.exists()) {
                            stickerIconDir.mkdir();
                        }
                        // groupItem.artist holds the icon's relative path; its file name names the
                        // local file, and the whole path is appended to each base URL.
                        String fileName = PathHelper.getFileName(groupItem.artist);
                        File file = new File(stickerIconDir, fileName);
                        try {
                            // Deleting first makes createNewFile return true, so the icon is
                            // fetched again on every run.
                            if (file.exists()) {
                                FileHelper.delete(file);
                            }
                            if (file.createNewFile()) {
                                boolean result = download(okHttpClient, file, ImageUrls.getBaseUrl() + groupItem.artist);
                                if (!result) {
                                    result = download(okHttpClient, file, ImageUrls.getBackupBaseUrl() + groupItem.artist);
                                }
                                if (result) {
                                    // The local icon path is stored only after a successful
                                    // download; on failure the previous title is kept.
                                    groupItem.title = file.getPath();
                                }
                            }
                        } catch (IOException e) {
                            // An icon failure is only logged; the sticker downloads still go
                            // ahead.
                            Log.i("downLoadStickerGroup", "IOException " + e.getMessage());
                        }
                    }
                }
                int size = items.size();
                // A single map is reused, and its three keys are overwritten on each pass.
                HashMap<String, Object> map = new HashMap();
                for (int i = 0; i < size; i++) {
                    SlideItem item = items.get(i);
                    // mimeType carries the sticker's relative download path, filled from
                    // "downloadPath" in initSticker.
                    String url = ImageUrls.getBaseUrl() + item.mimeType;
                    boolean result;
                    // selected marks a sticker that was downloaded before, and title holds its
                    // local path.
                    if (!item.selected) {
                        File file = createTargetFile(context, item);
                        // If no target file can be made, the whole task fails.
                        if (file == null) {
                            return new ListenableWorker.Result.Failure();
                        }
                        result = download(okHttpClient, file, url);
                        if (!result) {
                            result = download(okHttpClient, file, ImageUrls.getBackupBaseUrl() + item.mimeType);
                        }
                        if (result) {
                            item.selected = true;
                            item.title = file.getPath();
                        }
                    } else {
                        // A sticker marked downloaded is fetched again only when its stored file
                        // has gone missing.
                        File file = new File(item.title);
                        if (!file.exists()) {
                            file = createTargetFile(context, item);
                            if (file == null) {
                                return new ListenableWorker.Result.Failure();
                            }
                            result = download(okHttpClient, file, url);
                            if (!result) {
                                result = download(okHttpClient, file, ImageUrls.getBackupBaseUrl() + item.mimeType);
                            }
                            if (result) {
                                item.selected = true;
                                item.title = file.getPath();
                            }
                        } else {
                            result = true;
                        }
                    }
                    // The first sticker that fails ends the task before replaceStickers runs, so
                    // the paths gained in this run are not saved.
                    if (!result) {
                        return new ListenableWorker.Result.Failure();
                    } else {
                        int progress = i + 1;
                        map.put("key-download-group-name", groupName);
                        map.put("key-download-state", 2);
                        // Progress is a percentage of stickers done. For example, with 4 stickers
                        // the values after each one are 25, 50, 75 and 100.
                        map.put("key-download-progress", (float) progress * 1.0F / (float) size * 100.0F);
                        Data outputData = new Data(map);

                        // checks the serialized size of the progress data
                        Data.toByteArrayInternal(outputData);
                        setProgressAsync(outputData);
                    }
                }
                // Every sticker row is written back, together with its updated selected flag and
                // title path.
                dao.replaceStickers(items);
                groupItem.selected = true;
                // contentLength receives the completion time in epoch milliseconds.
                groupItem.contentLength =  System.currentTimeMillis();
                dao.insertStickerGroup(groupItem);
            }
        }

        return new ListenableWorker.Result.Success();
    }

    /**
     * Reads the sticker list of the group from the main and the backup server and stores it.
     * Returns whether a sticker list could be read and stored from either server.
     */
    private boolean initSticker(DownloadDaoImpl dao, String groupName) {
        // A new client is built here, separate from the one passed to execute.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Both servers use the same path layout: base + "STICKER/<group>/sticker.json".
        String url = ImageUrls.getBaseUrl() + "STICKER/" + groupName + "/sticker.json";
        String localUrl = ImageUrls.getBackupBaseUrl() + "STICKER/" + groupName + "/sticker.json";
        boolean loaded = false;
        int max = 1;
        // Pass 0 reads the main server and pass 1 the backup. The backup is read only when the
        // main server's list could not be read or stored.
        for (int i = 0; i <= max; ++i) {
            Request request;
            if (i == 0) {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                request = builder.build();
            } else {
                Request.Builder builder = new Request.Builder();
                builder.url(localUrl);
                request = builder.build();
            }
            JSONObject jsonObject;
            try {
                ResponseBody body = okHttpClient.newCall(request).execute().body();
                // body 可能为空
                if (body == null) continue;
                jsonObject = JSON.parseObject(body.string());
            } catch (Exception e) {
                // A failed request or unparsable JSON also moves on to the next server; if both
                // fail, false is returned.
                continue;
            }
            // the group counts as loaded only once its list has been stored
            try {
                // The list's "versionCode" is copied into the thumbnailPath of every item.
                String imageUrl = jsonObject.getString("versionCode");
                JSONArray array = jsonObject.getJSONArray("sticker");
                // A response with no "sticker" array counts as not loaded, so the backup server is
                // tried.
                if (array != null) {
                    int length = array.size();
                    ArrayList<SlideItem> items = new ArrayList<>();
                    for (int j = 0; j < length; ++j) {
                        JSONObject infoJson = array.getJSONObject(j);
                        Long idValue = TypeUtils.castToLong(infoJson.get("id"));
                        // A missing or null id becomes 0.
                        long id = idValue == null ? 0L : idValue;
                        String name = infoJson.getString("name");
                        // fastjson's primitive getters give 0 or false for missing keys, so
                        // startTime defaults to 0 and autoPlay to false.
                        long startTime = infoJson.getLongValue("position");
                        String thumbPath = infoJson.getString("thumbPath");
                        String downloadPath = infoJson.getString("downloadPath");
                        boolean isSvg = infoJson.getBooleanValue("isSvg");
                        SlideItem item = new SlideItem(id, "sticker", name);
                        item.thumbnailPath = imageUrl;
                        item.album = groupName;
                        item.mimeType = downloadPath;
                        item.artist = thumbPath;
                        // New items start as not downloaded, so execute fetches each one.
                        item.selected = false;
                        item.slideIndex = 1;
                        item.autoPlay = isSvg;
                        item.startTime = startTime;
                        items.add(item);
                    }
                    // All items go in one transaction. If the call inside throws,
                    // setTransactionSuccessful is skipped, the transaction is rolled back, and the
                    // catch below lets the backup server be tried.
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        dao.cutoutBackgroundCreator.e(items);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                    loaded = true;
                    // The loop stops once one server's list is stored, so the backup is not read
                    // after the main server succeeds.
                    break;
                }
            } catch (Exception e) {
                // a broken sticker entry leaves the list unstored
            }
        }
        return loaded;
    }
}
