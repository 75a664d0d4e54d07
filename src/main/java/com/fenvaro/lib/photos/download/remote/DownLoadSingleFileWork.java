package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.r_2;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.manager.h_2;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;

import app.download.model.AudioItem;
import app.download.model.ImageItem;
import app.download.model.LocationItem;
import app.download.model.MediaItem;
import app.download.model.MovieItem;
import app.download.model.PhotoItem;
import app.download.model.SlideItem;
import app.download.model.VideoItem;

import g1.u_2;

import ge.s_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import u1.j_2;
import u1.k_2;
import u1.p_2;

/**
 * Worker that downloads the single file of one stored media item and writes its new state back to
 * the row. The row is found by its downloadPath in the table that matches downloadType. Every exit
 * other than a completed download returns Failure.
 */
public class DownLoadSingleFileWork extends BaseDownLoadWork {

    public DownLoadSingleFileWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Queues a DownLoadSingleFileWork for mediaItem and returns a value that the work manager
     * looks up by the request it just queued. Only the application context reaches the work
     * manager, so an Activity passed in is not held.
     */
    public static r_2 enqueueDownload(Context mContext, MediaItem mediaItem) {
        String downloadPathCdn;
        String downloadPath;
        // Both URLs are mediaItem.downloadPath with a host prefix in front. When h_2.r is true
        // both prefixes are the same, so the later fallback retries the same address. Otherwise
        // the two prefixes differ.
        if (h_2.r) {
            downloadPathCdn = "https://assets-cn.example/photolib/" + mediaItem.downloadPath;
            downloadPath = "https://assets-cn.example/photolib/" + mediaItem.downloadPath;
        } else {
            downloadPathCdn = "https://assets-intl.example/photolib/" + mediaItem.downloadPath;
            downloadPath = "https://cdn.example/photolib/" + mediaItem.downloadPath;
        }
        Context appContext = mContext.getApplicationContext();
        u1.c_2.a_2 builder = new u1.c_2.a_2();
        // The request is built with the CONNECTED value as its constraint, so the download is tied
        // to that network state.
        builder.a = j_2.CONNECTED;

        u1.c_2 constraints = new u1.c_2(builder);

        // The keys and values cross over. "key-uri" holds downloadPathCdn and "downloadPathCdn"
        // holds downloadPath. downloadResource reads them back under the same keys, so renaming
        // any key here must be matched there.
        Map<String, Object> workParams = new HashMap<>();
        workParams.put("key-uri", downloadPathCdn);
        workParams.put("downloadPathCdn", downloadPath);
        // The bare downloadPath, with no host, is the lookup key for the database row in
        // downloadResource.
        workParams.put("downloadPath", mediaItem.downloadPath);
        workParams.put("downloadType", mediaItem.downloadType);
        Data inputData = new Data(workParams);
        Data.d(inputData);
        // The worker class passed here is the class whose downloadResource reads these keys.
        p_2.a_2 builder2 = new k_2.a_2(DownLoadSingleFileWork.class).c(constraints);
        builder2.b.e = inputData;
        // mediaItem.downloadPath is passed to the request builder before build().
        k_2 downloadWork = (k_2) builder2.a(mediaItem.downloadPath).b();
        v1.k_2 workManager = v1.k_2.b(appContext);
        workManager.a(downloadWork);
        // The request that was just queued keys the returned value, so it follows this download
        // only.
        return workManager.c(downloadWork.a);
    }

    /**
     * Loads the row for downloadPath, downloads its file and stores the result. The first attempt
     * uses the URL under "downloadPathCdn" and the fallback uses "key-uri". On success the row is
     * marked downloaded and the worker returns Success. On a failed download the non-sticker row
     * is reset and progress state 3 is published. Missing input, an unknown type, no matching row
     * or no target file all give Failure without touching the row.
     */
    @NonNull
    @Override
    public final ListenableWorker.Result downloadResource(s_2 requestManager, Context mContext) {
        MediaItem mediaItem = null;

        Data inputData = getInputData();
        String downloadPathCdn = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String downloadPathOseond = inputData.getString("downloadPathCdn");

        // These three keys are required and the fallback URL is not checked here. When h_2.r is
        // true in enqueueDownload, "key-uri" and "downloadPathCdn" hold the same address.
        if (downloadPathCdn == null || downloadPath == null || downloadType == null) {
            return new ListenableWorker.Result.Failure();
        }

        // A null DAO means nothing can be looked up or saved, so the worker fails. Every branch
        // casts the DAO to DownloadDaoImpl, so it must be that class or a ClassCastException
        // follows.
        CutoutDatabase cutoutDatabase = DownloadDatabaseHolder.getInstance(mContext).getDao();
        if (cutoutDatabase != null) {
            // Each downloadType maps to one table and one item class. Other type strings match no
            // branch and leave mediaItem null, which ends in Failure. The same strings are checked
            // again when saving, so a new type has to be added in both places.
            if (downloadType.equals("sticker")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                // The single placeholder is bound at index 1 to the bare downloadPath and not to a
                // full URL.
                u_2 query = u_2.f("SELECT * FROM Sticker WHERE downloadPath = ?", 1);
                query.H(downloadPath, 1);
                dao.database.b();
                Cursor cursor = i1.c_2.b(dao.database, query, false);
                try {
                    // Column indexes are looked up by name, so the order of columns in the table
                    // does not matter. Every listed column has to exist in the result.
                    int typeIndex = i1.b_2.b(cursor, "type");
                    int positionIndex = i1.b_2.b(cursor, "position");
                    int lastClickTimeIndex = i1.b_2.b(cursor, "lastClickTime");
                    int clickCountIndex = i1.b_2.b(cursor, "clickCount");
                    int isSvgIndex = i1.b_2.b(cursor, "isSvg");
                    int idIndex = i1.b_2.b(cursor, "id");
                    int fileNameIndex = i1.b_2.b(cursor, "fileName");
                    int downloadPathIndex = i1.b_2.b(cursor, "downloadPath");
                    int downloadedIndex = i1.b_2.b(cursor, "downloaded");
                    int localPathIndex = i1.b_2.b(cursor, "localPath");
                    int groupNameIndex = i1.b_2.b(cursor, "groupName");
                    int downloadTypeIndex = i1.b_2.b(cursor, "downloadType");
                    int thumbPathIndex = i1.b_2.b(cursor, "thumbPath");
                    int versionCodeIndex = i1.b_2.b(cursor, "versionCode");
                    // Only the first matching row is read. Other rows with the same downloadPath
                    // are ignored, and no row leaves mediaItem null.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        SlideItem slideItem = new SlideItem(id, itemType, fileName);
                        slideItem.type = cursor.getInt(typeIndex);
                        slideItem.position = cursor.getLong(positionIndex);
                        slideItem.lastClickTime = cursor.getLong(lastClickTimeIndex);
                        slideItem.clickCount = cursor.getLong(clickCountIndex);
                        // Flags are stored as integers. Any non-zero value reads as true.
                        slideItem.isSvg = cursor.getInt(isSvgIndex) != 0;
                        slideItem.downloadPath = cursor.getString(downloadPathIndex);
                        slideItem.downloaded = cursor.getInt(downloadedIndex) != 0;
                        slideItem.localPath = cursor.getString(localPathIndex);
                        slideItem.groupName = cursor.getString(groupNameIndex);
                        slideItem.thumbPath = cursor.getString(thumbPathIndex);
                        slideItem.versionCode = cursor.getString(versionCodeIndex);
                        mediaItem = slideItem;
                    }
                } finally {
                    // The cursor and the query are released in finally, so they are freed even if
                    // reading a column throws.
                    cursor.close();
                    query.g();
                }
            } else if (downloadType.equals("free_background")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                u_2 query = u_2.f("SELECT * FROM FreeSticker WHERE downloadPath = ?", 1);
                query.H(downloadPath, 1);
                dao.database.b();
                Cursor cursor = i1.c_2.b(dao.database, query, false);
                try {
                    int freeTypeIndex = i1.b_2.b(cursor, "freeType");
                    int positionIndex = i1.b_2.b(cursor, "position");
                    int needPayIndex = i1.b_2.b(cursor, "needPay");
                    int progressIndex = i1.b_2.b(cursor, "progress");
                    int downloadStateIndex = i1.b_2.b(cursor, "downloadState");
                    int isHotIndex = i1.b_2.b(cursor, "isHot");
                    int idIndex = i1.b_2.b(cursor, "id");
                    int fileNameIndex = i1.b_2.b(cursor, "fileName");
                    int downloadPathIndex = i1.b_2.b(cursor, "downloadPath");
                    int downloadedIndex = i1.b_2.b(cursor, "downloaded");
                    int localPathIndex = i1.b_2.b(cursor, "localPath");
                    int groupNameIndex = i1.b_2.b(cursor, "groupName");
                    int downloadTypeIndex = i1.b_2.b(cursor, "downloadType");
                    int thumbPathIndex = i1.b_2.b(cursor, "thumbPath");
                    int versionCodeIndex = i1.b_2.b(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        ImageItem frameItem = new ImageItem(id, itemType, fileName);
                        frameItem.freeType = cursor.getInt(freeTypeIndex);
                        // position is read as an int here, while the Sticker branch reads it with
                        // getLong.
                        frameItem.position = cursor.getInt(positionIndex);
                        frameItem.needPay = cursor.getInt(needPayIndex) != 0;
                        frameItem.progress = cursor.getInt(progressIndex);
                        frameItem.downloadState = cursor.getInt(downloadStateIndex);
                        frameItem.isHot = cursor.getInt(isHotIndex) != 0;
                        frameItem.downloadPath = cursor.getString(downloadPathIndex);
                        frameItem.downloaded = cursor.getInt(downloadedIndex) != 0;
                        frameItem.localPath = cursor.getString(localPathIndex);
                        frameItem.groupName = cursor.getString(groupNameIndex);
                        frameItem.thumbPath = cursor.getString(thumbPathIndex);
                        frameItem.versionCode = cursor.getString(versionCodeIndex);
                        mediaItem = frameItem;
                    }
                } finally {
                    cursor.close();
                    query.g();
                }
            } else if (downloadType.equals("poster_cover")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                u_2 query = u_2.f("SELECT * FROM PosterSticker WHERE downloadPath = ?", 1);
                query.H(downloadPath, 1);
                dao.database.b();
                Cursor cursor = i1.c_2.b(dao.database, query, false);
                try {
                    int posterTypeIndex = i1.b_2.b(cursor, "posterType");
                    int positionIndex = i1.b_2.b(cursor, "position");
                    int needPayIndex = i1.b_2.b(cursor, "needPay");
                    int progressIndex = i1.b_2.b(cursor, "progress");
                    int downloadStateIndex = i1.b_2.b(cursor, "downloadState");
                    int isHotIndex = i1.b_2.b(cursor, "isHot");
                    int idIndex = i1.b_2.b(cursor, "id");
                    int fileNameIndex = i1.b_2.b(cursor, "fileName");
                    int downloadPathIndex = i1.b_2.b(cursor, "downloadPath");
                    int downloadedIndex = i1.b_2.b(cursor, "downloaded");
                    int localPathIndex = i1.b_2.b(cursor, "localPath");
                    int groupNameIndex = i1.b_2.b(cursor, "groupName");
                    int downloadTypeIndex = i1.b_2.b(cursor, "downloadType");
                    int thumbPathIndex = i1.b_2.b(cursor, "thumbPath");
                    int versionCodeIndex = i1.b_2.b(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        AudioItem watermarkItem = new AudioItem(id, itemType, fileName);
                        watermarkItem.posterType = cursor.getInt(posterTypeIndex);
                        watermarkItem.position = cursor.getInt(positionIndex);
                        watermarkItem.needPay = cursor.getInt(needPayIndex) != 0;
                        watermarkItem.progress = cursor.getInt(progressIndex);
                        watermarkItem.downloadState = cursor.getInt(downloadStateIndex);
                        watermarkItem.isHot = cursor.getInt(isHotIndex) != 0;
                        watermarkItem.downloadPath = cursor.getString(downloadPathIndex);
                        watermarkItem.downloaded = cursor.getInt(downloadedIndex) != 0;
                        watermarkItem.localPath = cursor.getString(localPathIndex);
                        watermarkItem.groupName = cursor.getString(groupNameIndex);
                        watermarkItem.thumbPath = cursor.getString(thumbPathIndex);
                        watermarkItem.versionCode = cursor.getString(versionCodeIndex);
                        mediaItem = watermarkItem;
                    }
                } finally {
                    cursor.close();
                    query.g();
                }
            } else if (downloadType.equals("splicing_cover")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                u_2 query = u_2.f("SELECT * FROM SplicingSticker WHERE downloadPath = ?", 1);
                query.H(downloadPath, 1);
                dao.database.b();
                Cursor cursor = i1.c_2.b(dao.database, query, false);
                try {
                    int splicingTypeIndex = i1.b_2.b(cursor, "splicingType");
                    int positionIndex = i1.b_2.b(cursor, "position");
                    int needPayIndex = i1.b_2.b(cursor, "needPay");
                    int progressIndex = i1.b_2.b(cursor, "progress");
                    int downloadStateIndex = i1.b_2.b(cursor, "downloadState");
                    int isHotIndex = i1.b_2.b(cursor, "isHot");
                    int isSvgIndex = i1.b_2.b(cursor, "isSvg");
                    int idIndex = i1.b_2.b(cursor, "id");
                    int fileNameIndex = i1.b_2.b(cursor, "fileName");
                    int downloadPathIndex = i1.b_2.b(cursor, "downloadPath");
                    int downloadedIndex = i1.b_2.b(cursor, "downloaded");
                    int localPathIndex = i1.b_2.b(cursor, "localPath");
                    int groupNameIndex = i1.b_2.b(cursor, "groupName");
                    int downloadTypeIndex = i1.b_2.b(cursor, "downloadType");
                    int thumbPathIndex = i1.b_2.b(cursor, "thumbPath");
                    int versionCodeIndex = i1.b_2.b(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        MovieItem filterItem = new MovieItem(id, itemType, fileName);
                        filterItem.splicingType = cursor.getInt(splicingTypeIndex);
                        filterItem.position = cursor.getInt(positionIndex);
                        filterItem.needPay = cursor.getInt(needPayIndex) != 0;
                        filterItem.progress = cursor.getInt(progressIndex);
                        filterItem.downloadState = cursor.getInt(downloadStateIndex);
                        filterItem.isHot = cursor.getInt(isHotIndex) != 0;
                        filterItem.isSvg = cursor.getInt(isSvgIndex) != 0;
                        filterItem.downloadPath = cursor.getString(downloadPathIndex);
                        filterItem.downloaded = cursor.getInt(downloadedIndex) != 0;
                        filterItem.localPath = cursor.getString(localPathIndex);
                        filterItem.groupName = cursor.getString(groupNameIndex);
                        filterItem.thumbPath = cursor.getString(thumbPathIndex);
                        filterItem.versionCode = cursor.getString(versionCodeIndex);
                        mediaItem = filterItem;
                    }
                } finally {
                    cursor.close();
                    query.g();
                }
            } else if (downloadType.equals("cutout_background")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                u_2 query = u_2.f("SELECT * FROM CutoutBackground WHERE downloadPath = ?", 1);
                query.H(downloadPath, 1);
                dao.database.b();
                Cursor cursor = i1.c_2.b(dao.database, query, false);
                try {
                    int cutoutBackgroundTypeIndex = i1.b_2.b(cursor, "cutoutBackgroundType");
                    int positionIndex = i1.b_2.b(cursor, "position");
                    int needPayIndex = i1.b_2.b(cursor, "needPay");
                    int progressIndex = i1.b_2.b(cursor, "progress");
                    int downloadStateIndex = i1.b_2.b(cursor, "downloadState");
                    int isHotIndex = i1.b_2.b(cursor, "isHot");
                    int cutoutGroupNameIndex = i1.b_2.b(cursor, "cutoutGroupName");
                    int thumbHighIndex = i1.b_2.b(cursor, "thumbHigh");
                    int widthIndex = i1.b_2.b(cursor, "width");
                    int heightIndex = i1.b_2.b(cursor, "height");
                    int idIndex = i1.b_2.b(cursor, "id");
                    int fileNameIndex = i1.b_2.b(cursor, "fileName");
                    int downloadPathIndex = i1.b_2.b(cursor, "downloadPath");
                    int downloadedIndex = i1.b_2.b(cursor, "downloaded");
                    int localPathIndex = i1.b_2.b(cursor, "localPath");
                    int groupNameIndex = i1.b_2.b(cursor, "groupName");
                    int downloadTypeIndex = i1.b_2.b(cursor, "downloadType");
                    int thumbPathIndex = i1.b_2.b(cursor, "thumbPath");
                    int versionCodeIndex = i1.b_2.b(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        PhotoItem cutoutBackgroundItem = new PhotoItem(id, itemType, fileName);
                        cutoutBackgroundItem.cutoutBackgroundType = cursor.getInt(cutoutBackgroundTypeIndex);
                        cutoutBackgroundItem.position = cursor.getInt(positionIndex);
                        cutoutBackgroundItem.needPay = cursor.getInt(needPayIndex) != 0;
                        cutoutBackgroundItem.progress = cursor.getInt(progressIndex);
                        cutoutBackgroundItem.downloadState = cursor.getInt(downloadStateIndex);
                        cutoutBackgroundItem.isHot = cursor.getInt(isHotIndex) != 0;
                        cutoutBackgroundItem.cutoutGroupName = cursor.getString(cutoutGroupNameIndex);
                        cutoutBackgroundItem.thumbHigh = cursor.getString(thumbHighIndex);
                        cutoutBackgroundItem.width = cursor.getInt(widthIndex);
                        cutoutBackgroundItem.height = cursor.getInt(heightIndex);
                        cutoutBackgroundItem.downloadPath = cursor.getString(downloadPathIndex);
                        cutoutBackgroundItem.downloaded = cursor.getInt(downloadedIndex) != 0;
                        cutoutBackgroundItem.localPath = cursor.getString(localPathIndex);
                        cutoutBackgroundItem.groupName = cursor.getString(groupNameIndex);
                        cutoutBackgroundItem.thumbPath = cursor.getString(thumbPathIndex);
                        cutoutBackgroundItem.versionCode = cursor.getString(versionCodeIndex);
                        mediaItem = cutoutBackgroundItem;
                    }
                } finally {
                    cursor.close();
                    query.g();
                }
            } else if (downloadType.equals("mosaic")) {
                // The casts in the save branches below assume this returns a LocationItem for
                // mosaic and a VideoItem for font.
                mediaItem = ((DownloadDaoImpl) cutoutDatabase).getMosaicByDownloadPath(downloadPath);
            } else if (downloadType.equals("font")) {
                mediaItem = ((DownloadDaoImpl) cutoutDatabase).getFontByDownloadPath(downloadPath);
            }

            if (mediaItem != null) {
                // A null file means no target location could be resolved. The worker fails before
                // any network access and leaves the row as it was.
                File file = BaseDownLoadWork.getDownloadFile(mContext, mediaItem);
                if (file != null) {
                    // The URL stored under "downloadPathCdn" is tried first and the one under
                    // "key-uri" second. In the non-h_2.r branch of enqueueDownload, that means the
                    // cdn host is tried before the assets-intl host. Both attempts write to the
                    // same file.
                    boolean downloadSuccess = download(requestManager, file, downloadPathOseond);
                    // fall back to the other address if the first download fails
                    if (!downloadSuccess) {
                        downloadSuccess = download(requestManager, file, downloadPathCdn);
                    }
                    if (downloadSuccess) {
                        // downloaded and localPath are set before the type-specific insert, so the
                        // saved row points at the file that was just written.
                        mediaItem.downloaded = true;
                        mediaItem.localPath = file.getPath();
                        // Each cast matches the item class created for the same downloadType
                        // above, so it holds for rows this method loaded. Stickers are saved with
                        // only downloaded and localPath changed.
                        if (downloadType.equals("sticker")) {
                            SlideItem slideItem = (SlideItem) mediaItem;
                            ((DownloadDaoImpl) cutoutDatabase).insertSticker(slideItem);
                        } else if (downloadType.equals("free_background")) {
                            ImageItem frameItem = (ImageItem) mediaItem;
                            // The finished state used for every non-sticker type is type field 2,
                            // progress 100 and downloadState 2.
                            frameItem.freeType = 2;
                            frameItem.progress = 100;
                            frameItem.downloadState = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertFrame(frameItem);
                        } else if (downloadType.equals("poster_cover")) {
                            AudioItem watermarkItem = (AudioItem) mediaItem;
                            watermarkItem.posterType = 2;
                            watermarkItem.progress = 100;
                            watermarkItem.downloadState = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertWatermark(watermarkItem);
                        } else if (downloadType.equals("splicing_cover")) {
                            MovieItem filterItem = (MovieItem) mediaItem;
                            filterItem.splicingType = 2;
                            filterItem.progress = 100;
                            filterItem.downloadState = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertFilter(filterItem);
                        } else if (downloadType.equals("cutout_background")) {
                            PhotoItem cutoutBackgroundItem = (PhotoItem) mediaItem;
                            cutoutBackgroundItem.cutoutBackgroundType = 2;
                            cutoutBackgroundItem.progress = 100;
                            cutoutBackgroundItem.downloadState = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertCutoutBackground(cutoutBackgroundItem);
                        } else if (downloadType.equals("mosaic")) {
                            LocationItem locationItem = (LocationItem) mediaItem;
                            locationItem.mosaicType = 2;
                            locationItem.progress = 100;
                            locationItem.downloadState = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertMosaic(locationItem);
                        } else if (downloadType.equals("font")) {
                            VideoItem fontItem = (VideoItem) mediaItem;
                            fontItem.fontType = 2;
                            fontItem.progress = 100;
                            fontItem.downloadState = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertFont(fontItem);
                        }
                        return new ListenableWorker.Result.Success();
                    } else {
                        // Sticker rows are not rewritten when the download fails. The other types
                        // are reset to type field 1, progress 0 and downloadState 0 and saved
                        // again.
                        if (!downloadType.equals("sticker")) {
                            if (downloadType.equals("free_background")) {
                                ImageItem frameItem = (ImageItem) mediaItem;
                                frameItem.freeType = 1;
                                frameItem.progress = 0;
                                frameItem.downloadState = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertFrame(frameItem);
                            } else if (downloadType.equals("poster_cover")) {
                                AudioItem watermarkItem = (AudioItem) mediaItem;
                                watermarkItem.posterType = 1;
                                watermarkItem.progress = 0;
                                watermarkItem.downloadState = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertWatermark(watermarkItem);
                            } else if (downloadType.equals("splicing_cover")) {
                                MovieItem filterItem = (MovieItem) mediaItem;
                                filterItem.splicingType = 1;
                                filterItem.progress = 0;
                                filterItem.downloadState = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertFilter(filterItem);
                            } else if (downloadType.equals("cutout_background")) {
                                PhotoItem cutoutBackgroundItem = (PhotoItem) mediaItem;
                                cutoutBackgroundItem.cutoutBackgroundType = 1;
                                cutoutBackgroundItem.progress = 0;
                                cutoutBackgroundItem.downloadState = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertCutoutBackground(cutoutBackgroundItem);
                            } else if (downloadType.equals("mosaic")) {
                                LocationItem locationItem = (LocationItem) mediaItem;
                                locationItem.mosaicType = 1;
                                locationItem.progress = 0;
                                locationItem.downloadState = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertMosaic(locationItem);
                            } else if (downloadType.equals("font")) {
                                VideoItem fontItem = (VideoItem) mediaItem;
                                fontItem.fontType = 1;
                                fontItem.progress = 0;
                                fontItem.downloadState = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertFont(fontItem);
                            }
                        }

                        // Progress "key-download-state" = 3 is published before returning Failure,
                        // so an observer can see the download stopped. Missing input or no
                        // matching row return Failure without publishing this.
                        Map<String, Object> pauseMap = new HashMap<>();
                        pauseMap.put("key-download-state", 3);
                        Data pauseData = new Data(pauseMap);
                        Data.d(pauseData);
                        setProgressAsync(pauseData);
                        return new ListenableWorker.Result.Failure();
                    }
                } else {
                    // No file to write to, so the item stays in its stored state.
                    return new ListenableWorker.Result.Failure();
                }
            } else {
                // Either no branch matched downloadType or no row matched downloadPath.
                return new ListenableWorker.Result.Failure();
            }
        } else
            return new ListenableWorker.Result.Failure();
    }
}
