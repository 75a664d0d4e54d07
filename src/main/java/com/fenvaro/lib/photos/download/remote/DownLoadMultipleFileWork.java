package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.r_2;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.manager.h_2;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.model.CutoutStencil;
import app.download.model.FileEntry;

import g1.u_2;

import ge.s_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import u1.j_2;
import u1.k_2;

/**
 * Worker that fetches the cover, background and thumbnail files of one cutout stencil and stores
 * the resulting local paths back into its database row.
 */
public class DownLoadMultipleFileWork extends BaseDownLoadWork {

    public DownLoadMultipleFileWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the input keys that doWork2 reads back, so a renamed key here must also be renamed
     * there. The request carries the stencil's downloadPath through requestBuilder.a before it is
     * built and enqueued.
     */
    public static r_2 enqueueDownload(Context context, CutoutStencil data) {
        final String keyUri;
        final String downloadPath;
        // When h_2.r is set, key-uri and downloadPathCdn get the same URL. Otherwise the two keys
        // point at different hosts.
        if (h_2.r) {
            keyUri = "https://cn-bucket.storage.example/photolib/" + data.mimeType;
            downloadPath = "https://cn-bucket.storage.example/photolib/" + data.mimeType;
        } else {
            keyUri = "https://intl-bucket.storage.example/photolib/" + data.mimeType;
            downloadPath = "https://cdn.photos.example/photolib/" + data.mimeType;
        }

        Context appContext = context.getApplicationContext();
        u1.c_2.a_2 constraintsBuilder = new u1.c_2.a_2();
        constraintsBuilder.a = j_2.CONNECTED;
        u1.c_2 constraints = new u1.c_2(constraintsBuilder);

        // doWork2 requires key-uri, downloadPath and downloadType to be present. If any of them is
        // missing, the work ends as Failure without touching the database.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("key-uri", keyUri);
        dataMap.put("downloadPathCdn", downloadPath);
        dataMap.put("downloadPath", data.mimeType);
        dataMap.put("downloadType", data.path);

        Data uriData = new Data(dataMap);
        Data.toByteArrayInternal(uriData);
        k_2.a_2 requestBuilder = new k_2.a_2(DownLoadMultipleFileWork.class).c(constraints);
        // Input data is written straight into the request's work spec
        requestBuilder.b.e = uriData;
        k_2 downloadWorker = requestBuilder.a(data.mimeType).b();
        v1.k_2 workManager = v1.k_2.b(appContext);
        workManager.a(downloadWorker);
        return workManager.c(downloadWorker.a);
    }

    @Override
    public final ListenableWorker.Result doWork2(s_2 db, Context context) {
        Data inputData = getInputData();

        final String uri = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String downloadPathCdn = inputData.getString("downloadPathCdn");

        if (uri != null && downloadPath != null && downloadType != null) {
            CutoutDatabase database = DownloadDatabaseHolder
                    .getInstance(context)
                    .getDao();

            // Only the "cutout_stencil" type is handled. Any other downloadType falls through to
            // the Failure at the end.
            if (database != null && downloadType.equals("cutout_stencil")) {
                DownloadDaoImpl downloadDao = (DownloadDaoImpl) database;
                // Looks up the stencil stored under the requested download path
                u_2 query = u_2.f("SELECT * FROM CutoutStencil WHERE downloadPath = ?", 1);
                query.H(downloadPath, 1);
                downloadDao.roomDatabase.b();
                Cursor cursor = i1.c_2.b(downloadDao.roomDatabase, query, false);
                CutoutStencil cutoutStencil;
                try {
                    // Column indexes are resolved by name before the cursor is moved, so the
                    // mapping below does not depend on the table's column order.
                    int cutoutStencilTypeIndex = i1.b_2.b(cursor, "cutoutStencilType");
                    int positionIndex = i1.b_2.b(cursor, "position");
                    int needPayIndex = i1.b_2.b(cursor, "needPay");
                    int progressIndex = i1.b_2.b(cursor, "progress");
                    int downloadStateIndex = i1.b_2.b(cursor, "downloadState");
                    int isHotIndex = i1.b_2.b(cursor, "isHot");
                    int cutoutGroupNameIndex = i1.b_2.b(cursor, "cutoutGroupName");
                    int cutoutThumbPathIndex = i1.b_2.b(cursor, "cutoutThumbPath");
                    int cutoutThumbHighIndex = i1.b_2.b(cursor, "cutoutThumbHigh");
                    int cutoutCoverPathIndex = i1.b_2.b(cursor, "cutoutCoverPath");
                    int cutoutBackgroundPathIndex = i1.b_2.b(cursor, "cutoutBackgroundPath");
                    int cutoutXIndex = i1.b_2.b(cursor, "cutoutX");
                    int cutoutYIndex = i1.b_2.b(cursor, "cutoutY");
                    int isCutoutTransparentIndex = i1.b_2.b(cursor, "isCutoutTransparent");
                    int isBackgroundColorIndex = i1.b_2.b(cursor, "isBackgroundColor");
                    int cutoutBackgroundColorIndex = i1.b_2.b(cursor, "cutoutBackgroundColor");
                    int cutoutWidthIndex = i1.b_2.b(cursor, "cutoutWidth");
                    int cutoutHeightIndex = i1.b_2.b(cursor, "cutoutHeight");
                    int cutoutScaleIndex = i1.b_2.b(cursor, "cutoutScale");
                    int cutoutFilterNameIndex = i1.b_2.b(cursor, "cutoutFilterName");
                    int cutoutStrokePositionIndex = i1.b_2.b(cursor, "cutoutStrokePosition");
                    int cutoutCoverLocalPathIndex = i1.b_2.b(cursor, "cutoutCoverLocalPath");
                    int cutoutBackgroundLocalPathIndex = i1.b_2.b(cursor, "cutoutBackgroundLocalPath");
                    int cutoutCoverNameIndex = i1.b_2.b(cursor, "cutoutCoverName");
                    int cutoutBackgroundNameIndex = i1.b_2.b(cursor, "cutoutBackgroundName");
                    int cutoutThumbNameIndex = i1.b_2.b(cursor, "cutoutThumbName");
                    int cutoutThumbLocalPathIndex = i1.b_2.b(cursor, "cutoutThumbLocalPath");
                    int isCutoutCenterIndex = i1.b_2.b(cursor, "isCutoutCenter");
                    int cutoutStrokeColorPositionIndex = i1.b_2.b(cursor, "cutoutStrokeColorPosition");
                    int cutoutStrokeColorIndex = i1.b_2.b(cursor, "cutoutStrokeColor");
                    int cutoutRotateIndex = i1.b_2.b(cursor, "cutoutRotate");
                    int isCutoutShowIndex = i1.b_2.b(cursor, "isCutoutShow");
                    int idIndex = i1.b_2.b(cursor, "id");
                    int fileNameIndex = i1.b_2.b(cursor, "fileName");
                    int downloadPathIndex = i1.b_2.b(cursor, "downloadPath");
                    int downloadedIndex = i1.b_2.b(cursor, "downloaded");
                    int localPathIndex = i1.b_2.b(cursor, "localPath");
                    int groupNameIndex = i1.b_2.b(cursor, "groupName");
                    int downloadTypeIndex = i1.b_2.b(cursor, "downloadType");
                    int thumbPathIndex = i1.b_2.b(cursor, "thumbPath");
                    int versionCodeIndex = i1.b_2.b(cursor, "versionCode");
                    // Only the first row for this downloadPath is used. With no row the stencil
                    // stays null and the work fails.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String type = cursor.getString(downloadTypeIndex);
                        cutoutStencil = new CutoutStencil(id, type, fileName);
                        cutoutStencil.cutoutStencilType = cursor.getInt(cutoutStencilTypeIndex);
                        cutoutStencil.position = cursor.getInt(positionIndex);
                        cutoutStencil.needPay = cursor.getInt(needPayIndex) != 0;
                        cutoutStencil.progress = cursor.getInt(progressIndex);
                        cutoutStencil.downloadState = cursor.getInt(downloadStateIndex);
                        cutoutStencil.isHot = cursor.getInt(isHotIndex) != 0;
                        cutoutStencil.name = cursor.getString(cutoutGroupNameIndex);
                        cutoutStencil.cutoutThumbPath = cursor.getString(cutoutThumbPathIndex);
                        cutoutStencil.cutoutThumbHigh = cursor.getString(cutoutThumbHighIndex);
                        cutoutStencil.cutoutCoverPath = cursor.getString(cutoutCoverPathIndex);
                        cutoutStencil.cutoutBackgroundPath = cursor.getString(cutoutBackgroundPathIndex);
                        cutoutStencil.cutoutX = cursor.getInt(cutoutXIndex);
                        cutoutStencil.cutoutY = cursor.getInt(cutoutYIndex);
                        cutoutStencil.isCutoutTransparent = cursor.getInt(isCutoutTransparentIndex) != 0;
                        cutoutStencil.isBackgroundColor = cursor.getInt(isBackgroundColorIndex) != 0;
                        cutoutStencil.cutoutBackgroundColor = cursor.getString(cutoutBackgroundColorIndex);
                        cutoutStencil.cutoutWidth = cursor.getInt(cutoutWidthIndex);
                        cutoutStencil.cutoutHeight = cursor.getInt(cutoutHeightIndex);
                        cutoutStencil.cutoutScale = cursor.getInt(cutoutScaleIndex);
                        cutoutStencil.cutoutFilterName = cursor.getString(cutoutFilterNameIndex);
                        cutoutStencil.cutoutStrokePosition = cursor.getInt(cutoutStrokePositionIndex);
                        cutoutStencil.cutoutCoverLocalPath = cursor.getString(cutoutCoverLocalPathIndex);
                        cutoutStencil.cutoutBackgroundLocalPath = cursor.getString(cutoutBackgroundLocalPathIndex);
                        cutoutStencil.cutoutCoverName = cursor.getString(cutoutCoverNameIndex);
                        cutoutStencil.cutoutBackgroundName = cursor.getString(cutoutBackgroundNameIndex);
                        cutoutStencil.cutoutThumbName = cursor.getString(cutoutThumbNameIndex);
                        cutoutStencil.cutoutThumbLocalPath = cursor.getString(cutoutThumbLocalPathIndex);
                        cutoutStencil.isCutoutCenter = cursor.getInt(isCutoutCenterIndex) != 0;
                        cutoutStencil.cutoutStrokeColorPosition = cursor.getInt(cutoutStrokeColorPositionIndex);
                        cutoutStencil.cutoutStrokeColor = cursor.getString(cutoutStrokeColorIndex);
                        cutoutStencil.cutoutRotate = cursor.getInt(cutoutRotateIndex);
                        cutoutStencil.isCutoutShow = cursor.getInt(isCutoutShowIndex) != 0;
                        cutoutStencil.mimeType = cursor.getString(downloadPathIndex);
                        cutoutStencil.selected = cursor.getInt(downloadedIndex) != 0;
                        cutoutStencil.title = cursor.getString(localPathIndex);
                        cutoutStencil.album = cursor.getString(groupNameIndex);
                        cutoutStencil.artist = cursor.getString(thumbPathIndex);
                        cutoutStencil.thumbnailPath = cursor.getString(versionCodeIndex);
                    } else {
                        cutoutStencil = null;
                    }
                } finally {
                    // The cursor and the query are released even if reading a column throws.
                    cursor.close();
                    query.g();
                }

                // Each entry's type (0 cover, 1 background, 2 thumbnail) decides which local-path
                // field is filled when its download succeeds.
                if (cutoutStencil != null) {
                    List<FileEntry> fileEntryList = new ArrayList<>();

                    File coverFile = getCacheFile(context, cutoutStencil, cutoutStencil.cutoutCoverName);
                    FileEntry coverFileEntry = new FileEntry(coverFile, cutoutStencil.cutoutCoverPath, 0);
                    // The cover is queued only when it has a remote path. An existing local copy
                    // is deleted first, so the old file is gone even if the new download fails.
                    if (!TextUtils.isEmpty(cutoutStencil.cutoutCoverPath)) {
                        if (TextUtils.isEmpty(cutoutStencil.cutoutCoverLocalPath)) {
                            fileEntryList.add(coverFileEntry);
                        } else {
                            File localCoverFile = new File(cutoutStencil.cutoutCoverLocalPath);
                            if (localCoverFile.exists()) {
                                localCoverFile.delete();
                            }
                            fileEntryList.add(coverFileEntry);
                        }
                    }

                    File backgroundFile = getCacheFile(context, cutoutStencil, cutoutStencil.cutoutBackgroundName);
                    FileEntry backgroundFileEntry = new FileEntry(backgroundFile, cutoutStencil.cutoutBackgroundPath, 1);
                    if (!TextUtils.isEmpty(cutoutStencil.cutoutBackgroundPath)) {
                        if (TextUtils.isEmpty(cutoutStencil.cutoutBackgroundLocalPath)) {
                            fileEntryList.add(backgroundFileEntry);
                        } else {
                            File localBackgroundFile = new File(cutoutStencil.cutoutBackgroundLocalPath);
                            if (localBackgroundFile.exists()) {
                                localBackgroundFile.delete();
                            }
                            fileEntryList.add(backgroundFileEntry);
                        }
                    }

                    // Unlike the cover and background, the thumbnail is queued whether or not
                    // cutoutThumbPath is empty. An empty name is skipped later by the check in the
                    // loop.
                    File thumbFile = getCacheFile(context, cutoutStencil, cutoutStencil.cutoutThumbName);
                    FileEntry thumbFileEntry = new FileEntry(thumbFile, cutoutStencil.cutoutThumbPath, 2);
                    if (TextUtils.isEmpty(cutoutStencil.cutoutThumbLocalPath)) {
                        fileEntryList.add(thumbFileEntry);
                    } else {
                        File localThumbFile = new File(cutoutStencil.cutoutThumbLocalPath);
                        if (localThumbFile.exists()) {
                            localThumbFile.delete();
                        }
                        fileEntryList.add(thumbFileEntry);
                    }

                    // Success needs successCount to equal the list size. An entry skipped for a
                    // null file or an empty name is never counted, so it forces the failure
                    // branch.
                    int successCount = 0;
                    Map<String, Object> dataMap = new HashMap<>();
                    for (int i = 0; i < fileEntryList.size(); i++) {
                        FileEntry fileEntry = fileEntryList.get(i);
                        if (fileEntry.file != null && !TextUtils.isEmpty(fileEntry.name)) {
                            // The CDN host is tried first. The file target is the same for both
                            // attempts.
                            boolean success = downloadFile(db, fileEntry.file, "https://cdn.photos.example/photolib/" + fileEntry.name);
                            // Falls back to the second mirror when the first one fails
                            if (!success) {
                                success = downloadFile(db, fileEntry.file, "https://intl-bucket.storage.example/photolib/" + fileEntry.name);
                            }
                            if (success) {
                                if (fileEntry.type == 0) {
                                    cutoutStencil.cutoutCoverLocalPath = fileEntry.file.getPath();
                                } else if (fileEntry.type == 1) {
                                    cutoutStencil.cutoutBackgroundLocalPath = fileEntry.file.getPath();
                                } else if (fileEntry.type == 2) {
                                    cutoutStencil.cutoutThumbLocalPath = fileEntry.file.getPath();
                                }
                                ++successCount;
                            }
                        }
                        // Progress is taken before counting the current entry. With 3 entries it
                        // reports 0, 33 and 66, never 100 inside the loop.
                        int progress = (int) (i * 1.0F / fileEntryList.size() * 100);
                        // dataMap is reused across iterations, so the failure report below still
                        // carries the last name and progress values.
                        dataMap.put("key-download-multiple-name", cutoutStencil.name);
                        dataMap.put("key-download-state", 2);
                        dataMap.put("key-download-multiple-progress", progress);
                        Data progressdata = new Data(dataMap);
                        Data.toByteArrayInternal(progressdata);
                        setProgressAsync(progressdata);
                    }

                    // On full success the row is rewritten as type 2, progress 100, state 2, along
                    // with the local paths set in the loop.
                    if (successCount == fileEntryList.size()) {
                        cutoutStencil.cutoutStencilType = 2;
                        cutoutStencil.progress = 100;
                        cutoutStencil.downloadState = 2;
                        downloadDao.insertCutoutStencil(cutoutStencil);
                        return new ListenableWorker.Result.Success();
                    } else {
                        // On failure the row is reset to type 1, progress 0, state 0. Local paths
                        // of files that did download are still saved, and deleted old files are
                        // not restored.
                        cutoutStencil.cutoutStencilType = 1;
                        cutoutStencil.progress = 0;
                        cutoutStencil.downloadState = 0;
                        downloadDao.insertCutoutStencil(cutoutStencil);

                        // State 3 is reported on top of the last progress values, so observers see
                        // which stencil failed.
                        dataMap.put("key-download-state", 3);
                        Data progressdata = new Data(dataMap);
                        Data.toByteArrayInternal(progressdata);
                        setProgressAsync(progressdata);
                        return new ListenableWorker.Result.Failure();
                    }
                }
            }
        }
        // Also reached when any required input key is missing or the stencil row does not exist.
        return new ListenableWorker.Result.Failure();
    }
}
