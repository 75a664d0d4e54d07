/*
 * Schedules and runs a WorkManager job that downloads the cover, background and thumbnail images
 * of one cutout stencil. enqueueDownload packs source URLs, the stencil's lookup key and a
 * download type into the request's input Data, and enqueues the request to run once a network is
 * connected. execute later reads those keys back and loads the matching CutoutStencil row through
 * Room. It then downloads each image, trying a second host when the first fails, and publishes
 * progress as it goes. The loaded row is the shared state: each finished download fills one of its
 * local-path fields, and the row is saved as complete only when every queued image arrived,
 * otherwise as reset with a failed result.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.bumptech.glide.manager.ServerRegion;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.model.CutoutStencil;
import app.download.model.FileEntry;
import app.util4.ImageUrls;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker whose download logic runs in BaseDownLoadWork's execute hook, which hands in the
 * OkHttpClient and Context; getCacheFile and downloadFile also come from that base.
 */
public class DownLoadMultipleFileWork extends BaseDownLoadWork {

    /**
     * WorkManager's default factory builds workers through this two-argument constructor, passing
     * the request's input data inside workerParams, so the signature has to stay as it is.
     */
    public DownLoadMultipleFileWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Puts data.mimeType under "downloadPath" and data.path under "downloadType". The returned
     * LiveData emits this request's WorkInfo, including the progress Data that execute publishes,
     * so callers can observe the download from start to end.
     */
    public static LiveData<WorkInfo> enqueueDownload(Context context, CutoutStencil data) {
        final String keyUri;
        final String downloadPath;
        // When ServerRegion.china is set, key-uri and downloadPathCdn get the same URL. Otherwise the two keys
        // point at different hosts.
        if (ServerRegion.china) {
            keyUri = "https://cn-bucket.storage.example/photolib/" + data.mimeType;
            downloadPath = "https://cn-bucket.storage.example/photolib/" + data.mimeType;
        } else {
            keyUri = "https://intl-bucket.storage.example/photolib/" + data.mimeType;
            downloadPath = "https://cdn.photos.example/photolib/" + data.mimeType;
        }

        // The application context is handed to WorkManager so the shared instance holds no
        // shorter-lived context such as an Activity.
        Context appContext = context.getApplicationContext();
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        // With CONNECTED the request waits in the queue until some network is available rather
        // than running and failing offline.
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        // These keys must match the ones execute reads. execute matches "downloadPath" against the
        // downloadPath column, and "downloadType" must equal "cutout_stencil" there or the worker
        // fails at once.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("key-uri", keyUri);
        dataMap.put("downloadPathCdn", downloadPath);
        dataMap.put("downloadPath", data.mimeType);
        dataMap.put("downloadType", data.path);

        Data uriData = new Data(dataMap);
        Data.toByteArrayInternal(uriData);
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownLoadMultipleFileWork.class).setConstraints(constraints);
        // Input data is written straight into the request's work spec
        requestBuilder.setInputData(uriData);
        // Tagging with the stencil's mimeType lets other code query or cancel all work for the
        // same stencil by tag.
        OneTimeWorkRequest downloadWorker = requestBuilder.addTag(data.mimeType).build();
        WorkManager workManager = WorkManager.getInstance(appContext);
        workManager.enqueue(downloadWorker);
        // Looking up by id, not by tag, keeps the LiveData tied to this one request even if other
        // requests share the tag.
        return workManager.getWorkInfoByIdLiveData(downloadWorker.getId());
    }

    @Override
    public final ListenableWorker.Result execute(OkHttpClient db, Context context) {
        Data inputData = getInputData();

        final String uri = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String downloadPathCdn = inputData.getString("downloadPathCdn");

        if (uri != null && downloadPath != null && downloadType != null) {
            CutoutDatabase database = DownloadDatabaseHolder
                    .getInstance(context)
                    .getDao();

            // downloadType is known to be non-null here from the check above, so calling equals on
            // it cannot throw.
            if (database != null && downloadType.equals("cutout_stencil")) {
                // The cast assumes the holder returns the Room-generated DownloadDaoImpl; any
                // other implementation would throw ClassCastException here.
                DownloadDaoImpl downloadDao = (DownloadDaoImpl) database;
                // Looks up the stencil stored under the requested download path
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencil WHERE downloadPath = ?", 1);
                // SQLite binding indexes start at 1, matching the single placeholder acquired
                // above.
                query.bindString(1, downloadPath);
                // Room's guard against running this blocking query inside a coroutine-suspending
                // transaction; it throws instead of risking a deadlock.
                downloadDao.database.assertNotSuspendingTransaction();
                // false asks for no cursor copy and null passes no cancellation signal; the cursor
                // stays open until the finally block closes it.
                Cursor cursor = DBUtil.query(downloadDao.database, query, false, null);
                CutoutStencil cutoutStencil;
                try {
                    // Every column index is resolved before any row is read. A missing column
                    // throws IllegalArgumentException, and the finally block still closes the
                    // cursor and releases the query.
                    int cutoutStencilTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStencilType");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                    int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                    int cutoutGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutGroupName");
                    int cutoutThumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbPath");
                    int cutoutThumbHighIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbHigh");
                    int cutoutCoverPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverPath");
                    int cutoutBackgroundPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundPath");
                    int cutoutXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutX");
                    int cutoutYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutY");
                    int isCutoutTransparentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutTransparent");
                    int isBackgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBackgroundColor");
                    int cutoutBackgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundColor");
                    int cutoutWidthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutWidth");
                    int cutoutHeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutHeight");
                    int cutoutScaleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutScale");
                    int cutoutFilterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutFilterName");
                    int cutoutStrokePositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokePosition");
                    int cutoutCoverLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverLocalPath");
                    int cutoutBackgroundLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundLocalPath");
                    int cutoutCoverNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverName");
                    int cutoutBackgroundNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundName");
                    int cutoutThumbNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbName");
                    int cutoutThumbLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbLocalPath");
                    int isCutoutCenterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutCenter");
                    int cutoutStrokeColorPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokeColorPosition");
                    int cutoutStrokeColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokeColor");
                    int cutoutRotateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutRotate");
                    int isCutoutShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutShow");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                    // Only the first matching row is read and any further rows are ignored; with
                    // no row the stencil stays null and the method falls through to Failure.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String type = cursor.getString(downloadTypeIndex);
                        // Built from the id, downloadType and fileName columns; every other field
                        // is assigned below.
                        cutoutStencil = new CutoutStencil(id, type, fileName);
                        cutoutStencil.cutoutStencilType = cursor.getInt(cutoutStencilTypeIndex);
                        cutoutStencil.position = cursor.getInt(positionIndex);
                        // SQLite has no boolean type, so these flags are stored as integers and
                        // any nonzero value reads as true.
                        cutoutStencil.needPay = cursor.getInt(needPayIndex) != 0;
                        cutoutStencil.progress = cursor.getInt(progressIndex);
                        cutoutStencil.downloadState = cursor.getInt(downloadStateIndex);
                        cutoutStencil.isHot = cursor.getInt(isHotIndex) != 0;
                        cutoutStencil.cutoutGroupName = cursor.getString(cutoutGroupNameIndex);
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
                        // From here the columns fill fields with other names: downloadPath goes to
                        // mimeType (the same value the request stored under "downloadPath"),
                        // downloaded to selected, localPath to title, groupName to album,
                        // thumbPath to artist and versionCode to thumbnailPath.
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
                    // Runs even when a column lookup throws, so the cursor is closed and the
                    // pooled query returned in every case.
                    cursor.close();
                    query.release();
                }

                if (cutoutStencil != null) {
                    // Entries are queued in the order cover, background, thumbnail; the type
                    // numbers 0, 1 and 2 later decide which local-path field a finished download
                    // fills.
                    List<FileEntry> fileEntryList = new ArrayList<>();

                    // getCacheFile from the base class picks the target file for this image name;
                    // the entry pairs it with the remote cover path.
                    File coverFile = getCacheFile(context, cutoutStencil, cutoutStencil.cutoutCoverName);
                    FileEntry coverFileEntry = new FileEntry(coverFile, cutoutStencil.cutoutCoverPath, 0);
                    // A cover is queued only when it has a remote path. An existing local copy is
                    // deleted first so the new download replaces it, and the entry is queued in
                    // both branches.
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

                    // Same rule as the cover, tagged with type 1 so a finished download sets
                    // cutoutBackgroundLocalPath.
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

                    // Like the cover and background, the thumbnail is queued only when
                    // cutoutThumbPath is not empty.
                    File thumbFile = getCacheFile(context, cutoutStencil, cutoutStencil.cutoutThumbName);
                    // Type 2 routes a finished thumbnail download to cutoutThumbLocalPath.
                    FileEntry thumbFileEntry = new FileEntry(thumbFile, cutoutStencil.cutoutThumbPath, 2);
                    if (!TextUtils.isEmpty(cutoutStencil.cutoutThumbPath)) {
                        if (TextUtils.isEmpty(cutoutStencil.cutoutThumbLocalPath)) {
                            fileEntryList.add(thumbFileEntry);
                        } else {
                            File localThumbFile = new File(cutoutStencil.cutoutThumbLocalPath);
                            if (localThumbFile.exists()) {
                                localThumbFile.delete();
                            }
                            fileEntryList.add(thumbFileEntry);
                        }
                    }

                    // successCount is compared with the list size after the loop, so the stencil
                    // only counts as downloaded if every queued entry succeeds.
                    int successCount = 0;
                    Map<String, Object> dataMap = new HashMap<>();
                    for (int i = 0; i < fileEntryList.size(); i++) {
                        FileEntry fileEntry = fileEntryList.get(i);
                        // An entry with a null file or an empty name is skipped and never counted,
                        // which sends the worker into the failure branch below.
                        if (fileEntry.file != null && !TextUtils.isEmpty(fileEntry.name)) {
                            // downloadFile from the base class fetches the URL into the target
                            // file through the given client and reports whether it worked.
                            boolean success = downloadFile(db, fileEntry.file, ImageUrls.serverUrl("https://cdn.photos.example/photolib/") + fileEntry.name);
                            // Falls back to the second mirror when the first one fails
                            if (!success) {
                                success = downloadFile(db, fileEntry.file, ImageUrls.serverUrl("https://intl-bucket.storage.example/photolib/") + fileEntry.name);
                            }
                            // On success the entry's type selects which local-path field receives
                            // the file path; these paths are persisted with the row after the
                            // loop.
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
                        // Uses the index i, not i + 1, after entry i has been handled. With three
                        // entries the values are 0, 33 and 66, since 1 / 3 * 100 = 33.3 is
                        // truncated to 33. The value 100 is only written to the row on full
                        // success.
                        int progress = (int) (i * 1.0F / fileEntryList.size() * 100);
                        // dataMap is reused on every pass, so each put overwrites the same three
                        // keys; state 2 is sent while the loop runs.
                        dataMap.put("key-download-multiple-name", cutoutStencil.name);
                        dataMap.put("key-download-state", 2);
                        dataMap.put("key-download-multiple-progress", progress);
                        Data progressdata = new Data(dataMap);
                        Data.toByteArrayInternal(progressdata);
                        // setProgressAsync publishes the Data to the WorkInfo observed through
                        // enqueueDownload's LiveData and does not block the loop.
                        setProgressAsync(progressdata);
                    }

                    // An empty list also passes (0 == 0), so a stencil with no remote paths is
                    // marked complete without any download.
                    if (successCount == fileEntryList.size()) {
                        // The complete state: type 2, progress 100, downloadState 2, written back
                        // to the database before returning Success.
                        cutoutStencil.cutoutStencilType = 2;
                        cutoutStencil.progress = 100;
                        cutoutStencil.downloadState = 2;
                        downloadDao.insertCutoutStencil(cutoutStencil);
                        return new ListenableWorker.Result.Success();
                    } else {
                        // On any missing image the row is reset to type 1, progress 0,
                        // downloadState 0. Local paths set by the downloads that did succeed are
                        // saved with it.
                        cutoutStencil.cutoutStencilType = 1;
                        cutoutStencil.progress = 0;
                        cutoutStencil.downloadState = 0;
                        downloadDao.insertCutoutStencil(cutoutStencil);

                        // This branch runs only when the list is non-empty, so dataMap still holds
                        // the name and last progress from the loop; only the state is changed to
                        // 3.
                        dataMap.put("key-download-state", 3);
                        Data progressdata = new Data(dataMap);
                        Data.toByteArrayInternal(progressdata);
                        setProgressAsync(progressdata);
                        // A Failure result ends this work request for good; WorkManager retries
                        // only on a retry result, so a new download needs a new enqueueDownload
                        // call.
                        return new ListenableWorker.Result.Failure();
                    }
                }
            }
        }
        // Reached for missing input keys, a null dao, a download type other than "cutout_stencil",
        // or a lookup that found no row.
        return new ListenableWorker.Result.Failure();
    }
}
