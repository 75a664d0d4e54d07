/*
 * Downloads every file of one named group for the "sticker" type; other types download nothing and
 * succeed. Items are read from the DAO, and each is fetched from the primary base URL and then
 * from the backup URL. An item already marked selected is fetched again only if the file at its
 * recorded path is gone. Progress is posted after each item, the first failure ends the work with
 * Failure, and only a full pass writes the stickers and their group back to the database.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;

import app.download.model.MediaItem;
import app.download.model.SlideItem;
import app.download.model.StreamItem;

import app.util4.ImageUrls;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownLoadGroupWork extends BaseDownLoadWork {

    public DownLoadGroupWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result execute(OkHttpClient client, Context context) {
        Data data = getInputData();

        String groupName = data.getString("groupName");
        String downloadType = data.getString("downloadType");

        CutoutDatabase cutoutDatabase = DownloadDatabaseHolder.getInstance(context).getDao();

        // A missing group name, type or DAO skips all work and still returns success.
        if (downloadType != null && groupName != null && cutoutDatabase != null) {
            ArrayList<MediaItem> downloadList = new ArrayList<>();
            StreamItem stickerGroup = null;
            // Only "sticker" fills the list; any other type leaves it empty, so the loop below
            // does not run.
            if (downloadType.equals("sticker")){
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                downloadList.addAll(dao.getStickersByGroupName(groupName));
                stickerGroup = dao.getStickerGroupByFileName(groupName);
            }

            int total = downloadList.size();
            Map<String, Object> progressMap = new HashMap<>();
            // 已经下载的数量
            int count = 0;

            for (int i = 0;i < total;i++) {
                MediaItem item = downloadList.get(i);
                // mimeType is appended to the base URL as the remote path of the file.
                String pic0 = ImageUrls.getBaseUrl() +item.mimeType;

                boolean success;

                // selected marks an item that was already downloaded, and title holds its local
                // path; both are set together below on success.
                if (!item.selected) {
                    File file = createTargetFile(context, item);// 创建下载的本地文件
                    // A path that resolves outside the storage directory fails the whole group.
                    if (file == null) return new ListenableWorker.Result.Failure();

                    success = download(client, file, pic0);

                    // The same file is reused for the backup URL; download has already deleted it
                    // after an I/O error.
                    if (!success) {
                        pic0 = ImageUrls.getBackupBaseUrl() +item.mimeType;
                        success = download(client, file, pic0);
                    }

                    if (success) {
                        item.selected = true;
                        item.title = file.getPath();
                    }
                } else {
                    // A stored path whose file still exists counts as success without a download.
                    File file = new File(item.title);
                    success = file.exists();
                    if (!success) {
                        file = createTargetFile(context, item);// 创建下载的本地文件
                        if (file == null) {
                            return new ListenableWorker.Result.Failure();
                        }
                        success = download(client, file, pic0);
                        if (!success) {
                            pic0 = ImageUrls.getBackupBaseUrl() +item.mimeType;
                            success = download(client, file, pic0);
                        }
                        if (success) {
                            item.selected = true;
                            item.title = file.getPath();
                        }
                    }
                }

                // Failure returns before replaceStickers, so updates already made to items in
                // memory are not saved.
                if (!success) {
                    return new ListenableWorker.Result.Failure();
                } else {
                    count++;
                    progressMap.put("key-download-group-name", groupName);
                    progressMap.put("key-download-state", 2);
                    // Percentage as a float. Example: 3 of 4 items gives 75.0. total is at least 1
                    // here, since the loop runs only for items.
                    progressMap.put("key-download-progress", count*1.0f/total*100);
                    Data actionData = new Data(progressMap);
                    Data.toByteArrayInternal(actionData);
                    setProgressAsync(actionData);
                }
            }

            if (downloadType.equals("sticker")){
                ArrayList<SlideItem> stickers = new ArrayList<>();
                for (MediaItem item:downloadList){
                    // Only SlideItem entries are written back; other MediaItem types in the list
                    // are left out.
                    if (item instanceof SlideItem)
                        stickers.add((SlideItem) item);
                }
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                dao.replaceStickers(stickers);

                if (stickerGroup != null){
                    stickerGroup.selected = true;
                    // The group is marked downloaded, and contentLength receives the current time
                    // in milliseconds.
                    stickerGroup.contentLength = System.currentTimeMillis();
                    dao.insertStickerGroup(stickerGroup);
                }
            }
        }

        return new ListenableWorker.Result.Success();
    }

}
